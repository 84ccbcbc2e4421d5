/*
 * Assigns the three view fields of ChatActivity by finding each resource id through the given
 * ViewFinder, and sets them back to null on unbind. The ids and casts must match the @ViewInject
 * annotations and the view types in the layout, or the cast fails.
 */
package com.finance.lawyer.chat.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.chat.widget.CustomChatInput;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

/**
 * view 注入绑定： 自动生成
 */
public class ChatActivity_ViewBinder implements ViewBinder<ChatActivity> {

    @Override
    public void bindView(ChatActivity target, Object source, ViewFinder viewFinder) {
        target.tvStatus = (TextView) viewFinder.findView(source,R.id.tv_chat_status);
        target.lvMessageList = (ListView) viewFinder.findView(source,R.id.lv_chat_message_list);
        target.cciChatInput = (CustomChatInput) viewFinder.findView(source,R.id.cci_chat_input);
    }

    @Override
    public void unBindView(ChatActivity target) {
        // After unbinding, the activity's view fields are null, so any later use of them would
        // throw.
        target.tvStatus = null;
        target.lvMessageList = null;
        target.cciChatInput = null;
    }
}
