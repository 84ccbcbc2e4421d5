package com.tencent.imsdk;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Tencent IM SDK (TIM): one served size of an uploaded image. Every size is the
 * uploaded file itself; getImage copies it to the given path.
 */
public class TIMImage {
    private TIMImageType type;
    private String uuid;
    private File file;
    private long width;
    private long height;

    TIMImage(TIMImageType type, String uuid, File file) {
        this.type = type;
        this.uuid = uuid;
        this.file = file;
        // Every type gets the uploaded file's own width and height in this stub, whereas the real
        // service serves the thumb and large sizes scaled down.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        width = Math.max(options.outWidth, 0);
        height = Math.max(options.outHeight, 0);
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        // A local file URI is returned here, unlike the real SDK, which returns a download address
        // on the IM server.
        return file.toURI().toString();
    }

    public long getSize() {
        return file.length();
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    /**
     * 下载图片到path，回调在主线程
     */
    public void getImage(final String path, final TIMCallBack callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(path)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String finalError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (finalError == null) {
                            callBack.onSuccess();
                        } else {
                            callBack.onError(6004, finalError);
                        }
                    }
                });
            }
        }).start();
    }
}
