/*
 * Reacts to a group member photo-changed system event by downloading the new image and updating
 * the stored member. process parses the JSON, and updateGroupMemberPhoto records the cloud URL,
 * global user id and local group id in fields before starting the download with this instance as
 * callback. onDownloadAllSuccess reads those fields to save both paths, post a
 * GroupMemberPhotoUpdateEvent, then create and store a thumbnail. The fields hold only the latest
 * event, so a second process call before the first download finishes makes the first callback use
 * the second event's values.
 */
package com.fenrinix.comm.receive.systemprocessor.eventprocessor;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.fenrinix.comm.eventobjects.GroupMemberPhotoUpdateEvent;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.common.datatypes.system.GroupMemberPhotoChangedSystemEvent;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.ThumbnailGeneratorUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.GroupMemberTable;
import com.fenrinix.webapi.apiresponse.listener.IS3MediaDownloadTask;
import com.fenrinix.webapi.cloudUploads.AwsS3Client;
import com.fenrinix.webapi.downloads.S3DownloadWithCallbacks;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Processor class for group member photo changed event.
 * It downloads the latest photo and updates local flows and data.
 */
public class GroupMemberPhotoUpdateProcessor implements IS3MediaDownloadTask {
    /**
     * Set in updateGroupMemberPhoto and read back in onDownloadAllSuccess.
     */
    String cloudUrl = "";
    String downloadPath = "";
    Context context;

    String TAG;
    long localGroupId;
    long globalUserId;
    GroupType groupType;

    public GroupMemberPhotoUpdateProcessor(Context context) {
        try {
            this.context = context;
            TAG = Util.getTAG(this.getClass());
        } catch (Exception ex) {
            Log.e(TAG, "EXCEPTION", ex);
        }
    }

    public void process(JsonElement systemEvent) {
        try {
            //Parse system event for group member photo changes
            GroupMemberPhotoChangedSystemEvent groupMemberPhotoChangedSysEvent = new Gson().fromJson(systemEvent.toString(), GroupMemberPhotoChangedSystemEvent.class);

            //Update Group Member Photo Url
            updateGroupMemberPhoto(groupMemberPhotoChangedSysEvent);
        } catch (Exception ex) {
            // A non-numeric global user id or any other failure is only logged.
            Log.e(TAG, "EXCEPTION", ex);
        }
    }

    /**
     * Updates photo for group member inside Group Member Table
     */
    private void updateGroupMemberPhoto(GroupMemberPhotoChangedSystemEvent groupMemberPhotoChangedEvent) {
        final String globalGroupId = groupMemberPhotoChangedEvent.getGroupId();
        // Parsed as a number; a non-numeric id throws before any download starts.
        globalUserId = Long.parseLong(groupMemberPhotoChangedEvent.getGlobalUserId());
        cloudUrl = groupMemberPhotoChangedEvent.getCloudUrl();

        //Get local Group Id for the global group Id
        GroupAdminQueries groupAdminQueries = new GroupAdminQueries(context);
        GlobalGroupDetail globalGroupDetail = groupAdminQueries.getGroupForGlobalGroupId(globalGroupId);

        // An unknown group stops here: nothing is downloaded or updated.
        if (globalGroupDetail != null) {
            localGroupId = globalGroupDetail.getLocalGroupId();

            List<MediaArrayCloudRef> toDownload = new ArrayList<MediaArrayCloudRef>();
            // A single image is requested, so the callback uses only the first returned item.
            toDownload.add(new MediaArrayCloudRef(cloudUrl, MessageType.IMAGE));

            //Download image in background
            S3DownloadWithCallbacks downloadWithCallbacks = new S3DownloadWithCallbacks(context, toDownload, MediaEntityType.GROUP_MEMBER_PROF_IMG, MessageType.IMAGE);
            downloadWithCallbacks.downloadMedia(this);
        }
    }

    @Override
    public void onDownloadAllSuccess(List<MediaLocalItem> mediaLocalItemList, MessageType messageType) {
        // A null or empty list leaves the member record unchanged.
        if (mediaLocalItemList != null && mediaLocalItemList.size() > 0) {
            MediaLocalItem localItem = mediaLocalItemList.get(0);
            String localPath = localItem.getLocalImagePath();

            //Update ProfileImages in Group Member Table
            GroupMemberTable groupMemberTable = new GroupMemberTable(context);
            groupMemberTable.updateProfileImages(localGroupId, globalUserId, cloudUrl, localPath);

            //Raise GroupMemberPhotoChanged event to handle UI flows
            GroupMemberPhotoUpdateEvent groupMemberPhotoUpdateEvent = new GroupMemberPhotoUpdateEvent(String.valueOf(localGroupId), String.valueOf(globalUserId), localPath);
            // Posted before the thumbnail step, so the UI learns of the new photo even if
            // thumbnail creation fails.
            EventBus.getDefault().post(groupMemberPhotoUpdateEvent);

            //Create and save thumbnail path in Group Member Table
            try {
                SharedPrefManager pref = new SharedPrefManager(context);
                String profilePicPath = pref.getValue("profile_path");
                ThumbnailGeneratorUtil thumbGenerator = new ThumbnailGeneratorUtil();
                // The thumbnail is written under the profile_path directory; the member row is
                // then fetched to get the id the thumbnail update needs.
                String thumbPath = thumbGenerator.createThumbnail(localPath, profilePicPath);

                GroupAdminQueries groupAdminQueries = new GroupAdminQueries(context);
                GroupMember groupMember = groupAdminQueries.getGroupMemberForGlobalUserId(Util.safeLongToInt(localGroupId), String.valueOf(globalUserId));
                // If no member row is found, no thumbnail path is saved.
                if (groupMember != null)
                    groupMemberTable.updateGroupMemberLocalThumbUrl("" + groupMember.getId(), thumbPath);
            } catch (Exception ex) {
                Log.e(TAG, "onDownloadAllSuccess() -> thumbnail failure");
            }
        }
    }

    @Override
    public void onAnyFailure(AwsS3Client.S3FailureReasons s3FailureReasons) {
        // Failures are only logged; the stored member photo stays as it was.
        Log.e(TAG, "onAnyFailure() -> " + s3FailureReasons.name());
    }
}
