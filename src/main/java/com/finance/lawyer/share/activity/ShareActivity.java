/*
 * Shows a bottom share panel and reports back through the activity result whether a share went
 * through. When the page opens, ShareDataModel fetches a ShareInfo. update() copies it into a
 * ShareManager.UMShareData, and the three share rows pass that object to ShareManager. A share
 * callback with result 1 closes the page with RESULT_OK. The cancel text, a touch above the panel
 * or a failed load closes it with RESULT_CANCELED. Each close goes through finishWithResult.
 */
package com.finance.lawyer.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseBottomActivity;
import com.finance.lawyer.request.BaseModel;
import com.finance.lawyer.share.ShareManager;
import com.finance.lawyer.share.bean.ShareInfo;
import com.finance.lawyer.share.model.ShareDataModel;
import com.umeng.socialize.UMShareAPI;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExViewUtils;

import java.util.List;
import java.util.Observable;

public class ShareActivity extends XyBaseBottomActivity {

    @ViewInject(R.id.ll_wx_friend)
    public LinearLayout wxFriendLayout;
    @ViewInject(R.id.ll_wx_circle)
    public LinearLayout wxCircleLayout;
    @ViewInject(R.id.ll_qq_friend)
    public LinearLayout qqFriendLayout;
    @ViewInject(R.id.tv_cancel)
    public TextView cancelText;

    private ShareDataModel shareDataModel;

    private ShareManager.UMShareData shareData;

    private ShareInfo shareInfo;

    /**
     * A null activity means nothing is started. Otherwise the caller's onActivityResult later
     * receives requestCode with RESULT_OK or RESULT_CANCELED, as set by finishWithResult.
     */
    public static void startForResult(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, ShareActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * If fragment.getActivity() is null, nothing is started and no result will arrive.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        if (fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), ShareActivity.class);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    /**
     * update() recognises this model's notifications by comparing against the shareDataModel
     * field, so the field must hold the same instance that is added to the list.
     */
    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        shareDataModel = new ShareDataModel();
        models.add(shareDataModel);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.hideNavigation();
    }

    @Override
    protected void initView() {
        cancelText.setOnClickListener(this);
        wxFriendLayout.setOnClickListener(this);
        wxCircleLayout.setOnClickListener(this);
        qqFriendLayout.setOnClickListener(this);
    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    @Override
    protected void initData() {
        // Starts the share-info request. Until update() gets a successful answer, shareData stays
        // null and the three share rows ignore taps.
        shareDataModel.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to UMShareAPI, so the share library can finish and report
        // shares whose screens were started from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_cancel) {
            finishWithResult(RESULT_CANCELED);
        } else if (id == R.id.ll_wx_friend) {
            // A tap before the share data has loaded does nothing, and the page stays open.
            if (shareData != null) {
                ShareManager.getInstance().shareToWeixin(activity, shareData, new ShareManager.OnShareListener() {
                    @Override
                    public void onShareFinished(int result) {
                        // Only a result of 1 closes the page with RESULT_OK. Any other value
                        // leaves it open, so the user can pick another target or cancel.
                        if (result == 1) {
                            finishWithResult(RESULT_OK);
                        }
                    }
                });
            }
        } else if (id == R.id.ll_wx_circle) {
            if (shareData != null) {
                ShareManager.getInstance().shareToWeixinCircle(activity, shareData, new ShareManager.OnShareListener() {
                    @Override
                    public void onShareFinished(int result) {
                        if (result == 1) {
                            finishWithResult(RESULT_OK);
                        }
                    }
                });
            }
        } else if (id == R.id.ll_qq_friend) {
            if (shareData != null) {
                ShareManager.getInstance().shareToQq(activity, shareData, new ShareManager.OnShareListener() {
                    @Override
                    public void onShareFinished(int result) {
                        if (result == 1) {
                            finishWithResult(RESULT_OK);
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture is checked, and the event always goes on to the
        // superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // touches above the 245dp share panel close the page
            float panelTop = ExViewUtils.getScreenHeight() - ExConvertUtils.dpToPx(245.0F);
            // With a screen height of 1920 px and dpToPx(245) giving 735 px, panelTop is 1185. A
            // touch at y = 600 cancels the page, while y = 1300 lands on the panel and does not.
            if (event.getY() > 0 && event.getY() < panelTop) {
                finishWithResult(RESULT_CANCELED);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        // Notifications from other models are left to the superclass call above.
        if (shareDataModel == o) {
            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) arg;
            if (updateInfo.success && updateInfo.data != null) {
                shareInfo = (ShareInfo) updateInfo.data;
                // A new object is built on each successful update. iconUrl becomes imageUrl and
                // detailUrl becomes targetUrl.
                shareData = new ShareManager.UMShareData();
                shareData.title = shareInfo.title;
                shareData.description = shareInfo.description;
                shareData.imageUrl = shareInfo.iconUrl;
                shareData.targetUrl = shareInfo.detailUrl;
            } else {
                // A failed request, or a success with null data, closes the page as cancelled,
                // because there is nothing to share.
                finishWithResult(RESULT_CANCELED);
            }
        }
    }

    private void finishWithResult(int result) {
        // The result is set before the exit starts, so the caller receives it.
        setResult(result);
        exitWithAnimation();
    }
}
