/*
 * bindView looks up AlbumListActivity's annotated RecyclerView by id through the given finder and
 * assigns it; unBindView sets it back to null.
 */
package com.finance.lawyer.common.activity;

import android.support.v7.widget.RecyclerView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class AlbumListActivity_ViewBinder implements ViewBinder<AlbumListActivity> {
    @Override
    public void bindView(AlbumListActivity target, Object object, ViewFinder finder) {
        target.albumListView = (RecyclerView) finder.findView(object, R.id.rv_album_list_list);
    }

    @Override
    public void unBindView(AlbumListActivity target) {
        target.albumListView = null;
    }
}
