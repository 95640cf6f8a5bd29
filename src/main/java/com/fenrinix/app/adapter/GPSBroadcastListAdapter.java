/*
 * Feeds a RecyclerView of public broadcast cards from a caller-supplied list of PuBcastViewModel
 * items, and handles the card actions that the view holders report back by adapter position. Each
 * item gets a view holder chosen from its message type, or from its sub-type when the type is
 * OTHER. The holder is bound with shared display settings and one S3ProgressHelper, then given a
 * date card by comparing its timestamp with the item above it. Card taps become intents for
 * previews, polls, schedules, PDFs, the dialer, the store and Custom Tabs, or background downloads
 * started through onMediaDownloadRequest. The update and reload methods let the caller find a row
 * by local message id, write new local paths into its item and redraw only that row.
 */
package com.fenrinix.app.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.VideoPlayerActivity;
import com.fenrinix.app.activity.ViewScheduleActivity;
import com.fenrinix.app.activity.common.ChatMediaDisplayActivity;
import com.fenrinix.app.dialog.WarningDialog;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.app.helpers.S3ProgressHelper;
import com.fenrinix.app.retrofitapi.ApiClient;
import com.fenrinix.app.retrofitapi.ApiInterface;
import com.fenrinix.app.retrofitapi.RequestUpdateLikes;
import com.fenrinix.app.retrofitapi.ResponseUpdateLikes;
import com.fenrinix.app.retrofitapi.RetrofitCallback;
import com.fenrinix.app.utils.StackOrder;
import com.fenrinix.common.constants.EventType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.constants.PollType;
import com.fenrinix.common.constants.ScheduleSource;
import com.fenrinix.common.constants.ScheduleType;
import com.fenrinix.common.datatypes.messageattributes.MediaItemPDFUrls;
import com.fenrinix.common.datatypes.messageattributes.MediaItemVideoUrls;
import com.fenrinix.common.datatypes.messageobjects.MessageEventData;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherPoll;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.datatypes.messageobjects.MessageItemUpdAvail;
import com.fenrinix.common.datatypes.messageobjects.MessageItemWeblink;
import com.fenrinix.common.datatypes.messageobjects.MessagePollData;
import com.fenrinix.common.datatypes.pojos.PollChoice;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.datatypes.pojos.Schedule;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.FileSystemUtil;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.tables.PuBcastMessagesTable;
import com.fenrinix.db.tables.SchedulesTable;
import com.fenrinix.ui.constants.CardViewType;
import com.fenrinix.ui.listitem.pubcasts.PuBcastView;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.ui.viewholders.vh_pubcasts.BaseVH;
import com.fenrinix.ui.viewholders.vh_pubcasts.EmptyPuBcastVH;
import com.fenrinix.ui.viewholders.vh_pubcasts.EventPuBcastVH;
import com.fenrinix.ui.viewholders.vh_pubcasts.ImagePollPuBcastCardVH;
import com.fenrinix.ui.viewholders.vh_pubcasts.ImagePuBcastVH;
import com.fenrinix.ui.viewholders.vh_pubcasts.ImageStackPuBcastVH;
import com.fenrinix.ui.viewholders.vh_pubcasts.PDFPuBcastVH;
import com.fenrinix.ui.viewholders.vh_pubcasts.TextPollPuBcastCardVH;
import com.fenrinix.ui.viewholders.vh_pubcasts.TextPuBcastVH;
import com.fenrinix.ui.viewholders.vh_pubcasts.UpdateAvailablePuBcastVH;
import com.fenrinix.ui.viewholders.vh_pubcasts.VideoPuBcastVH;
import com.fenrinix.ui.viewholders.vh_pubcasts.WeblinkPuBcastVH;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.downloads.HttpDownloadManagerAsync;
import com.fenrinix.webapi.downloads.S3DownloadManagerAsync;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;
import com.fenrinix.webapi.servicehelpers.PuBdatePollDownloader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Each holder built in CreateViewHolder receives this adapter as its listener, so every tap
 * arrives here as an adapter position and is resolved against gpsBroadcastViewItems.
 */
public class GPSBroadcastListAdapter extends RecyclerView.Adapter<BaseVH> implements
        TextPuBcastVH.ITextPuBcastEventListener, ImagePuBcastVH.ImagePuBcastEventListener,
        VideoPuBcastVH.IVideoPuBcastEventListener, ImageStackPuBcastVH.IImageStackPuBcastClickListener,
        TextPollPuBcastCardVH.ITextPollPuBcastClickListener,
        ImagePollPuBcastCardVH.IImagePollPuBcastClickListener,
        EventPuBcastVH.IEventPuBcastEventListener, PDFPuBcastVH.IPDFClickListener, UpdateAvailablePuBcastVH.IUpdAvailPuBcastEventListener,
        WeblinkPuBcastVH.IWeblinkClickListener {

    /**
     * The constructor replaces this initial list with the caller's own list object, so additions
     * and clears made here and by the caller act on the same list. Positions from view holders
     * index into it directly.
     */
    private List<PuBcastViewModel> gpsBroadcastViewItems = new ArrayList<>();

    private final Context context;

    /**
     * Receives the group public id when a card's header or star-connect control is tapped.
     */
    private final GPSMessageSelectedCallBack groupSelectedCallBack;

    Animation animation;

    int lastPosition = 0;

    String TAG = Util.getTAG(GPSBroadcastListAdapter.class);
    /**
     * Handed to every bound holder as myExistingGroupsList. The reference never changes:
     * setexistingGroupIdList refills this same instance in place.
     */
    private List<Long> existingGroupIdList = new ArrayList<>();

    public boolean showAnimation = false;
    /**
     * Sent with each media preview intent as the "media preview show share" extra.
     */
    public boolean CAN_SHARE_MEDIA = true;
    /**
     * Passed to every holder in its bind data; it stays empty until setNewLocationDistUnit is
     * called.
     */
    String distanceUnit = "";
    /**
     * Set through setMyHomeGroupGlobalId and compared, ignoring case, with each item's
     * globalGroupId to fill isMyHomeGroup at bind time.
     */
    String myHomeGroupGlobalId = "";

    /**
     * One helper is shared by the whole adapter. onMediaDownloadRequest registers each message id
     * with it before a download starts, and every bind hands the same instance to the holder.
     */
    protected S3ProgressHelper s3ProgressHelper;

    /**
     * Stores the caller's list object itself rather than a copy, so the caller and the adapter
     * must keep working on that one list. Also loads the fade-in animation once and creates the
     * shared progress helper.
     */
    public GPSBroadcastListAdapter(Context context, GPSMessageSelectedCallBack groupSelectedCallBack,
                                   List<PuBcastViewModel> gpsBroadcastViewItems) {

        this.context = context;
        this.gpsBroadcastViewItems = gpsBroadcastViewItems;
        this.groupSelectedCallBack = groupSelectedCallBack;
        animation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in);

        s3ProgressHelper = new S3ProgressHelper();
    }

    /**
     * Logs at error level, then passes the tapped card's group public id to the callback. It
     * always returns true.
     */
    @Override
    public boolean onMessageHeaderClicked(int position) {
        Log.e(TAG, "Message header clicked");
        PuBcastViewModel currentItem = gpsBroadcastViewItems.get(position);
        groupSelectedCallBack.onSenderSelected(currentItem.getPuBcastContext().groupPublicId);
        return true;
    }

    /**
     * Routes the tap the same way as onMessageHeaderClicked. Here, though, an exception from a bad
     * position or a missing context is caught and logged instead of propagating.
     */
    @Override
    public boolean onStarConnectClicked(int position) {
        try {
            PuBcastViewModel currentItem = gpsBroadcastViewItems.get(position);
            groupSelectedCallBack.onSenderSelected(currentItem.getPuBcastContext().groupPublicId);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return true;
    }

    /**
     * Starts the like toggle. An exception while building the request is logged, and the method
     * returns true either way.
     */
    @Override
    public boolean onLikeClicked(int position) {
        try {
            callUpdateLikesAPI(position);
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
        return true;
    }

    /**
     * Opens the dialer for the card's phone number. Exceptions are logged and true is returned in
     * every case.
     */
    @Override
    public boolean onCallClicked(int position) {
        try {
            openDialer(position);
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
        return true;
    }

    /**
     * Assumes the item at this position holds a MessageItemText. It shows the item's title and
     * text in a WarningDialog, and the explicit cast means the adapter's context must be an
     * Activity.
     */
    @Override
    public void onTextBodyClicked(int position) {
        MessageItemText messageItemText = (MessageItemText)
                gpsBroadcastViewItems.get(position).getMessageItem();

        String subtitle = messageItemText.getTitle();
        String body_data = messageItemText.getText();

        WarningDialog dialog = new WarningDialog();
        dialog.showDialog((Activity) context, subtitle, body_data,
                null, true);
    }

    /**
     * Replaces the contents instead of the reference, so the list already given to holders keeps
     * its identity. A null argument makes addAll throw after the clear has run, leaving the list
     * empty.
     */
    public void setexistingGroupIdList(List<Long> selectedGroupIdList) {

        this.existingGroupIdList.clear();
        this.existingGroupIdList.addAll(0, selectedGroupIdList);
    }


    /**
     * ACTION_DIAL only fills the number into the dialer and does not place the call. A
     * SecurityException is still caught and reported with a toast.
     */
    private void openDialer(int position) {
        PuBcastViewModel item = gpsBroadcastViewItems.get(position);

        try {
            Uri number = Uri.parse("tel:" + item.getPuBcastContext().phoneNumber);
            Intent dial = new Intent(Intent.ACTION_DIAL, number);
            context.startActivity(dial);
        } catch (SecurityException e) {
            Utils.doShortToast(context, "Error. Cannot continue");
        }
    }

    /**
     * Toggles the like state: 0 becomes 1, and any other value becomes 0. The request carries
     * newServerStatus, the opposite of the new local value; for example, a current value of 0
     * gives local 1 and sends 0. The database row, the model and the card change only after the
     * server answers with result data, and the likes count is taken from that answer.
     */
    private void callUpdateLikesAPI(int position) {
        PuBcastViewModel data = gpsBroadcastViewItems.get(position);

        int currentValue = data.getPuBcastContext().likeStatus;

        final int newLikeStatus = currentValue == 0 ? 1 : 0;
        int newServerStatus = (newLikeStatus == 0) ? 1 : 0;

        final String globalMessageId = data.getPuBcastContext().globalMessageId;

        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);
        Call<APICallBackResult<ResponseUpdateLikes>> call = apiInterface.
                updateLikesCount(new RequestUpdateLikes(getAuthModel(),
                        globalMessageId, newServerStatus));

        call.enqueue(new RetrofitCallback<APICallBackResult<ResponseUpdateLikes>>() {
            @Override
            public void onSuccess(Response<APICallBackResult<ResponseUpdateLikes>> response) {
                // A reply without a body or without result data changes nothing and shows no
                // message.
                if ((response.body() != null) && (response.body().resultData != null)) {
                    int likesCount = response.body().resultData.getLikesCount();
                    // Writes the status and count to the database first, then to the in-memory
                    // model, then redraws the row at the position captured when the tap happened.
                    PuBcastMessagesTable table = new PuBcastMessagesTable(context);
                    table.updateLikeStatus(globalMessageId, newLikeStatus, likesCount);
                    data.getPuBcastContext().likesCount = likesCount;
                    data.getPuBcastContext().likeStatus = newLikeStatus;
                    notifyItemChanged(position);
                }
            }

            @Override
            public void onError(List<String> errorList) {
                // Server-reported errors are not shown one by one; a single generic toast stands
                // for all of them.
                Utils.doShortToast(context, context.getString(R.string.failed_to_load_try_later));
            }

            @Override
            public void onFailure() {

                // Transport failures are told apart only by whether the device has a connection
                // right now.
                if (!NetworkUtil.isConnectedToInternet(context)) {
                    Utils.doShortToast(context,
                            context.getString(R.string.internet_conn_required));
                } else {
                    Utils.doShortToast(context,
                            context.getString(R.string.api_call_unknown));
                }
            }
        });
    }

    /**
     * Reads the three stored credential values again on every call and wraps them for the API
     * request.
     */
    protected AuthMemberModel getAuthModel() {
        SharedPrefManager sharedPrefManager = new SharedPrefManager(context);
        return new AuthMemberModel(
                sharedPrefManager.getValue("security_code"),
                sharedPrefManager.getValue("device_id"),
                sharedPrefManager.getValue("global_id")
        );
    }

    /**
     * Turns the integer from getItemViewType back into a CardViewType and builds the matching
     * holder. Each holder wraps a PuBcastView created for that card type. Any type without its own
     * case falls to EmptyPuBcastVH with the EMPTY_DEF_ITEM layout.
     */
    public BaseVH CreateViewHolder(ViewGroup parent, int viewType) {
        // This local context comes from the parent view and shadows the adapter's stored context
        // for view creation.
        Context context = parent.getContext();
        CardViewType cardViewType = CardViewType.getCardViewType(viewType);

        BaseVH baseVH;

        switch (cardViewType) {
            case TEXT:
                baseVH = new TextPuBcastVH(new PuBcastView(context, CardViewType.TEXT), this);
                break;
            case IMAGE:
                baseVH = new ImagePuBcastVH(new PuBcastView(context, CardViewType.IMAGE), this);
                break;
            case VIDEO:
                baseVH = new VideoPuBcastVH(new PuBcastView(context, CardViewType.VIDEO), this);
                break;
            case MEDIA_ARRAY:
                baseVH = new ImageStackPuBcastVH(
                        new PuBcastView(context, CardViewType.MEDIA_ARRAY), this);
                break;
            case TXT_POLL:
                baseVH = new TextPollPuBcastCardVH(
                        new PuBcastView(context, CardViewType.TXT_POLL), this);
                break;
            case IMG_POLL:
                baseVH = new ImagePollPuBcastCardVH(
                        new PuBcastView(context, CardViewType.IMG_POLL), this);
                break;
            case EVENT:
                baseVH = new EventPuBcastVH(
                        new PuBcastView(context, CardViewType.EVENT), this);
                break;
            case PDF:
                baseVH = new PDFPuBcastVH(
                        new PuBcastView(context, CardViewType.PDF), this);
                break;
            case WEBLINK:
                baseVH = new WeblinkPuBcastVH(
                        new PuBcastView(context, CardViewType.WEBLINK), this);
                break;
            case UPDATE_AVAIL:
                baseVH = new UpdateAvailablePuBcastVH(
                        new PuBcastView(context, CardViewType.UPDATE_AVAIL), this);
                break;
            default:
                baseVH = new EmptyPuBcastVH(new PuBcastView(context, CardViewType.EMPTY_DEF_ITEM), this);
                break;
        }
        // Each card takes the list's width, as the group feed's cards do.
        baseVH.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return baseVH;
    }


    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return CreateViewHolder(parent, viewType);
    }

    /**
     * Builds a fresh DataObject on every bind. The date card is removed before being decided
     * again, because a recycled holder can still show the date card of the item it displayed
     * before.
     */
    @Override
    public void onBindViewHolder(BaseVH holder, int position) {

        PuBcastViewModel item = gpsBroadcastViewItems.get(position);

        // equalsIgnoreCase is called on the item's own id, so an item whose globalGroupId is null
        // throws here.
        boolean isMyHomeGroup = item.getPuBcastContext().globalGroupId.equalsIgnoreCase(myHomeGroupGlobalId);

        BaseVH.DataObject data = holder.new DataObject();
        data.viewModel = item;
        data.distanceUnit = distanceUnit;
        data.isMyHomeGroup = isMyHomeGroup;
        data.myExistingGroupsList = existingGroupIdList;

        holder.bind(data, getS3ProgressHelper());
        holder.removeDateCard();
        renderDateCardIfAppropriate(holder, item, position);
    }

    /**
     * Clears the same list object the caller passed in. This method sends no change notification
     * of its own.
     */
    public void clearData() {
        if (gpsBroadcastViewItems != null) {
            gpsBroadcastViewItems.clear();
        }
    }

    /**
     * When the version check does not return early, the method opens this app's store page. It
     * tries the market: URI first and falls back to the https page when no activity handles that
     * scheme.
     */
    @Override
    public void onOpenPlayStoreRequest(int position) {

        try {
            PuBcastViewModel currentItem = gpsBroadcastViewItems.get(position);
            MessageItemUpdAvail item = (MessageItemUpdAvail) currentItem.getMessageItem();

            // If the advertised version equals the installed version name (case ignored), the user
            // is told they are current and the store is not opened. If reading the item fails, the
            // error is logged and the store still opens.
            if (item.getVersion().equalsIgnoreCase(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName)) {
                Utils.doShortToast(context, "You already have the latest version");
                return;
            }

        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }

        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Inserts at the head or the tail and notifies exactly that slot. POSITION.Other is accepted
     * but adds nothing.
     */
    public void addData(PuBcastViewModel viewModel, POSITION itemPosition) {
        if (itemPosition == POSITION.Top) {
            this.gpsBroadcastViewItems.add(0, viewModel);
            this.notifyItemInserted(0);
        } else if (itemPosition == POSITION.Bottom) {
            this.gpsBroadcastViewItems.add(viewModel);
            this.notifyItemInserted(gpsBroadcastViewItems.size() - 1);
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public boolean onCardLongPress(PuBcastView puBcastView, int position) {
        Log.e(TAG, "Card long pressed");
        return true;
    }

    /**
     * Where addData places a new item. Other leaves the list unchanged.
     */
    public enum POSITION {
        Top,Bottom,Other
    }

    /**
     * Redraws the row whose local message id matches, while holding the list's monitor, which
     * reloadItem also takes. An unknown id is ignored.
     */
    public void updateViewItem(long messageId) {
        synchronized (gpsBroadcastViewItems) {
            int index = getIndexForMessageId(messageId);

            if (index > -1) {
                this.notifyItemChanged(index);
            }
        }
    }

    /**
     * Finds the first item with this local message id, stores the new image path on its media item
     * and redraws that row. The item must be a MessageItemMedia, or the cast fails. The item is
     * sent as a change payload, but this class does not override the payload form of
     * onBindViewHolder, so the row is bound in full.
     */
    public void updateImagePath(long messageId, String path) {
        int index = -1;

        int MAX_SIZE = gpsBroadcastViewItems != null ? gpsBroadcastViewItems.size() : 0;

        // An exception from one item, such as an item with no context, is logged and the search
        // moves on to the next item.
        for (int i = 0; i < MAX_SIZE; i++) {
            try {
                if ((gpsBroadcastViewItems.get(i) != null) && (gpsBroadcastViewItems.get(i)
                        .getPuBcastContext().localMessageId == messageId)) {
                    index = i;
                    break;
                }
            } catch (Exception e) {
                Log.e(TAG, "EXCEPTION", e);
            }
        }

        if (index > -1) {
            setLocalImagePath(gpsBroadcastViewItems.get(index), path);
            this.notifyItemChanged(index, gpsBroadcastViewItems.get(index));
        }
    }

    /**
     * Uses the same search as updateImagePath, but stores the path in the item's thumbnail path
     * field. For PDF cards that field holds the downloaded file, as onOpenPDF and
     * startPDFDownloadClicked both read it from there.
     */
    public void updateFilePath(long messageId, String path) {
        int index = -1;

        int MAX_SIZE = gpsBroadcastViewItems != null ? gpsBroadcastViewItems.size() : 0;

        for (int i = 0; i < MAX_SIZE; i++) {
            try {
                if ((gpsBroadcastViewItems.get(i) != null) && (gpsBroadcastViewItems.get(i)
                        .getPuBcastContext().localMessageId == messageId)) {
                    index = i;
                    break;
                }
            } catch (Exception e) {
                Log.e(TAG, "EXCEPTION", e);
            }
        }

        if (index > -1) {
            setLocalVideoPath(gpsBroadcastViewItems.get(index), path);
            this.notifyItemChanged(index);
        }
    }

    /**
     * Uses the same search again, then replaces the item's data with JSON built from the local
     * media list. showImageStack later reads that list back.
     */
    public void updateImageArrayPath(long messageId, List<MediaLocalItem> localImageList) {
        int index = -1;

        int MAX_SIZE = gpsBroadcastViewItems != null ? gpsBroadcastViewItems.size() : 0;

        for (int i = 0; i < MAX_SIZE; i++) {
            try {
                if ((gpsBroadcastViewItems.get(i) != null) && (gpsBroadcastViewItems.get(i)
                        .getPuBcastContext().localMessageId == messageId)) {
                    index = i;
                    break;
                }
            } catch (Exception e) {
                Log.e(TAG, "EXCEPTION", e);
            }
        }

        if (index > -1) {
            setLocalMediaArrayPath(gpsBroadcastViewItems.get(index), localImageList);
            this.notifyItemChanged(index);
        }
    }

    /**
     * Assumes the item is a MessageItemOther. Its data JSON is overwritten entirely, not merged.
     */
    private void setLocalMediaArrayPath(PuBcastViewModel puBcastViewModel,
                                        List<MediaLocalItem> localImageList) {

        MessageItemOther item = (MessageItemOther) puBcastViewModel.getMessageItem();

        JsonElement localImageJson = JsonUtil.getMediaArrayLocalJson(localImageList);
        item.setData(localImageJson);
    }

    /**
     * Stores the path in the thumbnail field. updateFilePath is the only caller.
     */
    private void setLocalVideoPath(PuBcastViewModel puBcastViewModel, String path) {
        MessageItemMedia item = (MessageItemMedia) puBcastViewModel.getMessageItem();
        item.setLocalThumbnailPath(path);
    }

    private void setLocalImagePath(PuBcastViewModel puBcastViewModel, String path) {
        MessageItemMedia item = (MessageItemMedia) puBcastViewModel.getMessageItem();
        item.setLocalImagePath(path);
    }

    /**
     * Linear scan that returns the first index whose local message id matches, or -1 when nothing
     * matches or the list is null. For example, with ids [7, 9, 9], a search for 9 returns 1. A
     * malformed item is logged and skipped.
     */
    public int getIndexForMessageId(long messageId) {

        int MAX_SIZE = gpsBroadcastViewItems != null ? gpsBroadcastViewItems.size() : 0;

        for (int i = 0; i < MAX_SIZE; i++) {
            try {
                PuBcastViewModel item = gpsBroadcastViewItems.get(i);
                if ((item != null) && (item.getPuBcastContext()
                        .localMessageId == messageId)) {
                    return i;
                }
            } catch (Exception e) {
                Log.e(TAG, "EXCEPTION", e);
            }
        }

        return -1;
    }

    private StackOrder getStackOrder() {
        return StackOrder.normalStack;
    }

    /**
     * Decides a row's date header. In a one-item list, and for the first row, showSingleMessage
     * always runs. Any other row hands its own timestamp and its predecessor's to
     * checkDateForNormalStack; for example, position 3 is compared with position 2.
     */
    private void renderDateCardIfAppropriate(BaseVH holder, PuBcastViewModel item, int position) {
        int MAX_SIZE = getItemCount();

        if (MAX_SIZE <= 0) {
            return;
        }

        long currentItemTime = item.getPuBcastContext().messageTimeStamp;
        // Both timestamps are divided by the same 10000 using integer division, which drops the
        // remainder: 1234567 becomes 123. Both values therefore reach the holder on the same
        // scale.
        currentItemTime = (currentItemTime / 10000);

        if (gpsBroadcastViewItems.size() == 1) {
            holder.showSingleMessage(currentItemTime);
        } else {
            if (position == 0) {
                holder.showSingleMessage(currentItemTime);
            } else {
                long prevItemTime = gpsBroadcastViewItems.get(position - 1).getPuBcastContext().messageTimeStamp;
                prevItemTime = (prevItemTime / 10000);

                holder.checkDateForNormalStack(currentItemTime, prevItemTime);
            }
        }
    }

    /**
     * Opens the downloaded image as a one-item preview starting at index 0, titled with the
     * group's name and subtitled with its address.
     */
    @Override
    public void onLocalImagePreviewRequest(int position) {
        PuBcastViewModel currentItem = getData().get(position);

        MessageItemMedia messageItemMedia = (MessageItemMedia) currentItem.getMessageItem();

        String subtitle = currentItem.getPuBcastContext().groupAddress;
        String title = currentItem.getPuBcastContext().groupName;

        showImagePreview(Collections.singletonList(messageItemMedia.getLocalImagePath()), "0", messageItemMedia.getText(),
                title, subtitle);
    }

    /**
     * Wraps each path as an IMAGE MediaLocalItem, keeping the input order, so defIndex refers to a
     * position in localImageList.
     */
    private void showImagePreview(List<String> localImageList, String defIndex, String comment, String title, String subtitle) {
        List<MediaLocalItem> imagePreviewMediaList = new ArrayList<>();

        for (String s : localImageList) {
            MediaLocalItem localItem = new MediaLocalItem(s, MessageType.IMAGE);
            imagePreviewMediaList.add(localItem);

        }

        showMediaPreview(imagePreviewMediaList, defIndex, comment, MessageType.IMAGE, title, subtitle);
    }

    /**
     * Builds a one-item VIDEO preview that carries both the media path and the thumbnail path.
     */
    private void showVideoPreview(String localImagePath, String localThumbnailPath, String comment, String title, String subtitle) {
        MediaLocalItem localItem = new MediaLocalItem(localImagePath, MessageType.VIDEO);
        localItem.setLocalThumbnailPath(localThumbnailPath);

        List<MediaLocalItem> videoPreviewMediaList = new ArrayList<>();
        videoPreviewMediaList.add(localItem);

        showMediaPreview(videoPreviewMediaList, "0", comment, MessageType.VIDEO, title, subtitle);
    }

    /**
     * Packs the preview list and captions into extras for ChatMediaDisplayActivity. The list is
     * cast to Serializable, which the ArrayList built by every caller here satisfies. defIndex is
     * added only when non-empty, and every caller here passes a value.
     */
    private void showMediaPreview(List<MediaLocalItem> previewList, String defIndex, String comment, MessageType messageType, String title, String subtitle) {
        Intent previewIntent = new Intent(context, ChatMediaDisplayActivity.class);
        previewIntent.putExtra("media_preview_list", (Serializable) previewList);
        previewIntent.putExtra("messageType", messageType.getTypeValue());
        previewIntent.putExtra("comment", comment);
        previewIntent.putExtra("previewtitle", title);
        previewIntent.putExtra("previewsubtitle", subtitle);
        previewIntent.putExtra("media preview show share", CAN_SHARE_MEDIA);

        if (!TextUtils.isEmpty(defIndex)) {
            previewIntent.putExtra("defIndex", (Serializable) defIndex);
        }

        context.startActivity(previewIntent);
    }


    /**
     * Wraps one cloud URL as an IMAGE reference and sends it through onMediaDownloadRequest.
     * showOfflineToast decides whether an offline device gets a toast or nothing.
     */
    private void startImageDownload(String cloudUrl, long localMessageId, boolean showOfflineToast) {
        MediaArrayCloudRef mediaArrayCloudRef = new MediaArrayCloudRef(cloudUrl, MessageType.IMAGE);
        List<MediaArrayCloudRef> cloudImagesList = new ArrayList<>();
        cloudImagesList.add(mediaArrayCloudRef);

        onMediaDownloadRequest(localMessageId, cloudImagesList, MessageType.IMAGE, showOfflineToast);
    }

    private boolean isHttpProtocol(String cloudImageJson) {

        if (!TextUtils.isEmpty(cloudImageJson)) {
            return cloudImageJson.startsWith("http");
        }

        return false;
    }

    /**
     * Expects the media item's cloud URL field to hold a JSON document with the video's URLs, not
     * a bare URL. Malformed text makes JsonParser throw.
     */
    private MediaItemVideoUrls getVideoUrls(String data) {
        JsonElement json = JsonParser.parseString(data);
        Gson gson = new Gson();
        return gson.fromJson(json, MediaItemVideoUrls.class);
    }

    /**
     * Parses a PDF item's URL bundle the same way getVideoUrls parses a video's.
     */
    private MediaItemPDFUrls getPDFUrls(String data) {
        JsonElement json = JsonParser.parseString(data);
        Gson gson = new Gson();
        return gson.fromJson(json, MediaItemPDFUrls.class);
    }

    /**
     * Returns without a toast when offline. Otherwise it fetches only the video's preview image,
     * queued as an IMAGE download under the message's local id. An empty image URL starts nothing.
     */
    @Override
    public void startVideoThumbDownload(int position) {
        if (!NetworkUtil.isConnectedToInternet(context)) {
            return;
        }

        PuBcastViewModel currentItem = getData().get(position);

        MessageItemMedia messageItemMedia = (MessageItemMedia) currentItem.getMessageItem();

        MediaItemVideoUrls urls = getVideoUrls(messageItemMedia.getCloudUrl());

        String downloadUrl = urls.getImageUrl();

        if (!TextUtils.isEmpty(downloadUrl)) {
            long msgId = currentItem.getPuBcastContext().localMessageId;
            MediaArrayCloudRef arrayCloudRef = new MediaArrayCloudRef(downloadUrl, MessageType.IMAGE);
            List<MediaArrayCloudRef> cloudList = new ArrayList<>();
            cloudList.add(arrayCloudRef);
            onMediaDownloadRequest(msgId, cloudList, MessageType.IMAGE, false);
        }
    }

    /**
     * Streams instead of downloading: the video URL from the item's bundle goes straight to
     * VideoPlayerActivity. When offline, the user gets only a toast.
     */
    @Override
    public void onVideoActionClicked(int position) {

        if (!NetworkUtil.isConnectedToInternet(context)) {
            Utils.doShortToast(context, context.getResources().getString(R.string.no_internet));
            return;
        }
        PuBcastViewModel currentItem = getData().get(position);
        MessageItemMedia messageItemMedia = (MessageItemMedia) currentItem.getMessageItem();
        MediaItemVideoUrls urls = getVideoUrls(messageItemMedia.getCloudUrl());

        String downloadUrl = urls.getVideoUrl();

        Intent intent = VideoPlayerActivity.getStartIntent(context, downloadUrl);
        context.startActivity(intent);
    }

    /**
     * Reads the local media list back from the item's data JSON, keeps only entries that have a
     * local image path, and opens the preview with defIndex passed on as a string. A missing item
     * or message item ends the method quietly.
     */
    @Override
    public void showImageStack(int position, int defIndex) {
        PuBcastViewModel currentItem = getData().get(position);

        if (currentItem == null) {
            return;
        }

        MessageItemOther otherMessageItem = (MessageItemOther) currentItem.getMessageItem();

        if (otherMessageItem == null) {
            return;
        }

        JsonElement imageData = otherMessageItem.getData();
        String comment = otherMessageItem.getText();

        List<String> localImages = new ArrayList<>();
        List<MediaLocalItem> imageStackList = Util.getMediaArrayLocalList(imageData);

        for (MediaLocalItem item : imageStackList) {
            if (!TextUtils.isEmpty(item.getLocalImagePath())) {
                localImages.add(item.getLocalImagePath());
            }
        }
        String subtitle = currentItem.getPuBcastContext().groupAddress;
        String title = currentItem.getPuBcastContext().groupName;

        showImagePreview(localImages, String.valueOf(defIndex), comment, title, subtitle);
    }

    /**
     * Downloads the whole media array. The cloud references come from the item's cloud-refs JSON
     * and are fetched as type OTHER under the message's local id, with no offline toast.
     */
    @Override
    public void onImageStackDownloadRequest(int position) {
        PuBcastViewModel currentItem = getData().get(position);

        if (currentItem == null) {
            return;
        }

        long msgId = currentItem.getPuBcastContext().localMessageId;
        MessageItemOther otherMessageItem = (MessageItemOther) currentItem.getMessageItem();

        if (otherMessageItem == null) {
            return;
        }

        JsonElement cloudImageData = otherMessageItem.getCloudRefs();
        String comment = otherMessageItem.getText();
        List<MediaArrayCloudRef> cloudRefList = JsonUtil.getCloudMediaArray(cloudImageData);
        onMediaDownloadRequest(msgId, cloudRefList, MessageType.OTHER, false);

    }

    /**
     * Opens the text poll preview for this message. A missing item ends the method quietly.
     */
    @Override
    public void onTextPollOpenRequest(int position) {
        PuBcastViewModel currentItem = getData().get(position);

        if (currentItem == null) {
            return;
        }

        onPollOpenRequested(currentItem, PollType.TEXT);
    }

    /**
     * Text polls and image polls share onPollDownloadRequest to fetch poll data.
     */
    @Override
    public void onTextPollDownloadRequest(int position) {
        PuBcastViewModel currentItem = getData().get(position);

        if (currentItem == null) {
            return;
        }

        onPollDownloadRequest(currentItem);
    }

    /**
     * Builds the preview intent through IntentHelper, keyed by local message id and the
     * public-broadcast group type. PollType values other than TEXT and IMAGE do nothing.
     */
    public void onPollOpenRequested(PuBcastViewModel currentItem, PollType pollType) {

        if (currentItem == null) {
            return;
        }

        long msgId = currentItem.getPuBcastContext().localMessageId;
        GroupType groupType = GroupType.PUBL_BROADCAST;

        switch (pollType) {
            case TEXT:
                Intent textPollPreviewIntent = new IntentHelper(context)
                        .createTextPollPreviewIntent(msgId, groupType.getTypeValue(), true);
                context.startActivity(textPollPreviewIntent);
                break;
            case IMAGE:
                Intent imagePollPreviewIntent = new IntentHelper(context)
                        .createImagePollPreviewIntent(msgId, groupType.getTypeValue(), true);
                context.startActivity(imagePollPreviewIntent);
                break;
        }
    }

    /**
     * Opens the image poll preview for this message. A missing item ends the method quietly.
     */
    @Override
    public void onImagePollOpenRequest(int position) {
        PuBcastViewModel currentItem = getData().get(position);

        if (currentItem == null) {
            return;
        }

        onPollOpenRequested(currentItem, PollType.IMAGE);
    }

    @Override
    public void onImagePollDownloadRequest(int position) {
        PuBcastViewModel currentItem = getData().get(position);

        if (currentItem == null) {
            return;
        }

        onPollDownloadRequest(currentItem);
    }

    /**
     * Previews one poll choice's local image, captioned with the poll question. A missing item,
     * missing details, empty choice list or choice without a local image ends the method quietly.
     * imageIndex is used as given, so it must be below the number of choices.
     */
    @Override
    public void onImagePollPreviewImageRequest(int position, int imageIndex) {
        PuBcastViewModel currentItem = getData().get(position);

        if (currentItem == null) {
            return;
        }

        MessageItemOther otherItem = (MessageItemOther) currentItem.getMessageItem();

        if (otherItem == null) {
            return;
        }

        PollDetails pollDetails = JsonUtil.convertToPollDetails(otherItem.getData());

        if (pollDetails == null) {
            return;
        }

        List<PollChoice> pollChoiceList = pollDetails.getPollChoices();

        if (pollChoiceList == null || pollChoiceList.size() <= 0) {
            return;
        }

        PollChoice choice = pollChoiceList.get(imageIndex);

        if (TextUtils.isEmpty(choice.getLocalImage())) {
            return;
        }

        String subtitle = currentItem.getPuBcastContext().groupAddress;
        String title = currentItem.getPuBcastContext().groupName;

        showImagePreview(Collections.singletonList(choice.getLocalImage()),
                "0", pollDetails.getPollQuestion(), title, subtitle);
    }

    /**
     * Opens the link only when the weblink data holds a non-empty URL.
     */
    @Override
    public void onWeblinkClickRequest(int position) {
        PuBcastViewModel currentItem = getData().get(position);
        if (currentItem == null) {
            return;
        }

        MessageItemWeblink weblinkItem = (MessageItemWeblink) currentItem.getMessageItem();
        if (weblinkItem == null) {
            return;
        }

        if (!TextUtils.isEmpty(weblinkItem.getMessageWeblinkData().weblinkUrl)) {
            showWebpage(weblinkItem.getMessageWeblinkData().weblinkUrl);
        }
    }

    /**
     * Builds a Custom Tabs intent with default settings and launches the URL with the adapter's
     * context.
     */
    private void showWebpage(String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }

    /**
     * The cast requires the item to be a MessageItemOtherPoll. An offline request is dropped
     * without a message. Otherwise the downloader is keyed by the local message id and asked for
     * the poll by its global poll id.
     */
    private void onPollDownloadRequest(PuBcastViewModel currentItem) {
        long msgId = currentItem.getPuBcastContext().localMessageId;
        MessageItemOtherPoll otherPollItem = (MessageItemOtherPoll) currentItem.getMessageItem();

        if (otherPollItem == null) {
            return;
        }

        if (!NetworkUtil.isConnectedToInternet(context)) {
            return;
        }

        MessagePollData pollData = otherPollItem.getMessagePollData();
        new PuBdatePollDownloader(context, msgId, false).callAPI(pollData.globalPollId);
    }

    /**
     * Turns an event card's data into a Schedule for ViewScheduleActivity. If a schedule stored
     * under this global message id is flagged as scheduled, the new object is flagged too. The
     * schedule is sent to the activity as a JSON string extra.
     */
    @Override
    public void onEventViewRequest(int position) {
        PuBcastViewModel currentItem = getData().get(position);
        MessageItemOther otherItem = (MessageItemOther) currentItem.getMessageItem();
        MessageEventData messageEventData = JsonUtil.convertJsonToObject(MessageEventData.class, otherItem.getData());

        ScheduleType scheduleType = messageEventData.getScheduleType();

        Schedule schedule = new Schedule(ScheduleSource.FENRINIX_MESG_EVENT);
        schedule.setScheduleType(scheduleType);
        schedule.setEventTitle(messageEventData.eventTitle);
        schedule.setDescription(messageEventData.eventDesc);
        schedule.setGlobalMessageId(currentItem.getPuBcastContext().globalMessageId);

        // The start value is a numeric string. It is brought to 13 digits, made into a Date and
        // shifted from UTC to local time. A non-numeric string throws NumberFormatException.
        schedule.setStartDateTime(TimeUtil.convertUTCToLocal(new Date(TimeUtil.ensure13DigitTimeStamp(
                Long.parseLong(messageEventData.startDateTime)))).getTime());

        // The two single-day types carry no end time, so endDateTime is not parsed for them and
        // the schedule's end stays unset.
        if (scheduleType != ScheduleType.SINGLE_FULLDAY &&
                scheduleType != ScheduleType.SINGLE_DAY_AT_TIME) {
            schedule.setEndDateTime(TimeUtil.convertUTCToLocal(new Date(TimeUtil.ensure13DigitTimeStamp(
                    Long.parseLong(messageEventData.endDateTime)))).getTime());
        }

        schedule.setLocationHint(currentItem.getEventLocationHint());
        schedule.setLatLong(messageEventData.locLat, messageEventData.locLong);
        schedule.setLocation(messageEventData.location);

        schedule.setEventPhotoCloudUrl(messageEventData.eventPhotoCloudUrl);

        schedule.setEventType(EventType.MESSAGE_EVENT);
        schedule.setActive(true);
        schedule.setPublicGroupId(currentItem.getPuBcastContext().groupPublicId);
        schedule.setEventPhotoLocalPath(messageEventData.localImagePath);
        // Starts as not scheduled; only a matching stored schedule with the scheduled flag turns
        // it on below.
        schedule.setScheduledEvent(false);

        SchedulesTable schedulesTable = new SchedulesTable(context);
        Schedule dbSchedule = schedulesTable.getSchedule(schedule.getGlobalMessageId());

        // isScheduledEvent can become true only inside this null check, so dbSchedule is non-null
        // wherever the row-id lookup below reads it.
        if (dbSchedule != null && dbSchedule.isScheduledEvent()) {
            schedule.setScheduledEvent(true);
        }

        String jsonString = JsonUtil.convertObjectToJson(schedule).toString();

        Intent intent = new Intent(context, ViewScheduleActivity.class);
        intent.putExtra("sched_json_str", jsonString);
        // A stored schedule is shown as stored, so saving and deleting act on its row.
        if (schedule.isScheduledEvent()) {
            intent.putExtra("loc_schedule_id", dbSchedule.getId());
        }
        context.startActivity(intent);
    }

    /**
     * Opens the PDF whose local file path is kept in the media item's thumbnail path field.
     */
    @Override
    public void onOpenPDF(int position) {
        PuBcastViewModel currentItem = getData().get(position);

        if (currentItem == null) {
            return;
        }

        MessageItemMedia messageItemMedia = (MessageItemMedia) currentItem.getMessageItem();

        openPDFInApplication(messageItemMedia.getLocalThumbnailPath());
    }

    /**
     * Shows a toast and stops when the path is empty or the file is gone. Otherwise it copies the
     * file into share_data under the cache directory and opens the copy through the FileProvider
     * with a temporary read grant. Copy names differ only by the second, so two opens within the
     * same second write to the same file.
     */
    public void openPDFInApplication(String fileName) {
        String errMsg = "";

        if (TextUtils.isEmpty(fileName)) {
            errMsg = "No local copy. Download again";
            Utils.doShortToast(context, errMsg);
            return;
        }

        File pdfFile = new File(fileName);

        if (!pdfFile.exists()) {
            errMsg = "PDF missing due to possible deletion";
            Utils.doShortToast(context, errMsg);
            return;
        }

        try {
            //create a temporary directory to store the pdf in
            File fileDirectory = new File(context.getCacheDir(), "share_data");
            // The result of mkdirs is ignored, since it is also false when the folder already
            // exists. A real failure surfaces as an exception from the copy.
            fileDirectory.mkdirs();
            //build the path to the temp file
            String tmpFileName = "Fenrinix" + DateTime.now().toString("yyyyMMddHHmmss") + ".pdf";
            File tempFile = new File(fileDirectory, tmpFileName);
            FileUtils.copyFile(pdfFile, tempFile);

            // The authority and the share_data folder must match the app's FileProvider
            // configuration. Otherwise getUriForFile throws, and the outer catch only logs it.
            Uri contentUri = FileProvider.getUriForFile(context, "com.fenrinix.fileprovider", tempFile);

            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(contentUri, "application/pdf");
            // The read-grant flag lets the chosen app open the content URI.
            // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once it is left.
            pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);

            // A chooser shows the installed PDF viewers. If none exists, startActivity throws
            // ActivityNotFoundException and the user gets a toast.
            Intent openPDF = Intent.createChooser(pdfIntent, "Open PDF");
            try {
                context.startActivity(openPDF);
            } catch (ActivityNotFoundException e) {
                errMsg = "Unable to open the PDF application";
                Utils.doShortToast(context, errMsg);
                Log.e(TAG, "exception while trying to write file for sharing: " + e.getMessage());

            }
        } catch (Exception e) {
            // A failure while copying the file or building the URI ends here with a log line and
            // no message to the user.
            Log.e(TAG, "exception while trying to write file for sharing: " + e.getMessage());

        }
    }

    /**
     * Tap handler for the PDF card with three outcomes: fetch a missing preview image, open the
     * local PDF, or download the PDF. The thumbnail path holds the PDF file and the image path
     * holds the preview image. For example, with an image path set and an empty thumbnail path,
     * the PDF URL from the bundle is downloaded as type PDF.
     */
    @Override
    public void startPDFDownloadClicked(int position) {
        PuBcastViewModel currentItem = getData().get(position);

        if (currentItem == null) {
            return;
        }

        MessageItemMedia messageItemMedia = (MessageItemMedia) currentItem.getMessageItem();

        String pdfFile = messageItemMedia.getLocalThumbnailPath();

        // An empty local image path means the PDF card has no thumbnail yet. When a thumbnail URL
        // exists, only the thumbnail image is fetched and the method returns, so that tap does not
        // start the PDF download itself.
        if (TextUtils.isEmpty(messageItemMedia.getLocalImagePath())) {
            //there is no thumbnail. lets try to fetch it
            if (TextUtils.isEmpty(messageItemMedia.getCloudUrl())) {
                return;
            }

            MediaItemPDFUrls urls = getPDFUrls(messageItemMedia.getCloudUrl());

            if (!TextUtils.isEmpty(urls.getImageUrl())) {
                String downloadUrl = urls.getImageUrl();
                long msgId = currentItem.getPuBcastContext().localMessageId;
                MediaArrayCloudRef arrayCloudRef = new MediaArrayCloudRef(downloadUrl, MessageType.IMAGE);
                List<MediaArrayCloudRef> cloudList = new ArrayList<>();
                cloudList.add(arrayCloudRef);
                onMediaDownloadRequest(msgId, cloudList, MessageType.IMAGE, false);
                return;
            }
        }

        // Here "downloaded" only means a path was recorded; whether the file exists is checked
        // just below.
        boolean isFileDownloaded = isFileDownloaded(pdfFile);

        if (isFileDownloaded) {
            boolean pdfExists = FileSystemUtil.doesFileExist(pdfFile);
            if (pdfExists) {
                openPDFInApplication(pdfFile);
            } else {
                //pdf file is missing
                Utils.doLongToast(context, "The PDF is not available");
                //check if we have the cloud reference to redownload
                if (!TextUtils.isEmpty(messageItemMedia.getCloudUrl())) {
                    long msgId = currentItem.getPuBcastContext().localMessageId;
                    //clear the bad reference in the database
                    PuBcastMessagesTable messagesTable = new PuBcastMessagesTable(context);
                    messagesTable.updateLocalThumbPath(msgId, "");
                    Utils.doLongToast(context, "Try downloading again..");
                    //now update reference in model object
                    messageItemMedia.setLocalThumbnailPath("");
                    notifyItemChanged(position);
                }
            }
        } else {
            //pdf has not been downloaded yet

            if (TextUtils.isEmpty(messageItemMedia.getCloudUrl())) {
                return;
            }

            MediaItemPDFUrls urls = getPDFUrls(messageItemMedia.getCloudUrl());

            // An empty PDF URL in the bundle starts nothing and shows nothing.
            if (!TextUtils.isEmpty(urls.getPDFUrl())) {
                String downloadUrl = urls.getPDFUrl();
                long msgId = currentItem.getPuBcastContext().localMessageId;
                MediaArrayCloudRef arrayCloudRef = new MediaArrayCloudRef(downloadUrl, MessageType.PDF);
                List<MediaArrayCloudRef> cloudList = new ArrayList<>();
                cloudList.add(arrayCloudRef);
                onMediaDownloadRequest(msgId, cloudList, MessageType.PDF, false);
            }
        }
    }

    /**
     * Plays the downloaded video in the media preview, passing the media item's local image path
     * as the video file and its thumbnail path as the still.
     */
    public void onLocalVideoPlayRequest(PuBcastViewModel currentItem) {
        String subtitle = currentItem.getPuBcastContext().groupAddress;
        String title = currentItem.getPuBcastContext().groupName;
        MessageItemMedia messageItemMedia = (MessageItemMedia) currentItem.getMessageItem();
        showVideoPreview(messageItemMedia.getLocalImagePath(),
                messageItemMedia.getLocalThumbnailPath(), messageItemMedia.getText(), title, subtitle);

    }

    /**
     * Download request from a holder that already knows the URL and id. Offline requests stay
     * silent.
     */
    @Override
    public void onImageDownloadRequest(String cloudUrl, long localMessageId) {
        startImageDownload(cloudUrl, localMessageId, false);
    }

    /**
     * Handles a tap on an image card's download control. Unlike onImageDownloadRequest, an offline
     * device gets a toast here.
     */
    @Override
    public void onImageDownloadClicked(int position) {
        PuBcastViewModel item = gpsBroadcastViewItems.get(position);
        MessageItemMedia messageItem = (MessageItemMedia) item.getMessageItem();
        long msgId = item.getPuBcastContext().localMessageId;
        startImageDownload(messageItem.getCloudUrl(), msgId, true);
    }

    /**
     * Single entry point for downloads. When offline, it optionally shows a toast and returns
     * before anything is registered. When online, the whole list goes to one downloader, chosen by
     * the first reference alone: a URL starting with http goes to HttpDownloadManagerAsync,
     * anything else to S3DownloadManagerAsync. Both run asynchronously, tagged with the message id
     * and type.
     */
    public void onMediaDownloadRequest(long localMessageId, List<MediaArrayCloudRef> mediaArrayCloudRefs,
                                       MessageType messageType, boolean showToastIfOffline) {

        if (!NetworkUtil.isConnectedToInternet(context)) {

            if (showToastIfOffline) {
                Utils.doShortToast(context, context.getString(R.string.internet_conn_required));
            }
            return;
        }

        // Registers the message id with the helper that every bind receives, before the download
        // task starts.
        s3ProgressHelper.addToProgressListIfMissing(localMessageId);

        if (isHttpProtocol(mediaArrayCloudRefs)) {
            HttpDownloadManagerAsync asyncCloudDownload = new HttpDownloadManagerAsync(context,
                    mediaArrayCloudRefs, MediaEntityType.PUBDATE_DOWNL_CACHE_HACK, localMessageId, messageType);

            asyncCloudDownload.execute();
        } else {
            S3DownloadManagerAsync s3DownloadManagerAsync = new S3DownloadManagerAsync(context,
                    mediaArrayCloudRefs, MediaEntityType.PUBDATE_DOWNL_CACHE_HACK, localMessageId, messageType, false);

            s3DownloadManagerAsync.execute();
        }
    }

    /**
     * Only the first reference decides. A null or empty list counts as not http and so takes the
     * S3 path. A first reference with a null URL throws here.
     */
    private boolean isHttpProtocol(List<MediaArrayCloudRef> mediaArrayCloudRefs) {

        if (mediaArrayCloudRefs != null && mediaArrayCloudRefs.size() > 0) {
            return mediaArrayCloudRefs.get(0).getCloudUrl().startsWith("http");
        }

        return false;
    }

    private MediaEntityType getMediaEntityType(GroupType groupType) {

        if (groupType == GroupType.PUBL_BROADCAST) {
            return MediaEntityType.PUBLIC_MEDIA;
        } else {
            return MediaEntityType.CHAT_MEDIA;
        }
    }

    /**
     * Any non-empty path counts as downloaded. Whether the file actually exists is checked by the
     * caller.
     */
    private boolean isFileDownloaded(String fileName) {
        return !TextUtils.isEmpty(fileName);
    }

    /**
     * Swaps a new model into the row with this local message id and redraws it, holding the same
     * list lock as updateViewItem. An unknown id leaves the list unchanged.
     */
    public void reloadItem(long messageId, PuBcastViewModel puBcastViewModel) {
        synchronized (gpsBroadcastViewItems) {
            int index = getIndexForMessageId(messageId);
            if (index > -1) {
                gpsBroadcastViewItems.set(index, puBcastViewModel);
                this.notifyItemChanged(index, puBcastViewModel);
            }
        }
    }

    /**
     * Returns the local message id, or -1 for an item with no context. RecyclerView reads these
     * ids only when stable ids are enabled, and this class does not enable them itself.
     */
    @Override
    public long getItemId(int position) {
        if (gpsBroadcastViewItems.get(position).getPuBcastContext() != null) {
            return gpsBroadcastViewItems.get(position).getPuBcastContext().localMessageId;
        }

        return -1;
    }

    @Override
    public int getItemCount() {
        return gpsBroadcastViewItems.size();
    }

    /**
     * Non-OTHER messages map straight from their MessageType. OTHER messages map from their
     * sub-type, so several card kinds can share the OTHER type. CreateViewHolder turns the
     * returned integer back into a CardViewType.
     */
    @Override
    public int getItemViewType(int position) {
        PuBcastViewModel puBcastViewModel = gpsBroadcastViewItems.get(position);

        MessageType messageType = puBcastViewModel.getMessageItem().getMessageType();

        return messageType != MessageType.OTHER ? CardViewType.getMappingForMessageType(messageType).getTypeValue() :
                CardViewType.getMappingForMessageOtherType(puBcastViewModel.getMessageOtherType()).getTypeValue();
    }

    /**
     * Bounds-checked access: returns null for a null list or a position past the end, where
     * getData().get would throw.
     */
    public PuBcastViewModel getItem(int position) {
        if (gpsBroadcastViewItems != null && gpsBroadcastViewItems.size() > position) {
            return gpsBroadcastViewItems.get(position);
        }

        return null;
    }

    /**
     * Returns the live backing list, so changes made through it bypass this adapter's notify
     * calls.
     */
    public List<PuBcastViewModel> getData() {
        return gpsBroadcastViewItems;
    }


    /**
     * Implemented by the host to react when a card's sender area is tapped. It receives the group
     * public id.
     */
    public interface GPSMessageSelectedCallBack {
        void onSenderSelected(String groupId);
    }

    public S3ProgressHelper getS3ProgressHelper() {
        return s3ProgressHelper;
    }

    /**
     * Takes effect at the next bind; rows already drawn keep their old isMyHomeGroup flag until
     * they are rebound.
     */
    public void setMyHomeGroupGlobalId(String myHomeGroupGlobalId) {
        this.myHomeGroupGlobalId = myHomeGroupGlobalId;
    }

    /**
     * Like the home group id, the new unit reaches a row only when that row is next bound.
     */
    public void setNewLocationDistUnit(String newLocationDistUnit) {
        distanceUnit = newLocationDistUnit;
    }
}
