package com.eldavan.lib.base.http.definition;

import com.eldavan.lib.base.http.HttpRequest;
import com.eldavan.lib.base.http.HttpResponse;

/**
 * 网络请求的执行者
 */
public interface HttpActuator {

    /**
     * 同步执行请求
     */
    HttpResponse execute(HttpRequest request);
}
