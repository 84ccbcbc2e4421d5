/*
 * Shows the delegation agreement page by placing an XyWebFragment in the fl_container view, with
 * the title bar kept visible. start opens the page from another activity. initView builds the
 * fragment with the page address in its arguments and adds it in a single transaction.
 */
package com.finance.lawyer.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.application.base.XyWebFragment;
import com.eldavan.lib.base.bean.ExNavigation;

/**
 * 委托协议
 */
public class AgreementActivity extends XyBaseActivity {

    /**
     * A null activity is ignored.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AgreementActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.agreement_title);
    }

    @Override
    protected void initView() {
        XyWebFragment webFragment = new XyWebFragment();
        Bundle args = new Bundle();
        // The address goes into the fragment's arguments under the key "URL", and setArguments
        // runs before the transaction adds the fragment.
        args.putString("URL", "https://app.example/aggrement.html");
        webFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_container, webFragment);
        transaction.commit();
    }

    @Override
    protected boolean isTitleHidden() {
        // The title bar stays visible so the agreement title set in initNavigation shows.
        return false;
    }
}
