/*
 * Named integer status codes: 0 success, -1 failure, 1200 invalid session, and 10000 to 10002 for
 * network error, timeout and parse error.
 */
package com.finance.lawyer.request;

public class AppNetCode {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILURE = -1;
    public static final int CODE_SESSION_INVALID = 1200;
    public static final int CODE_NETWORK_ERROR = 10000;
    public static final int CODE_TIMEOUT = 10001;
    public static final int CODE_PARSE_ERROR = 10002;
}
