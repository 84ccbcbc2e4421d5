package com.eldavan.ndk;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the native key holder (JNI library com.eldavan.ndk). It hands out the Base64 keys
 * of the test RSA pair kept in stubs/keys (private.key: PKCS#8, public.key: X.509); the backend
 * stand-in signs with the same pair.
 */
public class SignC {

    public static String getPrivateKey(String appSignature, boolean encoded) {
        return read("private.key");
    }

    public static String getPublicKey(String appSignature, boolean encoded) {
        return read("public.key");
    }

    private static String read(String name) {
        try {
            return new String(Files.readAllBytes(Paths.get("stubs/keys", name)),
                    StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new IllegalStateException("test key missing: " + name, e);
        }
    }
}
