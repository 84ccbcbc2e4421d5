/*
 * Static helpers for Android file work: measuring free and total storage with StatFs, copying and
 * writing bytes or text, reading files, assets and app-private files into strings, summing file
 * and directory sizes, formatting byte counts, and deleting files by path or by age. The storage
 * queries share getAvailableBytes and getTotalBytes, and the external-storage versions return 0
 * unless the state is MEDIA_MOUNTED. Size reporting flows from getFileSize and the recursive
 * getDirectorySize into formatFileSize or formatSizeInUnit. Most methods catch their exceptions,
 * print the stack trace and return null, false or 0 instead of throwing. Methods that need a
 * Context take it from ExAppUtils.getContext().
 */
package com.eldavan.lib.base.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/** 文件工具类 */
public class ExFileUtils {
  public static final String ENCODING_UTF8 = "UTF-8";

  /**
   * Symbols with '.' as the decimal separator, so the "#.00" text built by formatFileSize and
   * formatSizeInUnit can be parsed back by Double.valueOf.
   */
  public static DecimalFormatSymbols CHINA_SYMBOLS;

  /**
   * Unit codes read by formatSizeInUnit; since they are private, callers elsewhere pass the plain
   * numbers 1 to 4.
   */
  private static final int UNIT_B = 1;
  private static final int UNIT_KB = 2;
  private static final int UNIT_MB = 3;
  private static final int UNIT_GB = 4;

  static {
    CHINA_SYMBOLS = new DecimalFormatSymbols(Locale.CHINA);
  }

  /**
   * Throws even when reached through reflection; every member of the class is static.
   */
  private ExFileUtils() {
    throw new UnsupportedOperationException("You shouldn't instantiate this!!!");
  }

  private static Context getAppContext() {
    return ExAppUtils.getContext();
  }

  /**
   * Free bytes on the file system that holds path, computed as free blocks times block size.
   */
  private static long getAvailableBytes(String path) {
    long result;
    StatFs statFs = new StatFs(path);
    // Above API 17 the long getters are used; below, the int count is cast to long before
    // multiplying so the product cannot overflow, e.g. 1,000,000 blocks of 4096 bytes is
    // 4,096,000,000, past Integer.MAX_VALUE.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
      result = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    } else {
      result = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
    }
    return result;
  }

  /**
   * Same calculation as getAvailableBytes, but with the total block count.
   */
  private static long getTotalBytes(String path) {
    long result;
    StatFs statFs = new StatFs(path);
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
      result = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    } else {
      result = (long) statFs.getBlockCount() * statFs.getBlockSize();
    }
    return result;
  }

  /** 获取外部存储可用空间 */
  public static long getSdcardAvailableBytes() {
    // Returns 0 without touching StatFs when external storage is not mounted.
    String state = Environment.getExternalStorageState();
    return state.equals(Environment.MEDIA_MOUNTED)
        ? getAvailableBytes(Environment.getExternalStorageDirectory().toString()) : 0L;
  }

  /** 获取内部存储可用空间 */
  public static long getInternalAvailableBytes() {
    // Measured on the file system of the app's internal files directory.
    return getAvailableBytes(getAppContext().getFilesDir().getAbsolutePath());
  }

  /** 获取外部存储总空间 */
  public static long getSdcardTotalBytes() {
    String state = Environment.getExternalStorageState();
    return state.equals(Environment.MEDIA_MOUNTED)
        ? getTotalBytes(Environment.getExternalStorageDirectory().toString()) : 0L;
  }

  /** 获取内部存储总空间 */
  public static long getInternalTotalBytes() {
    return getTotalBytes(getAppContext().getFilesDir().getAbsolutePath());
  }

  /**
   * Creates the directories first; if the file already exists it returns true without writing
   * anything, and it returns false when creating or writing fails.
   */
  public static boolean saveBytesToFile(byte[] byteContent, String filePath, String fileName) {
    new File(filePath + "/").mkdirs();
    File file = new File(filePath, fileName);
    ByteArrayInputStream byteInput = new ByteArrayInputStream(byteContent);
    OutputStream output = null;
    if (!file.exists()) {
      try {
        file.createNewFile();
        output = new FileOutputStream(file);
        // Copies from the in-memory stream in 1 KB chunks.
        byte[] buffer = new byte[1024];
        int len;
        while ((len = byteInput.read(buffer)) != -1) {
          output.write(buffer, 0, len);
        }
        output.flush();
        return true;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        closeQuietly(byteInput, output);
      }
      return false;
    } else {
      return true;
    }
  }

  /**
   * Does nothing when either argument is null or the source is missing; an existing target is
   * truncated and overwritten by FileOutputStream.
   */
  public static void copyFile(File sourceFile, File targetFile) {
    if (sourceFile == null || !sourceFile.exists() || targetFile == null) {
      return;
    }
    InputStream input = null;
    OutputStream output = null;
    try {
      input = new FileInputStream(sourceFile);
      if (!targetFile.exists()) targetFile.createNewFile();
      output = new FileOutputStream(targetFile);
      byte[] buffer = new byte[1024];
      int len;
      while ((len = input.read(buffer)) != -1) {
        output.write(buffer, 0, len);
      }
      output.flush();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeQuietly(output, input);
    }
  }

  /**
   * Closes each non-null argument in order, logging an IOException and carrying on, so one failure
   * does not leave the later streams open.
   */
  public static void closeQuietly(Closeable... closeables) {
    if (closeables != null && closeables.length > 0) {
      for (Closeable closeable : closeables) {
        if (closeable != null) {
          try {
            closeable.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Returns null when the file cannot be read; an empty file gives "".
   */
  public static String readFileToString(String path) {
    String result = null;
    BufferedReader bufferedReader = null;
    try {
      bufferedReader = new BufferedReader(new FileReader(path), 8192);
      String line;
      StringBuilder buffer = new StringBuilder();
      while ((line = bufferedReader.readLine()) != null) {
        // readLine strips line terminators, so every line, the last included, ends with a single
        // "\n" in the result.
        buffer.append(line).append("\n");
      }
      result = buffer.toString();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(bufferedReader);
    }
    return result;
  }

  /** 从assets 目录中读取文件到String里 */
  public static String readAssetsToString(String path) {
    InputStream input = null;
    try {
      input = getAppContext().getResources().getAssets().open(path);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ExConvertUtils.inputStreamToString(input);
  }

  /**
   * Directories are summed recursively; a missing path goes to getFileSize, which creates it as an
   * empty file and reports 0.
   */
  public static double getFileSizeInUnit(String path, int unit) {
    File f = new File(path);
    long size = 0;
    try {
      size = f.isDirectory() ? getDirectorySize(f) : getFileSize(f);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return formatSizeInUnit(size, unit);
  }

  /**
   * Like getFileSizeInUnit, but the unit is chosen automatically by formatFileSize.
   */
  public static String getFileSizeText(String path) {
    File f = new File(path);
    long size = 0;
    try {
      size = f.isDirectory() ? getDirectorySize(f) : getFileSize(f);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return formatFileSize(size);
  }

  /** 获取文件大小,文件不存在时创建空文件并返回 0 */
  public static long getFileSize(File file) {
    long size = 0;
    if (file != null) {
      FileInputStream fis = null;
      try {
        if (!file.exists()) {
          file.createNewFile();
        } else {
          fis = new FileInputStream(file);
          // The channel size is the file length in bytes; any failure is logged and 0 is returned.
          size = fis.getChannel().size();
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        closeQuietly(fis);
      }
    }
    return size;
  }

  /**
   * Recursive total of every regular file below parent. If listFiles returns null, the loop throws
   * inside the try and the total gathered so far is returned.
   */
  public static long getDirectorySize(File parent) {
    long size = 0;
    if (parent != null)
      try {
        for (File file : parent.listFiles()) {
          if (file.isDirectory()) {
            size += getDirectorySize(file);
          } else {
            size += getFileSize(file);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    return size;
  }

  /** 格式化文件大小 */
  public static String formatFileSize(long size) {
    // "#.00" keeps two decimals: 1536 bytes is 1.5 KB and prints "1.50KB", while 512 prints
    // "512.00B".
    DecimalFormat df = new DecimalFormat("#.00", CHINA_SYMBOLS);
    String f = "0B";
    // The thresholds are 1024, 1024² and 1024³, so each unit is a power of 1024.
    if (size != 0) {
      if (size < 1024) {
        f = df.format((double) size) + "B";
      } else if (size < 1048576) {
        f = df.format((double) size / 1024) + "KB";
      } else if (size < 1073741824) {
        f = df.format((double) size / 1048576) + "MB";
      } else {
        f = df.format((double) size / 1073741824) + "GB";
      }
    }
    return f;
  }

  /**
   * Rounds to two decimals by formatting and parsing back, e.g. 1536 with UNIT_KB gives 1.5; an
   * unknown unit code returns 0.0.
   */
  public static double formatSizeInUnit(long size, int unit) {
    DecimalFormat df = new DecimalFormat("#.00", CHINA_SYMBOLS);
    double f = 0.0;
    switch (unit) {
      case UNIT_B:
        // Values below 1 format without a leading digit, such as ".50", which Double.valueOf still
        // reads as 0.5.
        f = Double.valueOf(df.format((double) size));
        break;
      case UNIT_KB:
        f = Double.valueOf(df.format((double) size / 1024));
        break;
      case UNIT_MB:
        f = Double.valueOf(df.format((double) size / 1048576));
        break;
      case UNIT_GB:
        f = Double.valueOf(df.format((double) size / 1073741824));
        break;
    }
    return f;
  }

  /** 单删除一个 file 或者 directory */
  public static void deleteFileOrDirectory(File file) {
    if (file != null) {
      if (file.isFile()) {
        file.delete();
      } else if (file.isDirectory()) {
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
          file.delete();
        } else {
          // Children go first because File.delete cannot remove a non-empty directory.
          for (File f : files) {
            deleteFileOrDirectory(f);
          }
          file.delete();
        }
      }
    }
  }

  /**
   * Empties a directory but keeps the directory itself; a path that is not a directory is left
   * alone.
   */
  public static void deleteDirectoryContents(File file) {
    if (file != null && file.isDirectory()) {
      File[] files = file.listFiles();
      if (files != null && files.length != 0) {
        for (File f : files) {
          deleteFileOrDirectory(f);
        }
      }
    }
  }

  /** 删掉早于日期的文件,删除目录下的所有文件内容 */
  public static void deleteFilesOlderThan(File file, long date) {
    // date is an age in milliseconds, not a timestamp: with 86400000, anything last modified more
    // than a day ago is removed.
    if (file.isFile() && System.currentTimeMillis() - file.lastModified() > date) {
      file.delete();
    } else if (file.isDirectory()) {
      File[] files = file.listFiles();
      if (files == null || files.length == 0) {
        if (System.currentTimeMillis() - file.lastModified() > date) {
          file.delete();
        }
      } else {
        for (File f : files) {
          deleteFilesOlderThan(f, date);
        }
        // The directory is handled after its children and only if it is old enough itself;
        // File.delete leaves it in place if anything remains inside.
        if (System.currentTimeMillis() - file.lastModified() > date) {
          file.delete();
        }
      }
    }
  }

  public static void writeStringToFile(String path, String content) {
    createParentDirs(path);
    FileOutputStream fos = null;
    OutputStreamWriter outputStreamWriter = null;
    try {
      // Overwrites any existing file; the text is encoded as UTF-8.
      fos = new FileOutputStream(path);
      outputStreamWriter = new OutputStreamWriter(fos, ENCODING_UTF8);
      outputStreamWriter.write(content);
      fos.flush();
      outputStreamWriter.flush();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeQuietly(fos, outputStreamWriter);
    }
  }

  /**
   * Returns the whole file decoded as UTF-8, or null when it does not exist, in which case its
   * parent directories are created.
   */
  public static String readFileIfExists(String path) {
    boolean exists = ensureParentDirExists(path);
    FileInputStream fis = null;
    String content = null;
    if (exists) {
      try {
        fis = new FileInputStream(path);
        // The file is taken in a single read into a buffer sized by available().
        byte[] buffer = new byte[fis.available()];
        fis.read(buffer);
        content = new String(buffer, ENCODING_UTF8);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        closeQuietly(fis);
      }
    }
    return content;
  }

  /**
   * Stored in the app's private files directory; MODE_PRIVATE replaces any earlier content.
   */
  public static void writePrivateFile(String filename, String content) {
    FileOutputStream fos = null;
    try {
      fos = getAppContext().openFileOutput(filename, Context.MODE_PRIVATE);
      fos.write(content.getBytes());
      fos.flush();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeQuietly(fos);
    }
  }

  public static String readPrivateFile(String filename) {
    // Existence is checked on the same files-directory path that openFileInput reads.
    boolean exists = ensureParentDirExists(getAppContext().getFilesDir() + "/" + filename);
    FileInputStream fis = null;
    String content = null;
    if (exists) {
      try {
        fis = getAppContext().openFileInput(filename);
        byte[] buffer = new byte[fis.available()];
        fis.read(buffer);
        content = new String(buffer, ENCODING_UTF8);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        closeQuietly(fis);
      }
    }
    return content;
  }

  /** 判断外部存储上的文件是否存在 */
  public static boolean isSdcardFileExists(String path) {
    File file = new File(path);
    boolean exists = file.exists();
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && exists;
  }

  /** 文件不存在时创建其父目录,返回文件是否存在 */
  public static boolean ensureParentDirExists(String path) {
    boolean parentIsExist = new File(path).exists();
    if (!parentIsExist) {
      // As in createParentDirs, the path must contain '/', otherwise substring(0, -1) throws.
      int end = path.lastIndexOf("/");
      String parentPath = path.substring(0, end);
      File parentFile = new File(parentPath);
      parentFile.mkdirs();
    }
    return parentIsExist;
  }

  /**
   * Takes everything before the last '/' as the parent; a path with no '/' makes substring(0, -1)
   * throw StringIndexOutOfBoundsException to the caller.
   */
  public static void createParentDirs(String path) {
    int end = path.lastIndexOf("/");
    String parentPath = path.substring(0, end);
    File parentFile = new File(parentPath);
    if (!parentFile.exists()) parentFile.mkdirs();
  }

  /**
   * 将过时的文件删除
   *
   * @param targetDir 要清理的目录
   * @param maxAge 保留时长(ms)
   */
  public static void deleteOldFilesInDirectory(String targetDir, long maxAge) {
    // Only direct children are checked, and File.delete removes a child directory only when it is
    // empty; a missing or unreadable directory gives a null listing, and nothing happens.
    File file = new File(targetDir);
    File[] files = file.listFiles();
    if (files == null) {
      return;
    }
    // Sorts oldest first; each entry is judged on its own age, so the order only decides which
    // goes first.
    Arrays.sort(files, new FileLastModifiedSort());
    long now = System.currentTimeMillis();
    for (File temp : files) {
      if (now - temp.lastModified() > maxAge) {
        temp.delete();
      }
    }
  }

  public static String getMimeType(File file) {
    // Looks the type up from the name's extension in the JDK's FileNameMap; an unknown extension
    // gives null.
    return URLConnection.getFileNameMap().getContentTypeFor(file.getName());
  }

  /**
   * Raw Comparator ordering by ascending lastModified; both arguments must be File instances.
   */
  private static class FileLastModifiedSort implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
      return compareByLastModified((File) o1, (File) o2);
    }

    public int compareByLastModified(File f1, File f2) {
      if (f1.lastModified() > f2.lastModified()) {
        return 1;
      } else if (f1.lastModified() == f2.lastModified()) {
        return 0;
      } else {
        return -1;
      }
    }
  }
}
