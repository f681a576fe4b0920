/*
 * A white row of fixed 44dp height with a name on the left and a value on the right, both built in
 * code from the CombineItemView styleable attributes. Clicks anywhere on the row go to the
 * listener set with setOnItemClickListener, and setItemValue changes the right-hand text later.
 */
package com.zenrenix.android.tempmeasure.jp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.utils.SizeUtils;

/**
 * item左边是名称 右边是value
 * 使用时候分别设置对应的text就可以
 */
public class CombineItemView extends RelativeLayout {

    private TextView mName;
    private TextView mValue;

    public CombineItemView(Context context) {
        this(context, null);
    }

    public CombineItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always exactly 44dp, whatever the parent or the content asks for; width uses
        // the parent's spec unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(SizeUtils.dp2px(getContext(), 44), MeasureSpec.EXACTLY));
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CombineItemView);
        // getResourceId returns 0 for a literal string, so both literal text and a reference work.
        int nameId = array.getResourceId(R.styleable.CombineItemView_combine_name, 0);
        String nameStr = array.getString(R.styleable.CombineItemView_combine_name);
        int valueId = array.getResourceId(R.styleable.CombineItemView_combine_value, 0);
        String valueStr = array.getString(R.styleable.CombineItemView_combine_value);
        // Recycled only after all four values are read, since a recycled TypedArray must not be
        // used again.
        array.recycle();

        mName = new TextView(context);
        LayoutParams lp0 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The name is centred vertically with a 15dp start margin, so in right-to-left layouts it
        // sits at the right edge.
        lp0.addRule(CENTER_VERTICAL);
        lp0.setMarginStart(SizeUtils.dp2px(getContext(), 15));
        mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mName.setTextColor(Color.BLACK);
        // Literal text is applied first so that a resource id, if present, replaces it below; with
        // neither, the name stays empty.
        if (!TextUtils.isEmpty(nameStr)) {
            mName.setText(nameStr);
        }
        if (nameId != 0) { // 有资源id时以资源id为准
            mName.setText(nameId);
        }
        this.addView(mName, lp0);

        mValue = new TextView(context);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(CENTER_VERTICAL);
        // ALIGN_PARENT_END with a 20dp end margin puts the value at the trailing edge, which is
        // mirrored under a right-to-left layout.
        lp2.addRule(ALIGN_PARENT_END);
        lp2.setMarginEnd(SizeUtils.dp2px(getContext(), 20));
        mValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mValue.setTextColor(ContextCompat.getColor(context, R.color.utils_b2));
        if (!TextUtils.isEmpty(valueStr)) {
            mValue.setText(valueStr);
        }
        if (valueId != 0) { // 有资源id时以资源id为准
            mValue.setText(valueId);
        }
        this.addView(mValue, lp2);

        setBackgroundColor(Color.WHITE);

        // The listener field is read at click time, so it may be set after construction; with none
        // set, a click does nothing.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v);
                }
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    private OnItemClickListener listener;

    /**
     * Null or empty text is ignored, so this cannot clear the value; the old text stays.
     */
    public void setItemValue(String str) {
        if (!TextUtils.isEmpty(str)) {
            mValue.setText(str);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v);
    }
}
