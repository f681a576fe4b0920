/*
 * A white settings row with a name label and a toggle switch, always measured 44 dp tall. The name
 * and starting state come from styled attributes. Switch changes are forwarded to a listener
 * registered with setOnItemCheckClickListener.
 */
package com.zenrenix.android.baselib.basewidget;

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

import com.zenrenix.android.baselib.R;
import com.zenrenix.android.tempmeasure.jp.utils.SizeUtils;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Switch Item View
 */
public class SwitchItemView extends RelativeLayout {
    private TextView nameText;
    private SwitchButton switchButton;

    private ItemCheckListener checkListener;

    public SwitchItemView(Context context) {
        this(context, null);
    }

    public SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whatever height the parent offers is replaced by an exact 44 dp spec; the width is
        // passed through unchanged.
        int height = MeasureSpec.makeMeasureSpec(SizeUtils.dp2px(getContext(), 44.0f), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, height);
    }

    private void initView(Context context, AttributeSet attrs) {

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchItemView);

        String name = ta.getString(R.styleable.SwitchItemView_item_name);
        int nameId = ta.getResourceId(R.styleable.SwitchItemView_item_name, 0);

        boolean checked = ta.getBoolean(R.styleable.SwitchItemView_item_check, false);

        // All attribute values are copied out first, so the array can be recycled before
        // inflation.
        ta.recycle();

        View root = LayoutInflater.from(context).inflate(R.layout.utils_swtich_item_view, this);
        nameText = (TextView)root.findViewById(R.id.tv_name);
        switchButton = (SwitchButton)root.findViewById(R.id.switch_btn);

        if(!TextUtils.isEmpty(name))
            nameText.setText(name);
        // A resource reference sets the text twice, ending with the id; a literal string leaves
        // nameId at 0.
        if(nameId != 0)
            nameText.setText(nameId);

        // Set before the listener is attached, so the starting state from the attribute triggers
        // no callback.
        switchButton.setChecked(checked);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(checkListener != null)
                    checkListener.onItemCheck(SwitchItemView.this, switchButton.isChecked());
            }
        });

        setBackgroundColor(Color.WHITE);
    }

    public void setChecked(boolean check){
        switchButton.setChecked(check);
    }

    /**
     * Replaces any earlier listener; null stops forwarding.
     */
    public void setOnItemCheckClickListener(ItemCheckListener listener){
        this.checkListener = listener;
    }

    public interface ItemCheckListener{
        void onItemCheck(View itemView, boolean isChecked);
    }
}
