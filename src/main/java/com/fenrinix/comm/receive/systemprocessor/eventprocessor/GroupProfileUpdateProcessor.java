/*
 * Handles a group profile photo change. It parses the JSON, finds the local group by its global id
 * and downloads the new image. On success it stores the local path in the group row and posts a
 * GroupProfileUpdateEvent. Public broadcast groups use a plain web download whose anonymous
 * callback forwards to onDownloadAllSuccess. Other groups use an S3 download that calls back on
 * this object. The success path reads localGroupId from the field set when the download started.
 */
package com.fenrinix.comm.receive.systemprocessor.eventprocessor;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.fenrinix.comm.eventobjects.GroupProfileUpdateEvent;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.system.GroupProfilePhotoChangedSystemEvent;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.GroupTable;
import com.fenrinix.webapi.apiresponse.WebCallFailureReasons;
import com.fenrinix.webapi.apiresponse.listener.IDownloadTaskCallback;
import com.fenrinix.webapi.apiresponse.listener.IS3MediaDownloadTask;
import com.fenrinix.webapi.cloudUploads.AwsS3Client;
import com.fenrinix.webapi.downloads.S3DownloadWithCallbacks;
import com.fenrinix.webapi.downloads.WebDownloadFileAsync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupProfileUpdateProcessor implements IS3MediaDownloadTask {

    Context context;
    String TAG;
    String downloadPath = "";
    int localGroupId;
    String localGroupName;
    GroupType groupType;

    public GroupProfileUpdateProcessor(Context context) {
        try{
            this.context = context;
            TAG = Util.getTAG(getClass());
        }catch (Exception e){
            Log.e(TAG, "EXCEPTION", e);
        }
    }

    public void process(JsonElement jsonElement) {
        try{
            // Failures in parsing or in starting the download are logged here and go no further.
            GroupProfilePhotoChangedSystemEvent photoChangedSystemEvent = new Gson().fromJson(jsonElement.toString(), GroupProfilePhotoChangedSystemEvent.class);
            updateGroupPhoto(photoChangedSystemEvent);
        }catch (Exception e){
            Log.e(TAG, "EXCEPTION", e);
        }
    }

    private void updateGroupPhoto(GroupProfilePhotoChangedSystemEvent changedSystemEvent){
        String globalGroupId = changedSystemEvent.getGroupId();
        String imageUrl = changedSystemEvent.getCloudUrl();

        GlobalGroupDetail groupDetail = new GroupAdminQueries(context).getGroupForGlobalGroupId(globalGroupId);
        // A group that is not stored locally is ignored.
        if (groupDetail != null){
            localGroupId = groupDetail.getLocalGroupId();
            localGroupName = groupDetail.getGroupName();


            // Only public broadcast groups take the web download; every other type goes through
            // S3.
            if (GroupType.PUBL_BROADCAST == GroupType.getGroupType(groupDetail.getGroupType())){
                String profilePath = new SharedPrefManager(context).getValue("profile_path");

                new WebDownloadFileAsync(context, new IDownloadTaskCallback() {
                    @Override
                    public void onDownloadSuccess(String localImagePath, String trackerIdentifier) {
                        // Wraps the single path in a one-item list so that both download routes
                        // share onDownloadAllSuccess.
                        List<MediaLocalItem> mediaLocalItems = Collections.singletonList(new MediaLocalItem(localImagePath, MessageType.IMAGE));
                        onDownloadAllSuccess(mediaLocalItems, MessageType.IMAGE);
                    }

                    @Override
                    public void onDownloadFailure(WebCallFailureReasons webCallFailureReasons, String trackerIdentifier) {
                        // The failure is only logged; the group keeps its previous local image.
                        Log.e(TAG, "updateGroupPhoto failed: "+ webCallFailureReasons.toString());
                    }
                },
                        imageUrl,
                        profilePath,
                        String.valueOf(localGroupId),
                        MediaEntityType.PUBLIC_GROUP_PROF).execute();

            }else{
                /* Creating media cloud reference array to be able to use the generic methods */
                final List<MediaArrayCloudRef> cloudArray = new ArrayList<>();
                cloudArray.add(new MediaArrayCloudRef(imageUrl, MessageType.IMAGE));
                // The GROUP_PROF_IMG entity type and image type go to the generic S3 downloader,
                // which reports back through this object.
                new S3DownloadWithCallbacks(context, cloudArray, MediaEntityType.GROUP_PROF_IMG, MessageType.IMAGE).downloadMedia(GroupProfileUpdateProcessor.this);
            }
        }
    }

    @Override
    public void onDownloadAllSuccess(List<MediaLocalItem> downloadedMediaListItems, MessageType downloadContentType) {
        // Only the first downloaded item is used; a null or empty list changes nothing and posts
        // no event.
        if (downloadedMediaListItems != null && downloadedMediaListItems.size() > 0){
            String localImageUrl = downloadedMediaListItems.get(0).getLocalImagePath();
            new GroupTable(context).updateGroupImageLocal(String.valueOf(localGroupId), localImageUrl);

            /* Notify user about this event too */
            GroupProfileUpdateEvent updateEvent = new GroupProfileUpdateEvent(String.valueOf(localGroupId), localImageUrl);
            EventBus.getDefault().post(updateEvent);
        }
    }

    @Override
    public void onAnyFailure(AwsS3Client.S3FailureReasons theFailureReason) {
        // Only logged; no group row or event is updated.
        Log.e(TAG, "onAnyFailure() -> " + theFailureReason.name());
    }
}
