/*
 * Parameter object built from JSON sent by page scripts; the bridge reads only title and state
 * from it.
 */
package com.finance.lawyer.application.bean;

public class BridgeBean
{
    public String shareContentUrl;
    public String shareContent;
    public String shareTitle;
    public String shareImageUrl;
    public String shareCMSID;

    public String title;

    public boolean state;
}
