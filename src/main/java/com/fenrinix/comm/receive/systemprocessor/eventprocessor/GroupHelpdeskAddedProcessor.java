/*
 * Adds or refreshes a helpdesk member of a group from a system event, then downloads the member's
 * profile photo. process parses the event, finds the local group, reloads its members from the
 * database, and either inserts a new member row or resets an existing one matched by global user
 * id. Each path that needs a photo appends a DownloadTracker to downloadTrackerList;
 * downloadImages then starts one asynchronous download per tracker. onDownloadSuccess finds the
 * tracker by its identifier and stores the local file path on the member row. The list belongs to
 * this instance, so callbacks resolve only trackers queued by this object's own process call.
 */
package com.fenrinix.comm.receive.systemprocessor.eventprocessor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.common.datatypes.system.GroupHelpDeskAddedSystemEvent;
import com.fenrinix.common.datatypes.system.GroupHelpdeskSysModel;
import com.fenrinix.common.util.DownloadTracker;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.ContactQueries;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.GroupMemberTable;
import com.fenrinix.webapi.apiresponse.WebCallFailureReasons;
import com.fenrinix.webapi.apiresponse.listener.IDownloadTaskCallback;
import com.fenrinix.webapi.downloads.WebDownloadFileAsync;

import java.util.ArrayList;
import java.util.List;

public class GroupHelpdeskAddedProcessor implements IDownloadTaskCallback {

    private final String TAG = getClass().getSimpleName();

    private Context context;
    private GroupHelpDeskAddedSystemEvent helpDeskAddedSystemEvent;

    /**
     * Set in process and read by saveGroupMember when building the member row, so process must run
     * before any insert.
     */
    private int localGroupId;

    //Download related
    private final ArrayList<DownloadTracker> downloadTrackerList = new ArrayList<>();

    private GlobalGroupDetail groupDetail;
    /**
     * Stays null until process finds the group; updateGroupMember compares it to decide publish
     * permission.
     */
    private GroupType groupType = null;

    public GroupHelpdeskAddedProcessor(Context context) {
        try {
            this.context = context;
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION", e);
        }
    }


    public void process(JsonElement jsonContent) {

        helpDeskAddedSystemEvent = new Gson().fromJson(jsonContent.toString(), GroupHelpDeskAddedSystemEvent.class);

        // An unknown global group id leaves groupDetail null, and the event then changes nothing.
        groupDetail = new GroupAdminQueries(context).getGroupForGlobalGroupId(helpDeskAddedSystemEvent.globalGroupId);
        if (groupDetail != null) {
            localGroupId = groupDetail.getLocalGroupId();
            // The stored group type is a string parsed with parseInt; a non-numeric value throws
            // out of process.
            groupType = GroupType.getGroupType(Integer.parseInt(groupDetail.getGroupType()));
            // The member list on groupDetail is replaced with a fresh read from the database, so
            // the match below sees the current rows.
            populateLocalGroup(localGroupId);
            //If GroupMember is already present, then dont create new one, update the existing one.
            insertOrUpdateMembers(groupDetail.getGroupMembers(), helpDeskAddedSystemEvent.groupMemberPreviewModel);

            // Downloads start only after the database write, so each tracker already holds the
            // final local member id.
            downloadImages();
        }
    }

    private void populateLocalGroup(long localGroupId) {

        GroupAdminQueries groupAdminQueries = new GroupAdminQueries(context);
        ArrayList<GroupMember> groupMembers = groupAdminQueries.getGroupMembers(Util.safeLongToInt(localGroupId), false);
        groupDetail.setGroupMembers(groupMembers);
    }

    private void insertOrUpdateMembers(List<GroupMember> existingMembers, GroupHelpdeskSysModel groupHelpdeskSysModel) {

        // A null or empty member list skips the search and inserts the member directly.
        if (existingMembers != null && existingMembers.size() > 0) {
            //Id GroupMember is already present, then dont create new one, just change some props of existing one.
            GroupMember groupMemberFound = findAmongExistingMembers(existingMembers, Long.parseLong(groupHelpdeskSysModel.globalUserId));
            if (groupMemberFound == null) {
                addGroupMember(groupHelpdeskSysModel);
            } else {
                updateGroupMember(groupMemberFound, groupHelpdeskSysModel);
            }
        } else {
            addGroupMember(groupHelpdeskSysModel);
        }
    }

    /**
     * Linear scan that returns the first member with an equal global user id, or null when none
     * matches.
     */
    private GroupMember findAmongExistingMembers(List<GroupMember> existingMembers, long globalUserId) {
        for (GroupMember groupMember : existingMembers) {
            if (groupMember.getGlobalUserId() == globalUserId) {
                return groupMember;
            }
        }
        return null;
    }

    private void downloadImages() {
        //Start the download of the member profile photos
        for (DownloadTracker downloadTracker : downloadTrackerList) {
            // The profile directory preference is read for each tracker, and every photo is saved
            // into that same directory.
            String groupProfileDirectory = new SharedPrefManager(context).getValue("profile_path");
            WebDownloadFileAsync webDownloadFileAsync = new WebDownloadFileAsync(context, this, downloadTracker.getUrl(), groupProfileDirectory, downloadTracker.getTrackerIdentifier(), downloadTracker.getJobEntityType());
            webDownloadFileAsync.execute();
        }
    }

    private void addGroupMember(GroupHelpdeskSysModel groupHelpdeskSysModel) {
        // The insert returns the new local row id, which becomes the tracker's reference id so the
        // success callback can update that row.
        long localGroupMemberId = saveGroupMember(groupHelpdeskSysModel);
        addToDownloadList(groupHelpdeskSysModel.groupMemberCloudImage, String.valueOf(localGroupMemberId));
    }

    private long saveGroupMember(GroupHelpdeskSysModel groupHelpdeskSysModel) {

        ContactQueries contactQueries = new ContactQueries(context);
        // The device contact id for the global user is stored as text on the member row.
        long deviceContactId = contactQueries.getContactIdForGlobalUserId(groupHelpdeskSysModel.globalUserId);

        GroupMemberTable groupMemberTable = new GroupMemberTable(context);
        // Inserts an active member under the local group with the event's title, the member's name
        // and cloud image, all flag arguments false, and the current UTC time.
        return groupMemberTable.insertGroupMember(String.valueOf(localGroupId), groupHelpdeskSysModel.globalUserId,
                helpDeskAddedSystemEvent.globalGroupId, String.valueOf(deviceContactId),
                helpDeskAddedSystemEvent.title, false, false,
                false, false, false, groupHelpdeskSysModel.groupMemberName,
                groupHelpdeskSysModel.groupMemberCloudImage, "",
                "", Util.getCurrentUTCTime(), true);
    }

    private void addToDownloadList(String cloudImageUrl, String localTableId) {
        // An empty URL queues nothing, so a member without a photo gets no download and no
        // callback.
        if (!TextUtils.isEmpty(cloudImageUrl)) {
            DownloadTracker downloadTracker = new DownloadTracker(cloudImageUrl, MessageType.IMAGE, MediaEntityType.GROUP_MEMBER_PROF_IMG, localTableId);
            downloadTrackerList.add(downloadTracker);
        }
    }

    private void updateGroupMember(GroupMember groupMember, GroupHelpdeskSysModel systemEventMember) {
        // The old URL is read before it is overwritten below, because isDownloadRequired compares
        // the two.
        String existingImageUrl = groupMember.getCloudImageUrl();

        groupMember.setContactName(systemEventMember.groupMemberName);
        groupMember.setMemberPhone(-1L);
        groupMember.setCloudImageUrl(systemEventMember.groupMemberCloudImage);

        //Since user is joining/re-joining, so basically make his permissions as 0.
        groupMember.setAlbumAdmin(false);
        // Publishing stays allowed only in GROUP_CHAT groups; every other group type, including a
        // null groupType, sets it to false.
        groupMember.setCanPublish(groupType == GroupType.GROUP_CHAT);
        groupMember.setMemberAdmin(false);
        groupMember.setPostEvent(false);
        groupMember.setSuperAdmin(false);
        groupMember.setKeyContactTitle("");
        groupMember.setActive(true);
        // The reset member is written back in one update call before any photo download is queued.
        new GroupMemberTable(context).updateGroupMember(groupMember);

        String networkImageUrl = systemEventMember.groupMemberCloudImage;

        //Check if download of profile image required.
        boolean isDownloadRequired = isDownloadRequired(networkImageUrl, existingImageUrl);
        if (isDownloadRequired) {
            addToDownloadList(networkImageUrl, String.valueOf(groupMember.getId()));
        }
    }

    private boolean checkIfImageChanged(String oldImageUrl, String newImageUrl) {
        return !oldImageUrl.equalsIgnoreCase(newImageUrl);
    }

    /**
     * Example: new "a.jpg" with old "" gives true; new "a.jpg" with old "A.JPG" gives false,
     * because the comparison ignores case; an empty new URL always gives false.
     */
    private boolean isDownloadRequired(String networkImageUrl, String existingImageUrl) {
        return !TextUtils.isEmpty(networkImageUrl) && (TextUtils.isEmpty(existingImageUrl) ||
                checkIfImageChanged(existingImageUrl, networkImageUrl));
    }

    @Override
    public void onDownloadSuccess(String localFullPath, String trackerIdentifier) {
        try {
            // Matches the callback's identifier against the queued trackers case-insensitively; an
            // identifier not queued by this instance is ignored.
            DownloadTracker downloadTracker = getTrackerItem(trackerIdentifier);
            if (downloadTracker != null) {
                // Only profile-image trackers update the member row; any other entity type is left
                // untouched.
                if (downloadTracker.getJobEntityType() == MediaEntityType.GROUP_MEMBER_PROF_IMG) {
                    //Update only the local profile image of the group member
                    String localGroupMemberId = downloadTracker.getReferenceId();
                    new GroupMemberTable(context).updateGroupMemberLocalThumbUrl(localGroupMemberId, localFullPath);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION", e);
        }
    }

    private DownloadTracker getTrackerItem(String trackerIdentifier) {
        for (DownloadTracker downloadTracker : downloadTrackerList) {
            if (downloadTracker.getTrackerIdentifier().equalsIgnoreCase(trackerIdentifier)) {
                return downloadTracker;
            }
        }
        return null;
    }

    /**
     * Failures are ignored, so the member keeps the cloud URL without a local thumbnail.
     */
    @Override
    public void onDownloadFailure(WebCallFailureReasons webCallFailureReasons, String trackerIdentifier) {
    }
}
