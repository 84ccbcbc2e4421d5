/*
 * Binds the eight settings views to SettingsActivity fields by resource id through the ViewFinder
 * and clears them on unbind. These are the fields that SettingsActivity.initView and onResume use,
 * so bindView must run before them. Each cast has to match the widget type in activity_settings
 * for that id.
 */
package com.finance.lawyer.center.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class SettingsActivity_ViewBinder implements ViewBinder<SettingsActivity> {
    /**
     * Fills each field in the same order the fields are declared in SettingsActivity.
     */
    @Override
    public void bindView(final SettingsActivity target, Object source, ViewFinder finder) {
        target.notificationLayout = (LinearLayout)finder.findView(source, com.finance.lawyer.R.id.ll_settings_notification);
        target.modifyPasswordLayout = (LinearLayout)finder.findView(source, com.finance.lawyer.R.id.ll_settings_modify_password);
        target.helpLayout = (LinearLayout)finder.findView(source, com.finance.lawyer.R.id.ll_settings_help);
        target.opinionLayout = (LinearLayout)finder.findView(source, com.finance.lawyer.R.id.ll_settings_opinion);
        target.aboutLayout = (LinearLayout)finder.findView(source, com.finance.lawyer.R.id.ll_settings_about);
        target.versionLayout = (LinearLayout)finder.findView(source, com.finance.lawyer.R.id.ll_settings_version);
        target.versionCodeText = (TextView)finder.findView(source, com.finance.lawyer.R.id.tv_settings_version_code);
        target.loginText = (TextView)finder.findView(source, com.finance.lawyer.R.id.tv_settings_login);
    }

    @Override
    public void unBindView(SettingsActivity target) {
        target.notificationLayout = null;
        target.modifyPasswordLayout = null;
        target.helpLayout = null;
        target.opinionLayout = null;
        target.aboutLayout = null;
        target.versionLayout = null;
        target.versionCodeText = null;
        target.loginText = null;

    }
}
