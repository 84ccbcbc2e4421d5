package com.finance.lawyer.consult.activity;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.finance.lawyer.home.widget.RatingStarView;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class ClientCommentActivity_ViewBinder implements ViewBinder<ClientCommentActivity> {


    @Override public void bindView(ClientCommentActivity t, Object source, ViewFinder finder) {
        t.portraitView = (SimpleDraweeView) finder.findView(source, R.id.sdv_client_comment_portrait);
        t.nameView = (TextView) finder.findView(source, R.id.tv_client_comment_name);
        t.totalStar = (RatingStarView) finder.findView(source, R.id.rsv_client_comment_total_star);
        t.totalDesc = (TextView) finder.findView(source, R.id.tv_client_comment_total_desc);
        t.professionStar = (RatingStarView) finder.findView(source, R.id.rsv_client_comment_profession_star);
        t.professionDesc = (TextView) finder.findView(source, R.id.tv_client_comment_profession_desc);
        t.serviceStar = (RatingStarView) finder.findView(source, R.id.rsv_client_comment_service_star);
        t.serviceDesc = (TextView) finder.findView(source, R.id.tv_client_comment_service_desc);
        t.content = (TextView) finder.findView(source, R.id.tv_client_comment_content);
    }

    /**
     * After unbinding, every view field is null, so a late model update must not reach
     * bindComment.
     */
    @Override public void unBindView(ClientCommentActivity t) {
        t.portraitView = null;
        t.nameView = null;
        t.totalStar = null;
        t.totalDesc = null;
        t.professionStar = null;
        t.professionDesc = null;
        t.serviceStar = null;
        t.serviceDesc = null;
        t.content = null;
    }
}
