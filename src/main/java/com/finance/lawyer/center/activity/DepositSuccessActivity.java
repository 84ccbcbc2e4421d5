/*
 * Shows the result of a withdrawal. start puts a status string into the intent, initData reads it
 * back, and initView formats it into the tip text. The back-to-wallet view only closes this page.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;

/**
 * @desc 提现详情
 */
public class DepositSuccessActivity extends XyBaseActivity {
    /**
     * Extra key shared by start and initData.
     */
    private static final String ARG_STATUS = "arg_status";

    /**
     * 提现状态
     */
    private String status = "";

    /**
     * 返回钱包
     */
    @ViewInject(id = R.id.tv_back_wallet)
    public TextView backWalletView;
    /**
     * 提示
     */
    @ViewInject(id = R.id.tv_tip)
    public TextView tipView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deposit_success;
    }

    /**
     * Does nothing on a null activity. The status is whatever message the deposit reply carried.
     */
    public static void start(Activity activity, String status) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, DepositSuccessActivity.class);
        intent.putExtra(ARG_STATUS, status);
        activity.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        super.initData(savedInstanceState, intent);

        // If the extra is missing, the "" default is replaced by null.
        status = intent.getStringExtra(ARG_STATUS);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);

        navigation.setTitle(R.string.deposit_success_title);
    }

    @Override
    protected void initView() {
        // 提现结果提示
        tipView.setText(getString(R.string.deposit_success_tip, status));

        // Closes only this page. The withdrawal page has already closed itself.
        backWalletView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage();
            }
        });
    }
}
