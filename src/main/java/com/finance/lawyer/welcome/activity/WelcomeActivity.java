/*
 * Shows the splash screen. The logo fades in while the config request runs, and after 2000 ms the
 * activity routes to the guide or the home screen. Routing does not wait for the config answer;
 * update() only stores a successful result in AppAdminUser. routeNext shows the guide if the
 * launched flag is unset or the parsed version code has grown, otherwise it opens the home
 * workstation tab. It finishes the splash in both cases.
 */
package com.finance.lawyer.welcome.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.application.update.AppVersionUpdate;
import com.finance.lawyer.common.bean.ConfigInfo;
import com.finance.lawyer.common.model.ConfigModel;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.common.ExHandler;
import com.eldavan.lib.base.utils.ExAppUtils;
import com.eldavan.lib.base.utils.ExSpUtils;

import java.util.List;
import java.util.Observable;

public class WelcomeActivity extends XyBaseActivity {

    @ViewInject(R.id.iv_logo)
    public ImageView logoView;

    private ConfigModel configModel;

    private Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            routeNext();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        super.initData(savedInstanceState, intent);
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        configModel = new ConfigModel();
        models.add(configModel);
    }

    @Override
    protected void initNavigation(ExNavigation navBar) {
        super.initNavigation(navBar);
        navBar.hideNavigation();
    }

    @Override
    protected void initView() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(logoView,
                "alpha", 0.0f, 1.0f);
        animator.setDuration(700);
        animator.setInterpolator(new AccelerateInterpolator());
        // The logo alpha goes from 0 to 1 over 700 ms, accelerating, which ends well before the
        // 2000 ms routing delay.
        animator.start();
    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    @Override
    protected void initData() {
        // The delay is posted before the request, so routing happens after 2000 ms whether or not
        // the config has arrived.
        ExHandler.postDelayed(launchRunnable, 2000);
        configModel.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback keeps routeNext from starting a new screen after this activity is
        // destroyed.
        ExHandler.removeCallbacks(launchRunnable);
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        if (configModel == o) {
            BaseModel.UpdateInfo info = (BaseModel.UpdateInfo) arg;
            if (info.success && info.data != null) {
                ConfigInfo configInfo = (ConfigInfo) info.data;
                AppAdminUser.getInstance().setConfigInfo(configInfo);
            }
        }
    }

    private void routeNext() {
        boolean isLaunched = ExSpUtils.getBoolean("app_sp_has_launched");
        String curVersionName = ExAppUtils.getVersionName();
        String oldVersionName = ExSpUtils.getString("app_sp_version");
        int curVersionCode = AppVersionUpdate.parseVersionCode(curVersionName);
        int oldVersionCode = AppVersionUpdate.parseVersionCode(oldVersionName);
        // show the guide on first launch or after an upgrade
        if (curVersionCode > oldVersionCode || !isLaunched) {
            // The current version name is saved before the guide starts, so the next launch with
            // the same version goes straight home once the guide has set the launched flag.
            ExSpUtils.putString("app_sp_version", curVersionName);
            GuideActivity.start(activity);
        } else {
            HomeActivity.startWorkstationTab(activity);
        }
        // The splash finishes on both paths, so it never stays on the back stack.
        finish();
    }
}
