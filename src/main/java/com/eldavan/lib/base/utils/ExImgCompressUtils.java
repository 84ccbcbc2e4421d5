/*
 * Singleton that shrinks images toward a byte limit: it decodes a file with a sample size aimed at
 * 800×800 and re-encodes it as JPEG into an external-storage cache directory. If the result is
 * still too large, it decodes that output at half the bitmap's size and saves it once more. Cache
 * files are named by the MD5 of the source path plus its modification time, so an unchanged source
 * reuses its earlier output. init supplies the Context and the size limit and must run before
 * clearCacheAsync, which empties the cache directory on a background thread and removes matching
 * MediaStore image and thumbnail rows.
 */
package com.eldavan.lib.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.eldavan.lib.base.common.ExThread;
import com.eldavan.lib.base.security.MD5;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** 图片压缩相关的工具类 */
public class ExImgCompressUtils {
  public static final String TAG = ExImgCompressUtils.class.getName();

  private Context context;
  /**
   * Byte limit, 80 KB until init replaces it; saveBitmapToFile returns files shorter than this
   * unchanged.
   */
  private int maxFileSize = 80 * 1024;
  /**
   * The trailing '/' makes the LIKE prefix in clearCacheInternal match only entries inside this
   * directory; setCachePath replaces the whole value.
   */
  public String cachePath =
      Environment.getExternalStorageDirectory() + "/Temp_" + TAG + "/";

  private ExImgCompressUtils() {}

  /**
   * INSTANCE is created when the holder class is first loaded by getInstance, and class
   * initialisation runs only once.
   */
  private static class ImageLruHolder {
    private static ExImgCompressUtils INSTANCE = new ExImgCompressUtils();
  }

  public static ExImgCompressUtils getInstance() {
    return ImageLruHolder.INSTANCE;
  }

  /**
   * Must run before clearCacheAsync, which uses context; maxFileSize is in bytes.
   */
  public void init(Context context, int maxFileSize) {
    this.context = context;
    this.maxFileSize = maxFileSize;
  }

  public void setCachePath(String cachePath) {
    this.cachePath = cachePath;
  }

  // ************ 根据原来的文件压缩 ***********

  /** 根据路径压缩图片 */
  public File compressFile(String path) {
    // An empty path gives null, and an undecodable file also ends in null, because compressBitmap
    // returns null for a null bitmap.
    if (ExUtils.isEmpty(path)) {
      return null;
    } else {
      File orgFile = new File(path);
      return compressBitmap(decodeScaledBitmap(path), orgFile);
    }
  }

  /** 根据以前的文件压缩图片 */
  public File compressBitmap(Bitmap compressedBitmap, File orgFile) {
    if (compressedBitmap == null) return null;
    // Half the bitmap's size, so a file still over the limit is decoded smaller on the retry.
    return compressBitmapToSize(
        compressedBitmap,
        orgFile,
        compressedBitmap.getWidth() / 2f,
        compressedBitmap.getHeight() / 2f);
  }

  /**
   * 以前文件,包括宽和高的尺寸
   *
   * @param targetWidth 宽
   */
  public File compressBitmapToSize(
      Bitmap compressedBitmap, File orgFile, float targetWidth, float targetHeight) {
    // Save and compress the bitmap using JPEG
    File statusFile = saveBitmapToFile(compressedBitmap, orgFile, false);
    // Make sure the compressed image is less than the maximum file size
    if ((statusFile != null) && (statusFile.length() > maxFileSize)) {
      try {
        // Only one retry: the oversized output is decoded at the target size and saved again, and
        // that second result is returned even if it is still above the limit.
        Bitmap smallerBitmap =
            decodeScaledBitmapFromFile(statusFile, targetWidth, targetHeight);
        statusFile = saveBitmapToFile(smallerBitmap, statusFile, false);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return statusFile;
  }

  /** 将缓存存在文件 */
  public File saveBitmapToFile(Bitmap compressedBitmap, File putFile, boolean webpForApi14) {
    if (compressedBitmap == null) return null;
    if (putFile == null) return null;
    // 如果文件小于预期,直接放回
    if (putFile.length() < maxFileSize) return putFile;

    FileOutputStream fileOutputStream = null;
    File f = null;
    try {
      ensureCacheDirectory();
      // Keying on path plus lastModified gives an edited source a new cache name, while an
      // unchanged source hits the cached file below.
      String md5 = MD5.encode(putFile.getAbsolutePath() + putFile.lastModified());
      String fileName = putFile.getName();
      // A name without '.' gives the cache file no suffix.
      String suffix = fileName.lastIndexOf('.') < 0 ? "" : fileName.substring(fileName.lastIndexOf('.'));
      f = new File(cachePath, md5 + suffix);
      // 缓存存在，则直接返回缓存
      if (f.exists()) return f;

      // JPEG at quality 85 unless webpForApi14 asks for WebP at quality 90.
      fileOutputStream = new FileOutputStream(f);
      if (webpForApi14) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          compressedBitmap.compress(Bitmap.CompressFormat.WEBP, 90, fileOutputStream);
        }
      } else {
        compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
      }
      fileOutputStream.flush();
      ExLogUtils.e("test ====> compressBitmap f.length = " + f.length());
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      // A failed write returns null instead of the cache file.
      f = null;
    } catch (IOException e) {
      e.printStackTrace();
      f = null;
    } finally {
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return f;
  }
  // ************** decodeScaledBitmap *

  /** 安全模式的压缩图片 */
  public Bitmap decodeScaledBitmapSafely(String filePath, float targetWidth, float targetHeight) {
    Bitmap result = null;
    try {
      result = decodeScaledBitmapFromPath(filePath, targetWidth, targetHeight);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  /** 安全模式读取到800*800的路径中 */
  public Bitmap decodeScaledBitmap(String filePath) {
    return decodeScaledBitmapSafely(filePath, 800, 800);
  }

  /**
   * 以前的路径 ,宽和高
   *
   * @param targetWidth 宽
   */
  public Bitmap decodeScaledBitmapFromPath(String filePath, float targetWidth, float targetHeight)
      throws IOException {
    return decodeScaledBitmapFromFile(new File(filePath), targetWidth, targetHeight);
  }

  /** 从文件中压缩流出来 ,以前的文件 , 宽和高 */
  public Bitmap decodeScaledBitmapFromFile(File sourceFile, float targetWidth, float targetHeight)
      throws IOException {
    // First pass reads only the dimensions: with inJustDecodeBounds set, the decode returns no
    // bitmap but fills outWidth and outHeight.
    BufferedInputStream boundsStream = new BufferedInputStream(new FileInputStream(sourceFile));
    BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
    // Decode just the boundaries
    bmpOptions.inJustDecodeBounds = true;

    Bitmap bmpPic = BitmapFactory.decodeStream(boundsStream, null, bmpOptions);
    boundsStream.close();
    int sampleSize = 0;
    while (!(bmpOptions.outWidth >> sampleSize <= targetWidth)
        || !(bmpOptions.outHeight >> sampleSize <= targetHeight)) {
      sampleSize++;
    }
    // Decode with inSampleSize
    BufferedInputStream bitmapStream = new BufferedInputStream(new FileInputStream(sourceFile));
    float widthRatio = bmpOptions.outWidth / targetWidth;
    float heightRatio = bmpOptions.outHeight / targetHeight;
    int widthSample = (int) Math.ceil(widthRatio);
    int heightSample = (int) Math.ceil(heightRatio);
    // The larger rounded-up ratio wins: 3200×2400 against 800×800 gives 4 and 3, so the sample
    // size is 4; if either side already fits (its ratio rounds to 1), no sample size is set and
    // the image decodes at full size.
    if ((widthSample > 1) && (heightSample > 1)) {
      if (widthSample > heightSample) {
        bmpOptions.inSampleSize = widthSample;
      } else {
        bmpOptions.inSampleSize = heightSample;
      }
    }
    bmpOptions.inJustDecodeBounds = false;
    bmpPic = BitmapFactory.decodeStream(bitmapStream, null, bmpOptions);
    bitmapStream.close();
    return bmpPic;
  }

  // * *** 关于缓存部分 ****

  public void clearCacheAsync() {
    // Runs on the ExThread executor, so the file and content-resolver deletes stay off the
    // caller's thread.
    ExThread.getInstance()
        .execute(
            new Runnable() {
              @Override
              public void run() {
                clearCacheInternal();
              }
            });
  }

  private void ensureCacheDirectory() throws IOException {
    // Nothing is created while external storage is unmounted; the FileOutputStream in
    // saveBitmapToFile then fails and that method returns null.
    String state = Environment.getExternalStorageState();
    if (!state.equals(Environment.MEDIA_MOUNTED)) {
      return;
    }
    File f = new File(cachePath);
    if (!f.exists()) f.mkdirs();
    // A plain file sitting at the cache path is replaced by a directory.
    if (!f.isDirectory()) {
      f.delete();
      f.mkdirs();
    }
  }

  /** 清理缓存 */
  private void clearCacheInternal() {
    File cacheDir = new File(cachePath);
    clearChildren(cacheDir);

    // The trailing '%' turns LIKE into a prefix match on DATA, removing every image row under
    // cachePath; the thumbnail table is cleared the same way.
    context
        .getContentResolver()
        .delete(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Images.Media.DATA + "  LIKE ?",
            new String[] {cachePath + "%"});

    context
        .getContentResolver()
        .delete(
            MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
            MediaStore.Images.Media.DATA + "  LIKE ?",
            new String[] {cachePath + "%"});
  }

  /** 清理缓存文件 */
  private void clearChildren(File file) {
    // Keeps the cache directory itself and removes only what is inside it.
    if ((file == null) || !file.exists()) {
      return;
    }

    if (file.isFile()) {
      file.delete();
    } else if (file.isDirectory()) {
      File[] files = file.listFiles();
      if (files == null || files.length == 0) return;
      for (int i = 0; i < files.length; i++) {
        deleteRecursively(files[i]);
      }
    }
  }

  /** 递归删除文件或目录 */
  @SuppressWarnings("ResultOfMethodCallIgnored")
  private void deleteRecursively(File file) {
    if ((file == null) || !file.exists()) return;

    if (file.isFile()) {
      file.delete();
    } else if (file.isDirectory()) {
      // Children are removed before the directory, since File.delete cannot remove a non-empty
      // one.
      File[] files = file.listFiles();
      if (files == null || files.length == 0) {
        file.delete();
      } else {
        for (int i = 0; i < files.length; i++) {
          deleteRecursively(files[i]);
        }
        file.delete();
      }
    }
  }
}
