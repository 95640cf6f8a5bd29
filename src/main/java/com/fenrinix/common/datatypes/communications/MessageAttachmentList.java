/*
 * Gson wrapper for the "att_item" JSON array, each element becoming a MessageAttachment; the list
 * stays null when that key is absent.
 */
package com.fenrinix.common.datatypes.communications;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MessageAttachmentList {

    @SerializedName("att_item")
    private ArrayList<MessageAttachment> messageAttachmentArrayList;


    public ArrayList<MessageAttachment> getMessageAttachmentArrayList() {
        return messageAttachmentArrayList;
    }

    public void setMessageAttachmentArrayList(ArrayList<MessageAttachment> messageAttachmentArrayList) {
        this.messageAttachmentArrayList = messageAttachmentArrayList;
    }
}
