/*
 * Binds MessageListActivity's recycler view: bindView finds R.id.recycler_view through the given
 * finder and casts it, and unBindView clears the field.
 */
package com.finance.lawyer.center.activity;

import android.support.v7.widget.RecyclerView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class MessageListActivity_ViewBinder implements ViewBinder<MessageListActivity> {

    @Override
    public void bindView(MessageListActivity target, Object source, ViewFinder finder) {
        target.recyclerView = (RecyclerView) finder.findView(source, R.id.recycler_view);
    }

    @Override
    public void unBindView(MessageListActivity target) {
        target.recyclerView = null;
    }
}
