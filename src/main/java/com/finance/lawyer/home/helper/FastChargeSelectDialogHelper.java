/*
 * Shows a dialog for setting the charge of a fast question. The user either picks a preset item in
 * a FastChargeSelectView or types a custom amount, and the result is reported to an
 * OnChargeListener as a string. Choosing an item clears the typed text, and typing non-empty text
 * clears the item selection. skipNextTextChange sits between these two paths. On confirm, typed
 * text takes precedence and is checked against minimumAmount; otherwise the selected item's
 * description is used. The listener is called before the dialog is dismissed.
 */
package com.finance.lawyer.home.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.common.bean.OrderConfigInfo;
import com.finance.lawyer.home.widget.FastChargeSelectView;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExToastUtils;
import com.eldavan.lib.base.utils.ExUtils;
import com.eldavan.lib.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速提问收费设置弹框Helper
 */

public class FastChargeSelectDialogHelper {
    /**
     * Default used when show receives an empty minimum; once overwritten by a non-empty value it
     * stays for later show calls that pass an empty one.
     */
    private String minimumAmount = "28";//最小金额
    private Context context;
    private OnChargeListener listener;
    private Dialog dialog;//弹框view
    private EditText inputEdit;//自己输入的edittext
    /**
     * Trimmed content of inputEdit, kept current by textWatcher; confirm reads this instead of the
     * EditText.
     */
    private String inputText;
    private FastChargeSelectView selectView;
    private String selectedValue;//选中Item的Value
    /**
     * Set after a selection clears non-empty input; it makes the next afterTextChanged call leave
     * the selection alone, then resets.
     */
    private boolean skipNextTextChange = false;//是否跳过下次Text变化事件

    /**
     * Runs when a preset is picked; typed text is cleared only if there is some, so the flag is
     * armed only in that case.
     */
    private FastChargeSelectView.OnItemSelectListener itemSelectListener = new FastChargeSelectView.OnItemSelectListener() {
        @Override
        public void onItemSelect(int position, FastChargeSelectView.Item item) {
            selectedValue = item.description;//选中的value改变
            if (!TextUtils.isEmpty(inputText)) {
                inputEdit.setText("");//清空input
                skipNextTextChange = true;//跳过下一次text变化事件
            }

        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // inputText is updated before the flag check, so it reflects the latest text even when
            // the selection clearing is skipped.
            inputText = s.toString().trim();

            if (skipNextTextChange) {
                skipNextTextChange = false;
            } else {
                // Only non-empty text drops the preset selection; clearing the field to empty
                // keeps whatever item is selected.
                if (inputText.length() > 0) {
                    //有内容
                    //清空选定的item
                    selectView.clearSelection();
                }
            }
        }
    };

    public FastChargeSelectDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns without building anything when costItems yields no items, leaving listener and
     * minimumAmount unchanged. Each call inflates a new layout and rebinds selectView, inputEdit
     * and dialog to it, with no amount typed yet.
     */
    public void show(List<OrderConfigInfo.TextCostItem> costItems, String minimum, OnChargeListener listener) {
        // Null or empty cost items give no items, and show returns before touching any state.
        List<FastChargeSelectView.Item> items = buildItems(costItems);
        if (ExUtils.isEmpty(items)) {
            return;
        }

        this.listener = listener;
        // The freshly inflated EditText starts empty, so stale text from an earlier dialog must
        // not count as typed input.
        inputText = null;
        if (!TextUtils.isEmpty(minimum)) {
            //有最小金额
            this.minimumAmount = minimum;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.dialog_fast_charge_set, null);

        selectView = dialogLayout.findViewById(R.id.view_charge_set_dialog_fast_select);
        inputEdit = dialogLayout.findViewById(R.id.et_charge_set_dialog_fast_input);
        TextView minimumTipTv = dialogLayout.findViewById(R.id.tv_min_charge);
        //顶部的最小金额提示
        minimumTipTv.setText(context.getString(R.string.charge_setting_minimum_tip, minimumAmount));
        View cancelView = dialogLayout.findViewById(R.id.tv_charge_set_dialog_fast_cancel);
        View confirmView = dialogLayout.findViewById(R.id.tv_charge_set_dialog_fast_confirm);

        dialog = builder.customView(dialogLayout, false)
                .cancelable(true)
                .autoDismiss(true)
                .width(290)
                .canceledOnTouchOutside(false)
                .build();

        // Each show call rebinds the shared listener and watcher to the new views.
        selectView.setOnItemSelectListener(itemSelectListener);
        selectView.setData(items);
        inputEdit.addTextChangedListener(textWatcher);

        cancelView.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              if (dialog != null && dialog.isShowing()) {
                                                  //消失
                                                  dialog.dismiss();
                                              }

                                              if (FastChargeSelectDialogHelper.this.listener != null) {
                                                  //回调取消
                                                  FastChargeSelectDialogHelper.this.listener.onCancel();
                                              }
                                          }
                                      }
        );

        confirmView.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // reValue ends up as either the typed text or the
                                               // selected item's description; both reject paths
                                               // return before the listener and dismiss.
                                               String reValue;
                                               //有自己输入的内容
                                               if (!TextUtils.isEmpty(inputText)) {
                                                   reValue = "28";
                                                   try {
                                                       reValue = inputText;
                                                       //判断金额是否大于最小值
                                                       if (ExConvertUtils.toInt(reValue, 0) < ExConvertUtils.toInt(minimumAmount, 28)) {
                                                           ExToastUtils.show(context.getResources().getString(R.string.charge_setting_toast_fast_minimum, minimumAmount));
                                                           // Returning here keeps the dialog open with the
                                                           // typed text in place.
                                                           return;
                                                       }
                                                   } catch (NumberFormatException e) {
                                                       //数字转换异常
                                                       e.printStackTrace();
                                                   }
                                               } else {
                                                   //使用选中Item的value
                                                   FastChargeSelectView.Item selectItem = selectView.getSelectItem();
                                                   if (selectItem == null) {
                                                       //没有选中任何Item
                                                       ExToastUtils.show(R.string.charge_setting_toast_no_select);
                                                       // No typed text and no selected item: only a toast,
                                                       // and the dialog stays open.
                                                       return;
                                                   } else {
                                                       reValue = selectItem.description;//用选中的Item的Value
                                                   }
                                               }


                                               // The callback runs before the dismiss below.
                                               if (FastChargeSelectDialogHelper.this.listener != null) {
                                                   //回调确定的值
                                                   FastChargeSelectDialogHelper.this.listener.onConfirm(reValue);
                                               }

                                               if (dialog != null && dialog.isShowing()) {
                                                   //消失
                                                   dialog.dismiss();
                                               }
                                           }
                                       }
        );

        dialog.show();
    }

    /**
     * Each cost item becomes one Item, labelled with the charge_per_time string formatted with its
     * key and also given the key. Null or empty input yields an empty list, which show treats as
     * nothing to display.
     */
    private List<FastChargeSelectView.Item> buildItems(List<OrderConfigInfo.TextCostItem> costItems) {
        List<FastChargeSelectView.Item> items = new ArrayList<>();
        if (!ExUtils.isEmpty(costItems)) {
            Resources resources = context.getResources();
            for (OrderConfigInfo.TextCostItem item : costItems) {
                items.add(new FastChargeSelectView.Item(resources.getString(R.string.charge_per_time, item.key), item.key));
            }
        }

        return items;
    }


    /**
     * onConfirm receives the raw typed text (trimmed) or the preset's description, not a parsed
     * number.
     */
    public interface OnChargeListener {
        void onConfirm(String value);

        void onCancel();
    }
}
