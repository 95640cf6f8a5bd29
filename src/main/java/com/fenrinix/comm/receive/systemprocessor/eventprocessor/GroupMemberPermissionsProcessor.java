/*
 * Applies a group member permissions-changed system event to the local database and, for
 * non-broadcast groups, shows info cards for newly granted rights. process parses the JSON and
 * hands it to updatePermissions, which finds the group and member, works out the grants by
 * comparing the stored values with the event's before overwriting them, and saves the member. It
 * then builds one message per change and passes each to addInfoCard. The groupDetail and channel
 * fields are filled by updatePermissions and read later by addInfoCard, saveGroupMember and
 * safelyRaiseInfoCardDisplayEvent, so they hold the most recent event's group. For a broadcast
 * group whose member is not stored yet, the member is inserted and its profile photo downloaded,
 * and onDownloadSuccess records the local file.
 */
package com.fenrinix.comm.receive.systemprocessor.eventprocessor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.fenrinix.comm.eventobjects.InfoCardMetaData;
import com.fenrinix.comm.eventobjects.NewInfoCardDisplayEvent;
import com.fenrinix.comm.receive.systemprocessor.eventprocessor.helpers.SystemDisplayMessageHelper;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.pojos.Channel;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.common.datatypes.system.GroupMemberPermsChangedSystemEvent;
import com.fenrinix.common.util.DownloadTracker;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.queries.ContactQueries;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.GroupMemberTable;
import com.fenrinix.webapi.apiresponse.WebCallFailureReasons;
import com.fenrinix.webapi.apiresponse.listener.IDownloadTaskCallback;
import com.fenrinix.webapi.downloads.WebDownloadFileAsync;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupMemberPermissionsProcessor implements IDownloadTaskCallback {
    private final String TAG = this.getClass().getName();
    private Context context;
    /**
     * Group of the event being processed; set in updatePermissions and read by addInfoCard and
     * saveGroupMember, so those must not run before it is set.
     */
    private GlobalGroupDetail groupDetail = null;
    /**
     * Channel of the group, set in updatePermissions; safelyRaiseInfoCardDisplayEvent posts
     * nothing while it is null.
     */
    private Channel channel;

    public GroupMemberPermissionsProcessor(Context context) {
        try {
            this.context = context;
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    //Method to process Group Member Permissions changed system event
    public void process(JsonElement systemEvent) {
        try {
            Gson gson = new Gson();
            GroupMemberPermsChangedSystemEvent memberPermsEvent = gson.fromJson(systemEvent.toString(), GroupMemberPermsChangedSystemEvent.class);
            // Any exception below, including a non-numeric group type, ends here and is only
            // logged; the event is dropped without retry, and anything saved before the failure
            // stays.
            updatePermissions(memberPermsEvent);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    private void updatePermissions(GroupMemberPermsChangedSystemEvent memberEvent) {
        GroupAdminQueries groupAdminQueries = new GroupAdminQueries(context);
        // An unknown global group id returns null and the whole event is ignored.
        groupDetail = groupAdminQueries.getGroupForGlobalGroupId(memberEvent.globalGroupId);
        if (groupDetail != null) {
            // The stored group type is a numeric string; a non-numeric value throws and is caught
            // in process.
            GroupType groupType = GroupType.getGroupType(Integer.parseInt(groupDetail.getGroupType()));
            ChannelType channelType = ChannelType.getChannelTypeForGroupType(groupType);
            ChannelQueries channelQueries = new ChannelQueries(context);
            channel = channelQueries.getChannelForContact(groupDetail.getLocalGroupId(), channelType.getTypeValue());

            // Holds the local group id, which both the member lookup and saveGroupMember use.
            long groupMemberLocalId = groupDetail.getLocalGroupId();
            GroupMember groupMember = groupAdminQueries.getGroupMemberForGlobalUserId(Util.safeLongToInt(groupMemberLocalId), memberEvent.globalUserId);
            if (groupMember != null) {
                // The change list must be built before the setters below, because it compares the
                // stored flags with the event's; after the setters every comparison would match
                // and no change would be found.
                List<PermChangedField> changeList = getPermChangedList(groupMember, memberEvent);
                // Event values are integers treated as granted when above zero, for example
                // superAdmin 2 sets true and 0 sets false; the events flag is stored but is never
                // reported as a change.
                groupMember.setSuperAdmin(memberEvent.superAdmin > 0);
                groupMember.setMemberAdmin(memberEvent.addMember > 0);
                groupMember.setKeyContactTitle(memberEvent.memberTitle);
                groupMember.setAlbumAdmin(memberEvent.album > 0);
                groupMember.setPostEvent(memberEvent.events > 0);
                groupMember.setCanPublish(memberEvent.publish > 0);
                GroupMemberTable groupMemberTable = new GroupMemberTable(context);
                groupMemberTable.updateGroupMember(groupMember);

                if (changeList != null && changeList.size() > 0) {
                    //Display system info cards for changes in permission
                    SharedPrefManager prefManager = new SharedPrefManager(context);
                    String globalUserId = prefManager.getValue("global_id");
                    String memberName = groupMember.getContactName();
                    // When the event concerns the local user (ids compared ignoring case),
                    // memberName becomes the marker "-1", which the message builders turn into
                    // second-person wording.
                    if (globalUserId.equalsIgnoreCase(memberEvent.globalUserId)) {
                        memberName = "-1";
                    }

                    for (PermChangedField field : changeList) {
                        String infoMessage = "";
                        // Title changes need the new title in the text; every other field goes to
                        // the permissions builder.
                        if (field == PermChangedField.GIVEN_MEMBER_TITLE || field == PermChangedField.CHANGED_MEMBER_TITLE) {
                            infoMessage = getInfoCardMessageForTitleEvent(field, memberName, groupMember.getKeyContactTitle());
                        } else {
                            infoMessage = getInfoCardMessageForPermissions(field, memberName);
                        }

                        // Broadcast groups never get info cards; their messages are built but
                        // discarded.
                        if (!groupType.isBroadcast()) {
                            addInfoCard(field, infoMessage);
                        }
                    }
                }
                if (groupType.isBroadcast() && (memberEvent.superAdmin == 1 || memberEvent.addMember > 0)) {
                    //Super admin or Member admin has been made member for broadcast - maybe do something?
                }
            } else {
                //Member not known locally: for broadcasts the new member is saved, without info cards
                if (groupType.isBroadcast()) {
                    // Only broadcast groups add unknown members here; for other group types the
                    // event is dropped when the member is missing.
                    saveGroupMember(groupMemberLocalId, memberEvent);
                }
            }
        }
    }

    //Saves the new group member and downloads the member's profile photo
    private void saveGroupMember(long localGrpId, GroupMemberPermsChangedSystemEvent memberEvent) {
        ContactQueries contactQueries = new ContactQueries(context);
        long localContactId = contactQueries.getContactIdForGlobalUserId(memberEvent.globalUserId);

        GroupMemberTable groupMemberTable = new GroupMemberTable(context);
        // The member is inserted with all five boolean flags false, whatever the event says, and
        // the current UTC time; the returned row id becomes the download identifier so the
        // callback can find this row.
        long memberId = groupMemberTable.insertGroupMember(String.valueOf(localGrpId), memberEvent.globalUserId, groupDetail.getGlobalGroupId(), String.valueOf(localContactId),
                memberEvent.memberTitle, false, false, false,
                false, false, memberEvent.memberName, memberEvent.profilePicUrl,
                "", "", Util.getCurrentUTCTime(), true);

        //Download small profile pic url
        addToDownloadList(memberEvent.profilePicUrl, String.valueOf(memberId));
    }

    private void addToDownloadList(String cloudUrl, String identifier) {
        //+++++++++++++++ Small profile photo which is in cloudUrl ++++++++++++++++
        if (!TextUtils.isEmpty(cloudUrl)) {
            DownloadTracker groupMemberDownload = new DownloadTracker(cloudUrl, MessageType.IMAGE, MediaEntityType.GROUP_MEMBER_PROF_IMG, identifier);

            // This instance is the callback, so onDownloadSuccess receives the result; files go to
            // the directory stored under profile_path.
            WebDownloadFileAsync groupMemberDownloadAsync = new WebDownloadFileAsync(context, GroupMemberPermissionsProcessor.this,
                    groupMemberDownload.getUrl(),
                    new SharedPrefManager(context).getValue("profile_path"),
                    groupMemberDownload.getTrackerIdentifier(),
                    groupMemberDownload.getJobEntityType());
            groupMemberDownloadAsync.execute();
        }
    }

    private List<PermChangedField> getPermChangedList(GroupMember groupMember, GroupMemberPermsChangedSystemEvent memberEvent) {
        // Changes are added in a fixed order (super admin, member admin, publish, album, title),
        // and their info cards are saved in that order; an exception stops the checks and returns
        // the fields found so far.
        List<PermChangedField> changedFields = new ArrayList<>();
        try {
            if (hasChanged(groupMember.isSuperAdmin(), memberEvent.superAdmin > 0)) {
                changedFields.add(PermChangedField.IS_SUPER_ADMIN);
            }
            if (hasChanged(groupMember.getMemberAdmin(), memberEvent.addMember > 0)) {
                changedFields.add(PermChangedField.IS_MEMBER_ADMIN);
            }
            if (hasChanged(groupMember.canPublish(), memberEvent.publish > 0)) {
                changedFields.add(PermChangedField.CAN_PUBLISH);
            }
            if (hasChanged(groupMember.canAlbumAdmin(), memberEvent.album > 0)) {
                changedFields.add(PermChangedField.CAN_ADD_ALBUM);
            }
            // An empty title in the event is never a change, so clearing a title gives no entry,
            // and an unchanged title gives none either.
            if (!TextUtils.isEmpty(memberEvent.memberTitle)) {
                //If member title was previously empty, the member title is now given;
                //otherwise a different title means it was changed
                if (TextUtils.isEmpty(groupMember.getKeyContactTitle())) {
                    changedFields.add(PermChangedField.GIVEN_MEMBER_TITLE);
                } else if (!groupMember.getKeyContactTitle().equals(memberEvent.memberTitle)) {
                    changedFields.add(PermChangedField.CHANGED_MEMBER_TITLE);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }

        return changedFields;
    }

    //For old value = 0 (was already false), and new value = 0 (is from system event) => probably no change has happened
    private boolean hasChanged(boolean oldValue, boolean newValue) {
        boolean hasChanged = false;

        // Only grants count: old false and new true gives true, while old true and new false gives
        // false, so revoked rights create no info card.
        if (newValue == true && oldValue != newValue) {
            hasChanged = true;
        }

        return hasChanged;
    }

    private void addInfoCard(PermChangedField permField, String infoCardMsg) {
        if (permField == null || TextUtils.isEmpty(infoCardMsg)) {
            return;
        }
        // The channel is looked up again here; if none exists, no message is saved.
        GroupType groupType = GroupType.getGroupType(this.groupDetail.getGroupType());
        ChannelType selectedChType = ChannelType.getChannelTypeForGroupType(groupType);

        ChannelQueries channelQueries = new ChannelQueries(context);
        Channel channel = channelQueries.getChannelForContact(Long.parseLong("" + groupDetail.getLocalGroupId()), selectedChType.getTypeValue());
        if (channel == null) {
            return;
        }

        SystemDisplayMessageHelper helper = new SystemDisplayMessageHelper(context);
        // The saved row id must be positive for the display event to be posted.
        long infoCardId = helper.saveInfoMessage(infoCardMsg, selectedChType, this.groupDetail.getGlobalGroupId(), channel.Id);

        //Raise event for info card display
        safelyRaiseInfoCardDisplayEvent(infoCardId, getPermissionInfoCardMetaData());
    }

    //Set InfoCardMetaData for permission changed event
    private InfoCardMetaData getPermissionInfoCardMetaData() {
        // Every permission card gets isMine true and the action key mem_perm_chgd, whatever the
        // field.
        InfoCardMetaData infoCardMetaData = new InfoCardMetaData();
        infoCardMetaData.isMine = true;
        infoCardMetaData.systemEventAction = "mem_perm_chgd";

        return infoCardMetaData;
    }

    //Raise info card display event to update UI flow
    private void safelyRaiseInfoCardDisplayEvent(long infoCardId, InfoCardMetaData infoCardMetaData) {
        // Checks the channel field from updatePermissions rather than the one addInfoCard looked
        // up; both come from the same query.
        if (infoCardId > 0 && channel != null) {
            NewInfoCardDisplayEvent infoCardDisplayEvent = new NewInfoCardDisplayEvent(infoCardId, channel.Id, infoCardMetaData);
            EventBus.getDefault().post(infoCardDisplayEvent);
        }
    }

    //Info message for super admin, publish and member admin permission events
    private String getInfoCardMessageForPermissions(PermChangedField permField, String memberName) {
        // CAN_ADD_ALBUM has no case below, so it yields an empty string and addInfoCard then saves
        // no card.
        boolean explicitGrant = memberName.equalsIgnoreCase("-1");
        String infoCardMsg = "";

        switch (permField) {
            case IS_SUPER_ADMIN:
                if (explicitGrant) {
                    infoCardMsg = "You have been made a Super Admin";
                } else {
                    infoCardMsg = memberName + " is now, a Super Admin";
                }
                break;
            case IS_MEMBER_ADMIN:
                if (explicitGrant) {
                    infoCardMsg = "You have been made a Member Admin";
                } else {
                    infoCardMsg = memberName + " can now add/remove or change member permissions";
                }
                break;
            case CAN_PUBLISH:
                if (explicitGrant) {
                    infoCardMsg = "Now, you can publish messages in this group";
                } else {
                    infoCardMsg = memberName + " has been granted rights to publish messages";
                }
                break;
        }

        return infoCardMsg;
    }

    //Info message for keycontact title related events
    private String getInfoCardMessageForTitleEvent(PermChangedField permField, String memberName, String keyTitle) {
        // For example, memberName "X" with keyTitle "Support" and GIVEN_MEMBER_TITLE gives "X is
        // now a Helpdesk member with title 'Support'".
        boolean explicitGrant = memberName.equalsIgnoreCase("-1");
        String infoCardMsg = "";

        switch (permField) {
            case GIVEN_MEMBER_TITLE:
                if (explicitGrant) {
                    infoCardMsg = "You are now a " + "'" + keyTitle + "' in the group helpdesk";
                } else {
                    infoCardMsg = memberName + " is now a Helpdesk member with title " + "'" + keyTitle + "'";
                }
                break;
            case CHANGED_MEMBER_TITLE:
                if (explicitGrant) {
                    infoCardMsg = "Your Helpdesk title has been changed to " + "'" + keyTitle + "'";
                } else {
                    infoCardMsg = "The Helpdesk title for " + memberName + " is now " + "'" + keyTitle + "'";
                }
                break;
        }

        return infoCardMsg;
    }

    @Override
    public void onDownloadSuccess(String localUrl, String remoteId) {
        GroupMemberTable groupMemberTable = new GroupMemberTable(context);
        // remoteId is used as the member row id, matching the identifier addToDownloadList gave
        // the download, and localUrl becomes that member's local thumbnail.
        groupMemberTable.updateGroupMemberLocalThumbUrl(remoteId, localUrl);
    }

    @Override
    public void onDownloadFailure(WebCallFailureReasons result, String remoteId) {

    }

    /**
     * Kinds of change that can produce an info card; only grants and title assignments are
     * represented.
     */
    private enum PermChangedField {
        IS_SUPER_ADMIN,
        IS_MEMBER_ADMIN,
        GIVEN_MEMBER_TITLE,
        CHANGED_MEMBER_TITLE,
        CAN_PUBLISH,
        CAN_ADD_ALBUM
    }
}
