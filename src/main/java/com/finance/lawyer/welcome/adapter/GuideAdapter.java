/*
 * Builds the pages of an introductory pager. Each page inflates item_guide, sizes its image from
 * the screen width, and fills the image, title and tip from three parallel arrays indexed by
 * position. setGuideData must be called before any page is created. Each array needs at least
 * three entries, because the page count is fixed at three.
 */
package com.finance.lawyer.welcome.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExViewUtils;

/**
 * 引导页适配器
 */
public class GuideAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private int[] images;
    private String[] titles;
    private String[] tips;

    private int itemWidth, itemHeight;

    public GuideAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        itemWidth = ExViewUtils.getScreenWidth() - ExConvertUtils.dpToPx(48.0F);
        // The height keeps a fixed 1.32 ratio to the width, truncated to an int; for example, an
        // item width of 1000 px gives a height of 1320 px.
        itemHeight = (int) (itemWidth * 1.320f);
    }

    public void setGuideData(int[] images, String[] titles, String[] tips) {
        this.images = images;
        this.titles = titles;
        this.tips = tips;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The layout is inflated without attaching, because it is added explicitly below. The same
        // view is returned as the page key, which isViewFromObject compares by identity.
        View view = inflater.inflate(R.layout.item_guide, container, false);
        ImageView imageView = view.findViewById(R.id.iv_bg);

        // 设置图片尺寸
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        imageView.setLayoutParams(layoutParams);

        TextView textTitle = view.findViewById(R.id.tv_title);
        TextView textTip = view.findViewById(R.id.tv_tip);

        imageView.setImageResource(images[position]);
        textTitle.setText(titles[position]);
        textTip.setText(tips[position]);

        container.addView(view);//添加页卡

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This removes only the View object that instantiateItem returned for this page.
        if (object != null && object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
