/*
 * Practice details a lawyer fills in, with the good-at list held as CategoryDialogHelper.Select
 * entries.
 */
package com.finance.lawyer.center.bean;

import android.text.TextUtils;

import com.finance.lawyer.center.helper.CategoryDialogHelper;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.List;

/**
 * 执业信息Bean
 */
public class ProfessionInfo {

    public String licenseDate = ""; // 执业年限
    public String lawyerOffice = ""; // 执业机构
    public String cityCode = ""; // 城市ID
    public String cityName = ""; // 城市名称
    public List<CategoryDialogHelper.Select> adepts; // 擅长行业

    /**
     * 判断是否全部完成
     *
     * @return 只要有一个“不满足条件”，就是没有完成
     */
    public boolean isCompleted() {
        // cityName is not checked, so a cityCode with an empty name still counts as complete;
        // adepts is judged by ExUtils.isEmpty.
        return !TextUtils.isEmpty(licenseDate)
                && !TextUtils.isEmpty(lawyerOffice)
                && !TextUtils.isEmpty(cityCode)
                && !ExUtils.isEmpty(adepts);
    }
}
