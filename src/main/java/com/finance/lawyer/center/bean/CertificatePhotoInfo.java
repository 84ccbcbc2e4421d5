/*
 * Holds the id and URL of the three photos a lawyer uploads for certification.
 */
package com.finance.lawyer.center.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 认证照片
 */
public class CertificatePhotoInfo implements Serializable {

    public String mCerId; // 律师执业证编号
    public String mCerUrl; // 律师执业证
    public String mIdFrontId; // 身份证正面编号
    public String mIdFrontUrl; // 身份证正面
    public String mIdBackId; // 身份证反面编号
    public String mIdBackUrl; // 身份证反面

    /**
     * 判断是否全部上传完成
     */
    public boolean isCompleted() {
        // Only the three ids are checked; a photo with a URL but no id still counts as missing.
        return !TextUtils.isEmpty(mCerId)
                && !TextUtils.isEmpty(mIdFrontId)
                && !TextUtils.isEmpty(mIdBackId);
    }
}
