/*
 * Holds the fields a card shows: icon, name, timestamp text, channel, group and sender ids, unread
 * count and flags. It has only public fields and no methods.
 */
package com.fenrinix.ui.model;

import com.fenrinix.common.constants.ChannelType;

public class CardMetaData {
    public String icon;
    public ChannelType channelType;
    public String displayName;
    public String formattedTimeStamp;
    public int channelId;
    public long groupLocalId;
    public long senderLocalId;
    public int unReadCount =  0;
    public boolean iconIsDrawable = false;
    public boolean isVerified;
    public boolean isOperatedByUs = false;
    public String messageSenderName;
}
