/*
 * Shows a dialog built from the phone-busy layout with one acknowledge button; tapping it
 * dismisses the dialog and then calls the listener given to show. Each show inflates a new view,
 * builds a new dialog and replaces the stored dialog and listener.
 */
package com.finance.lawyer.consult.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.finance.lawyer.R;
import com.eldavan.lib.dialog.MaterialDialog;

public class PhoneBusyDialogHelper {
    private Context context;
    private Dialog dialog;
    private OnConfirmListener confirmListener;

    public PhoneBusyDialogHelper(Context context) {
        this.context = context;
    }

    public void show(OnConfirmListener listener) {
        this.confirmListener = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_phone_busy, null);
        // The back key can cancel the dialog, but a touch outside it cannot.
        dialog = new MaterialDialog.Builder(context)
                .customView(view, false)
                .cancelable(true)
                .autoDismiss(true)
                .width(280)
                .canceledOnTouchOutside(false)
                .build();

        view.findViewById(R.id.tv_i_known).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener may be null; then the tap only dismisses.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });

        dialog.show();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
