/*
 * Groups junk items under one title and type, with size totals and a state starting at 0.
 */
package com.dormero.cleaner.bean;

import java.util.ArrayList;

public class JunkCategory {

    public String title;
    public long totalSize;
    public long cacheSize;
    public int state = 0;
    public int type;
    public ArrayList<JunkItemBase> items = new ArrayList<JunkItemBase>();

    public JunkCategory(int type) {
        this.type = type;
    }
}
