/*
 * Shows one category of messages as a paged list: content rows, then one trailing footer row. The
 * footer either shows a loading indicator and asks for the next page, or shows a no-more marker.
 * updateItems replaces or extends the held list, records the newest maxMessageId and resets the
 * load-more guard, so the footer can request again once the previous page has arrived. When the
 * list is empty, the single extra row becomes a no-data placeholder instead of a footer. Before
 * the first updateItems call the list shows no rows at all.
 */
package com.finance.lawyer.center.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.center.bean.MessageListInfo;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_EMPTY = 2;

    private List<MessageListInfo.MessageItem> items;
    /**
     * Starts at "-1" until a response supplies a non-empty id. A replacing update does not reset
     * it, so the last id seen is kept.
     */
    private String maxMessageId = "-1";
    private boolean hasMore;
    /**
     * Set when the footer fires onLoadMore and cleared by updateItems. Each page of results
     * therefore triggers at most one load-more request, however often the footer is rebound.
     */
    private boolean loadMoreRequested;

    /**
     * Chooses the title text in bindItem. Only "CONSULT", "SYSTEM" and "ACCOUNT" set a title.
     */
    private String type;

    private LayoutInflater inflater;

    private int linkColor;
    private String checkHint;

    private OnItemClickListener itemClickListener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the tag bindItem sets on content rows. Footer and empty rows
            // have no click listener, so this lookup into items is reached only from content rows.
            int position = (int) v.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, items.get(position));
            }
        }
    };

    private OnLoadMoreListener loadMoreListener;

    public MessageListAdapter(Context context, String type) {
        inflater = LayoutInflater.from(context);
        this.type = type;
        Resources resources = context.getResources();
        linkColor = resources.getColor(R.color.color_main_3180E8);
        checkHint = context.getString(R.string.message_list_item_click_check);
    }

    /**
     * When append is false, the held items are cleared first. When it is true, new items are
     * appended to the current ones. A null listInfo or a null items list adds nothing.
     */
    public void updateItems(MessageListInfo listInfo, boolean append, boolean hasMore) {
        if (items == null) {
            items = new ArrayList<>();
        }

        // Cleared before the list changes so that the footer bound after this update may request
        // the next page.
        loadMoreRequested = false;

        if (!append) {
            items.clear();
        }

        if (listInfo != null) {
            // An empty or missing id leaves the previous maxMessageId in place.
            if (!TextUtils.isEmpty(listInfo.maxMessageId)) {
                maxMessageId = listInfo.maxMessageId;
            }
            if (listInfo.items != null) {
                items.addAll(listInfo.items);
            }
        }

        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public String getMaxMessageId() {
        return maxMessageId;
    }

    @Override
    public int getItemCount() {
        // One row per item plus one extra row, either footer or empty placeholder. For example, 10
        // items give 11 rows with the footer at position 10, and an empty list gives 1 row. A null
        // list, before any update, gives 0 rows.
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list makes its only row TYPE_EMPTY. Otherwise the position equal to
        // items.size() is the footer, and all earlier positions are content.
        return ExUtils.isEmpty(items) ? TYPE_EMPTY : (position == items.size() ? TYPE_FOOTER : TYPE_ITEM);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View convertView;
        switch (viewType) {
            case TYPE_ITEM:
                convertView = inflater.inflate(R.layout.item_message_list_content, parent, false);
                viewHolder = new ItemHolder(convertView);
                break;

            case TYPE_FOOTER:
                convertView = inflater.inflate(R.layout.item_list_footer, parent, false);
                viewHolder = new FooterHolder(convertView);
                break;

            case TYPE_EMPTY:
                convertView = inflater.inflate(R.layout.layout_no_data, parent, false);
                viewHolder = new EmptyHolder(convertView);
                break;

            // getItemViewType returns only the three types above, so this fallback to a footer
            // holder is not reached by them.
            default:
                convertView = inflater.inflate(R.layout.item_list_footer, parent, false);
                viewHolder = new FooterHolder(convertView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Empty rows need no binding, so only content and footer holders are handled.
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                bindItem((ItemHolder) holder, position);
                break;

            case TYPE_FOOTER:
                bindFooter((FooterHolder) holder, position);
                break;
        }
    }

    private void bindItem(ItemHolder holder, int position) {
        MessageListInfo.MessageItem item = items.get(position);

        switch (type) {
            case "CONSULT":
                holder.title.setText(R.string.message_list_item_consult_title);
                break;

            case "SYSTEM":
                holder.title.setText(R.string.message_list_item_system_title);
                break;

            case "ACCOUNT":
                holder.title.setText(R.string.message_list_item_account_title);
                break;
        }

        holder.date.setText(item.createdTime);
        holder.content.setText(item.message);

        holder.itemView.setTag(position);
    }

    private void bindFooter(FooterHolder holder, int position) {
        // The footer is bound when it is about to be shown, and that is what starts the next page
        // load when more pages exist.
        if (hasMore) {
            holder.noMoreView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.VISIBLE);
            if (!loadMoreRequested && loadMoreListener != null) {
                loadMoreListener.onLoadMore();
                loadMoreRequested = true;
            }
        } else {
            holder.noMoreView.setVisibility(View.VISIBLE);
            holder.loadingView.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, MessageListInfo.MessageItem item);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private TextView date;
        private TextView title;
        private TextView content;

        private ItemHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.tv_date);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            itemView.setOnClickListener(clickListener);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        private View noMoreView;
        private View loadingView;

        private FooterHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.ll_list_footer_loading);
            noMoreView = itemView.findViewById(R.id.ll_list_footer_no_more);
        }
    }

    private class EmptyHolder extends RecyclerView.ViewHolder {
        private EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
