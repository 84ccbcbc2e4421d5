/*
 * Shows a wallet drop-down menu with a bill-detail item and pay-password items below an anchor
 * view, and dims the activity window while the menu is open. show inflates the menu, tags each
 * item with an ITEM_ constant and gives all of them one click listener, which starts the matching
 * activity and closes the popup. The popup's dismiss listener sets the window alpha back to full,
 * so the dimming is undone however the popup closes.
 */
package com.finance.lawyer.center.helper;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.finance.lawyer.R;
import com.finance.lawyer.center.activity.BillDetailActivity;
import com.finance.lawyer.pay.activity.ForgetPayCodeActivity;
import com.finance.lawyer.pay.activity.ModifyPayCodeActivity;
import com.finance.lawyer.pay.activity.SetPayPwdActivity;
import com.eldavan.lib.base.utils.ExConvertUtils;

public class PopupMenuHelper {
    private Activity activity;
    private PopupWindow popupWindow;

    public PopupMenuHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * showAll true hides only the set-password item and leaves detail, modify, forget and the
     * divider; false hides modify, forget and the divider and leaves detail and set.
     */
    public void show(View anchor, boolean showAll) {
        // With a null activity nothing is shown; setWindowDim and the click listener read activity
        // unchecked but are only reached after this check has passed.
        if (activity == null) {
            return;
        }

        View popupContent = LayoutInflater.from(activity).inflate(R.layout.wallet_pop_menu, null);

        View detail = popupContent.findViewById(R.id.tv_wallet_pop_detail);
        // The tag is stored as a boxed Integer, which the click listener casts back to int to pick
        // the action.
        detail.setTag(ITEM_DETAIL);
        detail.setOnClickListener(itemClickListener);

        View modifyPwd = popupContent.findViewById(R.id.tv_wallet_pop_modify_pwd);
        modifyPwd.setTag(ITEM_MODIFY_PAY_PWD);
        modifyPwd.setOnClickListener(itemClickListener);

        View forgetPwd = popupContent.findViewById(R.id.tv_wallet_pop_forget_pwd);
        forgetPwd.setTag(ITEM_FORGET_PAY_PWD);
        forgetPwd.setOnClickListener(itemClickListener);

        View line = popupContent.findViewById(R.id.view_tv_wallet_pop_line);

        View setPwd = popupContent.findViewById(R.id.tv_wallet_pop_set_pwd);
        setPwd.setTag(ITEM_SET_PAY_PWD);
        setPwd.setOnClickListener(itemClickListener);

        if (showAll) {
            setPwd.setVisibility(View.GONE);
        } else {
            modifyPwd.setVisibility(View.GONE);
            forgetPwd.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        // Each call builds a new PopupWindow and overwrites this field, so dismiss only reaches
        // the latest one.
        popupWindow = new PopupWindow(popupContent);
        popupWindow.setWidth(ExConvertUtils.dpToPx(128.0F));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable, here a transparent one, is set together with outside-touchable so
        // that a tap outside the popup closes it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // The menu is 128 dp wide and shifted 102 dp left of the anchor's left edge, so it spans
        // from 102 dp left of that edge to 26 dp right of it; the 2 dp negative y offset pulls it
        // slightly up over the anchor's bottom.
        popupWindow.showAsDropDown(anchor, -ExConvertUtils.dpToPx(102.0F), -ExConvertUtils.dpToPx(2.0F));
        setWindowDim(true);
        // Attached after showing; it restores the alpha on every close, whether from an item click
        // or an outside touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                setWindowDim(false);
            }
        });
    }

    private void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Sets the window alpha to 0.4 when opening and 1.0 when closing; both paths add
     * FLAG_NOT_TOUCH_MODAL, and neither clears it.
     */
    private void setWindowDim(boolean open) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = (open ? 0.4F : 1.0F);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setAttributes(layoutParams);
    }

    private static final int ITEM_DETAIL = 0;
    private static final int ITEM_MODIFY_PAY_PWD = 1;
    private static final int ITEM_FORGET_PAY_PWD = 2;
    private static final int ITEM_SET_PAY_PWD = 3;
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the tag; only the four views tagged in show get this listener, so each one
            // has an Integer tag.
            int item = (int) v.getTag();
            switch (item) {
                case ITEM_DETAIL:
                    BillDetailActivity.start(activity);
                    dismiss();
                    break;
                case ITEM_MODIFY_PAY_PWD:
                    ModifyPayCodeActivity.start(activity);
                    dismiss();
                    break;
                case ITEM_FORGET_PAY_PWD:
                    ForgetPayCodeActivity.start(activity);
                    dismiss();
                    break;
                case ITEM_SET_PAY_PWD:
                    SetPayPwdActivity.start(activity);
                    dismiss();
                    break;

            }
        }
    };
}
