/*
 * Image view dragged vertically by its top margin between a closed position at 88dp and an open
 * one at 215dp. onTouchEvent moves it while the finger moves, then on release snaps it to one
 * position using a 155dp threshold. The listener is told only when the open state flips. setOpen
 * moves the view without notifying, setTouch turns dragging off, and setCanOpen(false) makes every
 * release snap closed. The parent must give the view MarginLayoutParams.
 */
package com.zenrenix.android.tempmeasure.jp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.zenrenix.android.tempmeasure.jp.utils.SizeUtils;

/**
 * 可上下拖动的view
 */
public class DragView extends AppCompatImageView {

    private int mLastX;
    private int mLastY;
    private boolean isTouch = true;
    private OnSwitchListener listener;
    private ViewGroup.MarginLayoutParams layoutParams;
    private Context mContext;
    private static String TAG="DragView";
    /**
     * true open 215
     * false close 88
     */
    private Boolean isOpen=false;
    private boolean canOpen=true;
    public DragView(Context context) {
        this(context,null);
    }

    public DragView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled the event is still consumed, so nothing under the view receives it.
        if (!isTouch) return true;
        int x = (int) event.getX();
        int y = (int) event.getY();
        int top=getTop();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Fetched on each DOWN and reused by MOVE and UP within the same gesture.
                layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // x and y are in view coordinates and the view follows the finger, so y minus
                // mLastY stays the finger's offset from where it grabbed. This is why mLastY need
                // not be updated during the move.
                int dy = y - mLastY;
                int newTop = getTop() + dy;
                // The lower bound is exclusive and the upper inclusive: at density 2 a new top
                // must be above 176px and at most 430px. Moves outside this range are dropped and
                // the view stays put.
                if(newTop>SizeUtils.dp2px(mContext,88)&& newTop<=SizeUtils.dp2px(mContext,215)) {
                    // The left margin is pinned to the current left so the view does not shift
                    // sideways.
                    layoutParams.leftMargin = getLeft();
                    layoutParams.topMargin = newTop;
                    setLayoutParams(layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG,"0");
                // The threshold is 155dp: at density 2 a top of 300px snaps closed and 320px snaps
                // open.
                if(top<SizeUtils.dp2px(mContext,155)) {
                    Log.d(TAG,"1");
                    layoutParams.topMargin = SizeUtils.dp2px(mContext,88);
                    setLayoutParams(layoutParams);
                    // The listener hears only a change from open to closed; releasing an already
                    // closed view just re-snaps it.
                    if(isOpen==null||(listener !=null && isOpen)) {
                        Log.d(TAG,"2");
                        isOpen = false;
                        listener.onSwitch(isOpen, true);
                    }
                    Log.d(TAG,"3");
                }else{
                    Log.d(TAG,"4");
                    // When opening is barred, the view snaps closed even past the threshold.
                    if(canOpen) {
                        Log.d(TAG, "5");
                        layoutParams.topMargin = SizeUtils.dp2px(mContext, 215);
                        setLayoutParams(layoutParams);
                        if (isOpen == null || (listener != null && !isOpen)) {
                            Log.d(TAG, "6");
                            isOpen = true;
                            listener.onSwitch(isOpen, true);
                        }
                        Log.d(TAG, "7");
                    }else{
                        Log.d(TAG, "8");
                        layoutParams.topMargin = SizeUtils.dp2px(mContext, 88);
                        setLayoutParams(layoutParams);
                        if (isOpen == null || (listener != null && isOpen)) {
                            Log.d(TAG, "9");
                            isOpen = false;
                            listener.onSwitch(isOpen, true);
                        }
                        Log.d(TAG, "10");
                    }
                }

                break;
        }

        return true;
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener){
        this.listener=onSwitchListener;
    }

    public void setTouch(boolean touch){
        this.isTouch=touch;
    }
    /**
     * Moves the view and sets the state directly; the listener is not called.
     */
    public void setOpen(boolean isOpen){
        this.layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if(isOpen) {
            this.isOpen=true;
            layoutParams.topMargin = SizeUtils.dp2px(mContext, 215);
        }else{
            this.isOpen=false;
            layoutParams.topMargin = SizeUtils.dp2px(mContext, 88);
        }
        setLayoutParams(layoutParams);
    }
    public boolean isOpen(){
        // A null state reads as closed.
        return isOpen==null?false:isOpen;
    }

    public boolean isCanOpen() {
        return canOpen;
    }

    public void setCanOpen(boolean canOpen) {
        this.canOpen = canOpen;
    }

    public interface OnSwitchListener{
        void onSwitch(boolean isOpen,boolean isByDrag);
    }
}
