package com.dormero.cleaner.bean;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A process scan's result: the apps found, how many of them may be killed, and (for the grouped
 * list) how many are selected.
 */
public class BoostResult {
    public int type;
    public String title;
    public CopyOnWriteArrayList<AppItem> items = new CopyOnWriteArrayList<>();
    public int killableCount;
    public int selectedCount;
}
