/*
 * Shows one consultation order's details: the asker, question, optional additional text, the
 * current user's answers, a preview of other answers and a status bar with an answer or chat
 * action. start() puts the order number and an ownership flag into the Intent, and initData()
 * reads them back. OrderDetailModel is registered in addModels(), and loadDetail() asks it for the
 * order. Its reply arrives in update(), which converts it to fastDetailInfo and runs bindDetail();
 * bindDetail() then calls bindOtherAnswers() and bindStatus(). The detail is fetched again in
 * onRestart() and when the underway countdown ends, and timeEnded then forces the finished state
 * on every later bind.
 */
package com.finance.lawyer.consult.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.chat.activity.ChatActivity;
import com.finance.lawyer.consult.bean.ApiOrderDetailInfo;
import com.finance.lawyer.consult.bean.FastDetailInfo;
import com.finance.lawyer.consult.helper.ConsultTimerHelper;
import com.finance.lawyer.consult.helper.DetailAnswerHelper;
import com.finance.lawyer.consult.model.OrderDetailModel;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.List;
import java.util.Observable;

/**
 * 快速问答
 * 问题详情页
 */
public class FastDetailActivity extends XyBaseActivity {
    /**
     * Key shared by start() and initData(); both must use the same constant or the order number
     * arrives as null.
     */
    private static final String orderNoExtraKey = "arg_order_no";
    /**
     * Read in initData() with a default of false, so a launch without this extra is treated as not
     * the user's own order; the flag is passed on to convertToLocalFastDetail().
     */
    private static final String myOrderExtraKey = "arg_my_order";

    /**
     * Does nothing when activity is null; orderNo is stored as given, including null.
     */
    public static void start(Activity activity, String orderNo, boolean myOrder) {
        if (activity != null) {
            Intent intent = new Intent(activity, FastDetailActivity.class);
            intent.putExtra(orderNoExtraKey, orderNo);
            intent.putExtra(myOrderExtraKey, myOrder);
            activity.startActivity(intent);
        }
    }

    @ViewInject(R.id.tv_fast_detail_status)
    public TextView statusView;

    @ViewInject(R.id.sdv_fast_detail_portrait)
    public SimpleDraweeView portraitView;

    @ViewInject(R.id.tv_fast_detail_name)
    public TextView nameView;

    @ViewInject(R.id.tv_fast_detail_date)
    public TextView dateView;

    @ViewInject(R.id.tv_fast_detail_category)
    public TextView categoryView;

    @ViewInject(R.id.tv_fast_detail_question)
    public TextView questionView;

    @ViewInject(R.id.ll_fast_detail_answer_root)
    public LinearLayout answerRootLayout;

    @ViewInject(R.id.iv_fast_detail_answer_icon)
    public ImageView answerIconView;

    @ViewInject(R.id.tv_fast_detail_answer_text)
    public TextView answerTextView;

    @ViewInject(R.id.ll_addition_title)
    public LinearLayout additionTitleLayout;

    @ViewInject(R.id.view_addition_line)
    public View additionLineView;

    @ViewInject(R.id.ll_addition_root)
    public LinearLayout additionRootLayout;

    @ViewInject(R.id.tv_addition_content)
    public TextView additionContentView;

    @ViewInject(R.id.fl_addition_arrow_root)
    public FrameLayout additionArrowRoot;

    @ViewInject(R.id.iv_addition_arrow)
    public ImageView additionArrowView;

    @ViewInject(R.id.tv_fast_detail_other_answer_title)
    public TextView otherAnswerTitleView;

    @ViewInject(R.id.tv_fast_detail_other_answer_tip)
    public TextView otherAnswerTipView;

    @ViewInject(R.id.ll_fast_detail_other_portrait_root)
    public LinearLayout otherPortraitRoot;

    /**
     * Not injected. initView() fills it by id, and its length of 4 must match the loop bound in
     * bindOtherAnswers().
     */
    public SimpleDraweeView[] otherPortraitViews;

    @ViewInject(R.id.iv_fast_detail_other_more)
    public ImageView otherMoreView;

    /**
     * Created in addModels() and put into the models list; update() compares the observable
     * against this instance by identity to pick out its replies.
     */
    private OrderDetailModel orderDetailModel;

    /**
     * Null until the first successful reply, which is why onClick() and bindDetail() check it;
     * each successful reload replaces it, and bindStatus() may overwrite its status.
     */
    private FastDetailInfo fastDetailInfo;
    private DetailAnswerHelper answerHelper;
    /**
     * Holds the countdown of the latest underway bind; bindStatus() and onDestroy() stop it before
     * it is dropped or the screen goes away.
     */
    private ConsultTimerHelper timerHelper;

    private boolean isMyOrder;
    /**
     * Set only by the timer's end listener and never reset, so once the countdown ends every later
     * bind shows the finished state whatever the server reports.
     */
    private boolean timeEnded = false;
    /**
     * Replaced in initData() by the Intent extra, which is null if start() got null or the extra
     * is missing.
     */
    private String orderNo = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fast_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        super.initData(savedInstanceState, intent);
        orderNo = intent.getStringExtra(orderNoExtraKey);
        isMyOrder = intent.getBooleanExtra(myOrderExtraKey, false);
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        orderDetailModel = new OrderDetailModel();
        models.add(orderDetailModel);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.fast_detail_title);
        // The right-hand "check comment" text starts hidden; only bindStatus() in the finished
        // state with commented true shows it, so fastDetailInfo is already loaded whenever this
        // listener can run.
        navigation.setRightText(R.string.fast_detail_top_check_comment);
        navigation.getRightText().setVisibility(View.GONE);
        navigation.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientCommentActivity.start(activity, fastDetailInfo.name, fastDetailInfo.userMemId, fastDetailInfo.orderNo);
            }
        });
    }

    @Override
    protected void initView() {
        otherPortraitViews = new SimpleDraweeView[4];
        otherPortraitViews[0] = findViewById(R.id.sdv_fast_detail_other1);
        otherPortraitViews[1] = findViewById(R.id.sdv_fast_detail_other2);
        otherPortraitViews[2] = findViewById(R.id.sdv_fast_detail_other3);
        otherPortraitViews[3] = findViewById(R.id.sdv_fast_detail_other4);

        // The activity itself handles the click, and onClick() routes it by view id.
        answerRootLayout.setOnClickListener(this);

        // The helper gets the window's decor view; setAnswers(null) runs before any detail is
        // loaded, and bindDetail() later passes the loaded answers.
        answerHelper = new DetailAnswerHelper(this, getWindow().getDecorView());
        answerHelper.setAnswers(null);
    }

    @Override
    protected void loadData() {
        loadDetail();
    }

    @Override
    protected void onRestart() {
        // onRestart() runs when the activity comes back after being stopped, for example on return
        // from AnswerActivity or ChatActivity, so the detail is fetched again to show the new
        // status and answers.
        super.onRestart();
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown with the screen; otherwise its end listener could still call
        // loadDetail() after destruction.
        if (timerHelper != null) {
            timerHelper.stop();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_fast_detail_answer_root) {
            /*加载出问题详情，再进行跳转，否则非常大的可能会出NPE*/
            if (fastDetailInfo == null) {
                return;
            }
            // Underway orders open ChatActivity with 4 and finished ones with 5; every other
            // status opens AnswerActivity with the question details. The not-selected state
            // disables this layout, so a tap there does not reach this code.
            if (fastDetailInfo.status == FastDetailInfo.STATUS_UNDERWAY) {
                ChatActivity.start(activity, fastDetailInfo.orderNo, fastDetailInfo.userMemId, 4, fastDetailInfo.userMemId, fastDetailInfo.name, fastDetailInfo.portrait);
            } else if (fastDetailInfo.status == FastDetailInfo.STATUS_FINISH) {
                ChatActivity.start(activity, fastDetailInfo.orderNo, fastDetailInfo.userMemId, 5, fastDetailInfo.userMemId, fastDetailInfo.name, fastDetailInfo.portrait);
            } else {
                AnswerActivity.start(activity, fastDetailInfo.orderNo, fastDetailInfo.portrait, fastDetailInfo.name, fastDetailInfo.date,
                        fastDetailInfo.charge, fastDetailInfo.categoryName, fastDetailInfo.question
                );
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // The data is cast before the observable is checked, so every model this activity observes
        // must send a BaseModel.UpdateInfo.
        BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) data;
        if (orderDetailModel == observable) {
            // Loading is hidden on every reply; on failure or null data the previous
            // fastDetailInfo and views stay as they were.
            hideLoading();
            if (updateInfo.success && updateInfo.data != null) {
                ApiOrderDetailInfo apiOrderDetailInfo = (ApiOrderDetailInfo) updateInfo.data;
                fastDetailInfo = apiOrderDetailInfo.convertToLocalFastDetail(isMyOrder);

                bindDetail();
            }
        }
    }

    private void loadDetail() {
        // Each call shows the loading state, and update() hides it again when the model replies.
        showLoading();
        orderDetailModel.loadDetail(orderNo);
    }

    private void bindDetail() {
        if (fastDetailInfo == null) {
            return;
        }
        portraitView.setImageURI(fastDetailInfo.portrait);
        nameView.setText(fastDetailInfo.name);
        // Date and charge share one line; date A and charge B give "A  |  B" with two spaces
        // around the bar.
        dateView.setText(String.format("%1$s  |  %2$s", fastDetailInfo.date, fastDetailInfo.charge));
        categoryView.setText(fastDetailInfo.categoryName);
        questionView.setText(fastDetailInfo.question);

        /* 先只考虑C端上传文本的补充内容 */
        if (!TextUtils.isEmpty(fastDetailInfo.additionalContent)) {
            additionTitleLayout.setVisibility(View.VISIBLE);
            additionLineView.setVisibility(View.VISIBLE);
            additionRootLayout.setVisibility(View.VISIBLE);

            additionContentView.setText(fastDetailInfo.additionalContent);
            // The tag holds the expanded flag; it is reset to false with two lines and a down
            // arrow on every bind, so a reload collapses the block again.
            additionArrowRoot.setTag(false);
            additionContentView.setMaxLines(2);
            additionArrowView.setImageResource(R.drawable.arrow_deep_blue_down);
            additionArrowRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap flips the state: collapsed (tag false) becomes up to 100 lines with an
                    // up arrow and tag true, and a second tap returns to two lines.
                    if ((Boolean) v.getTag()) {
                        additionContentView.setMaxLines(2);
                        additionArrowView.setImageResource(R.drawable.arrow_deep_blue_down);
                        additionArrowRoot.setTag(false);
                    } else {
                        additionContentView.setMaxLines(100);
                        additionArrowView.setImageResource(R.drawable.arrow_deep_blue_up);
                        additionArrowRoot.setTag(true);
                    }
                }
            });
        } else {
            additionTitleLayout.setVisibility(View.GONE);
            additionLineView.setVisibility(View.GONE);
            additionRootLayout.setVisibility(View.GONE);
        }

        /* 我的回答 */
        answerHelper.setAnswers(fastDetailInfo.myAnswers);
        /* 其他人的预览 */
        bindOtherAnswers();
        /* 底部状态 */
        bindStatus();
    }

    /**
     * Builds the title and tip around answerTotalCount, colouring the count, then fills up to four
     * portrait slots from answerPortraits; fastDetailInfo must already be non-null, which
     * bindDetail() ensures.
     */
    private void bindOtherAnswers() {
        String countString = String.valueOf(fastDetailInfo.answerTotalCount);
        String otherAnswerString = getString(R.string.fast_detail_other_answer, countString);
        SpannableString otherAnswerSpannableString = new SpannableString(otherAnswerString);
        // The colour span covers the first place the count's text appears; with a count of 12,
        // countString is "12" and the span runs from indexOf("12") for two characters.
        otherAnswerSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_main_3180E8)), otherAnswerString.indexOf(countString), otherAnswerString.indexOf(countString) + countString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        otherAnswerTitleView.setText(otherAnswerSpannableString);

        // With a count of zero the tip switches to the empty-answer text without a span, while the
        // title above still shows "0" in colour.
        if (fastDetailInfo.answerTotalCount > 0) {
            String tip = getString(R.string.fast_detail_other_answer_tip, countString);
            SpannableString tipSpannableString = new SpannableString(tip);
            tipSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_main_3180E8)), tip.indexOf(countString), tip.indexOf(countString) + countString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            otherAnswerTipView.setText(tipSpannableString);
        } else {
            otherAnswerTipView.setText(R.string.fast_detail_other_answer_empty);
        }


        // With no portraits the whole row is hidden, including the more icon.
        if (!ExUtils.isEmpty(fastDetailInfo.answerPortraits)) {
            otherPortraitRoot.setVisibility(View.VISIBLE);
            int realCount = fastDetailInfo.answerPortraits.size();
            // Slots past the list size are hidden; with three portraits, slots 0 to 2 show images
            // and slot 3 is gone. Portraits past the fourth are never shown.
            for (int i = 0; i < 4; i++) {
                if (i < realCount) {
                    otherPortraitViews[i].setVisibility(View.VISIBLE);
                    otherPortraitViews[i].setImageURI(fastDetailInfo.answerPortraits.get(i));
                } else {
                    otherPortraitViews[i].setVisibility(View.GONE);
                }
            }
            // The more icon follows the total answer count, not the portrait list size; a total of
            // 7 shows it even if only three portraits came back.
            otherMoreView.setVisibility(fastDetailInfo.answerTotalCount > 4 ? View.VISIBLE : View.GONE);
        } else {
            otherPortraitRoot.setVisibility(View.GONE);
        }
    }

    private void bindStatus() {
        // Once the countdown has ended, the status is forced to finished here before the switch
        // reads it.
        if (timeEnded) {
            /*时间到了，直接转到已结束状态*/
            fastDetailInfo.status = FastDetailInfo.STATUS_FINISH;
        }
        // The previous countdown stops on every bind; only status 2 starts a new one.
        if (timerHelper != null) timerHelper.stop();
        // No default branch: a status outside these five constants leaves the status text and
        // action views as the previous bind set them.
        switch (fastDetailInfo.status) {
            case FastDetailInfo.STATUS_INITIAL:
                // Free orders show the free grab text; charged orders put fastDetailInfo.charge
                // into the charged grab text.
                if (fastDetailInfo.isFree) {
                    statusView.setText(R.string.fast_detail_status_scramble_free);
                } else {
                    statusView.setText(getString(R.string.fast_detail_status_scramble_charge, fastDetailInfo.charge));
                }
                navigation.getRightText().setVisibility(View.GONE);
                answerIconView.setImageResource(R.drawable.edit_blue);
                // The action reads "continue answering" when the user has answered already,
                // otherwise "go answer"; the same choice is made in the waiting and not-selected
                // states.
                answerTextView.setText(fastDetailInfo.answered ? R.string.fast_detail_continue_answer : R.string.fast_detail_go_answer);
                answerTextView.setTextColor(getResources().getColor(R.color.color_main_3180E8));
                answerRootLayout.setEnabled(true);
                break;
            case FastDetailInfo.STATUS_FINISH:
                statusView.setText(R.string.fast_detail_status_finish);
                // The check-comment text is shown only in this state and only when commented is
                // true; every other state hides it.
                navigation.getRightText().setVisibility(fastDetailInfo.commented ? View.VISIBLE : View.GONE);
                answerIconView.setImageResource(R.drawable.icon_consult_continue);
                answerTextView.setText(R.string.fast_detail_check_chat);
                answerTextView.setTextColor(getResources().getColor(R.color.color_main_3180E8));
                answerRootLayout.setEnabled(true);
                break;
            case FastDetailInfo.STATUS_UNDERWAY:
                // A new timer is created on each bind in status 2 after the previous one is
                // stopped, and it writes the countdown into statusView, so no text is set here.
                timerHelper = new ConsultTimerHelper(activity, statusView, R.string.fast_detail_timer, fastDetailInfo.startTime, fastDetailInfo.isFree);
                timerHelper.setOnTimeEndListener(new ConsultTimerHelper.OnTimeEndListener() {
                    // Ending the countdown sets timeEnded and reloads; the resulting bind forces
                    // the finished state even if the server still reports underway.
                    @Override
                    public void onTimeEnd() {
                        /*时间到了，理论上更新到结束状态了*/
                        timeEnded = true;
                        loadDetail();
                    }
                });
                // The timer is started only after its end listener is set.
                timerHelper.start();

                navigation.getRightText().setVisibility(View.GONE);
                answerIconView.setImageResource(R.drawable.icon_consult_continue);
                answerTextView.setText(R.string.fast_detail_continue_chat);
                answerTextView.setTextColor(getResources().getColor(R.color.color_main_3180E8));
                answerRootLayout.setEnabled(true);
                break;
            case FastDetailInfo.STATUS_WAIT_SELECT:
                statusView.setText(R.string.fast_detail_status_wait_select);
                navigation.getRightText().setVisibility(View.GONE);
                answerIconView.setImageResource(R.drawable.edit_blue);
                answerTextView.setText(fastDetailInfo.answered ? R.string.fast_detail_continue_answer : R.string.fast_detail_go_answer);
                answerTextView.setTextColor(getResources().getColor(R.color.color_main_3180E8));
                answerRootLayout.setEnabled(true);
                break;
            case FastDetailInfo.STATUS_NO_SELECT:
                statusView.setText(R.string.fast_detail_status_no_select);
                navigation.getRightText().setVisibility(View.GONE);
                // The not-selected state greys out the icon and text and disables the layout, so
                // taps do not open AnswerActivity.
                answerIconView.setImageResource(R.drawable.edit_grey);
                answerTextView.setText(fastDetailInfo.answered ? R.string.fast_detail_continue_answer : R.string.fast_detail_go_answer);
                answerTextView.setTextColor(getResources().getColor(R.color.color_CCCCCC));
                answerRootLayout.setEnabled(false);
                break;
        }
    }
}
