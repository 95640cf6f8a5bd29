/*
 * Extends the contact record with a phone-book contact id, an invite-sent flag and a new flag. It
 * also replaces the parent's Parcel format with its own ten-string layout, so the two classes'
 * Parcel forms are not interchangeable. isNew and the parent's extra profile fields are not
 * written, so they reset after a round trip. Membership is derived from whether globalUserId is
 * set.
 */
package com.fenrinix.common.datatypes.pojos;

import android.os.Parcel;
import android.text.TextUtils;

/**
 * Container class for contact.
 */
public class ContactDetail extends ContactBasic {
    private boolean isInviteSent;
    private boolean isNew;
    private long phoneBookContactId;

    /**
     * The parent's no-argument constructor runs first; fields are then set directly. The int state
     * becomes the active string, so state 1 gives "1" and getIsActive returns true, while 0 gives
     * "0" and returns false.
     */
    public ContactDetail(int contactId, String displayName, String phoneNumber, String thumbnail, String globalUserId,
                         long phoneBookContactId, int state) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
        this.localThumbnailUrl = thumbnail;
        this.globalUserId = globalUserId;
        this.phoneBookContactId = phoneBookContactId;
        super.setIsActive(Integer.toString(state));

    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    /**
     * Takes a boxed Long that is unboxed into a primitive, so passing null throws
     * NullPointerException.
     */
    public void setPhoneBookContactId(Long phoneBookContactId) {
        this.phoneBookContactId = phoneBookContactId;
    }

    public boolean isNew() {
        return isNew;
    }

    public ContactDetail(int contactId, String displayName, String localThumbnailUrl, String phoneNumber) {
        super(contactId, displayName, localThumbnailUrl, phoneNumber);
    }

    /**
     * Reads ten strings in writeToParcel's order. The phone-book id and invite flag travel as text
     * and are parsed back: "1" means the invite was sent, "0" means it was not.
     */
    protected ContactDetail(Parcel in) {
        contactId = Integer.parseInt(in.readString());
        displayName = in.readString();
        cloudImageUrl = in.readString();
        localImageUrl = in.readString();
        localThumbnailUrl = in.readString();
        phoneNumber = in.readString();
        globalUserId = in.readString();
        phoneBookContactId = Long.parseLong(in.readString());
        isInviteSent = Integer.parseInt(in.readString()) > 0;
        super.setIsActive(in.readString());
    }

    /**
     * A contact counts as a member whenever globalUserId is non-null and non-empty.
     */
    public boolean getIsMember() {
        return !TextUtils.isEmpty(globalUserId);
    }

    public boolean getIsInviteSent() {
        return isInviteSent;
    }

    public void setIsInviteSent(boolean isInviteSent) {
        this.isInviteSent = isInviteSent;
    }

    public long getPhoneBookContactId() {
        return phoneBookContactId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the active state through getIsActive, so it is normalized: a stored "2" is written as
     * "1", and null or empty is written as "0".
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(String.valueOf(contactId));
        dest.writeString(displayName);
        dest.writeString(cloudImageUrl);
        dest.writeString(localImageUrl);
        dest.writeString(localThumbnailUrl);
        dest.writeString(phoneNumber);
        dest.writeString(globalUserId);
        dest.writeString(String.valueOf(phoneBookContactId));
        dest.writeString(isInviteSent ? "1" : "0");
        dest.writeString((this.getIsActive() ? "1" : "0"));
    }

    public static final Creator<ContactDetail> CREATOR = new Creator<ContactDetail>() {
        @Override
        public ContactDetail createFromParcel(Parcel in) {
            return new ContactDetail(in);
        }

        @Override
        public ContactDetail[] newArray(int size) {
            return new ContactDetail[size];
        }
    };


}
