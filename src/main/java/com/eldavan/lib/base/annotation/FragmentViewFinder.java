/*
 * Finds a view by id under a View container, such as a fragment's inflated root view.
 */
package com.eldavan.lib.base.annotation;

import android.view.View;

/**
 * 基于View的ViewFinder
 */
public class FragmentViewFinder implements ViewFinder {
    @Override
    public View findView(Object container, int id) {
        return ((View) container).findViewById(id);
    }
}
