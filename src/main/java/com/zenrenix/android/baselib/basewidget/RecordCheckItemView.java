/*
 * Inflates a titled check row whose whole root area toggles a checkbox, and keeps a boolean that
 * mirrors the box for the getters. The title comes from the record_title styled attribute.
 */
package com.zenrenix.android.baselib.basewidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrenix.android.baselib.R;

public class RecordCheckItemView extends RelativeLayout {
    private TextView titleText;
    private CheckBox checkBox;
    private boolean checked;

    public RecordCheckItemView(Context context) {
        this(context, null);
    }

    public RecordCheckItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){

        LayoutInflater.from(context).inflate(R.layout.record_view_check_item, this);
        RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.rl_view_root);
        titleText = (TextView)findViewById(R.id.tv_title);
        checkBox = (CheckBox)findViewById(R.id.cb_check);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RecordCheckItemView);
        String text = ta.getString(R.styleable.RecordCheckItemView_record_title);
        int textId = ta.getResourceId(R.styleable.RecordCheckItemView_record_title, 0);

        // When record_title is a resource reference, both branches run and the resource id is set
        // last. A literal string leaves textId at 0, so only the first branch applies.
        if(!TextUtils.isEmpty(text))
            titleText.setText(text);
        if(textId != 0)
            titleText.setText(textId);

        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles through setCheck so the field and the box change together.
                if(!checkBox.isChecked()){
                    setCheck(true);
                }else{
                    setCheck(false);
                }

            }
        });

        // Recycled only after both reads; the TypedArray must not be used afterwards.
        ta.recycle();
    }

    public void setCheck(boolean check){
        this.checked = check;
        checkBox.setChecked(check);
    }

    public boolean isChecked(){
        return this.checked;
    }

    public int getCheck(){
        return this.checked ? 1 : 0;
    }

    /**
     * Only 1 counts as checked, so 0, 2 or -1 all uncheck, matching the 1/0 encoding of getCheck.
     */
    public void setCheck(int check){
        this.checked = (check == 1);
        checkBox.setChecked(check == 1);
    }
}
