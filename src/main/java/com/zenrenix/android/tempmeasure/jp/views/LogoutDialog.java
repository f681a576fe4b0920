/*
 * Offers the same chained title, message and button setters as the location dialog, over the
 * utils_dialog_logout layout, but defers building the visible dialog. The constructor only
 * prepares an AlertDialog.Builder holding the inflated view; setters write straight into that
 * view, and show() builds an inner dialog from the builder on its first call and shows it. Though
 * this class is itself an AlertDialog, show() displays only that inner dialog, so the button
 * handlers dismiss the inner one after running the caller's callback.
 */
package com.zenrenix.android.tempmeasure.jp.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenrenix.android.tempmeasure.jp.R;

public class LogoutDialog extends AlertDialog {
    private TextView mTitle;
    private TextView mMsg;
    private TextView mNeg;
    private TextView mPos;
    private TextView mCancle;
    /**
     * Wraps the negative and positive buttons; any negative or positive setter makes it visible,
     * while the other button is toggled on its own.
     */
    private final LinearLayout mLLTwobtn;
    /**
     * Stays null until the first show(); every button handler dismisses this inner dialog.
     */
    private AlertDialog dialog;
    /**
     * Holds the inflated view until show() creates the inner dialog from it.
     */
    private Builder builder;

    public LogoutDialog(Context context) {
        super(context);
        // A separate builder over the same context; the outer AlertDialog created by super is
        // never given this view.
        builder = new AlertDialog.Builder(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.utils_dialog_logout, null);
        mLLTwobtn = rootView.findViewById(R.id.ll_two_btn);
        mTitle = rootView.findViewById(R.id.tv_title);
        mMsg = rootView.findViewById(R.id.tv_msg);
        mNeg = rootView.findViewById(R.id.tv_negative);
        mPos = rootView.findViewById(R.id.tv_positive);
        mCancle = rootView.findViewById(R.id.tv_cancel);
        // Setters called after this still take effect, because they change the view objects the
        // builder refers to.
        builder.setView(rootView);
    }

    public LogoutDialog setDialogTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public LogoutDialog setDialogTitle(int title) {
        mTitle.setText(title);
        return this;
    }

    public LogoutDialog setDialogMsg(String msg) {
        mMsg.setText(msg);
        return this;
    }

    public LogoutDialog setDialogMsg(int msg) {
        mMsg.setText(msg);
        return this;
    }

    /**
     * The handler reaches the inner dialog only when clicked, and the buttons are clickable only
     * once show() has created and displayed it.
     */
    public LogoutDialog setNegBtn(int neg, final DialogClickInterface dialogClickInterce) {
        mLLTwobtn.setVisibility(View.VISIBLE);
        mNeg.setText(neg);
        mNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickInterce != null) {
                    dialogClickInterce.onClick();
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * color is a packed ARGB int passed to TextView.setTextColor, not a colour resource id.
     */
    public LogoutDialog setNegBtn(int neg, int color, final DialogClickInterface dialogClickInterce) {
        mLLTwobtn.setVisibility(View.VISIBLE);
        mNeg.setText(neg);
        mNeg.setTextColor(color);
        mNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickInterce != null) {
                    dialogClickInterce.onClick();
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public LogoutDialog setPosBtn(int pos, final DialogClickInterface dialogClickInterce) {
        mLLTwobtn.setVisibility(View.VISIBLE);
        mPos.setText(pos);
        mPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickInterce != null) {
                    dialogClickInterce.onClick();
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public LogoutDialog setPosBtn(int pos, int color, final DialogClickInterface dialogClickInterce) {
        mLLTwobtn.setVisibility(View.VISIBLE);
        mPos.setText(pos);
        mPos.setTextColor(color);
        mPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickInterce != null) {
                    dialogClickInterce.onClick();
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Shows the extra button through its own visibility; label and handler follow the same pattern
     * as the other setters, and a second call replaces both.
     */
    public LogoutDialog setOtherBtn(int other, final DialogClickInterface dialogClickInterce) {
        mCancle.setVisibility(View.VISIBLE);
        mCancle.setText(other);
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickInterce != null) {
                    dialogClickInterce.onClick();
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public LogoutDialog setOtherBtn(int other, int color, final DialogClickInterface dialogClickInterce) {
        mCancle.setVisibility(View.VISIBLE);
        mCancle.setText(other);
        mCancle.setTextColor(color);
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickInterce != null) {
                    dialogClickInterce.onClick();
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    @Override
    public void show() {
        // The dialog is created from the builder once, as its view can have only one parent;
        // later calls show the same dialog again.
        if (dialog == null) {
            dialog = builder.create();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * A null callback is allowed; the handlers then only dismiss.
     */
    public interface DialogClickInterface {
        void onClick();
    }
}
