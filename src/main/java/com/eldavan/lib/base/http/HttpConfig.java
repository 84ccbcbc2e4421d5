/*
 * Mutable settings for the HTTP layer, read as public fields with defaults already set; every
 * duration is in seconds.
 */
package com.eldavan.lib.base.http;

import java.io.InputStream;

/**
 * 网络框架配置，时间单位均为秒
 */
public class HttpConfig {
    /**
     * 超时设置
     */
    public long connectTimeout = 15;
    public long readTimeout = 15;
    public long writeTimeout = 15;

    /**
     * 连接池设置，keepAliveDuration必须大于0
     */
    public int maxIdleConnections = 5;
    /**
     * 300 seconds, that is five minutes.
     */
    public long keepAliveDuration = 5 * 60;

    /**
     * 证书设置
     */
    public InputStream[] certificates;
    public InputStream[] bksFiles;
    public String password;

    /**
     * 是否打印日志
     */
    public boolean logEnabled;

    /**
     * 是否使用已配置的共享实例
     */
    public boolean useConfigured;

    /**
     * 重试与重定向
     */
    public int retryCount;
    public long retryDelay;
    /**
     * Redirects are followed unless this is set to false; retryCount and retryDelay both default
     * to 0.
     */
    public boolean followRedirects = true;

    public String defaultEnvironment;
}
