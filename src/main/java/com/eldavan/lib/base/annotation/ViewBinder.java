package com.eldavan.lib.base.annotation;

/**
 * 表示一个view注解绑定器对象，通过target(绑定目标)和view容器来自动绑定
 */
public interface ViewBinder<T> {

    /**
     * 绑定
     *
     * @param target     绑定的目标对象
     * @param rawView    用于查找View的容器
     * @param viewFinder 根据viewId寻找一个对应View
     */
    void bindView(T target, Object rawView, ViewFinder viewFinder);


    /**
     * Reverses bindView for the same target; AnnotationBinder.unbind calls it.
     */
    void unBindView(T target);
}
