/*
 * Lets the user exchange credit points for a count taken from the text field, capped by the total
 * credit passed in as a string extra. validateInput parses the input, enforces a minimum of 5, the
 * total and multiples of 5, and rewrites the field instead of sending when the input needs
 * correcting. A valid count goes to ExchangeCreditModel, and update() acts on the status returned.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.center.bean.ExchangeResult;
import com.finance.lawyer.center.model.ExchangeCreditModel;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExToastUtils;

import java.util.List;
import java.util.Observable;

public class CreditExchangeActivity extends XyBaseActivity {
    private static final String ARG_TOTAL_CREDIT = "arg_total_credit";
    private ExchangeCreditModel exchangeModel;
    /**
     * Set by validateInput and read by exchange; it holds the last parsed or corrected count.
     */
    private int exchangeCount;
    /**
     * Parsed from the string extra; a non-numeric value leaves it at 0, which makes every input
     * fail the upper-bound check.
     */
    private double totalCredit;
    @ViewInject(id = R.id.tv_credit_exchange_count)
    public TextView countView;
    @ViewInject(id = R.id.tv_credit_score_exchange_tip)
    public TextView tipView;
    @ViewInject(id = R.id.et_credit_exchange)
    public EditText creditInput;
    @ViewInject(id = R.id.tv_credit_exchange_confirm)
    public TextView confirmButton;

    public static void start(Activity caller, String count) {
        if (caller != null) {
            Intent it = new Intent(caller, CreditExchangeActivity.class);
            it.putExtra(ARG_TOTAL_CREDIT, count);
            caller.startActivity(it);
        }
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        exchangeModel = new ExchangeCreditModel();
        models.add(exchangeModel);
    }

    @Override
    protected void initData(Bundle save, Intent it) {
        super.initData(save, it);
        String count = it.getStringExtra(ARG_TOTAL_CREDIT);
        try {
            totalCredit = Double.parseDouble(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.credit_exchange_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit_exchange;
    }

    @Override
    protected void initView() {
        countView.setText(String.valueOf(totalCredit));
        // The tip shows the configured credit-to-valuation ratio from the app's config info.
        tipView.setText(getString(R.string.credit_score_exchange_tip, AppAdminUser.getInstance().getConfigInfo().lawyerCredit.creditToValuation));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateInput();
            }
        });
    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    @Override
    public void update(Observable observable, Object arg) {
        super.update(observable, arg);
        BaseModel.UpdateInfo info = (BaseModel.UpdateInfo) arg;
        // Only replies from the exchange model are handled, and loading is hidden on every one of
        // them, including failures.
        if (exchangeModel == observable) {
            hideLoading();
            if (info.success && info.data != null) {
                ExchangeResult result = (ExchangeResult) info.data;
                // Only these three status strings are handled; any other status, or a failed
                // reply, only hides loading.
                switch (result.status) {
                    case "SUCCESS":
                        // On success the result screen opens with the returned count and this page
                        // closes, so returning from there skips this form.
                        ExchangeSuccessActivity.start(activity, result.goodValuationCount);
                        closePage();
                        break;
                    case "PROCESSING":
                        ExToastUtils.show(R.string.credit_exchange_toast_processing);
                        break;
                    case "FAILED":
                        ExToastUtils.show(R.string.credit_exchange_toast_fail);
                        break;
                }
            }
        }
    }

    private void exchange() {
        showLoading();
        exchangeModel.exchangeCredit(exchangeCount);
    }

    /**
     * Order matters: below 5, then above the total, then not a multiple of 5. Example with a total
     * of 23.7: input 30 is over the maximum and becomes 20; input 12 becomes 10; "abc" parses to 0
     * and gets the at-least-5 toast. Corrections only rewrite the field, so the user must tap
     * confirm again.
     */
    private void validateInput() {
        // Reset so that unparsable input counts as 0 rather than reusing a previous value.
        exchangeCount = 0;
        try {
            String inputCount = creditInput.getText().toString().trim();
            exchangeCount = Integer.parseInt(inputCount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (exchangeCount < 5) {
            ExToastUtils.show(R.string.credit_exchange_toast_at_least_5);
        } else if (exchangeCount > (int) totalCredit) {
            ExToastUtils.show(R.string.credit_exchange_toast_over_max);
            // The cast applies to totalCredit before the integer division, so 23.7 gives 23 / 5 *
            // 5 = 20; a total below 5 gives 0.
            exchangeCount = (int) totalCredit / 5 * 5;
            creditInput.setText(String.valueOf(exchangeCount));
        } else if (exchangeCount % 5 != 0) {
            ExToastUtils.show(R.string.credit_exchange_toast_auto_change);
            exchangeCount = exchangeCount / 5 * 5;
            creditInput.setText(String.valueOf(exchangeCount));
        } else {
            exchange();
        }
    }
}
