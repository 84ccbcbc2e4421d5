/*
 * Shows a dialog where the user picks phone-call charge options, then reports the picked items to
 * an OnChargeListener. The constructor keeps the context and cost items, and show builds the whole
 * dialog each time it is called. The cost items are split into two groups for a
 * DialCharSelectView: those with unit 1 and all the others. Confirm with nothing selected only
 * shows a toast and keeps the dialog open. Otherwise it dismisses the dialog and passes the
 * selection list, while cancel dismisses and calls onCancel.
 */
package com.finance.lawyer.home.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.finance.lawyer.R;
import com.finance.lawyer.common.bean.OrderConfigInfo;
import com.finance.lawyer.home.widget.DialCharSelectView;
import com.eldavan.lib.base.utils.ExToastUtils;
import com.eldavan.lib.base.utils.ExUtils;
import com.eldavan.lib.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话收费设置弹框Helper
 */
public class DialChargeSelectDialogHelper {
    private Context context;
    private Dialog dialog;
    private OnChargeListener listener;
    /**
     * Source list for both item groups; it is read again on every show call, so changes made to it
     * between calls show up in the next dialog.
     */
    private List<OrderConfigInfo.MobileCostItem> costItems;

    public DialChargeSelectDialogHelper(Context context, List<OrderConfigInfo.MobileCostItem> costItems) {
        this.context = context;
        this.costItems = costItems;
    }

    public void show(OnChargeListener listener) {
        // A null or empty list returns before the listener is stored, so the listener is never
        // called for that request.
        if (ExUtils.isEmpty(costItems)) {
            //数据为空
            return;
        }

        this.listener = listener;
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.dialog_dial_charge_set, null);

        final DialCharSelectView selectView = dialogLayout.findViewById(R.id.view_charge_set_dialog_dial_select);
        View cancelView = dialogLayout.findViewById(R.id.tv_charge_set_dialog_dial_cancel);
        View confirmView = dialogLayout.findViewById(R.id.tv_charge_set_dialog_dial_confirm);

        // Back press can cancel the dialog but touching outside cannot; only the cancel view below
        // reaches listener.onCancel.
        dialog = new MaterialDialog.Builder(context)
                .customView(dialogLayout, false)
                .cancelable(true)
                .autoDismiss(true)
                .width(290)
                .canceledOnTouchOutside(false)
                .build();

        // Both groups come from costItems, so the view receives each cost item exactly once.
        selectView.setItems(getUnitOneItems(), getOtherUnitItems());
        cancelView.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // The isShowing check avoids dismissing a dialog
                                              // that is already gone.
                                              if (dialog != null && dialog.isShowing()) {
                                                  dialog.dismiss();
                                              }
                                              if (DialChargeSelectDialogHelper.this.listener != null) {
                                                  DialChargeSelectDialogHelper.this.listener.onCancel();
                                              }
                                          }
                                      }
        );
        confirmView.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // getSelectResult is read here and again in the
                                               // callback, so the same selection list is what is
                                               // checked and what is passed on.
                                               if (ExUtils.isEmpty(selectView.getSelectResult())) {
                                                   //没有选定
                                                   ExToastUtils.show(R.string.charge_setting_toast_no_select);
                                               } else {
                                                   //让框消失
                                                   if (dialog != null && dialog.isShowing()) {
                                                       dialog.dismiss();
                                                   }
                                                   if (DialChargeSelectDialogHelper.this.listener != null) {
                                                       //回调
                                                       DialChargeSelectDialogHelper.this.listener.onConfirm(selectView.getSelectResult());
                                                   }
                                               }
                                           }
                                       }
        );

        dialog.show();
    }

    /**
     * Keeps the items whose unit equals 1, in list order; for units 1, 2, 1 this returns the first
     * and third items.
     */
    private List<DialCharSelectView.Item> getUnitOneItems() {
        List<DialCharSelectView.Item> result = new ArrayList<>();
        for (OrderConfigInfo.MobileCostItem item : costItems) {
            if (item.unit == 1) {
                result.add(new DialCharSelectView.Item(item.value, item.cost, item.unit));
            }
        }

        return result;
    }

    /**
     * Exact complement of getUnitOneItems; for units 1, 2, 1 it returns only the second item.
     */
    private List<DialCharSelectView.Item> getOtherUnitItems() {
        List<DialCharSelectView.Item> result = new ArrayList<>();
        for (OrderConfigInfo.MobileCostItem item : costItems) {
            if (item.unit != 1) {
                result.add(new DialCharSelectView.Item(item.value, item.cost, item.unit));
            }
        }

        return result;
    }

    /**
     * onConfirm receives the view's selection list, which the check above guarantees is not empty;
     * onCancel runs only from the cancel view.
     */
    public interface OnChargeListener {
        void onConfirm(List<DialCharSelectView.Item> items);
        void onCancel();
    }
}
