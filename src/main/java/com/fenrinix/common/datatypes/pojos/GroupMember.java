/*
 * Models one member of a group: permission flags, profile and QR images, and join details. It
 * works both as a Gson JSON object and as an Android Parcelable. Permission flags are stored as
 * 0/1 ints, which is their JSON form, and are exposed as booleans that the role helpers combine
 * into a label and a count. writeToParcel writes each carried field as a String in a fixed order,
 * and the Parcel constructor reads them back in that same order, so both must change together.
 * cloudQrCodeUrl, localQrUrl, howJoined, globalGroupId and groupMemberPublicId are not carried
 * through a parcel.
 */
package com.fenrinix.common.datatypes.pojos;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class GroupMember implements Parcelable {
    @SerializedName("groupMemberId")
    private Integer id;
    private long localContactId;
    @SerializedName("globalUserId")
    private long globalUserId;
    /**
     * Boxed and unannotated, so it is filled under the key "memberPhone". getMemberPhone reports
     * null as 0.
     */
    private Long memberPhone;
    private int localGroupId;
    @SerializedName("memberTitle")
    private String keyContactTitle;
    @SerializedName("publish")
    private int canPublish;
    @SerializedName("album")
    private int albumAdmin;
    @SerializedName("superAdmin")
    private int superAdmin;
    @SerializedName("events")
    private int postEvent;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("addMember")
    private int memberAdmin;
    /**
     * Starts at 1, so a member built with the no-argument constructor, including by Gson when
     * "status" is absent, counts as active.
     */
    @SerializedName("status")
    private int isActive=1;
    /**
     * The long constructor derives this flag from keyContactTitle, but getIsKeyContact ignores it
     * and checks the title again.
     */
    @SerializedName("public")
    private int isKeyContact;
    @SerializedName("createdOn")
    private long memberAddedOnUTC;
    @SerializedName("createdBy")
    private String memberAddedBy;
    @SerializedName("groupMemberProfileUrl")
    private String cloudImageUrl;
    private String localImageUrl;
    private String localThumbUrl;
    @SerializedName("publicProfileQrCode")
    private String cloudQrCodeUrl;
    private String localQrUrl;
    private long lastJoinedUTCTimeStamp;
    private String howJoined;
    @SerializedName("groupId")
    private String globalGroupId;
    @SerializedName("groupMemberPublicId")
    private String groupMemberPublicId;

    public GroupMember(){
    }

    /**
     * Takes the permissions as booleans and stores them as 1 or 0. For example, canPublish=true
     * and superAdmin=false give canPublish 1 and superAdmin 0. cloudQrCodeUrl, localQrUrl,
     * howJoined, globalGroupId and groupMemberPublicId are not parameters and stay null.
     */
    public GroupMember(int id,
                       long localContactId,
                       long globalUserId,
                       long memberPhone,
                       int localGroupId,
                       String keyContactTitle,
                       boolean canPublish,
                       boolean albumAdmin,
                       boolean superAdmin,
                       boolean postEvent,
                       String displayName,
                       boolean memberAdmin,
                       boolean isActive,
                       long memberAddedOnUTC,
                       String memberAddedBy,
                       String cloudImageUrl,
                       String localImageUrl,
                       String localThumbUrl,
                       long lastJoinedUTCTimeStamp){
        this.id=id;
        this.localContactId=localContactId;
        this.globalUserId= globalUserId;
        // The parameter is a primitive long, so this constructor always leaves memberPhone
        // non-null.
        this.memberPhone = memberPhone;
        this.localGroupId=localGroupId;
        this.keyContactTitle=keyContactTitle;
        this.canPublish=canPublish?1:0;
        this.albumAdmin=albumAdmin?1:0;
        this.superAdmin=superAdmin?1:0;
        this.postEvent=postEvent?1:0;
        this.displayName = displayName;
        this.memberAdmin = memberAdmin?1:0;
        this.isActive=isActive?1:0;
        // The key-contact flag follows the title. "Coach" gives 1, while null or "" gives 0.
        this.isKeyContact=TextUtils.isEmpty(keyContactTitle)?0:1;
        this.memberAddedOnUTC=memberAddedOnUTC;
        this.memberAddedBy=memberAddedBy;
        this.cloudImageUrl=cloudImageUrl;
        this.localImageUrl=localImageUrl;
        this.localThumbUrl= localThumbUrl;
        this.lastJoinedUTCTimeStamp=lastJoinedUTCTimeStamp;
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them. The numbers arrive as
     * Strings and are parsed back. Only id and memberPhone can be null here; every other number is
     * written by String.valueOf, so it always parses.
     */
    protected GroupMember(Parcel in) {
        String idValue = in.readString();
        id = idValue == null ? null : Integer.valueOf(idValue);
        localContactId = Long.parseLong(in.readString());
        globalUserId = Long.parseLong(in.readString());
        String phoneValue = in.readString();
        memberPhone = phoneValue == null ? null : Long.valueOf(phoneValue);
        localGroupId = Integer.parseInt(in.readString());
        // Strings such as keyContactTitle and the URLs are read directly and may be null.
        keyContactTitle=in.readString();
        canPublish=Integer.parseInt(in.readString());
        albumAdmin=Integer.parseInt(in.readString());
        superAdmin=Integer.parseInt(in.readString());
        postEvent=Integer.parseInt(in.readString());
        displayName = in.readString();
        memberAdmin = Integer.parseInt(in.readString());
        isActive=Integer.parseInt(in.readString());
        isKeyContact=Integer.parseInt(in.readString());
        memberAddedOnUTC=Long.parseLong(in.readString());
        memberAddedBy=in.readString();
        cloudImageUrl=in.readString();
        localImageUrl=in.readString();
        localThumbUrl = in.readString();
        lastJoinedUTCTimeStamp=Long.parseLong(in.readString());
    }

    /**
     * Writes each value as a String. Flags are written as "1" when greater than 0 and "0"
     * otherwise, so a stored flag of 2 comes back as 1 after a round trip, and a negative flag
     * comes back as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id == null ? null : String.valueOf(id));
        dest.writeString(String.valueOf(localContactId));
        dest.writeString(String.valueOf(globalUserId));
        dest.writeString(memberPhone == null ? null : String.valueOf(memberPhone));
        dest.writeString(String.valueOf(localGroupId));
        dest.writeString(keyContactTitle);
        dest.writeString(canPublish>0?"1":"0");
        dest.writeString(albumAdmin>0?"1":"0");
        dest.writeString(superAdmin>0?"1":"0");
        dest.writeString(postEvent>0?"1":"0");
        dest.writeString(displayName);
        dest.writeString(memberAdmin>0?"1":"0");
        dest.writeString(isActive>0?"1":"0");
        dest.writeString(isKeyContact>0?"1":"0");
        dest.writeString(String.valueOf(memberAddedOnUTC));
        dest.writeString(memberAddedBy);
        dest.writeString(cloudImageUrl);
        dest.writeString(localImageUrl);
        dest.writeString(localThumbUrl);
        dest.writeString(String.valueOf(lastJoinedUTCTimeStamp));
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel. newArray supplies typed arrays of
     * the requested size.
     */
    public static final Creator<GroupMember> CREATOR = new Creator<GroupMember>() {
        @Override
        public GroupMember createFromParcel(Parcel in) {
            return new GroupMember(in);
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };

    /**
     * Unboxes id, so it only returns a number when id has been set by JSON, a constructor, a
     * parcel or setId.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A null phone reads as 0, and any stored value is returned unchanged.
     */
    public long getMemberPhone() {
        return (memberPhone == null)?0:memberPhone;
    }

    public void setMemberPhone(long memberPhone) {
        this.memberPhone = memberPhone;
    }

    /**
     * The per-flag getters are private where only the public can* wrappers below expose them. A
     * flag counts as granted when its stored int is greater than 0.
     */
    private Boolean getCanPublish() {
        return canPublish>0;
    }

    public void setCanPublish(Boolean canPublish) {
        this.canPublish = canPublish?1:0;
    }

    private Boolean getAlbumAdmin() {
        return albumAdmin>0;
    }

    public void setAlbumAdmin(Boolean albumAdmin) {
        this.albumAdmin = albumAdmin?1:0;
    }

    public Boolean isSuperAdmin() {
        return superAdmin>0;
    }

    public void setSuperAdmin(Boolean superAdmin) {
        this.superAdmin = superAdmin?1:0;
    }

    private Boolean getPostEvent() {
        return postEvent>0;
    }

    public void setPostEvent(Boolean postEvent) {
        this.postEvent= postEvent?1:0;
    }

    public Boolean getMemberAdmin() {
        return memberAdmin>0;
    }

    public void setMemberAdmin(Boolean memberAdmin) {
        this.memberAdmin= memberAdmin?1:0;
    }

    /**
     * Decides from the title alone: a null or empty title gives false even if the isKeyContact
     * field holds 1 from JSON.
     */
    public Boolean getIsKeyContact() {
        return !TextUtils.isEmpty(keyContactTitle);
    }

    /**
     * canPostEvent, canPostAlbum, canManageMembers and canPublish each read one flag and ignore
     * superAdmin. canAlbumAdmin is the only helper here that also grants super admins.
     */
    public boolean canPostEvent(){
        return getPostEvent();

    }

    public boolean canPostAlbum(){
        return getAlbumAdmin();
    }

    public boolean canManageMembers(){
        return getMemberAdmin();
    }

    public boolean canPublish(){
        return getCanPublish();
    }

    /**
     * A super admin always gets "Super Admin", whatever the other flags are. Otherwise "Member
     * Admin" and "Post messages" are joined with ", ". For example, memberAdmin and canPublish
     * together give "Member Admin, Post messages", canPublish alone gives "Post messages", and
     * album or event rights alone give "".
     */
    public String getDisplayAdminRole() {
        String adminRole;
        if (isSuperAdmin()) {
            adminRole = "Super Admin";
        } else {
            adminRole="";
            if(canManageMembers()){
                adminRole += "Member Admin";
            }
            if(canPublish()){
                adminRole+=((adminRole.length()>0)?", ":"") +"Post messages";
            }
            if(!TextUtils.isEmpty(adminRole)) {
                return adminRole;
            }
            return "";
        }
        return adminRole;
    }

    /**
     * Unlike canPostAlbum, this also returns true for super admins.
     */
    public boolean canAlbumAdmin(){
        return isSuperAdmin() || getAlbumAdmin();
    }

    public boolean hasAnyAdminRights() {
        return getAdminRightCount()>0;
    }

    /**
     * A super admin counts as exactly 1 right, whatever else is set. Otherwise the four flags are
     * summed, so canPublish plus postEvent gives 2. hasAnyAdminRights relies on this count being
     * above 0.
     */
    public int getAdminRightCount(){
        if(isSuperAdmin()){
            return 1;
        }else{
            return (getCanPublish()?1:0)+(getMemberAdmin()?1:0)+(getAlbumAdmin()?1:0)+(getPostEvent()?1:0);
        }

    }

    /**
     * Takes an int but stores its decimal text, so setHowJoined(3) makes getHowJoined return "3".
     */
    public void setHowJoined(int howJoined){
        this.howJoined = String.valueOf(howJoined);
    }

    public String getCloudImageUrl() {
        return cloudImageUrl;
    }

    public String getCloudQrCodeUrl() {
        return cloudQrCodeUrl;
    }

    /**
     * getContactName and setContactName read and write displayName, the field bound to the JSON
     * key "displayName".
     */
    public String getContactName() {
        return displayName;
    }

    public String getGlobalGroupId() {
        return globalGroupId;
    }

    public long getGlobalUserId() {
        return globalUserId;
    }

    public String getGroupMemberPublicId() {
        return groupMemberPublicId;
    }

    public String getHowJoined() {
        return howJoined;
    }

    public String getKeyContactTitle() {
        return keyContactTitle;
    }

    /**
     * Reads lastJoinedUTCTimeStamp. The getter and setter use different names.
     */
    public long getLastJoinedUTCTime() {
        return lastJoinedUTCTimeStamp;
    }

    public long getLocalContactId() {
        return localContactId;
    }

    public int getLocalGroupId() {
        return localGroupId;
    }

    public String getLocalImageUrl() {
        return localImageUrl;
    }

    public String getLocalQrUrl() {
        return localQrUrl;
    }

    public String getLocalThumbUrl() {
        return localThumbUrl;
    }

    public String getMemberAddedBy() {
        return memberAddedBy;
    }

    /**
     * getMemberAddedOn and setMemberAddedOn reach memberAddedOnUTC, the field bound to
     * "createdOn".
     */
    public long getMemberAddedOn() {
        return memberAddedOnUTC;
    }

    /**
     * True for any positive status, so 1 is active and 0 is inactive. setActive writes back only 1
     * or 0.
     */
    public boolean isActive() {
        return isActive>0;
    }

    public void setActive(boolean active) {
        isActive = active?1:0;
    }

    public void setCloudImageUrl(String cloudImageUrl) {
        this.cloudImageUrl = cloudImageUrl;
    }

    public void setCloudQrCodeUrl(String cloudQrCodeUrl) {
        this.cloudQrCodeUrl = cloudQrCodeUrl;
    }

    public void setContactName(String contactName) {
        this.displayName = contactName;
    }

    public void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    public void setGlobalUserId(long globalUserId) {
        this.globalUserId = globalUserId;
    }

    public void setGroupMemberPublicId(String groupMemberPublicId) {
        this.groupMemberPublicId = groupMemberPublicId;
    }

    public void setKeyContactTitle(String keyContactTitle) {
        this.keyContactTitle = keyContactTitle;
    }

    public void setLastJoinedUTCTimeStamp(long lastJoinedUTCTimeStamp) {
        this.lastJoinedUTCTimeStamp = lastJoinedUTCTimeStamp;
    }

    public void setLocalContactId(long localContactId) {
        this.localContactId = localContactId;
    }

    public void setLocalGroupId(int localGroupId) {
        this.localGroupId = localGroupId;
    }

    public void setLocalImageUrl(String localImageUrl) {
        this.localImageUrl = localImageUrl;
    }

    public void setLocalQrUrl(String localQrUrl) {
        this.localQrUrl = localQrUrl;
    }

    public void setLocalThumbUrl(String localThumbUrl) {
        this.localThumbUrl = localThumbUrl;
    }

    public void setMemberAddedBy(String memberAddedBy) {
        this.memberAddedBy = memberAddedBy;
    }

    public void setMemberAddedOn(long memberAddedOn) {
        this.memberAddedOnUTC = memberAddedOn;
    }
}
