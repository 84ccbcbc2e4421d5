/*
 * Base Application that prepares shared state before subclass setup. onCreate gives ExAppUtils the
 * context and installs AppCrashHandler as the default uncaught-exception handler, then calls
 * onInit; onTerminate calls onRelease before the framework teardown.
 */
package com.eldavan.lib.base;

import android.app.Application;
import android.content.res.Configuration;

import com.eldavan.lib.base.common.AppCrashHandler;
import com.eldavan.lib.base.utils.ExAppUtils;

import java.util.Locale;

/**
 * 基础Application
 */
public abstract class ExApplication extends Application {

    /**
     * ExAppUtils gets the context and the crash handler is installed before onInit, so onInit can
     * load ExAppConfig and use the utils.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ExAppUtils.init(this);
        // Replaces any default handler set earlier, for every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(new AppCrashHandler());
        onInit();
    }

    @Override
    public void onTerminate() {
        onRelease();
        super.onTerminate();
    }

    /**
     * 初始化
     */
    protected void onInit() {

    }

    /**
     * 释放
     */
    protected void onRelease() {

    }

    /**
     * 设置App的语言
     *
     * @param locale 语言
     */
    @SuppressWarnings("deprecation")
    public void setLocale(Locale locale) {
        // Changing the JVM default also changes formatting that reads Locale.getDefault, such as
        // ExDateUtils.formatDate.
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
