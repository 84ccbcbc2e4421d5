/*
 * Base for screens that slide up from the bottom. The content view slides in on creation and
 * slides out on back before the page closes, and the window transition is turned off both ways.
 */
package com.finance.lawyer.application.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.finance.lawyer.R;

/**
 *
 * 从底部弹出的页面基类
 */

public abstract class XyBaseBottomActivity extends XyBaseActivity {
    /**
     * 进入动画
     */
    private Animation enterAnimation;

    /**
     * 退出动画
     */
    private Animation exitAnimation;

    /**
     * 退出的标志
     */
    private boolean exiting;

    /**
     * 内容View,(以android.R.id.content为主)
     */
    private ViewGroup contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //初始化
        exiting = false;
        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);

        //处理内容区域
        contentView = findViewById(android.R.id.content);

        //执行进入动画
        contentView.startAnimation(enterAnimation);
        // A zero pair of transitions suppresses the window animation, so only the slide on the
        // content view is seen.
        overridePendingTransition(0, 0);

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onBackPressed() {
        exitWithAnimation();
    }

    /**
     * The exiting flag turns repeated back presses during the slide-out into no-ops. It is reset
     * only in onCreate.
     */
    public void exitWithAnimation() {
        if (!exiting) {
            exiting = true;
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the slide ends, the content is hidden and its animation cleared before
                    // closePage. The exit window transition is then suppressed as on entry.
                    if (contentView != null) {
                        contentView.setVisibility(View.GONE);
                        contentView.clearAnimation();
                    }
                    closePage();
                    overridePendingTransition(0, 0);
                }
            });
            contentView.startAnimation(exitAnimation);
        }
    }
}
