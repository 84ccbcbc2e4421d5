/*
 * Confirms a finished credit exchange. start passes the exchanged star count as an int extra,
 * initData reads it with a default of 0, and initView formats it into the message. The get-order
 * view opens the home screen's scramble tab and closes this page.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.home.activity.HomeActivity;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;

/**
 * @desc 兑换成功
 */
public class ExchangeSuccessActivity extends XyBaseActivity {
    /**
     * Extra key written in start and read in initData.
     */
    private static final String ARG_TOTAL_STAR = "arg_total_star";

    /**
     * 兑换掉的星星总量
     */
    private int totalStar;

    @ViewInject(id = R.id.tv_exchange_message)
    public TextView messageView;
    @ViewInject(id = R.id.tv_exchange_success_get_order)
    public TextView getOrderView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_success;
    }

    /**
     * The count is passed as an int extra and read back in initData.
     */
    public static void start(Activity activity, int totalStar) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, ExchangeSuccessActivity.class);
        intent.putExtra(ARG_TOTAL_STAR, totalStar);
        activity.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        super.initData(savedInstanceState, intent);

        // A missing extra leaves totalStar at 0, and the message then shows 0.
        totalStar = intent.getIntExtra(ARG_TOTAL_STAR, 0);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);

        navigation.setTitle(R.string.exchange_success_title);
    }

    @Override
    protected void initView() {
        // The count is passed as an int format argument, so the string resource must take an
        // integer.
        messageView.setText(getString(R.string.exchange_success_message, totalStar));

        getOrderView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.tv_exchange_success_get_order) {
            // Opens the scramble tab first, then closes this page so back does not return to the
            // confirmation.
            HomeActivity.startScrambleTab(activity);
            closePage();
        }
    }
}
