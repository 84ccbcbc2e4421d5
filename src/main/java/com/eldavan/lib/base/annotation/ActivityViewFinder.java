/*
 * Finds a view by id inside an Activity, casting the given container to Activity first.
 */
package com.eldavan.lib.base.annotation;

import android.app.Activity;
import android.view.View;

/**
 * 基于Activity的ViewFinder
 */
public class ActivityViewFinder implements ViewFinder {


    @Override
    public View findView(Object container, int id) {
        return ((Activity) container).findViewById(id);
    }

}
