/*
 * Copies a zipped emoji pack from the app's assets into private storage, unpacks it with zip4j
 * into a temporary folder and moves that folder into place under the pack's name. getEmojiDir
 * supplies the base folder, and extractAssetZip runs the steps in order: copyStreamToFile and
 * copyStream write the asset to disk, extractZip unpacks it, deleteRecursive clears old output and
 * renameSafely moves the temporary folder into place. Any exception is caught in extractAssetZip,
 * which removes the temporary folder and returns false.
 */
package com.eldavan.lib.im.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.lingala.zip4j.core.ZipFile;

public class FileUtil {
    public static final String EMOJI_DIR = "emoji";
    /**
     * Resolves "emoji" under the app's private files directory and creates it, with any missing
     * parents, on first use.
     */
    public static File getEmojiDir(Context context){
        File dir = new File(context.getFilesDir(), EMOJI_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean extractAssetZip(Context context, File emojiDir, String emojiFolderName) {
        File targetDir = new File(emojiDir, emojiFolderName);
        // The temporary folder name is the same for every pack, so two extractions into the same
        // emojiDir at once would share it.
        File tmpDir = new File(emojiDir, "android_tmp"); // 先解压到临时目录
        File zipFile = new File(emojiDir, emojiFolderName + ".zip");

        try {
            // 1. 先把zip复制到emojiDir
            InputStream is = context.getAssets().open(emojiFolderName + ".zip");
            copyStreamToFile(is, zipFile);
            is.close();

            // 2. 解压到临时目录
            extractZip(zipFile, tmpDir.getAbsolutePath());

            // 3. 删除zip
            zipFile.delete();

            // 4. 目标目录已存在则先删除
            if (targetDir.exists()) {
                // A non-empty old target has to be emptied here, because renameSafely can only
                // remove an empty directory.
                deleteRecursive(targetDir);
            }
            // The empty directory made here is deleted again by renameSafely before the rename;
            // File.delete succeeds on it only because it is empty.
            targetDir.mkdirs();

            // 5. 解压完成后把临时目录重命名为目标目录
            return renameSafely(tmpDir, targetDir);
        } catch (Exception e) {
            e.printStackTrace();
            // 防止异常时tmp残留
            if (tmpDir.exists()) deleteRecursive(tmpDir);
            return false;
        }
    }

    // 递归删除目录
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Stops at the first child that cannot be deleted and returns false, leaving
                    // the rest of the tree in place.
                    if (!deleteRecursive(child)) return false;
                }
            }
        }
        // Children go first because File.delete removes a directory only when it is empty.
        return fileOrDirectory.delete();
    }

    // 安全重命名目录
    public static boolean renameSafely(File tmpDir, File targetDir) {
        // Returns false when the source is null or missing, or when source and target are the same
        // path.
        if (tmpDir == null || !tmpDir.exists()) return false;
        if (targetDir == null || tmpDir.equals(targetDir)) return false;
        // 目标目录已存在则先删除
        if (targetDir.exists()) {
            // File.delete fails on a non-empty directory, so an existing target with contents
            // makes the rename fail here.
            if (!targetDir.delete()) return false;
        }
        return tmpDir.renameTo(targetDir);
    }

    // 解压ZIP到指定目录
    public static void extractZip(File zipFile, String destDir) throws Exception {
        ZipFile zf = new ZipFile(zipFile);
        // Entry names inside the archive are decoded as UTF-8 before they become file paths.
        zf.setFileNameCharset("utf-8");
        zf.extractAll(destDir);
    }

    // 把InputStream拷贝到文件
    public static void copyStreamToFile(InputStream in, File outFile) throws IOException {
        if (!outFile.exists()) {
            outFile.createNewFile();
        }
        // FileOutputStream truncates an existing file, so old contents are replaced, not appended
        // to.
        FileOutputStream out = new FileOutputStream(outFile);
        copyStream(in, out);
        out.close();
    }

    // 拷贝流
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // read returns -1 at end of stream, which ends the loop; neither stream is closed here, so
        // the caller owns both.
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
    }
}
