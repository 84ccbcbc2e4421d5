/*
 * Backs a ViewPager that shows one local image file per page, filling the page and scaling the
 * whole image to fit. Each page is a fresh view built in instantiateItem and dropped in
 * destroyItem. The object handed back to the pager is that view itself.
 */
package com.finance.lawyer.common.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.eldavan.lib.base.utils.ExUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片预览适配器，每页显示一张本地图片。
 * 选中状态由PreviewImageActivity维护，这里只持有同一个选中列表。
 */
public class PreviewImageAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> imageList;
    private ArrayList<String> selectedList;

    public PreviewImageAdapter(Context context, ArrayList<String> imageList, ArrayList<String> selectedList) {
        this.context = context;
        this.imageList = imageList;
        this.selectedList = selectedList;
    }

    @Override
    public int getCount() {
        return ExUtils.getSize(imageList);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        // 完整显示图片，不裁剪
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        // Each entry of imageList is a file-system path, turned into a file URI for the drawee to
        // load.
        imageView.setImageURI(Uri.fromFile(new File(imageList.get(position))));
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only View objects are removed, which matches what instantiateItem returns.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough here because the page key and the page view are the same
        // object.
        return view == object;
    }
}
