/*
 * Plain mutable holder that is filled through setters and read back through matching getters. It
 * performs no checks or defaults, so any text, url, intent or channel field left unset stays null
 * and the id stays 0. Callers read all seven values when posting the notification.
 */
package com.fenrinix.app.notification;

import android.content.Intent;

/**
 * What a posted notification shows: texts, a large icon url, the intent a tap opens, the channel
 * it belongs to and its notification id.
 */
public class NotificationModel {
    private String title;
    private String subTitle;
    private String messageText;
    private String url;
    private Intent intent;
    private String globalChannelName;
    /**
     * Stays 0 unless setId is called, so any two models that never set it carry the same id.
     */
    private int id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getGlobalChannelName() {
        return globalChannelName;
    }

    public void setGlobalChannelName(String globalChannelName) {
        this.globalChannelName = globalChannelName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
