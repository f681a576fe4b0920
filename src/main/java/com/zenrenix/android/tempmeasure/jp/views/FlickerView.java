/*
 * Image that blinks by flipping its image alpha between 0 and 255 every 500ms on a CountDownTimer.
 * startFlicker begins the blinking, and stopFlicker ends it and hides the image. The two-argument
 * constructor starts it hidden.
 */
package com.zenrenix.android.tempmeasure.jp.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 闪烁的view
 */
public class FlickerView extends AppCompatImageView {
    private static final int VISIBLE = 255;
    private static final int INVISIBLE = 0;
    public FlickerView(Context context) {
        super(context,null);
    }

    public FlickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setImageAlpha(INVISIBLE);
    }
    /**
     * Only an alpha of exactly 0 counts as invisible; any other alpha is treated as visible, and
     * the next tick hides it.
     */
    private int getAlphastate() {
        int state;
        if (getImageAlpha() == INVISIBLE) {
            state=INVISIBLE;
        }else {
            state=VISIBLE;
        }
        return state;
    }

    /**
     * Integer.MAX_VALUE ms is about 24.8 days, so the timer keeps ticking until it is cancelled.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 500) {
        @Override
        public void onTick(long millisUntilFinished) {
            switch (getAlphastate()){
                case VISIBLE:
                    setImageAlpha(INVISIBLE);
                    break;
                case INVISIBLE:
                    setImageAlpha(VISIBLE);
                    break;
            }
        }

        @Override
        public void onFinish() {
            setImageAlpha(INVISIBLE);
        }
    };
    public void stopFlicker() {
       countDownTimer.cancel();
       // cancel does not run onFinish, so it is called here to leave the image hidden.
       countDownTimer.onFinish();
    }

    public void startFlicker(){
        countDownTimer.start();
    }
}
