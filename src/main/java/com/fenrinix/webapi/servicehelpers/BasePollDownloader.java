/*
 * Fetches a poll's details for one local message, saves them, and for image polls downloads the
 * choice images. callAPI starts the request with this object as the callback.
 * onGetPollDetailsSuccess parses the JSON into the shared pollDetails field, passes the raw JSON
 * to the subclass's updateDB, notifies the UI, and for image polls starts an S3 download.
 * onDownloadAllSuccess writes local image paths into that same pollDetails and saves it again, so
 * it depends on the success callback having run first.
 */
package com.fenrinix.webapi.servicehelpers;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.constants.PollType;
import com.fenrinix.common.datatypes.pojos.PollChoice;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.eventobjects.RefreshPollMessageIndexEvent;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.webapi.apiresponse.listener.IS3MediaDownloadTask;
import com.fenrinix.webapi.cloudUploads.AwsS3Client;
import com.fenrinix.webapi.downloads.S3DownloadWithCallbacks;
import com.fenrinix.webapi.servicecalls.GetPollDataAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePollDownloader implements GetPollDataAPI.IGetPollDetailsCallback, IS3MediaDownloadTask {
    private final String TAG = BasePollDownloader.class.getName();
    protected final Context context;
    protected final long localMessageId;
    /**
     * Replaced by the parsed server response in onGetPollDetailsSuccess and later edited with
     * local image paths, which the download callback then saves.
     */
    private PollDetails pollDetails = new PollDetails();
    /**
     * When true, images are downloaded as confidential media instead of the subclass's entity
     * type.
     */
    private final boolean isConfidential;

    public BasePollDownloader(Context context,
                              long localMessageId,
                              boolean isConfidential){
        this.context = context;
        this.localMessageId = localMessageId;
        this.isConfidential = isConfidential;
    }

    /**
     * Builds the auth from the same three SharedPrefManager keys that
     * AuthMemberModel.createAuthMemberModel uses and sends the poll id. The result comes back
     * through the callbacks below.
     */
    public void callAPI(String pollId){
        GetPollDataAPI getPollDataAPI = new GetPollDataAPI(this);
        String globalId = new SharedPrefManager(context).getValue("global_id");
        String secC = new SharedPrefManager(context).getValue("security_code");
        String devId = new SharedPrefManager(context).getValue("device_id");

        // GetPollDataServiceModel is an inner class, so it has to be created through the API
        // instance.
        GetPollDataAPI.GetPollDataServiceModel apiObject =
                getPollDataAPI.new GetPollDataServiceModel();

        apiObject.setAuthModel(new AuthMemberModel(secC, devId, globalId));
        apiObject.setPollId(pollId);
        getPollDataAPI.getPollData(apiObject);
    }

    protected abstract void updateDB(JsonElement pollDetailsJsonElement); //update the database with the updated pollDetails json


    @Override
    public void onGetPollDetailsSuccess(JsonElement pollDetailsJsonElement) {
        // A null response, or a localMessageId of zero or less, does nothing at all, not even a UI
        // refresh.
        if(pollDetailsJsonElement != null && localMessageId > 0){

            //convert the jsonElement to PollDetails object
            pollDetails = JsonUtil.convertToPollDetails(pollDetailsJsonElement);
            if(pollDetails != null) {
                //update DB with new updated pollDetails
                updateDB(pollDetailsJsonElement);

                //notify the UI about the change in db
                notifyUI();

                //download the images if any
                if (PollType.getPollType(pollDetails.getPollType()) == PollType.IMAGE) {
                    // Holds one entry per choice, null images included, so positions match choice
                    // positions, which updateLocalImageReferences relies on.
                    List<String> pollCloudImages = new ArrayList<>();
                    if (pollDetails.getPollChoices() != null) {
                        for (PollChoice pollChoice : pollDetails.getPollChoices()) {
                            pollCloudImages.add(pollChoice.getCloudImage());
                        }
                    }
                    if (pollCloudImages.size() > 0) {
                        //// download the images
                        doMediaDownloads(createPollImageCloudRefList(pollCloudImages));
                    }
                }
            }
        }
    } // end of onGetPollDetailsSuccess

    private List<MediaArrayCloudRef> createPollImageCloudRefList(List<String> urls) {
        List<MediaArrayCloudRef> cloudRefs = new ArrayList<>();
        for(String s: urls){
            cloudRefs.add(new MediaArrayCloudRef(s, MessageType.IMAGE));
        }
        return cloudRefs;
    }

    private void doMediaDownloads(List<MediaArrayCloudRef> remoteImages){
        final MediaEntityType chatMediaEntityType = MediaEntityType.CHAT_MEDIA;
        // A confidential message overrides whatever getMediaEntityType returns.
        MediaEntityType entityType = isConfidential ? MediaEntityType.CONFIDENTIAL_MEDIA : getMediaEntityType();

        //do S3 download of images in bulk and generate the list
        if (remoteImages != null && remoteImages.size() > 0) {
            S3DownloadWithCallbacks s3DownloadWithCallbacks = new S3DownloadWithCallbacks(context, remoteImages, entityType, MessageType.IMAGE);
            s3DownloadWithCallbacks.downloadMedia(this);
        }
    }


    /**
     * Nothing is written to the DB; only the refresh event for the message is posted.
     */
    @Override
    public void onGetPollDetailsFailure(GetPollDataAPI.FailureReason failureReason) {
        notifyUI();
    }

    @Override
    public void onDownloadAllSuccess(List<MediaLocalItem> list, MessageType messageType) {

        if (list != null && list.size() > 0) {
            try {
                // update the references in DB

                //1. update PollDetails object with local references of Images
                updateLocalImageReferences(list);

                //2. update DB  with poll details
                updateDB(JsonUtil.convertObjectToJson(pollDetails));

                // notify the UI
                notifyUI();

            } catch (Exception e) {
                // Failures are only logged, and nothing retries the save.
                Log.e(TAG, "onDownloadAllSuccess() ->" + e);
            }
        }

    }

    /**
     * Pairs download i with choice i. For example, with three choices and two results, choices 0
     * and 1 get local paths and choice 2 gets none.
     */
    private void updateLocalImageReferences(List<MediaLocalItem> list) {
        if (list != null && list.size() > 0) {
            List<PollChoice> pollChoices = pollDetails.getPollChoices();
            int len = pollChoices.size();
            for (int i = 0; i < len; i++) {
                PollChoice pollChoice = pollChoices.get(i);
                //update the local image references with path
                if(i < list.size()){
                    pollChoice.setLocalImage(list.get(i).getLocalImagePath());
                }
            }
        }
    }

    /**
     * An S3 failure is only logged. The row keeps the server JSON written earlier, and the UI has
     * already been refreshed.
     */
    @Override
    public void onAnyFailure(AwsS3Client.S3FailureReasons s3FailureReasons) {
        Log.e(TAG, "onAnyFailure() " + s3FailureReasons.name());
    } //end of onAnyFailure

    protected abstract MediaEntityType getMediaEntityType();

    /**
     * Posts to the default EventBus keyed by localMessageId. For an image poll it runs once after
     * the first save and again after the image paths are saved.
     */
    private void notifyUI(){
        RefreshPollMessageIndexEvent event = new RefreshPollMessageIndexEvent(localMessageId);
        EventBus.getDefault().post(event);
    }
}
