/*
 * Constant page id set on page-view tracks.
 */
package com.finance.lawyer.application.track;

public class PageID
{
    public static final String PAGE_ID = "1";
}
