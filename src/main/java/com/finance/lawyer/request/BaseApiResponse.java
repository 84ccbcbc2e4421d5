/*
 * Plain holder of four public string fields, each starting as an empty string.
 */
package com.finance.lawyer.request;

public class BaseApiResponse {
    public String apiName = "";
    public String apiVersion = "";
    public String sign = "";
    public String data = "";
}
