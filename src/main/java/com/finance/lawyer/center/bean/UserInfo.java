/*
 * Member profile returned by the server, including certification status, bank accounts, fees and
 * certificate images. Several flags arrive as strings and are turned into booleans by helper
 * methods that compare them with exact literals, while canAttendance, hasBankAccount and
 * needVerify are real booleans. CenterFragment reads status, needVerify, statusMessage, credit and
 * the name and phone fields to build its header.
 */
package com.finance.lawyer.center.bean;

import android.text.TextUtils;

import com.finance.lawyer.common.bean.ConfigInfo;
import com.finance.lawyer.home.bean.ServiceCharge;
import com.finance.lawyer.request.BaseBean;

import java.util.List;

/**
 * 用户信息Bean
 */
public class UserInfo extends BaseBean {

    public String memberId = ""; // 会员编号
    public String memberName = ""; // 会员名称
    public String identity = ""; // 证件号
    public String trueName = ""; // 真实名称
    public String memo = "";
    public String phoneNo = ""; // 手机号
    /**
     * Kept as a string; CenterFragment formats it to one decimal place with
     * Utils.formatOneDecimal.
     */
    public String credit = ""; //分数
    public String userImageId = ""; // 用户头像id
    public String userImageUrl = ""; // 用户头像url
    public String gender = ""; // 性别
    /**
     * Compared with "NORMAL" here and with "AUDITING", "REJECT" and "UNACTIVE" in CenterFragment.
     */
    public String status = ""; // 状态
    public String statusMessage = ""; // 状态消息
    public String certReceiveDate = ""; // 认证接收时间
    public String lawyerOffice = ""; // 执业机构名称
    public String cityCode = ""; // 城市代码
    public String cityName = ""; // 城市名称
    public String provinceName = ""; // 省份名称
    public String online = ""; // 是否在线
    public String hasPayPwd = ""; // 是否有支付密码
    public String consultCount = ""; // 咨询次数
    public String goodValuationCount = ""; // 好评数量
    public String monthGoodValuationCount = ""; // 月历好评计数
    public String newsNotify = ""; // 消息通知
    public String replyNotify = ""; // 回复通知

    public boolean canAttendance;

    public boolean hasBankAccount; // 是否已经绑定过银行账号
    public boolean needVerify; // 是否需要认证
    public List<ConfigInfo.Item> domainCodes; // 业务领域代码
    public List<BankAccountItem> bankAccounts; // 银行账户
    public List<ServiceCharge> serviceFees; // 服务费
    public List<CertImage> certImages; // 证件信息

    /**
     * 是否是激活状态
     */
    public boolean isActive() {
        return TextUtils.equals(status, "NORMAL");
    }

    /**
     * 是否有支付密码
     *
     * @return true 有支付密码
     */
    public boolean hasPayPwd() {
        // The method shares its name with the string field; the field holds the raw value and only
        // an exact "YES" makes this return true.
        return TextUtils.equals(hasPayPwd, "YES");
    }

    /**
     * 是不是在线状态
     *
     * @return 在线返回true，否则不在线
     */
    public boolean isOnline() {
        // Same exact "YES" rule as hasPayPwd(); null gives false.
        return TextUtils.equals(online, "YES");
    }

    /**
     * 银行账户内部类
     */
    public static class BankAccountItem {
        public String bankCode = ""; // 银行代码，支付宝为alipay
        public String bankName = ""; // 银行名称
        public String bankAccountNo = ""; // 银行账号
        public String bankAccountName = ""; // 银行账号姓名

        /**
         * 是否是支付宝
         *
         * @return 是支付宝返回true
         */
        public boolean isAli() {
            // Case-sensitive: only the exact code "alipay" matches.
            return TextUtils.equals(bankCode, "alipay");
        }
    }

    /**
     * 证件列表内部类
     */
    public static class CertImage {
        public String imageType = ""; // 证件类型
        public String imageId = ""; // 证件Id
        public String imageUrl = ""; // 证件URL
    }
}
