/*
 * Generic response envelope; errorCode stays -1 until a parsed response sets it.
 */
package com.finance.lawyer.application.bean;

public class BaseResponse<T>
{
    public int errorCode = -1;
    public String elapsedTime = "";
    public String errorDesc = "";
    public T body;
}
