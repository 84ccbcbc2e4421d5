/*
 * Shows a dialog with the support phone number and email taken from the ConfigInfo held by
 * AppAdminUser, plus one button that closes it. If no ConfigInfo is available, nothing is shown.
 * Both contact values are formatted into string resources before they are displayed.
 */
package com.finance.lawyer.common.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.common.bean.ConfigInfo;
import com.eldavan.lib.dialog.MaterialDialog;

/**
 * 联系客服弹框帮助类
 */

public class ServiceDialogHelper {
    public static void show(Context context) {
        ConfigInfo configInfo = AppAdminUser.getInstance().getConfigInfo();
       if(configInfo != null){
           View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_service,null);
           TextView tv_phone = contentView.findViewById(R.id.tv_phone);
           TextView tv_email = contentView.findViewById(R.id.tv_email);
           View tv_service_dialog_confirm= contentView.findViewById(R.id.tv_service_dialog_confirm);
           // Reads configInfo.contact directly, so the contact object is expected to be set
           // whenever configInfo exists.
           tv_phone.setText(context.getResources().getString(R.string.service_dialog_phone,configInfo.contact.phone));
           tv_email.setText(context.getResources().getString(R.string.service_dialog_mail,configInfo.contact.email));
           MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
           // Width 270 and height 230 are passed straight to the builder; the dialog is
           // cancelable, so it can also close without the button.
           final Dialog dialog = builder.cancelable(true).cancelable(true).autoDismiss(true).width(270).height(230).customView(contentView, false).build();
           tv_service_dialog_confirm.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Dismisses only a dialog that is still showing, so a tap after it has closed
                   // does nothing.
                   if(dialog != null && dialog.isShowing()){
                       dialog.dismiss();
                   }
               }
           });
           dialog.show();
       }
    }
}
