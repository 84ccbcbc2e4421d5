/*
 * Sends a personal-profile update. submitPersonalInfo stores the nine values in fields and then
 * calls the inherited execute. fillParams copies those fields into the parameter map under the
 * server's key names, and getApiPath supplies the endpoint. resetFields sets them all back to
 * null.
 */
package com.finance.lawyer.center.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.center.bean.UserInfo;
import com.finance.lawyer.request.BaseBean;
import com.finance.lawyer.request.BaseModel;

import java.util.List;

// 更新个人资料（提交认证信息）
public class UpdatePersonalModel extends BaseModel<BaseBean> {
    private String imageId;
    private String trueName;
    private String gender;
    private String intro;
    private String licenseDate;
    private String lawyerOffice;
    private String cityCode;
    private List<String> adeptIds;
    private List<UserInfo.CertImage> certImages;

    public void submitPersonalInfo(String imageId, String trueName, String gender, String intro, String licenseDate,
                                   String lawyerOffice, String cityCode, List<String> adeptIds,
                                   List<UserInfo.CertImage> certImages) {
        this.imageId = imageId;
        this.trueName = trueName;
        this.gender = gender;
        this.intro = intro;
        this.licenseDate = licenseDate;
        this.lawyerOffice = lawyerOffice;
        this.cityCode = cityCode;
        this.adeptIds = adeptIds;
        this.certImages = certImages;
        // The fields must be assigned before execute, because fillParams reads them.
        execute();
    }

    @Override
    protected void resetFields() {
        imageId = null;
        trueName = null;
        gender = null;
        intro = null;
        licenseDate = null;
        lawyerOffice = null;
        cityCode = null;
        adeptIds = null;
        certImages = null;
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.updateProfile;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> map) {
        // 字段名与用户信息（UserInfo）一致
        map.put("userImageId", imageId);
        map.put("trueName", trueName);
        map.put("gender", gender);
        // Some keys differ from the field names: intro is sent as memo, licenseDate as
        // certReceiveDate and adeptIds as domainCodes. Null values are put into the map as they
        // are.
        map.put("memo", intro);
        map.put("certReceiveDate", licenseDate);
        map.put("lawyerOffice", lawyerOffice);
        map.put("cityCode", cityCode);
        // The two lists are put into the map as List objects, not joined into strings.
        map.put("domainCodes", adeptIds);
        map.put("certImages", certImages);
        return map;
    }
}
