/*
 * Builds each album row in code: a cover from the album's first photo, then the name with its
 * photo count. A tapped row is reported by its position. onCreateViewHolder hands the cover and
 * name views to ItemHolder. onBindViewHolder fills them from items and writes the position into
 * the row's tag, which the single shared click listener reads back.
 */
package com.finance.lawyer.common.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.finance.lawyer.common.bean.AlbumItem;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册列表适配器。每行显示相册封面(第一张图片)、相册名和图片数量，点击回调行号。
 */
public class AlbumListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<AlbumItem> items;
    private OnAlbumItemListener albumItemListener;

    public AlbumListAdapter(Context context, ArrayList<AlbumItem> items, OnAlbumItemListener albumItemListener) {
        this.context = context;
        this.items = items;
        this.albumItemListener = albumItemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int padding = ExConvertUtils.dpToPx(10.0F);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // 相册封面
        SimpleDraweeView coverView = new SimpleDraweeView(context);
        int coverSize = ExConvertUtils.dpToPx(60.0F);
        root.addView(coverView, new LinearLayout.LayoutParams(coverSize, coverSize));

        // 相册名及数量
        TextView nameText = new TextView(context);
        nameText.setTextColor(context.getResources().getColor(R.color.color_black));
        nameText.setTextSize(16);
        // Zero width with weight 1 lets the name take all the space left after the 60 dp cover.
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        nameParams.leftMargin = padding;
        root.addView(nameText, nameParams);

        return new ItemHolder(root, coverView, nameText);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumItem item = items.get(position);
        ItemHolder itemHolder = (ItemHolder) holder;
        // For an album named Camera with 3 photos, the text reads "Camera (3)".
        int count = ExUtils.getSize(item.photoList);
        itemHolder.nameText.setText(item.albumName + " (" + count + ")");
        if (count > 0) {
            itemHolder.coverView.setImageURI(Uri.fromFile(new File(item.photoList.get(0))));
        } else {
            itemHolder.coverView.setImageURI((Uri) null);
        }
        // 行号放在tag里，点击时读取
        itemHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return ExUtils.getSize(items);
    }

    public interface OnAlbumItemListener {
        /**
         * @param position 相册在列表中的位置，0为所有图片
         */
        void onAlbumItemClick(int position);
    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView coverView;
        private TextView nameText;

        private ItemHolder(View itemView, SimpleDraweeView coverView, TextView nameText) {
            super(itemView);
            this.coverView = coverView;
            this.nameText = nameText;
            // Every row shares clickListener; as an instance field it is set when the adapter is
            // built, before any holder exists.
            itemView.setOnClickListener(clickListener);
        }
    }

    /**
     * The position comes from the tag, so it is the one written at the row's most recent bind.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (albumItemListener != null) {
                albumItemListener.onAlbumItemClick((int) v.getTag());
            }
        }
    };
}
