/*
 * An invisible go-between page for login. It shows an empty View and launches LoginActivity for a
 * result as soon as its view is built. After a successful login it routes to the stored URL, or in
 * login-back mode does nothing more. It closes either way, so the caller's screen reappears.
 */
package com.finance.lawyer.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.finance.lawyer.account.activity.LoginActivity;
import com.finance.lawyer.application.AppRouter;
import com.finance.lawyer.application.base.XyBaseActivity;

import java.util.List;

/**
 * 用于fn web跳转登录，登录后重定向至url
 */
public class FakeActivity extends XyBaseActivity {

    private static final String ARG_PAGE_URL_KEY = "arg_page_url";
    private static final String ARG_LOGIN_BACK_KEY = "arg_login_back";
    /**
     * Request code matched in onActivityResult to recognise the login result.
     */
    private static final int REQUEST_LOGIN = 251;

    private String pageUrl;
    private boolean loginBack = false;

    /**
     * @param url    web url
     * @param params url params
     */
    public static void start(Activity activity, String url, List<AppRouter.ParamPair> params) {
        if (activity != null) {
            Intent intent = new Intent(activity, FakeActivity.class);
            // Parameters are merged into the URL before it is stored, so the routed URL already
            // carries them.
            url = AppRouter.buildUrl(url, params);
            intent.putExtra(ARG_PAGE_URL_KEY, url);
            activity.startActivity(intent);
        }
    }

    /**
     * 登录后返回原界面
     */
    public static void startLoginBack(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, FakeActivity.class);
            // Only the flag is set. pageUrl stays null in this mode and routing is skipped.
            intent.putExtra(ARG_LOGIN_BACK_KEY, true);
            activity.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        // No layout resource is used because createContentView supplies a blank View.
        return 0;
    }

    @Override
    protected View createContentView() {
        return new View(activity);
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        pageUrl = intent.getStringExtra(ARG_PAGE_URL_KEY);
        loginBack = intent.getBooleanExtra(ARG_LOGIN_BACK_KEY, false);
    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    @Override
    protected void initView() {
        // Login starts immediately from initView. There is no user interaction on this page.
        LoginActivity.startForResult(activity, REQUEST_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page closes for any login result, including a cancelled login. Routing happens only
        // on RESULT_OK without loginBack.
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_OK) {
                if (!loginBack) {
                    // 登录成功，跳转
                    AppRouter.route(activity, pageUrl);
                }
            }
            // 关闭起始界面
            closePage();
        }
    }
}
