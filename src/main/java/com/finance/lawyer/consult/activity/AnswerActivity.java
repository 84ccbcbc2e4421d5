/*
 * Screen where a service provider writes an answer to a user's question. start packs the
 * question's details into Intent extras, initData reads them back, and initView shows them and
 * wires up the input and the submit button. Each edit updates the character counter and the button
 * state. A tap on submit sends the text through AnswerModel once it has at least 10 characters.
 * update handles the model's reply, opening the answer list and closing this page on success.
 */
package com.finance.lawyer.consult.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.common.helper.CharCountAnimHelper;
import com.finance.lawyer.consult.model.AnswerModel;
import com.finance.lawyer.home.activity.MyAnswerActivity;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExToastUtils;

import java.util.List;
import java.util.Observable;

/**
 * 服务者回答用户问题界面
 */

public class AnswerActivity extends XyBaseActivity {

    /**
     * Intent extra keys shared by start and initData.
     */
    private static final String ARG_ORDER_NO = "arg_order_no";
    private static final String ARG_PORTRAIT = "arg_portrait";
    private static final String ARG_NAME = "arg_name";
    private static final String ARG_DATE = "arg_date";
    private static final String ARG_CHARGE = "arg_charge";
    private static final String ARG_CATEGORY = "arg_category";
    private static final String ARG_QUESTION = "arg_question";

    @ViewInject(R.id.sdv_answer_portrait)
    public SimpleDraweeView portraitView;
    @ViewInject(R.id.tv_answer_name)
    public TextView nameView;
    @ViewInject(R.id.tv_answer_date)
    public TextView dateView;
    @ViewInject(R.id.tv_answer_category)
    public TextView categoryView;
    @ViewInject(R.id.tv_answer_question)
    public TextView questionView;
    @ViewInject(R.id.et_answer_input)
    public EditText answerInput;
    @ViewInject(R.id.tv_answer_char_number)
    public TextView charCount;
    @ViewInject(R.id.tv_answer_submit)
    public TextView submit;
    private String orderNo; //订单id
    private String portrait;
    private String name;
    private String date;
    private String charge;
    private String category;
    private String question;
    /**
     * Latest text from the input, kept by inputWatcher; it starts empty so the submit checks work
     * before any typing.
     */
    private String inputText = "";
    private CharCountAnimHelper charCountHelper;

    /**
     * Does nothing when activity is null; every value is sent as a String extra.
     */
    public static void start(Activity activity, String orderNo, String portrait, String name, String date, String charge, String category, String question) {
        if (activity != null) {
            Intent intent = new Intent(activity, AnswerActivity.class);
            intent.putExtra(ARG_ORDER_NO, orderNo);
            intent.putExtra(ARG_PORTRAIT, portrait);
            intent.putExtra(ARG_NAME, name);
            intent.putExtra(ARG_DATE, date);
            intent.putExtra(ARG_CHARGE, charge);
            intent.putExtra(ARG_CATEGORY, category);
            intent.putExtra(ARG_QUESTION, question);

            activity.startActivity(intent);
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_answer;
    }

    @Override protected void initData(Bundle savedInstanceState, Intent intent) {
        super.initData(savedInstanceState, intent);

        orderNo = intent.getStringExtra(ARG_ORDER_NO);
        portrait = intent.getStringExtra(ARG_PORTRAIT);
        name = intent.getStringExtra(ARG_NAME);
        date = intent.getStringExtra(ARG_DATE);
        charge = intent.getStringExtra(ARG_CHARGE);
        category = intent.getStringExtra(ARG_CATEGORY);
        question = intent.getStringExtra(ARG_QUESTION);
    }

    private AnswerModel model;

    @Override protected void addModels(List<BaseModel> models) {
        super.addModels(models);

        model = new AnswerModel();
        // The model is added to models; update compares each notification's source against this
        // instance.
        models.add(model);
    }

    @Override protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.answer_title);
    }

    @Override protected void initView() {
        // 显示数据
        portraitView.setImageURI(portrait);
        nameView.setText(name);
        // Date and charge share one line: the date, two spaces, a bar, a space, then the charge.
        dateView.setText(String.format("%1$s  | %2$s", date, charge));
        categoryView.setText(category);
        questionView.setText(question);

        // 提交.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                trySubmit();
            }
        });

        // 回答内容.
        answerInput.addTextChangedListener(inputWatcher);
        // The counter starts at 0 and submit stays disabled until text is entered.
        updateCharCount(0);
        submit.setEnabled(false);

        // Created after the watcher is registered; the watcher feeds it the length on every edit.
        charCountHelper = new CharCountAnimHelper(activity, charCount, 200);
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterTextChanged(Editable s) {
            // The button is enabled at one character but trySubmit still asks for 10, e.g. 5
            // characters enable it and a tap only shows a toast.
            inputText = s.toString();
            updateCharCount(inputText.length());
            submit.setEnabled(inputText.length() > 0);
            charCountHelper.updateState(inputText.length());
        }
    };

    @Override protected boolean isTitleHidden() {
        return false;
    }

    @Override public void update(Observable o, Object arg) {
        super.update(o, arg);
        BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) arg;
        // On failure only the loading indicator is hidden, so the text stays for another try.
        if (model == o) {
            hideLoading();
            if (updateInfo.success) {
                ExToastUtils.show(R.string.answer_toast_success);
                // On success the answer list opens on its PAGE_TYPE_FAST page and this screen
                // closes.
                MyAnswerActivity.startPage(activity, MyAnswerActivity.PAGE_TYPE_FAST);
                closePage();
            }
        }
    }

    private void submitAnswer() {
        // Loading stays shown until update receives the model's reply.
        showLoading();
        model.submit(orderNo, inputText);
    }

    private void trySubmit() {
        // 回答至少10个字
        if (inputText.length() < 10) {
            ExToastUtils.show(R.string.answer_toast_more_char);
        } else {
            submitAnswer();
        }
    }

    private void updateCharCount(int current) {
        // Formats char_count_limit_200 with the current length.
        charCount.setText(getString(R.string.char_count_limit_200, current));
    }


}
