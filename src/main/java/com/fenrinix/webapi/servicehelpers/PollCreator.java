/*
 * Creates a poll on the server and turns the server's reply into a poll message item for the
 * caller. createPoll is the entry point: a text poll goes straight to callAPI, while an image poll
 * first uploads each choice's local image through UploadBulkUtil, writes the returned cloud URLs
 * into the matching choices, and only then calls callAPI. CreatePollAPI and the uploader report
 * back through the callback methods this class implements. pollDetails is shared state: it is read
 * when the request is built and replaced by the server's version on success. Results reach the
 * caller through IPollCreatorCallback, with failures marked Retry or Perm.
 */
package com.fenrinix.webapi.servicehelpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.constants.PollType;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherPoll;
import com.fenrinix.common.datatypes.messageobjects.MessagePollData;
import com.fenrinix.common.datatypes.pojos.PollChoice;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.webapi.apiresponse.listener.ICommunicationMediaUploadTask;
import com.fenrinix.webapi.cloudUploads.AwsS3Client;
import com.fenrinix.webapi.cloudUploads.UploadBulkUtil;
import com.fenrinix.webapi.servicecalls.CreatePollAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This handles all operations needed to create a poll
 */
public class PollCreator implements CreatePollAPI.ICreatePollAPICallBack, ICommunicationMediaUploadTask {

    /**
     * Chooses the storage class for uploads: CONFIDENTIAL_MEDIA when true, CHAT_MEDIA otherwise.
     */
    private final boolean isConfidential;
    String TAG;
    IPollCreatorCallback callback;
    Context context;
    /**
     * Holds the request poll until onPollCreateSuccess replaces it with the server's returned
     * poll, so methods reading it see request data before that point and server data after.
     */
    PollDetails pollDetails;

    public PollCreator(Context context, PollDetails pollDetails, boolean isConfidential, IPollCreatorCallback callback){
        this.context = context;
        this.TAG = Util.getTAG(PollCreator.class);
        this.pollDetails = pollDetails;
        this.isConfidential = isConfidential;
        this.callback = callback;
    }

    //region poll creation with APIs
    public void createPoll(){
        // A poll with an empty type does nothing here, and an exception is only logged; in both
        // cases no callback is made.
        try {
            if (isValidPollType(pollDetails.getPollType())) {
                PollType type = PollType.getPollType(pollDetails.getPollType());
                // Only IMAGE needs uploads; any other parsed type, including TEXT, is sent with
                // its choices as they are.
                if (type == PollType.IMAGE) {
                    // if poll is image type.
                    // then do image uploads first to cloud and then call poll API
                    this.doMediaUploads(this.getMediaLocalItems());
                } else {
                    // else call create poll API directly
                    this.callAPI();
                }
            }
        }catch (Exception e){
            Log.e(TAG, "EXCEPTION", e);
        }
    }
//endregion


    //region image upload starts here;
    private void doMediaUploads(List<MediaLocalItem> imageList) {
        try {
            // Being offline is checked before any upload starts and is reported as Retry, so the
            // caller can try the whole poll again later.
            boolean flag = NetworkUtil.isConnectedToInternet(context);
            if (flag) {
                MediaEntityType mediaEntityType = MediaEntityType.CHAT_MEDIA;
                if (isConfidential) {
                    mediaEntityType = MediaEntityType.CONFIDENTIAL_MEDIA;
                }

                if (imageList != null && imageList.size() > 0) {
                    // An empty image list skips the upload and is reported as a permanent failure.
                    UploadBulkUtil uploader = new UploadBulkUtil(context, imageList, mediaEntityType, 0);
                    // Passing this as the listener means the flow continues in onUploadAllSuccess
                    // or onAnyFailure once the upload finishes.
                    uploader.uploadMedia(this);
                } else {
                    callback.onPollCreationFailure(PollCreatorFailureType.Perm, "no images to upload");
                }
            } else {
                callback.onPollCreationFailure(PollCreatorFailureType.Retry, "No internet");
            }
        }catch (Exception e){
            Log.e(TAG, "EXCEPTION", e);
        }
    }

    @Override
    public void onUploadAllSuccess(List<MediaArrayCloudRef> cloudMediaList, long localMessageId) {
        try {
            // The cloud URLs must be written into the choices before callAPI, because the request
            // sends pollDetails' choices as they stand; a null or empty list is not retried and is
            // reported as Perm.
            if (cloudMediaList != null && cloudMediaList.size() > 0) {
                // update cloud urls
                this.updateImageCloudUrls(cloudMediaList);

                // call API
                this.callAPI();
            } else {
                callback.onPollCreationFailure(PollCreatorFailureType.Perm, "inadequate cloud references");
            }
        }catch (Exception e){
            Log.e(TAG, "EXCEPTION", e);
        }
    }

    /**
     * Copies the fields a chat message needs from the given poll, using the question as the title;
     * returns null if reading them throws, which createPollMessageJson treats as no message data.
     */
    public MessagePollData preparePollMessage(PollDetails pollDetails) {
        Log.e(TAG, "Prepare poll message for Communication");
        try{
            MessagePollData messagePollData = new MessagePollData();
            messagePollData.globalPollId = pollDetails.getPollId();
            messagePollData.pollCreatedBy = pollDetails.getCreatedBy();
            messagePollData.pollEndDate = pollDetails.getPollEndDate();

            messagePollData.pollTitle = pollDetails.getPollQuestion();
            messagePollData.pollType = pollDetails.getPollType();

            return messagePollData;
        }catch (Exception e){
            Log.e(TAG, "EXCEPTION", e);
            return null;
        }
    }

    public void updateImageCloudUrls(List<MediaArrayCloudRef> cloudMediaList) {
        if(cloudMediaList != null && cloudMediaList.size() > 0) {
            List<PollChoice> pollChoiceList = pollDetails.getPollChoices();
            PollChoice pollChoice;
            int pollSize = pollDetails.getPollChoices().size();
            int cloudIndex = 0;
            // Example: choices A (image), B (no image), C (image) with cloud refs [u0, u1] give
            // A=u0 and C=u1, and B is skipped; this follows the choice order getMediaLocalItems
            // builds the upload list in.
            for(int index = 0; index < pollSize; index++) {
                pollChoice = pollChoiceList.get(index);
                // Cloud refs are paired with imaged choices in upload order. A choice left over
                // after the cloud list runs out gets no cloud image.
                if(TextUtils.isEmpty(pollChoice.getLocalImage()) == false && cloudIndex < cloudMediaList.size()){
                    pollChoice.setCloudImage(cloudMediaList.get(cloudIndex).getCloudUrl());
                    cloudIndex++;
                }
            }
        }
    }
    //endregion


    //region API call for create poll starts here
    public void callAPI(){
        if(isValidPollType(pollDetails.getPollType())) {
            // CreatePollServiceModel is an inner class, so it has to be created from a
            // CreatePollAPI instance.
            CreatePollAPI.CreatePollServiceModel model = new CreatePollAPI(this).new CreatePollServiceModel();
            model.setAuthModel(AuthMemberModel.createAuthMemberModel(context));
            // For image polls these choices already carry the cloud URLs set by
            // updateImageCloudUrls.
            model.setChoices(pollDetails.getPollChoices());
            model.setQuestion(pollDetails.getPollQuestion());
            model.setPollEndDate(pollDetails.getPollEndDate());
            model.setPollChoicetyp(PollType.getPollType(pollDetails.getPollType()));

            CreatePollAPI api = new CreatePollAPI(this);
            // The reply comes back through onPollCreateSuccess or onPollCreateFailure on this
            // object.
            api.createPoll(model);
        }
    }

    /**
     * Any non-empty string counts; whether PollType recognises it is not checked here.
     */
    private boolean isValidPollType(String pollType) {
        return TextUtils.isEmpty(pollType) == false;
    }

    /**
     * For each returned choice with a cloud image, copies the local image path from the choice at
     * the same index in the current pollDetails when both cloud URLs match ignoring case; choices
     * past the end of that list or with a different URL keep their own local image value.
     */
    private void updateLocalImageReferences(List<PollChoice> pollChoices) {
        if(pollChoices != null && pollChoices.size() > 0) {
            List<PollChoice> referencePoll = pollDetails.getPollChoices();
            PollChoice currentPoll;
            int pollSize = pollChoices.size();
            for(int index = 0; index < pollSize; index++) {
                currentPoll = pollChoices.get(index);
                if(TextUtils.isEmpty(currentPoll.getCloudImage()) == false){
                    // found image
                    // check whether its the same as in referenced
                    if(index < referencePoll.size() &&
                            referencePoll.get(index).getCloudImage().equalsIgnoreCase(pollChoices.get(index).getCloudImage())){
                        currentPoll.setLocalImage(referencePoll.get(index).getLocalImage());
                    }
                }

            }
        }
    }

    @Override
    public void onPollCreateSuccess(PollDetails pollDetails) {
        Log.e("Poll posted.", " ");
        try {
            // The type is read from the request poll, not from the server reply, to decide whether
            // local image paths need restoring.
            PollType type = PollType.getPollType(this.pollDetails.getPollType());
            if (type == PollType.IMAGE) {
                // This must run before pollDetails is replaced below, since it compares the reply
                // against the request's choices.
                this.updateLocalImageReferences(pollDetails.getPollChoices());
            }

            this.pollDetails = pollDetails;

            // prepare poll data for message pojo
            JsonElement pollDataJson = this.createPollMessageJson(pollDetails);

            JsonElement pollDetailsJson = this.createPollDetailsJson(this.pollDetails);

            // create the poll message item and hand it to the callback
            if (isValidPollType(this.pollDetails.getPollType()) == true) {

                MessageOtherType messageType = getMessageOtherType(PollType.getPollType(this.pollDetails.getPollType()));

                if (pollDataJson != null && pollDetailsJson != null) {
                    // The full poll details become the item's payload, while the smaller pollData
                    // wrapper is stored as its cloud refs.
                    MessageItemOtherPoll messageItem = new MessageItemOtherPoll(messageType, pollDetailsJson);
                    // set message text as poll question
                    messageItem.setText(this.pollDetails.getPollQuestion());
                    // message item other has the data as cloud refs
                    messageItem.setCloudRefs(pollDataJson);

                    this.callback.onPollCreationSuccess(messageItem);
                } else {
                    // A missing JSON part goes through the API failure path, which reports it as
                    // Retry.
                    onPollCreateFailure(CreatePollAPI.FailureReason.General_Exception);
                }
            }
        }catch (Exception e){
            Log.e(TAG, "EXCEPTION", e);
            // Exceptions while building the message are reported as Perm, with the exception text
            // as the reason.
            callback.onPollCreationFailure(PollCreatorFailureType.Perm, e.toString());
        }
    }

    private JsonElement createPollMessageJson(PollDetails pollDetails) {
        JsonElement messagePollJsonElement = null;
        MessagePollData messagePollData = this.preparePollMessage(pollDetails);
        if(messagePollData != null) {
            try {
                // prepare json object
                Gson gson = new Gson();
                messagePollJsonElement = JsonParser.parseString(gson.toJson(messagePollData));
                // The result has the shape {"pollData": {...}} holding the MessagePollData fields;
                // it stays null when there is no data or serialisation fails.
                JsonObject root = new JsonObject();
                root.add("pollData", messagePollJsonElement);
                messagePollJsonElement = JsonParser.parseString(root.toString());

            } catch (Exception e) {
                Log.e(TAG, "EXCEPTION", e);
                messagePollJsonElement = null;
            }
        }
        return  messagePollJsonElement;
    }

    /**
     * Collects one IMAGE item per choice with a non-empty local image, in choice order; choices
     * without one are left out, so the list can be shorter than the choice list.
     */
    private List<MediaLocalItem> getMediaLocalItems() {
        List<MediaLocalItem> mediaLocalList = new ArrayList<>();

        for (PollChoice pollChoice: pollDetails.getPollChoices()){
            if(TextUtils.isEmpty(pollChoice.getLocalImage()) == false) {
                mediaLocalList.add(new MediaLocalItem(pollChoice.getLocalImage(), MessageType.IMAGE));
            }
        }

        return mediaLocalList;
    }

    /**
     * Only TEXT maps to TXT_POLL; every other value, including IMAGE or an unrecognised type, maps
     * to IMG_POLL.
     */
    private MessageOtherType getMessageOtherType(PollType pollType) {
        if(pollType == PollType.TEXT){
            return MessageOtherType.TXT_POLL;
        }
        return MessageOtherType.IMG_POLL;
    }

    private JsonElement createPollDetailsJson(PollDetails pollDetails) {
        Gson gson = new Gson();
        // Round-trips the poll through Gson to get a JsonElement tree of its serialised fields.
        return JsonParser.parseString(gson.toJson(pollDetails));
    }

    @Override
    public void onPollCreateFailure(CreatePollAPI.FailureReason reason) {
        // API failures are always Retry; the reason text is the failure's enum name when online
        // and a generic message when offline.
        if(NetworkUtil.isConnectedToInternet(context)) {
            callback.onPollCreationFailure(PollCreatorFailureType.Retry, reason.name());
        }
        else{
            callback.onPollCreationFailure(PollCreatorFailureType.Retry, "Facing internet issues");
        }
    }

    @Override
    public void onAnyFailure(AwsS3Client.S3FailureReasons reason, long messageId) {
        // Upload failures follow the same rule as API failures, so a failed image upload lets the
        // whole poll be retried.
        if(NetworkUtil.isConnectedToInternet(context)) {
            callback.onPollCreationFailure(PollCreatorFailureType.Retry, reason.name());
        }
        else{
            callback.onPollCreationFailure(PollCreatorFailureType.Retry, "Facing internet issues");
        }
    }
    //endregion



    public enum PollCreatorFailureType{
        /**
         * Retry is used for offline, upload or API failures; Perm for no images, no cloud refs, or
         * an error while building the message item.
         */
        Retry,
        Perm
    }

    /**
     * Implemented by the caller to receive either the poll message item or a failure type with
     * reason text.
     */
    public interface IPollCreatorCallback{
        void onPollCreationSuccess(MessageItemOther messageItemOther);
        void onPollCreationFailure(PollCreatorFailureType failureType, String reason);
    }
}
