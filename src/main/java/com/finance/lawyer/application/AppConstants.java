package com.finance.lawyer.application;

public class AppConstants {

    public static class APP {
        public static final String BRIDGE_NAME              = "FNJSBridge";     // 原生桥名称
        public static final String KEY_URL                  = "URL";
        public static final String KEY_PAYLOAD              = "PAYLOAD";
    }

    public static class SP {
        public static final String KEY_VERSION              = "app_sp_version";
        public static final String KEY_HAS_LAUNCHED         = "app_sp_has_launched";                        // 是否第一次启动app
        public static final String KEY_TOKEN                = "app_sp_token";                               // 登录token
        public static final String KEY_USER_PHONE           = "app_sp_user_phone";
        public static final String KEY_MEM_ID               = "app_sp_mem_id";
        public static final String KEY_IM_USER_SIGN         = "app_im_user_sign";                           // IM签名
        public static final String KEY_MEMBER_TYPE          = "app_sp_member_type";
        public static final String KEY_LAST_UPDATE_VERSION  = "app_sp_last_update_version";
        public static final String KEY_LAST_UPDATE_TIME     = "app_sp_last_update_time";
        public static final String KEY_CURRENT_ENVIRONMENT  = "app_sp_current_environment";                 // 当前环境
        public static final String KEY_SEND_SMS_TIMESTAMP   = "app_sp_send_sms_cod_timestamp";              // 发送验证码时间戳
        public static final String KEY_CONFIG               = "app_config";
    }

    public static class ENUM_TYPE {
        public static final String TYPE_LAWYER = "LAWYER";                  // 用户类型 - 律师
        public static final String PLATFORM_ANDROID = "ANDROID";            // 平台类型 - Android平台
        public static final String ACTION_REGISTER = "REGISTER";            // 短信类型 - 注册
        public static final String ACTION_LOGIN = "LOGIN";                  // 短信类型 - 登录
        public static final String ACTION_RESET_PASSWORD = "RESET_PASSWORD";// 短信类型 - 重置登录密码
        public static final String ACTION_RESET_PAYPWD = "RESET_PAYPWD";    // 短信类型 - 重置支付密码
        public static final String ACTION_COLLECT = "COLLECT";              // 收款
        public static final String STATUS_UNACTIVE = "UNACTIVE";            // 用户状态 - 待激活
        public static final String STATUS_AUDITING = "AUDITING";            // 用户状态 - 审核中
        public static final String STATUS_NORMAL = "NORMAL";                // 用户状态 - 正常
        public static final String STATUS_REJECT = "REJECT";                // 用户状态 - 审核拒绝
        public static final String IMAGE_USER_ICON = "USER_ICON";           // 图片类型 - 用户头像
        public static final String IMAGE_LAWYER_CERT = "LAWYER_CERT";       // 图片类型 - 律师证
        public static final String IMAGE_ID_CARD_FRONT = "ID_CARD_FRONT";   // 图片类型 - 身份证正面
        public static final String IMAGE_ID_CARD_BACK = "ID_CARD_BACK";     // 图片类型 - 身份证反面
        public static final String CREDIT_TYPE = "CREDIT";                  // 账户类型 - 可提现
        public static final String TYPE_BALANCE = "BALANCE";                // 账户类型 - 余额


        public static final int ROLE_ONE = 1;
        public static final int ROLE_TWO = 2;
        public static final int ROLE_THREE = 3;

        public static final int CODE_ZERO = 0;
        public static final int CODE_NINETY_NINE = 99;

        public static final int STEP_ONE = 1;                    // 步骤1
        public static final int STEP_TWO = 2;                    // 步骤2
        public static final int STEP_THREE = 3;                    // 步骤3
        public static final int STEP_FOUR = 4;                    // 步骤4
        public static final int STEP_FIVE = 5;                    // 步骤5
        public static final int STEP_SIX = 6;                    // 步骤6
        public static final int STEP_SEVEN = 7;                    // 步骤7
        public static final int STEP_EIGHT = 8;                    // 步骤8
        public static final int STEP_NINE = 9;                    // 步骤9
        public static final String ANSWER_YES = "YES";                       // 回答 - 是
        public static final String ANSWER_NO = "NO";                         // 回答 - 否
        public static final int LEVEL_ONE = 1;                    // 等级
        public static final int LEVEL_TWO = 2;                    // 等级
        public static final int CODE_ONE = 1;
        public static final String GENDER_MALE = "MALE";                      // 性别 - 男
        public static final String GENDER_FEMALE = "FEMALE";                    // 性别 - 女
        public static final String STATUS_CANCEL = "CANCEL";                    // 用户状态 - 已注销
        public static final String STATUS_FREEZE = "FREEZE";                    // 用户状态 - 已冻结
        public static final String TYPE_PERSONAL = "PERSONAL";                    // 用户类型 - 普通用户
        public static final String PLATFORM_IOS = "IOS";                        // 平台类型 - IOS平台
        public static final String PLATFORM_OTHER = "OTHER";                      // 平台类型 - 其他平台
        public static final String ACTION_CONSULT = "CONSULT";                    // 咨询
    }
}
