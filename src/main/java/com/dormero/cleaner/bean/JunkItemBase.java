/*
 * Shared fields for junk entries: name, size, selection defaulting to true, and child items.
 */
package com.dormero.cleaner.bean;

import java.util.ArrayList;

public abstract class JunkItemBase {

    public String name;

    public long size;

    public boolean selected = true;

    public ArrayList<JunkItem> children = new ArrayList<JunkItem>();
}
