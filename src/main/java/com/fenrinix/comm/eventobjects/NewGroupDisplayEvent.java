/*
 * Public mutable fields describing a group to show; the constructor sets id, channel and name,
 * leaving global and public ids null and the bookmark flag false.
 */
package com.fenrinix.comm.eventobjects;

public class NewGroupDisplayEvent
{

    public NewGroupDisplayEvent(Long newGroupId, String channelName, String groupName)
    {
        this.newGroupId = newGroupId;
        this.channelName = channelName;
        this.groupName = groupName;
    }

    public String globalGroupId;
    public Long newGroupId;
    public String channelName;
    public String publicGroupId;
    public String groupName;
    public Boolean isBookmarkFilling = false;
}
