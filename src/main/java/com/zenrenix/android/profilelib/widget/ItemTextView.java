/*
 * Compound settings row that inflates a fixed layout into itself and fills an icon, a title, a
 * value and a divider from XML attributes. initView reads the styled attributes once, at
 * construction. After that, setValue and getValue are the only access, and both work on the value
 * text.
 */
package com.zenrenix.android.profilelib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrenix.android.tempmeasure.jp.utils.SizeUtils;
import com.zenrenix.android.profilelib.R;

public class ItemTextView extends LinearLayout {

    private TextView valueView;
    private TextView titleView;
    private ImageView icon;
    private View divider;
    /**
     * Left margin of the divider in pixels; it defaults to 15dp, converted by SizeUtils, when the
     * attribute is absent.
     */
    private float lineMargin;

    public ItemTextView(Context context) {
        // With null attrs, obtainStyledAttributes sees no attributes, so every id is 0, the
        // strings are null and only the default divider margin applies.
        this(context, null);
    }

    public ItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }


    private void initView(Context context, AttributeSet attrs){
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.profile_view_item_text,this);
        icon = view.findViewById(R.id.iv_icon);
        titleView = view.findViewById(R.id.tv_item_title);
        valueView = view.findViewById(R.id.tv_item_value);
        divider = view.findViewById(R.id.v_line);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileItemTextView);
        int iconId = typedArray.getResourceId(R.styleable.ProfileItemTextView_profile_icon,0);
        int titleId = typedArray.getResourceId(R.styleable.ProfileItemTextView_profile_title,0);
        String titleValue = typedArray.getString(R.styleable.ProfileItemTextView_profile_title);
        int valueId = typedArray.getResourceId(R.styleable.ProfileItemTextView_profile_value,0);
        String valueValue = typedArray.getString(R.styleable.ProfileItemTextView_profile_value);
        lineMargin = typedArray.getDimension(R.styleable.ProfileItemTextView_profile_line, SizeUtils.dp2px(15.0F));

        // With no icon attribute the id is 0 and the image view gets no drawable.
        icon.setImageResource(iconId);
        if(titleId != 0){
            titleView.setText(titleId);
        }

        // The string read runs after the resource-id read, so when both yield text the string is
        // set last and wins.
        if (!TextUtils.isEmpty(titleValue)){
            titleView.setText(titleValue);
        }

        if (valueId != 0){
            valueView.setText(valueId);
        }

        if (!TextUtils.isEmpty(valueValue)){
            valueView.setText(valueValue);
        }

        // The cast requires the divider's parent in the inflated layout to be a LinearLayout.
        LayoutParams layoutParams = (LayoutParams) divider.getLayoutParams();
        layoutParams.leftMargin = (int) lineMargin;
        divider.setLayoutParams(layoutParams);

        // Recycled only after every read; no attribute may be read from it afterwards.
        typedArray.recycle();

    }

    public void setValue(String value){
        // Null or empty input is ignored, so this method cannot clear a value already shown.
        if (!TextUtils.isEmpty(value)){
            valueView.setText(value);
        }
    }

    public String getValue(){
        return valueView.getText().toString();
    }
}
