/*
 * Assigns UpImageActivity's view fields by looking up each layout id through the ViewFinder, and
 * nulls them on unbind. The casts must match the layout's widget types.
 */
package com.finance.lawyer.common.activity;

import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.annotation.ViewBinder;
import com.eldavan.lib.base.annotation.ViewFinder;

public class UpImageActivity_ViewBinder implements ViewBinder<UpImageActivity> {
  @Override
  public void bindView(UpImageActivity host, Object object, ViewFinder finder) {
    host.shadowView = finder.findView(object, R.id.view_up_image_shadow);
    host.photographView = (TextView)finder.findView(object, R.id.tv_up_image_photograph);
    host.selectView = (TextView)finder.findView(object, R.id.tv_up_image_select);
    host.cancelView = (TextView)finder.findView(object, R.id.tv_up_image_cancel);
  }

  @Override
  public void unBindView(UpImageActivity host) {
    // After unbinding the fields are null, so they must not be used past that point.
    host.shadowView = null;
    host.photographView = null;
    host.selectView = null;
    host.cancelView = null;
  }
}
