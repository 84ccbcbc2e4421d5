/*
 * Carries an uploaded image's key, url and hash, each defaulting to an empty string.
 */
package com.finance.lawyer.common.bean;

import com.finance.lawyer.request.BaseBean;

/**
 * 图片上传结果
 */

public class ImageUploadResult extends BaseBean {
    public String key = "";
    public String url = "";
    public String hash = "";
}
