/*
 * Holds an album's name and the list of photo strings it contains.
 */
package com.finance.lawyer.common.bean;

import java.util.ArrayList;

/**
 * 图册BOJO
 */

public class AlbumItem {
    public String albumName;
    public ArrayList<String> photoList;
}
