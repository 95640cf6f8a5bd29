/*
 * Gives each media category a fixed integer code from 1 to 17 and looks categories up from that
 * code. A static table, filled once from values() when the class loads, maps code to constant. The
 * string and int lookups both read that table. The is…Type checks go through the same lookup to
 * test which category or group of categories a constant belongs to.
 */
package com.fenrinix.common.util;

import java.util.HashMap;
import java.util.Map;

public enum MediaEntityType {
    CHAT_MEDIA(1),
    CONFIDENTIAL_MEDIA(2),
    PUBLIC_MEDIA(3),
    USER_PROF_PIC(4),
    USER_QR_IMG(5),
    GROUP_MEMBER_QR_IMG(6),
    GROUP_PROF_IMG(7),
    PUBLIC_GROUP_PROF(8),
    GROUP_QR_IMG(9),
    PRIVATE_GROUP_ALBUM_MEDIA(10),
    PRIVATE_GROUP_EVENT(11),
    PUBLIC_GROUP_ALBUM_MEDIA(12),
    PUBLIC_GROUP_EVENT(13),
    GROUP_MEMBER_PROF_IMG(14),
    PUBDATE_DOWNL_CACHE_HACK(15),
    MANUAL_SCHEDULE(16),
    SUGGESTED_GROUP_IMAGE(17);

    /**
     * The numeric code, which is the table key and the value toString prints.
     */
    int entityType;

    private MediaEntityType(int entityType) {
        this.entityType = entityType;
    }

    /**
     * One entry per constant. All seventeen codes are distinct, so none overwrites another when
     * the static block fills the map.
     */
    private static final Map<Integer, MediaEntityType> enumTable = new HashMap<>();

    static {
        for (MediaEntityType entity : MediaEntityType.values())
            enumTable.put(entity.getTypeValue(), entity);
    }

    /**
     * Prints the number, not the name: GROUP_PROF_IMG gives "7", so getEntityType(x.toString())
     * returns x.
     */
    public String toString() {
        return String.valueOf(entityType);
    }

    public static MediaEntityType getEntityType(String entityType) {
        // A null or non-numeric string throws NumberFormatException. A number with no entry, such
        // as "18", returns null.
        int entityTypeVal = Integer.parseInt(entityType);

        return enumTable.get(entityTypeVal);
    }

    public static MediaEntityType getEntityType(int entityType) {
        return enumTable.get(entityType);
    }

    public boolean isPublicProfileType(){
        // Looking up its own code always returns this same constant, so each check amounts to an
        // identity comparison.
        if(MediaEntityType.getEntityType(this.entityType) == PUBLIC_GROUP_PROF)
            return true;
        return false;
    }

    public boolean isPublicMediaType(){
        if(MediaEntityType.getEntityType(this.entityType) == PUBLIC_MEDIA)
            return true;
        return false;
    }

    public boolean isUserProfileType(){
        // Both personal profile pictures and group member profile pictures count as user profile
        // images.
        if(MediaEntityType.getEntityType(this.entityType) == USER_PROF_PIC ||
                MediaEntityType.getEntityType(this.entityType) == GROUP_MEMBER_PROF_IMG)
            return true;
        return false;
    }

    public boolean isManualScheduleType(){
        if(MediaEntityType.getEntityType(this.entityType) == MANUAL_SCHEDULE)
            return true;
        return false;
    }

    public boolean isGroupProfileType(){
        if(MediaEntityType.getEntityType(this.entityType) == GROUP_PROF_IMG)
            return true;
        return false;
    }

    public boolean isChatMediaType(){
        // Confidential media counts as chat media.
        if(MediaEntityType.getEntityType(this.entityType) == CHAT_MEDIA ||
                MediaEntityType.getEntityType(this.entityType) == CONFIDENTIAL_MEDIA){
            return true;
        }
        return false;
    }

    public boolean isAlbumType(){
        // Private and public group album media both count.
        if(MediaEntityType.getEntityType(this.entityType) == PRIVATE_GROUP_ALBUM_MEDIA ||
                MediaEntityType.getEntityType(this.entityType) == PUBLIC_GROUP_ALBUM_MEDIA){
            return true;
        }
        return false;
    }

    public int getTypeValue() {
        return this.entityType;
    }


}
