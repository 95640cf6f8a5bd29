/*
 * Wraps the SecuredConstants singleton with Context-bound accessors for app settings under fixed
 * keys, such as device token, phone numbers, profile paths, city bounds and refresh markers. Every
 * single-key setter goes through setNonEmpty, so null or empty values are skipped and removeKey is
 * the only way to clear a key. Values are stored as strings, with booleans and counters as text
 * and doubles via String.valueOf, and the getters parse them back.
 */
package com.fenrinix.db.cachedata;

import android.content.Context;
import android.text.TextUtils;

import com.fenrinix.common.interfaces.ISharedPrefAccessor;

import java.util.Hashtable;

public class SharedPrefManager implements ISharedPrefAccessor {
    /**
     * Shared by all instances; only the Context differs per instance.
     */
    private static final SecuredConstants pref = SecuredConstants.getInstance();
    private final Context context;

    public SharedPrefManager(Context context) {
        this.context = context;
    }

    /**
     * Writes the whole batch to the map first, then to the table.
     */
    public void saveKVPair(Hashtable<String, String> allKeysValues) {
        pref.put(context, allKeysValues);
    }

    @Override
    public void setNonEmpty(String ordinal, String value) {
        pref.setNonEmpty(context, ordinal, value);
    }

    public void saveToken(String deviceToken) {
        pref.setNonEmpty(context, "fcm_token", deviceToken);
    }

    public void saveDeviceId(String deviceId) {
        pref.setNonEmpty(context, "device_id", deviceId);
    }

    /**
     * Stored as "1" or "0" rather than "true" or "false".
     */
    public void setServerTokenUpdateRequired(boolean isTokenReq) {
        pref.setNonEmpty(context, "device_token_req_sync", isTokenReq ? "1" : "0");
    }

    public void setPhoneNumberWithOutCC(String phoneNumber) {
        pref.setNonEmpty(context, "phone_number", phoneNumber);
    }

    public void setPhoneNumberWithCC(String phoneNumber) {
        pref.setNonEmpty(context, "phone_number_cc", phoneNumber);
    }

    public void setLocalProfilePath(String path) {
        pref.setNonEmpty(context, "my_loc_profile_pic", path);
    }

    public void setLocalQrPath(String path) {
        pref.setNonEmpty(context, "local_qr_image_path", path);
    }

    public void setProfileCloudUrl(String url) {
        pref.setNonEmpty(context, "my_cloud_prof_pic", url);
    }

    public void setProfileName(String profileName) {
        pref.setNonEmpty(context, "profile_name", profileName);
    }

    public void setLocalThumbProfilePath(String path) {
        pref.setNonEmpty(context, "my_loc_thumbnail_pic", path);
    }

    public void setDefaultCityValue(String cityName, String cityId, String state) {
        pref.setNonEmpty(context, "city_name", cityName);
        pref.setNonEmpty(context, "city_id", cityId);
        pref.setNonEmpty(context, "state", state);
    }

    /**
     * String.valueOf keeps full double text, e.g. 12.5 becomes "12.5".
     */
    public void setDefaultCityNorthEastLat(double lat) {
        pref.setNonEmpty(context, "north_east_city_lat", String.valueOf(lat));
    }

    public void setDefaultCityNorthEastLng(double lng) {
        pref.setNonEmpty(context, "north_east_city_lng", String.valueOf(lng));
    }

    public void setDefaultCitySouthWestLat(double lat) {
        pref.setNonEmpty(context, "south_west_city_lat", String.valueOf(lat));
    }

    public void setDefaultCitySouthWestLng(double lng) {
        pref.setNonEmpty(context, "south_west_city_lng", String.valueOf(lng));
    }

    public void setDecryptIV(String u) {
        pref.setNonEmpty(context, "decrypt_iv", u);
    }

    public void setDecryptSecret(String u) {
        pref.setNonEmpty(context, "decrypt_secret", u);
    }

    /**
     * Concatenation stores "true" or "false".
     */
    public void setByePassGroupList(boolean isGroupChatHistoryRestored) {
        pref.setNonEmpty(context, "hasRestoredGroups", isGroupChatHistoryRestored + "");
    }

    public String getPublicSenderName() {
        return pref.get(context, "publicName");
    }

    public void setPublicName(String u) {
        pref.setNonEmpty(context, "publicName", u);
    }

    /**
     * Reads the current count, 0 when absent, and writes it plus one, e.g. stored "4" becomes "5".
     */
    public void incrementPingCount() {
        int count = getPlatformPingCount() + 1;
        pref.setNonEmpty(context, "platPingCount", String.valueOf(count));
    }

    public int getPlatformPingCount() {
        // Integer.parseInt throws NumberFormatException if the stored text is not an integer.
        return Integer.parseInt(getValue("platPingCount", "0"));
    }

    public void resetPingCount() {
        // Writes "0" because an empty value would be ignored and leave the old count.
        pref.setNonEmpty(context, "platPingCount", "0");
    }

    @Override
    public String getValue(String key) {
        return pref.get(context, key);
    }

    @Override
    public String getValue(String key, String defaultValue) {
        // Both a missing key and an empty stored string fall back to defaultValue.
        String val = getValue(key);
        return TextUtils.isEmpty(val) ? defaultValue : val;
    }

    public boolean getIfHomePullRefreshed() {
        String value = pref.get(context, "pullRefreshedStatus");
        // True only when the stored value parses to a long above zero, so "1" gives true and "0"
        // or absent gives false.
        return !TextUtils.isEmpty(value) && Long.parseLong(value) > 0;

    }

    public void setPullRefreshedStateTEST() {
        // Writing "0" makes getIfHomePullRefreshed return false.
        this.setNonEmpty("pullRefreshedStatus", "0");

    }

    public void setPullRefreshedState() {
        this.setNonEmpty("pullRefreshedStatus", "1");
    }

    public long getLastTimePuBcastRefreshed() {
        String value = pref.get(context, "LAST_TIME_FENRINIX_REFRESHED");
        if (!TextUtils.isEmpty(value)) {
            // Long.parseLong throws if the stored text is not numeric; absent or empty gives 0.
            return Long.parseLong(value);
        }
        return 0L;
    }

    public String getLastCleanupDate() {
        return pref.get(context, "lastDateOfCleanup");
    }

    public void setLastCleanupDate(String date) {
        this.setNonEmpty("lastDateOfCleanup", date);
    }

    public void removeKey(String key) {
        // Removes from both the cache and the table.
        pref.removeKey(context, key);
    }
}
