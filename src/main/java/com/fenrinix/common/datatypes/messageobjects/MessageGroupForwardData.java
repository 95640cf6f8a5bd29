/*
 * Describes a forwarded group by name, subtitle, icon URL, public group id and a
 * joined-notification flag. Gson can carry it as JSON, and Android components can pass it to each
 * other as a Parcel. writeToParcel and the Parcel constructor handle the same six values in the
 * same order, so the two must change together.
 */
package com.fenrinix.common.datatypes.messageobjects;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class MessageGroupForwardData implements Serializable, Parcelable {

    @Expose
    @SerializedName("name")
    public String groupName;
    @Expose
    @SerializedName("subtitle")
    public String subTitle;
    @Expose
    @SerializedName("url")
    public String iconUrl;
    @Expose
    @SerializedName("publicGroupId")
    public String publicGroupId;
    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel; it hands each Parcel
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<MessageGroupForwardData> CREATOR = new Parcelable.Creator<MessageGroupForwardData>() {

        @Override
        public MessageGroupForwardData createFromParcel(Parcel parcel) {
            return new MessageGroupForwardData(parcel);
        }

        @Override
        public MessageGroupForwardData[] newArray(int size) {
            return new MessageGroupForwardData[size];
        }
    };
    public String localImagePath;
    @Expose
    @SerializedName("notif")
    private Boolean isJoinedNotification = false;

    /**
     * Reads in exactly the order writeToParcel writes: four strings, then the flag as an int where
     * any positive value is true, then localImagePath.
     */
    MessageGroupForwardData(Parcel _parcel) {
        groupName = _parcel.readString();
        subTitle = _parcel.readString();
        iconUrl = _parcel.readString();
        publicGroupId = _parcel.readString();
        isJoinedNotification = _parcel.readInt() > 0;
        localImagePath = _parcel.readString();
    }

    public MessageGroupForwardData(String _groupName, String _subTitle,
                                   String _iconUrl, String _publicGroupId, Boolean _isJoinedNotification) {
        groupName = _groupName;
        subTitle = _subTitle;
        iconUrl = _iconUrl;
        publicGroupId = _publicGroupId;
        isJoinedNotification = _isJoinedNotification;
    }

    public MessageGroupForwardData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel _parcel, int flags) {
        _parcel.writeString(groupName);
        _parcel.writeString(subTitle);
        _parcel.writeString(iconUrl);
        _parcel.writeString(publicGroupId);
        // A null flag is written as 0, so it reads back as false rather than null.
        _parcel.writeInt(getIsJoinedNotification()?1:0);
        _parcel.writeString(localImagePath);
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(iconUrl);
    }

    /**
     * Reads a null flag, which the five-argument constructor or JSON can leave, as false.
     */
    public boolean getIsJoinedNotification() {
        return (isJoinedNotification != null && isJoinedNotification);
    }

    public void setIsJoinedNotification(boolean value) {
        isJoinedNotification = value;
    }
}
