/*
 * Builds static directory paths once, when the class first loads, from the context returned by
 * ExAppUtils.getContext() and from external storage, so that context must be usable before first
 * access; every path but DOWNLOAD_DIR ends with a separator.
 */
package com.eldavan.lib.base;

import android.os.Environment;

import com.eldavan.lib.base.utils.ExAppUtils;

import java.io.File;

public abstract class ExAppConfig {

    /**
     * cacheDir, imageCacheDir and httpCacheDir all point at the same cache directory.
     */
    public static String cacheDir = ExAppUtils.getContext().getCacheDir().getAbsolutePath() + File.separator;
    public static String imageCacheDir = ExAppUtils.getContext().getCacheDir().getAbsolutePath() + File.separator;
    public static String httpCacheDir = ExAppUtils.getContext().getCacheDir().getAbsolutePath() + File.separator;
    public static String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ExAppUtils.getContext().getPackageName() + File.separator;
    /**
     * filesDir and dataFilesDir are likewise the same path.
     */
    public static String filesDir = ExAppUtils.getContext().getFilesDir().getAbsolutePath() + File.separator;
    public static String dataFilesDir = ExAppUtils.getContext().getFilesDir().getAbsolutePath() + File.separator;

    /**
     * 下载目录(安装包)，不以分隔符结尾
     */
    public static String DOWNLOAD_DIR = appDir + "download";

    public static boolean enabled = true;
}
