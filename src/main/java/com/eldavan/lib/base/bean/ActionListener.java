/*
 * Base for listeners that carry a priority and a name, and that order among themselves by
 * priority. The priority defaults to ExMonitor.PRIORITY_NORMAL and the name to this class's fully
 * qualified name.
 */
package com.eldavan.lib.base.bean;

import com.eldavan.lib.base.common.ExMonitor;
import com.eldavan.lib.base.definition.MessageListener;

/**
 * 表示一个可以实现的事件监听
 */
public abstract class ActionListener implements MessageListener, Comparable {

    /**
     * 默认事件的名称
     */
    public static final String defaultName = ActionListener.class.getName();
    /**
     * 触发事件的优先级
     */
    private Integer priority;
    /**
     * 实现事件的名称
     */
    public String name;

    protected ActionListener() {
        this(ExMonitor.PRIORITY_NORMAL);
    }

    protected ActionListener(Integer priority) {
        this(priority, defaultName);
    }

    protected ActionListener(String name) {
        this(ExMonitor.PRIORITY_NORMAL, name);
    }

    protected ActionListener(Integer priority, String name) {
        this.priority = priority;
        this.name = name;
    }

    /**
     * Ascending by priority: a listener with priority 1 compared to one with 5 gives a negative
     * result, so it sorts first. Any object that is not an ActionListener compares as equal.
     */
    @Override
    public int compareTo(Object o) {
        int result = 0;
        if (o instanceof ActionListener) {
            ActionListener actionListener = (ActionListener) o;
            result = priority.compareTo(actionListener.priority);
        }
        return result;
    }
}
