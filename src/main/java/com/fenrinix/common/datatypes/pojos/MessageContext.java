/*
 * Bundles one message's identifiers, sender and receiver, channel, type, state, reply target and
 * display stats into a Serializable object whose public fields callers read and write directly.
 * The public constructor fills the identity and routing fields. The protected no-argument
 * constructor can be called only from subclasses or this package and leaves every field at its
 * default. The stats and isViewModelFromDB fields are never set by any constructor.
 */
package com.fenrinix.common.datatypes.pojos;

import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.constants.UserAction;
import com.fenrinix.common.datatypes.messageattributes.ContentSource;
import com.fenrinix.common.datatypes.messageattributes.MessageState;

import java.io.Serializable;

public class MessageContext implements Serializable {
    public long LocalMessageId;
    public long MessageTimeStamp;
    public long LocalTopicId;
    public long senderLocalId;
    public String GlobalMessageId;
    public String senderGlobalId;
    public String SenderPhoneNo;
    public String ReceiverGlobalId;
    public int LocalChannelId;
    public UserAction UserAction;
    public ContentSource ContentSourceType;
    public MessageType messageType;
    public ChannelType channelType;
    public boolean isMine = false;
    public boolean isForward = false;
    /**
     * Starts as "", but the public constructor overwrites it with whatever is passed, including
     * null.
     */
    public String aggregateRef = "";
    public MessageState messageState;
    public String PublicGroupId;
    public boolean isPreview = false;
    public String ReplyToId; //the global messageId this message is in reply to
    /**
     * Protected, and reached from outside only through its getter and setter. No constructor sets
     * it, so it stays "" until setBroadcastTopicColor runs.
     */
    protected String broadcastTopicColor = "";

    // Stats
    public long STATS_REFRESHED_TIME;
    /**
     * SEEN_COUNT, LIKES_COUNT and READ_COUNT start at 0 and are changed only by direct field
     * writes.
     */
    public int SEEN_COUNT;
    public int LIKES_COUNT;
    public int READ_COUNT;

    /**
     * Starts false because neither constructor takes it, so callers must set it after
     * construction.
     */
    public boolean isViewModelFromDB = false;


    public String getBroadcastTopicColor() {
        return this.broadcastTopicColor;
    }

    public void setBroadcastTopicColor(String value) {
        this.broadcastTopicColor = value;
    }


    /**
     * Leaves longs and ints at 0, references null, every boolean false, and aggregateRef and
     * broadcastTopicColor at "".
     */
    protected MessageContext(){
        super();
    }

    /**
     * isPreview, the stats fields and isViewModelFromDB are left at their defaults.
     */
    public MessageContext(long LocalMessageId, UserAction UserAction, long LocalTopicId, String
            GlobalMessageId, ContentSource ContentSourceType, String senderGlobalId,
                          String SenderPhoneNo,long senderLocalId, String
                                  ReceiverGlobalId, int LocalChannelId, MessageType messageType, ChannelType channelType,
                          long MessageTimeStamp, boolean isMine, boolean isForward, String aggregateRef,
                          MessageState messageState, String PublicGroupId, String replyToId) {

        // Stores each argument as given, without null checks. The lower-case parameter replyToId
        // goes into the ReplyToId field.
        this.LocalMessageId = LocalMessageId;
        this.UserAction = UserAction;
        this.LocalTopicId = LocalTopicId;
        this.GlobalMessageId = GlobalMessageId;
        this.ContentSourceType = ContentSourceType;
        this.senderGlobalId = senderGlobalId;
        this.SenderPhoneNo = SenderPhoneNo;
        this.senderLocalId= senderLocalId;
        this.ReceiverGlobalId = ReceiverGlobalId;
        this.LocalChannelId = LocalChannelId;
        this.messageType = messageType;
        this.channelType = channelType;
        this.MessageTimeStamp = MessageTimeStamp;
        this.isMine = isMine;
        this.isForward = isForward;
        this.aggregateRef = aggregateRef;
        this.messageState = messageState;
        this.PublicGroupId = PublicGroupId;
        this.ReplyToId = replyToId;
    }

}
