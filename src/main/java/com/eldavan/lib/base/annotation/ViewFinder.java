package com.eldavan.lib.base.annotation;

import android.view.View;

/**
 * 查找对应的View对象
 */
public interface ViewFinder {

    /**
     * 查找一个view
     */
    View findView(Object container, int id);

}
