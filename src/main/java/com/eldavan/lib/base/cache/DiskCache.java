/*
 * Stores strings and byte arrays on disk through OkHttp's DiskLruCache, one value per entry, in a
 * single process-wide instance rooted at ExAppConfig.httpCacheDir and capped at 10 MiB. Every key
 * passed in is lowercased before use, so keys differing only in case share an entry. Writes first
 * remove the old entry, then stream the value through an editor and commit, while reads open a
 * snapshot and read it whole. Grouped writes also record each key under a group name in ExSpUtils,
 * joined by '#', so removeGroup can later delete them together.
 */
package com.eldavan.lib.base.cache;

import android.text.TextUtils;

import com.eldavan.lib.base.ExAppConfig;
import com.eldavan.lib.base.security.MD5;
import com.eldavan.lib.base.utils.ExSpUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 硬盘缓存类，通过静态内部类实现单例
 */
public class DiskCache {

    private DiskLruCache diskLruCache;

    /**
     * Entries are created with one value each, so index 0 is the only slot.
     */
    private static final int VALUE_INDEX = 0;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; once the total exceeds it, the cache evicts least
     * recently used entries.
     */
    private static final long MAX_SIZE = 10 * 1024 * 1024;

    /**
     * The holder class is initialized on the first getInstance call, and class initialization runs
     * once, so a single cache is built lazily.
     */
    private static class DiskCacheHolder {
        private static final DiskCache instance = new DiskCache();
    }

    /**
     * Every call sets the limit back to the size used at creation.
     */
    public static DiskCache getInstance() {
        DiskCache diskCache = DiskCacheHolder.instance;
        //重新设置最大容量
        diskCache.setMaxSize(MAX_SIZE);
        return diskCache;
    }

    private DiskCache() {
        if (diskLruCache == null || diskLruCache.isClosed()) {
            // The arguments are the file system, the directory, app version -1, one value per
            // entry and the size cap.
            diskLruCache = DiskLruCache.create(FileSystem.SYSTEM, new File(ExAppConfig.httpCacheDir), -1,
                    1, MAX_SIZE);
        }
    }


    /**
     * 设置硬盘空间大小
     *
     * @param maxSize 最大存储空间
     */
    public void setMaxSize(long maxSize) {
        diskLruCache.setMaxSize(maxSize);
    }

    /**
     * 根据key获取string，没有缓存时返回空字符串
     */
    public String getString(String keyStr) {

        String key = keyStr.toLowerCase();
        BufferedSource bufferSource = null;
        String value = "";

        try {
            DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
            // A missing key returns the empty string, which is also what any IOException yields,
            // so callers cannot tell a miss from a read error or a stored empty value.
            if (null == snapshot) {
                return value;
            }

            Source fileSource = snapshot.getSource(VALUE_INDEX);
            // Wrapping the source makes closing the buffer also close the snapshot and release the
            // entry, and the finally block relies on this.
            bufferSource = Okio.buffer(new ForwardingSource(fileSource) {
                @Override
                public void close() throws IOException {
                    snapshot.close();
                    super.close();
                }
            });

            value = bufferSource.readUtf8();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != bufferSource) {
                    bufferSource.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * 获取byte[]数据，没有缓存时返回null
     */
    public byte[] getBytes(String keyStr) {

        String key = keyStr.toLowerCase();
        BufferedSource bufferSource = null;
        byte[] value = null;

        try {
            DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
            // Unlike getString, a miss or read failure here returns null.
            if (null == snapshot) {
                return value;
            }

            Source fileSource = snapshot.getSource(VALUE_INDEX);
            bufferSource = Okio.buffer(new ForwardingSource(fileSource) {
                @Override
                public void close() throws IOException {
                    snapshot.close();
                    super.close();
                }
            });

            value = bufferSource.readByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != bufferSource) {
                    bufferSource.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * build one key from url and ext info
     *
     * @param urlStr url
     * @param extra  extra content
     * @return hash key
     */
    public String buildKey(String urlStr, String extra) {
        try {
            // Only the path and query survive, so the same path and query on two hosts yield one
            // key; if parsing fails, the full string is hashed instead.
            urlStr = new URL(urlStr).getFile();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return MD5.encode(urlStr + extra);
    }

    /**
     * 通过key存数据
     *
     * @param keyStr 文件名key
     * @param value  值
     */
    public void putString(String keyStr, String value) {

        String key = keyStr.toLowerCase();
        // Removing first clears any prior value before the editor writes a fresh one.
        removeEntry(key);

        DiskLruCache.Editor editor = null;
        BufferedSink bufferSink = null;
        try {
            editor = diskLruCache.edit(key);

            bufferSink = Okio.buffer(editor.newSink(VALUE_INDEX));
            bufferSink.writeUtf8(value);
            // Flushed before the commit, so the committed entry holds every byte.
            bufferSink.flush();

            editor.commit();
        } catch (IOException e) {
            // Aborting on failure discards the partly written value, so no incomplete entry is
            // committed.
            try {
                editor.abort();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            try {
                if (null != bufferSink) {
                    bufferSink.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 缓存一组key中的数据，在清除缓存的时候，可以通过组名来清除
     *
     * @param keyStr   缓存key
     * @param groupKey 组名
     * @param value    值
     */
    public void putGroupedString(String keyStr, String groupKey, String value) {
        String key = keyStr.toLowerCase();
        //TODO: 在多线程场景下，key的组合不完整，容易出现数据丢失，该问题是一个概率性的问题。
        putString(key, value);
        // Group membership lives in ExSpUtils, not in the disk cache: after keys "a" and "b" are
        // stored under group "g", its value is "a#b".
        String existKey = ExSpUtils.getString(groupKey);
        if (TextUtils.isEmpty(existKey)) {
            ExSpUtils.putString(groupKey, key);
        } else {
            ExSpUtils.putString(groupKey, existKey + "#" + key);
        }
    }

    /**
     * 通过key存数据
     *
     * @param keyStr keyStr
     * @param value  value
     */
    public void putBytes(String keyStr, byte[] value) {

        String key = keyStr.toLowerCase();
        // Same write sequence as putString, with raw bytes instead of UTF-8 text.
        removeEntry(key);

        DiskLruCache.Editor editor = null;
        BufferedSink bufferSink = null;
        try {
            editor = diskLruCache.edit(key);

            bufferSink = Okio.buffer(editor.newSink(VALUE_INDEX));
            bufferSink.write(value);
            // Flushed before the commit, so the committed entry holds every byte.
            bufferSink.flush();

            editor.commit();
        } catch (IOException e) {
            try {
                editor.abort();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            try {
                if (null != bufferSink) {
                    bufferSink.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除缓存
     */
    public void removeEntry(String keyStr) {

        String key = keyStr.toLowerCase();

        try {
            diskLruCache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除分组的内容
     */
    public void removeGroup(String groupKey) {
        String existKey = ExSpUtils.getString(groupKey);
        // A value such as "a#b" is split and each key removed, a value with no '#' is treated as a
        // single key, and an empty or absent group does nothing.
        if (!TextUtils.isEmpty(existKey) && existKey.contains("#")) {
            String[] keyArray = existKey.split("#");
            for (String key : keyArray) {
                removeEntry(key);
            }
        } else if (!TextUtils.isEmpty(existKey)) {
            removeEntry(existKey);
        }
    }

}
