/*
 * Uploads one image inline. The caller sets a file path and purpose, and then either execute() or
 * a built request carrying a request code starts the call. fillParams reads both fields back and
 * adds the member id and the file's bytes encoded as Base64. The two fields are the state shared
 * between the upload methods and fillParams, and resetFields clears them to empty strings.
 */
package com.finance.lawyer.common.model;

import android.support.v4.util.ArrayMap;
import android.util.Base64;

import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.common.bean.ImageUploadResult;
import com.finance.lawyer.request.BaseModel;
import com.finance.lawyer.request.XyRequest;

import java.io.FileInputStream;
import java.io.InputStream;

public class ImageUpModel extends BaseModel<ImageUploadResult> {

    private String imagePath;

    private String imagePurpose;
    @Override
    protected void resetFields() {
        this.imagePath = "";
        this.imagePurpose = "";
    }

    public void uploadImage(String path, String purpose) {
        // Both fields are set before the request starts, since fillParams takes its values from
        // them.
        this.imagePath = path;
        this.imagePurpose = purpose;
        execute();
    }

    public void uploadImageWithOption(String path,String purpose, int reqCode) {
        this.imagePath = path;
        this.imagePurpose = purpose;
        // This works the same as uploadImage, except that the caller's request code is set on the
        // builder before the request is started.
        XyRequest.Builder builder = buildRequest();
        builder.setRequestCode(reqCode);
        startRequest(builder);
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.imgUpload;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> params) {
        params.put("memberId", AppAdminUser.getInstance().getMemId());
        params.put("imagePurpose", imagePurpose);
        params.put("imageData", encodeFileToBase64(imagePath));
        return params;
    }

    /**
     * If the file cannot be opened or read, the exception is caught and the initial empty string
     * is returned, so the upload then carries an empty imageData instead of failing here.
     */
    private String encodeFileToBase64(String filePath) {
        String encodedfile = "";
        InputStream in ;
        try {
            in = new FileInputStream(filePath);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            // NO_WRAP puts the Base64 text on a single line with no line breaks.
            encodedfile = Base64.encodeToString(buffer, Base64.NO_WRAP);
            return encodedfile;
        } catch (Exception e) {
            e.printStackTrace();
            return encodedfile;
        }
    }
}
