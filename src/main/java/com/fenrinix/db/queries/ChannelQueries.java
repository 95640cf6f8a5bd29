/*
 * Reads rows of the channels table and turns them into Channel objects and list items for the chat
 * screens. Most lookups build a WHERE clause and pass it to getChannelWithFilters, which takes a
 * connection from the base table, maps each row, then closes the cursor and the connection.
 * getChatChannelSummaryItem takes a Channel from those lookups and resolves its contactId into a
 * contact, a group member or a group, depending on the channel type, to fill a
 * ChatChannelSummaryItem. The two search methods run their own joined SQL over contacts, groups,
 * groupmember and channels and map each row to a RecentChatListSearchItem.
 */
package com.fenrinix.db.queries;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.datatypes.pojos.Channel;
import com.fenrinix.common.datatypes.pojos.ContactDetail;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.tables.BaseDBTable;
import com.fenrinix.db.viewdata.ChatChannelSummaryItem;
import com.fenrinix.db.viewdata.RecentChatListSearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the context and the connection helpers from BaseDBTable. The public lookups that go through
 * getChannelWithFilters or the search methods open a connection and close it again before
 * returning, so callers need no open or close step of their own.
 */
public class ChannelQueries extends BaseDBTable {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = this.getClass().getName();

    public ChannelQueries(Context context) {
        super(context);
    }

    /**
     * Returns the first row whose globalChannelId matches, or null. The id is bound as a query
     * argument. No ORDER BY is given, so if several rows share the id (for example with different
     * channel types), the one returned is whichever SQLite yields first.
     */
    public Channel getChannel(String globalChannelId) {
        String where = "globalChannelId = ?";
        ArrayList<Channel> channels = getChannelWithFilters(where, new String[]{globalChannelId});
        if (channels != null && channels.size() > 0) {
            return channels.get(0);
        } else {
            return null;
        }
    }

    /**
     * The int id is inlined into the SQL text. The only caller is getLastSeenMessageId.
     */
    private String getLastSeenMessageIdQuery(int channelId) {
        return "SELECT lastSeenMessageId FROM channels WHERE _id = " + channelId;
    }

    /**
     * Returns 0 when the helper yields null or an empty string. Any other text goes to
     * Long.parseLong, which throws NumberFormatException on a non-numeric value; that exception is
     * not caught here.
     */
    public long getLastSeenMessageId(int channelId) {
        String value = getValueFromRawQuery(getLastSeenMessageIdQuery(channelId));
        if (value != null && value.isEmpty() == false) {
            return Long.parseLong(value);
        }
        return 0L;
    }



    /**
     * The filter is appended right after WHERE, so it may also carry trailing clauses such as
     * ORDER BY, as getRecentChat does. filterArgs binds the ? placeholders in order and is null
     * when the filter has none. The result is never null: it is empty when no row matches or when
     * the query itself throws.
     */
    private ArrayList<Channel> getChannelWithFilters(String filter, String[] filterArgs) {
        ArrayList<Channel> channelList = new ArrayList<Channel>();
        String SQL = "SELECT * FROM channels WHERE " + filter;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getOpenDBConnection();
            cursor = db.rawQuery(SQL, filterArgs);

            // When there are no rows, the cursor and the connection are closed here and the empty
            // list is returned, so the mapping loop below never runs on an empty cursor.
            if (!cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                closeDBConnection();
                return channelList;
            }

            // this is done just to get column index for each column
            int colIdIndex = cursor.getColumnIndex("_id");
            int colContactIdIndex = cursor.getColumnIndex("contactId");
            int colGlobalChannelIdIndex = cursor.getColumnIndex("globalChannelId");
            int colChanelTypeIndex = cursor.getColumnIndex("channelType");
            int colLastSenderIndex = cursor.getColumnIndex("lastSender");
            int colLastSenderIdIndex = cursor.getColumnIndex("lastSenderId");
            int colLastSeenMessageIdIndex = cursor.getColumnIndex("lastSeenMessageId");
            int colLastMessageIdIndex = cursor.getColumnIndex("lastMessageId");
            int colLastMessageTimeIndex = cursor.getColumnIndex("lastMessageTime");
            int colIsBlockedIndex = cursor.getColumnIndex("isBlocked");
            int colUnseenCount = cursor.getColumnIndex("unseenCount");

            // Each row is mapped inside its own try. A row that fails to read is logged and
            // skipped, and the rows after it are still mapped.
            do {
                try {
                    Channel channel = new Channel();
                    channel.Id = cursor.getInt(colIdIndex);
                    channel.contactId = cursor.getLong(colContactIdIndex);
                    channel.channelType = cursor.getInt(colChanelTypeIndex);
                    // The globalChannelId column is stored in the globalChannelName field of
                    // Channel.
                    channel.globalChannelName = cursor.getString(colGlobalChannelIdIndex);
                    channel.lastSenderContactId = cursor.getLong(colLastSenderIdIndex);
                    channel.myLastSeenMessageId = cursor.getLong(colLastSeenMessageIdIndex);
                    channel.lastSavedMessageId = cursor.getLong(colLastMessageIdIndex);
                    channel.lastMessageTime = cursor.getString(colLastMessageTimeIndex);
                    int isBlocked = cursor.getInt(colIsBlockedIndex);
                    // Only the stored integer 1 counts as blocked. Any other value, such as 0 or
                    // 2, gives false.
                    channel.isBlocked = (isBlocked == 1) ? true : false;
                    channel.unseenCount = cursor.getInt(colUnseenCount);
                    // When lastSender is NULL, lastSenderUUID keeps whatever default Channel gives
                    // it.
                    if (!cursor.isNull(colLastSenderIndex)) {
                        channel.lastSenderUUID = cursor.getString(colLastSenderIndex);
                    }
                    if (!cursor.isNull(colLastMessageTimeIndex)) {
                        channel.lastMessageTime = cursor.getString(colLastMessageTimeIndex);
                    }

                    channelList.add(channel);
                } catch (Exception e) {
                    Log.e(TAG, "Exception", e);
                }
            }
            while (cursor.moveToNext());

            // If something in the outer try throws before this point, the catch below logs it and
            // the method still returns the rows collected so far.
            if (cursor != null) {
                cursor.close();
            }
            closeDBConnection();
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
        return channelList;
    }


    /**
     * Chooses one branch by channel type, tested in this order: mutual, key contact, group member,
     * ad hoc, then everything else. The meaning of channel.contactId changes with the branch: it
     * is a contact id for mutual chats, a groupmember id for key-contact and group-member chats,
     * and a group id for ad hoc and the final branch. Returns null whenever the needed contact,
     * member or group is not found, because bSuccess then stays false.
     */
    public ChatChannelSummaryItem getChatChannelSummaryItem(Channel channel,
                                                            ChannelType channelType) {
        long contactId = channel.contactId;
        String entityGlobalId = "";
        String entityDisplayName = "";
        String entityImageUri = "";
        // Only the mutual branch sets this, so every other channel type passes 0 to the summary
        // item.
        long phoneBookContactId = 0L;


        boolean bSuccess = false;
        boolean isVerified = false;
        boolean isOperatedByUs = false;
        if (channelType.isMutualChat()) {
            ContactQueries contactQueries = new ContactQueries(context);
            ContactDetail lastChattedContactDetail = contactQueries.getContactDetail(contactId);
            if (lastChattedContactDetail != null) {
                bSuccess = true;
                entityImageUri = lastChattedContactDetail.getLocalThumbnailUrl();
                // A contact marked inactive gets " (inactive) " appended to its name; for example
                // "Alex" becomes "Alex (inactive) ", including the trailing space.
                entityDisplayName = lastChattedContactDetail.getDisplayName()
                        + (lastChattedContactDetail.getIsActive() ? "" : " (inactive) ");

                entityGlobalId = lastChattedContactDetail.getGlobalUserId();
                phoneBookContactId = lastChattedContactDetail.getPhoneBookContactId();
            }
        } else if (channelType.isKeyContactChat()) {
            GroupAdminQueries groupAdminQueries = new GroupAdminQueries(context);
            GroupMember member = groupAdminQueries.getGroupMemberForId(contactId);
            if (member == null) {
                return null;
            }

            GroupAdminQueries groupAdminQueries2 = new GroupAdminQueries(context);
            GlobalGroupDetail globalGroupDetail = groupAdminQueries2.getGroupForId(member.getLocalGroupId());

            if (globalGroupDetail != null) {
                bSuccess = true;
                entityImageUri = member.getLocalImageUrl();
                entityImageUri = globalGroupDetail.getImageUri();
                entityDisplayName = member.getContactName();
            }
        } else if (channelType.isGroupMemberChat()) {
            GroupAdminQueries groupAdminQueries = new GroupAdminQueries(context);
            GroupMember member = groupAdminQueries.getGroupMemberForId(contactId);
            if (member == null) {
                return null;
            }

            GroupAdminQueries groupAdminQueries2 = new GroupAdminQueries(context);
            GlobalGroupDetail globalGroupDetail = groupAdminQueries2.getGroupForId(member.getLocalGroupId());

            if (globalGroupDetail != null) {
                bSuccess = true;
                entityImageUri = member.getLocalImageUrl();
                if(TextUtils.isEmpty(entityImageUri))
                    entityImageUri = globalGroupDetail.getImageUri();
                entityDisplayName = member.getContactName();
                entityDisplayName += " Via " + globalGroupDetail.getGroupName();
            }
        } else if (channelType.isAdhocChat()) {
            // The user's own contact id is read from shared preferences under "my_contact_id" and
            // parsed as a long. A null or non-numeric value makes Long.parseLong throw
            // NumberFormatException, which is not caught in this method.
            SharedPrefManager spm = new SharedPrefManager(context);
            String myId = spm.getValue("my_contact_id");
            GroupAdminQueries groupAdminQueries = new GroupAdminQueries(context);
            int groupId = Util.safeLongToInt(channel.contactId);
            GroupMember adhocMember = groupAdminQueries.getGroupMemberForContact(groupId, Long.parseLong(myId));
            // The item is filled only when the current user is an active member of the ad hoc
            // group; otherwise bSuccess stays false and the method returns null.
            if (adhocMember != null && adhocMember.isActive()) {
                GroupAdminQueries groupAdminQueries2 = new GroupAdminQueries(context);
                GlobalGroupDetail adhocGroup = groupAdminQueries2.getGroupForId(groupId);
                bSuccess = true;
                entityImageUri = adhocGroup.getImageUri();
                entityDisplayName = adhocGroup.getGroupName();
                entityGlobalId = adhocGroup.getGlobalGroupId();
            }
        } else {
            SharedPrefManager spm = new SharedPrefManager(context);
            String myId = spm.getValue("my_contact_id");
            GroupAdminQueries groupAdminQueries = new GroupAdminQueries(context);
            int groupId = Util.safeLongToInt(channel.contactId);
            GroupMember adhocMember = groupAdminQueries.getGroupMemberForContact(groupId, Long.parseLong(myId));
            if (adhocMember != null && adhocMember.isActive()) {
                GroupAdminQueries groupAdminQueries2 = new GroupAdminQueries(context);
                GlobalGroupDetail publicGroup = groupAdminQueries2.getGroupForId(groupId);
                bSuccess = true;
                entityImageUri = publicGroup.getImageUri();
                entityDisplayName = publicGroup.getGroupName();
                entityGlobalId = publicGroup.getGlobalGroupId();
                isVerified = publicGroup.isVerified();
                isOperatedByUs = publicGroup.getIsOperatedByUs();
            }
        }
        // The item is built from the resolved entity fields together with the channel's local id,
        // its type as a decimal string and its unseen count. The fourth argument is always an
        // empty string. The last-message fields are then copied from the channel.
        if (bSuccess) {
            ChatChannelSummaryItem summaryItem = new ChatChannelSummaryItem(contactId,
                    entityGlobalId, entityDisplayName, "",
                    channel.Id, String.valueOf(channel.channelType), entityImageUri, channel.unseenCount, isVerified, isOperatedByUs);

            summaryItem.setLastSenderGlobalUUID(channel.lastSenderUUID);
            summaryItem.setLastMessageTime(channel.lastMessageTime);
            summaryItem.setLastSenderPhoneBookContactId(phoneBookContactId);
            summaryItem.setLastMessageIdOfChannel(channel.lastSavedMessageId);
            summaryItem.setGlobalChannelName(channel.globalChannelName);
            return summaryItem;
        }
        return null;
    }

    /**
     * Keeps only channels that have a last message and whose type is outside the home filter from
     * ChatQueries, then matches the global id and the given type. ORDER BY is put inside the
     * filter, so the first row is the one with the greatest lastMessageTime in SQLite's ordering
     * of that column. That row is then resolved through getChatChannelSummaryItem, which may
     * itself return null.
     */
    public ChatChannelSummaryItem getRecentChat(String globalChannelId, ChannelType channelType) {
        String filter = "lastMessageId IS NOT NULL AND channelType NOT IN ("
                + ChatQueries.getChannelFilterForHome() + ")"
                + " AND globalChannelId = ?"
                + " AND channelType = " + channelType
                + " order by lastMessageTime desc";
        ArrayList<Channel> channels = getChannelWithFilters(filter, new String[]{globalChannelId});
        if (channels != null && channels.size() > 0) {
            Channel channel = channels.get(0);
            if (channel != null) {
                return getChatChannelSummaryItem(channel, channelType);
            }
        }
        return null;
    }

    /**
     * Uses the same filter and row choice as getRecentChat, but wraps the raw Channel with
     * setFullChannelObject instead of resolving a contact or group, so no further table is read.
     */
    public ChatChannelSummaryItem getRecentChatItem(String globalChannelId, ChannelType channelType) {
        String filter = "lastMessageId IS NOT NULL AND channelType NOT IN ("
                + ChatQueries.getChannelFilterForHome() + ")"
                + " AND globalChannelId = ?"
                + " AND channelType = " + channelType
                + " order by lastMessageTime desc";
        List<Channel> channels = getChannelWithFilters(filter, new String[]{globalChannelId});
        if (channels != null && channels.size() > 0) {
            Channel channel = channels.get(0);
            if (channel != null) {
                ChatChannelSummaryItem channelSummaryItem = new ChatChannelSummaryItem();
                channelSummaryItem.setFullChannelObject(channel);
                return channelSummaryItem;
            }
        }
        return null;
    }

    /**
     * Unlike the other list lookups, this returns null rather than an empty list when no
     * group-type channel exists.
     */
    public List<Channel> getListOfGroupChatChannels() {
        String filter = "channelType IN (" + createGroupChannelTypeFilter() + ")";
        List<Channel> channels = getChannelWithFilters(filter, null);
        if (channels != null && channels.size() > 0) {
            return channels;
        } else {
            return null;
        }
    }

    /**
     * Joins the ad hoc, group-chat and response-group types with commas and no spaces, in that
     * order, using each type's toString form. The result is ready to place inside an IN (...)
     * clause.
     */
    private String createGroupChannelTypeFilter() {
        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(ChannelType.AD_HOC.toString());
        typeList.add(ChannelType.GROUP_CHAT.toString());
        typeList.add(ChannelType.RESPONSE_GROUP.toString());

        String groupChannelFilter = "";
        boolean isFirst = true;

        for (String type: typeList) {
            if (isFirst) {
                groupChannelFilter = type;
                isFirst = false;
            } else {
                groupChannelFilter += "," + type;
            }
        }
        return groupChannelFilter;
    }

    /**
     * Returns false both when the channel is not blocked and when no channel has this id.
     */
    public boolean isChannelBlocked(int channelId) {
        String filter = "_id = " + channelId;
        List<Channel> channels = getChannelWithFilters(filter, null);
        if (channels != null && channels.size() > 0) {
            return channels.get(0).isBlocked;
        }
        return false;
    }

    /**
     * Returns null when no row has this local id.
     */
    public Channel getChannel(int id) {
        int filterValue = id;
        String filter = "_id = " + filterValue;

        List<Channel> channels = getChannelWithFilters(filter, null);
        if (channels != null && channels.size() > 0) {
            return channels.get(0);
        }
        return null;
    }

    /**
     * Matches on both contactId and channel type, because the same contactId can appear under
     * different channel types. Returns the first match or null.
     */
    public Channel getChannelForContact(long contactId, int channelType) {
        String filter  = "contactId = " + contactId;
        filter += " AND channelType = "+ channelType;
        List<Channel> channels = getChannelWithFilters(filter, null);
        if (channels != null && channels.size() > 0) {
            return channels.get(0);
        }
        return null;
    }


    /**
     * Returns 0 when no channel matches, so a caller must treat 0 as "not found".
     */
    public int getLocalChannelId(String globalChannelId, ChannelType channelType) {
        String filter = "globalChannelId = ? AND channelType = " + channelType;
        ArrayList<Channel> channels = getChannelWithFilters(filter, new String[]{globalChannelId});
        if (channels != null && channels.size() > 0) {
            return channels.get(0).Id;
        }
        return 0;
    }

    /**
     * Same filter as getLocalChannelId, but returns the whole Channel or null.
     */
    public Channel getLocalChannel(String globalChannelId, ChannelType channelType) {
        String filter = "globalChannelId = ? AND channelType = " + channelType;
        ArrayList<Channel> channels = getChannelWithFilters(filter, new String[]{globalChannelId});
        if (channels != null && channels.size() > 0) {
            return channels.get(0);
        }
        return null;
    }


    /**
     * The search text is wrapped in % signs for a substring LIKE, and the same pattern is bound to
     * all three placeholders, one per sub-select. Any % or _ typed by the user also acts as a
     * wildcard. SQLite's default LIKE ignores case only for ASCII letters.
     */
    public List<RecentChatListSearchItem> searchChannelNames(String query) {
        ArrayList<RecentChatListSearchItem> searchList = new ArrayList<>();

        try {
            String words = "%" + query + "%";
            String args[] = {words, words, words};

            String channelTypes = ChannelType.AD_HOC.getTypeValue() + "," +
                    ChannelType.GROUP_CHAT.getTypeValue() + "," +
                    ChannelType.RESPONSE_GROUP.getTypeValue() +"," + ChannelType.PVT_BROADCAST.getTypeValue()
                    +"," + ChannelType.PUBLIC_GROUP.getTypeValue();

            // One-on-one chats with contacts. Contacts whose phone_book_contact_id is -99 are left
            // out, and memberStatus must be 1. groupType and verified are filled with the constant
            // 0 so that all three selects have the same eight columns for the union.
            String subQuery1 = "select "
                    + "channels._id as channelId, "
                    + "contacts._id as id, "
                    + "contacts.profileName as name, "
                    + "channels.channelType, 0 as groupType, "
                    + " contacts.localImageUri as image, "
                    + "contacts.globalUuid as globalId, "
                    + "0 as verified "
                    + " from contacts inner join channels"
                    + " on contacts._id = channels.contactId"
                    + " and channels.channelType = " + ChannelType.ONE_ON_ONE_CHAT.getTypeValue()
                    + " where contacts.phone_book_contact_id != -99"
                    + " and contacts.memberStatus = 1"
                    + " and contacts.profileName"
                    + " like ?";

            // Group-type channels whose group name matches and whose group status is 1. The
            // verified flag comes from the groups table.
            String subQuery2 = "select "
                    + "channels._id as channelId, "
                    + "groups.id, "
                    + "groups.groupName as name, "
                    + "channels.channelType, "
                    + "groups.groupType, "
                    + "groups.thumbnailUri as image, "
                    + "groups.globalId, "
                    + "verified "
                    + " from groups"
                    + " inner join channels"
                    + " on channels.contactId = groups.id"
                    + " and channels.channelType in (" + channelTypes + ")"
                    + " where groups.groupName like ?"
                    + " and groups.status = 1";

            // Group-member one-to-one and key-contact channels, matched on the member's contact
            // name. Unlike the first two selects, no status condition is applied here.
            String subQuery3 = "select "
                    + " channels._id as channelId, "
                    + "groupmember._id as id, "
                    + "groupmember.contactName as name, "
                    + "channels.channelType, "
                    + "0 as groupType, "
                    + "groupmember.localImageUrl as image, "
                    + "groupmember.globalUserId as globalId, "
                    + "0 as verified"
                    + " from groupmember"
                    + " inner join channels"
                    + " on channels.contactId = groupmember._id"
                    + " and channels.channelType in (" + ChannelType.GRP_MEM_1_1 + "," + ChannelType.KEY_CONTACT_CHAT + ")"
                    + " where "
                    + " groupmember.contactName "
                    + " like ?";

            // UNION drops rows that are identical in all eight columns, and the final ORDER BY
            // sorts the merged rows by name. The result column names come from the first select,
            // which is why the aliases line up.
            String unionQuery = subQuery1
                    + " union "
                    + subQuery2
                    + " union "
                    + subQuery3
                    + " order by name";

            SQLiteDatabase db = getOpenDBConnection();
            Cursor cursor = db.rawQuery(unionQuery, args);
            try {

            // The column indexes are looked up once, on the first row, and reused for every later
            // row.
            if(cursor != null && cursor.moveToFirst()) {
                int channelIdIndex = 0;
                int idIndex = 0;
                int commonNameIndex = 0;
                int channelTypeIndex = 0;
                int groupTypeIndex = 0;
                int imageIndex = 0;
                int globalIdIndex = 0;
                int isverified = 0;

                boolean bFirstTime = true;

                do {
                    if (bFirstTime) {
                        bFirstTime = false;
                        channelIdIndex = cursor.getColumnIndex("channelId");
                        idIndex = cursor.getColumnIndex("id");
                        commonNameIndex = cursor.getColumnIndex("name");
                        groupTypeIndex = cursor.getColumnIndex("groupType");
                        channelTypeIndex = cursor.getColumnIndex("channelType");
                        imageIndex = cursor.getColumnIndex("image");
                        globalIdIndex = cursor.getColumnIndex("globalId");
                        isverified = cursor.getColumnIndex("verified");
                    }

                    RecentChatListSearchItem searchItem = new RecentChatListSearchItem();
                    int id = cursor.getInt(idIndex);

                    searchItem.setEntityContactId(id);
                    searchItem.setChannelId(cursor.getInt(channelIdIndex));
                    searchItem.setDisplayName(cursor.getString(commonNameIndex));
                    searchItem.setGroupType(cursor.getInt(groupTypeIndex));
                    searchItem.setChannelType(cursor.getInt(channelTypeIndex));
                    searchItem.setDisplayImageUrl(cursor.getString(imageIndex));
                    searchItem.setEntityGlobalContactId(cursor.getString(globalIdIndex));
                    // Any positive verified value counts as verified. Rows from the first and
                    // third selects always give false, because they select the constant 0.
                    searchItem.setIsVerified(cursor.getInt(isverified) > 0);

                    searchList.add(searchItem);
                }
                while (cursor.moveToNext());
            }
            } finally {
                // The finally block closes the cursor even if mapping a row throws; the outer
                // catch then logs the exception and whatever was collected so far is returned.
                if (cursor != null) {
                    cursor.close();
                }
            }
            closeDBConnection();
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
        return searchList;
    }

    /**
     * userId is bound to both placeholders. The query returns two kinds of row. The first is
     * broadcast and public groups where the user is a plain member: not super admin, not member
     * admin, no key-contact title, and neither publish nor post-event rights. The second is ad
     * hoc, group-chat and response-group channels where the user is a member and no message has
     * been saved yet. Returns an empty list on no rows or on any exception.
     */
    public List<RecentChatListSearchItem> getNonChatGroups(String userId) {
        ArrayList<RecentChatListSearchItem> searchList = new ArrayList<>();

        try {
            String channelTypes = ChannelType.PVT_BROADCAST.getTypeValue()
                    + "," + ChannelType.PUBLIC_GROUP.getTypeValue();
            String channelTypesAdhoc = ChannelType.AD_HOC.getTypeValue()
                    + "," + ChannelType.GROUP_CHAT.getTypeValue()
                    + "," + ChannelType.RESPONSE_GROUP.getTypeValue();
            String query;

            // channels.contactId is read as the entity id, since for these group channels it holds
            // the group id used in the join.
            query  = "select "
                    + "channels._id"
                    + " as channelId, "
                    + "channels.contactId"
                    + " as id, "
                    + "groups.groupName"
                    + " as name, "
                    + "channels.channelType, "
                    + "groups.groupType, "
                    + "groups.thumbnailUri, "
                    + "groups.globalId, "
                    + "groups.verified"
                    + " from "
                    + "groups"
                    + " inner join "
                    + "channels"
                    + " on "
                    + "channels.contactId = "
                    + "groups.id"
                    + " inner join "
                    + "groupmember"
                    + " on "
                    + "groups.id = "
                    + "groupmember.groupId"
                    + " where"
                    + " ( "
                    + "channels.channelType in"
                    + " (" + channelTypes + ")"
                    + " and "
                    + "groupmember.globalUserId = ?"
                    + " and "
                    + "groupmember.isSuperAdmin = 0"
                    + " and "
                    + "groupmember.memberAdmin = 0"
                    + " and ("
                    + "groupmember.keyContactTitle = ''"
                    + " or "
                    + "groupmember.keyContactTitle is null)"
                    + " and "
                    + "groupmember.canPublish = 0"
                    + " and "
                    + "groupmember.postEvent = 0 )"
                    + " or ( "
                    + "channels.channelType in "
                    + "(" + channelTypesAdhoc + ")"
                    + " and "
                    + "groupmember.globalUserId = ?"
                    + " and "
                    + "channels.lastMessageId is null )";



            SQLiteDatabase db = getOpenDBConnection();
            Cursor cursor = db.rawQuery(query, new String[] {userId, userId});

            // As in searchChannelNames, the column indexes are looked up once, on the first row.
            if(cursor != null && cursor.moveToFirst()) {
                int channelIdIndex = 0;
                int idIndex = 0;
                int commonNameIndex = 0;
                int channelTypeIndex = 0;
                int groupTypeIndex = 0;
                int imageIndex = 0;
                int globalIdIndex = 0;
                int isverified = 0;

                boolean bFirstTime = true;

                do {
                    if (bFirstTime) {
                        bFirstTime = false;
                        channelIdIndex = cursor.getColumnIndex("channelId");
                        idIndex = cursor.getColumnIndex("id");
                        commonNameIndex = cursor.getColumnIndex("name");
                        groupTypeIndex = cursor.getColumnIndex("groupType");
                        channelTypeIndex = cursor.getColumnIndex("channelType");
                        // The image column is not aliased in this query, so it is looked up by its
                        // own name, thumbnailUri, rather than "image".
                        imageIndex = cursor.getColumnIndex("thumbnailUri");
                        globalIdIndex = cursor.getColumnIndex("globalId");
                        isverified = cursor.getColumnIndex("verified");
                    }

                    RecentChatListSearchItem searchItem = new RecentChatListSearchItem();
                    searchItem.setChannelId(cursor.getInt(channelIdIndex));
                    searchItem.setEntityContactId(cursor.getInt(idIndex));
                    searchItem.setDisplayName(cursor.getString(commonNameIndex));
                    searchItem.setChannelType(cursor.getInt(channelTypeIndex));
                    searchItem.setGroupType(cursor.getInt(groupTypeIndex));
                    searchItem.setDisplayImageUrl(cursor.getString(imageIndex));
                    searchItem.setEntityGlobalContactId(cursor.getString(globalIdIndex));
                    searchItem.setIsVerified(cursor.getInt(isverified) > 0);

                    searchList.add(searchItem);
                }
                while (cursor.moveToNext());
            }
            // The cursor is closed after all rows have been mapped, and then the connection is
            // closed.
            if (cursor != null) {
                cursor.close();
            }
            closeDBConnection();
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
        return searchList;
    }
}
