/*
 * Screen where a logged-in user types feedback and submits it. start lets logged-in users in and
 * shows a visitor dialog to everyone else. addModels registers an OpinionModel whose result comes
 * back through update. The text watcher keeps content, the counter text, the counter animation and
 * the submit button's enabled state in step with each edit. Submitting shows loading and hands
 * content to the model, and update hides loading, then closes the page on success or shows a
 * failure toast.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.center.model.OpinionModel;
import com.finance.lawyer.common.helper.CharCountAnimHelper;
import com.finance.lawyer.common.helper.VisitorDialogHelper;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExToastUtils;

import java.util.List;
import java.util.Observable;

public class OpinionActivity extends XyBaseActivity {
    @ViewInject(R.id.et_opinion_input)
    public EditText inputView;
    @ViewInject(R.id.tv_opinion_char_number)
    public TextView charCountView;
    @ViewInject(R.id.tv_opinion_submit)
    public TextView submitView;

    private OpinionModel opinionModel;
    private String content;
    /**
     * Created in initView with a limit of 200, the same limit the counter text resource uses; the
     * watcher updates it on every edit.
     */
    private CharCountAnimHelper charCountHelper;


    public static void start(Activity act) {
        if (act == null) return;
        // Only logged-in users open the page; a guest gets the visitor dialog tagged "opinion" and
        // no activity starts.
        if (AppAdminUser.getInstance().isLoggedIn()) {
            act.startActivity(new Intent(act, OpinionActivity.class));
        } else {
            new VisitorDialogHelper(act, "opinion").showDialog(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_opinion;
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        opinionModel = new OpinionModel();
        models.add(opinionModel);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.opinion_title);
    }

    @Override
    protected void initView() {
        submitView.setOnClickListener(submitClickListener);
        inputView.addTextChangedListener(inputWatcher);
        // The field starts empty, so the counter starts at zero and submit stays disabled until
        // the watcher sees text.
        updateCharCount(0);
        submitView.setEnabled(false);
        charCountHelper = new CharCountAnimHelper(activity, charCountView, 200);
    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only opinionModel's results are handled; the loading shown by submitOpinion is hidden
        // either way, and a failure leaves the page open so the user can submit again.
        if (opinionModel == observable) {
            hideLoading();
            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) o;
            if (updateInfo.success) {
                ExToastUtils.show(R.string.opinion_toast_success);
                closePage();
            } else {
                ExToastUtils.show(R.string.opinion_toast_fail);
            }
        }
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitOpinion();
        }
    };

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            content = s.toString();
            updateCharCount(content.length());
            // Any non-empty text enables submit, even spaces only; typing "a" gives length 1 and
            // enables it, and deleting it gives 0 and disables it again.
            submitView.setEnabled(content.length() > 0);
            charCountHelper.updateState(content.length());
        }
    };

    /**
     * Only reachable through the submit button, which is enabled only after the watcher has stored
     * non-empty content.
     */
    private void submitOpinion() {
        showLoading();
        opinionModel.submitFeedback(content);
    }

    private void updateCharCount(int count) {
        charCountView.setText(getString(R.string.char_count_limit_200, count));
    }
}
