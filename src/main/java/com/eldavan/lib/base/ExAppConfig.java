package com.eldavan.lib.base;

import com.eldavan.lib.base.utils.ExAppUtils;

import java.io.File;

public abstract class ExAppConfig {

    /**
     * Computed once when the class first loads, so ExAppUtils.getContext() must already return a
     * context; each path ends in a separator.
     */
    public static String cacheDir = ExAppUtils.getContext().getCacheDir().getAbsolutePath() + File.separator;
    public static String imageCacheDir = ExAppUtils.getContext().getCacheDir().getAbsolutePath() + File.separator;
    public static String httpCacheDir = ExAppUtils.getContext().getCacheDir().getAbsolutePath() + File.separator;
    public static String appDir;
    public static String filesDir = ExAppUtils.getContext().getFilesDir().getAbsolutePath() + File.separator;
    public static String dataFilesDir = ExAppUtils.getContext().getFilesDir().getAbsolutePath() + File.separator;

    public static boolean enabled = true;
}
