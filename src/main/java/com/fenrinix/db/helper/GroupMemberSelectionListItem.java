/*
 * Holds one selectable contact row used when picking group members. Gson field names map it to
 * JSON, and Parcelable support lets it pass between Android components. writeToParcel stores eight
 * fields as strings, converting the int, long and boolean ones with String.valueOf. The Parcel
 * constructor reads them back in the same order and parses them. localImagePath and
 * isMemberSelected are not written, so an item rebuilt from a Parcel has them as null and false
 * until their setters are called.
 */
package com.fenrinix.db.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GroupMemberSelectionListItem implements Parcelable {

    /**
     * Gson uses these snake_case names as the JSON keys for each field when serializing or
     * deserializing.
     */
    @SerializedName("contact_id")
    private int contactId;
    @SerializedName("member_name")
    private String memberName;
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("thumbnail_image_url")
    private String thumbnailImageUrl;
    @SerializedName("cloud_image_url")
    private String cloudImageUrl;
    @SerializedName("global_registration_id")
    private String globalRegistrationId;
    @SerializedName("local_image_path")
    private String localImagePath;
    @SerializedName("phonebook_contact_id")
    private long phoneBookContactId;
    @SerializedName("is_member")
    private boolean isMember;
    @SerializedName("is_member_selected")
    private boolean isMemberSelected;

    /**
     * Sets the eight parceled fields; localImagePath stays null and isMemberSelected stays false.
     */
    public GroupMemberSelectionListItem(int contactId, String memberName, String phoneNumber, String thumbnailImageUrl, String cloudImageUrl, String globalRegistrationId, long phoneBookContactId, boolean isMember) {
        this.contactId = contactId;
        this.memberName = memberName;
        this.phoneNumber = phoneNumber;
        this.thumbnailImageUrl = thumbnailImageUrl;
        this.cloudImageUrl = cloudImageUrl;
        this.globalRegistrationId = globalRegistrationId;
        this.phoneBookContactId = phoneBookContactId;
        this.isMember = isMember;
    }

    /**
     * Reads must follow the exact order of writeToParcel, because Parcel values are positional. If
     * the order shifts, parseInt or parseLong receives a non-numeric string and throws
     * NumberFormatException. Boolean.parseBoolean yields true only for "true", ignoring case.
     */
    public GroupMemberSelectionListItem(Parcel in) {
        this.contactId = Integer.parseInt(in.readString());
        this.memberName = in.readString();
        this.phoneNumber  = in.readString();
        this.thumbnailImageUrl = in.readString();
        this.cloudImageUrl = in.readString();
        this.globalRegistrationId = in.readString();
        this.phoneBookContactId = Long.parseLong(in.readString());
        this.isMember = Boolean.parseBoolean(in.readString());
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract the Parcel constructor depends on; a new parceled field must
        // go at the same position in both methods.
        dest.writeString(String.valueOf(contactId));
        dest.writeString(memberName);
        dest.writeString(phoneNumber);
        dest.writeString(thumbnailImageUrl);
        dest.writeString(cloudImageUrl);
        dest.writeString(globalRegistrationId);
        dest.writeString(String.valueOf(phoneBookContactId));
        dest.writeString(String.valueOf(isMember));
    }

    /**
     * Android looks up this static CREATOR by name to rebuild items from a Parcel, and uses
     * newArray for typed arrays.
     */
    public static final Parcelable.Creator<GroupMemberSelectionListItem> CREATOR = new Parcelable.Creator<GroupMemberSelectionListItem>() {
        public GroupMemberSelectionListItem createFromParcel(Parcel in) {
            return new GroupMemberSelectionListItem(in);
        }

        public GroupMemberSelectionListItem[] newArray(int size) {
            // Math.max clamps a negative size to 0, giving an empty array instead of a
            // NegativeArraySizeException.
            GroupMemberSelectionListItem[] items = new GroupMemberSelectionListItem[Math.max(size, 0)];
            return items;
        }
    };

    public String getCloudImageUrl() {
        return cloudImageUrl;
    }

    public int getContactId() {
        return contactId;
    }

    public String getGlobalRegistrationId() {
        return globalRegistrationId;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getMemberName() {
        return memberName;
    }

    public long getPhoneBookContactId() {
        return phoneBookContactId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public boolean isMember() { return isMember; }

    public boolean isMemberSelected() { return isMemberSelected; }

    public void setCloudImageUrl(String cloudImageUrl) {
        this.cloudImageUrl = cloudImageUrl;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setGlobalRegistrationId(String globalRegistrationId) {
        this.globalRegistrationId = globalRegistrationId;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public void setMember(boolean member) { isMember = member; }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberSelected(boolean memberSelected) { isMemberSelected = memberSelected; }

    public void setPhoneBookContactId(long phoneBookContactId) {
        this.phoneBookContactId = phoneBookContactId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }
}
