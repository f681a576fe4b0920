/*
 * Builds a settings row from the profile_view_item_text layout: an icon, a title, a value text and
 * a divider line, filled once at inflation from ProfileItemTextView XML attributes. After that,
 * callers only read or replace the value text through setValue and getValue; the icon, title and
 * divider inset stay as the attributes set them.
 */
package com.zenrenix.android.tempmeasure.jp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.utils.SizeUtils;

public class ItemTextView extends LinearLayout {
    private ImageView ivIcon;
    private TextView tvItemTitle;
    private TextView tvItemValue;
    private View vLine;
    /**
     * Left inset of the divider in pixels, read from the profile_line attribute or, when that
     * attribute is absent, the dp2px result for 15.
     */
    private float marginDeim;

    public ItemTextView(Context context) {
        this(context, null);
    }

    public ItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the row's children directly to this LinearLayout,
        // so the findViewById calls below find them.
        View rootView = LayoutInflater.from(context).inflate(R.layout.profile_view_item_text, this);
        ivIcon = rootView.findViewById(R.id.iv_icon);
        tvItemTitle = rootView.findViewById(R.id.tv_item_title);
        tvItemValue = rootView.findViewById(R.id.tv_item_value);
        vLine = rootView.findViewById(R.id.v_line);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileItemTextView);

        // Styleable indices: 0 icon, 1 line left margin, 2 title, 3 value
        int iconDrawableId = typedArray.getResourceId(R.styleable.ProfileItemTextView_profile_icon, 0);
        int titleStringResId = typedArray.getResourceId(R.styleable.ProfileItemTextView_profile_title, 0);
        String titleString = typedArray.getString(R.styleable.ProfileItemTextView_profile_title);
        int valueStringResId = typedArray.getResourceId(R.styleable.ProfileItemTextView_profile_value, 0);
        String valueString = typedArray.getString(R.styleable.ProfileItemTextView_profile_value);
        marginDeim = typedArray.getDimension(R.styleable.ProfileItemTextView_profile_line, SizeUtils.dp2px(15.0F));

        // An absent icon attribute yields resource id 0, which leaves the image empty.
        ivIcon.setImageResource(iconDrawableId);
        if (titleStringResId != 0) {
            tvItemTitle.setText(titleStringResId);
        }
        // A non-empty string is applied after the resource id, so when both resolve, it is the
        // text that stays; a missing attribute gives null and keeps any earlier text.
        if (!TextUtils.isEmpty(titleString)) {
            tvItemTitle.setText(titleString);
        }
        if (valueStringResId != 0) {
            tvItemValue.setText(valueStringResId);
        }
        if (!TextUtils.isEmpty(valueString)) {
            tvItemValue.setText(valueString);
        }
        LayoutParams layoutParams = (LayoutParams) vLine.getLayoutParams();
        // The cast drops the fraction, so 15.75 px becomes a 15 px margin.
        layoutParams.leftMargin = (int) marginDeim;
        vLine.setLayoutParams(layoutParams);
        typedArray.recycle();
    }

    /**
     * Null or empty input is ignored, so this cannot clear the value; the previous text stays
     * shown.
     */
    public void setValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            tvItemValue.setText(value);
        }
    }

    public String getValue() {
        return tvItemValue.getText().toString();
    }
}
