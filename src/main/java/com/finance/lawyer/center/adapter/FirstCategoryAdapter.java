/*
 * Single-choice category list. The selection is held both in selectedPosition and in each
 * SelectItem's select flag, and binding colours each row from that flag. A tap reads the row's tag
 * and moves the selection through updateSelection, which clears the old flag, sets the new one and
 * refreshes both rows before the listener is told. The two setItems overloads choose the starting
 * selection differently, and the list-only overload also makes every tap report.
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
import com.eldavan.lib.base.utils.ExUtils;

import java.util.List;

public class FirstCategoryAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    private boolean showBackground;
    /**
     * Index of the selected row; it must stay a valid index into items, because updateSelection
     * reads it directly.
     */
    private int selectedPosition = 0;
    /**
     * Set only by setItems(List), and nothing here resets it to false.
     */
    private boolean reportEveryTap;
    private int selectedBackgroundColor;
    private int backgroundColor;
    private int selectedTextColor;
    private int textColor;

    private List<SelectItem> items;

    private OnItemClickListener itemClickListener;

    public FirstCategoryAdapter(Context context, boolean showBackground) {
        inflater = LayoutInflater.from(context);
        this.showBackground = showBackground;

        Resources resources = context.getResources();
        selectedBackgroundColor = resources.getColor(R.color.color_F8F8F8);
        backgroundColor = resources.getColor(R.color.color_white);
        selectedTextColor = resources.getColor(R.color.color_main_3180E8);
        textColor = resources.getColor(R.color.color_777777);
    }

    /**
     * selectedPosition must be a valid index. Other items keep the flags they already had, so the
     * caller must clear any stale ones.
     */
    public void setItems(List<SelectItem> items, int selectedPosition) {
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.items.get(this.selectedPosition).select = true;
        notifyDataSetChanged();
    }

    /**
     * Takes the selection from the items' select flags (the first flagged item, else 0) and from
     * then on reports every tap, a tap on the selected row too.
     */
    public void setItems(List<SelectItem> items) {
        this.items = items;
        selectedPosition = 0;
        // Walking backwards means the lowest flagged index wins: with flags at 2 and 4, index 4
        // sets 4 and then index 2 sets 2. If no item is flagged the result stays 0.
        for (int index = ExUtils.getSize(items) - 1; index >= 0; --index) {
            selectedPosition = items.get(index).select ? index : selectedPosition;
        }
        reportEveryTap = true;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The old flag is cleared before the new one is set, so a repeated tap on the same row,
     * allowed by reportEveryTap, leaves that row selected.
     */
    private void updateSelection(int newSelectedPosition) {
        items.get(selectedPosition).select = false;
        notifyItemChanged(selectedPosition);
        items.get(newSelectedPosition).select = true;
        notifyItemChanged(newSelectedPosition);
        selectedPosition = newSelectedPosition;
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
        // The tag is written on every bind, so a recycled holder reports the row it is showing
        // now.
        itemHolder.root.setTag(position);

        // When showBackground is false the background is left as the layout defines it, and only
        // the text colour marks the selection.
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
        private View lineView;
        private TextView titleText;

        private ItemHolder(View itemView) {
            super(itemView);

            // The root of item_filter has to be a LinearLayout for this cast to succeed.
            root = (LinearLayout) itemView;
            lineView = itemView.findViewById(R.id.view_filter_item_line);
            titleText = itemView.findViewById(R.id.tv_filter_item_title);

            // All rows share one listener and tell themselves apart by the position tag.
            root.setOnClickListener(clickListener);
        }

    }

    /**
     * Assigned as a field initializer, so it already exists when the first ItemHolder is built.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the row that is already selected does nothing, unless setItems(List) asked for
            // every tap. The listener fires after the selection has moved.
            int position = (int) v.getTag();
            if (position != selectedPosition || reportEveryTap) {
                updateSelection(position);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        }
    };

}
