/*
 * Lets a logged-in user switch two notification options, case-reply alerts and in-app message
 * alerts, each stored as the string YES or NO. initView shows the cached profile at once. loadData
 * then refreshes it through CenterModel, and update rebinds the switches and caches the new
 * profile. Every toggle saves both current values together through NoticeSetModel.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.center.bean.UserInfo;
import com.finance.lawyer.center.model.CenterModel;
import com.finance.lawyer.center.model.NoticeSetModel;
import com.finance.lawyer.common.helper.VisitorDialogHelper;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.widget.switchbutton.SwitchButton;

import java.util.List;
import java.util.Observable;

/**
 * 消息提醒设置界面
 *
 */
public class NotificationSettingActivity extends XyBaseActivity {

    /**
     * 新案件回复通知
     */
    @ViewInject(R.id.sb_notification_setting_reply_switch)
    public SwitchButton replySwitch;

    /**
     * 站内消息通知
     */
    @ViewInject(R.id.sb_notification_setting_message_switch)
    public SwitchButton messageSwitch;

    private CenterModel centerModel;
    private NoticeSetModel noticeSetModel;

    /**
     * 是否接收新案件回复通知
     */
    private String replyNotify;

    /**
     * 是否接收站内信通知
     */
    private String newsNotify;

    /**
     * 进入消息提醒
     */
    public static void start(Activity activity) {
        if (activity != null) {
            if (AppAdminUser.getInstance().isLoggedIn()) {
                activity.startActivity(new Intent(activity, NotificationSettingActivity.class));
            } else {
                // A visitor who is not logged in sees the visitor dialog, and the screen does not
                // open.
                new VisitorDialogHelper(activity,
                        "notification_set").showDialog(false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_setting;
    }

    @Override
    protected void addModels(List<BaseModel> list) {
        super.addModels(list);

        centerModel = new CenterModel();
        noticeSetModel = new NoticeSetModel();

        list.add(centerModel);
        list.add(noticeSetModel);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);

        navigation.setTitle(R.string.notification_setting_title);
    }

    @Override
    protected void initView() {
        // The cached profile fills the switches before the network refresh returns; with no cache
        // they keep their layout defaults until update.
        UserInfo userInfo = AppAdminUser.getInstance().getUserInfo();
        if (userInfo != null) {
            bindSettings(userInfo);
        }
    }

    @Override
    protected boolean isTitleHidden() {
        // The title bar stays shown.
        return false;
    }

    @Override
    protected void loadData() {
        super.loadData();

        loadUserInfo();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) data;
        // Only the profile refresh is handled, and results from NoticeSetModel are not acted on
        // here.
        if (centerModel == observable) {
            // 用户信息
            hideLoading();

            // On failure the switches keep the cached state from initView.
            if (updateInfo.success && updateInfo.data != null) {
                UserInfo userInfo = (UserInfo) updateInfo.data;

                // 显示设置状态
                bindSettings(userInfo);

                // 缓存个人信息
                AppAdminUser.getInstance().setUserInfo(userInfo);
            }
        }
    }

    // 加载用户信息
    private void loadUserInfo() {
        showLoading();
        centerModel.refresh();
    }

    // 保存通知设置
    private void saveNotifySettings() {
        // Both flags are always sent, so toggling one also resends the other's last known value.
        noticeSetModel.saveNoticeSettings(newsNotify, replyNotify);
    }

    // 绑定设置信息
    private void bindSettings(UserInfo userInfo) {
        if (userInfo != null) {
            replyNotify = userInfo.replyNotify;
            newsNotify = userInfo.newsNotify;

            // 是否接收新案件回复通知
            replySwitch.setChecked(TextUtils.equals(replyNotify, "YES"));
            // 是否接收站内信通知
            messageSwitch.setChecked(TextUtils.equals(newsNotify, "YES"));

            // On the first bind no listener is set yet when setChecked runs, so showing the loaded
            // state does not trigger a save.
            replySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only this flag changes, and newsNotify keeps its loaded or last toggled
                    // value.
                    replyNotify = isChecked ? "YES" : "NO";

                    saveNotifySettings();
                }
            });

            messageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only this flag changes, and replyNotify keeps its loaded or last toggled
                    // value.
                    newsNotify = isChecked ? "YES" : "NO";

                    saveNotifySettings();
                }
            });
        }
    }
}
