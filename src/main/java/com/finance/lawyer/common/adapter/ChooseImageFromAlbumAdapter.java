/*
 * Shows album photos as square grid cells and tracks which paths are selected. When directBack is
 * set and maxNum is 1, tapping a photo returns that one path at once and the check box is hidden.
 * Otherwise the check box toggles membership in selectedPaths, capped at maxNum, and tapping the
 * photo opens PreviewImageActivity for a result. Both listeners find the photo through the
 * position stored in the views' tags at bind time, and every change is reported through
 * OnChooseImageListener.
 */
package com.finance.lawyer.common.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.finance.lawyer.common.activity.ChooseImageFromAlbumActivity;
import com.finance.lawyer.common.activity.PreviewImageActivity;
import com.finance.lawyer.common.widget.SquareFrameLayout;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExToastUtils;
import com.eldavan.lib.base.utils.ExUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册图片网格适配器。
 * directBack且只选一张时，点击图片直接回调；否则点击右上角勾选框选中/取消，
 * 点击图片进入PreviewImageActivity预览，预览确认后由ChooseImageFromAlbumActivity返回结果。
 */
public class ChooseImageFromAlbumAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> imagePaths;
    /**
     * Never null, because the constructor and setSelectedPaths replace null with an empty list.
     * The list passed in is kept as the same object, so toggles here change the caller's list too.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Upper bound on the size of selectedPaths; with 0, nothing can be selected and every attempt
     * shows the single-image toast.
     */
    private int maxNum;
    private boolean directBack;
    private OnChooseImageListener chooseImageListener;

    /**
     * @param reserved 唯一的调用方总是传false，这里不读取
     */
    public ChooseImageFromAlbumAdapter(Activity activity, ArrayList<String> imagePaths, ArrayList<String> selectedPaths,
                                       int maxNum, boolean directBack, boolean reserved, OnChooseImageListener chooseImageListener) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        this.selectedPaths = selectedPaths == null ? new ArrayList<String>() : selectedPaths;
        this.maxNum = maxNum;
        this.directBack = directBack;
        this.chooseImageListener = chooseImageListener;
    }

    /**
     * Like setImagePaths, this only swaps the list; the grid redraws after notifyDataSetChanged.
     */
    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        this.selectedPaths = selectedPaths == null ? new ArrayList<String>() : selectedPaths;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return ExUtils.getSize(imagePaths);
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            // The cell's view tree and listeners are built once; recycled cells keep them and only
            // get new tags and images below.
            SquareFrameLayout root = new SquareFrameLayout(activity);
            root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemHolder();
            holder.imageView = new SimpleDraweeView(activity);
            root.addView(holder.imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            holder.chooseView = new ImageView(activity);
            int padding = ExConvertUtils.dpToPx(4.0F);
            holder.chooseView.setPadding(padding, padding, padding, padding);
            root.addView(holder.chooseView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            holder.imageView.setOnClickListener(imageClickListener);
            holder.chooseView.setOnClickListener(chooseClickListener);
            root.setTag(holder);
            convertView = root;
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        String path = imagePaths.get(position);
        holder.imageView.setImageURI(Uri.fromFile(new File(path)));
        // Both tags are rewritten on every bind, so a recycled cell's taps always refer to its
        // current position.
        holder.imageView.setTag(position);
        holder.chooseView.setTag(position);
        // 单选直接返回时不显示勾选框
        if (directBack && maxNum == 1) {
            // The mark is recomputed from selectedPaths on every bind, which is why the toggle
            // handler only needs notifyDataSetChanged.
            holder.chooseView.setVisibility(View.GONE);
        } else {
            holder.chooseView.setVisibility(View.VISIBLE);
            holder.chooseView.setImageResource(selectedPaths.contains(path)
                    ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        }
        return convertView;
    }

    public interface OnChooseImageListener {
        void onChooseImage(ArrayList<String> imagePathList);
    }

    private static class ItemHolder {
        private SimpleDraweeView imageView;
        private ImageView chooseView;
    }

    /**
     * 点击图片：单选直接返回，否则进入预览
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (directBack && maxNum == 1) {
                ArrayList<String> pathList = new ArrayList<>();
                // A fresh one-item list is sent, so in this mode the receiver never holds
                // selectedPaths.
                pathList.add(imagePaths.get(position));
                if (chooseImageListener != null) {
                    chooseImageListener.onChooseImage(pathList);
                }
            } else {
                // The preview gets the whole list, the tapped position, the current selection and
                // maxNum, and is started for a result under that request code.
                PreviewImageActivity.start(activity, position, imagePaths, selectedPaths, maxNum,
                        ChooseImageFromAlbumActivity.REQUEST_SELECT_IMAGES);
            }
        }
    };

    /**
     * 点击勾选框：选中或取消，超过最大数量时提示
     */
    private View.OnClickListener chooseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String path = imagePaths.get((int) v.getTag());
            // With maxNum 3 and three paths selected, tapping a fourth shows the over-max toast
            // and leaves the list and grid unchanged; tapping one already selected removes it and
            // frees a slot.
            if (selectedPaths.contains(path)) {
                selectedPaths.remove(path);
            } else if (selectedPaths.size() < maxNum) {
                selectedPaths.add(path);
            } else {
                ExToastUtils.show(maxNum > 1 ? activity.getString(R.string.add_image_over_max, maxNum)
                        : activity.getString(R.string.add_image_over_one));
                return;
            }
            notifyDataSetChanged();
            if (chooseImageListener != null) {
                // The live selectedPaths list is passed, not a copy.
                chooseImageListener.onChooseImage(selectedPaths);
            }
        }
    };
}
