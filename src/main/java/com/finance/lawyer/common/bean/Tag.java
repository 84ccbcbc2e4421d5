/*
 * Serializable tag with display colours, a link, a name and an integer form.
 */
package com.finance.lawyer.common.bean;

import java.io.Serializable;

/**
 * 标签BOJO
 */

public class Tag implements Serializable {
    public String bgColor = "";
    public String borderColor = "";
    public String color = "";
    public String iLink = "";
    public String name = "";
    public int form;
}
