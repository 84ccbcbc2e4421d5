package com.finance.lawyer.application;

public class AppNetConfig {

    // 接口列表
    public static FMWirelessAPI wirelessApi = new FMWirelessAPI();

    public static class FMWirelessAPI {
        // 版本检测接口
        public String appInfoApi                = "common.app.info";
        // 注册接口
        public String register                  = "user.register";
        // 登录接口
        public String login                     = "user.login";
        // 注销接口
        public String logout                    = "user.logout";
        // 发送短信验证接口
        public String smsSend                   = "common.sms.send";
        // 验证短信接口
        public String smsVerify                 = "common.sms.verify";

        // 修改密码
        public String updatePwd                 = "user.update.pwd";
        // 重置密码
        public String resetPwd                  = "user.reset.pwd";
        // 设置支付密码
        public String setPayPwd                 = "user.set.paypwd";
        // 校验支付密码
        public String verifyPayPwd              = "user.verify.paypwd";
        // 查询个人资料
        public String queryProfile              = "user.query.profile";
        // 更新个人资料
        public String updateProfile             = "user.update.profile";
        // 意见反馈
        public String feedback                  = "common.feedback";
        // 图片上传
        public String imgUpload                 = "common.img.upload";

        public String imgUploadV2               = "common.img.upload.v2";
        // 配置
        public String config                    = "common.config";
        // 账户查询
        public String accountQuery              = "user.account.query";

        // 签到接口
        public String attendance                = "user.attendance";
        // 分享
        public String share                     = "user.share";
        // 信用评估
        public String creditValuation           = "lawyer.credit.valuation";

        public String lawyerTop                 = "lawyer.top";
        // 通知设置
        public String notifySet                 = "user.notify.set";

        // 账单
        public String bill                      = "user.bill";
        // 待服务列表
        public String serviceWait               = "order.serviceWait";
        // 律师订单
        public String lawyerOrder               = "order.lawyerOrder";
        // 订单详情
        public String orderDetail               = "order.detail";
        // 订单评论
        public String orderComments             = "order.comments";

        // 设置绑定银行卡
        public String bankAccountSet            = "user.bank.account.set";
        // 设置服务价格
        public String feeSet                    = "lawyer.fee.set";
        // 用户提现
        public String withdraw                  = "user.withdraw";
        // 咨询配置
        public String consultConfig             = "consult.config";
        // 设置在线状态
        public String online                    = "user.online";
        // 设置是否接单
        public String settingOrder              = "lawyer.setting.order";
        // 隐藏号码
        public String maskMobile                = "order.mask.mobile";

        // 消息数量
        public String messageCount              = "message.count";
        // 查消息
        public String messageQuery              = "message.query";
        // 查询律师评估结果
        public String valuationQuery            = "lawyer.valuation.query";

        // 获取分享文案
        public String shareInfo                 = "common.share.info";
        // 律师小助手
        public String helperInfo                 = "common.helper.info";
    }

}
