/*
 * Drives a fixed three-row message centre list: row 0 is consultation, row 1 system and row 2
 * finance messages. Each row shows an icon, a title, a new or no-new subtitle and an unread badge.
 * setInfo stores the unread counts and redraws all rows, and until it is called every row shows
 * zero unread. Each row's view stores its own position as a tag in onBindViewHolder, and the
 * shared click listener reads that tag back to tell the registered OnItemClickListener which row
 * was tapped.
 */
package com.finance.lawyer.center.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.center.bean.MessageCenterInfo;

public class MessageCenterAdapter extends RecyclerView.Adapter {
    /**
     * The type constants double as row positions, because onBindViewHolder switches on the
     * position itself. They must stay 0, 1 and 2 to match the three rows reported by getItemCount.
     */
    public static final int TYPE_CONSULT = 0;
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_FINANCE = 2;

    /**
     * Holds the per-category unread counts. Null means nothing has been set yet and is read as
     * zero for every row.
     */
    private MessageCenterInfo info;

    private LayoutInflater inflater;
    private Resources resources;

    /**
     * Loaded once in the constructor and reused on every bind rather than read from resources per
     * row.
     */
    private Drawable consultIcon;
    private Drawable systemIcon;
    private Drawable financeIcon;

    private OnItemClickListener itemClickListener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the position stored by onBindViewHolder. The listener is optional, and a tap
            // with none registered does nothing.
            int position = (int) v.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }
    };

    public MessageCenterAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        resources = context.getResources();

        consultIcon = resources.getDrawable(R.drawable.icon_message_consult);
        systemIcon = resources.getDrawable(R.drawable.icon_message_system);
        financeIcon = resources.getDrawable(R.drawable.icon_message_finance);
    }

    public void setInfo(MessageCenterInfo info) {
        this.info = info;
        // The whole list is redrawn because any of the three counts may have changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_message_center, parent, false);
        return new ItemHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // Stores the position for the shared click listener to read back.
        itemHolder.itemView.setTag(position);

        switch (position) {
            case TYPE_CONSULT:
                itemHolder.icon.setImageDrawable(consultIcon);
                itemHolder.title.setText(resources.getString(R.string.message_center_item_consult));
                // Badge rules: zero or less hides the badge and uses the no-new subtitle, and 1 to
                // 99 shows the exact number on the round background. Above 99 shows "99+" on the
                // wider background, so 100 gives "99+" and 99 gives "99". Visibility and
                // background are set in every branch because holders are recycled between rows.
                int unreadConsult = info == null ? 0 : info.consult;
                if (unreadConsult > 0) {
                    itemHolder.subTitle.setText(resources.getString(R.string.message_center_item_new));
                    itemHolder.count.setVisibility(View.VISIBLE);
                    if (unreadConsult > 99) {
                        itemHolder.count.setBackgroundResource(R.drawable.shape_circle_fa5453_wide);
                        itemHolder.count.setText("99+");
                    } else {
                        itemHolder.count.setBackgroundResource(R.drawable.shape_circle_fa5453);
                        itemHolder.count.setText(String.valueOf(unreadConsult));
                    }
                } else {
                    itemHolder.subTitle.setText(resources.getString(R.string.message_center_item_no_new));
                    itemHolder.count.setVisibility(View.GONE);
                }
                break;

            case TYPE_SYSTEM:
                itemHolder.icon.setImageDrawable(systemIcon);
                itemHolder.title.setText(resources.getString(R.string.message_center_item_system));
                // Same badge rules as the consult row, driven by the system count.
                int unreadSystem = info == null ? 0 : info.system;
                if (unreadSystem > 0) {
                    itemHolder.subTitle.setText(resources.getString(R.string.message_center_item_new));
                    itemHolder.count.setVisibility(View.VISIBLE);
                    if (unreadSystem > 99) {
                        itemHolder.count.setBackgroundResource(R.drawable.shape_circle_fa5453_wide);
                        itemHolder.count.setText("99+");
                    } else {
                        itemHolder.count.setBackgroundResource(R.drawable.shape_circle_fa5453);
                        itemHolder.count.setText(String.valueOf(unreadSystem));
                    }
                } else {
                    itemHolder.subTitle.setText(resources.getString(R.string.message_center_item_no_new));
                    itemHolder.count.setVisibility(View.GONE);
                }
                break;

            case TYPE_FINANCE:
                itemHolder.icon.setImageDrawable(financeIcon);
                itemHolder.title.setText(resources.getString(R.string.message_center_item_finance));
                // The finance row takes its count from the account field and follows the same
                // badge rules as the other rows.
                int unreadFinance = info == null ? 0 : info.account;
                if (unreadFinance > 0) {
                    itemHolder.subTitle.setText(resources.getString(R.string.message_center_item_new));
                    itemHolder.count.setVisibility(View.VISIBLE);
                    if (unreadFinance > 99) {
                        itemHolder.count.setBackgroundResource(R.drawable.shape_circle_fa5453_wide);
                        itemHolder.count.setText("99+");
                    } else {
                        itemHolder.count.setBackgroundResource(R.drawable.shape_circle_fa5453);
                        itemHolder.count.setText(String.valueOf(unreadFinance));
                    }
                } else {
                    itemHolder.subTitle.setText(resources.getString(R.string.message_center_item_no_new));
                    itemHolder.count.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Always three rows, whether or not info has been set.
        return 3;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Receives the tapped row's position, which equals one of the TYPE_ constants.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView subTitle;
        private TextView count;

        private ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_message_center_item_icon);
            title = itemView.findViewById(R.id.tv_message_center_item_title);
            subTitle = itemView.findViewById(R.id.tv_message_center_item_sub_title);
            count = itemView.findViewById(R.id.tv_message_center_item_count);
            // Every row shares one click listener, which depends on the position tag set in
            // onBindViewHolder.
            itemView.setOnClickListener(clickListener);
        }
    }
}
