/*
 * Shows a list of SelectItem rows in a RecyclerView and lets the user toggle them, capping the
 * number selected at MAX_SELECT_COUNT. Each row's colours follow the item's selectStateForShow
 * flag, and a tap flips that flag directly on the caller's objects. The adapter keeps its own
 * running selectedCount instead of counting flags, so the caller should pass matching data to
 * setItems and setSelectedCount before taps arrive. Bound rows carry their position in a view tag,
 * which the single shared click listener reads to find the item.
 */
package com.finance.lawyer.center.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.center.bean.SelectItem;
import com.eldavan.lib.base.utils.ExToastUtils;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.List;

/**
 * 二级类目适配器
 */
public class SecondCategoryAdapter extends RecyclerView.Adapter {

    /**
     * The cap is checked only when turning an item on; deselecting always goes through.
     */
    private static final int MAX_SELECT_COUNT = 10; // 最多可选数量

    private LayoutInflater inflater;

    private List<SelectItem> items;

    private boolean showItemBackground;

    private int selectedBackgroundColor;
    private int normalBackgroundColor;

    private int selectedTextColor;
    private int normalTextColor;

    /**
     * Starts at 0 and changes only through setSelectedCount and taps; the limit check relies on it
     * matching the selected items.
     */
    private int selectedCount; // 已选数量

    public SecondCategoryAdapter(Context context, boolean showItemBackground) {
        super();
        inflater = LayoutInflater.from(context);
        this.showItemBackground = showItemBackground;
        Resources res = context.getResources();
        selectedBackgroundColor = res.getColor(R.color.color_F8F8F8);
        normalBackgroundColor = res.getColor(R.color.color_white);
        selectedTextColor = res.getColor(R.color.color_main_3180E8);
        normalTextColor = res.getColor(R.color.color_777777);
    }

    /**
     * 设置数据
     */
    public void setItems(List<SelectItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 设置已选中数量
     */
    public void setSelectedCount(int selectedCount) {
        // Does not redraw anything; it only changes the count the next tap is checked against.
        this.selectedCount = selectedCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_filter, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectItem selectItem = items.get(position);
        ItemHolder itemHolder = (ItemHolder) holder;

        itemHolder.titleView.setText(selectItem.name);
        itemHolder.itemLayout.setTag(position);

        if (showItemBackground) {
            itemHolder.itemLayout.setBackgroundColor(selectItem.selectStateForShow ? selectedBackgroundColor : normalBackgroundColor);
        }
        itemHolder.titleView.setTextColor(selectItem.selectStateForShow ? selectedTextColor : normalTextColor);
    }

    @Override
    public int getItemCount() {
        return ExUtils.getSize(items);
    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;
        private View lineView;
        private TextView titleView;

        private ItemHolder(View view) {
            super(view);
            // The root of item_filter is cast to LinearLayout, so the layout must keep a
            // LinearLayout root or this cast throws.
            itemLayout = (LinearLayout) view;
            lineView = view.findViewById(R.id.view_filter_item_line);
            titleView = view.findViewById(R.id.tv_filter_item_title);
            itemLayout.setOnClickListener(itemClickListener);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            SelectItem selectItem = items.get(position);
            // Example: with selectedCount at 10, tapping an unselected row only shows the limit
            // toast, while tapping a selected row deselects it and drops the count to 9.
            if (!selectItem.selectStateForShow && selectedCount >= MAX_SELECT_COUNT) {
                // 选中时，达到最大数量
                ExToastUtils.show(R.string.category_select_toast_max_limit);
            } else {
                selectItem.selectStateForShow = !selectItem.selectStateForShow;
                if (selectItem.selectStateForShow) {
                    // 选中
                    selectedCount++;
                } else {
                    // 不选中
                    selectedCount--;
                }
                // Rebinds just this row so its colours follow the flipped flag.
                notifyItemChanged(position);
            }
        }
    };
}
