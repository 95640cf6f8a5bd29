/*
 * Holds one GPS message's state for display. It is built either from a received GPSCommunication
 * plus the user's ids, or from a full set of stored values. isSeen starts true, and seenCount,
 * targetCount and isViewModelFromDB start at their defaults in both constructors.
 */
package com.fenrinix.common.datatypes.pojos;

import com.fenrinix.common.communicationobjects.GPSCommunication;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageattributes.MessageState;

public class GPSMessageContext {
    public long localGPSMessageId;
    public boolean isMine;
    public long senderGlobalId;
    public int myGPSLocalProfileId;
    public String senderGPSGlobalProfileId;
    public MessageType messageType;
    public boolean isVisible;
    public String globalMessageId;
    public long messageTimeUTC;
    public MessageState messageState;
    public double gpsLat;
    public double gpsLong;
    public boolean isSeen = true;
    public int seenCount;
    public int targetCount;
    public boolean isViewModelFromDB = false;
    public long statsRefreshedTime;



    /**
     * Leaves every field at its default; only subclasses can use it.
     */
    protected GPSMessageContext(){
    }

    /**
     * isMine is true when the message's sender global user id equals myGlobalUserId. State is
     * fixed to RECEIVER_RECEIVED and visibility to true. statsRefreshedTime stays 0.
     */
    public GPSMessageContext(long myGlobalUserId,int myProfileIdForGPS,GPSCommunication globalMessage){
        this.localGPSMessageId=localGPSMessageId;
        this.isMine=globalMessage.getSenderGlobalUserId()==myGlobalUserId;
        this.senderGlobalId=globalMessage.getSenderGlobalUserId();
        this.myGPSLocalProfileId=myProfileIdForGPS;
        this.senderGPSGlobalProfileId=globalMessage.getSenderGlobalGPSProfileId();
        this.messageType=globalMessage.getMessageType();
        this.isVisible=true;
        this.globalMessageId=globalMessage.getGlobalMessageId();
        // The submitted time arrives as a string; a null or non-numeric value makes Long.parseLong
        // throw NumberFormatException.
        this.messageTimeUTC=Long.parseLong(globalMessage.getSubmittedTime());
        this.messageState=MessageState.RECEIVER_RECEIVED;
        this.gpsLat=globalMessage.getGpsLat();
        this.gpsLong=globalMessage.getGpsLong();


    }

    /**
     * Restores every field, including statsRefreshedTime, from caller-supplied values.
     */
    public GPSMessageContext(long localGPSMessageId, boolean isMine, long senderGlobalId, int myGPSLocalProfileId,
                             String senderGPSGlobalProfileId, MessageType messageType, boolean isVisible,
                             String globalMessageId, long messageTimeUTC, MessageState messageState, double gpsLat,
                             double gpsLong, long statsRefreshedTime){
        this.localGPSMessageId=localGPSMessageId;
        this.isMine=isMine;
        this.senderGlobalId=senderGlobalId;
        this.myGPSLocalProfileId=myGPSLocalProfileId;
        this.senderGPSGlobalProfileId=senderGPSGlobalProfileId;
        this.messageType=messageType;
        this.isVisible=isVisible;
        this.globalMessageId=globalMessageId;
        this.messageTimeUTC=messageTimeUTC;
        this.messageState=messageState;
        this.gpsLat=gpsLat;
        this.gpsLong=gpsLong;
        this.statsRefreshedTime=statsRefreshedTime;
    }
}
