package com.eldavan.lib.base.common;

import android.os.Environment;
import android.text.TextUtils;

import com.eldavan.lib.base.ExAppConfig;
import com.eldavan.lib.base.utils.ExDeviceUtils;
import com.eldavan.lib.base.utils.ExFileUtils;
import com.eldavan.lib.base.utils.ExSpUtils;

import java.util.UUID;

public class ExAppID {
    private static String appId;
    private static String fallbackId;

    private static final String INSTALLATION_KEY = "INSTALLATION";
    private static final String INSTALLATION_FILE_PATH = Environment.getExternalStorageDirectory() + "/" +
            INSTALLATION_KEY + ".ng";

    /**
     * Built once and cached; later calls return the cached value.
     */
    public static String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            return generateAppId();
        }
        return appId;
    }

    private static String generateAppId() {
        String deviceId = ExDeviceUtils.getAndroidId();
        // Short ids and this fixed value are not usable as a device id
        if (deviceId.length() <= 15 || deviceId.equals("9774d56d682e549c")) {
            appId = getFallbackId();
        } else {
            try {
                appId = deviceId + "-" +
                        deviceId.substring(4, 8) + "-" +
                        deviceId.substring(0, 4) + "-" +
                        deviceId.substring(12, 16) + "-" +
                        deviceId.substring(8, 12);
            } catch (Exception e) {
                // If the id cannot be split, the raw Android id is used as it is.
                e.printStackTrace();
                appId = deviceId;
            }
        }
        return appId;
    }

    private static String getFallbackId() {
        if (TextUtils.isEmpty(fallbackId)) {
            return loadOrCreateInstallationId();
        } else {
            return fallbackId;
        }
    }

    /**
     * Looks up the id in preferences first, then the file on external storage, and only then makes
     * a new UUID, so reinstalls can keep the file's id.
     */
    private synchronized static String loadOrCreateInstallationId() {
        String installationId = ExSpUtils.getString(INSTALLATION_KEY);
        if (TextUtils.isEmpty(installationId)) {
            // Without the app directory on the card, the new UUID is kept only in preferences.
            if (ExFileUtils.isSdcardFileExists(ExAppConfig.appDir)) {
                installationId = ExFileUtils.readFileIfExists(INSTALLATION_FILE_PATH);
                if (TextUtils.isEmpty(installationId)) {
                    installationId = UUID.randomUUID().toString();
                    ExFileUtils.writeStringToFile(INSTALLATION_FILE_PATH, installationId);
                }
                fallbackId = installationId;
                ExSpUtils.putString(INSTALLATION_KEY, installationId);
            } else {
                installationId = UUID.randomUUID().toString();
                fallbackId = installationId;
                ExSpUtils.putString(INSTALLATION_KEY, installationId);
            }
        } else {
            fallbackId = installationId;
        }
        return installationId;
    }
}
