/*
 * Tracks one media download: URL, entity type and reference id are fixed at construction, while
 * the started, done and pubdate flags, message type and saved path change later. Because it is
 * Serializable, each field's type must serialize too, or Java serialization fails.
 */
package com.fenrinix.common.util;

import com.fenrinix.common.constants.MessageType;

import java.io.Serializable;

public class DownloadTracker implements Serializable {

    private final String trackerIdentifier;
    private final String url;
    private final MediaEntityType jobEntityType;
    private final String referenceId;
    /**
     * Can change later, yet it is not part of the identifier, so changing it keeps the tracker's
     * key.
     */
    private MessageType messageType;
    private boolean hasStarted = false;
    private boolean isDone = false;
    private boolean isPubdate = false;
    /**
     * Null until setDownloadPath is called.
     */
    private String downloadPath;

    public DownloadTracker(String url, MessageType messageType, MediaEntityType jobEntityType, String referenceId) {
        this.url = url;
        this.jobEntityType = jobEntityType;
        this.messageType = messageType;
        this.referenceId = referenceId;
        // Joins the entity type's toString and the reference id with a hyphen, so a type printing
        // IMAGE and id 42 give IMAGE-42; a null type throws NullPointerException here.
        this.trackerIdentifier = jobEntityType.toString() + "-" + this.referenceId;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public MediaEntityType getJobEntityType() {
        return jobEntityType;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getTrackerIdentifier() {
        return trackerIdentifier;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDone() {
        return isDone;
    }

    public boolean isHasStarted() {
        return hasStarted;
    }

    public boolean isPubdate() {
        return isPubdate;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setHasStarted(boolean hasStarted) {
        this.hasStarted = hasStarted;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public void setPubdate(boolean pubdate) {
        isPubdate = pubdate;
    }
}
