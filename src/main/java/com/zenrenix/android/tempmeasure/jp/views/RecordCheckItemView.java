/*
 * Custom row that inflates a title and a check box into itself. Tapping the row's root layout
 * toggles the check state. The title comes from the record_title XML attribute. The check state is
 * kept in a boolean field alongside the check box and can be read or written either as a boolean
 * or as 0 and 1.
 */
package com.zenrenix.android.tempmeasure.jp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrenix.android.tempmeasure.jp.R;

/**
 * 带CheckBox的记录项
 *
 */

public class RecordCheckItemView extends RelativeLayout {
    private TextView mTitle;
    private CheckBox mCheck;

    /**
     * Mirrors the check box. isCheck and getCheck read this field, not the widget.
     */
    private boolean isChecked;

    public RecordCheckItemView(Context context) {
        this(context, null);
    }

    public RecordCheckItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.record_view_check_item, this);
        RelativeLayout rlViewRoot = inflate.findViewById(R.id.rl_view_root);
        mTitle = inflate.findViewById(R.id.tv_title);
        mCheck = inflate.findViewById(R.id.cb_check);

        // With null attrs, as from the one-argument constructor, the lookups fall back to their
        // defaults: null text and resource id 0, so no title is set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecordCheckItemView);
        String title = typedArray.getString(R.styleable.RecordCheckItemView_record_title);
        int titleId = typedArray.getResourceId(R.styleable.RecordCheckItemView_record_title, 0);
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        // When the attribute is a resource reference, the text is set again from the id, after the
        // resolved string above.
        if (titleId != 0) {
            mTitle.setText(titleId);
        }

        rlViewRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state based on the widget's current state and goes through setCheck,
                // so the field stays in step with the check box.
                if (!mCheck.isChecked()) {
                    setCheck(true);
                }else {
                    setCheck(false);
                }
            }
        });
        // Recycled only after both attribute reads. Reading from the array after this call is not
        // allowed.
        typedArray.recycle();
    }

    public void setCheck(boolean check){
        this.isChecked=check;
        this.mCheck.setChecked(check);
    }

    public boolean isCheck(){
        return this.isChecked;
    }

    /**
     * 0:false 1:true
     */
    public int getCheck(){
        return this.isChecked?1:0;
    }

    /**
     * 0:false 1:true
     */
    public void setCheck(int v){
        // Only 1 means checked. Values such as 0, 2 or -1 all clear it.
        this.isChecked=(v==1);
        this.mCheck.setChecked((v==1));
    }
}
