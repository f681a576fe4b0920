// Stand-in for Android-PickerView's WheelView (not served here): a plain view that holds its
// adapter, current item and listener and draws the current item's text. A tap on the upper half
// steps to the previous item, on the lower half to the next one, and reports the new item.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private WheelAdapter<?> adapter;
    private int currentItem;
    private boolean cyclic;
    private OnItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    /** The held item, kept within the adapter's items. */
    public int getCurrentItem() {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return 0;
        }
        return Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    // Text is drawn centred: gravity and offset are accepted and not used.
    public void setGravity(int gravity) {
    }

    public void setTextXOffset(int textXOffset) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter != null && adapter.getItemsCount() > 0) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(String.valueOf(adapter.getItem(getCurrentItem())), getWidth() / 2f,
                    (getHeight() - fm.ascent - fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && adapter != null && adapter.getItemsCount() > 0) {
            int count = adapter.getItemsCount();
            int next = getCurrentItem() + (event.getY() < getHeight() / 2f ? -1 : 1);
            next = cyclic ? (next + count) % count : Math.max(0, Math.min(next, count - 1));
            if (next != getCurrentItem()) {
                setCurrentItem(next);
                if (listener != null) {
                    listener.onItemSelected(next);
                }
            }
        }
        return true;
    }
}
