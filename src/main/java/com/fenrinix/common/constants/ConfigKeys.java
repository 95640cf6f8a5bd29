/*
 * Collects the string keys under which settings, profile data, storage folders, credentials and
 * refresh timestamps are saved and read back. The constant names and their strings often differ,
 * and only the exact string matches a saved entry. For example, MY_PROFILE_QUOTES uses "my
 * quotes", with a space. Several strings end in an underscore, which sets them apart from plain
 * keys even when they share a stem.
 */
package com.fenrinix.common.constants;

public class ConfigKeys {


	public static final String MY_CONTACT_ID = "my_contact_id" ;
    /**
     * The string is spelled "isContacBannerDismissed". Only that exact spelling matches, not the
     * constant name.
     */
    public static final String CONTACT_BANNER_DISMISSED = "isContacBannerDismissed";
    public static final String CONTACT_PROFILE_TAP_DISMISSED = "isContactProfileTapDismissed";

    public static final String RECENT_CHAT_PROFILE_TAP_DISMISSED = "isRecentChatProfileTapDismissed";


	public static final String USER_LOCATION = "user_location" ;
	public static final String USER_GENDER = "user_gender";
    public static final String USER_DOB = "date_of_birth";
	public static final String MY_PROFILE_NAME = "profile_name" ;
	/**
	 * Unlike most keys here, this string contains a space.
	 */
	public static final String MY_PROFILE_QUOTES = "my quotes" ;

	public static final String PUBLIC_NAME = "publicName";
    public static final String MY_INBOX_CHANNEL_GROUP = "InboxChannelGroup";
	public static final String MY_NOTIFICATION_CHANNEL_ID = "my_notif_chnl";
    public static final String MY_HOME_GLOBAL_GROUPID = "myHomeglobalGroupId";
	public static final String MY_DEVICE_ID = "device_id" ;
    public static final String FCM_TOKEN = "fcm_token";
	public static final String MY_LOCAL_PROFILE_PIC = "my_loc_profile_pic" ;
    public static final String MY_CLOUD_PROFILE_PIC = "my_cloud_prof_pic";
	/**
	 * The keys from here to PROFILE_EXTRAS_PATH name storage folders, one key per media or data
	 * kind.
	 */
	public static final String APP_ROOT_PATH = "fenrinix_path" ;
	public static final String MEDIA_PATH = "media_path" ;
	public static final String MEDIA_IMAGE_PATH = "image_path" ;
	public static final String MEDIA_AUDIO_PATH = "audio_path" ;
	public static final String MEDIA_VIDEO_PATH = "video_path" ;
	public static final String PDF_PATH = "pdf_path" ;
	public static final String DOCUMENTS_PATH = "documents_path" ;
	public static final String CONFIDENTIAL_MEDIA_PATH = "confidential_media_path" ;
	public static final String PROFILE_PATH = "profile_path" ;
	public static final String PROFILE_THUMB_PATH = "profile_thumb_path" ;
    public static final String PUBDATE_CACHE_PATH = "pubd_cache" ;
	public static final String MEDIA_EXTRAS_PATH = "media_extras_path" ;
	public static final String PROFILE_EXTRAS_PATH = "profile_extras_path" ;
	public static final String SETTINGS_PATH = "settings_path" ;
	public static final String LOCAL_QR_IMAGE_PATH = "local_qr_image_path" ;
	/**
	 * The string "global_id" differs from the constant name.
	 */
	public static final String MY_GLOBAL_UUID = "global_id" ;
	public static final String MY_LOCAL_THUMBNAIL_PIC = "my_loc_thumbnail_pic" ;
	public static final String MY_ISO_CODE = "iso_code" ;
	public static final String CC = "cc" ;
	public static final String SECURITY_CODE = "security_code" ;
	public static final String DEVICE_TOKEN_REQ_SYNC = "device_token_req_sync" ;
    public static final String DEFAULT_STATE = "state" ;
	/**
	 * These strings are the names under which credentials are stored, not the credentials
	 * themselves.
	 */
	public static final String AWS_ACCESS_KEY = "aws_access_key" ;
	public static final String AWS_SECRET_KEY = "aws_secret_key" ;
	public static final String DEFAULT_CITY_ID = "city_id" ;
	public static final String DEFAULT_CITY_NAME = "city_name" ;
	public static final String MY_PHONE_NUMBER = "phone_number" ;
	public static final String MY_PHONE_NUMBER_WITH_CC = "phone_number_cc" ;
	/**
	 * The string "App pin" has a capital letter and a space, so case-sensitive lookups must use it
	 * as written.
	 */
	public static final String APP_PIN = "App pin" ;
	/**
	 * The constant name has a lowercase v, but the string is "mesgValidity".
	 */
	public static final String MESSAGE_vALIDITY_DAYS = "mesgValidity" ;
	public static final String PULL_REFRESHED_STATUS = "pullRefreshedStatus" ;
	public static final String IS_SCHED_INITIATED = "isSchedInitiated" ;
    public static final String IS_T2_INITIATED = "isT2Initiated" ;
	public static final String PHONE_NUMBER_LENGTH = "phone_number_length";
    public static final String PUBNUB_PUB_KEY = "pubnub_pub_key";
	public static final String PUBNUB_SUB_KEY = "pubnub_sub_key";
	/**
	 * Ends in an underscore, so text appended to it stays separated, e.g. "auto_conn_status_"
	 * followed by an id.
	 */
	public static final String AUTO_CONN_STATUS_FOR_PROF = "auto_conn_status_";
	public static final String PUBNUB_ACCESS_KEY = "pubnub_access_key";
	public static final String DEFAULT_CITY_NORTH_EAST_LAT = "north_east_city_lat";
	public static final String DEFAULT_CITY_SOUTH_WEST_LAT = "south_west_city_lat";
	public static final String DEFAULT_CITY_NORTH_EAST_LNG = "north_east_city_lng";
	public static final String DEFAULT_CITY_SOUTH_WEST_LNG = "south_west_city_lng";
    public static final String PLATFORM_PING_COUNT = "platPingCount";
    /**
     * DECRYPT_IV_KEY and DECRYPT_SECRET_KEY are key names for decryption values, not the values
     * themselves.
     */
    public static  final String DECRYPT_IV_KEY = "decrypt_iv" ;
    public static final String DECRYPT_SECRET_KEY = "decrypt_secret" ;
	public static final String IS_FIRST_TIME_REGISTER = "is_first_time_register" ;
	public static final String SOCIAL_ACCESS_TOKEN = "soc_access_token" ;
	public static final String GOOGLE_API_KEY = "googleApiKey" ;
    public static final String LAST_CLEANUP_DATE = "lastDateOfCleanup" ;


    /** last refresh times **/
    public static final String LAST_TIME_INBOX_HISTORY_REFRESHED = "LAST_TIME_INBOX_HIST_REFRESHED" ;
    /**
     * Both this string and the inbox one above shorten HISTORY to HIST.
     */
    public static final String LAST_TIME_GROUPCHAT_HISTORY_REFRESHED = "LAST_TIME_GROUPCHAT_HIST_REFRESHED";
    public static final String LAST_TIME_BROADCAST_REFRESHED = "LAST_TIME_BROADCAST_REFRESHED";
    /**
     * The field says PUBCAST but the key string says FENRINIX; use the string as written.
     */
    public static final String LAST_TIME_PUBCAST_REFRESHED = "LAST_TIME_FENRINIX_REFRESHED";
    public static final String LAST_TIME_CONTACT_REFRESHED = "LAST_TIME_CONTACT_REFRESHED";
	/**
	 * The string is a spaced phrase rather than a code-style key.
	 */
	public static final String DEFAULT_GROUP_ADMIN_TITLE = "Default Group Admin Title" ;

    public final static String CURRENT_FOLDER_FOR_TODAY = "currentFolderForToday";

	/**
	 * The constant says distance meters, but the string is "perBroadcastRadMtrs".
	 */
	public final static String PERSONAL_DISTANCE_METERS = "perBroadcastRadMtrs";
    /**
     * Keys related to image details
     */
    public static final String LAST_GROUP_IMAGES_REFRESHED_TIMESTAMP = "lastGroupImagesRefreshedTimestamp";
    /**
     * Pairs with the group images timestamp key above: one key for group images, one for mutual
     * images.
     */
    public static final String LAST_MUTUAL_IMAGES_REFRESHED_TIMESTAMP = "lastMutualImagesRefreshedTimestamp";

	public static final String IS_INTRO_STATE = "isIntroState";

	public static final String LAST_VIDEO_REFRESHED_TIMESTAMP = "lastVideoRefreshedTimestamp";

	public final static String SHOW_TAP_TARGETS = "should_show_tap_target";

	public static final String MY_LOGIN_SESSION_ID = "login_session_id";
	public static final String PLACES_API_KEY = "placesApiKey";
	public static final String SUGG_API_TIME_MIGRATED = "sugg_api_time_migrated" ;
	/**
	 * The constant says dupe checked, but the string is "sugg_dupe_migrated".
	 */
	public static final String OLD_GRP_SUGG_DUPE_CHECKED = "sugg_dupe_migrated" ;
	/**
	 * Shares its stem with LAST_SUGGESTED_CHKD_FOR_PROF. That key's trailing underscore keeps any
	 * key built from it distinct from this one.
	 */
	public static final String API_LAST_SUGGESTED_GROUPS_CHECKED = "last_sugg_grps_checked" ;
	public static final String DEFAULT_GROUPS_DIALOG_SHOWN = "def_grp_dialog_shown" ;
	public static final String DEFAULT_GROUPS_DIALOG_DONT_ASK = "def_grp_dialog_dont_ask" ;
	/**
	 * The constant says bypass group list, but the string is "hasRestoredGroups".
	 */
	public static final String BYPASS_GROUP_LIST = "hasRestoredGroups" ;
    public static final String START_CHAT_REPEAT_COUNT = "start_chat_repeat_ct";
    public static final String START_CHAT_MESG_DISMISSED = "start_chat_mesg_dismissed";
    /**
     * Three related keys use the stem "autopick": this migration flag, the underscore-ended
     * per-profile status, and the plain "autopick_done".
     */
    public static final String AUTO_PICK_MIGR_STATUS = "autopick_migr" ;
    public static final String SEARCH_NEARBY_INFO_MESG_SHOWN = "searchNearbyInfoMesgShown";
    public static final String SHOW_NEARBY_ICON_REMINDER = "showSearchNearbyReminder";
    public static final String BROADCAST_TEASER_STATUS_IS_SHOWN = "status_broadcast_teaser";
    public static final String BROADCAST_TEASER_STATUS_REMOVED = "status_broadcast_rem";
	public static final String USER_REG_SIGNIN_TIME = "user_reg_signin_time";
	/**
	 * Identical to the string of API_LAST_SUGGESTED_GROUPS_CHECKED except for the trailing
	 * underscore. Removing the underscore would make the two keys collide.
	 */
	public static final String LAST_SUGGESTED_CHKD_FOR_PROF = "last_sugg_grps_checked_";
	public static final String AUTOPICK_DONE_STATUS_FOR_PROF = "autopick_done_status_";
	/**
	 * This string has no trailing underscore, so it stays separate from
	 * AUTOPICK_DONE_STATUS_FOR_PROF and any key built from it.
	 */
	public static final String AUTO_PICK_DONE_OLD = "autopick_done" ;
	public static final String MY_EMAIL_REF = "email_ref";
	/**
	 * The constant says onboarding, but the string is "allboarding_count".
	 */
	public static final String ONBOARDING_MEMBER_CT = "allboarding_count";
    /**
     * Ends in an underscore, like the other keys meant to have text appended.
     */
    public static final String CURTAIN_SETTER_GRP = "curtain_setter_grp_";

	/**
	 * The string "keyContactMessage" is camel case, unlike the snake-case keys near it.
	 */
	public static final String KEY_CONTACT_MESSAGE = "keyContactMessage" ;

    /**
     * These four keys come in numbered pairs, 1 and 2, for broadcast and recent-chat tap targets.
     * Each has its own string, so each flag is stored separately.
     */
    public static final String SHOW_BROADCAST_TAP_TARGETS_1 = "show_broadcast_tap_target1";
    public static final String SHOW_BROADCAST_TAP_TARGETS_2 = "show_broadcast_tap_target2";
    public static final String SHOW_RECENT_CHAT_TAP_TARGETS_1 = "show_recent_chat_tap_target1";
    public static final String SHOW_RECENT_CHAT_TAP_TARGETS_2 = "show_recent_chat_tap_target2";

}
