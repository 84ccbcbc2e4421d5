/*
 * Base screen that builds every page the same way. onCreate wraps the subclass's content in a
 * shared container that holds an ExNavigation bar and a progress bar, then calls the overridable
 * hooks in a fixed order, so subclasses only fill in steps. Listeners added through
 * addActionListener are registered with the ExMonitor singleton and kept in a list, so onDestroy
 * can unregister them along with the AnnotationBinder binding. setPageTrack runs on every resume;
 * the other hooks run once per creation.
 */
package com.eldavan.lib.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.eldavan.lib.base.annotation.AnnotationBinder;
import com.eldavan.lib.base.bean.ActionListener;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.common.ExMonitor;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.ArrayList;

/**
 * 基础Activity
 */
public abstract class ExActivity extends FragmentActivity {

    /**
     * 当前Activity，在创建内容之前赋值
     */
    protected Activity activity;

    /**
     * 顶部导航栏
     */
    protected ExNavigation navigation;

    /**
     * Set only when the container is built, so updateProgress needs restoreState to have returned
     * false.
     */
    private ProgressBar progressBar;

    /**
     * Created on the first addActionListener call and stays null for pages that add none.
     */
    private ArrayList<ActionListener> actionListeners;

    /**
     * Order: initParams, restoreState, container and content, view binding, initData(Bundle,
     * Intent), title bar, initNavigation, initView, initListeners, setEventTrack, initData(),
     * then loadData unless interceptFirstRequest returns true. When restoreState returns true all
     * setup after it is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned first so that initParams and every later hook can already use activity.
        activity = this;
        // Runs before super.onCreate, so a subclass can act before the framework's own setup.
        initParams(savedInstanceState);
        super.onCreate(savedInstanceState);
        // A true return skips the container, so navigation and progressBar stay null and no hook
        // after this one runs.
        if (!restoreState(savedInstanceState)) {
            // The container is inflated without a parent and becomes the whole window content.
            View root = getLayoutInflater().inflate(R.layout.ex_base_container, null);
            setContentView(root);
            navigation = new ExNavigation(root);
            progressBar = root.findViewById(R.id.ex_progress_bar);
            FrameLayout contentRoot = root.findViewById(R.id.ex_content_root);
            int contentLayoutId = getLayoutId();
            // Zero means the content is built in code by createContentView.
            View contentView;
            if (contentLayoutId == 0) {
                contentView = createContentView();
            } else {
                // Inflated against contentRoot for its layout params but not attached, so the
                // single addView below is the only attach.
                contentView = getLayoutInflater().inflate(contentLayoutId, contentRoot, false);
            }
            // Null when getLayoutId returns 0 and createContentView is not overridden; the content
            // root is then left empty.
            if (contentView != null) {
                contentRoot.addView(contentView);
            }
            // Binding runs before every hook below, so they can use bound fields.
            AnnotationBinder.bindActivity(this);

            // Runs after binding and before the title bar is shown or hidden, so data read from
            // the intent can steer isTitleHidden and initNavigation.
            initData(savedInstanceState, getIntent());
            if (isTitleHidden()) {
                navigation.hideNavigation();
            } else {
                navigation.showNavigation();
            }
            initNavigation(navigation);
            initView();
            initListeners();
            setEventTrack();
            initData();

            // A subclass that returns true must call loadData itself.
            if (!interceptFirstRequest()) {
                loadData();
            }
        }
    }

    @Override
    protected void onResume() {
        // Page tracking runs each time the page returns to the foreground, not only after
        // onCreate.
        super.onResume();
        setPageTrack();
    }

    /**
     * Releases the view binding and the listeners added with addActionListener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whichever path onCreate took.
        AnnotationBinder.unbind(this);
        // A listener added twice appears twice in the list and is unregistered twice.
        if (!ExUtils.isEmpty(actionListeners)) {
            for (ActionListener listener : actionListeners) {
                ExMonitor.getInstance().unregister(listener);
            }
        }
    }

    /**
     * 获取ContentView的layoutId，0表示使用{@link #createContentView()}
     *
     * @return layoutRes
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * getLayoutId为0时在代码中创建ContentView
     */
    protected View createContentView() {
        return null;
    }

    /**
     * 初始化参数，在super.onCreate之前执行
     *
     * @param savedInstanceState 保存的状态
     */
    protected void initParams(Bundle savedInstanceState) {

    }

    /**
     * 利用保存的状态进行页面的恢复
     *
     * @param savedInstanceState 保存的状态
     * @return true已恢复，跳过后面的初始化
     */
    protected boolean restoreState(Bundle savedInstanceState) {
        return false;
    }

    /**
     * 读取Intent等页面数据
     *
     * @param savedInstanceState 保存的状态
     * @param intent             启动的Intent
     */
    protected void initData(Bundle savedInstanceState, Intent intent) {

    }

    /**
     * 是否隐藏导航栏，默认显示
     */
    protected boolean isTitleHidden() {
        return false;
    }

    /**
     * 初始化导航栏
     *
     * @param navigation 导航栏
     */
    protected void initNavigation(ExNavigation navigation) {

    }

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 设置监听
     */
    protected void initListeners() {

    }

    /**
     * 初始化数据，在View初始化之后
     */
    protected void initData() {

    }

    /**
     * 是否拦截第一个请求
     *
     * @return true时不自动执行{@link #loadData()}
     */
    protected boolean interceptFirstRequest() {
        return false;
    }

    /**
     * 加载数据
     */
    protected void loadData() {

    }

    /**
     * 页面埋点，每次显示页面时执行
     */
    protected void setPageTrack() {

    }

    /**
     * 页面事件埋点，在设置监听之后执行
     */
    protected void setEventTrack() {

    }

    /**
     * 关闭页面
     */
    protected void closePage() {
        finish();
    }

    /**
     * 添加事件监听，页面销毁时移除
     *
     * @param listener 监听器
     */
    protected void addActionListener(ActionListener listener) {
        // The list is created lazily, so pages without listeners allocate nothing.
        if (actionListeners == null) {
            actionListeners = new ArrayList<>();
        }
        actionListeners.add(listener);
        // Registration takes effect at once, and the matching unregister happens only in
        // onDestroy, so the listener stays live until the page is destroyed.
        ExMonitor.getInstance().register(listener);
    }

    /**
     * 更新进度条，100及以上时隐藏
     *
     * @param progress 进度值
     */
    protected void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // Example: 40 shows the bar at 40, while 100 or 120 hides it; negative values keep it
        // visible.
        progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }
}
