/*
 * Holds the details of one posted notification: the platform StatusBarNotification, its package,
 * title, content, sub text, post time, key, group key and id. Every field is set through its own
 * setter, so nothing here copies values out of the StatusBarNotification; callers fill each one.
 */
package com.dormero.cleaner.bean;

import android.service.notification.StatusBarNotification;

import java.io.Serializable;

public class NotificationInfo implements Serializable{
    /**
     * Fields keep whatever reference their setter received.
     */
    private StatusBarNotification statusBarNotification;
    private String packageName;
    private String title;
    private String content;
    private String subText;
    private long postTime;
    /**
     * key and groupKey are plain strings stored as given; no lookup or grouping happens in this
     * class.
     */
    private String key;
    private String groupKey;
    /**
     * Stays 0 until setNotificationId is called.
     */
    private int notificationId;

    public String getKey() {
        return key;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setStatusBarNotification(StatusBarNotification statusBarNotification) {
        this.statusBarNotification = statusBarNotification;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {

        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public StatusBarNotification getStatusBarNotification() {
        return statusBarNotification;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public String getContent() {

        return content;
    }

    public String getSubText() {
        return subText;
    }
}
