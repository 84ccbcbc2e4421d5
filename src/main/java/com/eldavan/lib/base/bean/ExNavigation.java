/*
 * Wraps a top navigation bar's child views, looked up once by id from a given view, and exposes
 * setters that change text, images and visibility, plus getters for direct access. Showing or
 * hiding acts on the root layout and the bottom divider together. The right-side slots are made
 * visible only when content is set for them.
 */
package com.eldavan.lib.base.bean;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldavan.lib.base.R;

/**
 * 顶部导航栏数据封装类
 */
public class ExNavigation {

    private RelativeLayout root;

    /**
     * 返回按钮
     */
    private ImageView backIcon;

    /**
     * 标题
     */
    private TextView title;

    /**
     * 右边图标 1
     */
    private ImageView rightIcon1;

    /**
     * 右边图标 2
     */
    private ImageView rightIcon2;

    /**
     * 右边文字
     */
    private TextView rightText;

    /**
     * 底部分割线
     */
    private View line;


    /**
     * The passed view must contain the navigation layout ids; any id not found leaves its field
     * null, and later calls on that field would throw.
     */
    public ExNavigation(View view) {
        root = view.findViewById(R.id.rl_ex_navigation_root);
        backIcon = view.findViewById(R.id.iv_ex_navigation_back);
        title = view.findViewById(R.id.tv_ex_navigation_title);
        rightIcon1 = view.findViewById(R.id.iv_ex_navigation_right_icon1);
        rightIcon2 = view.findViewById(R.id.iv_ex_navigation_right_icon2);
        rightText = view.findViewById(R.id.tv_ex_navigation_right_text);
        line = view.findViewById(R.id.view_ex_navigation_line);
    }

    public void setTitle(String str) {
        title.setText(str);
    }

    public void setTitle(@StringRes int resId) {
        title.setText(resId);
    }

    public void setBackIcon(@DrawableRes int drawableId) {
        backIcon.setImageResource(drawableId);
    }

    /**
     * Showing the first right icon hides the right text, so the two share one slot, while
     * setRightText does not hide the icon in return.
     */
    public void showRightIcon1(@DrawableRes int drawableId) {
        rightText.setVisibility(View.GONE);
        rightIcon1.setVisibility(View.VISIBLE);
        rightIcon1.setImageResource(drawableId);
    }

    /**
     * Unlike showRightIcon1, this leaves the right text as it is.
     */
    public void setRightIcon2(@DrawableRes int drawableId) {
        rightIcon2.setVisibility(View.VISIBLE);
        rightIcon2.setImageResource(drawableId);
    }

    public void setRightText(@StringRes int resId) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(resId);
    }

    public void setRightText(String str) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(str);
    }

    public ImageView getBackIcon() {
        return backIcon;
    }

    public TextView getTitle() {
        return title;
    }

    public ImageView getRightIcon1() {
        return rightIcon1;
    }

    public ImageView getRightIcon2() {
        return rightIcon2;
    }

    public TextView getRightText() {
        return rightText;
    }

    public View getLine() {
        return line;
    }

    /**
     * 导航栏根布局
     */
    public View getNavigationView() {
        return root;
    }

    /**
     * 显示导航栏
     */
    public void showNavigation() {
        // The divider is toggled with the root so the bar and its line appear and disappear
        // together.
        root.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏导航栏
     */
    public void hideNavigation() {
        root.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

}
