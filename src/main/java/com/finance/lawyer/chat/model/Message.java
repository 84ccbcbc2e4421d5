/*
 * Base for chat list items. It holds the wrapped IM message and the per-row display state that
 * every subclass's showMessage relies on. Callers set hasTime through setHasTime, and optionally
 * desc, before the row is bound. Subclasses then call getBubbleView, which applies the time
 * header, side, sending status and revoked state, and returns an emptied bubble for them to fill.
 */
package com.finance.lawyer.chat.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.finance.lawyer.chat.adapter.ChatAdapter;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.eldavan.lib.im.utils.TimeUtil;

/**
 * 聊天消息基类，包装一条IM消息并负责在列表行中的显示
 */
public abstract class Message {
    /**
     * Messages further apart than this many seconds get a time header between them.
     */
    private static final long TIME_GAP = 5 * 60;

    protected TIMMessage message;

    private boolean hasTime;
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 在列表行中显示消息内容
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * 保存消息内容，只有图片消息可以保存
     */
    public void save() {
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /**
     * 与上一条消息相隔较久时显示时间，没有上一条消息时也显示
     *
     * @param previous 上一条消息，可为null
     */
    public void setHasTime(TIMMessage previous) {
        // Compared in the units of TIME_GAP: with a gap of 300, messages at 1000 and 1250 share
        // one header, while 1000 and 1400 get a new one; the absolute value makes the order of the
        // two messages irrelevant.
        hasTime = previous == null || Math.abs(message.timestamp() - previous.timestamp()) > TIME_GAP;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 显示时间、左右布局和发送状态，返回清空后的气泡容器
     */
    protected FrameLayout getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        viewHolder.timeText.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.timeText.setText(TimeUtil.formatChatTime(message.timestamp()));

        FrameLayout bubble;
        if (message.isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            bubble = viewHolder.rightBubble;
        } else {
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            bubble = viewHolder.leftBubble;
        }
        // Clearing here lets subclasses add a fresh content view on each bind without stacking it
        // on what a recycled row held.
        bubble.removeAllViews();

        TIMMessageStatus status = message.status();
        viewHolder.sendingView.setVisibility(status == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        viewHolder.errorView.setVisibility(status == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
        viewHolder.descText.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        viewHolder.descText.setText(desc);
        // 撤回的消息只显示提示
        if (status == TIMMessageStatus.HasRevoked) {
            // Runs last so it overrides the side and desc chosen above, leaving only the revoke
            // notice visible.
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.descText.setVisibility(View.VISIBLE);
            viewHolder.descText.setText(message.isSelf() ? "你撤回了一条消息" : "对方撤回了一条消息");
        }
        return bubble;
    }
}
