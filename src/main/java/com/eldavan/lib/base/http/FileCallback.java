package com.eldavan.lib.base.http;

/**
 * 文件请求回调，请求结果为原始的byte[]
 */
public class FileCallback extends ResponseCallback<Object> {
}
