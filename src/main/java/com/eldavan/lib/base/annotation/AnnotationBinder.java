/*
 * Binds views into an Activity or Fragment by loading a companion class named after the target's
 * class plus "_ViewBinder" and letting it fill the target through a ViewFinder. An Activity is
 * searched directly, and a Fragment is searched through the root View passed in. Loaded binders
 * are cached per class name until unbind evicts them.
 */
package com.eldavan.lib.base.annotation;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 注解绑定View工具类，通过id绑定布局中的View
 */
public class AnnotationBinder {

    private static final ActivityViewFinder activityFinder = new ActivityViewFinder();

    private static final FragmentViewFinder fragmentFinder = new FragmentViewFinder();

    private static final Map<String, ViewBinder> binders = new LinkedHashMap<>();

    /**
     * 绑定Activity
     */
    public static void bindActivity(Activity activity) {
        bindWithFinder(activity, activity, activityFinder);
    }

    /**
     * 绑定Fragment
     */
    public static void bindFragment(Fragment fragment, View view) {
        bindWithFinder(fragment, view, fragmentFinder);
    }

    /**
     * 绑定，按目标类名加载生成的 "类名_ViewBinder" 并缓存
     */
    private static void bindWithFinder(Object target, Object source, ViewFinder finder) {
        String clsName = target.getClass().getName();
        try {
            ViewBinder<Object> viewBinder = binders.get(clsName);
            if (viewBinder == null) {
                // For target com.demo.MainActivity this loads com.demo.MainActivity_ViewBinder,
                // and newInstance needs an accessible no-argument constructor on that class.
                Class<?> viewBindClazz = Class.forName(clsName + "_ViewBinder");
                viewBinder = (ViewBinder<Object>) viewBindClazz.newInstance();
                binders.put(clsName, viewBinder);
            }
            if (viewBinder != null) {
                viewBinder.bindView(target, source, finder);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void unbind(Object target) {
        String clsName = target.getClass().getName();
        ViewBinder viewBinder = binders.get(clsName);
        if (viewBinder != null) {
            viewBinder.unBindView(target);
        }
        // Evicting the entry means the next bind for this class loads a new binder instance by
        // reflection.
        binders.remove(clsName);
    }
}
