/*
 * Shows every emoji EmojiManager can supply as a tappable cell and reports the tapped emoji's
 * index. The constructor loads drawables by index until none comes back, so list order equals
 * index order. onBindViewHolder stores each position in the ImageView's tag, and the holder's
 * click handler passes that tag to the listener.
 */
package com.finance.lawyer.chat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.im.emoji.EmojiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情列表，点击返回表情序号
 */
public class EmojiListAdapter extends RecyclerView.Adapter<EmojiListAdapter.EmojiHolder> {

    private Context context;
    private List<Drawable> emojis = new ArrayList<>();
    private OnEmojiClickListener emojiClickListener;

    public EmojiListAdapter(Context context) {
        this.context = context;
        // 按序号依次加载，取不到表情时结束
        Drawable drawable;
        // Asking with emojis.size() walks indexes 0, 1, 2 and so on; if index 0 already gives
        // null, the adapter stays empty with a count of zero.
        while ((drawable = EmojiManager.getInstance().getDrawableByIndex(context, emojis.size())) != null) {
            emojis.add(drawable);
        }
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        emojiClickListener = listener;
    }

    @Override
    public EmojiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell is a bare ImageView that fills the parent's width, 40 dp tall with 8 dp
        // padding, which is why the holder can cast itemView back to ImageView.
        ImageView imageView = new ImageView(context);
        int size = ExConvertUtils.dpToPx(40.0F);
        int padding = ExConvertUtils.dpToPx(8.0F);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        imageView.setPadding(padding, padding, padding, padding);
        return new EmojiHolder(imageView);
    }

    @Override
    public void onBindViewHolder(EmojiHolder holder, int position) {
        holder.imageView.setImageDrawable(emojis.get(position));
        holder.imageView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }

    class EmojiHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        private EmojiHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emojiClickListener != null) {
                        emojiClickListener.onEmojiClick((int) v.getTag());
                    }
                }
            });
        }
    }

    /**
     * The int passed is the emoji's position in this adapter, which is also its EmojiManager
     * index.
     */
    public interface OnEmojiClickListener {
        void onEmojiClick(int emojiNameId);
    }
}
