/*
 * Plain holder for the values a chat window shows: icon, display name, subtitle, the user's
 * contact id in the channel, and inactive and blocked flags.
 */
package com.fenrinix.common.datatypes.pojos;

public class BasicChatWindowVariables {
    public long myContactIdForChannel;
    public String icon;
    public boolean isInactive;
    public String displayName;
    public String subTitle;
    public boolean isBlocked;


    /**
     * Fills four fields only; subTitle stays null and isBlocked false until a caller assigns them
     * directly.
     */
    public BasicChatWindowVariables(String icon, String displayName, long myContactIdForChannel,boolean isInactive
                                    ) {

        this.icon = icon;
        this.displayName = displayName;
        this.myContactIdForChannel = myContactIdForChannel;
        this.isInactive = isInactive;
    }

}
