package com.eldavan.lib.base.common;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.eldavan.lib.base.ExAppConfig;
import com.eldavan.lib.base.utils.ExAppUtils;
import com.eldavan.lib.base.utils.ExFileUtils;
import com.eldavan.lib.base.utils.ExLogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends a crash report to a per-second log file, then kills the process so it does not carry on
 * after an uncaught exception.
 */
@SuppressLint("DefaultLocale")
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written first because killProcess ends the process and nothing after it runs.
        saveCrashLog(thread, ex);
        ExLogUtils.e(Log.getStackTraceString(ex));
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @SuppressLint("DefaultLocale")
    private File saveCrashLog(Thread thread, Throwable ex) {
        File result = null;
        File logDir = new File(ExAppConfig.filesDir);
        if (logDir.exists()) {
            // Removes files older than 7 days (7 * 24 * 60 * 60 * 1000 = 604,800,000 ms).
            ExFileUtils.deleteFilesOlderThan(logDir, 7 * 24 * 60 * 60 * 1000L);
            // If what remains is still over 10 MB (10,485,760 bytes), the whole directory is
            // dropped and recreated by mkdirs below.
            if (ExFileUtils.getDirectorySize(logDir) > 10 * (1024 * 1024)) {
                ExFileUtils.deleteFileOrDirectory(logDir);
            }
        }
        logDir.mkdirs();
        File logFile = new File(logDir.getAbsolutePath() + File.separator + createLogFileName());
        PrintWriter writer = null;
        try {
            // Append mode: two crashes within the same second share one file, and the dashed line
            // below separates their entries.
            writer = new PrintWriter(new FileWriter(logFile, true));
            PackageInfo packageInfo = ExAppUtils.getPackageManager().getPackageInfo(ExAppUtils.getPackageName(), 0);
            writer.print(String.format("" +
                            "%s\r\n\r\nThread: %d" +
                            "\r\n\r\nMessage: %s" +
                            "\r\n\r\nManufacturer: %s\r\nModel: %s\r\nProduct: %s" +
                            "\r\n\r\nAndroid Version: %s\r\nAPI Level: %d\r\nHeap Size: %sMB" +
                            "\r\n\r\nVersion Code: %s\r\nVersion Name: %s" +
                            "\r\n\r\nStack Trace:\r\n\r\n%s",
                    new Date(), thread.getId(),
                    ex.getMessage(),
                    Build.MANUFACTURER, Build.MODEL, Build.PRODUCT,
                    Build.VERSION.RELEASE, Build.VERSION.SDK_INT, Runtime.getRuntime().maxMemory() / 1024 / 1024,
                    packageInfo.versionCode, packageInfo.versionName,
                    Log.getStackTraceString(ex)));
            writer.print("\n\n---------------------------------------------------------------------------\n\n");
            result = logFile;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ExFileUtils.closeQuietly(writer);
        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    private String createLogFileName() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        StringBuilder fileName = new StringBuilder();
        fileName.append(df.format(new Date()));
        fileName.append(".txt");
        return fileName.toString();
    }
}
