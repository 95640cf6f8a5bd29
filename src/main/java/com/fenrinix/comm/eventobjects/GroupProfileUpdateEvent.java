/*
 * Immutable pair of a group id and its profile picture value, both set once in the constructor and
 * only read afterward.
 */
package com.fenrinix.comm.eventobjects;

public class GroupProfileUpdateEvent
{
    private final String groupId;
    private final String groupProfilePicture;

    public GroupProfileUpdateEvent(String groupId, String groupProfilePicture)
    {
        this.groupId = groupId;
        this.groupProfilePicture = groupProfilePicture;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupProfilePicture() {
        return groupProfilePicture;
    }
}
