package com.finance.lawyer.center.activity;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;
import com.eldavan.lib.widget.switchbutton.SwitchButton;

public class NotificationSettingActivity_ViewBinder implements ViewBinder<NotificationSettingActivity> {
    @Override
    public void bindView(NotificationSettingActivity target, Object source, ViewFinder finder) {
        // Looks up each switch by id in source; the cast fails unless the layout has a SwitchButton
        // under that id.
        target.replySwitch = (SwitchButton) finder.findView(source, R.id.sb_notification_setting_reply_switch);
        target.messageSwitch = (SwitchButton) finder.findView(source, R.id.sb_notification_setting_message_switch);
    }

    @Override
    public void unBindView(NotificationSettingActivity target) {
        // Drops the references once unbound.
        target.replySwitch = null;
        target.messageSwitch = null;
    }
}
