/*
 * Shows a confirmation dialog before a phone call, where the message shows one number and
 * confirming dials another. Each show call stores both numbers in fields, so the confirm listener
 * reads the values from the latest call. Cancel and confirm both dismiss the dialog, and confirm
 * then passes the dial number to ExAppUtils.callPhone.
 */
package com.finance.lawyer.common.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.utils.ExAppUtils;
import com.eldavan.lib.dialog.MaterialDialog;

/**
 * 打电话提示弹框帮助类
 */

public class CallDialogHelper {

    private Activity activity;
    /**
     * Text shown to the user, formatted into R.string.dial_detail_dialog_message.
     */
    private String displayPhone;
    /**
     * Number handed to the dialer, which can differ from the displayed text.
     */
    private String dialPhone;

    public CallDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void show(String displayPhone, String dialPhone) {
        this.displayPhone = displayPhone;
        this.dialPhone = dialPhone;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_call_now, null);
        TextView tv_dial_detail_call_message = contentView.findViewById(R.id.tv_dial_detail_call_message);
        tv_dial_detail_call_message.setText(ExAppUtils.getString(R.string.dial_detail_dialog_message, this.displayPhone));
        View tv_dial_detail_call_cancel = contentView.findViewById(R.id.tv_dial_detail_call_cancel);
        View tv_dial_detail_call_confirm = contentView.findViewById(R.id.tv_dial_detail_call_confirm);
        // The back key and touches outside the dialog both cancel it; the width 270 is passed
        // straight to the builder.
        final Dialog dialog = builder.customView(contentView,false).cancelable(true).autoDismiss(true).width(270).canceledOnTouchOutside(true).build();
        tv_dial_detail_call_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only a dialog that is still showing, so a tap after it has closed does
                // nothing.
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        tv_dial_detail_call_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                // Dials after the dialog is dismissed, using the stored field rather than the
                // method parameter.
                ExAppUtils.callPhone(activity,CallDialogHelper.this.dialPhone);
            }
        });
        dialog.show();
    }
}
