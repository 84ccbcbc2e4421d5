package com.tencent.bugly.imsdk.proguard;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the IM SDK's bundled Bugly: helpers x uses.
 */
public final class y {

    /**
     * 异常堆栈文本
     */
    public static String b(Throwable th) {
        StringWriter writer = new StringWriter();
        th.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * The log file's content (when given) followed by the buffered log, as UTF-8 bytes.
     */
    public static byte[] a(File file, String buffer) {
        StringBuilder builder = new StringBuilder();
        if (file != null && file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                int n;
                while (read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0) {
                    read += n;
                }
                builder.append(new String(bytes, 0, read, StandardCharsets.UTF_8));
            } catch (Exception e) {
                return null;
            }
        }
        if (buffer != null) {
            builder.append(buffer);
        }
        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }
}
