package com.fenrinix.common.datatypes.communications;

import java.util.List;

/**
 * Details corresponding to who are online, what type of status change has occurred
 * and details specific to the associated group channel to which the users relate.
 */

public class ChannelUsersOnlinePresence {

    public enum StatusType {
        JOINED,
        LEFT,
        AWAY
    }

    private final StatusType statusType;
    private List<String> UUIDs;

    ///this will allow the consumer to know which group the status change applies to
    private String globalChannel;


    /**
     * Only the status type is fixed here. Users and channel stay null until their setters run.
     */
    public ChannelUsersOnlinePresence(StatusType statusType) {
        this.statusType = statusType;
    }

    public String getGlobalChannel() {
        return globalChannel;
    }

    public StatusType getStatusType() {
        return statusType;
    }

    public List<String> getUsers() {
        return UUIDs;
    }

    public void setGlobalChannel(String globalChannel) {
        this.globalChannel = globalChannel;
    }


    /**
     * Keeps the caller's list itself, so later changes to that list show through getUsers().
     */
    public void setUsers(List<String> UUIDs) {
        this.UUIDs = UUIDs;
    }
}
