package com.dormero.cleaner.bean;

/**
 * One file or folder found by a junk scan: its path, its size in bytes and how it is deleted
 * (pathType -10000 needs root, -10001 is a package whose cache the system trims).
 */
public class JunkItem implements Cloneable {

    public String path;

    public long size;

    public int pathType;

    /**
     * A shallow copy, so one library entry can stand for each folder that it matches.
     */
    @Override
    public JunkItem clone() {
        try {
            return (JunkItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
