package com.tencent.bugly.imsdk.proguard;

import android.content.Context;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class x
{
  private static boolean l = false;
  private static StringBuilder e;
  private static String h;
  private static String i;
  private static String k;
  private static int c = 5120;
  private static a g;
  private static boolean f;
  private static Object n = new Object();
  private static Context j = null;
  private static int m;
  private static SimpleDateFormat b;
  private static StringBuilder d;
  public static boolean a_3 = true;

  /**
   * 追加某个等级的日志
   */
  public static synchronized void a(final String logLevel, final String tag, String log) {
    if (!l || !a_3)
      return;

    b(logLevel, tag, log);

    long tid = Process.myTid();

    d.setLength(0);

    // 日志大于30kb则截取
    if (log.length() > 30 * 1024)
      log = log.substring(log.length() - (30 * 1024), log.length() - 1);

    Date date = new Date();
    String formatDateStr = b != null ? b.format(date) : date.toString();
    d.append(formatDateStr).append(" ").append(m).append(" ").append(tid).append(" ").append(logLevel).append(" ")
            .append(tag).append(": ").append(log).append("\u0001\r\n");

    final String printLog = d.toString();

    synchronized (n) {
      e.append(printLog);
      // 当缓存达到一定值时，将缓存输出
      if (e.length() > c && !f) {
        f = true;
        v.a().a(new Runnable() {
          @Override
          public final void run() {
            synchronized (n) {
              try {
                if (g == null) {
                  g = new a(k);
                } else if (g.b == null
                        || g.b.length() + e.length() > g.e) {
                  g.a();
                }
                if (g.a) {
                  // 从缓冲中写到文件中
                  g.a(e.toString());
                  // 清空缓冲原有日志
                  e.setLength(0);
                } else {
                  e.setLength(0);
                  e.append(printLog);
                }
                f = false;
              } catch (Throwable localThrowable) {
              }
            }
          }
        });
      }
    }
  }

  // 初始化
  public static synchronized void a(Context context) {
    if (l || context == null || !a_3) {
      return;
    }
    try {
      e = new StringBuilder(0);
      d = new StringBuilder(0);
      j = context;

      com.tencent.bugly.imsdk.crashreport.common.info.a appInfo = com.tencent.bugly.imsdk.crashreport.common.info.a.a(context);
      h = appInfo.d;
      i = "";

      k = j.getFilesDir().getPath() + "/buglylog_" + h + "_" + i + ".txt";
      m = Process.myPid();
    } catch (Throwable localThrowable) {
    }
    l = true;
  }

  public static void a(int maxSize) {
    synchronized (n) {
      c = maxSize;
      if (maxSize < 0) {
        c = 0;
      } else if (maxSize > 10240) {
        c = 10240;
      }
    }
  }

  public static void a(String logLevel, String tag, Throwable th) {
    if (th != null) {
      String message = th.getMessage();
      a(logLevel, tag,
              (message == null ? "" : message) + "\n" + y.b(th));
    }
  }

  // 追加日志到 native 层
  private static boolean b(String logLevel, String tag, String log) {
    try {
      com.tencent.bugly.imsdk.crashreport.common.info.a appInfo = com.tencent.bugly.imsdk.crashreport.common.info.a.b();
      if (appInfo != null && appInfo.C != null) {
        return appInfo.C.appendLogToNative(logLevel, tag, log);
      }
    } catch (Throwable th) {
      if (!w.a(th)) {
        th.printStackTrace();
      }
    }
    return false;
  }

  /**
   * 从文件中读日志
   */
  public static byte[] a(boolean withFile) {
    byte[] bArr = null;
    if (a_3) {
      synchronized (n) {
        try {
          File file = null;
          if (withFile && g != null && g.a) {
            file = g.b;
          }
          String stringBuilder;
          if (e.length() != 0 || file != null) {
            stringBuilder = e.toString();
            bArr = y.a(file, stringBuilder);
          }
        } catch (Throwable th) {
        }
      }
    }
    return bArr;
  }

  /**
   * Log File
   */
  public static final class a {
    private File b;
    private String c;
    private boolean a;
    private long e = 30720;
    private long d;

    public a(String path) {
      if (path != null && !path.equals("")) {
        this.c = path;
        this.a = a();
      }
    }

    // 删除旧文件并重新创建
    private synchronized boolean a() {
      try {
        this.b = new File(this.c);
        if (this.b.exists() && !this.b.delete()) {
          this.a = false;
          return false;
        } else if (!this.b.createNewFile()) {
          this.a = false;
          return false;
        }
      } catch (Throwable localThrowable) {
        this.a = false;
      }
      return true;
    }

    /**
     * 写日志
     */
    public final synchronized boolean a(String msg) {
      if (this.a) {
        FileOutputStream fos = null;
        try {
          fos = new FileOutputStream(this.b, true);
          byte[] bytes = msg.getBytes("UTF-8");
          fos.write(bytes);
          fos.flush();
          fos.close();
          d += bytes.length;
          return true;
        } catch (Throwable localThrowable) {
          this.a = false;
          return false;
        } finally {
          if (fos != null) {
            try {
              fos.close();
            } catch (IOException localIOException3) {
            }
          }
        }
      }
      return false;
    }
  }

  static {
    try {
      b = new SimpleDateFormat("MM-dd HH:mm:ss");
    } catch (Throwable localThrowable) {
    }
  }
}
