/*
 * Wraps an AlertDialog, built in the constructor around the utils_dialog_location layout and
 * centred horizontally, and exposes chained setters that fill the title, the message and up to
 * three buttons. Each button setter reveals its button area, sets the label (and optionally a
 * colour) and installs a click handler that runs the caller's callback, if any, and then dismisses
 * the dialog. Because the dialog already exists, setters may be called before or after show();
 * calling a button setter again replaces its label and handler.
 */
package com.zenrenix.android.tempmeasure.jp.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenrenix.android.tempmeasure.jp.R;

/**
 * <pre>
 * 定位提示弹窗
 *
 * </pre>
 */
public class LocationDialog {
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
     * Created once in the constructor and reused across show calls; every button handler dismisses
     * it.
     */
    private AlertDialog dialog;

    public LocationDialog(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.utils_dialog_location, null);
        mLLTwobtn = rootView.findViewById(R.id.ll_two_btn);
        mTitle = rootView.findViewById(R.id.tv_title);
        mMsg = rootView.findViewById(R.id.tv_msg);
        mNeg = rootView.findViewById(R.id.tv_negative);
        mPos = rootView.findViewById(R.id.tv_positive);
        mCancle = rootView.findViewById(R.id.tv_cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogLocationStyle);
        builder.setView(rootView);
        dialog = builder.create();
        dialog.setContentView(rootView);
        // The gravity is set on the window once here, so it applies to every later show.
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        builder.setView(rootView);
    }

    public LocationDialog setDialogTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    /**
     * Takes a string resource id; the String overload takes literal text.
     */
    public LocationDialog setDialogTitle(int title) {
        mTitle.setText(title);
        return this;
    }

    public LocationDialog setDialogMsg(String msg) {
        mMsg.setText(msg);
        return this;
    }

    public LocationDialog setDialogMsg(int msg) {
        mMsg.setText(msg);
        return this;
    }

    /**
     * The callback runs before the dismiss, so it still sees the dialog open; a null callback just
     * closes the dialog.
     */
    public LocationDialog setNegBtn(int neg, final DialogClickInterface dialogClickInterce) {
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
     * Same as the two-argument form but also sets the label colour; color is a packed ARGB int as
     * TextView.setTextColor expects, not a colour resource id.
     */
    public LocationDialog setNegBtn(int neg, int color, final DialogClickInterface dialogClickInterce) {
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

    public LocationDialog setPosBtn(int pos, final DialogClickInterface dialogClickInterce) {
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

    public LocationDialog setPosBtn(int pos, int color, final DialogClickInterface dialogClickInterce) {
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
     * Its visibility is set on the button itself rather than on the two-button row, so it appears
     * independently of the negative and positive setters.
     */
    public LocationDialog setOtherBtn(int other, final DialogClickInterface dialogClickInterce) {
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

    public LocationDialog setOtherBtn(int other, int color, final DialogClickInterface dialogClickInterce) {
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

    /**
     * The isShowing check makes repeated calls harmless while the dialog is open.
     */
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Callback with no arguments; a caller that needs the dialog or the clicked button must
     * capture them itself.
     */
    public interface DialogClickInterface {
        void onClick();
    }
}
