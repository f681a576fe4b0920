/*
 * A settings row of fixed height with a white background. It shows a label taken from XML
 * attributes and a SwitchButton, and reports each switch change to one registered
 * OnItemCheckClickListener. init reads the attributes, inflates the child views into this layout
 * and wires the switch, and onMeasure pins the height.
 */
package com.zenrenix.android.tempmeasure.jp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.utils.SizeUtils;
import com.kyleduo.switchbutton.SwitchButton;

public class SwitchItemView extends RelativeLayout {

    private TextView mName;
    private SwitchButton mCheck;
    private OnItemCheckClickListener listener;

    public SwitchItemView(Context context) {
        this(context, null);
    }

    public SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by an EXACTLY spec of 44 dp, converted to pixels by
        // SizeUtils.dp2px, so a wrap_content or match_parent height in XML has no effect.
        int newHeight = MeasureSpec.makeMeasureSpec(SizeUtils.dp2px(getContext(), 44.0F), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHeight);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchItemView);
        // attribute indices within R.styleable.SwitchItemView
        String name = typedArray.getString(R.styleable.SwitchItemView_item_name);
        // This reads the same item_name attribute. When the attribute names a resource, the
        // non-zero id is applied after the plain string below, so it wins when both branches run.
        int itemName = typedArray.getResourceId(R.styleable.SwitchItemView_item_name, 0);
        boolean checked = typedArray.getBoolean(R.styleable.SwitchItemView_item_check, false);
        typedArray.recycle();
        // Passing this as the root attaches the inflated children directly to this RelativeLayout,
        // so the returned view is this and both lookups search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.utils_swtich_item_view, this);
        mName = view.findViewById(R.id.tv_name);
        mCheck = view.findViewById(R.id.switch_btn);
        if (!TextUtils.isEmpty(name)) {
            mName.setText(name);
        }
        if (itemName != 0) {
            mName.setText(itemName);
        }
        // This is applied before the change listener is attached below, so the XML default never
        // reaches a listener.
        mCheck.setChecked(checked);
        mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    // The listener gets this row as the view along with the switch's current
                    // state.
                    listener.onItemClick(SwitchItemView.this, mCheck.isChecked());
                }
            }
        });
        setBackgroundColor(Color.WHITE);
    }

    public interface OnItemCheckClickListener {
        void onItemClick(View view, boolean isChecked);
    }

    public void setChecked(boolean checked) {
        mCheck.setChecked(checked);
    }

    public void setOnItemCheckClickListener(OnItemCheckClickListener listener) {
        this.listener = listener;
    }
}
