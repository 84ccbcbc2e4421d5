/*
 * Builds and runs the update dialog: show inflates a custom layout, configures its buttons for one
 * of three modes and opens it, and the update buttons start download. The download reports
 * progress into the dialog, saves the APK bytes to a fixed file on a background thread, then
 * installApk checks the file is signed like the running app before handing it to the system
 * installer and finishing the activity. The view fields and currentButton are set in show and
 * reused by the download callbacks; download is reachable only from buttons wired in show.
 */
package com.finance.lawyer.application.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.XyAppConfig;
import com.finance.lawyer.application.bean.AppUpdateInfo;
import com.finance.lawyer.request.XyRequest;
import com.eldavan.lib.base.common.ExThread;
import com.eldavan.lib.base.definition.OperationTask;
import com.eldavan.lib.base.definition.TaskCallback;
import com.eldavan.lib.base.http.ResponseCallback;
import com.eldavan.lib.base.utils.ExAppUtils;
import com.eldavan.lib.base.utils.ExFileUtils;
import com.eldavan.lib.base.utils.ExToastUtils;
import com.eldavan.lib.dialog.MaterialDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UpdateDialogHelper {
    /**
     * Values match the mode chosen in AppVersionUpdate: LATEST only confirms, NORMAL offers cancel
     * or download, FORCE offers only download.
     */
    public static final int MODE_LATEST = 0;
    public static final int MODE_NORMAL = 1;
    public static final int MODE_FORCE = 2;

    /**
     * One fixed name inside DOWNLOAD_DIR, so each download overwrites the previous file and
     * installApk rebuilds the same path.
     */
    private static final String APK_FILE_NAME = "lawyer_xy_update.apk";

    private TextView tvMessage;
    private View tvConfirm;
    private View tvForceUpdate;
    private View llNormalUpdate;
    private View tvCancel;
    private View tvDownloadUpdate;
    private View llDownloadRoot;
    private ProgressBar progressBar;

    private Activity activity;
    private Dialog dialog;
    private AppUpdateInfo updateInfo;
    private int mode;
    /**
     * Highest percentage shown so far, reset to 0 when a download starts.
     */
    private int progress = 0;
    /**
     * The visible action view for the current mode; hidden while downloading and shown again on
     * failure.
     */
    private View currentButton;

    public UpdateDialogHelper(Activity activity, AppUpdateInfo updateInfo, int mode) {
        this.activity = activity;
        this.updateInfo = updateInfo;
        this.mode = mode;
    }

    public void show() {
        // Without update info nothing is inflated or shown.
        if (updateInfo == null) {
            return;
        }

        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_version_update, null);
        tvMessage = rootView.findViewById(R.id.tv_message);
        tvConfirm = rootView.findViewById(R.id.tv_confirm);
        tvForceUpdate = rootView.findViewById(R.id.tv_force_update);
        llNormalUpdate = rootView.findViewById(R.id.ll_normal_update_root);
        tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvDownloadUpdate = rootView.findViewById(R.id.tv_download_update);
        llDownloadRoot = rootView.findViewById(R.id.ll_download_root);
        progressBar = rootView.findViewById(R.id.app_upgrade_progressbar);

        switch (mode) {
            case MODE_LATEST:
                // The message embeds the installed version name; the other modes also add the
                // remote version.
                tvMessage.setText(activity.getResources().getString(R.string.settings_version_latest, ExAppUtils.getVersionName()));
                tvConfirm.setVisibility(View.VISIBLE);
                currentButton = tvConfirm;
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                tvForceUpdate.setVisibility(View.GONE);
                llNormalUpdate.setVisibility(View.GONE);
                break;
            case MODE_NORMAL:
                tvMessage.setText(activity.getResources().getString(R.string.settings_version_need_update, ExAppUtils.getVersionName(), updateInfo.version));
                llNormalUpdate.setVisibility(View.VISIBLE);
                currentButton = llNormalUpdate;
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                tvDownloadUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        download();
                    }
                });
                tvConfirm.setVisibility(View.GONE);
                tvForceUpdate.setVisibility(View.GONE);
                break;
            case MODE_FORCE:
                tvMessage.setText(activity.getResources().getString(R.string.settings_version_need_update, ExAppUtils.getVersionName(), updateInfo.version));
                tvForceUpdate.setVisibility(View.VISIBLE);
                currentButton = tvForceUpdate;
                tvForceUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        download();
                    }
                });
                tvConfirm.setVisibility(View.GONE);
                llNormalUpdate.setVisibility(View.GONE);
                break;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.customView(rootView, false).cancelable(true).autoDismiss(true).width(270).canceledOnTouchOutside(false);
        dialog = builder.build();
        // dialog is assigned here, before any click listener set in the switch can dismiss it.
        dialog.show();

    }

    /**
     * Requests updateInfo.url with progress reporting on; the response body arrives in onSuccess
     * as a byte array.
     */
    private void download() {
        XyRequest.Builder requestBuilder = new XyRequest.Builder(updateInfo.url);
        requestBuilder.setMode(0);
        requestBuilder.setProgressEnabled(true);
        // These callbacks switch the dialog from its buttons to the progress bar, and back again
        // if the download fails.
        requestBuilder.setCallback(new ResponseCallback() {
            @Override
            public void onStart(int requestCode) {
                if (currentButton != null) {
                    currentButton.setVisibility(View.GONE);
                }
                llDownloadRoot.setVisibility(View.VISIBLE);
                progress = 0;
                progressBar.setProgress(0);
            }

            @Override
            public void onSuccess(int requestCode, Object data) {
                // An empty body counts as a failure, so nothing is written or installed.
                if (data == null || ((byte[]) data).length <= 0) {
                    onDownloadFailed();
                    return;
                }
                // Writing the file runs on ExThread's worker; installation starts from the result
                // callback once the write returns.
                ExThread.getInstance().execute(new OperationTask() {
                    @Override
                    public Object doTask() {
                        ExFileUtils.saveBytesToFile((byte[]) data, XyAppConfig.DOWNLOAD_DIR, APK_FILE_NAME);
                        return null;
                    }
                }, new TaskCallback() {
                    @Override
                    public void onResult(Object data) {
                        installApk();
                    }
                });
            }

            @Override
            public void onFailure(int requestCode, int what, String errorMsg) {
                super.onFailure(requestCode, what, errorMsg);
                // Every failure path, here or in onSuccess and installApk, restores the buttons
                // through onDownloadFailed.
                onDownloadFailed();
            }

            @Override
            public void onProgress(long current, long total, boolean done) {
                super.onProgress(current, total, done);
                // Percent of bytes received, for example 512 of 2048 gives 25; the float cast
                // keeps long division from yielding 0 before completion.
                int p = (int) ((float) current / total * 100);
                // Only increases are drawn, so the bar never moves backwards.
                if (p > progress) {
                    progress = p;
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onFinish(int requestCode) {
                super.onFinish(requestCode);
            }
        });
        requestBuilder.build().executeDownload();
    }

    /**
     * Shows a failure toast and restores the mode's button so the user can retry.
     */
    private void onDownloadFailed() {
        ExToastUtils.show("下载失败");
        if (currentButton != null) {
            currentButton.setVisibility(View.VISIBLE);
        }
        llDownloadRoot.setVisibility(View.GONE);
    }

    private void installApk() {
        File file = new File(XyAppConfig.DOWNLOAD_DIR + "/" + APK_FILE_NAME);
        // An APK failing the signature check is deleted and treated as a failed download.
        if (!isSignedLikeCurrentApp(file)) {
            file.delete();
            onDownloadFailed();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type routes the file URI to the system package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // The calling activity closes once the installer is launched.
        activity.finish();
    }

    /**
     * Accepts the archive only if it parses, carries at least one signature, has the running app's
     * package name, and its signature set equals the installed one's; any exception yields false.
     */
    private boolean isSignedLikeCurrentApp(File file) {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !activity.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Sets make the comparison ignore order and duplicates, so certificates listed in a
            // different order still match.
            Set<Signature> expected = new HashSet<>(Arrays.asList(installed.signatures));
            Set<Signature> actual = new HashSet<>(Arrays.asList(archive.signatures));
            return expected.equals(actual);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
