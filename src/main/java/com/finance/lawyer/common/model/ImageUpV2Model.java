/*
 * Uploads an image as a file attached to the request instead of as inline data. upload stores the
 * purpose, builds a request with mode 104, the caller's request code, the file and a timeout of
 * 25, and then starts it. fillParams sends only the member id and that purpose. This model
 * overrides the base URL as well as the API path.
 */
package com.finance.lawyer.common.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.common.bean.ImageUploadResult;
import com.finance.lawyer.request.BaseModel;
import com.finance.lawyer.request.XyRequest;

import java.io.File;

/**
 * 图片上传Model
 */
public class ImageUpV2Model extends BaseModel<ImageUploadResult> {


    private String imagePurpose;

    @Override
    protected void resetFields() {
        imagePurpose = null;
    }

    public void upload(int reqCode, String imagePurpose,File file) {
        // The purpose is stored first because fillParams reads it from this field rather than from
        // an argument.
        this.imagePurpose = imagePurpose;
        XyRequest.Builder builder = buildRequest();
        builder.setMode(104);
        builder.setRequestCode(reqCode);
        builder.setFile(file);
        builder.setTimeout(25L);
        startRequest(builder);
    }

    @Override
    protected String getBaseUrl() {
        return "https://api.example/upload";
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.imgUploadV2;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> params) {
        params.put("memberId", AppAdminUser.getInstance().getMemId());
        params.put("imagePurpose", imagePurpose);
        return params;
    }
}
