/*
 * Field annotation carrying an integer id through either value or id, both defaulting to 0.
 */
package com.eldavan.lib.annotation.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * CLASS retention keeps it out of runtime reflection.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface ViewInject {
    /**
     * 注入的控件
     */
    int value() default 0;

    /**
     * 同value，两种写法都可用
     */
    int id() default 0;
}
