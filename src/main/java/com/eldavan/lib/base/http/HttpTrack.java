/*
 * Process-wide singleton, created on the first getInstance through the holder class, that keeps
 * the requests in flight and the most recent finished urls. Each list has its own lock, so
 * tracking requests never waits on url recording.
 */
package com.eldavan.lib.base.http;

import java.util.LinkedList;

/**
 * 记录进行中的请求，单例
 */
public class HttpTrack {
    private final LinkedList<HttpRequest> requests = new LinkedList<>();
    private final LinkedList<String> urls = new LinkedList<>();

    private static class Holder {
        private static final HttpTrack instance = new HttpTrack();
    }

    public static HttpTrack getInstance() {
        return Holder.instance;
    }

    public void track(HttpRequest request) {
        synchronized (requests) {
            requests.add(request);
        }
    }

    public void untrack(HttpRequest request) {
        synchronized (requests) {
            requests.remove(request);
        }
    }

    /**
     * 记录已完成的url，最多保留最近50条
     */
    public void recordUrl(String url) {
        synchronized (urls) {
            urls.add(url);
            // Example: adding the 51st url removes the oldest one, keeping 50.
            if (urls.size() > 50) {
                urls.removeFirst();
            }
        }
    }

    public LinkedList<HttpRequest> getRequests() {
        // Returns the live list, not a copy, so iterate it while holding its lock, as track and
        // untrack do.
        return requests;
    }
}
