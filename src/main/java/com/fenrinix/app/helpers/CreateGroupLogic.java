/*
 * Creates a group in the local database and fills in its members: first the group row, then the
 * current user as super admin, then each selected member. doLogic stores the data model that the
 * helper methods read, so they only run inside it. Member rows are written only when createGroup
 * returns an id other than 0. The user's identity values come from SharedPrefManager, and the
 * number-valued ones are parsed with Long.parseLong, which throws NumberFormatException on text
 * that is not a number.
 */
package com.fenrinix.app.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.helper.CreateGroupDataModel;
import com.fenrinix.db.helper.GroupMemberSelectionListItem;
import com.fenrinix.db.tables.AlltimeConfigTable;
import com.fenrinix.db.tables.GroupMemberTable;
import com.fenrinix.db.tables.GroupTable;

public class CreateGroupLogic
{
	private final String TAG = CreateGroupLogic.class.getName();
	private final Context context;
	private final GroupType groupType;
	private final String myGlobalUUID;
	/**
	 * Stays 0 until doLogic runs; doLogic reads 0 as a failed group insert.
	 */
	private long localGroupId;
	private CreateGroupDataModel dataModel;

	public CreateGroupLogic(Context context, GroupType groupType)
	{
		this.context = context;
		this.groupType = groupType;

		myGlobalUUID = new SharedPrefManager(context).getValue("global_id");
	}

	public void doLogic(CreateGroupDataModel dataModel)
	{
		this.dataModel = dataModel;

		localGroupId = createLocalGroup();

		if(localGroupId !=0)
		{
			addSelfAsGroupAdmin();
			addGroupMembers();
		}
	}



	private long createLocalGroup()
	{
		return new GroupTable(context).createGroup(dataModel, groupType, myGlobalUUID, false, false);
	}

	private void addSelfAsGroupAdmin()
	{
		SharedPrefManager sharedPrefManager = new SharedPrefManager(context);

		String localThumbUrl = sharedPrefManager.getValue("my_loc_profile_pic");
		String contactName = getPublicNameForSender();
		long phoneNumberCC = Long.parseLong(sharedPrefManager.getValue("phone_number_cc"));
		long myContactId = Long.parseLong(sharedPrefManager.getValue("my_contact_id"));

		// The admin's title is looked up in the config table under the "Default Group Admin Title"
		// key.
		String adminKeyTitle = new AlltimeConfigTable(context).getAlltimeConfigValue("Default Group Admin Title");
		// The stored global id is parsed as a long, so it must hold digits only.
		long createdMemberId = saveGroupMember(localGroupId, myContactId, Long.parseLong(myGlobalUUID), phoneNumberCC, true, localThumbUrl, contactName, adminKeyTitle);

		// Only public broadcast groups get the creator's public id and QR code, and only when the
		// member insert did not return -1.
		if (groupType == GroupType.PUBL_BROADCAST && createdMemberId != -1)
		{
			new GroupMemberTable(context).updateGroupMemberPublicData(createdMemberId, dataModel.creatorPublicId, dataModel.creatorQrCode);
		}
	}

	private String getPublicNameForSender()
	{
		SharedPrefManager sharedPrefManager = new SharedPrefManager(context);
		String name = sharedPrefManager.getPublicSenderName();

		// Falls back to the stored profile name when no public sender name is set.
		if (TextUtils.isEmpty(name))
		{
			name = sharedPrefManager.getValue("profile_name");
		}
		return name;
	}

	private long saveGroupMember(long localGroupId, long contactId, long globalUserId, long memberPhone, boolean isSuperAdmin, String localThumbUrl, String contactName, String keyTitle)
	{
		GroupMember groupMember = new GroupMember();

		// Both ids are narrowed from long to int through Util.safeLongToInt.
		groupMember.setLocalGroupId(Util.safeLongToInt(localGroupId));
		groupMember.setLocalContactId(Util.safeLongToInt(contactId));
		groupMember.setGlobalUserId(globalUserId);
		groupMember.setMemberPhone(memberPhone);
		groupMember.setGlobalGroupId(dataModel.GlobalGroupId);
		groupMember.setKeyContactTitle(keyTitle);
		groupMember.setCanPublish(false);
		groupMember.setAlbumAdmin(false);
		groupMember.setSuperAdmin(isSuperAdmin);
		groupMember.setPostEvent(false);
		groupMember.setLocalThumbUrl(localThumbUrl);
		groupMember.setContactName(contactName);
		// Every member row is stamped with the current UTC time as its added-on time.
		groupMember.setMemberAddedOn(Util.getCurrentUTCTime());
		if (!TextUtils.isEmpty(keyTitle))
			groupMember.setKeyContactTitle(keyTitle);

		return new GroupMemberTable(context).insertGroupMember(groupMember);
	}

	private void addGroupMembers()
	{
		for (GroupMemberSelectionListItem member : dataModel.groupMembers)
		{
			// Selected members get phone 0, no admin rights and an empty title. A registration id
			// that is not a number throws and stops the loop, leaving the rows already inserted in
			// place.
			saveGroupMember(localGroupId, member.getContactId(), Long.parseLong(member.getGlobalRegistrationId()), 0, false, member.getThumbnailImageUrl(), member.getMemberName(), "");
		}
	}

	public long getLocalGroupId()
	{
		// Returns 0 before doLogic has run.
		return this.localGroupId;
	}
}
