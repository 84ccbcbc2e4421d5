/*
 * Base fragment that wraps subclass content in a shared container holding a navigation bar, a
 * progress bar and a content frame. onCreateView calls initParams, then isViewReused. Unless reuse
 * is reported, it inflates the container and takes content from getLayoutId or createContentView.
 * It then binds annotations and calls initData, initNavigation, initView and, when isLazy is
 * false, loadData. Receivers and action listeners registered through the helper methods are
 * recorded in lists and released in onDestroy. setProgress animates the bar toward a value and, at
 * 100 or more, fades the bar out and hides it.
 */
package com.eldavan.lib.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.eldavan.lib.base.annotation.AnnotationBinder;
import com.eldavan.lib.base.bean.ActionListener;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.common.ExMonitor;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.ArrayList;

/**
 * 基础Fragment
 */
public abstract class ExFragment extends Fragment {

    /**
     * Start value for animateProgressTo. setProgress refreshes it from the bar before each
     * animation, so a new animation begins where the bar stands even if an earlier one is still
     * running.
     */
    private int progress = 0;
    /**
     * True from the moment a value of 100 or more starts the fade until the fade ends. While it is
     * true, such values take the animate branch instead of starting a second fade.
     */
    private boolean progressCompleting = false;

    /**
     * Subclass content, taken from getLayoutId or createContentView; it is null when
     * createContentView returns null.
     */
    protected View contentView;
    /**
     * The view onCreateView built last, returned again when isViewReused returns true.
     */
    private View rootView;

    /**
     * Receivers registered through the local broadcast manager, kept so onDestroy can unregister
     * them.
     */
    private ArrayList<BroadcastReceiver> localReceivers;
    /**
     * Receivers registered on the context by registerReceiver, unregistered in onDestroy.
     */
    private ArrayList<BroadcastReceiver> registeredReceivers;
    /**
     * Created on the first registerLocalReceiver. unregisterLocalReceivers only dereferences it
     * when localReceivers has entries, which can only happen after it was set.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Listeners registered with the ExMonitor singleton by addActionListener, unregistered in
     * onDestroy.
     */
    private ArrayList<ActionListener> actionListeners;

    /**
     * Built anew at each container inflation and hidden before initNavigation receives it.
     */
    private ExNavigation navigation;
    protected ProgressBar progressBar;

    protected Fragment hostFragment;

    /**
     * Captured in onCreateView, so it and getHostActivity are null until the first view creation.
     */
    protected Activity activity;

    /**
     * Order matters: initParams sees savedInstanceState before isViewReused decides. When
     * isViewReused returns true, this returns the view built before and skips all setup below.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Starts as the earlier view. On the first call rootView is still null, so a subclass that
        // reports reuse then gets null back.
        View root = rootView;
        hostFragment = this;
        activity = getActivity();
        initParams(savedInstanceState);
        // The result is discarded; the container inflated below is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        if (!isViewReused(savedInstanceState)) {
            // A null parent means the root's layout params are not resolved against container.
            root = inflater.inflate(R.layout.ex_base_container, null);
            rootView = root;
            navigation = new ExNavigation(root);
            navigation.hideNavigation();
            progressBar = root.findViewById(R.id.ex_progress_bar);
            FrameLayout contentRoot = root.findViewById(R.id.ex_content_root);
            int contentLayoutId = getLayoutId();
            // Zero marks a subclass with no layout resource, which builds its content in code
            // instead.
            if (contentLayoutId == 0) {
                contentView = createContentView();
            } else {
                // contentRoot supplies FrameLayout layout params, but attachToRoot is false, so
                // the view is attached only by the addView below.
                contentView = inflater.inflate(contentLayoutId, contentRoot, false);
            }
            if (contentView != null) {
                contentRoot.addView(contentView);
            }
            // Binding runs before every init hook, on the same contentView they receive, even when
            // that is null.
            AnnotationBinder.bindFragment(this, contentView);

            initData(getArguments());
            initNavigation(navigation);
            initView(this.contentView);

            // Lazy subclasses must call loadData themselves.
            if (!isLazy()) {
                loadData();
            }
        }
        return root;
    }

    /**
     * 宿主Activity
     */
    public Activity getHostActivity() {
        return activity;
    }

    protected View createContentView() {
        return null;
    }

    protected void initNavigation(ExNavigation navigation) {

    }

    @Override
    public void onDestroy() {
        // Receivers and listeners are released here rather than when the view goes, so they stay
        // registered across a view rebuilt on the same instance.
        super.onDestroy();
        unregisterLocalReceivers();
        unregisterReceivers();
        if (!ExUtils.isEmpty(actionListeners)) {
            for (ActionListener listener : actionListeners) {
                ExMonitor.getInstance().unregister(listener);
            }
        }
        AnnotationBinder.unbind(this);
    }

    protected void unregisterLocalReceivers() {
        if (!ExUtils.isEmpty(localReceivers)) {
            for (BroadcastReceiver receiver : localReceivers) {
                localBroadcastManager.unregisterReceiver(receiver);
            }
        }
    }

    protected void unregisterReceivers() {
        Context context = getContext();
        // When getContext() returns null here, nothing is unregistered.
        if (context != null && !ExUtils.isEmpty(registeredReceivers)) {
            for (BroadcastReceiver receiver : registeredReceivers) {
                context.unregisterReceiver(receiver);
            }
        }
    }

    /**
     * 注册本地广播
     *
     * @param receiver 接收器
     * @param filter   过滤器
     */
    protected void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // When getContext() is null, the receiver is neither registered nor recorded.
        if (getContext() != null) {
            if (localBroadcastManager == null) {
                localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            }
            localBroadcastManager.registerReceiver(receiver, filter);
            if (localReceivers == null) {
                localReceivers = new ArrayList<>();
            }
            localReceivers.add(receiver);
        }
    }

    /**
     * 注册全局广播
     *
     * @param receiver 接收器
     * @param filter   过滤器
     */
    protected void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Context context = getContext();
        if (context != null) {
            context.registerReceiver(receiver, filter);
            if (registeredReceivers == null) {
                registeredReceivers = new ArrayList<>();
            }
            registeredReceivers.add(receiver);
        }
    }

    /**
     * 发送本地广播
     *
     * @param intent 数据
     */
    protected void sendLocalBroadcast(Intent intent) {
        // Gets the manager from getContext() on each call instead of using the
        // localBroadcastManager field.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * 发送广播
     *
     * @param intent 数据
     */
    protected void sendBroadcast(Intent intent) {
        Context context = getContext();
        if (null != context) {
            context.sendBroadcast(intent);
        }
    }

    /**
     * 添加事件监听
     *
     * @param listener 监听器
     */
    protected void addActionListener(ActionListener listener) {
        if (actionListeners == null) {
            actionListeners = new ArrayList<>();
        }
        // Every add is recorded, duplicates included, so onDestroy() unregisters each one.
        actionListeners.add(listener);
        ExMonitor.getInstance().register(listener);
    }


    /**
     * 设置进度
     *
     * @param progress 进度值
     */
    public void setProgress(int progress) {
        // Example: with the bar at 40, setProgress(70) animates 40 to 70 over 300 ms. Reading the
        // bar first lets a call made mid-animation continue from the current frame.
        this.progress = progressBar.getProgress();
        // With no fade running, a value of 100 or more is applied at once and then faded. The bar
        // clamps to its max, so with max 100 the fade starts from 100.
        if (progress >= 100 && !progressCompleting) {
            progressCompleting = true;
            progressBar.setProgress(progress);
            fadeOutProgress(progressBar.getProgress());
        } else {
            animateProgressTo(progress);
        }
    }

    private void animateProgressTo(int progress) {
        // Animates the "progress" property, so the bar's setProgress is called on every frame.
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", this.progress, progress);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private void fadeOutProgress(final int originProgress) {
        // Alpha goes from 1 to 0 over 1500 ms while the update listener pushes progress toward
        // 100.
        ObjectAnimator animator = ObjectAnimator.ofFloat(progressBar, "alpha", 1, 0);
        animator.setDuration(1500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Example: origin 80 and fraction 0.5 give 80 + 20 × 0.5 = 90; the int cast
                // truncates.
                int delta = 100 - originProgress;
                progressBar.setProgress((int) (originProgress + delta * fraction));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ends exactly at 100, hides the bar, restores its alpha for the next showProgress
                // and clears the flag so a later value of 100 or more can fade again.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                progressBar.setAlpha(1);
                progressCompleting = false;
            }
        });
        animator.start();
    }

    /**
     * Needed again after each fade, because the fade leaves the bar GONE.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 获取ContentView的layoutId
     *
     * @return layoutRes
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 初始化参数
     *
     * @param savedInstanceState
     */
    protected abstract void initParams(Bundle savedInstanceState);

    /**
     * 初始化View
     *
     * @param contentView content view
     */
    protected abstract void initView(View contentView);

    /**
     * 是否重用原有视图
     *
     * @param savedInstanceState 数据
     * @return true重用
     */
    protected abstract boolean isViewReused(Bundle savedInstanceState);

    /**
     * 初始化数据，具体加载操作在{@link #loadData()}中
     */
    protected abstract void initData(Bundle arguments);

    /**
     * 是否懒加载数据
     *
     * @return true懒加载，即为手动重写了{@link #loadData()}，并在合适的时机执行加载
     */
    protected abstract boolean isLazy();

    /**
     * 加载数据
     */
    protected abstract void loadData();

}
