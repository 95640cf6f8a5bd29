/*
 * Records one media upload job: its local file path, message type, entity type and reference id,
 * plus a mutable MediaCloudProgressState. The started and done flags are not stored on their own;
 * they are read from and written to that single state, which begins as retry.
 */
package com.fenrinix.common.util;

import com.fenrinix.common.constants.MediaCloudProgressState;
import com.fenrinix.common.constants.MessageType;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * Holds data about an upload job that we want to track
 */

public class UploadTracker implements Serializable {

    @Setter(AccessLevel.PUBLIC)
    @Getter private String identifier;

    @Setter(AccessLevel.PUBLIC)
    @Getter MediaCloudProgressState uploadState = MediaCloudProgressState.retry;
    private final boolean hasStarted;
    private final boolean isDone;
    // local file path
    private final String localPath;

    @Setter(AccessLevel.PUBLIC)
    @Getter private MessageType messageType;

    /**
     * Fixed at construction; unlike messageType and referenceId it has no setter.
     */
    @Getter private final MediaEntityType jobEntityType;

    @Setter(AccessLevel.PUBLIC)
    @Getter private String referenceId;

    public UploadTracker(String lPath, MessageType messageType, MediaEntityType mediaEntityType, String referenceId) {
        hasStarted = false;
        isDone = false;
        this.localPath = lPath;
        this.messageType = messageType;
        this.jobEntityType = mediaEntityType;
        this.referenceId = referenceId;
    }

    /**
     * True only while the shared state is success; any other state, including started, reads as
     * not done.
     */
    public boolean isDone() {
        return uploadState == MediaCloudProgressState.success ? true :false;
    }

    /**
     * Clearing done moves the state to retry only when it was success, so setDone(false) on a
     * started job leaves it started.
     */
    public void setDone(boolean done) {
        if (done) {
            this.uploadState = MediaCloudProgressState.success;
        } else if (this.uploadState == MediaCloudProgressState.success) {
            this.uploadState = MediaCloudProgressState.retry;
        }
    }

    public boolean isStarted() {
        return uploadState == MediaCloudProgressState.started ? true :false;
    }

    /**
     * Mirrors setDone: false resets to retry only from started, and true overrides any state,
     * including success.
     */
    public void setStarted(boolean started) {
        if (started) {
            this.uploadState = MediaCloudProgressState.started;
        } else if (this.uploadState == MediaCloudProgressState.started) {
            this.uploadState = MediaCloudProgressState.retry;
        }
    }

    public String getlocalPath() {
        return localPath;
    }

}
