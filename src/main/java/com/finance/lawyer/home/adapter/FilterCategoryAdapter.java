package com.finance.lawyer.home.adapter;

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
import com.eldavan.lib.base.utils.ExUtils;

import java.util.List;

/**
 * 筛选单选列表，选中状态保存在SelectItem.select中
 */
public class FilterCategoryAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    private boolean showBackground;
    private int selectedBackgroundColor;
    private int backgroundColor;
    private int selectedTextColor;
    private int textColor;

    private List<SelectItem> items;

    private OnItemClickListener itemClickListener;

    public FilterCategoryAdapter(Context context, boolean showBackground) {
        inflater = LayoutInflater.from(context);
        this.showBackground = showBackground;

        Resources resources = context.getResources();
        selectedBackgroundColor = resources.getColor(R.color.color_F8F8F8);
        backgroundColor = resources.getColor(R.color.color_white);
        selectedTextColor = resources.getColor(R.color.color_main_3180E8);
        textColor = resources.getColor(R.color.color_777777);
    }

    public void setItems(List<SelectItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 选中标记移到点击项
     */
    private void updateSelection(int newSelectedPosition) {
        for (SelectItem item : items) {
            item.select = false;
        }
        items.get(newSelectedPosition).select = true;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_filter, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectItem item = items.get(position);

        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.titleText.setText(item.name);
        itemHolder.root.setTag(position);

        if (showBackground) {
            itemHolder.root.setBackgroundColor(item.select ? selectedBackgroundColor : backgroundColor);
        }
        itemHolder.titleText.setTextColor(item.select ? selectedTextColor : textColor);
    }

    @Override
    public int getItemCount() {
        return ExUtils.getSize(items);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position);

    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        private LinearLayout root;
        private TextView titleText;

        private ItemHolder(View itemView) {
            super(itemView);

            root = (LinearLayout) itemView;
            titleText = (TextView) itemView.findViewById(R.id.tv_filter_item_title);

            root.setOnClickListener(clickListener);
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 先移动选中标记，再通知点击
            int position = (int) v.getTag();
            updateSelection(position);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }
    };

}
