/*
 * Holds the data for a card footer: an icon, a display name, channel and group identifiers,
 * verification and operator flags, a timestamp and a topic colour. Its fields are public, so
 * callers may read or write them directly as well as through the accessors.
 */
package com.fenrinix.ui.model;

import com.fenrinix.common.constants.ChannelType;

public class CardFooterMetaData {
    public String icon;
    public String displayName;
    public ChannelType channelType;
    public int channelId;
    public int localGroupId;
    public boolean iconIsDrawable = false;
    public boolean verified;
    public boolean operatedByUs = false;
    public String timeStamp;
    /**
     * Starts as an empty string instead of null, so a reader gets a non-null colour even when the
     * setter is never called.
     */
    public String broadcastTopicColor = "";

    public CardFooterMetaData(String iconStr, String displayName) {
        this.icon = iconStr;
        this.displayName = displayName;
    }

    /**
     * Marks the icon as a resource: the id is kept as its decimal text (42 becomes "42") in the
     * same field that the other constructor fills with an icon string.
     */
    public CardFooterMetaData(int resId, String displayName) {
        this.iconIsDrawable = true;
        this.icon = resId + "";
        this.displayName = displayName;
    }

    public boolean getIsVerified() {
        return verified;
    }

    public boolean getOperatedByUsStatus() {
        return operatedByUs;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setBroadcastTopicColor(String color) {
        this.broadcastTopicColor = color;
    }

    public void setOperatedByUsStatus(boolean operatedByUs) {
        this.operatedByUs = operatedByUs;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

}
