/*
 * Describes one media file on the device, with its path, an optional thumbnail path and its
 * message type, in a form that Java serialization, Gson and Android parcels can each carry. The
 * type is held as its integer value and turned back into a MessageType when read. The parcel
 * constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.fenrinix.common.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.constants.MessageType;

import java.io.Serializable;

/**
 * Media local item
 */
public class MediaLocalItem implements Serializable, Parcelable {
    @SerializedName("image")
    @Expose
    private String localImagePath;
    @SerializedName("thumbnail")
    @Expose
    private String localThumbnailPath;
    @SerializedName("mType")
    @Expose
    private int messageType;

    /**
     * The thumbnail path stays null until it is set separately.
     */
    public MediaLocalItem(String localImagePath, MessageType messageType){
        this.localImagePath = localImagePath;
        this.messageType = messageType.getTypeValue();
    }


    public static final Creator<MediaLocalItem> CREATOR = new Creator<MediaLocalItem>() {
        @Override
        public MediaLocalItem createFromParcel(Parcel in) {
            return new MediaLocalItem(in);
        }

        @Override
        public MediaLocalItem[] newArray(int size) {
            return new MediaLocalItem[size];
        }
    };

    protected MediaLocalItem(Parcel in) {
        // The reading order must match writeToParcel: type, image path, then thumbnail path; any
        // mismatch would mix up the fields.
        messageType = in.readInt();
        localImagePath = in.readString();
        localThumbnailPath = in.readString();
    }

    public MessageType getMessageType() {
        return MessageType.getMessageType(messageType) ;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType.getTypeValue();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageType);
        dest.writeString(localImagePath);
        dest.writeString(localThumbnailPath);
    }

    public String getSelectedContentPath(){
        // Video items return the thumbnail path; every other type returns the main file path.
        if(MessageType.getMessageType(this.messageType).isVideo()){
            return this.getLocalThumbnailPath();
        }else{
            return this.getLocalImagePath();
        }
    }

    @Override
    public int describeContents() {
        // Zero, because no special contents such as file descriptors are written.
        return 0;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }


    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }
}
