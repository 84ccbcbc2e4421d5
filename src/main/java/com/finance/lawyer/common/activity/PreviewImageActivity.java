/*
 * A full-screen pager over a list of image paths with a toggle that selects or deselects the
 * current image, up to maxNum. The position, both lists and the limit arrive through the launch
 * intent. The selected list is changed in place and shared with the adapter. Back returns it with
 * RESULT_CANCELED, and confirm returns it with RESULT_OK, both under SELECTED_KEY.
 */
package com.finance.lawyer.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.common.adapter.PreviewImageAdapter;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExToastUtils;

import java.util.ArrayList;

/**
 * 选择图片预览
 */
public class PreviewImageActivity extends XyBaseActivity implements View.OnClickListener {

    private static final String POSITION_KEY = "position";
    private static final String LIST_KEY = "list";
    private static final String MAX_NUM_KEY = "max_num";
    /**
     * Public so the caller can read the returned selection from the result intent.
     */
    public static final String SELECTED_KEY = "selected";

    private PreviewImageAdapter previewAdapter;
    private ViewPager viewPager;
    private TextView selectedNumText;
    private TextView updateText;
    private ImageView chooseView;

    private ArrayList<String> imageList;
    private ArrayList<String> selectedList;
    private int position;
    private int maxNum;
    /**
     * Toast text chosen in initView according to maxNum.
     */
    private String overMaxTip = "";

    /**
     * Uses startActivityForResult, so the caller receives the selection in onActivityResult with
     * requestCode. There is no null check on activity.
     */
    public static void start(Activity activity, int position, ArrayList<String> imageList, ArrayList<String> selectedList, int maxNum, int requestCode) {
        Intent intent = new Intent(activity, PreviewImageActivity.class);
        intent.putExtra(POSITION_KEY, position);
        intent.putExtra(LIST_KEY, imageList);
        intent.putExtra(SELECTED_KEY, selectedList);
        intent.putExtra(MAX_NUM_KEY, maxNum);
        activity.startActivityForResult(intent, requestCode);

    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        if (intent != null) {
            // The defaults are 0. With maxNum 0, no image can be added, because size < 0 is never
            // true.
            position = intent.getIntExtra(POSITION_KEY, 0);
            imageList = intent.getStringArrayListExtra(LIST_KEY);
            selectedList = intent.getStringArrayListExtra(SELECTED_KEY);
            maxNum = intent.getIntExtra(MAX_NUM_KEY, 0);
        }
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.hideNavigation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_image;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_update).setOnClickListener(this);
        chooseView = findViewById(R.id.iv_choose);
        chooseView.setOnClickListener(this);
        // chooseView must already be found here, and selectedNumText and updateText must be
        // assigned before refreshCounter runs.
        updateChooseState(position);

        viewPager = findViewById(R.id.vp_preview_image);
        selectedNumText = findViewById(R.id.tv_selected_num);
        updateText = findViewById(R.id.tv_update);
        refreshCounter();

        // The adapter gets the same list objects, not copies made here.
        previewAdapter = new PreviewImageAdapter(this, imageList, selectedList);
        viewPager.setAdapter(previewAdapter);

        // 为ViewPager设置Listener
        initPageListener();

        // 设置ViewPager的item位置
        viewPager.setCurrentItem(position);

        // 初始化超过最大数量提示
        if (maxNum > 1) {
            overMaxTip = getString(R.string.add_image_over_max, maxNum);
        } else {
            overMaxTip = getString(R.string.add_image_over_one);
        }
    }

    @Override
    protected void loadData() {

    }

    /**
     * ViewPager滑动监听事件
     */
    private void initPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the toggle in step with the image that is now showing.
                updateChooseState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: // 返回
                // Returns the possibly changed selection even on back, but with RESULT_CANCELED,
                // so the caller decides whether to apply it.
                Intent intent = new Intent();
                intent.putExtra(SELECTED_KEY, selectedList);
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.iv_choose: // 选中按钮
                // If the item is selected, it is removed. If not, it is added only while size <
                // maxNum. For example, with maxNum 3 and 3 already selected, a fourth tap shows
                // the toast and changes nothing.
                int currentPosition = viewPager.getCurrentItem();
                String item = imageList.get(currentPosition);
                if (selectedList.contains(item)) {
                    // remove(Object) drops the first equal path.
                    selectedList.remove(item);
                    chooseView.setSelected(false);
                } else {
                    if (selectedList.size() < maxNum) {
                        selectedList.add(item);
                        chooseView.setSelected(true);
                    } else {
                        ExToastUtils.show(overMaxTip);
                    }
                }
                refreshCounter();
                break;
            case R.id.tv_update: // 确认选中结果
                Intent confirmIntent = new Intent();
                confirmIntent.putExtra(SELECTED_KEY, selectedList);
                setResult(RESULT_OK, confirmIntent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新选中/未选中
     *
     * @param position 图片位置
     */
    private void updateChooseState(int position) {
        // position must be a valid index into imageList. A null entry leaves the toggle unchanged.
        String item = imageList.get(position);
        if (item != null) {
            chooseView.setSelected(selectedList.contains(item));
        }
    }

    /**
     * 刷新选中计数
     */
    private void refreshCounter() {
        // A null list counts as zero selected.
        int currentNum = (selectedList == null) ? 0 : selectedList.size();

        selectedNumText.setText(getString(R.string.add_image_index, currentNum, maxNum));

        // Confirm is enabled, and drawn white, only when at least one image is selected.
        if (currentNum > 0) {
            updateText.setEnabled(true);
            updateText.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            updateText.setEnabled(false);
            updateText.setTextColor(getResources().getColor(R.color.color_grey_999999));
        }
    }
}
