/*
 * Binds the nine public view fields of ClientCommentActivity by id through a ViewFinder and resets
 * them to null on unbind. The ids are those named in the activity's @ViewInject annotations.
 */
package com.finance.lawyer.consult.activity;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.finance.lawyer.home.widget.RatingStarView;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class ClientCommentActivity_ViewBinder implements ViewBinder<ClientCommentActivity> {


    @Override public void bindView(ClientCommentActivity target, Object source, ViewFinder finder) {
        target.portraitView = (SimpleDraweeView) finder.findView(source, R.id.sdv_client_comment_portrait);
        target.nameView = (TextView) finder.findView(source, R.id.tv_client_comment_name);
        // The three star views are cast to RatingStarView, so the layout must use that type for
        // these ids.
        target.totalStar = (RatingStarView) finder.findView(source, R.id.rsv_client_comment_total_star);
        target.totalDesc = (TextView) finder.findView(source, R.id.tv_client_comment_total_desc);
        target.professionStar = (RatingStarView) finder.findView(source, R.id.rsv_client_comment_profession_star);
        target.professionDesc = (TextView) finder.findView(source, R.id.tv_client_comment_profession_desc);
        target.serviceStar = (RatingStarView) finder.findView(source, R.id.rsv_client_comment_service_star);
        target.serviceDesc = (TextView) finder.findView(source, R.id.tv_client_comment_service_desc);
        target.content = (TextView) finder.findView(source, R.id.tv_client_comment_content);
    }

    /**
     * Clears every field set in bindView, so the activity holds no views after unbinding.
     */
    @Override public void unBindView(ClientCommentActivity target) {
        target.portraitView = null;
        target.nameView = null;
        target.totalStar = null;
        target.totalDesc = null;
        target.professionStar = null;
        target.professionDesc = null;
        target.serviceStar = null;
        target.serviceDesc = null;
        target.content = null;
    }
}
