package com.fenrinix.common.pojos;

import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageattributes.ContentSource;
import com.fenrinix.common.datatypes.messageattributes.MessageState;

/**
 *  The Pubcast context item model
 */

@SuppressWarnings("DefaultFileTemplate")
public class PuBcastContext {

    /**
     * The global message id of this broadcast message.
     */
    public String globalMessageId;
    /**
     * The local message id of stored in the local storage
     */
    public long localMessageId;
    /**
     * The local unique id for the broadcast group/channel from which message was received
     */
    public int localChannelId;

    /**
     *
     *  The global unique id for the broadcast group from which message was received
     */
    //Group attributes:
    public String globalGroupId;
    /**
     * channelType, messageState, messageType and contentSource start null; no code in this class
     * assigns them.
     */
    public ChannelType channelType;
    public MessageState messageState; //The state of the Message
    public MessageType messageType; //The message type of the message
    /**
     * This is an optional string description of the address of the sender
     */
    public String groupAddress;
    /**
     *
     * The global location profile id associated with the group
     */
    public String globalLocProfileId;
    /**
     *  The unique id of the group as referenced publicly by the user
     */
    public String groupPublicId;
    /**
     *  The info type of the group
     */
    public int InfoType = 1;
    /**
     *  If group is a Home broadcast group or not
     */
    public boolean isHomeGroup = false;
    /**
     * Group display fields start null and are filled by whoever builds the context.
     */
    public String groupName;
    public String iconUrl;
    public String iconLocalPath;
    /**
     * The public phone number of the member associated with the message
     */
    public String phoneNumber;
    /**
     *
     * The time stamp of the message
     */
    public long messageTimeStamp;
    /**
     * If the PuBcast has been seen
     */
    public boolean IsSeen;
    /**
     * true if the sender is verified or not
     */
    public boolean isVerified = false;
    /**
     * The content source of the message
     */
    public ContentSource contentSource;

    /**
     * The distance  of the PuBCast from the reference position
     */
    public double distance;
    /**
     * The latitude at time of PuBcast used for distance calculation. May not be accurate always
     */
    public double gpsLat;
    /**
     * The longitude at time of PuBcast used for distance calculation. May not be accurate always
     */
    public double gpsLong;
    /**
     * The associated category id if any
     */
    public Integer categoryId;
    /**
     * The associated section id if any
     */
    public Integer sectionId;
    /**
     *  The like status of user so as to display the latest status
     */
    public int likeStatus = 0;
    /**
     * If the PuBcast was sent by this user
     */
    public boolean isMine = false;
    /**
     * The likes count for display purposes
     */
    public int likesCount = 0;
    /**
     * If the context was loaded from the local storage
     */
    public boolean isViewModelFromDB;

    /**
     * The no-argument form marks the context as loaded from local storage.
     */
    public PuBcastContext(){
        this.isViewModelFromDB = true;
    }
    /**
     * Pass false for a context built in memory rather than read from local storage.
     */
    public PuBcastContext (boolean isViewModelFromDB){
        this.isViewModelFromDB = isViewModelFromDB;
    }
}
