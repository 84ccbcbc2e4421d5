/*
 * Signs outgoing strings and checks incoming signatures with RSA keys read from AppEnvironment on
 * every call. Nothing is cached, so each call builds its own Signature and key object and the two
 * methods share no state. sign turns any failure into an IllegalStateException that the caller
 * must handle, while verify reports every failure as false, so a caller only needs to test the
 * boolean.
 */
package com.finance.lawyer.request;

import android.text.TextUtils;
import android.util.Base64;

import com.finance.lawyer.application.AppEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * <P>
 *  请求签名与响应验签
 * </P>
 * The request data is signed with AppEnvironment's private key and a reply's data is checked
 * against its sign with the public key: SHA256withRSA over the UTF-8 bytes, Base64 without wraps.
 */
public class SignUtils {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHM = "SHA256withRSA";

    /**
     * A null data string fails inside the try and comes out as the same IllegalStateException,
     * with the original exception kept as its cause.
     */
    public static String sign(String data) {
        try {
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(KeyFactory.getInstance(KEY_ALGORITHM)
                    .generatePrivate(new PKCS8EncodedKeySpec(AppEnvironment.getPrivateKey())));
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("sign failed", e);
        }
    }

    /**
     * A missing or malformed sign counts as not verified.
     */
    public static boolean verify(String sign, String data) {
        // These checks run before any key is built. Null data would otherwise fail in getBytes and
        // still come out as false.
        if (TextUtils.isEmpty(sign) || data == null) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initVerify(KeyFactory.getInstance(KEY_ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(AppEnvironment.getPublicKey())));
            // The bytes must match the signing side exactly, so text that looks equal but differs
            // in any character fails verification.
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.NO_WRAP));
        } catch (Exception e) {
            return false;
        }
    }
}
