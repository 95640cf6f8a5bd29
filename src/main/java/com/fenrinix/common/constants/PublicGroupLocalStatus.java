/*
 * Places a group relative to the local list: active, inactive, bookmarked-only, absent.
 */
package com.fenrinix.common.constants;

public enum PublicGroupLocalStatus {

    GROUP_LIST_ACTIVE_MEMBER,
    GROUP_LIST_INACTIVE_MEMBER,
    GROUP_LIST_BOOKMARKED_BUT_NOT_JOINED,
    NOT_IN_GROUP_LIST
}
