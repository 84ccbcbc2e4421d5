package com.tencent.imsdk;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for the Tencent IM SDK (TIM): image element. The sender sets the local path; sending
 * "uploads" the file, which fills the image list the receiver downloads from.
 */
public class TIMImageElem extends TIMElem {
    private String path = "";
    private int level;
    private ArrayList<TIMImage> imageList = new ArrayList<>();

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * 0 原图，1 压缩图
     */
    public void setLevel(int level) {
        // Stored only: upload never reads it, so nothing is compressed, while the real SDK
        // compresses the image for levels other than 0.
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    /**
     * Returns false when the file to upload does not exist.
     */
    boolean upload() {
        if (!imageList.isEmpty()) {
            return true;
        }
        File file = new File(path == null ? "" : path);
        if (!file.isFile()) {
            return false;
        }
        String uuid = UUID.randomUUID().toString();
        for (TIMImageType type : TIMImageType.values()) {
            imageList.add(new TIMImage(type, uuid, file));
        }
        return true;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
