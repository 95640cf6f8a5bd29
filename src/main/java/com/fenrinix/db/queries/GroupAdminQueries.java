/*
 * Reads group and group-membership rows from the local SQLite database and turns them into
 * GroupMember and GlobalGroupDetail objects, plus derived values such as display names, id lists
 * and a public-group status. Nearly every public lookup only builds a SQL fragment and passes it
 * to one of two readers: fetchGroupMembers for the GroupMember table, or fetchGroups for the
 * groups table, which maps rows through getGroupListFromCursor. Each query opens the inherited
 * connection with getOpenDBConnection and closes it with closeDBConnection, and the two readers
 * log failures instead of rethrowing them, so callers get an empty or partial list. The current
 * user's identity comes from SharedPrefManager keys such as global_id and my_contact_id.
 * deleteAllGroups is the only method that writes.
 */
package com.fenrinix.db.queries;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.fenrinix.common.constants.ConstantClass;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.PublicGroupLocalStatus;
import com.fenrinix.common.datatypes.pojos.ContactDetail;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.db.R;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.tables.BaseDBTable;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Query helper bound to a Context. The connection comes from BaseDBTable and is opened for each
 * query, so one instance can serve many calls in turn.
 */
public class GroupAdminQueries extends BaseDBTable {

    /**
     * getName yields the fully qualified class name, which is the log tag for every error logged
     * here.
     */
    private final String TAG = GroupAdminQueries.class.getName();

	public GroupAdminQueries(Context context) {
		super(context);
	}
	
	/**
	 * whereClause is appended directly after the table name, so it must begin with a space and
	 * carry the WHERE keyword itself: " where groupId = 42" gives "Select * from GroupMember where
	 * groupId = 42", and an empty string returns every row. Any exception, including one from a
	 * null whereClause, is logged and the members collected so far are returned.
	 */
	private ArrayList<GroupMember> fetchGroupMembers(String whereClause) {
		ArrayList<GroupMember> memberList = new ArrayList<GroupMember>();
		Cursor cursor = null;
		try {
			String sqlQuery = "Select * from GroupMember";
			
			if(!whereClause.isEmpty()) {
				sqlQuery += whereClause;
			}
			
			// Selection args are null because every caller has already embedded its values in
			// whereClause.
			cursor = this.getOpenDBConnection().rawQuery(sqlQuery, null);
			if(cursor.moveToFirst()){
				
				int idColumnIndex = cursor.getColumnIndex("_id");
				int groupIdColumnIndex = cursor.getColumnIndex("groupId");
                int globalGroupIdColumnIndex = cursor.getColumnIndex("globalGroupId");
				int contactIdColumnIndex = cursor.getColumnIndex("contactId");
				int globalUserIdColumnIndex = cursor.getColumnIndex("globalUserId");
				int memberPhoneColumnIndex = cursor.getColumnIndex("memberPhone");
				int isSuperAdminColumnIndex = cursor.getColumnIndex("isSuperAdmin");
				int isAlbumAdminColumnIndex = cursor.getColumnIndex("albumAdmin");
				int isCanPublishColumnIndex = cursor.getColumnIndex("canPublish");
				int isMemberAdminColumnIndex = cursor.getColumnIndex("memberAdmin");
				int isPostEventColumnIndex = cursor.getColumnIndex("postEvent");
				int isActiveColumnIndex = cursor.getColumnIndex("isActive");
				int keyContactTitleColumnIndex = cursor.getColumnIndex("keyContactTitle");
				int contactNameColumnIndex = cursor.getColumnIndex("contactName");
				int createdOnColumnIndex = cursor.getColumnIndex("createdOn");
				int addedByColumnIndex = cursor.getColumnIndex("addedBy");
                int cloudUrlColumnIndex = cursor.getColumnIndex("cloudUrl");
                int localImageUrlColumnIndex = cursor.getColumnIndex("localImageUrl");
                int localThumbnailUrlColumnIndex = cursor.getColumnIndex("localThumbnailUrl");
                int qrCodeCloudUrlIndex = cursor.getColumnIndex("qrCloudUrl");
                int qrCodeLocalUrlIndex = cursor.getColumnIndex("qrLocalUrl");
				int lastJoinedColumnIndex = cursor.getColumnIndex("lastJoined");

				// Read once before the loop because it is compared against every row. A stored
				// value that parseInt cannot read throws, the catch logs it, and an empty list is
				// returned.
				int myContactId = Integer.parseInt(new SharedPrefManager(getContext()).getValue("my_contact_id"));
				do {
					GroupMember detail = new GroupMember();
					detail.setId(cursor.getInt(idColumnIndex));
					detail.setLocalContactId(cursor.getInt(contactIdColumnIndex));
					detail.setGlobalUserId(cursor.getLong(globalUserIdColumnIndex));
                    detail.setMemberPhone(cursor.getLong(memberPhoneColumnIndex));
					detail.setLocalGroupId(cursor.getInt(groupIdColumnIndex));
                    detail.setGlobalGroupId(cursor.getString(globalGroupIdColumnIndex));
					// Flag columns are integers, and any value above zero counts as true: 1 gives
					// true, while 0 or a negative value gives false.
					detail.setSuperAdmin(cursor.getInt(isSuperAdminColumnIndex) >0 ? true : false);
					detail.setAlbumAdmin(cursor.getInt(isAlbumAdminColumnIndex) >0 ? true : false);
					detail.setCanPublish(cursor.getInt(isCanPublishColumnIndex) >0 ? true : false);
					detail.setPostEvent(cursor.getInt(isPostEventColumnIndex) >0 ? true : false);
					detail.setActive(cursor.getInt(isActiveColumnIndex) >0 ? true : false);
					detail.setKeyContactTitle(cursor.getString(keyContactTitleColumnIndex));
					detail.setMemberAdmin(cursor.getInt(isMemberAdminColumnIndex) >0 ? true : false);
					detail.setContactName(cursor.getString(contactNameColumnIndex));
					detail.setMemberAddedOn(cursor.getLong(createdOnColumnIndex));
					// Nullable text columns become empty strings, so callers can test with isEmpty
					// instead of checking for null.
					detail.setMemberAddedBy(cursor.isNull(addedByColumnIndex) ? "" : cursor.getString(addedByColumnIndex));
                    detail.setCloudImageUrl(cursor.isNull(cloudUrlColumnIndex) ? "" : cursor.getString(cloudUrlColumnIndex));
                    detail.setCloudImageUrl(cursor.isNull(cloudUrlColumnIndex) ? "" : cursor.getString(cloudUrlColumnIndex));
                    detail.setLocalImageUrl(cursor.isNull(localImageUrlColumnIndex) ? "" : cursor.getString(localImageUrlColumnIndex));
                    detail.setLocalThumbUrl(cursor.isNull(localThumbnailUrlColumnIndex) ? "" : cursor.getString(localThumbnailUrlColumnIndex));
                    detail.setCloudQrCodeUrl(cursor.isNull(qrCodeCloudUrlIndex) ? "" : cursor.getString(qrCodeCloudUrlIndex));
                    detail.setLocalQrUrl(cursor.isNull(qrCodeLocalUrlIndex) ? "" : cursor.getString(qrCodeLocalUrlIndex));

					// lastJoined must hold text in the yyyy-[m]m-[d]d hh:mm:ss[.f...] form that
					// Timestamp.valueOf accepts, read in the JVM's default time zone and stored as
					// epoch milliseconds. A null or malformed value throws and ends the scan,
					// keeping the members already added.
					detail.setLastJoinedUTCTimeStamp(
						Timestamp.valueOf(
							cursor.getString(
								lastJoinedColumnIndex
							)
						).getTime()
					);
					
					// Name fallback applies only to members linked to a local contact (id above 0)
					// whose stored name is empty. The user's own row takes profile_name from
					// preferences, and any other row takes the display name from ContactQueries;
					// if that lookup returns null, the name stays empty.
					if (detail.getLocalContactId() > 0 && TextUtils.isEmpty(detail.getContactName())){
						if (detail.getLocalContactId() == myContactId) {
							detail.setContactName(new SharedPrefManager(getContext()).getValue("profile_name"));
						} else {
							ContactQueries cq = new ContactQueries(this.getContext());
							ContactDetail contact = cq.getContactDetail(detail.getLocalContactId());
							if (contact != null)
							{
								detail.setContactName(contact.getDisplayName());
							}
						}
					}
					
					memberList.add(detail);
				} while (cursor.moveToNext());
			} else {
				// Empty result: only the cursor is released here
				cursor.close();
				return memberList;
			}
		} catch (Exception ex) {
			Log.e(TAG, "fetchGroupMembers() -> " + ex);
		}
		// Reached after a full scan or after an exception. cursor is null only when the failure
		// came before rawQuery returned.
		if (cursor != null) {
			cursor.close();
		}
		this.closeDBConnection();
		return memberList;
	}

    /**
     * Resolves one active member's label in group groupId by left-joining contacts on globalUserId
     * = globalUuid. The order is keyContactTitle when not null, then the contact's profileName
     * when not null, then the member's own contactName: a title such as "Support" wins over
     * everything, and with both null the stored contactName is returned as it is. An exception
     * before any name is read returns the empty string.
     */
    public String getGroupMemberResolvedDisplayName(int groupId, long globalUserId) {
        String sql = "SELECT contactName,keyContactTitle,profileName FROM GroupMember " +
                "left join contacts on GroupMember.globalUserId = contacts.globalUuid " +
                "where groupId = " + groupId + " " +
                "and GroupMember.globalUserId = ? " +
                "and isActive = 1";
        String displayName = "";
        Cursor cursor = null;

        try {
            {
                // globalUserId goes in as a bound argument, while groupId, an int, is concatenated
                // into the SQL text.
                cursor = this.getOpenDBConnection().rawQuery(sql, new String[]{String.valueOf(globalUserId)});
                if (cursor.moveToFirst()) {
                    int contactNameColumnIndex = cursor.getColumnIndex("contactName");
                    int keyContactColumnIndex = cursor.getColumnIndex("keyContactTitle");
                    int profileNameColumnIndex = cursor.getColumnIndex("profileName");

                    displayName = cursor.getString(contactNameColumnIndex);
                    if (!cursor.isNull(keyContactColumnIndex)) {
                        displayName = cursor.getString(keyContactColumnIndex);
                    } else if (!cursor.isNull(profileNameColumnIndex)) {
                        displayName = cursor.getString(profileNameColumnIndex);
                    }
                } else {
                    // Only the first matching row is ever used. When nothing matches, the
                    // default_group_sender_display_name resource is returned, and this early
                    // return still runs the finally block, so the connection is closed.
                    cursor.close();
                    return getContext().getString(R.string.default_group_sender_display_name);
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "getGroupMemberResolvedDisplayName() -> " + ex);
        } finally {
            if (cursor != null) cursor.close();
            this.closeDBConnection();
        }
        return displayName;
    }

    /**
     * Maps GroupMember._id to a display name for each active member of groupId. Here the member's
     * own contactName wins when it is non-empty, then keyContactTitle, then the contact's
     * profileName, which is a different order from getGroupMemberResolvedDisplayName.
     */
    public Hashtable<Long, String> getGroupChatMemberDirectory(int groupId) {

        Hashtable<Long, String> groupChatMemberDirectory = new Hashtable<Long, String>();
        String sql = "SELECT GroupMember._id, globalUserId, contactName,keyContactTitle,profileName FROM GroupMember " +
                "left join contacts on GroupMember.globalUserId = contacts.globalUuid " +
                "where groupId = " + groupId + " " +
                "and isActive = 1";
        Cursor cursor = null;

        Long _id = 0l;
        String displayName;
        try {
            cursor = this.getOpenDBConnection().rawQuery(sql, null);
            if (cursor.moveToFirst()) {

                do {
                    int _idColumnIndex = cursor.getColumnIndex("_id");
                    int contactNameColumnIndex = cursor.getColumnIndex("contactName");
                    int keyContactColumnIndex = cursor.getColumnIndex("keyContactTitle");
                    int profileNameColumnIndex = cursor.getColumnIndex("profileName");

                    // Keys are member-row ids, not the selected globalUserId, so callers look
                    // names up by GroupMember._id, the same value messages store as senderId (see
                    // getGroupChatSender).
                    _id = cursor.getLong(_idColumnIndex);
                    displayName = cursor.getString(contactNameColumnIndex);

                    if (TextUtils.isEmpty(displayName)) {
                        if (!cursor.isNull(keyContactColumnIndex)) {
                            displayName = cursor.getString(keyContactColumnIndex);
                        } else if (!cursor.isNull(profileNameColumnIndex)) {
                            displayName = cursor.getString(profileNameColumnIndex);
                        }
                    }

                    // Hashtable accepts no null value, so each row needs at least one non-null
                    // name. A row whose three names are all null throws here, the catch logs it,
                    // and the directory keeps only the entries stored before that row.
                    groupChatMemberDirectory.put(_id, displayName);

                } while (cursor.moveToNext());

            } else {
                cursor.close();
            }

        } catch (Exception ex) {
            Log.e(TAG, "fetchGroupMembers() -> " + ex);
        } finally {
            if (cursor != null) cursor.close();
            this.closeDBConnection();
        }
        return groupChatMemberDirectory;
    }

	/**
	 * Example: groupLocalId 42 with activeMembersOnly true builds " where groupId = 42 AND
	 * isActive = 1". With false, members who are no longer active are included as well.
	 */
	public ArrayList<GroupMember> getGroupMembers(long groupLocalId, boolean activeMembersOnly) {
		String whereClause = " where groupId = " + groupLocalId;
		
		if (activeMembersOnly)
		{
			whereClause += " AND isActive = 1"; 
		}
		
		return fetchGroupMembers(whereClause);
	}
	
	public ArrayList<GroupMember> getGroupMembers(List<String> groupMemberList) {
		// Each list entry is a GroupMember._id, and flattenIdsString from the base table builds
		// the IN list. Only active members come back, whichever ids are passed.
		String whereClause = " where _id IN (" + flattenIdsString(groupMemberList, false) + ") AND isActive = 1";
		return fetchGroupMembers(whereClause);
	}
	
	public ArrayList<GroupMember> getGroupAdmins(int groupLocalId) {
		// A member counts as an admin when any of the five role flags is 1. There is no isActive
		// condition, so inactive members who still hold a flag are returned, unlike in
		// getGroupSuperAdmins.
		String whereClause = " where groupId = " + groupLocalId +
							" AND (albumAdmin = 1 OR canPublish = 1 OR memberAdmin = 1 OR postEvent = 1 OR isSuperAdmin = 1)";
		return fetchGroupMembers(whereClause);
	}
	
	public ArrayList<GroupMember> getGroupSuperAdmins(int groupLocalId) {
		String whereClause = " where groupId = " + groupLocalId +
							" AND isSuperAdmin = 1 AND isActive = 1";
		return fetchGroupMembers(whereClause);
	}
	
	public List<GlobalGroupDetail> getBroadcastGroupsWithSuperAdminRights(String globalUserId){
		
		// The subquery picks the local group ids where the user is an active super admin.
		// sqlEscapeString quotes the id, so it is compared as text.
		String groupIdQuery = "select GroupMember.groupId FROM GroupMember" + 
							" where globalUserId = " + DatabaseUtils.sqlEscapeString(String.valueOf(globalUserId)) +
							" AND isSuperAdmin = 1 AND isActive = 1";

		// The outer filter keeps public broadcast groups that are verified, have status 1, have a
		// non-empty, non-NULL address and have an empty or NULL operatedByPubId. No WHERE keyword
		// is needed, because fetchGroups adds it.
		String fetchGroupQuery = "groups.id IN (" + groupIdQuery + ")" +
								" AND groupType = " + GroupType.PUBL_BROADCAST.getTypeValue() +
								" AND verified = 1 AND (address != \"\" AND address IS NOT NULL)" +
								" AND (operatedByPubId = \"\" OR operatedByPubId IS NULL) and status = 1";
		return fetchGroups(fetchGroupQuery);
	}
	
	/**
	 * Returns membership rows, not groups: one GroupMember per matching row, in broadcast groups
	 * (private or public, status 1) where the user is active and either a super admin or allowed
	 * to publish.
	 */
	public ArrayList<GroupMember> getMyBroadcastGroupsWithPostRights(String globalUserId) {

        String groupIdQuery = " select id from groups where groupType IN (" +
                                    GroupType.PVT_BROADCAST.getTypeValue() + ", " +
                                    GroupType.PUBL_BROADCAST.getTypeValue() + ")" +
                                    " and status = 1";

		String whereClause = " where globalUserId = " + DatabaseUtils.sqlEscapeString(String.valueOf(globalUserId)) +
							" AND (isSuperAdmin = 1 OR canPublish = 1) AND isActive = 1" +
							" AND groupId IN (" + groupIdQuery + ")";
										
		return fetchGroupMembers(whereClause);
	}
	
	public List<GlobalGroupDetail> getMyKeyContactBroadcastGroups(String globalUserId) {

        // Groups are matched through GroupMember.globalGroupId against groups.globalId, not by
        // local id. A NULL keyContactTitle fails the != "" test, so only non-empty titles count.
        String groupIdQuery = " select globalGroupId from GroupMember" +
								" where globalUserId = " + DatabaseUtils.sqlEscapeString(String.valueOf(globalUserId)) +
								" AND isActive = 1 AND keyContactTitle !=  \"\"";

		String fetchGroupQuery = "globalId IN (" + groupIdQuery + ")" +
									" AND groupType = " + GroupType.PUBL_BROADCAST.getTypeValue() +
									" AND status = 1";
		
		return fetchGroups(fetchGroupQuery);
	}
	
	public GroupMember getGroupChatSender(long localMessageId) {
		GroupMember member = null;
		try {
			// senderId in messages holds a GroupMember._id. The channelType filter limits this to
			// group chat, response group and ad hoc messages. A message from any other channel, or
			// an unknown message id, makes the subquery NULL, so no row matches and null is
			// returned.
			String whereClause = " where _id = ( select senderId from messages where id = " + localMessageId + 
								" and channelType in (" + ChannelType.GROUP_CHAT.getTypeValue()
								+ ", " + ChannelType.RESPONSE_GROUP.getTypeValue() 
								+ ", " + ChannelType.AD_HOC.getTypeValue()
								+ ") " + " )";

			ArrayList<GroupMember> list = fetchGroupMembers(whereClause);
			if (list != null && list.size() > 0) {
				member = list.get(0);
			}
		} catch (Exception ex) {
			Log.e(TAG, "getGroupChatSender() -> " + ex);
		}
		return member;
	}

	/**
	 * Like the other single-member lookups, this returns the first matching row or null. An empty
	 * list also covers a query that failed inside fetchGroupMembers.
	 */
	public GroupMember getGroupMemberForId(long groupMemberId) {
		GroupMember member = null;
		String whereClause = " where _id = " + groupMemberId;
		
		ArrayList<GroupMember> list = fetchGroupMembers(whereClause);
		if (list != null && list.size() > 0)
		{
			member = list.get(0); 
		}
		return member;
	}
	
	public GroupMember getGroupMemberForPublicId(String groupMemberId) {
		GroupMember member = null;
		// The id passes through String.valueOf and then sqlEscapeString, so a null id becomes the
		// quoted text 'null' rather than SQL NULL.
		String whereClause = " where publicId = " + DatabaseUtils.sqlEscapeString(String.valueOf(groupMemberId));
		
		ArrayList<GroupMember> list = fetchGroupMembers(whereClause);
		if (list != null && list.size() > 0) {
			member = list.get(0);
		}
		return member;
	}
	
	public GroupMember getGroupMemberForGlobalUserId(int groupId, String globalUserId) {
		GroupMember member = null;
		// Both active and inactive memberships are returned; the status methods below rely on this
		// to tell the two apart.
		String whereClause = " where globalUserId = " + DatabaseUtils.sqlEscapeString(String.valueOf(globalUserId)) + " AND groupId = " + groupId;
		
		ArrayList<GroupMember> list = fetchGroupMembers(whereClause);
		if (list != null && list.size() > 0) {
			member = list.get(0);
		}
		
		return member;
	}
	
	public GroupMember getGroupMemberForUUID(String globalGroupId, long globalUserId) {
		// The global group id is turned into a local group id by a subquery on groups.globalId,
		// and the member is then matched by the numeric globalUserId. A miss at either step gives
		// null.
		String whereClause = " where GroupMember.groupId = ( SELECT id FROM groups WHERE groups.globalId = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(globalGroupId)) + " ) " +
                " AND GroupMember.globalUserId = " + globalUserId;
		
		ArrayList<GroupMember> list = new ArrayList<GroupMember>();
		list = fetchGroupMembers(whereClause);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
	public GroupMember getGroupMemberForContact(int groupId, long contactId) {
		GroupMember member = null;
		// contactId is the local contact row id stored on the membership, the same value
		// fetchGroupMembers exposes as localContactId.
		String whereClause = " where groupId = " + groupId + " AND contactId = " + contactId;
		
		ArrayList<GroupMember> list = fetchGroupMembers(whereClause);
		if (list != null && list.size() > 0) {
			member = list.get(0);
		}
		
		return member;
	}
		
	public GlobalGroupDetail getGroupForId(long groupId) {
		GlobalGroupDetail group = null;
		// The group lookups pass bare conditions without WHERE because fetchGroups adds the
		// keyword. Each returns the first group found, or null.
		String whereClause = "id=" + groupId;
		ArrayList<GlobalGroupDetail> groupList = fetchGroups(whereClause);
		if (groupList != null && groupList.size() > 0) {
			group = groupList.get(0);
		}
		return group;
	}
	
	public GlobalGroupDetail getGroupForGlobalGroupId(String globalGroupId) {
		GlobalGroupDetail group = null;
		String whereClause = "globalId= " + DatabaseUtils.sqlEscapeString(String.valueOf(globalGroupId));
		ArrayList<GlobalGroupDetail> groupList = fetchGroups(whereClause);
		if (groupList != null && groupList.size() > 0) {
			group = groupList.get(0);
		}
		return group;
	}
	
	public GlobalGroupDetail getGroupForPublicGroupId(String publicGroupId) {
		GlobalGroupDetail group = null;
		// Matches publicGroupId only. getPublicGroupLocalStatus matches by code instead.
		String whereClause = "publicGroupId=" + DatabaseUtils.sqlEscapeString(String.valueOf(publicGroupId));
		ArrayList<GlobalGroupDetail> groupList = fetchGroups(whereClause);
		if (groupList != null && groupList.size() > 0) {
			group = groupList.get(0);
		}
		return group;
	}

	/**
	 * Classifies a code against local data. The code is matched against both public_group_code and
	 * storeCode, e.g. 'AB12' gives "public_group_code='AB12' or storeCode='AB12'", and the first
	 * group found is used. The user's membership, looked up with global_id from preferences, then
	 * decides the result. No row gives GROUP_LIST_BOOKMARKED_BUT_NOT_JOINED with the group's
	 * publicGroupId. An inactive row gives GROUP_LIST_INACTIVE_MEMBER, and an active row gives
	 * GROUP_LIST_ACTIVE_MEMBER, both carrying the local group id.
	 */
	public PublicGroupLocalStatusData getPublicGroupLocalStatus(String publicGroupCode) {
		String escapedCode = DatabaseUtils.sqlEscapeString(String.valueOf(publicGroupCode));
		String whereClause = String.format("%s=%s or %s=%s", "public_group_code",
				escapedCode, "storeCode", escapedCode);
		List<GlobalGroupDetail> groups = this.fetchGroups(whereClause);
		GlobalGroupDetail group = null;

        if (groups != null && groups.size() > 0) {
            group = groups.get(0);
        }

        if (group != null) {
            SharedPrefManager sf = new SharedPrefManager(getContext());
            String globalId = sf.getValue("global_id");
            GroupMember member = getGroupMemberForGlobalUserId(group.getLocalGroupId(), globalId);
            boolean isNotActiveMember = member == null;
            boolean isActiveMember = member == null ? false : member.isActive();
            boolean isInactiveMember = member == null ? false : !member.isActive();

            if(isNotActiveMember) {
                return new PublicGroupLocalStatusData(PublicGroupLocalStatus.GROUP_LIST_BOOKMARKED_BUT_NOT_JOINED, group.getPublicGroupId());
            } else if(isInactiveMember) {
                return new PublicGroupLocalStatusData(PublicGroupLocalStatus.GROUP_LIST_INACTIVE_MEMBER, group.getLocalGroupId());
            } else if (isActiveMember) {
                return new PublicGroupLocalStatusData(PublicGroupLocalStatus.GROUP_LIST_ACTIVE_MEMBER, group.getLocalGroupId());
            } 
        }

        // Reached only when no group matched, because for a found group exactly one of the three
        // flags above is true.
        return new PublicGroupLocalStatusData(PublicGroupLocalStatus.NOT_IN_GROUP_LIST, publicGroupCode);
    }
	
	public int getGroupMemberId(String publicGroupId, String globalUserId){
		int groupMemberId = 0;
		// Links GroupMember.globalGroupId to the globalId of the group whose publicGroupId
		// matches. getValueFromRawQuery comes from the base table, and an empty result leaves 0.
		String sql = "SELECT _id FROM GroupMember WHERE globalUserId = " + DatabaseUtils.sqlEscapeString(String.valueOf(globalUserId)) + " and globalGroupId = " +
					" ( select globalId from groups where publicGroupId = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(publicGroupId)) + ")";
		String id = getValueFromRawQuery(sql);
		if (!TextUtils.isEmpty(id)){
			groupMemberId = Integer.parseInt(id);
		}
		return groupMemberId;
	}

	public GlobalGroupDetail getGroupDetailForChannel(int channelId) {
		GlobalGroupDetail detail = null;

		// The subquery uses channels.contactId of the given channel as the local group id.
		String whereClause = "groups.id = (SELECT contactId FROM channels where _id = " + channelId + ")";
		ArrayList<GlobalGroupDetail> groupList = fetchGroups(whereClause);
		if (groupList != null && groupList.size() > 0) {
			detail = groupList.get(0);
		}
		return detail;
	}

	public GlobalGroupDetail getGroupDetailForGroupMemberId(long memberId) {
		GlobalGroupDetail detail = null;

		// Goes from a member row to its group through the global group id rather than through the
		// local groupId column.
		String whereClause = "groups.globalId = (SELECT globalGroupId FROM GroupMember where _id = " + memberId + ")";
		ArrayList<GlobalGroupDetail> groupList = fetchGroups(whereClause);
		if (groupList != null && groupList.size() > 0) {
			detail = groupList.get(0);
		}
		return detail;
	}
	
	public ArrayList<GroupMember> getHelpdeskMembersForGroup(int groupLocalId) {
		// A NULL keyContactTitle fails the != '' test, so only active members with a non-empty
		// title are returned.
		String whereClause = " where groupId = " + groupLocalId + " AND isActive = 1 " + " AND keyContactTitle != ''";
		return fetchGroupMembers(whereClause);
	}

	public ArrayList<GlobalGroupDetail> getSubscribedGroups(String globalId) {
        // getNonChatGroupIds returns a string such as "3, 7"; when it is empty, no query runs and
        // an empty list is returned.
        String nonChatGroups = getNonChatGroupIds(globalId);
        if (TextUtils.isEmpty(nonChatGroups)) {
            return new ArrayList<>();
        }

        // ORDER BY travels inside the where clause because fetchGroups appends the clause after
        // WHERE unchanged. Groups are sorted by most recently refreshed first, then by name.
        String whereClause = "id in (" + nonChatGroups + ") ORDER BY lastRefreshedTime DESC, groupName ASC";
        return fetchGroups(whereClause);
    }
	
	public ArrayList<GlobalGroupDetail> getAllGroups() {
		// "1=1" gives the WHERE that fetchGroups always emits a condition matching every row,
		// leaving only the ordering.
		String whereClause = "1=1 ORDER BY lastRefreshedTime DESC, groupName ASC";
		return fetchGroups(whereClause);
	}
	
	public List<Long> getAllGlobalGroupIds() {
		List<Long> globalGroupIdlist = new ArrayList<Long>();
		try {
			String selectQuery = "select globalId from groups";
			Cursor cursor = this.getOpenDBConnection().rawQuery(selectQuery, null);
			// From the initial position, moveToNext reaches the first row, so an empty table skips
			// the loop entirely.
			while (cursor.moveToNext()) {
				// Each row has its own try, so a row that fails to read is logged and the loop
				// moves on to the next one.
				try {
					int idIndex = cursor.getColumnIndexOrThrow("globalId");
					long value = cursor.getLong(idIndex);
					globalGroupIdlist.add(value);
				} catch (Exception ex) {
					Log.e(TAG, "getAllGlobalGroupIds() " + ex);
					ex.printStackTrace();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			this.closeDBConnection();
		} catch (Exception ex) {
			Log.e(TAG, "getAllGlobalGroupIds() -> " + ex);
		}
		return globalGroupIdlist;
	}
	
	public ArrayList<GlobalGroupDetail> getGroupsListByMemberStatus(String globalUserId) {
		// Every condition sits in the LEFT JOIN's ON clause, so every group still appears, and
		// only the user's active membership in a status-1 group gets joined.
		String joinTable = " left join GroupMember on groups.id = GroupMember.groupId and GroupMember.globalUserId = " + DatabaseUtils.sqlEscapeString(String.valueOf(globalUserId)) + " AND groups.status = 1 AND GroupMember.isActive = 1";
		// Unmatched rows carry a NULL isActive, which SQLite sorts lowest, so DESC lists joined
		// groups first, each part ordered by newest createdDate.
		String appendquery = " ORDER BY GroupMember.isActive DESC, groups.createdDate DESC";
		// A non-empty joinClause sends fetchGroups down its join path, where the empty whereClause
		// is ignored.
		return fetchGroups("" , joinTable + appendquery);
	}
	
	public ArrayList<GlobalGroupDetail> getJoinedBroadcastGroups(){
		// No membership condition is applied: every locally stored public broadcast group is
		// returned.
		String whereClause = "groups.groupType = " + GroupType.PUBL_BROADCAST.getTypeValue();
		return fetchGroups(whereClause, "");
	}
	
	public List<String> getMyActiveBroadcastGroupIDs(String globalUserId){
		// The first step finds every group in which the user is an active member, whatever its
		// type.
		String whereClause = " WHERE GroupMember.isActive = 1 AND GroupMember.globalUserId = " + DatabaseUtils.sqlEscapeString(String.valueOf(globalUserId));
		
		List<GroupMember> memberList = fetchGroupMembers(whereClause);
		
		// With no active membership at all, the result is null. Memberships only in non-broadcast
		// groups give an empty list instead.
		if (memberList == null || memberList.size() <= 0) {
			return null;
		}
		
		StringBuilder builder = new StringBuilder();
		
		// Local group ids are joined with commas, e.g. groups 4 and 9 give "4,9", ready for the IN
		// list below.
		for (GroupMember member : memberList){
			if (builder.length() == 0){
				builder.append(member.getLocalGroupId());
			}else{
				builder.append("," +member.getLocalGroupId());
			}
		}
		
		String myGroupsWhereClause = "groups.groupType IN (" + 
										GroupType.PVT_BROADCAST.getTypeValue() 
										+ "," + GroupType.PUBL_BROADCAST.getTypeValue() + ")" 
										+ " AND groups.id IN (" + builder + ")";
		List<GlobalGroupDetail> broadcastDetailgroups = fetchGroups(myGroupsWhereClause);
		List<String> broadcastGroupIds = new ArrayList<String>();
		
		// The result holds global group ids, while the filtering above used local ids.
		for (GlobalGroupDetail detail : broadcastDetailgroups) {
			broadcastGroupIds.add(detail.getGlobalGroupId());
		}
		return broadcastGroupIds;
	}
	
	/**
	 * This overload always takes the WHERE path.
	 */
	private ArrayList<GlobalGroupDetail> fetchGroups(String whereClause) {
		return fetchGroups(whereClause, "");
	}
	
	/**
	 * With a non-empty joinClause, the statement is "Select groups.* from groups" plus that
	 * clause, which must begin with a space and carry its own WHERE or ORDER BY, and whereClause
	 * is ignored. Otherwise WHERE plus whereClause is used. Selecting only groups.* keeps joined
	 * columns out of the cursor, so names such as id or status refer to the groups table. On an
	 * exception the empty list is returned, because groupList is only replaced after mapping
	 * succeeds.
	 */
	public ArrayList<GlobalGroupDetail> fetchGroups(String whereClause, String joinClause) {
		ArrayList<GlobalGroupDetail> groupList = new ArrayList<GlobalGroupDetail>();
		String sqlQuery;
		Cursor cursor;
		try {
			if (!TextUtils.isEmpty(joinClause))
			{
				sqlQuery = "Select groups.* from groups" + joinClause;
			} else {
				sqlQuery = "Select groups.* from groups WHERE " + whereClause;
			}
			
			cursor = this.getOpenDBConnection().rawQuery(sqlQuery, null);
			groupList = getGroupListFromCursor(cursor);
			if (cursor != null) {
				cursor.close();
			}
			this.closeDBConnection();
			
		} catch (Exception ex) {
			Log.e(TAG, "fetchGroups -> " + ex);
		}
		return groupList;
	}

	/**
	 * Maps each row of a groups cursor to a GlobalGroupDetail. The cursor must not be null and
	 * belongs to the caller: it is moved here but not closed. Column indexes are resolved once,
	 * before the row loop.
	 */
	public ArrayList<GlobalGroupDetail> getGroupListFromCursor(Cursor cursor)
	{
		ArrayList<GlobalGroupDetail> groupList = new ArrayList<GlobalGroupDetail>();		
		
		// An empty cursor returns before any column lookup. moveToFirst also places the do-while
		// on the first row.
		if(!cursor.moveToFirst()) {
			return groupList;
		}
		
		int idColumnIndex = -1;
		int groupNameColumnIndex = -1;
		int globalIdColumnIndex = -1;
		int groupTypeColumnIndex = -1;
		int thumbnailColumnIndex = -1;
		int groupDescColumnIndex = -1;
		int cloudImageColumnIndex = -1;
		int imageColumnIndex = -1;
		int uniqRefColumnIndex = -1;
		int addressColumnIndex = -1;
		int localQRCodeUrlColumnIndex = -1;
		int cloudQRCodeUrlColumnIndex = -1;
		int groupCodeColumnIndex = -1;
		int webUrlColumnIndex = -1;
		int publicGroupId = -1;
		int quota = -1;
		int createdByColumnIndex = -1;
		int createdOnColumnIndex = -1;
        int operatedByUsColumnIndex = -1;
        int operatedByGroupIdIndex = -1;
        int operatedByGroupNameIndex = -1;
        int pausedIndex = -1;
        int curtainCountIndex = -1;
        int verifiedIndex = -1;
		
		int latitudeIndex = -1;
		int longitudeIndex = -1;
		int globalLocIdIndex = -1;
		
		int isHomeGroupIndex = -1;

		int howJoinedIndex = -1;
		int statusIndex = -1;
		String phoneNumber;
        int colIndPhoneNumber = -1;

		try {
			idColumnIndex = cursor.getColumnIndex("id");			
			groupNameColumnIndex = cursor.getColumnIndex("groupName");
			globalIdColumnIndex = cursor.getColumnIndex("globalId");
			groupTypeColumnIndex = cursor.getColumnIndex("groupType");
			howJoinedIndex= cursor.getColumnIndex("howJoined");
			groupDescColumnIndex = cursor.getColumnIndex("groupDesc");
			thumbnailColumnIndex = cursor.getColumnIndex("thumbnailUri");
			imageColumnIndex = cursor.getColumnIndex("imageUri");
			cloudImageColumnIndex = cursor.getColumnIndex("cloudImageUri");
			uniqRefColumnIndex = cursor.getColumnIndex("uniq_ref");
			addressColumnIndex = cursor.getColumnIndex("address");			
		} catch(Exception ex) {
			Log.e(TAG, "fetchGroups() -> ", ex);
			return groupList;
		}
		
		try {
			cloudQRCodeUrlColumnIndex = cursor.getColumnIndex("qr_code_cloud_url");
			localQRCodeUrlColumnIndex = cursor.getColumnIndex("qr_code_local_url");
		} catch(Exception ex) {
			Log.e(TAG, "fetchGroups() -> ", ex);
			return groupList;
		}
		
		try {
			groupCodeColumnIndex = cursor.getColumnIndex("public_group_code");
			webUrlColumnIndex = cursor.getColumnIndex("web_url");
			createdByColumnIndex = cursor.getColumnIndex("createdBy");
			createdOnColumnIndex = cursor.getColumnIndex("createdDate");
			publicGroupId = cursor.getColumnIndex("publicGroupId");
			statusIndex = cursor.getColumnIndex("status");
			quota = cursor.getColumnIndex("quota");
			verifiedIndex = cursor.getColumnIndex("verified");
            operatedByUsColumnIndex = cursor.getColumnIndex("operatedByUs");
            operatedByGroupIdIndex = cursor.getColumnIndex("operatedByPubId");
            operatedByGroupNameIndex = cursor.getColumnIndex("operatedByGroupName");
            pausedIndex = cursor.getColumnIndex("paused");
            curtainCountIndex = cursor.getColumnIndex("curtain_count");
		} catch(Exception ex) {
			Log.e(TAG, "fetchGroups() -> ", ex);
			return groupList;
		}
		
		try {
			latitudeIndex = cursor.getColumnIndex("gpsLat");
			longitudeIndex = cursor.getColumnIndex("gpsLong");
			globalLocIdIndex = cursor.getColumnIndex("globallocProfileId");
			
			isHomeGroupIndex = cursor.getColumnIndex("isHomeGroup");
			colIndPhoneNumber = cursor.getColumnIndex("phoneNumber");
		} catch(Exception ex) {
			Log.e(TAG, "fetchGroups() -> ", ex);
			return groupList;
		}
		
		// Each stage below reads a set of columns in its own try. A failure logs and calls
		// continue, and in a do-while continue still evaluates moveToNext, so the bad row is
		// skipped rather than read again.
		do {
			String idString = "";
			String groupName = "";
			String globalId = "";
			String groupType = "";
			String howJoined= "";
			String isHomeGroup = "";

			//Get the values from cursor
			try {
				idString = cursor.getString(idColumnIndex);
				groupName = cursor.getString(groupNameColumnIndex);
				globalId = cursor.getString(globalIdColumnIndex);
				groupType = cursor.getString(groupTypeColumnIndex);
				howJoined = cursor.getString(howJoinedIndex);
			} catch(Exception ex) {
				Log.e(TAG, "fetchGroups() -> ", ex);
				continue;
			}

			String groupDesc = "";
			String thumbnailpath = "";
			String imagePath = "";
			String cloudImageUrl = "";
			String uniqRef = "";
			String address = "";
			String qrCloudUrl = "";
			String qrLocalUrl = "";
			String code = "";
			String webUrl = "";
			String createdBy = "";
            String operatedByGroupName = "";
            String operatedByGroupId = "";
			
			String createdOn = "";
			String pubId = "";
			
			try {
				groupDesc = cursor.getString(groupDescColumnIndex);
				thumbnailpath = cursor.getString(thumbnailColumnIndex);
				imagePath = cursor.getString(imageColumnIndex);
				cloudImageUrl = cursor.getString(cloudImageColumnIndex);
				uniqRef = cursor.getString(uniqRefColumnIndex);
				address = cursor.getString(addressColumnIndex);
				qrCloudUrl = cursor.getString(cloudQRCodeUrlColumnIndex);
				qrLocalUrl = cursor.getString(localQRCodeUrlColumnIndex);
				code = cursor.getString(groupCodeColumnIndex);
				webUrl = cursor.getString(webUrlColumnIndex);
				createdBy = cursor.getString(createdByColumnIndex);
				createdOn = cursor.getString(createdOnColumnIndex);
				pubId = cursor.getString(publicGroupId);
                operatedByGroupName = cursor.getString(operatedByGroupNameIndex);
                // phoneNumber is declared outside the loop and assigned only here. Because the
                // catch skips the row, every row that reaches the constructor has it set.
                phoneNumber = cursor.isNull(colIndPhoneNumber) ? "" : cursor.getString(colIndPhoneNumber);
			} catch(Exception ex) {
				Log.e(TAG, "fetchGroups() -> ", ex);
				continue;
			}
			
			double latitude = 0;
			double longitude = 0;
			String globalLocId = "";
			
			try {
				latitude = cursor.getDouble(latitudeIndex);
				longitude = cursor.getDouble(longitudeIndex);
				globalLocId = cursor.isNull(globalLocIdIndex) ? "" : cursor.getString(globalLocIdIndex);
			} catch (Exception e) {
				Log.e(TAG, "fetchGroups() -> ", e);
				continue;
			}

			try {
				// The flag is kept as "1" or "0" text, and setAsBusiness later receives its
				// negation: isHomeGroup 1 gives "1" and business false, while 0 gives "0" and
				// business true.
				isHomeGroup = cursor.getInt(isHomeGroupIndex) > 0 ? "1" : "0";
                operatedByGroupId = cursor.getString(operatedByGroupIdIndex);
			} catch (Exception e) {
				Log.e(TAG, "fetchGroups() -> ", e);
				continue;
			}
			
			// These defaults never reach a GlobalGroupDetail, because any failure in the block
			// below skips the row.
			int statusVal = -1;
			int quotaVal = 0;
			boolean verified = false;
            boolean paused = false;
            int curtainCount = 0;
            boolean operatedByUs = false;
			
			try {
				statusVal = cursor.getInt(statusIndex);
				
				// A NULL quota is mapped to 0 explicitly.
				if (cursor.isNull(quota)) {
					quotaVal = 0;
				} else {
					quotaVal = cursor.getInt(quota);
				}
				
				verified = cursor.getInt(verifiedIndex) > 0 ? true : false;

                // operatedByUs is the only flag checked against
                // ConstantClass.INVALID_COLUMN_INDEX. When the index matches, the flag is false
                // and no read happens, so the row is not skipped.
                operatedByUs = operatedByUsColumnIndex == ConstantClass.INVALID_COLUMN_INDEX ? false: cursor.getInt(operatedByUsColumnIndex) > 0;
                paused = cursor.getInt(pausedIndex) > 0;
                curtainCount = cursor.getInt(curtainCountIndex);

			} catch (Exception e) {
				Log.e(TAG, "fetchGroups() -> ", e);
				continue;
			}
			
			try {
				// idString must parse as an int. If it does not, or a setter throws, only this
				// group is dropped and the loop continues.
				GlobalGroupDetail groupDetail = new GlobalGroupDetail(
						Integer.parseInt(idString), globalId, groupName, groupType, thumbnailpath, imagePath);
				
				groupDetail.setHowJoined(howJoined);
				
				groupDetail.setCloudImageUri(cloudImageUrl);
				groupDetail.setLocalUniqRef(uniqRef);
				groupDetail.setCreatedBy(createdBy);
				groupDetail.setCreatedOn(createdOn);
				groupDetail.setPublicGroupId(pubId);
				groupDetail.setDescription(groupDesc);
				groupDetail.setAddress(address);
				groupDetail.setQrCodeCloudUrl(qrCloudUrl);
				groupDetail.setQrCodeLocalUrl(qrLocalUrl);
				groupDetail.setGroupCode(groupDesc);
				groupDetail.setGroupCode(code);
				groupDetail.setWebUrl(webUrl);
				groupDetail.setStatus(statusVal);
				groupDetail.setQuota(quotaVal);
				groupDetail.setVerified(verified);
	            groupDetail.setOperatedByUS(operatedByUs);
	            groupDetail.setPaused(paused);
	            groupDetail.setCurtainCount(curtainCount);
	            groupDetail.setOperatedByGroupId(operatedByGroupId);
	            groupDetail.setOperatedByGroupName(operatedByGroupName);

				//GPS LOCATION
				groupDetail.setLatitude(latitude);
				groupDetail.setLongitude(longitude);
				groupDetail.setGlobalLocProfId(globalLocId);
				
				groupDetail.setAsBusiness(!"1".equalsIgnoreCase(isHomeGroup));
				groupDetail.setPhoneNumber(phoneNumber);
				
				groupList.add(groupDetail);
			} catch (Exception e) {
				Log.e(TAG, "fetchGroups() -> ", e);
			}
		} while(cursor.moveToNext());
		
		return groupList;
	}
	
	/**
	 * Clears group data table by table: all messages, all pubcasts, all memberships, all groups,
	 * and then only the one-to-one chat channels, keeping other channel rows. Each statement opens
	 * and closes the connection by itself and nothing is caught, so an exception stops the
	 * sequence with the earlier tables already emptied.
	 */
	public void deleteAllGroups() {
		this.getOpenDBConnection().execSQL("delete from messages");
		this.closeDBConnection();
		
		this.getOpenDBConnection().execSQL("delete from pubcasts");
		this.closeDBConnection();
		
		this.getOpenDBConnection().execSQL("delete from GroupMember");
		this.closeDBConnection();

		this.getOpenDBConnection().execSQL("delete from groups");
		this.closeDBConnection();
		
		this.getOpenDBConnection().execSQL("delete from channels where channelType = " + 
												ChannelType.ONE_ON_ONE_CHAT.getTypeValue());
		this.closeDBConnection();
	}
	
	/**
	 * Same classification as getPublicGroupLocalStatus, but the group is found by publicGroupId
	 * only, and the not-joined and not-listed results both carry the groupId that was passed in.
	 */
	public PublicGroupLocalStatusData getPublicGroupStatus(String groupId) {
        GlobalGroupDetail group = this.getGroupForPublicGroupId(groupId);
        if (group != null) {
            SharedPrefManager sf = new SharedPrefManager(getContext());
            String globalId = sf.getValue("global_id");
            GroupMember member = this.getGroupMemberForGlobalUserId(group.getLocalGroupId(), globalId);
            boolean isNotActiveMember = member == null;
            boolean isActiveMember = member == null ? false : member.isActive();
            boolean isInactiveMember = member == null ? false : !member.isActive();

            if(isNotActiveMember) {
                return new PublicGroupLocalStatusData(PublicGroupLocalStatus.GROUP_LIST_BOOKMARKED_BUT_NOT_JOINED, groupId);
            } else if(isInactiveMember) {
                return new PublicGroupLocalStatusData(PublicGroupLocalStatus.GROUP_LIST_INACTIVE_MEMBER, group.getLocalGroupId());
            } else if (isActiveMember) {
                return new PublicGroupLocalStatusData(PublicGroupLocalStatus.GROUP_LIST_ACTIVE_MEMBER, group.getLocalGroupId());
            }
        }

        return new PublicGroupLocalStatusData(PublicGroupLocalStatus.NOT_IN_GROUP_LIST, groupId);
	}

	/**
	 * Builds a comma-separated string of local group ids, e.g. "3, 7, 12", which
	 * getSubscribedGroups places in an IN clause. It merges three sets. The first is groups with
	 * PVT_BROADCAST or PUBLIC_GROUP channels where the user's membership row has every role flag 0
	 * and an empty or NULL key contact title. The second is AD_HOC, GROUP_CHAT or RESPONSE_GROUP
	 * channels where the user has a membership row and channels.lastMessageId is NULL. The third
	 * is every public broadcast group whose howJoined is -1. UNION removes duplicate ids.
	 */
	public String getNonChatGroupIds(String globalUserId) {
        StringBuilder ids = new StringBuilder();
        try {
            String channelTypes1 = String.format("%s,%s", ChannelType.PVT_BROADCAST.getTypeValue(),
                    ChannelType.PUBLIC_GROUP.getTypeValue());
            String channelTypes2 = String.format("%s,%s,%s", ChannelType.AD_HOC.getTypeValue(),
                    ChannelType.GROUP_CHAT.getTypeValue(), ChannelType.RESPONSE_GROUP.getTypeValue());
            String query = "select groups.id from groups " +
                    "inner join channels on channels.contactId = groups.id " +
                    "inner join groupmember on groups.id = groupmember.groupId " +
                    "where ( " +
                    "channels.channelType in (" + channelTypes1 + ") " +
                    "and groupmember.globalUserId = ? " +
                    "and groupmember.isSuperAdmin = 0 " +
                    "and groupmember.memberAdmin = 0 " +
                    "and (groupmember.keyContactTitle = '' or groupmember.keyContactTitle is null) " +
                    "and groupmember.canPublish = 0 " +
                    "and groupmember.postEvent = 0 " +
                    ") or ( " +
                    "channels.channelType in (" + channelTypes2 + ") " +
                    "and groupmember.globalUserId = ? " +
                    "and channels.lastMessageId is null " +
                    ") " +
                    "union " +
                    " select groups.id from groups " +
                    "where groups.groupType =" + GroupType.PUBL_BROADCAST.getTypeValue() +
                    " and groups.howJoined = -1";
            // Both placeholders receive the same user id, one for each branch of the OR.
            Cursor cursor = this.getOpenDBConnection().rawQuery(query, new String[]{globalUserId, globalUserId});
            if (cursor != null && cursor.moveToFirst()) {
                boolean first = true;
                int idIndex = 0;
                do {
                    if (first) {
                        // The id column index is read once, on the first row, and reused. Later
                        // ids are prefixed with ", " so the string drops straight into an IN (...)
                        // list.
                        idIndex = cursor.getColumnIndex("id");
                        ids.append(cursor.getInt(idIndex));
                        first = false;
                    } else {
                        ids.append(", " + cursor.getInt(idIndex));
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }
            this.closeDBConnection();
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }

        return ids.toString();
    }

    /**
     * Result holder for the two status methods. Each constructor sets status and exactly one
     * identifier, leaving the other null: the String form carries a public group id or code, and
     * the int form carries a local group id. It is a non-static inner class with package-private
     * constructors, so instances are created through a GroupAdminQueries object.
     */
    public class PublicGroupLocalStatusData {
        public PublicGroupLocalStatus status;
        /**
         * Integer rather than int, so it stays null when the String constructor is used.
         */
        public Integer localGroupId;
        public String publicGroupId;

        PublicGroupLocalStatusData(PublicGroupLocalStatus status, String publicGroupId) {
            this.status = status;
            this.publicGroupId = publicGroupId;
        }

        PublicGroupLocalStatusData(PublicGroupLocalStatus status, int localGroupId) {
            this.status = status;
            this.localGroupId = localGroupId;
        }
    }
}
