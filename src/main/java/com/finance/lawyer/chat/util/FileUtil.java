/*
 * Resolves picked content to a file path and creates files for saved images. getFilePath returns
 * file URIs as they are. For content URIs it tries the media store's data column, and when that
 * gives no existing file it copies the content into the app cache. createFile makes a timestamped
 * file in the public pictures folder, which ImageMessage.save then fills.
 */
package com.finance.lawyer.chat.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.eldavan.lib.base.utils.ExFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天文件工具
 */
public class FileUtil {

    /**
     * 根据Uri取得文件路径，无法取得本地路径的内容复制到缓存目录
     *
     * @return 失败时返回null
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // Only the first row is read; a path that no longer exists on disk counts as
                // missing, so the copy below runs.
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    if (path != null && new File(path).exists()) {
                        return path;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // 没有本地路径时复制内容
            File file = new File(context.getCacheDir(), "chat_" + System.currentTimeMillis());
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                // A null stream from the resolver is treated as failure.
                if (in == null) {
                    return null;
                }
                com.eldavan.lib.im.utils.FileUtil.copyStreamToFile(in, file);
                return file.getPath();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                ExFileUtils.closeQuietly(in);
            }
        }
        // URIs with other schemes, and copies that threw IOException, end here.
        return null;
    }

    /**
     * 在公共图片目录下创建文件
     *
     * @return 创建失败返回null
     */
    public static File createFile(FileType type) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Names combine the prefix, local time down to milliseconds and the suffix; createNewFile
        // returns false if that name already exists, and the method then returns null.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date());
        File file = new File(dir, type.prefix + time + type.suffix);
        try {
            if (file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public enum FileType {
        IMG("IMG_", ".jpg");

        private String prefix;
        private String suffix;

        FileType(String prefix, String suffix) {
            this.prefix = prefix;
            this.suffix = suffix;
        }
    }
}
