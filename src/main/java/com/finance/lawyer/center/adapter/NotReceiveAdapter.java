/*
 * Lists fund items in a paged RecyclerView. Each content row shows the member's avatar, a title
 * naming the member, time and price, settlement text, an optional call duration and an optional
 * order status. For most consult types it also shows the question details with a tappable detail
 * area. updateItems replaces or extends the list and resets the load-more guard. While hasMore is
 * true, the trailing footer shows a loading indicator and calls onLoadMore once per update;
 * otherwise it shows a no-more marker. With no items, the single extra row is a no-data
 * placeholder, and tapping a row's detail area passes its FundItem to the OnActionListener.
 */
package com.finance.lawyer.center.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.finance.lawyer.center.bean.NotReceiveInfo;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.ArrayList;
import java.util.List;

public class NotReceiveAdapter extends RecyclerView.Adapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_EMPTY = 2;

    /**
     * Created up front, so the adapter reports at least one row, the placeholder, even before any
     * update.
     */
    private List<NotReceiveInfo.FundItem> items = new ArrayList<>();
    private boolean hasMore;
    /**
     * Set when onLoadMore fires and cleared in updateItems, which limits requests to one per page
     * received.
     */
    private boolean loadMoreRequested;

    private LayoutInflater inflater;
    private Resources resources;

    private OnActionListener actionListener;
    private OnLoadMoreListener loadMoreListener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set only on the detail layout of rows whose details are shown, and that
            // layout is hidden otherwise. Clicks therefore come from rows whose position was
            // written by bindItem.
            int position = (int) v.getTag();
            if (actionListener != null) {
                actionListener.onAction(items.get(position));
            }
        }
    };

    public NotReceiveAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
    }

    /**
     * When append is false, existing items are cleared first. When it is true, the list is
     * appended to them. A null list adds nothing.
     */
    public void updateItems(List<NotReceiveInfo.FundItem> list, boolean append, boolean hasMore) {
        // Reset before the list changes so that the footer bound after this update can request the
        // next page.
        loadMoreRequested = false;
        if (!append) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row per item plus a trailing footer or, when empty, a placeholder. For example, 5
        // items give 6 rows with the footer at position 5, and no items give 1 row.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return ExUtils.isEmpty(items) ? TYPE_EMPTY : (position == items.size() ? TYPE_FOOTER : TYPE_ITEM);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Starts as null, but each of the three types getItemViewType can return assigns a holder
        // below.
        RecyclerView.ViewHolder viewHolder = null;
        View convertView;
        switch (viewType) {
            case TYPE_ITEM:
                convertView = inflater.inflate(R.layout.item_not_receive, parent, false);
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
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                bindItem((ItemHolder) holder, position);
                break;

            case TYPE_FOOTER:
                bindFooter((FooterHolder) holder, position);
                break;

            case TYPE_EMPTY:
                bindEmpty((EmptyHolder) holder, position);
                break;
        }
    }

    private void bindItem(ItemHolder holder, int position) {
        NotReceiveInfo.FundItem item = items.get(position);
        holder.avatar.setImageURI(item.memberPicUrl);
        // The date line joins the creation time and price description with a spaced bar, as in
        // "<time>  |  <price>".
        holder.date.setText(String.format("%1$s  |  %2$s", item.createTime, item.priceDesc));
        holder.payStatus.setText(item.settleMessage);

        String name;
        // Falls back to the member id when there is no display name, so an empty name is replaced
        // by the id.
        if (TextUtils.isEmpty(item.memberName)) {
            name = item.memberId;
        } else {
            name = item.memberName;
        }

        // consultMethod 1 uses the fast-answer title and never shows a duration. Any other value
        // uses the dial title.
        if (item.consultMethod == 1) {
            String title = resources.getString(R.string.my_answer_fast_tip, name);
            holder.title.setText(title);
            holder.dialDuration.setVisibility(View.GONE);
        } else {
            // 电话咨询
            String title = resources.getString(R.string.my_answer_dial_tip, name);
            holder.title.setText(title);
            // Duration is shown only for a positive talkTime, divided by 60 and rounded up: 61
            // gives 2, 60 gives 1 and 1 gives 1.
            if (item.talkTime > 0) {
                holder.dialDuration.setVisibility(View.VISIBLE);
                // 分钟
                holder.dialDuration.setText(resources.getString(R.string.my_answer_duration, (int) Math.ceil(item.talkTime / 60d)));
            } else {
                holder.dialDuration.setVisibility(View.GONE);
            }
        }

        // Only status codes 8 and 5 show a label, the replied and finished texts respectively, and
        // any other code hides the status view. Visibility is set in each branch because holders
        // are reused.
        if (item.orderStatusForLawyer == 8) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(R.string.status_replied);
        } else if (item.orderStatusForLawyer == 5) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(R.string.status_finish);
        } else {
            holder.status.setVisibility(View.GONE);
        }

        // consultType 1 hides the category, question and detail area. Other types show them and
        // tag the detail layout with this position for the click listener.
        if (item.consultType == 1) {
            // 不展示细节
            holder.category.setVisibility(View.GONE);
            holder.question.setVisibility(View.GONE);
            holder.detailLayout.setVisibility(View.GONE);
        } else {
            holder.category.setVisibility(View.VISIBLE);
            holder.question.setVisibility(View.VISIBLE);
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.detailLayout.setTag(position);

            holder.category.setText(item.consultDomainName);
            holder.question.setText(item.consultContent);
        }
    }

    /**
     * With more pages, this shows loading and requests the next page, unless a request is already
     * pending since the last update.
     */
    private void bindFooter(FooterHolder holder, int position) {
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

    private void bindEmpty(EmptyHolder holder, int position) {
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Receives the FundItem whose detail area was tapped.
     */
    public interface OnActionListener {
        void onAction(NotReceiveInfo.FundItem item);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView avatar;
        private TextView title;
        private TextView category;
        private TextView date;
        private TextView status;
        private TextView question;
        private TextView payStatus;
        private TextView dialDuration;
        private LinearLayout detailLayout;

        private ItemHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.sdv_portrait);
            title = itemView.findViewById(R.id.tv_title);
            category = itemView.findViewById(R.id.tv_category);
            date = itemView.findViewById(R.id.tv_date);
            status = itemView.findViewById(R.id.tv_status);
            question = itemView.findViewById(R.id.tv_question);
            payStatus = itemView.findViewById(R.id.tv_pay_status);
            dialDuration = itemView.findViewById(R.id.tv_dial_duration);
            detailLayout = itemView.findViewById(R.id.ll_action_check_detail);
            // Only the detail layout is clickable, not the whole row.
            detailLayout.setOnClickListener(clickListener);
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
