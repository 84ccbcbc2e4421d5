/*
 * Analytics event built by chaining setters, each returning this, on top of the header filled by
 * BaseTrack's constructor. The event fields start as empty strings rather than null, and the Map
 * overloads store params and extra as JSON text.
 */
package com.finance.lawyer.application.track.bean;

import com.eldavan.lib.base.utils.ExConvertUtils;

import java.util.Map;

public class Track extends BaseTrack {
    public String page = "";
    public String action = "";
    public String label = "";
    public String value = "";
    public String tag = "";
    public String params = "";
    public String ref = "";
    public String extra = "";

    public Track() {
        super();
    }

    public Track setPage(String page) {
        this.page = page;
        return this;
    }

    public Track setAction(String action) {
        this.action = action;
        return this;
    }

    public Track setLabel(String label) {
        this.label = label;
        return this;
    }

    public Track setValue(String value) {
        this.value = value;
        return this;
    }

    public Track setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public Track setParams(String params) {
        this.params = params;
        return this;
    }

    /**
     * A null or empty map leaves the current value untouched instead of clearing it, so
     * setParams(null) after setParams("a") keeps "a".
     */
    public Track setParams(Map<String, String> params) {
        if (params != null && params.size() > 0) {
            this.params = ExConvertUtils.toJson(params);
        }
        return this;
    }

    public Track setRef(String ref) {
        this.ref = ref;
        return this;
    }

    public Track setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    /**
     * Same rule as the params Map overload: null or empty input keeps the previous extra.
     */
    public Track setExtra(Map<String, String> extra) {
        if (extra != null && extra.size() > 0) {
            this.extra = ExConvertUtils.toJson(extra);
        }
        return this;
    }
}
