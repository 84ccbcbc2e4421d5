/*
 * Shows a ranking list of lawyers in which the row order is the rank. The first three rows get
 * gold, silver and copper medal images, and later rows show their numeric rank. Each row also
 * shows the item's avatar, name, masked phone and valuation count. setItems swaps in a new list
 * and redraws everything; the list is shown in the order given and is not sorted here.
 */
package com.finance.lawyer.center.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.finance.lawyer.center.bean.LawyerRankInfo;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The ranking follows this list's order, so callers must supply it already ranked.
     */
    private List<LawyerRankInfo.RankItem> items;
    private LayoutInflater inflater;

    public RankAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<LawyerRankInfo.RankItem> items) {
        this.items = items;
        // The list reference is held directly rather than copied, so later changes the caller
        // makes to it show up on the next bind.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_rank_list, parent, false);
        return new RankHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RankHolder rankHolder = (RankHolder) holder;
        LawyerRankInfo.RankItem item = items.get(position);

        // Positions 0 to 2 show a medal and hide the number. From position 3 on, the medal is
        // hidden and the rank is position + 1, so position 3 shows "4". Both views have their
        // visibility set in every branch because a holder that showed a medal may be reused for a
        // lower row.
        if (position == 0) {
            rankHolder.medalView.setVisibility(View.VISIBLE);
            rankHolder.rankingText.setVisibility(View.GONE);
            rankHolder.medalView.setImageResource(R.drawable.medal_gold);
        } else if (position == 1) {
            rankHolder.medalView.setVisibility(View.VISIBLE);
            rankHolder.rankingText.setVisibility(View.GONE);
            rankHolder.medalView.setImageResource(R.drawable.medal_silver);
        } else if (position == 2) {
            rankHolder.medalView.setVisibility(View.VISIBLE);
            rankHolder.rankingText.setVisibility(View.GONE);
            rankHolder.medalView.setImageResource(R.drawable.medal_copper);
        } else {
            rankHolder.medalView.setVisibility(View.GONE);
            rankHolder.rankingText.setVisibility(View.VISIBLE);
            rankHolder.rankingText.setText(String.valueOf(position + 1));
        }

        rankHolder.avatar.setImageURI(item.imageUrl);
        rankHolder.nameText.setText(item.trueName);
        rankHolder.phoneText.setText(item.maskPhone);
        rankHolder.starsText.setText(item.goodValuationCount);
    }

    @Override
    public int getItemCount() {
        // The row count is ExUtils.getSize of the held list, so it changes only through setItems.
        return ExUtils.getSize(items);
    }

    private class RankHolder extends RecyclerView.ViewHolder {
        private ImageView medalView;
        private TextView rankingText;
        private SimpleDraweeView avatar;
        private TextView nameText;
        private TextView phoneText;
        private TextView starsText;
        private View divider;

        private RankHolder(View itemView) {
            super(itemView);
            medalView = itemView.findViewById(R.id.iv_rank_list_item_medal);
            rankingText = itemView.findViewById(R.id.tv_rank_list_item_ranking);
            avatar = itemView.findViewById(R.id.sdv_rank_list_item_portrait);
            nameText = itemView.findViewById(R.id.tv_rank_list_item_name);
            phoneText = itemView.findViewById(R.id.tv_rank_list_item_phone);
            starsText = itemView.findViewById(R.id.tv_rank_list_item_stars);
            divider = itemView.findViewById(R.id.view_rank_list_item_line);
        }
    }
}
