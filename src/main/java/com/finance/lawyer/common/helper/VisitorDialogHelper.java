/*
 * Prompts a user who isn't logged in to log in. The message depends on whether they tried to view
 * something or perform an action. The login button either starts the login-and-return flow or
 * starts FakeActivity toward target with the parameters collected by addParam. Parameters must be
 * added before the login button is tapped for them to be included.
 */
package com.finance.lawyer.common.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppRouter;
import com.finance.lawyer.common.activity.FakeActivity;
import com.eldavan.lib.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 未登录用户提示登录弹框帮助类
 */

public class VisitorDialogHelper {
    private Activity activity;
    /**
     * When null, login returns to the caller instead of opening a target.
     */
    private String target = null;
    private Dialog dialog;
    /**
     * Created on the first addParam call; if no parameter is added it stays null and is passed on
     * as null.
     */
    private List<AppRouter.ParamPair> params;

    public VisitorDialogHelper(Activity activity, String target) {
        this.activity = activity;
        this.target = target;
    }

    /**
     * Appends in call order and keeps duplicates.
     */
    public void addParam(AppRouter.ParamPair paramPair) {
        if (params == null) {
            params = new ArrayList<>();
        }
        params.add(paramPair);
    }

    /**
     * Uses the message for viewing content.
     */
    public void show() {
        showDialog(true);
    }

    public void showDialog(boolean isLook) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_visitor_login, null);
        TextView tv_message = view.findViewById(R.id.tv_message);
        // True selects the viewing message and false selects the operation message.
        tv_message.setText(isLook ? R.string.visitor_dialog_message_look : R.string.visitor_dialog_message_operate);
        View tv_close = view.findViewById(R.id.tv_close);
        View tv_login = view.findViewById(R.id.tv_login);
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
                dialog.dismiss();
            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Without a target, the login flow returns to this activity; otherwise
                // FakeActivity gets the target and any collected params.
                if (target == null) {
                    FakeActivity.startLoginBack(activity);
                } else {
                    FakeActivity.start(activity, target, params);
                }
            }
        });
        dialog.show();
    }
}
