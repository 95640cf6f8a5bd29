/*
 * Immutable holder pairing a group id and a member's global user id with that member's photo
 * value, all fixed at construction.
 */
package com.fenrinix.comm.eventobjects;

public class GroupMemberPhotoUpdateEvent
{
    private final String groupId;
    private final String memberPhoto;
    private final String globalUserId;

    /**
     * Parameters run group id, user id, photo, which is not the field declaration order, so
     * callers must pass the user id second.
     */
    public GroupMemberPhotoUpdateEvent(String groupId,
                                       String globalUserId,
                                       String memberPhoto)
    {
        this.groupId = groupId;
        this.globalUserId = globalUserId;
        this.memberPhoto = memberPhoto;
    }

    public String getGlobalUserId() {
        return globalUserId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMemberPhoto() {
        return memberPhoto;
    }
}
