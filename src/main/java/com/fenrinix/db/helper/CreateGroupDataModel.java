/*
 * Mutable holder for the fields of a new group: identity, codes, images, contact details, location
 * and member list. monthlyQuota and coordinates start at 0, isVerified and isHomeGroup at false,
 * gpsLocProfId empty, and other object fields null.
 */
package com.fenrinix.db.helper;

import java.util.ArrayList;

public class CreateGroupDataModel {

    public String GlobalGroupId;

    public String qrCodeCloudUrl;

    public String creatorPublicId;

    public String GroupName;

    public String GroupDesc;

    public String cloudImage;

    public String localThumbnail;

    public Integer monthlyQuota = 0;

    public String publicGroupCode;

    public String creatorQrCode;

    public String address;

    public String webUrl;

    public String localImagePath;

    public Boolean isVerified = false;

    public String operatedByGroupName;

    public String operatedByPublicId;

    public Boolean isHomeGroup = false;

    public String phoneNumber;

    public int howJoined;

    public String storeCode;

    public String gpsLocProfId = "";

    public double latitude = 0;

    public double longitude = 0;

    /**
     * Null until assigned, so the list must be created before members are added.
     */
    public ArrayList<GroupMemberSelectionListItem> groupMembers;

    public long createdBy;

    public boolean isConfidential;

    public String publicGroupId;
}
