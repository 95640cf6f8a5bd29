/*
 * Holds the app's shared fixed values: display strings, limits, error codes, storage and endpoint
 * names, and an S3 public-address template together with the tokens used to fill it. Every field
 * is static final. The String and primitive fields set from literals are compile-time constants,
 * so they are inlined into the classes that read them, and a changed value only takes effect once
 * those classes are recompiled. The only method, getColorCodes, builds a fresh list of twelve hex
 * colours on each call.
 */
package com.fenrinix.common.constants;

import com.fenrinix.common.R;

import java.util.ArrayList;
import java.util.List;

public class ConstantClass {
    public static final String APP_NAME = "fenrinix";
    public static final String API_VER = "1";
    public static final int DATABASE_VERSION = 1;
    public static final int NEXT_PUBLISH_WAIT_HOURS = 4;
    public static final int INVALID_COLUMN_INDEX = -1;
    public static final String REGEX_URL_PATTERN = "^(http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/)?[a-z0-9]+([\\-\\.]{1}[a-z0-9]+)*\\.[a-z]{2,5}(:[0-9]{1,5})?(\\/.*)?$";
    public static final String FILE_PRVOIDER_URI = "com.fenrinix.fileprovider";
    public static final String BTN_TXT_RESPOND = "Respond";
    public static final String BTN_TXT_VIEW_RESPONSES = "View responses";

    public static final String ALL_CHANNELS_INDICATOR = "AllChannels";
    public static final String TYPING_INDIC_TEXT = "typing";
    /**
     * The asterisks are part of the marker text. String.replace treats this value literally, but
     * given unquoted to replaceAll it fails to compile as a regex, because it starts with a
     * quantifier; the same holds for the next marker.
     */
    public static final String PLACEHOLDER_FULL_NAME_ = "**NAME**";
    public static final String PLACEHOLDER_FIRST_NAME_ = "**F_NAME**";
    public static final int  PICK_WELCOME_MESSAGE_PHOTO = 1122;
    public static final String INTENT_CMD_VAL_BROADAST_TOPIC = "cmd_broadcast_topic";
    public static final String AWS_S3_PUBLIC_MEDIA_BUCKET = "com.alltime.live.pub.chatmedia" ;
    public static final String AWS_S3_PRIVATE_MEDIA_BUCKET = "com.alltime.live.pvt.chatmedia" ;
    public static final String AWS_S3_PUBLIC_PROFILE_BUCKET = "com.alltime.live.pub.prof" ;
    public static final String AWS_S3_PRIVATE_PROFILE_BUCKET = "com.alltime.live.pvt.prof" ;
    public static final String AWS_S3_REGION = "ap-south-1";
    public static final String AWS_S3_MEDIA_IMG_FOLDER = "image";
    public static final String AWS_S3_MEDIA_AUD_FOLDER = "audio";
    public static final String AWS_S3_MEDIA_VID_FOLDER = "video";
    public static final String AWS_S3_USR_PROF_FOLDER = "user";
    public static final String AWS_S3_GRP_PROF_FOLDER = "group";
    /**
     * Unlike the other folder names this one already ends in a slash, so a name can be appended to
     * it directly, while the others need a separator added.
     */
    public static final String AWS_S3_ALBUM_FOLDER = "group/albums/";
    public static final String AWS_S3_MEDIA_PDF_FOLDER = "pdf";
    /**
     * Each brace token here is spelled exactly like one of the three *_KEY constants below.
     * Replacing those tokens with the region, a bucket and a folder-plus-name string gives the
     * object's address, so a change to a token must be mirrored in its constant.
     */
    public static final String AWS_S3_PUBL_URL_FORMAT = "https://s3.{region_name}.amazonaws.com/{bucket_name}/{folder_name_key}";
    public static final String AWS_S3_PUBL_URL_FORMAT_REGION_KEY = "{region_name}";
    public static final String AWS_S3_PUBL_URL_FORMAT_BUCKET_KEY = "{bucket_name}";
    public static final String AWS_S3_PUBL_URL_FORMAT_FOLDER_KEY_KEY = "{folder_name_key}";
    public static final int SHORT_PROFILE_NAME_LEN = 15;
    public static final int LONG_PROFILE_NAME_LEN = 20;
    public static final int MIN_TEXT_LENGTH = 65;
    public static final int MAX_BACK_UP_GROUP_CHAT_IMAGE_DAYS = 28;
    public static final int MAX_BACK_UP_VIDEOS_AND_AUDIOS_DAYS = 28;
    public static final int MAX_BACK_UP_MUTUAL_CHAT_IMAGE_DAYS = 90;
    public static final String VERIFIED_LOCAL_STAR = "Fenrinix Star";
    public static final String NEW_MODE = "new";
    public static final String EXPIRED_CONST = "Expired";
    public static final String VERIFIED_BUSINESS_TEXT = "Verified";
    public static final String ONLINE_TEXT = "Online";
    public static final String OFFLINE_TEXT = "Offline";
    /**
     * The trailing dot is part of the prefix, so a name is appended right after it;
     * GROUP_CODE_PREFIX likewise carries its colon.
     */
    public static final String MUTUAL_CHANNEL_PREFIX = "per.";
    public static final String SYSTEM_CHANNEL_NAME = "SYSTEM_CHANNEL";
    public static final String CHANNEL_ID = "ChannelId";
    public static final String USER_INBOX_GROUPCHANNEL_NAME = "INB";
    public static final String CREATE_GROUP_REFERRER = "create_group";
    public static final String GROUP_CODE_PREFIX = "P:";
    /**
     * These are resource ids from the generated R class, not audio data. They suit APIs that take
     * a resource id.
     */
    public static final int  MESSAGE_RECEIVED = R.raw.to_the_point;
    public static final int  MESSAGE_SENT = R.raw.unsure;
    public static final int  BROADCAST_MESSAGE_RECEIVED = R.raw.demonstrative;
    public static final int BROADCAST_PUBLISHING_TIME = 60 * 5;
    public static final int HOME_SCREEN_MAX_CHAT_HEADS = 5;
    public static final int HISTORY_FETCH_INTERVAL = 5;
    public static final String BASE_API_URL = "https://www.chatapp.example/";
    public static final String SHARED_PREF_NAME = "fenrinix";
    public static final String DATABASE_NAME = "com_fenrinix.db";
    /**
     * Kept as text, so it must be parsed before arithmetic; Integer.parseInt gives 300.
     */
    public static final String DEF_PERSONAL_DIST_IF_ERROR = "300";

    public static final String REGEX_TAG_NAME = "^[\\w\\s\\-]+$";
    public static final String CODE_TAG_ERR = "TAG-001";
    public static final String GENERAL_TOPIC_CONST = "General";

    public static final String APP_WEBSITE = "https://chatapp.example";
    public static final String BROADCAST_GROUP_LINK_URL = "https://www.chatapp.example";
    public static final String COMMUNITY_BROADCAST_FEATURE_NAME = "Community group";
    public static final String PUBLIC_BROADCAST_FEATURE_NAME = "Broadcast group";
    /**
     * This constant and the next are built from APP_WEBSITE at compile time, so changing that
     * constant changes both page addresses.
     */
    public static final String APP_PRIVACY_TERMS = APP_WEBSITE+"/terms.html";
    public static final String PRODUCT_DETAILS_WEBSITE = APP_WEBSITE+"/broadcast-groups-details.html";

    public static final String FILE_NAME_PREFIX = "fenrinix_";
    public static final String URL_QUERY_APP = "app";
    public static final String URL_QUERY_GROUP_CODE = "group";
    public static final String URL_QUERY_SIGN_IN = "signin";
    public static final int PRODUCT_ID_BASIC = 1;
    public static final int PRODUCT_ID_PREMIUM = 2;
    public static final int PRODUCT_ID_PREMIUM_PLUS = 3;
    public static final int PRODUCT_ID_CREDITS = 4;

    public static final String CODE_AUTH_ERR = "AUT-101";
    public static final String CODE_UNFOLLOW_ERR = "FOLL-0";
    public static final String CODE_GRP_MEM_ERR = "GRP-114";
    public static final int    BROADCAST_COMPOSER_HEIGHT_DP = 40;
    public static final int    BROADCAST_TEXT_MAX_CHARS = 240;
    public static final String LIKE_COUNT_ZERO_TITLE = "Like";
    public static final String LIKE_COUNT_MANY_TITLE = "Likes";
    public static final int    CHAT_TEXT_MAX_CHARS = 240;
    public static final int    WELCOME_MESG_MAX_LEN = 120;
    public static final int    PROMO_MESG_MAX_LEN = 80;
    /**
     * Held as text, like NULL_GPS_GLOBAL_PROFILE_ID, so compare it with equals, not ==.
     */
    public static final String MY_PHONE_BOOK_CONTACT_ID = "-99";
    public static final int VIDEO_SIZE_LIMIT_MB = 200;
    public static final int AUDIO_SIZE_LIMIT_MILLIS = 300200;
    public static final int VIDEO_SIZE_MIN_COMPRESS_MB = 20;
    public static final int MAX_VIDEO_SIZE_LIMIT = 200; //in MB
    public static final int MAX_AD_HOC_GROUP_MEMBERS = 12;
    public static final int CONTACT_DETAIL_LEVEL_DETAILED = 2;
    public static final int QR_TYPE_GROUP_DETAILS = 1;
    public static final int QR_TYPE_KEY_CONTACT_CHAT = 2;
    public static final int QR_TYPE_CHAT = 3;
    /**
     * This is a boxed Integer. Only values from -128 to 127 are guaranteed to be cached, so two
     * boxings of 1000 may be different objects; compare with equals or unbox it.
     */
    public static final Integer BASIC_BIZ_RADIUS_METER = 1000;
    public static final String QR_PRINT_SUB_URL = "qr/";
    public static final Integer PLACE_SEARCH_TYPE_ADDR = 1;
    public static final Integer PLACE_SEARCH_TYPE_BIZ = 2;
    /**
     * Refers to the same Integer object as PLACE_SEARCH_TYPE_ADDR, so it holds 1 and follows any
     * change made to that constant.
     */
    public static final Integer LIKE_STATUS_LIKED = ConstantClass.PLACE_SEARCH_TYPE_ADDR;
    public static final int   MAX_ALBUMS = 6;
    public static final int   MAX_ALBUM_CONTENTS = 128;
    public static final String POLL_REFRESH_BUTTON_TEXT = "Refresh Stats";
    public static final String POLL_SUBMIT_BUTTON_TEXT = "Choose and Submit";

    public static final String NULL_GPS_GLOBAL_PROFILE_ID = "-555";
    public static final String LOCATION_PROFILE_VERSION = "1";
    /**
     * Equals the number of entries getColorCodes returns.
     */
    public static final int    MAX_NO_OF_TOPIC_COLOR_CODES = 12;
    public static final int    MAX_NO_OF_FORWARD_AT_A_TIME = 8;
    public static final float  DIALOG_WIDTH_PERCENT = (float) 0.92;
    /**
     * A string rather than an int, so Integer.parseInt (giving 10) is needed before comparing it
     * with a length.
     */
    public static final String INDIA_MOBILE_PHONE_LEN = "10";
    public static final String DEFAULT_ISO_CODE = "IN";
    /**
     * The flag is two supplementary code points, so String.length() reports 4, and substring or
     * charAt can split it mid-character.
     */
    public static final String DEFAULT_FLAG_ISO_CODE = "🇮🇳";
    public static final String DEVICE_REGISTRATION_TYPE = "2";

    /**
     * Returns a new mutable ArrayList on every call, so a caller may reorder or trim its copy
     * without affecting later callers. Each entry is a #RRGGBB hex colour.
     */
    public static List<String> getColorCodes() {
        List<String> colorCodes = new ArrayList<>();
        colorCodes.add("#FFE066");
        colorCodes.add("#FFBA59");
        colorCodes.add("#FF8C8C");
        colorCodes.add("#FF99E5");
        colorCodes.add("#C3A6FF");
        colorCodes.add("#9FBCF5");
        colorCodes.add("#8CE2FF");
        colorCodes.add("#87F5B5");
        colorCodes.add("#BCF593");
        colorCodes.add("#E2F587");
        colorCodes.add("#D9BCAD");
        colorCodes.add("#CD5C5C");
        return colorCodes;
    }
}
