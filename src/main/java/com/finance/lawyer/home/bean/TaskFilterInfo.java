/*
 * Holds the choices for the task filter panel: field of expertise, status and consult type. Each
 * FilterItem can nest sub-items and tracks whether it is selected.
 */
package com.finance.lawyer.home.bean;

import com.finance.lawyer.request.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class TaskFilterInfo extends BaseBean {

    public ArrayList<FilterItem> adeptItems;

    public ArrayList<FilterItem> statusItems;

    public ArrayList<FilterItem> consultTypeItems;

    public static class FilterItem {

        public String id;

        public String name;

        /**
         * Gives a tree of choices; null or empty for a leaf option.
         */
        public List<FilterItem> subItems;

        public boolean select;// 已经选中的状态
    }
}
