/*
 * Binds the message center's recycler view by its layout id into the activity's public field
 * before initView uses it, and sets that field back to null on unbind.
 */
package com.finance.lawyer.center.activity;

import android.support.v7.widget.RecyclerView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class MessageCenterActivity_ViewBinder implements ViewBinder<MessageCenterActivity> {

    @Override
    public void bindView(final MessageCenterActivity target, Object source, ViewFinder finder) {
        target.recyclerView = ((RecyclerView) finder.findView(source, R.id.rv_message_center_list));
    }

    @Override
    public void unBindView(final MessageCenterActivity target) {
        target.recyclerView = null;
    }
}
