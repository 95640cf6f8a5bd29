/*
 * Message and conversation operations that do no querying or storing here. Most methods only pass
 * a description of the call to Util.showMessage, and the two value-returning methods give fixed
 * results.
 */
package com.fenrinix.app.utils;

import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.messageobjects.IMessage;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.util.Util;

import java.util.ArrayList;

public class Db_Messaging {
    public Db_Messaging() {
        Util.showMessage("Db_Messaging object created");
    }

    /**
     * fromRefMessageId above zero logs a next-page read after that ID; zero or negative logs a
     * first-page read.
     */
    public void getMessages(int limit, long fromRefMessageId) {
        if(fromRefMessageId > 0)
            Util.showMessage("NEXT "+limit+" messages after ID: "+fromRefMessageId+" retrieved from Db.Messages");
        else
            Util.showMessage("FIRST "+limit+" messages retrieved from Db.Messages");

    }

    public void addMessageToConversation(MessageItem message, long topicId) {
        Util.showMessage("new messageItem updated for topicId: "+topicId+" in Db.Messages");
    }

    /**
     * messageAckStatus must be non-null, because toString is called on it.
     */
    public void updateMessageStatus(long messageId, MessageState messageAckStatus){
        Util.showMessage("status: "+messageAckStatus.toString()+" updated for MessageId "+messageId+" in Db.Messages");
    }

    /**
     * Returns null rather than a list, whatever limit is, so callers must check before iterating.
     */
    public ArrayList<IMessage> getUnSentMessages(int limit){
        Util.showMessage("all unsent messages retrieved from DB.Messages");
        return null;
    }

    /**
     * newMessage must be non-null, because toString is called on it.
     */
    public void createConversation(MessageItem newMessage){
        Util.showMessage("New ConversationSummary created. MessageItem type: "+newMessage.toString()+" in Db.Messages");
    }

    public void updateConversationSummary(){
        Util.showMessage("ConversationSummary table being updated after adding MessageItem in Db.Messages");
    }

    /**
     * Returns the literal "topicId" for every receiverId, including null.
     */
    public String getConversationId(String receiverId) {
        return "topicId";
    }

}
