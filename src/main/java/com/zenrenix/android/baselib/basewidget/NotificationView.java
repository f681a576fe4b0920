/*
 * Builds in code a horizontal row holding a white message text and a 25 dp close icon. Tapping the
 * icon hides the whole row, and setLowEnergy fills in a fixed message and shows the row.
 */
package com.zenrenix.android.baselib.basewidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrenix.android.tempmeasure.jp.utils.SizeUtils;

public class NotificationView extends LinearLayout {

    private TextView messageText;
    private ImageView closeButton;
    private int lowEnergyState = 0;

    public NotificationView(Context context) {
        this(context, null);
    }

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);

        messageText = new TextView(context);
        // Width 0 with weight 1 gives the text whatever the icon leaves.
        LayoutParams textLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        // The size is in sp, so the text follows the user's font scale.
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        messageText.setTextColor(Color.WHITE);
        addView(messageText, textLp);

        closeButton = new ImageView(context);
        // Width and height are both converted from dp, so the icon keeps the same physical size on
        // any screen density.
        LayoutParams btnLp = new LayoutParams(SizeUtils.dp2px(25), SizeUtils.dp2px(25));
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        addView(closeButton, btnLp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Acts only when energy is 1; any other value leaves the text and visibility unchanged, so
     * this method never hides the row.
     */
    public void setLowEnergy(byte energy){
        if(energy == 1){
            lowEnergyState = 1;
            messageText.setText("硬件剩余电量过低，请家长给硬件及时充电!");
            setVisibility(VISIBLE);
        }
    }
}
