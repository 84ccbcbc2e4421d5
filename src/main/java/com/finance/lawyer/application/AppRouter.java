package com.finance.lawyer.application;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.finance.lawyer.account.activity.ForgetPasswordActivity;
import com.finance.lawyer.center.activity.CreditScoreActivity;
import com.finance.lawyer.center.activity.MessageCenterActivity;
import com.finance.lawyer.center.activity.MyWalletActivity;
import com.finance.lawyer.center.activity.NotificationSettingActivity;
import com.finance.lawyer.center.activity.OpinionActivity;
import com.finance.lawyer.home.activity.ChargeSettingActivity;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.home.activity.MyAnswerActivity;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.List;

/**
 *
 * app内部跳转
 * app内部原生页面路由
 * 实现命名空间内的页面跳转
 */

public class AppRouter {
    // 规定对外提供的协议schem
    private static final String SCHEME = "wyym";


    /**
     * 定义该app对外提供的页面跳转
     */
    public static class PAGE_URL {

        /*
            app 消息中心
         */
        public static final String MESSAGE_CENTER = "message_center";
        /**
         * 我的钱包
         */
        public static final String MY_WALLET = "my_wallet";
        /**
         * 我的回答回复页面
         */
        public static final String MY_ANSWER_REPLY = "my_answer_reply";

        /**
         * 我的信用分
         */
        public static final String CREDIT_SCORE = "credit_score";

        /**
         * 抢单界面
         */
        public static final String SCRAMBLE_ORDER = "scramble_order";

        /**
         * 充值设置
         */
        public static final String CHARGE_SETTING = "charge_setting";


        /**
         * 通知
         */
        public static final String NOTIFICATION_SET = "notification_set";
        /**
         * 修改密码
         */
        public static final String MODIFY_PASSWORD = "modify_password";


        /**
         * 意见反馈
         */
        public static final String OPINION = "opinion";
    }


    /**
     * 拼接url
     *
     * @param path
     * @param queryParmas
     *@return
     */
    public static String buildUrl(String path, List<ParamPair> queryParmas) {
        String url = SCHEME + "://" + path;
        // When ExUtils.isEmpty reports the list empty, the bare scheme-and-path url is returned
        // with no question mark.
        if (!ExUtils.isEmpty(queryParmas)) {
            StringBuilder builder = new StringBuilder(url);
            builder.append("?");
            final int qpSize = queryParmas.size();
            ParamPair pair;
            for (int i = 0; i < qpSize; i++) {
                pair = queryParmas.get(i);
                builder.append(pair.name).append("=").append(pair.value);
                if (i != qpSize - 1) {
                    builder.append("&&");
                }
            }
            url = builder.toString();
        }
        return url;
    }


    /**
     * Holds one query parameter. Both fields are public and mutable, and buildUrl reads them
     * directly.
     */
    public static class ParamPair {
        public String name;
        public String value;

        public ParamPair(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }


    /**
     * 页面路由跳转
     *
     * @param activity
     * @param pageUrl
     * @return
     */
    public static boolean route(Activity activity, String pageUrl) {
        // A null activity or link is refused before any parsing, since there is nothing to start
        // from or nothing to read.
        if (activity == null || pageUrl == null) {
            return false;
        }
        Uri uri = Uri.parse(pageUrl);
        // TextUtils.equals compares exactly and case-sensitively and treats a null scheme as a
        // mismatch. A relative string such as my_wallet, which parses with no scheme, is therefore
        // refused.
        if (!TextUtils.equals(uri.getScheme(), SCHEME)) {
            return false;
        }
        // The host is the page key matched against PAGE_URL. A URL with no host is refused like an
        // unknown one.
        String pageTarget = uri.getHost();
        if (pageTarget == null) {
            return false;
        }
        // Starts true and is cleared only by the default branch or a failed number parse, so each
        // matched key whose screen is started reports success.
        boolean handleResult = true;
        switch (pageTarget) {
            case PAGE_URL.MESSAGE_CENTER://打开消息中心页面
                MessageCenterActivity.start(activity);
                break;
            case PAGE_URL.MY_WALLET: //打开我的钱包页面
                MyWalletActivity.start(activity);
                break;
            case PAGE_URL.MY_ANSWER_REPLY: //打开我的回复页面
                // arg_page_type must be present and a decimal integer, or the link is refused.
                try {
                    MyAnswerActivity.startPage(activity, Integer.parseInt(uri.getQueryParameter("arg_page_type")));
                } catch (NumberFormatException e) {
                    handleResult = false;
                }
                break;

            case PAGE_URL.CREDIT_SCORE://我的信用分界面
                CreditScoreActivity.start(activity);
                break;
            case PAGE_URL.SCRAMBLE_ORDER:
                // This key has no screen of its own; it opens the home screen on its scramble tab.
                HomeActivity.startScrambleTab(activity);
                break;

            case PAGE_URL.CHARGE_SETTING://充值设置界面
                ChargeSettingActivity.start(activity);
                break;
            case PAGE_URL.NOTIFICATION_SET://跳转到通知的设置界面
                NotificationSettingActivity.start(activity);
                break;
            case PAGE_URL.MODIFY_PASSWORD://修改密码界面
                // The modify-password key reuses the forgot-password screen through its modify
                // entry point.
                ForgetPasswordActivity.startModifyPassword(activity);
                break;
            case PAGE_URL.OPINION://意见反馈
                OpinionActivity.start(activity);
                break;
            default:
                handleResult = false;
                break;
        }

        return handleResult;
    }


}
