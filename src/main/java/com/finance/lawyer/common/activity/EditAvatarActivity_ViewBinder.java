/*
 * Assigns EditAvatarActivity's view fields by looking up each layout id through the ViewFinder,
 * and nulls them again on unbind. The fields stay null until bindView runs.
 */
package com.finance.lawyer.common.activity;

import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;
import com.eldavan.lib.widget.avatar.ClipImageView;
import com.eldavan.lib.widget.avatar.ClipView;

public class EditAvatarActivity_ViewBinder implements ViewBinder<EditAvatarActivity> {
  @Override
  public void bindView(EditAvatarActivity host, Object object, ViewFinder finder) {
    // Each cast must match the widget type declared in the layout, or binding throws
    // ClassCastException.
    host.clipImageView = (ClipImageView)finder.findView(object, R.id.civ_edit_avatar_image);
    host.clipFrameView = (ClipView)finder.findView(object, R.id.cv_edit_avatar_frame);
    host.cancelView = (TextView)finder.findView(object, R.id.tv_edit_avatar_cancel);
    host.confirmView = (TextView)finder.findView(object, R.id.tv_edit_avatar_confirm);
    host.uploadingView = finder.findView(object, R.id.ll_edit_avatar_uploading);
  }

  @Override
  public void unBindView(EditAvatarActivity host) {
    // Clearing the fields drops the activity's references to its views after unbinding.
    host.clipImageView = null;
    host.clipFrameView = null;
    host.cancelView = null;
    host.confirmView = null;
    host.uploadingView = null;
  }
}
