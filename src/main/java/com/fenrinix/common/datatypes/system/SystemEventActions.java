/*
 * Catalog of string codes for system event actions, grouped by subject: contacts, groups, members,
 * albums, helpdesk, comm status and others. All 31 values are distinct, so each code stands for
 * exactly one action. As static final String constants they are inlined into the classes that
 * reference them, so changing a value means recompiling those classes too.
 */
package com.fenrinix.common.datatypes.system;

/**
 * Action codes of the system events.
 */

@SuppressWarnings("FieldCanBeLocal")
public class SystemEventActions {

    public static final String I_AM                         = "i_am";

    public static final String CONTACT_INTRO                = "mut_intr";
    public static final String CONTACT_REGISTERED           = "mut_regd";
    public static final String CONTACT_PHONE_CHG            = "phone_chg";

    public static final String GROUP_INTRO                  = "grp_intro";
    public static final String BROADCAST_TOPIC_ADDED        = "br_top_add";
    public static final String ADH_GROUP_INTRO              = "adh_intro";

    public static final String GROUP_DETAILS_UPDATED        = "grp_detail";
    public static final String GROUP_MEM_ADDED              = "mem_added";
    public static final String GROUP_MEM_REMOVED            = "mem_remv";
    public static final String GROUP_MEM_LEFT               = "mem_left";
    public static final String GROUP_CLOSED                 = "grp_del";

    public static final String GROUP_MEM_PHOTO_CHGD         = "grp_mem_photo_new";
    public static final String GROUP_MEM_PERMS_CHG          = "mem_perm_chgd";
    public static final String GROUP_PHOTO_CHANGE           = "grp_photo_new";
    public static final String GROUP_EVENT_CREATED          = "event_new";
    public static final String USER_META                    = "user_meta";
    public static final String ALBUM_NEW                    = "album_new";
    /**
     * album_new is a prefix of album_new_content, so codes must be compared whole with equals, not
     * by prefix.
     */
    public static final String ALBUM_NEW_CONTENT            = "album_new_content";
    public static final String REMOVE_SUGGESTION            = "rem_suggestion";

    /**
     * ADH_ codes are separate values from their group counterparts, e.g. mem_added versus
     * mem_added_adh.
     */
    public static final String ADH_GROUP_MEM_ADDED          = "mem_added_adh";
    public static final String ADH_GROUP_MEMBER_REMOVED     = "adhoc_grp_rmv";
    public static final String ADH_GROUP_MEMBER_LEFT        = "adhoc_mem_left";

    public static final String HELPDESK_NEW                 = "helpdesk_new";
    public static final String HELPDESK_REMOVED             = "helpdesk_rem";
    public static final String HELPDESK_CHANGE              = "helpdesk_chg";

    public static final String COMM_RECEIVED                = "com_recd";
    public static final String COMM_SEEN                    = "com_seen";

    public static final String WHO_ARE_YOU                  = "who_are_you";

    public static final String CURTAIN_STATUS               = "curtain_status";

    public static final String UPDATE_OP_STATUS             = "update_op_status";

}
