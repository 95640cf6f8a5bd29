/*
 * Collects string key constants for registration, group, album, channel, contact, media preview,
 * location and purchase data. Each is a compile-time constant inlined into the classes that use
 * it, so a changed value reaches them only after they are recompiled. A key only matches when
 * writer and reader use exactly the same string, case and spaces included. It is the value, not
 * the field name, that must stay in step.
 */
package com.fenrinix.common.constants;

public class IntentVariables {

    /**
     * The REG_ keys use abbreviated values, such as RegDoB for REG_DOB. Searching for a field
     * name's text will not find where the raw string itself is used.
     */
    public static final String REG_NAME = "RegName";
    public static final String REG_EMAIL_ID = "RegEmail";
    public static final String REG_GENDER = "RegGender";
    public static final String REG_DOB = "RegDoB";
    public static final String PLACE_ID = "placeId";
    public static final String PREV_REGISTRATION_TYPE = "prevRegType";
    public static final String SOCIAL_ACCESS_TOKEN = "socialAccessToken";
    public static final String SOCIAL_CLOUD_PROFILE_PIC = "SocialCloudProfilePic";
    public static final String MESSAGE_TYPE = "messageType";
    public static final String MESSAGE_TEXT = "messageText";
    public static final String GROUP_TAG_ID = "tagId";
    public static final String GROUP_TAG_NAME = "tagName";
    public static final String REFERRER = "referrer";
    public static final String BROADCAST_PLAN_TYPE = "broadcastPlanType";
    public static final String HOME_BROADC_INFO_BTN_TXT = "homeBrdInfoBtnTxt";
    /**
     * This value contains spaces. Like the other spaced values in this class, it must be
     * reproduced exactly, including spacing and case, wherever the raw text is used.
     */
    public static final String PUBLIC_GROUP_ID = "public group id";
    public static final String IS_GPS_BROADCAST = "isGPSBroadcast";
    public static final String LOGIN_SESSION_ID = "loginSessionId";
    public static final String PLAY_VIDEO_URL = "playVideoUrl";
    public static final String ADDRESS = "address";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    /**
     * GroupId and GlobalGroupId are separate keys, so a value stored under one is not found under
     * the other.
     */
    public static final String GROUP_ID = "GroupId";
    public static final String GROUP_TYPE = "GroupType";
    public static final String GROUP_NAME = "GroupName";
    public static final String GROUP_IMG_URI = "GroupImgUri";
    public static final String GROUP_IS_NEW = "GroupIsNew";
    public static final String BROADCAST_ACCOUNT_TYPE = "broadcast_acc_type";
    public static final String GROUP_THUMB_URI = "GroupThumbUri";
    public static final String GLOBAL_GROUP_ID = "GlobalGroupId";
    public static final String GLOBAL_USER_ID = "GlobalUserId";
    public static final String MODE = "mode";
    /**
     * The value is the plain text album id, with a space.
     */
    public static final String GLOBAL_ALBUM_ID = "album id";
    public static final String MEDIA_PREVIEW_LIST = "media_preview_list";
    public static final String MEDIA_PREVIEW_SHOW_DOWNLOAD = "media preview show download";
    public static final String MEDIA_PREVIEW_SHOW_SHARE = "media preview show share";
    public static final String PROFILE_VIEW_TYPE = "ProfileViewType";
    public static final String BUSINESS_NAME = "Business name";
    public static final String POLL_VOTE_STATUS = "VoteStatus";
    public static final String GROUP_MEMBER_ID = "GroupMemberId";
    public static final String GROUP_CONFIDENTIAL = "GroupConfidential";
    public static final String GROUP_ADMIN_IS_SUPER = "SuperAdminOfGroup";
    public static final String GROUP_ADMIN_IS_PUBLISH = "PublishAdminOfGroup";
    public static final String SCHEDULE_JSON_STRING = "sched_json_str";
    public static final String LOCAL_SCHED_ID = "loc_schedule_id";
    public static final String QR_CODE = "qrCode";
    public static final String IS_GROUP_QR = "is group qr";
    public static final String IS_CALLED_FROM_CONTACT_LIST = "From_Contact_List";
    public static final String FROM_POST_REGISTRATION = "From_Post_Reg";
    public static final String  CONSENT_RESULT = "consent_result";
    public static final String  MEDIA_PREVIEW_TITLE = "previewtitle";
    public static final String  MEDIA_PREVIEW_SUBTITLE = "previewsubtitle";
    public static final String  CALLING_ACTIVITY_IDENTIFIER = "callingActivity";
    public static final String ISO                 = "isoCode";
    public static final String DEVICE_ID = "deviceId";
    public static final String PHONE              = "PhNo";
    public static final String PHONE_WITH_CC      = "PhNoWithCC";
    public static final String CC                 = "CC";
    public static final String MY_CITYID          = "my_city_id";
    /**
     * Holds the same text, ChannelId, as ConstantClass.CHANNEL_ID, so either constant addresses
     * the same key.
     */
    public static final String CHANNEL_ID        = "ChannelId";
    /**
     * The value LastHistoryTimeStamp does not follow the field name, so match on the value when
     * reading raw text.
     */
    public static final String LAST_MESSAGE_TIME = "LastHistoryTimeStamp";
    public static final String CHANNEL_NAME = "ReceiverChannelName";
    public static final String CHANNEL_TYPE = "ChannelType";
    public static final String LOCAL_TOPIC_ID = "LocalTopicId";
    public static final String LOCAL_MESSAGE_ID = "LocalMessageId";
    public static final String CONTACT_NAME       = "ContactName";
    public static final String CONTACT_ID         = "ContactId";
    public static final String RECEIVER_GLOBAL_ID = "ReceiverGlobalId";
    /**
     * The value is is user Help desk, spaces and mixed case included.
     */
    public static final String IS_USER_KEY_CONTACT = "is user Help desk";
    public static final String MY_STATE_CODE      = "my_state_code";
    public static final String MY_CITY_NAME      = "my_city_name";
    public static final String BONUS_CREDITS      = "BonusCredits";
    public static final String CONSUMABLE_ITEM    = "ConsumableItem";
    public static final String NON_CONSUMABLE_ITEM    = "nonConsumableItem";
    public static final String DOWNLOAD_TRACKER_LIST    = "download tracker list";
    public static final String DISABLE_ADDRESS_SAVING    = "disableAddrSaving";
    public static final String PRODUCT_ID   = "productId";
    public static final String INTENT_CMD = "fenrinix_intent_cmd";
    public static final String PLACE = "place";
    public static final String PUBLIC_NAME = "publicName";
    public static final String SECURITY_CODE = "securityCode";
    public static final String SELECTED_MEMBER_LIST = "SelectedMemberList";
    public static final String CONTACT_LIST_ITEM_FILTER = "contactListItemFilter";
    public static final String SELECT_MEMBER_DATA_POPULATION = "PopulationType";
    public static final String MAP_VERIFIED_DATA = "mapVerifiedData";
    public static final String LOCATION_PROFILE_ADDRESS = "locProfAddress";
    public static final String MEDIA_PREVIEW_SHOW_INDEX = "defIndex";
    public static final String PLACE_SEARCH_TYPE      = "placeSearchType";
    /**
     * Distinct from PRODUCT_ID, whose value is productId, so the two keys hold separate entries.
     */
    public static final String  GOOGLE_PLAY_PRODUCT_ID      = "googlePlayProductId";
    public static final String  GROUP_LOCATION_ID = "groupLocationId";
    public static final String  GLOBAL_LOC_ID = "global_loc_id";
    public static final String  AVAILABLE_CREDITS = "available_credits";
    public static final String  IS_MINE = "isMine";
    /**
     * The value comment is unique within this class, but any other key spelled comment would
     * address the same entry.
     */
    public static final String  MEDIA_PREVIEW_COMMENT = "comment";
}
