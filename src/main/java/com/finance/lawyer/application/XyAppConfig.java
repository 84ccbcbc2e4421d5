/*
 * Writes the debug flag straight into the static ExAppConfig.enabled field shared with the base
 * library.
 */
package com.finance.lawyer.application;

import com.eldavan.lib.base.ExAppConfig;

/**
 * App相关的配置管理
 */

public class XyAppConfig extends ExAppConfig {

    /**
     * 设置debug模式，包括是否开启打印日志
     *
     * @param debug
     */
    public static void setDebugMode(boolean debug) {
        ExAppConfig.enabled = debug;
    }

}
