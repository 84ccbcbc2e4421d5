/*
 * Shows the detail of one call-consultation order and lets the user phone the other party or view
 * the comment. The order number and role flag arrive in the launch intent, and the detail is
 * reloaded through OrderDetailModel on every resume and every retry. The update callback converts
 * each successful response into dialDetailInfo and binds it, and binding decides per status which
 * controls are enabled or visible. The contact button asks PhoneMaskModel for a virtual number and
 * opens a call dialog; a busy answer (error code 101) offers a dialog whose confirm reloads the
 * detail. Both click handlers read dialDetailInfo, so they start disabled or hidden and are only
 * switched on once a detail has been bound.
 */
package com.finance.lawyer.consult.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.common.helper.CallDialogHelper;
import com.finance.lawyer.consult.bean.ApiOrderDetailInfo;
import com.finance.lawyer.consult.bean.DialDetailInfo;
import com.finance.lawyer.consult.bean.MaskPhoneInfo;
import com.finance.lawyer.consult.helper.PhoneBusyDialogHelper;
import com.finance.lawyer.consult.model.OrderDetailModel;
import com.finance.lawyer.consult.model.PhoneMaskModel;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExToastUtils;

import java.util.List;
import java.util.Observable;

/**
 * 呼叫明细页
 */
public class DialDetailActivity extends XyBaseActivity {

    /**
     * Intent extra keys, written by start and read back in initData.
     */
    private static final String ARG_ORDER_NO = "arg_order_no";
    private static final String ARG_MY_ORDER = "arg_my_order";

    @ViewInject (R.id.tv_dial_detail_status)
    public TextView              statusText;
    @ViewInject (R.id.sdv_dial_detail_portrait)
    public SimpleDraweeView      portraitView;
    @ViewInject (R.id.tv_dial_detail_name)
    public TextView              nameText;
    @ViewInject (R.id.tv_dial_detail_date)
    public TextView              dateText;
    @ViewInject (R.id.tv_dial_detail_category)
    public TextView              categoryText;
    @ViewInject (R.id.tv_dial_detail_question)
    public TextView              questionText;
    @ViewInject (R.id.ll_dial_detail_go_contact_root)
    public LinearLayout          goContactRoot;
    @ViewInject (R.id.iv_dial_detail_contact_icon)
    public ImageView             contactIcon;
    @ViewInject (R.id.tv_dial_detail_contact_text)
    public TextView              contactText;
    @ViewInject (R.id.tv_dial_detail_other_count)
    public TextView              otherCountText;
    @ViewInject (R.id.iv_dial_detail_other_icon)
    public ImageView             otherIcon;
    @ViewInject (R.id.tv_dial_detail_duration)
    public TextView              durationText;
    @ViewInject (R.id.ll_addition_title)
    public LinearLayout          additionTitleRoot;
    @ViewInject (R.id.view_addition_line)
    public View                  additionLine;
    @ViewInject (R.id.ll_addition_root)
    public LinearLayout          additionRoot;
    @ViewInject (R.id.tv_addition_content)
    public TextView              additionContentText;
    @ViewInject (R.id.fl_addition_arrow_root)
    public FrameLayout           additionArrowRoot;
    @ViewInject (R.id.iv_addition_arrow)
    public ImageView             additionArrow;

    /**
     * Default values, replaced in initData; an intent without the order extra leaves orderNo null,
     * because getStringExtra returns null for a missing key.
     */
    private String      orderNo   = "";
    private boolean     myOrder   = false;

    private OrderDetailModel  orderDetailModel;
    private PhoneMaskModel    phoneMaskModel;

    /**
     * Null until the first successful detail response, then replaced by each later one; a failed
     * reload keeps the previous value on screen.
     */
    private DialDetailInfo      dialDetailInfo;

    /**
     * Does nothing when activity is null, so no page opens.
     */
    public static void start (Activity activity, String orderNo, boolean myOrder) {
        if (activity != null) {
            Intent intent = new Intent(activity, DialDetailActivity.class);
            intent.putExtra(ARG_ORDER_NO, orderNo);
            intent.putExtra(ARG_MY_ORDER, myOrder);
            activity.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId () {
        return R.layout.activity_dial_detail;
    }

    /**
     * myOrder defaults to false when the extra is absent, and is later passed to
     * convertToLocalDialDetail to shape the converted detail.
     */
    @Override
    protected void initData (Bundle savedInstanceState, Intent intent) {
        super.initData(savedInstanceState, intent);
        orderNo = intent.getStringExtra(ARG_ORDER_NO);
        myOrder = intent.getBooleanExtra(ARG_MY_ORDER, false);
    }

    /**
     * Both models go into the list handed to the base class, and update compares the observable
     * against these two fields by identity to tell which request answered.
     */
    @Override
    protected void addModels (List<BaseModel> models) {
        super.addModels(models);
        orderDetailModel = new OrderDetailModel();
        phoneMaskModel = new PhoneMaskModel();
        models.add(orderDetailModel);
        models.add(phoneMaskModel);
    }

    @Override
    protected void initNavigation (ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.dial_detail_title);
        navigation.setRightText(R.string.dial_detail_top_check_comment);
        // Reads dialDetailInfo without a null check; the button is hidden just below and only made
        // visible in the STATUS_FINISH branch of updateStatusViews, which runs after a detail has
        // been bound.
        navigation.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                ClientCommentActivity.start(activity, dialDetailInfo.name, dialDetailInfo.userMemId, dialDetailInfo.orderNo);
            }
        });
        navigation.getRightText().setVisibility(View.GONE);
    }

    @Override
    protected void initView () {
        // Also reads dialDetailInfo; the button is disabled just below until updateStatusViews
        // enables it for STATUS_INITIAL or STATUS_WAIT_REPLIED.
        goContactRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                requestMaskPhone(orderNo, dialDetailInfo.name);
            }
        });
        goContactRoot.setEnabled(false);
    }

    /**
     * Reloading on every resume means that returning from the comment page or from a call shows
     * the order's current status.
     */
    @Override
    protected void onResume () {
        super.onResume();
        refreshDetail();
    }

    @Override
    protected void retryRequest () {
        super.retryRequest();
        refreshDetail();
    }

    /**
     * Every response hides the loading indicator shown by refreshDetail or requestMaskPhone. In
     * the detail branch a failure or empty data changes nothing else. In the phone branch, success
     * with data opens the call dialog with the virtual number, success without data shows a
     * general error toast, error 101 shows the busy dialog, and any other failure toasts its
     * message only when one is present.
     */
    @Override
    public void update (Observable o, Object arg) {
        super.update(o, arg);
        if (orderDetailModel == o) {
            hideLoading();
            BaseModel.UpdateInfo info = (BaseModel.UpdateInfo) arg;
            if (info.success && info.data != null) {
                dialDetailInfo = ((ApiOrderDetailInfo) info.data).convertToLocalDialDetail(myOrder);
                bindDetail();
            }
        } else if (phoneMaskModel == o) {
            hideLoading();
            BaseModel.UpdateInfo info = (BaseModel.UpdateInfo) arg;
            if (info.success) {
                if (info.data != null) {
                    MaskPhoneInfo maskPhoneInfo = (MaskPhoneInfo) info.data;
                    new CallDialogHelper(activity).show(dialDetailInfo.name, maskPhoneInfo.dstVirtualNum);
                } else {
                    ExToastUtils.show(R.string.request_general_error);
                }
            } else {
                if (info.errorCode == 101) {
                    new PhoneBusyDialogHelper(activity).show(new PhoneBusyDialogHelper.OnConfirmListener() {
                        @Override
                        public void onConfirm () {
                            dial();
                        }
                    });
                } else if (TextUtils.isEmpty(info.errorMessage)) {
                    // Intentionally do nothing..
                } else {
                    ExToastUtils.show(info.errorMessage);
                }
            }
        }
    }

    /**
     * Shows loading first; the matching hideLoading happens in update when orderDetailModel
     * reports back.
     */
    private void refreshDetail() {
        showLoading();
        orderDetailModel.loadDetail(orderNo);
    }

    /**
     * The name sent with the request is the one from the bound detail, since the click handler
     * passes dialDetailInfo.name.
     */
    private void requestMaskPhone(String orderNo, String name) {
        showLoading();
        phoneMaskModel.queryMaskPhone(orderNo, name);
    }

    /**
     * 用户电话正忙，确认后重新加载详情（稍后再拨）
     */
    private void dial() {
        refreshDetail();
    }

    /**
     * Does nothing while dialDetailInfo is null.
     */
    private void bindDetail() {
        if (dialDetailInfo != null) {
            portraitView.setImageURI(dialDetailInfo.portrait);
            nameText.setText(dialDetailInfo.name);
            // Joins the two values with a bar padded by two spaces each side, e.g. date "A" and
            // charge "B" give "A  |  B".
            dateText.setText(String.format("%1$s  |  %2$s", dialDetailInfo.date, dialDetailInfo.charge));
            categoryText.setText(dialDetailInfo.categoryName);
            questionText.setText(dialDetailInfo.question);
            updateStatusViews();
            // The whole addition block is hidden when the extra content is null or empty.
            if (!TextUtils.isEmpty(dialDetailInfo.additionalContent)) {
                additionTitleRoot.setVisibility(View.VISIBLE);
                additionLine.setVisibility(View.VISIBLE);
                additionRoot.setVisibility(View.VISIBLE);
                additionContentText.setText(dialDetailInfo.additionalContent);
                // The tag on the arrow holds the expanded state (false means collapsed to two
                // lines). It, the line limit and the arrow image are reset on every bind, so a
                // reload after onResume always starts collapsed.
                additionArrowRoot.setTag(false);
                additionContentText.setMaxLines(2);
                additionArrow.setImageResource(R.drawable.arrow_deep_blue_down);
                additionArrowRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View v) {
                        // Unboxing the tag relies on setTag having run before this listener was
                        // attached; each click flips between two lines with a down arrow and up to
                        // 100 lines with an up arrow.
                        boolean open = (boolean)(v.getTag());
                        if (open) {
                            additionContentText.setMaxLines(2);
                            additionArrow.setImageResource(R.drawable.arrow_deep_blue_down);
                            additionArrowRoot.setTag(false);
                        } else {
                            additionContentText.setMaxLines(100);
                            additionArrow.setImageResource(R.drawable.arrow_deep_blue_up);
                            additionArrowRoot.setTag(true);
                        }
                    }
                });
            } else {
                additionTitleRoot.setVisibility(View.GONE);
                additionLine.setVisibility(View.GONE);
                additionRoot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the status banner, the contact button, the other-count badge, the duration and the
     * comment button from dialDetailInfo.status; a status outside the four cases leaves all of
     * them as they were. The duration is divided by 60 and rounded up, so 61 gives 2, 60 gives 1
     * and 0 hides the text.
     */
    private void updateStatusViews() {
        switch (dialDetailInfo.status) {
            // First contact state: contact is enabled, the other-count badge is shown, the banner
            // shows the charge and no duration is displayed.
            case DialDetailInfo.STATUS_INITIAL: {
                navigation.getRightText().setVisibility(View.GONE);
                statusText.setText(getString(R.string.dial_detail_status_initial, dialDetailInfo.charge));
                statusText.setBackgroundColor(getResources().getColor(R.color.color_F1F7FE));
                statusText.setTextColor(getResources().getColor(R.color.color_7A8FAC));
                goContactRoot.setEnabled(true);
                contactIcon.setImageResource(R.drawable.dial_blue);
                contactText.setText(R.string.dial_detail_go_contact);
                contactText.setTextColor(getResources().getColor(R.color.color_main_3180E8));
                otherIcon.setVisibility(View.VISIBLE);
                otherCountText.setVisibility(View.VISIBLE);
                otherCountText.setText(String.valueOf(dialDetailInfo.otherCount));
                durationText.setVisibility(View.GONE);
            }
            break;

            // Same layout as the initial state, but the duration is shown once it is positive.
            case DialDetailInfo.STATUS_WAIT_REPLIED: {
                navigation.getRightText().setVisibility(View.GONE);
                statusText.setText(getString(R.string.dial_detail_status_initial, dialDetailInfo.charge));
                statusText.setBackgroundColor(getResources().getColor(R.color.color_F1F7FE));
                statusText.setTextColor(getResources().getColor(R.color.color_7A8FAC));
                goContactRoot.setEnabled(true);
                contactIcon.setImageResource(R.drawable.dial_blue);
                contactText.setText(R.string.dial_detail_go_contact);
                contactText.setTextColor(getResources().getColor(R.color.color_main_3180E8));
                otherIcon.setVisibility(View.VISIBLE);
                otherCountText.setVisibility(View.VISIBLE);
                otherCountText.setText(String.valueOf(dialDetailInfo.otherCount));
                if (dialDetailInfo.duration > 0) {
                    durationText.setVisibility(View.VISIBLE);
                    durationText.setText(getString(R.string.dial_detail_call_duration, (int)Math.ceil(dialDetailInfo.duration / 60.0)));
                } else {
                    durationText.setVisibility(View.GONE);
                }
            }
            break;

            // After a reply the banner turns red and shows the amount to pay, and contact is
            // disabled and greyed with the other count hidden.
            case DialDetailInfo.STATUS_REPLIED: {
                navigation.getRightText().setVisibility(View.GONE);
                statusText.setText(getString(R.string.dial_detail_status_wait_pay, dialDetailInfo.needPayMoney));
                statusText.setBackgroundColor(getResources().getColor(R.color.color_FEF1F1));
                statusText.setTextColor(getResources().getColor(R.color.color_FB5958));
                goContactRoot.setEnabled(false);
                contactIcon.setImageResource(R.drawable.dial_grey);
                contactText.setText(R.string.dial_detail_already_contact);
                contactText.setTextColor(getResources().getColor(R.color.color_grey_999999));
                otherIcon.setVisibility(View.GONE);
                otherCountText.setVisibility(View.GONE);
                if (dialDetailInfo.duration > 0) {
                    durationText.setVisibility(View.VISIBLE);
                    durationText.setText(getString(R.string.dial_detail_call_duration, (int)Math.ceil(dialDetailInfo.duration / 60.0)));
                } else {
                    durationText.setVisibility(View.GONE);
                }
            }
            break;

            // The comment button appears only in this state and only when commented is true.
            case DialDetailInfo.STATUS_FINISH: {
                navigation.getRightText().setVisibility(dialDetailInfo.commented ? View.VISIBLE : View.GONE);
                statusText.setText(getString(R.string.dial_detail_status_finish, dialDetailInfo.needPayMoney));
                statusText.setBackgroundColor(getResources().getColor(R.color.color_F1F7FE));
                statusText.setTextColor(getResources().getColor(R.color.color_7A8FAC));
                goContactRoot.setEnabled(false);
                contactIcon.setImageResource(R.drawable.dial_grey);
                contactText.setText(R.string.dial_detail_already_contact);
                contactText.setTextColor(getResources().getColor(R.color.color_grey_999999));
                otherIcon.setVisibility(View.GONE);
                otherCountText.setVisibility(View.GONE);
                if (dialDetailInfo.duration > 0) {
                    durationText.setVisibility(View.VISIBLE);
                    durationText.setText(getString(R.string.dial_detail_call_duration, (int)Math.ceil(dialDetailInfo.duration / 60.0)));
                } else {
                    durationText.setVisibility(View.GONE);
                }
            }
            break;
        }
    }
}
