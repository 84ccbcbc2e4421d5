/*
 * Shows three onboarding pages in a ViewPager, with an indicator and a skip button. Both the skip
 * button and a countdown lead to the home workstation tab. The countdown runs only while page
 * index 2 is selected: onPageSelected starts it with 3000 ms, and the pause and restart hooks stop
 * it or call start() again while on that page. Each second it rewrites the skip text, and at zero
 * it calls goHome. The activity also sets the launched flag that WelcomeActivity checks, and loads
 * the config if AppAdminUser has none yet.
 */
package com.finance.lawyer.welcome.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.common.bean.ConfigInfo;
import com.finance.lawyer.common.model.ConfigModel;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.request.BaseModel;
import com.finance.lawyer.welcome.adapter.GuideAdapter;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExSpUtils;
import com.eldavan.lib.base.utils.ExTimerUtils;
import com.eldavan.lib.base.utils.ExViewUtils;
import com.eldavan.lib.base.utils.TimeTask;
import com.eldavan.lib.widget.carousel.IndicatorView;

import java.util.List;
import java.util.Observable;

public class GuideActivity extends XyBaseActivity {

    @ViewInject(R.id.vp_page)
    public ViewPager viewPager;
    @ViewInject(R.id.iv_indicator)
    public IndicatorView indicatorView;
    @ViewInject(R.id.tv_skip)
    public TextView skipText;

    private ConfigModel configModel;

    /**
     * Holds the index of the last selected page. It starts at 0 and is written only by
     * onPageSelected.
     */
    private int currentPage;

    // 定时跳转首页
    private TimeTask countdownTask;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GuideActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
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
        indicatorView.setup(R.drawable.shap_circle_4e86ea,
                R.drawable.shap_circle_edf3ff, 0, 3, ExConvertUtils.dpToPx(4.0F));
        // The indicator sits below the guide image, whose height is derived from the screen width.
        // For example, with a width of 1080 px and 3 px per dp: (1080 - 144) × 1.32 = 1235.52,
        // which truncates to 1235. Adding 390 px for 130 dp gives a topMargin of 1625.
        int imageHeight = (int) ((ExViewUtils.getScreenWidth() - ExConvertUtils.dpToPx(48.0F)) * 1.32F);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        params.topMargin = imageHeight + ExConvertUtils.dpToPx(130.0F);
        indicatorView.setLayoutParams(params);
        GuideAdapter adapter = new GuideAdapter(activity);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive in the pager.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(pageChangeListener);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        // The drawable array and the two string arrays are passed side by side, one entry per
        // page, so they must have the same length.
        adapter.setGuideData(new int[]{
                        R.drawable.guide1, R.drawable.guide2, R.drawable.guide3},
                getResources().getStringArray(R.array.guide_title),
                getResources().getStringArray(R.array.guide_tip)
        );

        // The timer is created with 3000 ms and stopped at once, because the countdown may only
        // run once the last page is selected.
        countdownTask = ExTimerUtils.getInstance().createTask("guide", 3000L);
        countdownTask.setListener(new TimeTask.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onSecond(int second) {
                updateSkipText(second);
                // At zero or below, the countdown ends the guide the same way the skip button
                // does.
                if (second <= 0) {
                    goHome();
                }
            }
        });
        // 倒计时只在最后一页进行
        countdownTask.stop();
        // The flag is written as soon as the guide is built, so WelcomeActivity's routeNext skips
        // the guide on later launches unless the version code grows.
        ExSpUtils.putBoolean("app_sp_has_launched", true);
    }

    @Override
    protected void initData() {
        super.initData();
        // The config request is skipped when AppAdminUser already holds a loaded config, for
        // example one stored by WelcomeActivity.
        if (!AppAdminUser.getInstance().isConfigLoaded()) {
            configModel.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown is paused only while on the last page, since on other pages it is already
        // stopped.
        if (currentPage == 2) {
            countdownTask.stop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when the activity comes back from the stopped state.
        if (currentPage == 2) {
            countdownTask.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After dispose the field is null, so the pause and restart hooks must not run after
        // destruction.
        countdownTask.dispose();
        countdownTask = null;
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        if (configModel == o) {
            BaseModel.UpdateInfo info = (BaseModel.UpdateInfo) arg;
            // A failed or empty config response is ignored, and the guide carries on normally.
            if (info.success && info.data != null) {
                ConfigInfo configInfo = (ConfigInfo) info.data;
                AppAdminUser.getInstance().setConfigInfo(configInfo);
            }
        }
    }

    private void updateSkipText(int time) {
        skipText.setText(getString(R.string.skip_time, time));
    }

    private ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                    indicatorView.setCurrentIndex(position);
                    // Arriving on the last page resets the text to 3 and the remaining time to
                    // 3000 ms before starting, so each visit counts from three. Leaving that page
                    // restores the plain skip text and stops the timer.
                    if (position == 2) {
                        updateSkipText(3);
                        countdownTask.updateRemaining(3000L);
                        countdownTask.start();
                    } else {
                        skipText.setText(R.string.skip);
                        countdownTask.stop();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };

    private void goHome() {
        // finish() removes the guide from the back stack, so Back from home does not return to it.
        HomeActivity.startWorkstationTab(activity);
        finish();
    }
}
