/*
 * Shows a verification prompt with two buttons. Each button dismisses the dialog and then calls
 * the matching method of the OnActionListener given to the constructor. The dialog is kept in a
 * field so the click handlers can reach it, and each show call builds a new one.
 */
package com.finance.lawyer.common.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.finance.lawyer.R;
import com.eldavan.lib.dialog.MaterialDialog;

/**
 * 验证提示弹框帮助类
 */

public class VerifyDialogHelper {
    private OnActionListener listener;
    private Activity activity;
    private Dialog dialog;

    public VerifyDialogHelper(Activity activity, OnActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_verify, null);
        View tv_close = view.findViewById(R.id.tv_close);
        View tv_verify = view.findViewById(R.id.tv_verify);
        // Touches outside the dialog don't close it, but it stays cancelable; closing it without a
        // button calls neither callback, because only the buttons notify the listener.
        dialog = new MaterialDialog.Builder(activity)
                .customView(view, false)
                .cancelable(true)
                .autoDismiss(true)
                .width(270)
                .canceledOnTouchOutside(false)
                .build();
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, and a null listener just skips the callback.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        tv_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onVerify();
                }
            }
        });
        dialog.show();
    }

    /**
     * One method per button: onVerify for the verify button and onClose for the close button.
     */
    public interface OnActionListener {
        void onVerify();

        void onClose();
    }
}
