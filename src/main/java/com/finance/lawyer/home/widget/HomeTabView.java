/*
 * Shows a fixed three-tab bar, inflated from one layout, and switches each tab's icon and text
 * color between a normal pair and a selected pair. init wires the tabs in the order of the TAB_
 * constants, so each constant is both the view tag and the index into tabHolders and tabData. A
 * tap goes through tabClickHandler: it reports the tap, asks the listener whether the switch may
 * happen, then restyles both tabs and reports the change. setSelectedTab restyles without
 * consulting the listener. selectedTab is the one piece of state both paths share.
 */
package com.finance.lawyer.home.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;

import java.util.ArrayList;
import java.util.List;

public class HomeTabView extends FrameLayout {

    /**
     * These values double as list indexes, so they must match the order in which init adds the
     * tabs.
     */
    public final static int TAB_SCRAMBLE = 0;
    public final static int TAB_WORKSTATION = 1;
    public final static int TAB_CENTER = 2;

    private List<ViewHolder> tabHolders;

    private List<TabItemData> tabData;

    /**
     * Starts at 0, TAB_SCRAMBLE, because no initial value is assigned.
     */
    private int selectedTab;

    private OnHomeTabClickListener tabClickListener;


    public HomeTabView(Context context) {
        super(context);
        init(context, null);
    }

    public HomeTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HomeTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Switches tabs from code and skips onTabClick, onTabIntercept and onTabChanged; tab must be 0
     * to 2, since updateTab indexes the lists directly.
     */
    public void setSelectedTab(int tab) {
        if (tab != selectedTab) {
            switchTab(selectedTab, tab);
            selectedTab = tab;
        }
    }

    /**
     * The three blocks below repeat the same steps for each tab; each must add to tabHolders and
     * tabData in the same order, so that index i names the same tab in both lists.
     */
    private void init(Context c, AttributeSet attrs) {
        tabHolders = new ArrayList<>();
        tabData = new ArrayList<>();
        Resources resources = c.getResources();
        LayoutInflater inflater = LayoutInflater.from(c);
        // With this view as root and attachToRoot left true, the layout is attached here and the
        // returned view is this FrameLayout, so the lookups below search inside it.
        View view = inflater.inflate(R.layout.view_homt_tab, this);

        LinearLayout tabLayout;
        ImageView tabIcon;
        TextView tabTitle;
        TabItemData tabItemData;

        tabLayout = view.findViewById(R.id.ll_home_tab_scramble);
        tabIcon = view.findViewById(R.id.iv_home_tab_scramble_icon);
        tabTitle = view.findViewById(R.id.tv_home_tab_scramble_title);
        tabLayout.setTag(TAB_SCRAMBLE);
        tabLayout.setOnClickListener(tabClickHandler);
        ViewHolder holder = new ViewHolder(tabLayout, tabIcon, tabTitle);
        tabHolders.add(holder);
        tabItemData = new TabItemData(TAB_SCRAMBLE);
        tabItemData.setIconResources(R.drawable.home_tab_scramble_grey, R.drawable.home_tab_scramble_blue);
        tabItemData.setTextColors(resources.getColor(R.color.color_9C9D9F), resources.getColor(R.color.color_main_3180E8));
        tabData.add(tabItemData);

        tabLayout = view.findViewById(R.id.ll_home_tab_workstation);
        tabIcon = view.findViewById(R.id.iv_home_tab_workstation_icon);
        tabTitle = view.findViewById(R.id._tv_home_tab_workstation_title);
        tabLayout.setTag(TAB_WORKSTATION);
        tabLayout.setOnClickListener(tabClickHandler);
        holder = new ViewHolder(tabLayout, tabIcon, tabTitle);
        tabHolders.add(holder);
        tabItemData = new TabItemData(TAB_WORKSTATION);
        tabItemData.setIconResources(R.drawable.home_tab_workstation_grey, R.drawable.home_tab_workstation_blue);
        tabItemData.setTextColors(resources.getColor(R.color.color_9C9D9F), resources.getColor(R.color.color_main_3180E8));
        tabData.add(tabItemData);

        tabLayout = view.findViewById(R.id.ll_home_tab_center);
        tabIcon = view.findViewById(R.id.iv_home_tab_center_icon);
        tabTitle = view.findViewById(R.id.tv_home_tab_center_title);
        tabLayout.setTag(TAB_CENTER);
        tabLayout.setOnClickListener(tabClickHandler);
        holder = new ViewHolder(tabLayout, tabIcon, tabTitle);
        tabHolders.add(holder);
        tabItemData = new TabItemData(TAB_CENTER);
        tabItemData.setIconResources(R.drawable.home_tab_my_grey, R.drawable.home_tab_my_blue);
        tabItemData.setTextColors(resources.getColor(R.color.color_9C9D9F), resources.getColor(R.color.color_main_3180E8));
        tabData.add(tabItemData);

    }

    /**
     * The old tab is unstyled first and then the new one styled; both callers only invoke this
     * when from and to differ.
     */
    private void switchTab(int from, int to) {
        updateTab(from, false);
        updateTab(to, true);
    }

    /**
     * Picks either the selected or the normal icon resource and text color from the tab's
     * TabItemData.
     */
    private void updateTab(int tab, boolean selected) {
        ViewHolder holder = tabHolders.get(tab);
        TabItemData data = tabData.get(tab);

        holder.iconView.setImageResource(selected ? data.selectedIconRes : data.normalIconRes);
        holder.titleView.setTextColor(selected ? data.selectedTextColor : data.normalTextColor);
    }

    public void setOnHomeTabClickListener(OnHomeTabClickListener l) {
        this.tabClickListener = l;
    }

    private OnClickListener tabClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the TAB_ constant set in init.
            int tab = (int) v.getTag();
            // onTabClick fires on every tap, including a tap on the tab that is already selected.
            if (tabClickListener != null) {
                tabClickListener.onTabClick(tab);
            }
            if (tab != selectedTab) {
                boolean canSwitch = true;
                if (tabClickListener != null) {
                    // A false return vetoes the switch: nothing is restyled, selectedTab stays the
                    // same and onTabChanged is not called.
                    canSwitch = tabClickListener.onTabIntercept(selectedTab, tab);
                }
                if (canSwitch) {
                    switchTab(selectedTab, tab);
                    // selectedTab still holds the old tab here, so switching from scramble to
                    // workstation calls onTabChanged(0, 1); the field is updated only after this
                    // callback.
                    if (tabClickListener != null) {
                        tabClickListener.onTabChanged(selectedTab, tab);
                    }
                    selectedTab = tab;
                }
            }
        }
    };


    private class ViewHolder {
        private LinearLayout layout;

        private ImageView iconView;

        private TextView titleView;

        private ViewHolder(LinearLayout ll, ImageView icon, TextView title) {
            layout = ll;
            iconView = icon;
            titleView = title;
        }
    }

    /**
     * Holds one tab's icon resource ids and its already resolved color ints for both states.
     */
    private static class TabItemData {
        private int normalIconRes;

        private int selectedIconRes;

        private int normalTextColor;

        private int selectedTextColor;

        private int tabIndex;

        private TabItemData(int index) {
            tabIndex = index;
        }

        private void setIconResources(@DrawableRes int normal, @DrawableRes int selected) {
            normalIconRes = normal;
            selectedIconRes = selected;
        }

        private void setTextColors(@ColorInt int normal, @ColorInt int selected) {
            normalTextColor = normal;
            selectedTextColor = selected;
        }
    }

    public interface OnHomeTabClickListener {
        /**
         * 某一个tab可以接受点击
         */
        void onTabClick(int tab);

        /**
         * Called with the current tab and the tapped tab before any restyling; returning true lets
         * the switch go ahead.
         */
        boolean onTabIntercept(int from, int to);

        void onTabChanged(int from, int to);
    }
}
