/*
 * Gson model of a public broadcast feed. Group records are read from "groupData" and messages from
 * "messages", and records of both kinds carry a globalGroupId.
 */
package com.fenrinix.webapi.apiresponse.models.broadcastresponse;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PuBcastFeedList {
    @SerializedName("groupData")
    private List<PuBcastFeedGroupData> groupData;

    @SerializedName("messages")
    private List<PubCastFeedMessage> pubCastMessageList;

    public List<PuBcastFeedGroupData> getGroupData() {
        return groupData;
    }

    public List<PubCastFeedMessage> getPubCastMessageList() {
        return pubCastMessageList;
    }

    public class PuBcastFeedGroupData {

        @SerializedName("globalGroupId")
        public String globalGroupId;

        @SerializedName("publicId")
        public String publicGroupId;

        /**
         * Coordinates are primitive doubles, so a missing lat or lng key leaves 0.0 rather than
         * null.
         */
        @SerializedName("lat")
        public double latitude;

        @SerializedName("lng")
        public double longitude;

        @SerializedName("addr")
        public String address;

        @SerializedName("name")
        public String groupName;

        @SerializedName("icon")
        public String iconUrl;

        @SerializedName("cat")
        public Integer categoryId;

        @SerializedName("sec")
        public Integer sectionId;

        /**
         * The business and verified flags are nullable integers that are read only through the two
         * methods below.
         */
        @SerializedName("isBusiness")
        private Integer isBusiness;

        @SerializedName("isVerified")
        private Integer verified;

        /**
         * Null or 0 counts as a personal group; any other value, such as 1 or 2, counts as a
         * business group.
         */
        public boolean isPersonalGroup() {
            return isBusiness == null || isBusiness == 0;
        }

        /**
         * Only an exact 1 counts as verified; null, 0 or any other number gives false.
         */
        public boolean isVerified() {
            if (verified == null) {
                return false;
            }
            return verified == 1;
        }
    }


    public class  PubCastFeedMessage {

        @SerializedName("globalMessageId")
        public String globalMessageId;

        @SerializedName("message")
        public JsonObject globalFeed;

        @SerializedName("messageType")
        public String messageType;

        @SerializedName("attachmentUrl")
        public String attachmentUrl;

        @SerializedName("senderPhone")
        public String senderPhone;

        /**
         * The boxed Double and Integer fields stay null when their key is absent, unlike the
         * group's primitive coordinates.
         */
        @SerializedName("distance")
        public Double distance;

        @SerializedName("likesCount")
        public Integer likesCount;

        @SerializedName("submittedTime")
        public String submittedTime;

        @SerializedName("globalGroupId")
        public String globalGroupId;
    }
}
