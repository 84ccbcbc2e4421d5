/*
 * Minimal response type holding a numeric code and a message that starts as an empty string.
 */
package com.finance.lawyer.request;

public class BaseBean {
    public int code;
    public String message = "";
}
