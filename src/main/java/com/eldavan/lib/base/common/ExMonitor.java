package com.eldavan.lib.base.common;

import android.text.TextUtils;

import com.eldavan.lib.base.bean.ActionListener;
import com.eldavan.lib.base.definition.MonitorCallback;
import com.eldavan.lib.base.utils.ExAppUtils;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

/**
 * Routes events to listeners grouped by action name; every method holds this monitor's lock, so
 * the UI thread and a background dispatch never touch the map and lists at once.
 */
public class ExMonitor {
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;
    public static final int PRIORITY_LOW = 3;

    private HashMap<String, ArrayList<ActionListener>> listenersByAction = new HashMap<>();

    private ExMonitor() {
    }

    public static ExMonitor getInstance() {
        return Holder.instance;
    }

    public synchronized void register(ActionListener listener) {
        if (listener != null) {
            ArrayList<ActionListener> list;
            // Listeners are grouped under their own name, and one listener may be added to its
            // list more than once.
            if (listenersByAction.containsKey(listener.name)) {
                list = listenersByAction.get(listener.name);
            } else {
                list = new ArrayList<ActionListener>();
                listenersByAction.put(listener.name, list);
            }
            list.add(listener);
            if (list.size() > 1) {
                // Re-sorted by the listeners' natural order on each add, so dispatch visits them
                // in that order.
                Collections.sort(list);
            }
        }
    }

    /**
     * Drops every listener registered for the action.
     */
    public synchronized void unregisterAction(String action) {
        if (listenersByAction.containsKey(action)) {
            listenersByAction.remove(action);
        }
    }

    /**
     * Removes one occurrence from the first list that holds the listener, then stops searching.
     */
    public synchronized void unregister(ActionListener listener) {
        if (listener != null) {
            Collection<ArrayList<ActionListener>> set = listenersByAction.values();
            for (ArrayList<ActionListener> list : set) {
                if (list.contains(listener)) {
                    list.remove(listener);
                    break;
                }
            }
        }
    }

    public void dispatch(MonitorCallback callback) {
        dispatch(ActionListener.defaultName, callback);
    }

    public synchronized void dispatch(String action, final MonitorCallback callback) {
        // Null or empty action falls back to the default listener group.
        if (TextUtils.isEmpty(action)) {
            action = ActionListener.defaultName;
        }
        ArrayList<ActionListener> list = listenersByAction.get(action);
        if (!ExUtils.isEmpty(list)) {
            for (final ActionListener listener : list) {
                // Off the main thread each call is posted to the UI thread, yet the intercept
                // check below runs at once, before those posted calls have run.
                if (!ExAppUtils.isMainThread()) {
                    ExThread.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDispatch(listener);
                        }
                    });
                } else {
                    callback.onDispatch(listener);
                }
                // Stop when a listener intercepts the event
                if (listener.isIntercept()) {
                    break;
                }
            }
        }
    }

    public synchronized void clear() {
        listenersByAction.clear();
    }

    private static class Holder {
        private static final ExMonitor instance = new ExMonitor();
    }
}
