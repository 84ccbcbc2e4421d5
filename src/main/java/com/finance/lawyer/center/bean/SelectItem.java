/*
 * Selectable entry with code, name and optional subItems for nesting; SecondCategoryAdapter reads
 * and flips only selectStateForShow, not select.
 */
package com.finance.lawyer.center.bean;

import java.util.List;

/**
 * 选择Item
 */

public class SelectItem {
    public String code;
    public String name;
    public boolean select;
    public boolean selectStateForShow;
    public List<SelectItem> subItems;

    public SelectItem() {
    }

    public SelectItem(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
