/*
 * Fetches the latest release info through AppUpdateModel and decides whether to show
 * UpdateDialogHelper and in which mode. checkUpdate creates a fresh model, subscribes this object
 * as its Observer and triggers refresh; update then handles the reply and unsubscribes. A manual
 * check shows a dialog for any successful reply, including a latest-version notice, while an
 * automatic check stays silent unless the remote version is newer.
 */
package com.finance.lawyer.application.update;

import android.app.Activity;

import com.finance.lawyer.application.bean.AppUpdateInfo;
import com.finance.lawyer.application.model.AppUpdateModel;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.base.utils.ExAppUtils;

import java.util.Observable;
import java.util.Observer;

public class AppVersionUpdate implements Observer {
    private AppUpdateModel updateModel;
    private Activity activity;
    private boolean manualCheck;

    public AppVersionUpdate(Activity activity, boolean manualCheck) {
        this.activity = activity;
        this.manualCheck = manualCheck;
    }

    public void checkUpdate() {
        updateModel = new AppUpdateModel();
        updateModel.addObserver(this);
        updateModel.refresh();
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Ignores notifications from any other Observable; the observer is removed after the first
        // reply from its own model, whether it succeeded or not.
        if (updateModel == observable) {
            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) arg;
            if (updateInfo.success && updateInfo.data != null) {
                AppUpdateInfo info = (AppUpdateInfo) updateInfo.data;
                boolean hasNewVersion = isNewerThanCurrent(info.version);

                int mode = UpdateDialogHelper.MODE_NORMAL;
                if (manualCheck) {
                    if (hasNewVersion) {
                        // Force mode is chosen only when a newer version exists and the server
                        // marks it forced.
                        if (info.isForce()) {
                            mode = UpdateDialogHelper.MODE_FORCE;
                        } else {
                            mode = UpdateDialogHelper.MODE_NORMAL;
                        }
                    } else {
                        mode = UpdateDialogHelper.MODE_LATEST;
                    }
                    new UpdateDialogHelper(activity, info, mode).show();
                } else if (hasNewVersion) {
                    if (info.isForce()) {
                        mode = UpdateDialogHelper.MODE_FORCE;
                    } else {
                        mode = UpdateDialogHelper.MODE_NORMAL;
                    }
                    new UpdateDialogHelper(activity, info, mode).show();
                }
            }
            updateModel.deleteObserver(this);
        }
    }

    public static boolean isNewerThanCurrent(String newerVersion) {
        String current = ExAppUtils.getVersionName();
        // Compares packed codes, so "1.10.0" (1010000) beats "1.9.5" (1009005) even though it
        // sorts lower as text.
        return parseVersionCode(newerVersion) > parseVersionCode(current);
    }

    /**
     * Packs "major.minor.patch" as major*1000000 + minor*1000 + patch; for example, "2.10.3" gives
     * 2010003.
     * Any parse failure, such as fewer than three parts or a non-number, returns 0. A remote
     * version that cannot be parsed therefore never counts as newer.
     */
    public static int parseVersionCode(String versionName) {
        int code = 0;
        try {
            String[] parts = versionName.split("\\.");
            code = Integer.parseInt(parts[0]) * 1000000 + Integer.parseInt(parts[1]) * 1000 + Integer.parseInt(parts[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }
}
