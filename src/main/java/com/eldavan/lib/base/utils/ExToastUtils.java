/*
 * Shows short toasts from a resource id or a string, always through the context from
 * ExAppUtils.getContext(), so callers need no Activity.
 */
package com.eldavan.lib.base.utils;

import android.widget.Toast;

/**
 * Toast工具类，使用Application的Context
 */
public class ExToastUtils {

    public static void show(int resId) {
        Toast.makeText(ExAppUtils.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String msg) {
        Toast.makeText(ExAppUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
