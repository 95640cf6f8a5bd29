/*
 * Plain serializable record of group and channel identifiers, names, type and a verified flag,
 * with public fields and no logic.
 */
package com.fenrinix.app.utils;

import java.io.Serializable;

public class BroadcastPublisherMetaData implements Serializable {
    public String publicGroupId;
    public String groupName;
    public Integer localGroupId;
    public Long myGroupMemberId;
    public Integer channelType;
    public String globalGroupId;
    public String globalChannelName;
    public Integer channelId;
    public boolean isVerified;

}
