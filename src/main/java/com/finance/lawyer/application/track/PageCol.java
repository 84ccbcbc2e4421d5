/*
 * Constant page code used as the label of page-view tracks.
 */
package com.finance.lawyer.application.track;

/**
 * 页标志符号
 */

public class PageCol
{
    public static final String PAGE_CODE = "1000";
}
