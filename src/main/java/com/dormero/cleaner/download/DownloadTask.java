/*
 * Holds one download's metadata (source URL, title, version, size, package, checksum, state and
 * timing) and lets it pass between components as a Parcelable. Outside code gets instances only
 * through CREATOR, because the no-argument constructor is private. writeToParcel and the parcel
 * constructor must keep the same field order.
 */
package com.dormero.cleaner.download;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class DownloadTask implements Parcelable {

    /**
     * Android uses this creator to rebuild single tasks and typed arrays from a Parcel. A single
     * task is built by the private parcel constructor.
     */
    public static final Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {
        @Override
        public DownloadTask createFromParcel(Parcel source) {
            return new DownloadTask(source);
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };
    private static String TAG = "DownloadTask";
    private static final Uri CONTENT_URI = Uri.parse("content://com.fenlazo.com.database/download");
    private static final String[] COLUMNS = {
            "_id",
            "sId",
            "type",
            "tn",
            "tv",
            "tvc",
            "ts",
            "du",
            "dt",
            "iu",
            "state",
            "pkg",
            "md5",
            "fromId",
            "openType"
    };
    private String downloadUrl;
    /**
     * Defaults to 1 for an unset task; the parcel constructor overwrites it with the value that
     * was written.
     */
    private int state = 1;
    private boolean resumable;
    private String iconUrl;
    private long downloadTime;
    private String sId;
    private String title;
    private String versionName;
    private int versionCode;
    private long totalSize;
    private int type;
    private String packageName;
    private long fromId;
    private String md5;
    private int openType = 1;

    private long lastUpdated;
    /**
     * Private and empty, so outside code cannot build a task except through the Parcelable
     * creator.
     */
    private DownloadTask() {
    }

    /**
     * A Parcel carries no field names, so this reads each field in exactly the order writeToParcel
     * writes it. Adding, removing or reordering a field on only one side shifts every later value.
     */
    private DownloadTask(Parcel source) {
        this.sId = source.readString();
        this.packageName = source.readString();
        this.md5 = source.readString();
        this.title = source.readString();
        this.versionName = source.readString();
        this.versionCode = source.readInt();
        this.totalSize = source.readLong();
        this.downloadUrl = source.readString();
        this.downloadTime = source.readLong();
        this.iconUrl = source.readString();
        this.fromId = source.readLong();
        this.state = source.readInt();
        // Booleans travel as ints: any non-zero value reads back as true, matching the 1 or 0
        // written out.
        this.resumable = source.readInt() != 0;
        this.type = source.readInt();
        this.fromId = source.readLong();
        this.resumable = source.readInt() != 0;
        this.lastUpdated = source.readLong();
        this.openType = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Combines type and packageName, so packageName must be non-null. Example: type 2 gives 31
        // * 19 = 589, plus packageName.hashCode().
        int result = 17;

        return (31 * (result + type)) + packageName.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sId);
        dest.writeString(packageName);
        dest.writeString(md5);
        dest.writeString(title);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeLong(totalSize);
        dest.writeString(downloadUrl);
        dest.writeLong(downloadTime);
        dest.writeString(iconUrl);
        dest.writeLong(fromId);
        dest.writeInt(state);
        dest.writeInt((resumable) ? 1 : 0);
        dest.writeInt(type);
        dest.writeLong(fromId);
        dest.writeInt((resumable) ? 1 : 0);
        dest.writeLong(lastUpdated);
        dest.writeInt(openType);
    }




}
