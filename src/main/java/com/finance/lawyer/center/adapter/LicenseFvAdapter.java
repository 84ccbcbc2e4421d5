/*
 * Turns a list of selected category entries into cells for a FloatView: each entry becomes a
 * fixed-size, centred TextView showing its item name in the main colour on a rounded background.
 * The width, height and colour are worked out once in the constructor and shared by every cell.
 * setSelects supplies the list that getCount and getView(position, parent) both read.
 */
package com.finance.lawyer.center.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.center.helper.CategoryDialogHelper;
import com.finance.lawyer.common.widget.FloatView;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExUtils;
import com.eldavan.lib.base.utils.ExViewUtils;

import java.util.List;

public class LicenseFvAdapter implements FloatView.Adapter {
    private Context context;
    private List<CategoryDialogHelper.Select> selects;
    private int itemWidth;
    private int itemHeight;
    private int textColor;

    public LicenseFvAdapter(Context context) {
        this.context = context;
        // Three cells fit across the screen after 48dp is taken off. If 48dp converts to 144px on
        // a 1080px-wide screen, each cell is (1080 - 144) / 3 = 312px wide.
        itemWidth = (int) ((ExViewUtils.getScreenWidth() - ExConvertUtils.dpToPx(48.0F)) / 3.0F);
        itemHeight = ExConvertUtils.dpToPx(30.0F);

        Resources resources = context.getResources();
        textColor = resources.getColor(R.color.color_main_3180E8);
    }

    public void setSelects(List<CategoryDialogHelper.Select> selects) {
        this.selects = selects;
    }

    @Override
    public View getView(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return ExUtils.getSize(selects);
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        CategoryDialogHelper.Select select = selects.get(position);

        TextView tv = new TextView(context);
        tv.setBackgroundResource(R.drawable.shape_rec_corner7_edf3ff);
        tv.setTextColor(textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        tv.setGravity(Gravity.CENTER);
        tv.setWidth(itemWidth);
        tv.setHeight(itemHeight);
        tv.setText(select.item.name);
        return tv;
    }
}
