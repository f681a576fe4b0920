/*
 * Shows up to two coloured message bars, each with text and a close icon, inside one inflated
 * layout. The constructor looks up the bar, text and icon views once. Each show call makes a bar
 * visible, fills its text and colour, and replaces that bar's close listener, so only the listener
 * from the latest call runs. Close taps hide the bar and, when a callback was given, report the
 * closing time in whole seconds.
 */
package com.zenrenix.android.baselib.basewidget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrenix.android.baselib.R;

public class NoticeView extends RelativeLayout {
    private LinearLayout noticeLayout;
    private LinearLayout warnLayout;
    private LinearLayout policeLayout;

    private TextView noticeText;
    private TextView warnText;
    private TextView policeText;

    private ImageView noticeClose;
    private ImageView warnClose;
    private ImageView policeClose;
    /**
     * Cleared when the close icon set up by setNotice is tapped.
     */
    private boolean noticeShown = true;

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_view_notice, this);
        noticeLayout = (LinearLayout)findViewById(R.id.ll_notice);
        warnLayout = (LinearLayout)findViewById(R.id.ll_warn);
        policeLayout = (LinearLayout)findViewById(R.id.ll_police);

        noticeText = (TextView)findViewById(R.id.tv_notice_msg);
        warnText = (TextView)findViewById(R.id.tv_warn_msg);
        policeText = (TextView)findViewById(R.id.tv_police_msg);

        noticeClose = (ImageView)findViewById(R.id.iv_notice_close);
        warnClose = (ImageView)findViewById(R.id.iv_warn_close);
        policeClose = (ImageView)findViewById(R.id.iv_police_close);
    }

    /**
     * Unlike showNotice, this also makes the whole view visible; its close icon hides the whole
     * view and reports to no callback.
     */
    public void setNotice(String msg){
        this.setVisibility(VISIBLE);
        noticeLayout.setVisibility(VISIBLE);
        noticeLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.utils_f39));
        noticeText.setText(msg);
        noticeClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                noticeLayout.setVisibility(GONE);
                noticeShown = false;
            }
        });
    }

    public void showNotice(String msg, final NoticeCallback callback){
        noticeLayout.setVisibility(VISIBLE);
        noticeLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.utils_f39));
        noticeText.setText(msg);
        noticeClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeLayout.setVisibility(GONE);
                // Dividing currentTimeMillis by 1000 truncates to epoch seconds, e.g.
                // 1700000000999 ms becomes 1700000000.
                if(null != callback)
                    callback.onClose(System.currentTimeMillis() / 1000);
            }
        });
    }

    /**
     * Hides only the bar, and no callback is invoked.
     */
    public void hideNotice(){
        noticeLayout.setVisibility(GONE);
    }

    /**
     * backgroundColor is a packed colour int used as given, not a resource id.
     */
    public void showWarn(String msg, int backgroundColor, final WarnCallback callback){
        warnLayout.setVisibility(VISIBLE);
        warnLayout.setBackgroundColor(backgroundColor);
        warnText.setText(msg);
        warnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                warnLayout.setVisibility(GONE);
                if(null != callback)
                    callback.onClose(System.currentTimeMillis() / 1000);
            }
        });
    }

    /**
     * Like hideNotice, this skips the callback and leaves the outer view's visibility untouched.
     */
    public void hideWarn(){
        warnLayout.setVisibility(GONE);
    }

    /**
     * Both callbacks receive the close time in seconds since the epoch.
     */
    public interface NoticeCallback{
        void onClose(long timestamp);
    }

    public interface WarnCallback{
        void onClose(long timestamp);
    }

}
