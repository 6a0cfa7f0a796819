package com.dormero.cleaner.bean;

/**
 * One file or folder found by a junk scan: its path, its size in bytes and how it is deleted
 * (pathType -10000 needs root, -10001 is a package whose cache the system trims).
 */
public class JunkItem {

    public String path;

    public long size;

    public int pathType;
}
