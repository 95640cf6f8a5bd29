/*
 * Finishes the local side of a received message. It works out which cloud media the message refers
 * to, downloads it, writes the local paths or the poll and weblink data against the row whose id
 * is in newMessageId, and then reports that id once through the callback. Public messages (those
 * with a referenced group id) start one download task per file and collect the results by index;
 * private ones go through a single S3 batch download. The ref list, the index-aligned local item
 * list, pollDetails and the done flag are shared by all these paths. The ref list must be set, by
 * initCloudRefList, setCloudRefList or the poll path, before a download starts.
 */
package com.fenrinix.comm.receive.commprocessor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenrinix.common.FeedProcessorHelper;
import com.fenrinix.common.communicationobjects.Communication;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.constants.PollType;
import com.fenrinix.common.datatypes.messageattributes.MediaItemPDFUrls;
import com.fenrinix.common.datatypes.messageattributes.MediaItemVideoUrls;
import com.fenrinix.common.datatypes.messageobjects.MessageEventData;
import com.fenrinix.common.datatypes.messageobjects.MessageGroupForwardData;
import com.fenrinix.common.datatypes.messageobjects.MessagePollData;
import com.fenrinix.common.datatypes.messageobjects.MessageWeblinkData;
import com.fenrinix.common.datatypes.pojos.PollChoice;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.helper.MediaPathHelper;
import com.fenrinix.db.tables.MessagesTable;
import com.fenrinix.webapi.apiresponse.WebCallFailureReasons;
import com.fenrinix.webapi.apiresponse.listener.IDownloadTaskCallback;
import com.fenrinix.webapi.apiresponse.listener.IS3MediaDownloadTask;
import com.fenrinix.webapi.apiresponse.listener.ISimpleTaskStatusCallback;
import com.fenrinix.webapi.cloudUploads.AwsS3Client;
import com.fenrinix.webapi.downloads.S3DownloadWithCallbacks;
import com.fenrinix.webapi.downloads.WebDownloadFileAsync;
import com.fenrinix.webapi.servicecalls.GetPollDataAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;
import com.fenrinix.webapi.servicehelpers.GetLargeTextAPICaller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses supply the media entity type for private downloads. The class itself is the listener
 * for both the per-file and the batch download callbacks.
 */
public abstract class CommonProcessorLogic implements IDownloadTaskCallback, IS3MediaDownloadTask
{
    String TAG;
    ISimpleTaskStatusCallback callback;
    Context context;
    protected final Communication communication;
    /**
     * Set by the first doTaskSuccess call, so the caller hears about the message only once. This
     * holds even when several download callbacks, or a failure followed by a late success, each
     * try to end the task.
     */
    protected boolean CALLBACK_TASK_DONE = false;
    /**
     * Refs to download, in order. Position i here matches position i in localItemList and, for
     * polls, poll choice i.
     */
    protected List<MediaArrayCloudRef> mediaArrayCloudRefList = new ArrayList<>();
    /**
     * Null until setCloudRefList or doPublicMediaDownloads creates it. Public downloads fill it
     * with nulls first, so each finished file can be placed at its own index.
     */
    protected List<MediaLocalItem> localItemList = null;
    /**
     * Row id of the stored message. Every table update here targets it, and doTaskSuccess reports
     * it as a string. callPollAPI ignores poll data while it is zero or less.
     */
    long newMessageId;
    /**
     * Starts empty and is replaced by the fetched poll. Image downloads write local paths into its
     * choices before it is saved back as the message's other JSON.
     */
    PollDetails pollDetails = new PollDetails();

    /**
     * Only stores its arguments; TAG and newMessageId are not set here.
     */
    CommonProcessorLogic(ISimpleTaskStatusCallback callback, Communication communication, Context context)
    {
        this.callback = callback;
        this.communication = communication;
        this.context = context;
    }

    @Override
    public void onDownloadFailure(WebCallFailureReasons failureReason, String downloadIdentifier)
    {
        // Any single file failure ends the task at once, reported as success with whatever is
        // stored so far. Results that arrive later still fill localItemList but cannot report
        // again.
        Log.e(TAG, "onDownloadFailure() " + failureReason);
        doTaskSuccess();
    }

    @Override
    public void onDownloadSuccess(String localImagePath, String downloadIdentifier)
    {
        // The identifier is the index string that doPublicMediaDownloads gave this download, e.g.
        // "2" for the third ref, so the file lands in the same slot as its ref.
        int downloadAttempts = Integer.parseInt(downloadIdentifier);
        MediaArrayCloudRef mediaCloudRef = mediaArrayCloudRefList.get(downloadAttempts);
        MediaLocalItem mediaLocalItem = new MediaLocalItem(localImagePath, mediaCloudRef.getMessageType());
        // set(index, item) fills the slot for this ref. The index must be below the current size,
        // or the list throws IndexOutOfBoundsException.
        localItemList.set(downloadAttempts, mediaLocalItem);
        // Only the call that fills the last empty slot gets past this check. E.g. with 3 refs, the
        // first two successes see 1 and 2 slots filled and return.
        if (isDownloadComplete())
        {
            // Poll images update the poll choices and rewrite the whole poll JSON, instead of
            // storing the row's media paths.
            if (new FeedProcessorHelper().getMessageItem(communication).getMessageType() == MessageType.OTHER && isPoll())
            {
                updateLocalPollImageReferences(localItemList);
                JsonElement saveJsonElement = JsonUtil.convertObjectToJson(pollDetails);
                new MessagesTable(context).updateOtherJson(newMessageId, saveJsonElement.toString());
                doTaskSuccess();
            }
            else
            {
                // Passing null as the type is harmless because onDownloadAllSuccess does not read
                // it.
                onDownloadAllSuccess(localItemList, null);
            }
        }
    }

    @Override
    public void onDownloadAllSuccess(List<MediaLocalItem> localItemList, MessageType messageType)
    {
        // An empty or null list stores nothing but still ends the task. A failed database write is
        // only logged, so the caller is still told.
        if (localItemList != null && localItemList.size() > 0)
        {
            try
            {
                updateLocalItemList(localItemList);
            }
            catch (Exception e)
            {
                Log.e(TAG, "onDownloadAllSuccess() -> " + e);
            }
        }
        doTaskSuccess();
    }

    @Override
    public void onAnyFailure(AwsS3Client.S3FailureReasons failureReason)
    {
        // S3 failures also end the task as a success, so the received message is still reported
        // without its media.
        doTaskSuccess();
    }

    /**
     * Passed to the S3 batch download by doMediaPrivateDownloads; public downloads always use
     * PUBLIC_MEDIA instead.
     */
    protected abstract MediaEntityType getMediaEntityType();

    protected void doTaskSuccess()
    {
        // Every path, success or failure, ends here, and the flag lets only the first call
        // through.
        if (!CALLBACK_TASK_DONE)
        {
            CALLBACK_TASK_DONE = true;
            callback.onTaskSuccess(String.valueOf(newMessageId));
        }
    }

    protected void updateLocalItemList(List<MediaLocalItem> localItemList)
    {
        if (localItemList != null && localItemList.size() > 0)
        {
            if (localItemList.size() == 1)
            {
                //one image or file, store its local path
                new MessagesTable(context).updateLocalPath(newMessageId, localItemList.get(0).getLocalImagePath());
            }
            else
            {
                //several items, store them as a JSON array
                String localMediaJson = new Gson().toJson(localItemList);
                new MessagesTable(context).updateLocalMediaArray(newMessageId, localMediaJson);
            }
        }
    }

    protected boolean isDownloadComplete()
    {
        int validMediaCount = 0;
        // Stops at the shorter of the two lists, so a local list shorter than the refs can never
        // count as complete.
        for (int i = 0; (i < mediaArrayCloudRefList.size() && i < localItemList.size()); i++)
        {
            MediaLocalItem fileItem = localItemList.get(i);
            if (fileItem != null)
            {
                validMediaCount++;
            }
        }
        // E.g. 3 refs with slots [a, null, c] count 2, so this is false until the middle file
        // arrives. With zero refs the count 0 equals 0 and this returns true.
        return validMediaCount == mediaArrayCloudRefList.size();
    }

    protected boolean isMediaDownloadRequired()
    {
        MessageType messageType = MessageType.getMessageType(communication.getMessageType());
        boolean requiredMedia = false;
        // Plain media and PDFs always need a download. Among OTHER messages only media arrays and
        // events do, and any other case returns false.
        if (messageType.isMessageMedia() || messageType.isPDF())
        {
            requiredMedia = true;
        }
        else if (messageType == MessageType.OTHER)
        {
            MessageOtherType otherType = communication.getOtherType();
            switch (otherType)
            {
                case MEDIA_ARRAY:
                case EVENT:
                    requiredMedia = true;
                    break;
            }
        }
        return requiredMedia;
    }

    protected boolean isPoll()
    {
        return MessageType.getMessageType(communication.getMessageType()).isPoll(communication.getOtherType());
    }

    /**
     * @param cloudRefList Download media reference list
     */
    public void setCloudRefList(List<MediaArrayCloudRef> cloudRefList)
    {
        this.mediaArrayCloudRefList = cloudRefList;
        // The new list is empty, because capacity is not size. Public downloads replace it with a
        // null-filled list before indexing into it.
        int capacity = cloudRefList.size();
        localItemList = new ArrayList<>(capacity);
    }

    /*###########################################
               Poll section is below
      ############################################*/
    public void callPollAPI(String pollId)
    {
        // This local callback shadows the callback field, but doTaskSuccess still reports through
        // the field.
        GetPollDataAPI.IGetPollDetailsCallback callback = new GetPollDataAPI.IGetPollDetailsCallback()
        {
            @Override
            public void onGetPollDetailsSuccess(JsonElement pollJson)
            {
                // Nothing is saved while no poll JSON came back or the message row id is not
                // positive.
                if (pollJson != null && newMessageId > 0)
                {
                    pollDetails = JsonUtil.convertToPollDetails(pollJson);
                    if (pollDetails != null)
                    {
                        // The raw poll JSON is stored first. A text poll is therefore complete
                        // here, and an image poll keeps its data even if the image downloads fail.
                        new MessagesTable(context).updateOtherJson(newMessageId, pollJson.toString());
                        PollType pollType = PollType.getPollType(pollDetails.getPollType());
                        if (pollType == PollType.TEXT)
                        {
                            doTaskSuccess();
                        }
                        else
                        {
                            // One key is added per choice, null keys included, so key i, ref i and
                            // local item i all belong to choice i.
                            List<String> imageKeyList = new ArrayList<>();
                            //poll with images
                            List<PollChoice> pollChoices = pollDetails.getPollChoices();
                            if (pollChoices != null)
                            {
                                for (PollChoice pollChoice : pollChoices)
                                {
                                    String cloudRef = pollChoice.getCloudImage();
                                    imageKeyList.add(cloudRef);
                                }
                            }
                            if (imageKeyList.size() > 0)
                            {
                                mediaArrayCloudRefList = createPollImageCloudRefList(imageKeyList);
                                // Public messages fetch the images by URL one by one and private
                                // ones go through S3. Both paths end by writing local paths back
                                // into pollDetails.
                                if (isPublicMessage())
                                {
                                    doPublicMediaDownloads();
                                }
                                else
                                {
                                    doMediaPrivateDownloads();
                                }
                            }
                            else
                            {
                                doTaskSuccess();
                            }
                        }
                    }
                }
            }

            @Override
            public void onGetPollDetailsFailure(GetPollDataAPI.FailureReason failureReason)
            {
                doTaskSuccess();
            }
        };
        GetPollDataAPI getPollDataAPI = new GetPollDataAPI(callback);
        // The request is authenticated with the stored global id, security code and device id.
        SharedPrefManager util = new SharedPrefManager(context);
        String userGlobalId = util.getValue("global_id");
        String userSecurityCode = util.getValue("security_code");
        String deviceId = util.getValue("device_id");
        GetPollDataAPI.GetPollDataServiceModel serviceModel = getPollDataAPI.new GetPollDataServiceModel();
        serviceModel.setAuthModel(new AuthMemberModel(userSecurityCode, deviceId, userGlobalId));
        serviceModel.setPollId(pollId);
        getPollDataAPI.getPollData(serviceModel);
    }

    /**
     * @param pollImageKeyList list of poll images
     * @return media array list
     * @implNote Prepare list of media for download activity of poll images
     */
    private List<MediaArrayCloudRef> createPollImageCloudRefList(List<String> pollImageKeyList)
    {
        List<MediaArrayCloudRef> pollRefList = new ArrayList<>();
        for (String cloudUrl : pollImageKeyList)
        {
            // Every poll image is fetched as an IMAGE, and list order is kept so that ref i stays
            // tied to poll choice i.
            pollRefList.add(new MediaArrayCloudRef(cloudUrl, MessageType.IMAGE));
        }

        return pollRefList;
    }

    /**
     * @param localItemList List of local image or file paths downloaded
     * @implNote For poll only
     */
    private void updateLocalPollImageReferences(List<MediaLocalItem> localItemList)
    {
        if (localItemList != null && localItemList.size() > 0)
        {
            List<PollChoice> pollChoices = pollDetails.getPollChoices();
            int choicesCount = pollChoices.size();
            // Choices are matched to downloads by position. E.g. 3 choices and 2 local items set
            // images on choices 0 and 1 and leave choice 2 unchanged.
            for (int i = 0; i < choicesCount; i++)
            {
                PollChoice pollChoice = pollChoices.get(i);
                if (i < localItemList.size())
                {
                    pollChoice.setLocalImage(localItemList.get(i).getLocalImagePath());
                }
            }
        }
    }

    protected boolean isEvent()
    {
        return MessageType.getMessageType(communication.getMessageType()).isEvent(communication.getOtherType());
    }

    /*###########################################
               Poll section is above
      ############################################*/

    /**
     * Do private S3 Media downloads
     */
    protected void doMediaPrivateDownloads()
    {
        // The S3 task reports through this anonymous listener, not the class's own
        // onDownloadAllSuccess. So polls are told apart here by isPoll alone, without the OTHER
        // message type check.
        MediaEntityType entityType = getMediaEntityType();
        if (mediaArrayCloudRefList != null && mediaArrayCloudRefList.size() > 0)
        {
            MessageType messageType = MessageType.getMessageType(communication.getMessageType());
            S3DownloadWithCallbacks downloadTask = new S3DownloadWithCallbacks(context, mediaArrayCloudRefList, entityType, messageType);
            downloadTask.downloadMedia(new IS3MediaDownloadTask()
            {
                @Override
                public void onDownloadAllSuccess(List<MediaLocalItem> localItemList, MessageType messageType)
                {
                    if (localItemList != null && localItemList.size() > 0)
                    {
                        try
                        {
                            if (isPoll())
                            {
                                updateLocalPollImageReferences(localItemList);
                                JsonElement saveJsonElement = JsonUtil.convertObjectToJson(pollDetails);
                                new MessagesTable(context).updateOtherJson(newMessageId, saveJsonElement.toString());
                            }
                            else
                                {
                                updateLocalItemList(localItemList);
                            }
                        }
                        catch (Exception e)
                        {
                            // A failed write is logged and the task still ends below.
                            Log.e(TAG, "EXCEPTION", e);
                        }
                    }
                    doTaskSuccess();
                }

                @Override
                public void onAnyFailure(AwsS3Client.S3FailureReasons failureReason)
                {
                    doTaskSuccess();
                }
            });
        }
        else
        {
            // With nothing to download, the task ends at once.
            doTaskSuccess();
        }
    }

    protected boolean isWeblink()
    {
        return MessageType.getMessageType(communication.getMessageType()).isWebLink();
    }

    protected MessagePollData parsePollMessage()
    {
        // Expects messageOther to be a JSON object holding the poll under pollData. Any other JSON
        // value there makes getAsJsonObject throw.
        JsonObject otherJson = JsonParser.parseString(communication.getMessageOther()).getAsJsonObject();
        JsonElement pollJson = otherJson.get("pollData");
        return JsonUtil.convertJsonToObject(MessagePollData.class, pollJson);
    }

    protected boolean isPublicMessage()
    {
        // A message counts as public when it carries a referenced group id; null and empty both
        // mean private.
        return !TextUtils.isEmpty(communication.getRefGroupId());
    }

    /**
     * Do public media downloads
     */
    protected void doPublicMediaDownloads()
    {
        if (mediaArrayCloudRefList != null && mediaArrayCloudRefList.size() > 0)
        {
            // Pre-filling with nulls gives the list its full size. Each finished download can then
            // set its own slot, and isDownloadComplete can count the filled ones.
            localItemList = new ArrayList<>(Collections.nCopies(mediaArrayCloudRefList.size(), (MediaLocalItem) null));
            for (int i = 0; i < mediaArrayCloudRefList.size(); i++)
            {
                MediaArrayCloudRef mediaArrayCloudRef = mediaArrayCloudRefList.get(i);
                // Each file goes to the public media download path for its type. The loop index is
                // passed as the identifier that onDownloadSuccess turns back into the slot.
                WebDownloadFileAsync downloadFileAsync = new WebDownloadFileAsync(context, this, mediaArrayCloudRef.getCloudUrl(), MediaPathHelper.getLocalDownloadPath(context, MediaEntityType.PUBLIC_MEDIA, mediaArrayCloudRef.getMessageType()), String.valueOf(i), MediaEntityType.PUBLIC_MEDIA);
                downloadFileAsync.execute();
            }
        }
    }

    protected void initCloudRefList()
    {
        List<MediaArrayCloudRef> mediaList = new ArrayList<>();
        MessageType messageType = MessageType.getMessageType(communication.getMessageType());
        // Video and PDF messages download only the image URL from their media JSON, not the file
        // itself. A weblink adds nothing here. Other media download the media value as a file of
        // their own message type.
        if (messageType.isMessageMedia() || messageType.isPDF() || messageType.isWebLink())
        {
            if (messageType.isVideo())
            {
                MediaItemVideoUrls mediaItemVideoUrls = communication.parseVideoUrlsJson(communication.getMessageMedia());
                mediaList.add(new MediaArrayCloudRef(mediaItemVideoUrls.getImageUrl(), MessageType.IMAGE));
            }
            else if (messageType.isPDF())
            {
                MediaItemPDFUrls mediaItemPDFUrls = communication.parsePDFUrlsJson(communication.getMessageMedia());
                mediaList.add(new MediaArrayCloudRef(mediaItemPDFUrls.getImageUrl(), MessageType.IMAGE));
            }
            else if (messageType.isWebLink())
            {
                //weblink: nothing to add here
            }
            else
            {
                mediaList.add(new MediaArrayCloudRef(communication.getMessageMedia(), messageType));
            }
        }
        else if (messageType == MessageType.OTHER)
        {
            MessageOtherType messageOtherType = communication.getOtherType();
            if (messageOtherType == MessageOtherType.MEDIA_ARRAY)
            {
                String messageOther = communication.getMessageOther();
                if (!TextUtils.isEmpty(messageOther))
                {
                    JsonElement mediaJson = JsonParser.parseString(messageOther);
                    // The parsed array replaces the list outright. An empty messageOther leaves
                    // the list empty.
                    mediaList = JsonUtil.getCloudMediaArray(mediaJson);
                }
            }
            else if (messageOtherType == MessageOtherType.EVENT)
            {
                MessageEventData eventData = parseEventMessage();
                if (eventData != null)
                {
                    String eventPhotoCloudUrl = eventData.eventPhotoCloudUrl;
                    // An event without a photo URL leaves the list empty, and then the private
                    // download path ends the task at once.
                    if (!TextUtils.isEmpty(eventPhotoCloudUrl))
                    {
                        mediaList.add(new MediaArrayCloudRef(eventPhotoCloudUrl, MessageType.IMAGE));
                    }
                }
            }
        }
        // Always resets localItemList to an empty list, even when no refs were found.
        setCloudRefList(mediaList);
    }

    private MessageEventData parseEventMessage()
    {
        JsonElement otherJson = JsonParser.parseString(communication.getMessageOther());
        // Unlike polls, the whole messageOther JSON is read as the event data, not a nested
        // member.
        return JsonUtil.convertJsonToObject(MessageEventData.class, otherJson);
    }

    private MessageGroupForwardData parseGroupForwardMessage()
    {
        MessageGroupForwardData forwardData = null;
        // A null messageOther gives null instead of a parse error.
        if (communication.getMessageOther() != null)
        {
            JsonElement otherJson = JsonParser.parseString(communication.getMessageOther());
            forwardData = JsonUtil.convertJsonToObject(MessageGroupForwardData.class, otherJson);
        }

        return forwardData;
    }

    protected void callWeblinkApi(String forwardRefGroupId)
    {
        // Fetches the weblink attachment data for the given group id, stores it, and then looks
        // for an image to download.
        GetLargeTextAPICaller getLargeTextAPICaller = new GetLargeTextAPICaller(context, new GetLargeTextAPICaller.IGetLargeTextAPICallback()
        {
            @Override
            public void onGetLargeTextAPISuccess(JsonElement webLinkAttachmentData)
            {
                if (webLinkAttachmentData != null)
                {
                    // The raw attachment JSON is saved first, so it is kept even if the parse
                    // below throws or the image download fails.
                    new MessagesTable(context).updateOtherJson(newMessageId, webLinkAttachmentData.toString());
                    // JSON conversion and the download start run off the calling thread.
                    // Exceptions there are logged and the task still ends.
                    new Thread(new Runnable() {
                        @Override
                        public void run()
                        {
                            try
                            {
                                MessageWeblinkData weblinkData = JsonUtil.convertJsonToObject(MessageWeblinkData.class, webLinkAttachmentData);
                                if (!TextUtils.isEmpty(weblinkData.imageUrl))
                                {
                                    String cloudUrl = weblinkData.imageUrl;
                                    MediaArrayCloudRef ref = new MediaArrayCloudRef(cloudUrl, MessageType.IMAGE);
                                    List<MediaArrayCloudRef> mediaList = new ArrayList<>();
                                    mediaList.add(ref);
                                    // This replaces both the ref list and localItemList. The
                                    // single image then goes through the private S3 path whatever
                                    // the message's public status, and its path is stored with
                                    // updateLocalPath.
                                    setCloudRefList(mediaList);
                                    doMediaPrivateDownloads();
                                }
                                else
                                {
                                    doTaskSuccess();
                                }
                            }
                            catch (Exception e)
                            {
                                Log.e(TAG, "Exception", e);
                                doTaskSuccess();
                            }
                        }
                    }).start();
                }
                else
                {
                    doTaskSuccess();
                }
            }

            // On failure the task still ends, so the caller gets the message id.
            @Override
            public void onGetLargeTextAPIFailure(GetLargeTextAPICaller.GetLargeTextAPIFailureType failureType, String downloadIdentifier)
            {
                doTaskSuccess();
            }
        });
        getLargeTextAPICaller.callAPI(forwardRefGroupId);
    }
}
