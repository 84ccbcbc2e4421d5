/*
 * Shows order items in a RecyclerView, plus one extra slot at the end that is a paging footer, or
 * an empty-state view when there are no items. updateItems replaces or appends the data and clears
 * the loading flag. Binding the footer while more pages exist calls the load-more listener once,
 * and sets isLoading until the next updateItems. Each item row stores an int[] {action, position}
 * tag on its two action areas, and one shared click listener reads that tag to pass the matching
 * item to the action listener. Fast items show free or priced charge text with answer icons; all
 * other items show dial icons and contact text.
 */
package com.finance.lawyer.consult.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.finance.lawyer.consult.bean.OrderListInfo;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表Adapter
 */

public class OrderListAdapter extends RecyclerView.Adapter {
    /**
     * View types returned by getItemViewType; onCreateViewHolder and onBindViewHolder both switch
     * on these same values, so each holder cast matches the layout it was created from.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_EMPTY = 2;

    /**
     * Action codes written into slot 0 of the int[] tag by bindActionTag and read back by
     * clickListener.
     */
    private static final int ACTION_DETAIL = 0;
    private static final int ACTION_ANSWER = 1;
    private static final int ACTION_CALL = 2;

    // 数据集合
    private List<OrderListInfo.OrderItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Resources resources;

    private OnActionListener actionListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Set when the footer asks for the next page and cleared only in updateItems, so scrolling the
     * footer in and out repeatedly issues a single request.
     */
    private boolean isLoading;
    /**
     * Decides whether the footer shows the loading view and requests more, or shows the no-more
     * view.
     */
    private boolean hasNextPage;

    /**
     * One listener is shared by every row; it learns which row and which action from the view's
     * tag, not from a per-row closure, so it stays correct when holders are recycled.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && actionListener != null) {
                // tag: [动作类型, 列表位置]
                int[] extraData = (int[]) v.getTag();
                // extraData[1] is the adapter position written at bind time; because items come
                // before the footer, it is also the index into items.
                switch (extraData[0]) {
                    case ACTION_DETAIL:
                        actionListener.onDetailClick(items.get(extraData[1]));
                        break;
                    case ACTION_ANSWER:
                        actionListener.onAnswerClick(items.get(extraData[1]));
                        break;
                }
            }
        }
    };

    public OrderListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
    }

    /**
     * Callers pass append=false for a first page or refresh and append=true for later pages;
     * calling this is also what lets the footer request again, since it resets isLoading.
     */
    public void updateItems(List<OrderListInfo.OrderItem> newItems, boolean append, boolean hasNextPage) {
        isLoading = false;
        // Without clearing, a refresh would keep the old rows ahead of the new ones.
        if (!append) {
            this.items.clear();
        }
        // A null page adds nothing; with append=false this leaves the list empty, so the empty
        // view is shown.
        if (newItems != null) {
            this.items.addAll(newItems);
        }
        this.hasNextPage = hasNextPage;
        // A full rebind also rewrites every row's tag positions, so clicks keep mapping to the
        // right items after the list shifts.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer or the empty view: 0 items gives a count of 1 (empty view),
        // 3 items gives 4 with the footer at position 3.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The empty check comes first, so with no items the single slot is the empty view and
        // never a footer; load-more is therefore not triggered from an empty list.
        return ExUtils.isEmpty(items) ? TYPE_EMPTY : position == items.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                holder = new ItemHolder(inflater.inflate(R.layout.item_order_list, parent, false));
                break;
            case TYPE_FOOTER:
                holder = new FooterHolder(inflater.inflate(R.layout.item_list_footer, parent, false));
                break;
            case TYPE_EMPTY:
                holder = new EmptyHolder(inflater.inflate(R.layout.layout_no_data, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position rather than read from the holder, which relies
        // on the data not changing between creation and binding without a notify call.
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
        // position indexes items directly; getItemViewType only routes positions below
        // items.size() here.
        OrderListInfo.OrderItem item = items.get(position);
        // 公共展示
        holder.portraitView.setImageURI(item.portrait);
        holder.categoryView.setText(item.categoryName);
        holder.dateView.setText(item.date);
        holder.questionView.setText(item.question);
        holder.browseCountView.setText(String.valueOf(item.browseCount));
        // 区分展示
        if (item.type == OrderListInfo.TYPE_FAST) {
            // Fast items put the member name into the fast title format; the charge line uses a
            // fixed free text when free is set, otherwise the charge value formatted in.
            holder.titleView.setText(resources.getString(R.string.scramble_list_fast_title, item.name));
            if (item.free) {
                holder.chargeView.setText(resources.getString(R.string.scramble_list_fast_charge_free));
            } else {
                holder.chargeView.setText(resources.getString(R.string.scramble_list_fast_charge, item.charge));
            }
            holder.browseIconView.setImageResource(R.drawable.icon_more_grey);
            holder.answerIconView.setImageResource(R.drawable.edit_blue);
            holder.answerTextView.setText(R.string.scramble_list_go_answer);
            bindActionTag(holder.detailActionLayout, ACTION_DETAIL, position);
            bindActionTag(holder.answerActionLayout, ACTION_ANSWER, position);
        } else {
            holder.titleView.setText(resources.getString(R.string.scramble_list_dial_title, item.name));
            holder.chargeView.setText(resources.getString(R.string.scramble_list_dial_charge, item.charge));
            holder.browseIconView.setImageResource(R.drawable.dial_grey);
            holder.answerIconView.setImageResource(R.drawable.dial_blue);
            holder.answerTextView.setText(R.string.scramble_list_go_contact);
            bindActionTag(holder.detailActionLayout, ACTION_DETAIL, position);
            bindActionTag(holder.answerActionLayout, ACTION_ANSWER, position);
        }
    }

    private void bindFooter(FooterHolder holder, int position) {
        // With more pages, showing the footer is the trigger for loading: the request goes out the
        // moment the footer is bound.
        if (hasNextPage) {
            holder.noMoreView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.VISIBLE);
            // Skipped while a request is pending or no listener is set; isLoading is set after the
            // call, so it stays true until updateItems runs, even if the listener never answers.
            if (!isLoading && loadMoreListener != null) {
                loadMoreListener.onLoadMore();
                isLoading = true;
            }
        } else {
            holder.noMoreView.setVisibility(View.VISIBLE);
            holder.loadingView.setVisibility(View.GONE);
        }
    }

    private void bindEmpty(EmptyHolder holder, int position) {
    }

    /**
     * Writes the action and position into the view's tag, reusing the existing array on recycled
     * views so a bind does not allocate a new one.
     */
    private void bindActionTag(View view, int type, int position) {
        int[] extra;
        // The first bind of a holder creates the array; every later bind overwrites both slots, so
        // stale positions from a previous item don't survive recycling.
        if (view.getTag() == null) {
            extra = new int[2];
            view.setTag(extra);
        } else {
            extra = (int[]) view.getTag();
        }
        extra[0] = type;
        extra[1] = position;
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Each callback receives the OrderItem found in items at the tagged position when the click
     * happens.
     */
    public interface OnActionListener {
        void onDetailClick(OrderListInfo.OrderItem item);

        void onAnswerClick(OrderListInfo.OrderItem item);

        void onCallClick(OrderListInfo.OrderItem item);
    }

    /**
     * Called from bindFooter during layout; the listener should load the next page and then call
     * updateItems with append=true, which clears isLoading.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /* ViewHolder - Item 成员 */
    private class ItemHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView portraitView;

        private TextView titleView;
        private TextView categoryView;
        private TextView dateView;
        private TextView chargeView;
        private TextView questionView;

        private ImageView browseIconView;
        private TextView browseCountView;
        private LinearLayout detailActionLayout;
        private LinearLayout answerActionLayout;
        private ImageView answerIconView;
        private TextView answerTextView;

        private ItemHolder(View itemView) {
            super(itemView);
            portraitView = itemView.findViewById(R.id.sdv_consult_list_item_icon);
            titleView = itemView.findViewById(R.id.tv_consult_list_item_title);
            categoryView = itemView.findViewById(R.id.tv_consult_list_item_category);
            dateView = itemView.findViewById(R.id.tv_consult_list_item_date);
            chargeView = itemView.findViewById(R.id.tv_consult_list_item_charge);
            questionView = itemView.findViewById(R.id.tv_consult_list_item_question);
            browseIconView = itemView.findViewById(R.id.iv_consult_list_item_browse_icon);
            browseCountView = itemView.findViewById(R.id.tv_consult_list_item_browse_count);
            detailActionLayout = itemView.findViewById(R.id.ll_consult_list_item_action_detail);
            answerActionLayout = itemView.findViewById(R.id.ll_consult_list_item_action_answer);
            answerIconView = itemView.findViewById(R.id.iv_consult_list_item_action_answer_icon);
            answerTextView = itemView.findViewById(R.id.tv_consult_list_item_action_answer_text);

            // Listeners are attached once per holder; the tags that tell the listener which item
            // was clicked are set on each bind.
            detailActionLayout.setOnClickListener(clickListener);
            answerActionLayout.setOnClickListener(clickListener);
        }
    }

    /**
     * Footer holding two views that bindFooter toggles so that just one of loading and no-more is
     * visible.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {
        private View loadingView;
        private View noMoreView;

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
