/*
 * Prepares emoji images once and serves them by index. init extracts the bundled zip into the
 * directory from FileUtil.getEmojiDir when no successful extraction is recorded or the folder is
 * gone. getDrawableByIndex then decodes "<index>.png" from that folder and caches each bitmap by
 * index for the life of the singleton. init must run first, because until then every lookup
 * returns null.
 */
package com.eldavan.lib.im.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.eldavan.lib.im.utils.FileUtil;
import com.eldavan.lib.im.utils.PreferenceUtil;

import java.io.File;

/**
 * 表情管理：首次启动时把assets中的emoji.zip解压到 <filesDir>/emoji/emoji，
 * 表情图片按序号命名（0.png、1.png...）
 */
public class EmojiManager {
    public static final String EMOJI_FOLDER = "emoji";

    /**
     * Set by init and null before it.
     */
    private File emojiFolder;
    private SparseArray<Bitmap> bitmaps = new SparseArray<>();

    private static class Holder {
        private static final EmojiManager instance = new EmojiManager();
    }

    private EmojiManager() {
    }

    public static EmojiManager getInstance() {
        return Holder.instance;
    }

    /**
     * 初始化emoji进行匹配，只在未解压过或解压目录丢失时解压
     */
    public void init(Context context) {
        File emojiDir = FileUtil.getEmojiDir(context);
        emojiFolder = new File(emojiDir, EMOJI_FOLDER);
        // The preference stores whether the last extraction succeeded, so a failed one is stored
        // as false and the next init tries again.
        if (!PreferenceUtil.isEmojiInitialized(context) || !emojiFolder.exists()) {
            boolean success = FileUtil.extractAssetZip(context, emojiDir, EMOJI_FOLDER);
            PreferenceUtil.setEmojiInitialized(context, success);
        }
    }

    /**
     * 根据序号获取表情，没有该表情时返回null
     */
    public Drawable getDrawableByIndex(Context context, int emojiIndex) {
        if (emojiFolder == null) {
            return null;
        }
        Bitmap bitmap = bitmaps.get(emojiIndex);
        if (bitmap == null) {
            // Neither a missing file nor an undecodable one is cached, so the disk is checked
            // again on the next request for that index.
            File file = new File(emojiFolder, emojiIndex + ".png");
            if (!file.exists()) {
                return null;
            }
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
                return null;
            }
            bitmaps.put(emojiIndex, bitmap);
        }
        // A new drawable each call, sharing the cached bitmap, so bounds set on one drawable do
        // not affect the others.
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // Always 24 dp square whatever the bitmap's size: 72 px at density 3, truncated rather
        // than rounded.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
