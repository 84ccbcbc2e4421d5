package com.finance.lawyer.application;

import android.text.TextUtils;
import android.util.Base64;

import com.eldavan.lib.base.security.MD5;
import com.eldavan.lib.base.utils.ExAppUtils;
import com.eldavan.lib.base.utils.ExSpUtils;
import com.eldavan.lib.base.utils.ExUtils;
import com.eldavan.ndk.SignC;

import java.io.InputStream;

import okio.Buffer;

public class AppEnvironment {

    private static class Holder{
        private static AppEnvironment instance = new AppEnvironment();
    }

    private AppEnvironment() {
        String savedEnvironment = ExSpUtils.getString(AppConstants.SP.KEY_CURRENT_ENVIRONMENT);
        if (!ExUtils.isEmpty(savedEnvironment) && !TextUtils.equals(currentEnvironment, ONLINE_NAME)) {
            currentEnvironment = savedEnvironment;
        } else {
            currentEnvironment = ONLINE_NAME;
        }
    }

    public static AppEnvironment getInstance() {
        return Holder.instance;
    }

    public static final String DEV_NAME                     = "Dev";
    public static final String ONLINE_NAME                  = "Online";

    public static final String GATEWAY_URL                  = "https://portal.example/gateway";
    public static final String UPLOAD_URL                   = "https://portal.example/upload";

    public static final String AGREEMENT_URL                = "https://portal.example/aggrement.html";
    public static final String SERVICE_URL                  = "https://portal.example/service.html";

    public static String currentEnvironment;

    private static String signature;
    private static byte[] privateKeyBytes;
    private static byte[] publicKeyBytes;

    private static InputStream[] certificateStreams;
    private static InputStream[] pinnedCertStreams;

    private static String getSignature() {
        if (TextUtils.isEmpty(signature)) {
            initSignature();
        }
        return signature;
    }

    public static void initSignature() {
        signature = MD5.encode(ExAppUtils.getAppSignature());
        if (TextUtils.isEmpty(signature)) {
            throw new RuntimeException("GET APP SIGNATURE FAILED");
        }
    }

    public static byte[] getPrivateKey() {
        if (ExUtils.isEmpty(privateKeyBytes)) {
            privateKeyBytes = Base64.decode(SignC.getPrivateKey(getSignature(), true), Base64.NO_WRAP);
        }
        return privateKeyBytes;
    }

    public static byte[] getPublicKey() {
        if (ExUtils.isEmpty(publicKeyBytes)) {
            publicKeyBytes = Base64.decode(SignC.getPublicKey(getSignature(), true), Base64.NO_WRAP);
        }
        return publicKeyBytes;
    }

    public static InputStream[] getCertificates() {
        if (ExUtils.isEmpty(certificateStreams)) {
            certificateStreams = new InputStream[2];
            certificateStreams[0] = new Buffer()
                    .writeUtf8("" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "")
                    .inputStream();
            certificateStreams[1] = new Buffer()
                    .writeUtf8("" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "")
                    .inputStream();

        }
        return certificateStreams;
    }

    public static InputStream[] getPinnedCertificates() {
        if (ExUtils.isEmpty(pinnedCertStreams)) {
            pinnedCertStreams = new InputStream[2];
            pinnedCertStreams[0] = null;
        }
        return pinnedCertStreams;
    }

    public static String getDefaultEnvironment() {
        return "";
    }
}
