/*
 * Screen showing the static about layout under a visible navigation title; nothing is loaded and
 * initView does nothing.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;

import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.eldavan.lib.base.bean.ExNavigation;

public class AboutActivity extends XyBaseActivity {
    /**
     * A null sender is ignored instead of starting anything.
     */
    public static void start(Activity sender) {
        if (sender != null) {
            sender.startActivity(new Intent(sender, AboutActivity.class));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.settings_about);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }
}
