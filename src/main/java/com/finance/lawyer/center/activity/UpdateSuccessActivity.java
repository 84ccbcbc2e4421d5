/*
 * Confirmation page shown after personal info is updated. Its single back text takes the user to
 * the center tab of the home screen instead of returning to the previous page.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.home.activity.HomeActivity;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;

/**
 * 个人信息修改成功页
 */
public class UpdateSuccessActivity extends XyBaseActivity {

    @ViewInject(id = R.id.tv_update_info_success_back)
    public TextView backText;

    /**
     * Unlike SettingsActivity.start there is no null check here, so the caller must pass a live
     * activity.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UpdateSuccessActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_success;
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.update_info_success_title);
    }

    @Override
    protected void initView() {
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the home screen's center tab rather than finishing, so the edit pages
                // behind this one are not simply returned to.
                HomeActivity.startCenterTab(activity);
            }
        });
    }

}
