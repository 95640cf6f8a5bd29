/*
 * Renders feed or notification messages as cards in a RecyclerView and handles the taps on them.
 * It picks a view holder for each message kind, fills in each card's footer or time label and its
 * date divider, and turns card events into downloads, uploads, previews or new screens. Each
 * holder is built with this adapter as its event listener, so clicks come back here as adapter
 * positions and are resolved through getItem or feedList. Group name, icon and flags for a channel
 * are read from the database once and kept in cardMetaCache until clearMetaCache runs, and
 * background thumbnail work may update a cached icon later. Long-press selection lives in
 * selectedPosition and selectedBaseCardView and is reported through CardActionsCallBack.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.VideoPlayerActivity;
import com.fenrinix.app.activity.ViewScheduleActivity;
import com.fenrinix.app.activity.common.ChatMediaDisplayActivity;
import com.fenrinix.app.activity.groups.GroupProfileActivity;
import com.fenrinix.app.asynctasks.GroupThumbnailUpdaterAsync;
import com.fenrinix.app.dialog.PublicGroupPreviewBottomSheetFragment;
import com.fenrinix.app.dialog.WarningDialog;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.app.interfaces.IRecyclerDataLoader;
import com.fenrinix.app.utils.StackOrder;
import com.fenrinix.common.constants.EventType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.MediaCloudProgressState;
import com.fenrinix.common.constants.MessageOtherType;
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
import com.fenrinix.common.datatypes.pojos.Channel;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.datatypes.pojos.Schedule;
import com.fenrinix.common.interfaces.IPublicGroupPreviewDismissCallback;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.FileSystemUtil;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.GroupTable;
import com.fenrinix.db.tables.MessagesTable;
import com.fenrinix.db.tables.SchedulesTable;
import com.fenrinix.ui.callbacks.ICloudDownload;
import com.fenrinix.ui.callbacks.ICloudUpload;
import com.fenrinix.ui.cards.NewRecyclerBaseCardView;
import com.fenrinix.ui.cards.cardsrecyclerview.NewRecyclerCardView;
import com.fenrinix.ui.cards.cardsrecyclerview.vh.EventCardVH;
import com.fenrinix.ui.cards.cardsrecyclerview.vh.IBaseCardEventListener;
import com.fenrinix.ui.cards.cardsrecyclerview.vh.ImageCardVH;
import com.fenrinix.ui.cards.cardsrecyclerview.vh.ImagePollCardVH;
import com.fenrinix.ui.cards.cardsrecyclerview.vh.ImageStackCardVH;
import com.fenrinix.ui.cards.cardsrecyclerview.vh.NewRecyclerBaseViewHolder;
import com.fenrinix.ui.cards.cardsrecyclerview.vh.PDFCardVH;
import com.fenrinix.ui.cards.cardsrecyclerview.vh.ReportOffensiveMesgVH;
import com.fenrinix.ui.cards.cardsrecyclerview.vh.SystemCardMessageGenericVH;
import com.fenrinix.ui.cards.cardsrecyclerview.vh.TextCardVH;
import com.fenrinix.ui.cards.cardsrecyclerview.vh.TextPollCardVH;
import com.fenrinix.ui.cards.cardsrecyclerview.vh.UpdateAvailableCardVH;
import com.fenrinix.ui.cards.cardsrecyclerview.vh.VideoCardVH;
import com.fenrinix.ui.cards.cardsrecyclerview.vh.WeblinkCardVH;
import com.fenrinix.ui.constants.CardViewType;
import com.fenrinix.ui.model.CardFooterMetaData;
import com.fenrinix.ui.model.CardMetaData;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.apiresponse.listener.IS3MediaDownloadTask;
import com.fenrinix.webapi.cloudUploads.AwsS3Client;
import com.fenrinix.webapi.cloudUploads.BulkChatMediaUploadAsync;
import com.fenrinix.webapi.downloads.HttpDownloadManagerAsync;
import com.fenrinix.webapi.downloads.S3DownloadManagerAsync;
import com.fenrinix.webapi.downloads.S3DownloadWithCallbacks;
import com.fenrinix.webapi.servicehelpers.MemberPollDownloader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.joda.time.DateTime;

/**
 * Implements the click-listener interface of each card holder type plus the cloud upload and
 * download callbacks, so one instance serves as the listener for all the holders it creates and
 * receives their events by adapter position.
 */
public class NewCardRecyclerViewAdapter
        extends SmartRecyclerviewAdapter <NewRecyclerBaseViewHolder>
        implements ICloudUpload,
        ICloudDownload, GroupThumbnailUpdaterAsync.INewThumbnailCallback,
        TextCardVH.ITextClickListener, ImageCardVH.IImageClickListener,
        VideoCardVH.IVideoClickListener,
        UpdateAvailableCardVH.IUpdAvailCardListener, PDFCardVH.IPDFClickListener,
        ImageStackCardVH.IImageStackClickListener, EventCardVH.IEventCardClickListener,
        TextPollCardVH.ITextPollClickListener, ImagePollCardVH.IImagePollClickListener,
        WeblinkCardVH.IWeblinkClickListener, ReportOffensiveMesgVH.IReportOffensiveCardClickListener {
    public static final int SHOW_BROADCAST_TOPICS = 0;

    /**
     * Decides which behaviours apply: goToGroup acts only for HOME_NOTIFICATIONS, and
     * onEventViewRequest sets a schedule source only when this holds one of the two enum values,
     * leaving it null otherwise.
     */
    private AdapterUseCase adapterUseCase = null;

    // Whether the media preview shows the share and add-to-gallery buttons
    private final boolean CAN_SHARE_MEDIA = true;
    private final boolean CAN_ADD_TO_GALLERY_MEDIA = true;

    GroupMember myGroupMemberObject;
    private String myGlobalUserId = "";

    private int GROUP_QUOTA_VALUE = 0;
    /**
     * When false, no card shows the group footer with icon and name; non-preview cards then show
     * only a time label (see onBindViewHolder).
     */
    private boolean showFooter;

    private final CardActionsCallBack cardActionsCallBack;

    /**
     * Display data per channel, keyed by local channel id. An entry is built from the first item
     * bound for that channel and reused for every later card of the same channel until
     * clearMetaCache empties the map, so edits to a group's name or flags show only after a clear.
     */
    private final HashMap<Integer, CardMetaData> cardMetaCache = new HashMap<>();

    /**
     * -1 means no card is selected; otherwise it holds the adapter position recorded by the long
     * press that selected a card.
     */
    private int selectedPosition = -1;
    /**
     * The card view marked as selected, kept so clearSelection can unmark exactly that view later.
     */
    private NewRecyclerBaseCardView selectedBaseCardView;

    /**
     * Set to this adapter in the constructor and handed to each holder CreateVH builds, except the
     * generic system-message holder.
     */
    IBaseCardEventListener cardEventListener;

    public void setGroupQuotaValue(int groupQuotaValue) {
        this.GROUP_QUOTA_VALUE = groupQuotaValue;
    }

    public void setMyGlobalUUID(String myGlobalUserId) {
        this.myGlobalUserId = myGlobalUserId;
    }

    public void setMyGroupMemberObject(GroupMember myGroupMemberObject) {
        this.myGroupMemberObject = myGroupMemberObject;
    }

    @Override
    public void onOpenPDF(int adaptPos) {
        // A null from getItem ends the call without any action.
        ChatListItem chatListItem = getItem(adaptPos);

        if (chatListItem != null) {
            // For PDF messages the local thumbnail path field holds the downloaded PDF file, and
            // that file is what gets opened; the cast assumes the item is a media message.
            MessageItemMedia messageItemMedia = (MessageItemMedia) chatListItem.getMessageItem();
            openPDFInApplication(messageItemMedia.getLocalThumbnailPath());
        }
    }

    /**
     * Copies the PDF into the app cache and hands a content URI for the copy to a chooser, so the
     * viewer app reads it through the FileProvider instead of the original path. An empty path or
     * a file no longer on disk only shows a toast and opens nothing.
     */
    public void openPDFInApplication(String pdfPath) {
        if (TextUtils.isEmpty(pdfPath)) {
            Utils.doShortToast(context, "No local copy. Download again");
            return;
        }
        File realFile = new File(pdfPath);

        if (!realFile.exists()) {
            Utils.doShortToast(context, "PDF missing due to possible deletion");
            return;
        }

        try {
            // Copies go into the share_data folder under the cache dir; mkdirs does nothing when
            // the folder already exists.
            File internalCacheFile = new File(context.getCacheDir(), "share_data");
            internalCacheFile.mkdirs();
            // The name is fenrinix, then 14 digits of year-to-second time, then .pdf, so two opens
            // within the same second reuse and overwrite the same copy name.
            String fileName = "fenrinix" + DateTime.now().toString(
                    "yyyyMMddHHmmss") + ".pdf";
            File newInternalAttachmentFile = new File(internalCacheFile, fileName);
            FileUtils.copyFile(realFile, newInternalAttachmentFile);

            // getUriForFile throws IllegalArgumentException unless a provider with this authority
            // is declared and its paths cover the share_data folder; that exception lands in the
            // outer catch and is only logged, with no toast.
            String authority = "com.fenrinix.fileprovider";
            Uri intentUri = FileProvider.getUriForFile(context, authority,
                newInternalAttachmentFile);

            Intent openIntent = new Intent(Intent.ACTION_VIEW);
            openIntent.setDataAndType(intentUri, "application/pdf");
            // The read grant lets the chosen viewer open the content URI; NO_HISTORY keeps the
            // viewer off the back stack once the user leaves it.
            openIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
            Intent chooser = Intent.createChooser(openIntent, "Open PDF");

            // Only a missing viewer app gets a toast here; copy or URI failures fall to the outer
            // catch and are logged without telling the user.
            try {
                context.startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                Utils.doShortToast(context, "Unable to open the PDF application");
                Log.e(TAG, "exception while trying to write file for sharing: "
                        + e.getMessage());
            }
        } catch (Exception e) {
            Log.e(TAG, "exception while trying to write file for sharing: " + e.getMessage());
        }
    }

    /**
     * Fetches the card thumbnail for a media message whose cloud field is a JSON array of media
     * entries: the first IMAGE entry is requested as a single-item download, and nothing is
     * requested when no image entry is found.
     */
    public void startFileThumbDownload(int adaptPos) {
        ChatListItem chatListItem = getItem(adaptPos);

        if (chatListItem != null) {
            final MessageItemMedia messageItemMedia = (MessageItemMedia) chatListItem.getMessageItem();
            // The cloud URL field holds JSON text here, not a plain URL; malformed text makes
            // parseString throw out of this method.
            JsonElement thumbMediaArray = JsonParser.parseString(
                messageItemMedia.getCloudUrl());

            if (thumbMediaArray == null) {
                return;
            }

            List<MediaArrayCloudRef> mediaObjs = JsonUtil.getCloudMediaArray(thumbMediaArray);

            String cloudUrl = "";

            // Takes only the first IMAGE entry and stops, e.g. for entries [PDF, IMAGE a, IMAGE b]
            // only a is fetched.
            for (MediaArrayCloudRef elem : mediaObjs) {
                if (elem.getMessageType() == MessageType.IMAGE) {
                    cloudUrl = elem.getCloudUrl();
                    break;
                }
            }
            if (!TextUtils.isEmpty(cloudUrl)) {
                long localMessageId = chatListItem.getMessageContext().LocalMessageId;
                MediaArrayCloudRef elem = new MediaArrayCloudRef(cloudUrl,
                    MessageType.IMAGE); // the first image
                List<MediaArrayCloudRef> refs = new ArrayList<>();
                refs.add(elem);
                // Goes through onMediaDownloadRequest, which checks connectivity and picks the
                // HTTP or S3 downloader; the local message id is passed as the download's key.
                onMediaDownloadRequest(localMessageId, refs, MessageType.IMAGE);
            }
        }
    }

    /**
     * Puts a freshly made group thumbnail into the first cached entry that belongs to the group
     * and has a broadcast, response or public channel type, then returns. Any other entries of the
     * same group keep their old icon until the cache is rebuilt.
     */
    @Override
    public void onNewThumbnailCreated(int localGroupId, String newThumbnailPath) {
        if (cardMetaCache == null || cardMetaCache.size() <= 0) {
            return;
        }

        Iterator<CardMetaData> itr = cardMetaCache.values().iterator();
        CardMetaData metaData;

        while (itr.hasNext()) {
            metaData = itr.next();
            // Entries of this group with other channel types fall through the switch and the
            // search goes on to the next entry.
            if (localGroupId == metaData.groupLocalId) {
                switch (metaData.channelType) {
                    case PVT_BROADCAST:
                    case RESPONSE_GROUP:
                    case PUBLIC_GROUP:
                        metaData.iconIsDrawable = false;
                        metaData.icon = newThumbnailPath;
                        return;
                }
            }
        }
    }

    /**
     * Handles the tap on a PDF card as a three-state flow. With no local image path, only the
     * cloud thumbnail image is fetched, where the cloud data has one. With a local thumbnail path
     * recorded, the card opens or recovers the local copy. Otherwise the PDF itself is downloaded.
     */
    @Override
    public void startPDFDownloadClicked(int adaptPos) {
        ChatListItem chatListItem = getItem(adaptPos);

        if (chatListItem != null) {
            MessageItemMedia messageItemMedia = (MessageItemMedia) chatListItem.getMessageItem();
            String localThumbDownloaded = messageItemMedia.getLocalThumbnailPath();

            // Thumbnail branch: no local image yet, and either no cloud data or cloud data that
            // names an image URL. getPDFUrls runs here only for a non-empty cloud URL, because the
            // || stops at the first true test. Only the thumbnail image is requested in this
            // branch; the PDF itself is requested only by the last branch.
            if (TextUtils.isEmpty(messageItemMedia.getLocalImagePath())
                    && (TextUtils.isEmpty(messageItemMedia.getCloudUrl())
                    || !TextUtils.isEmpty(getPDFUrls(messageItemMedia.getCloudUrl()).getImageUrl()))) {
                // We haven't downloaded this PDF at all before
                if (TextUtils.isEmpty(messageItemMedia.getCloudUrl())) {
                    return;
                }
                MediaItemPDFUrls videoUrls = getPDFUrls(messageItemMedia.getCloudUrl());

                if (!TextUtils.isEmpty(videoUrls.getImageUrl())) {
                    String cloudUrl = videoUrls.getImageUrl();
                    long localMessageId = chatListItem.getLocalMessageId();
                    MediaArrayCloudRef elem = new MediaArrayCloudRef(cloudUrl,
                        MessageType.IMAGE);
                    List<MediaArrayCloudRef> refs = new ArrayList<>();
                    refs.add(elem);
                    onMediaDownloadRequest(localMessageId, refs, MessageType.IMAGE);
                }
            } else if (isFileDownloaded(localThumbDownloaded)) {
                // Check may have been deleted by user; verify, download again if needed
                if (FileSystemUtil.doesFileExist(localThumbDownloaded)) {
                    String localPDFPath = messageItemMedia.getLocalThumbnailPath();
                    openPDFInApplication(localPDFPath);
                } else {
                    // File gone: with a cloud URL, the stored path is cleared in the database and
                    // in memory and the card is redrawn, so the next tap reaches the download
                    // branch. Without a cloud URL the path stays as it is and only the toast
                    // appears.
                    Utils.doLongToast(context, "The PDF is not available");
                    if (!TextUtils.isEmpty(messageItemMedia.getCloudUrl())) {
                        MessagesTable messagesTable = new MessagesTable(context);
                        long localId = chatListItem.getLocalMessageId();
                        messagesTable.updateLocalThumbPath(localId, "");
                        Utils.doLongToast(context, "Try downloading again..");
                        messageItemMedia.setLocalThumbnailPath("");
                        notifyItemChanged(adaptPos);
                    }
                }
            } else {
                // We need to download the PDF
                if (TextUtils.isEmpty(messageItemMedia.getCloudUrl())) {
                    return;
                }
                // Download branch: reached when a local image exists but no PDF path is stored, or
                // when there is no local image and the cloud JSON has an empty image URL. The PDF
                // URL is requested with type PDF, and an empty PDF URL requests nothing.
                MediaItemPDFUrls url = getPDFUrls(messageItemMedia.getCloudUrl());

                if (!TextUtils.isEmpty(url.getPDFUrl())) {
                    String cloudUrl = url.getPDFUrl();
                    long localMessageId = chatListItem.getLocalMessageId();
                    MediaArrayCloudRef elem = new MediaArrayCloudRef(cloudUrl,
                        MessageType.PDF);
                    List<MediaArrayCloudRef> refs = new ArrayList<>();
                    refs.add(elem);
                    onMediaDownloadRequest(localMessageId, refs, MessageType.PDF);
                }
            }
        }
    }

    /**
     * Long press toggles selection. With nothing selected, the pressed card is marked and its item
     * is reported to the callback. With a card already selected, any long press, on that card or
     * another, clears the selection and dismisses the action menu instead of moving the selection.
     * An unknown position is consumed with no change.
     */
    @Override
    public boolean onLongClicked(int adaptPos, NewRecyclerBaseCardView baseCardView) {
        if (adaptPos == RecyclerView.NO_POSITION) {
            return true;
        }
        if (selectedPosition == -1) {
            selectedBaseCardView = baseCardView;
            selectedBaseCardView.setSelected(!selectedBaseCardView.isSelected());
            cardActionsCallBack.onLongPress(feedList.get(adaptPos));
            selectedPosition = adaptPos;
        } else {
            clearSelection();
            cardActionsCallBack.onDismissActionMenu();
        }
        return true;
    }

    /**
     * Shows the public group preview sheet; when it is dismissed, the message that led to it is
     * deleted from the database and its card is refreshed. A context that is not an
     * AppCompatActivity throws ClassCastException, which is only logged.
     */
    private void showPublicGroupPreview(long localMessageId, String globalGroupId, PublicGroupPreviewBottomSheetFragment.CallingSource callingSource) {
        try {
            PublicGroupPreviewBottomSheetFragment publicGroupPreviewBottomSheetFragment = new PublicGroupPreviewBottomSheetFragment(
                globalGroupId, callingSource);
            AppCompatActivity baseActivity = (AppCompatActivity) context;
            publicGroupPreviewBottomSheetFragment.setDismissCallback(new IPublicGroupPreviewDismissCallback() {
                @Override
                public void onPreviewDismiss(String mesgBroadcastGlobalGrpId) {
                    MessagesTable messagesTable = new MessagesTable(context);
                    messagesTable.deleteMessage(localMessageId);
                    updateViewItem(localMessageId);
                }
            });
            publicGroupPreviewBottomSheetFragment.show(baseActivity.getSupportFragmentManager(), "TAG");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Footer taps open the group's chat through goToGroup, which acts only in the home
     * notifications use case; the event is always reported as handled.
     */
    @Override
    public boolean onFooterClicked(int adaptPos) {
        if (adaptPos == RecyclerView.NO_POSITION) {
            return true;
        }

        goToGroup(adaptPos, false, false);
        return true;
    }

    /**
     * Opens the profile screen of a local group, always labelled with the public broadcast group
     * type whatever the group's real type.
     */
    private void showGroupProfile(int localGroupId) {
        IntentHelper intentHelper = new IntentHelper(context);
        Intent gpIntent = intentHelper.createGroupProfileIntent(String.valueOf(localGroupId),
            GroupType.PUBL_BROADCAST.toString());
        context.startActivity(gpIntent);
    }

    private void showBroadcastIntroVideoFailedMessage() {
        Utils.doShortToast(context, "Error. Unable to show video");
    }

    /**
     * Shows the text message's title and body in a warning dialog; the context must be an Activity
     * or the cast fails.
     */
    @Override
    public void onTextBodyClicked(int adaptPos) {
        if (adaptPos == RecyclerView.NO_POSITION) {
            return;
        }
        ChatListItem chatListItem = feedList.get(adaptPos);
        MessageItemText messageItemText = (MessageItemText) chatListItem.getMessageItem();
        String name = messageItemText.getTitle();
        String desc = messageItemText.getText();

        new WarningDialog().showDialog((Activity) context, name, desc, null,
            true);
    }

    /**
     * Opens the URL in a Custom Tab, a browser tab shown over the app, rather than in the in-app
     * video player.
     */
    private void gotoVideo(String cloudUrl) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(context, Uri.parse(cloudUrl));
    }

    /**
     * Hooks into the host screen: long press and menu dismissal come from the selection logic,
     * spam reports from onReportClick.
     */
    public interface CardActionsCallBack {

        void handleActions(int actionType);

        void onReportSpam(ChatListItem item);

        void onLongPress(ChatListItem item);

        void onDismissActionMenu();

        void gotoChat(long locaGroupId, String globalGroupId);

    }

    /**
     * Selects the screen the adapter serves; see the adapterUseCase field for what each value
     * changes.
     */
    public enum AdapterUseCase {
        SUBSCRIBED_FEEDS, HOME_NOTIFICATIONS
    }

    /**
     * A card whose version text equals the installed version name is treated as already
     * installed. The comparison is case-insensitive text, not numeric, so "1.1" or "1.10.0" do not match. A
     * failed cast is logged and the flow goes on to the store.
     */
    @Override
    public void onOpenPlayStoreRequest(int position) {
        ChatListItem item = getItem(position);
        if (item != null) {
            try {
                MessageItemUpdAvail messageUpdAvail = (MessageItemUpdAvail) item.getMessageItem();
                if (messageUpdAvail.getVersion().equalsIgnoreCase(context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName)) {
                    Utils.doShortToast(context, "You already have the latest version");
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception", e);
            }

            // The market scheme opens the store app; when no app handles it,
            // ActivityNotFoundException sends the same listing to a browser over https.
            final String appPackageName = context.getPackageName();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    /**
     * showFooter and the callback are fixed for the adapter's life; adapterUseCase may be null, in
     * which case goToGroup does nothing and event schedules get no source.
     */
    public NewCardRecyclerViewAdapter(Context context,
            IRecyclerDataLoader recyclerDataLoader,
            boolean showFooter, CardActionsCallBack cardActionsCallBack,
            AdapterUseCase adapterUseCase) {
        super(context, recyclerDataLoader);
        this.showFooter = showFooter;
        this.cardActionsCallBack = cardActionsCallBack;
        // Every holder created later receives this adapter as its listener, so their callbacks
        // arrive in the interface methods of this class.
        this.cardEventListener = this;
        this.adapterUseCase = adapterUseCase;
    }

    /**
     * Order of the list as given by the data loader; with no loader the list is treated as normal
     * order, which affects which neighbour the date divider compares with.
     */
    private StackOrder getStackOrder() {
        if (recyclerDataLoader != null) {
            return recyclerDataLoader.getStackOrder();
        } else {
            return StackOrder.normalStack;
        }
    }

    @Override
    public NewRecyclerBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the parent's context and leaves the view-type mapping to CreateVH.
        return CreateVH(parent.getContext(), viewType);
    }

    /**
     * Binds the item, then sets up the footer area and the date divider. System messages get no
     * footer; other cards get either the group footer (icon, name, time, verified flags) or only a
     * time label. Preview items hide the time and switch the holder to preview mode instead of
     * showing a date divider.
     */
    @Override
    public void onBindViewHolder(NewRecyclerBaseViewHolder holder, int position) {
        ChatListItem chatListItem = feedList.get(position);

        holder.bindCardData(holder.new DataObject(chatListItem, s3ProgressHelper));

        NewRecyclerCardView cardView = (NewRecyclerCardView) holder.itemView;
        NewRecyclerBaseCardView baseCardView = cardView.getBase();

        CardMetaData metaData;

        if (chatListItem.isSystemMessage()) {
            baseCardView.hideFooter();
        } else {
            // Taken from the per-channel cache, so the database lookup runs at most once per
            // channel id until clearMetaCache.
            metaData = getCardMetaData(chatListItem.getMessageContext().LocalChannelId,
                chatListItem);

            // Preview items hide the footer for this bind only.
            boolean footerVisible = showFooter && !chatListItem.getMessageContext().isPreview;

            if (footerVisible) {
                baseCardView.setFooterData(getFooterMetaData(metaData,
                        getFormattedPubnubTime(chatListItem.getMessageContext().MessageTimeStamp),
                        metaData.isVerified, metaData.isOperatedByUs));
            } else {
                if (chatListItem.getMessageContext().isPreview) {
                    baseCardView.getTimeStampView().setVisibility(View.GONE);
                } else {
                    baseCardView.getTimeStampView().setVisibility(View.VISIBLE);
                    // Own broadcast messages get the sent-style time label; all other messages get
                    // the plain one.
                    if (chatListItem.isMine() && chatListItem.isBroadcast()) {
                        // Locally sent broadcast message
                        baseCardView.setSentFooterTime(
                            getFormattedPubnubTime(chatListItem.getMessageContext().MessageTimeStamp));
                    } else {
                        baseCardView.setFooterTime(
                            getFormattedPubnubTime(chatListItem.getMessageContext().MessageTimeStamp));
                    }
                }
            }
        }

        // The date card is removed first because holders are recycled and may still show a divider
        // from an earlier item.
        baseCardView.removeDateCard();
        if (!chatListItem.getMessageContext().isPreview) {
            renderDateCardIfAppropriate(holder, chatListItem, position);
        } else {
            holder.showPreviewMode();
        }
    }

    @Override
    public int getItemCount() {
        return feedList.size();
    }

    /**
     * Returns the live list the adapter draws from, not a copy; changes made through it need a
     * matching notify call before the RecyclerView shows them.
     */
    public List<ChatListItem> getFeedList() {
        return feedList;
    }

    /**
     * Returns the cached messageSenderName, or empty text when no entry matches the key.
     */
    private String getSenderName(long localMessageId) {
        CardMetaData metaData = cardMetaCache.get(localMessageId);

        if (metaData != null) {
            return metaData.messageSenderName;
        } else {
            return "";
        }
    }

    /**
     * Decides whether a date divider goes above a card by comparing its time with the neighbour
     * shown before it. In normal order that neighbour is position - 1 and the top card is position
     * 0; in reverse order it is position + 1 and the top card is the last index. A one-item list,
     * or the top card, always shows its date.
     */
    private void renderDateCardIfAppropriate(NewRecyclerBaseViewHolder holder,
            ChatListItem listItem, int position) {
        if (getItemCount() <= 0) {
            return;
        }

        // Timestamps are divided by 10000 with integer division, e.g. 17000000000001234 becomes
        // 1700000000000; the neighbour is divided the same way so the holder compares like units.
        long messageTimestamp = listItem.getMessageContext().MessageTimeStamp / 10000;

        int firstTimeStamp;

        if (feedList.size() == 1) {
            holder.showSingleMessage(messageTimestamp);
        } else {
            if (getStackOrder() == StackOrder.normalStack) {
                firstTimeStamp = 0;
            } else {
                firstTimeStamp = feedList.size() - 1;
            }

            if (getStackOrder() == StackOrder.normalStack) {
                if (position == firstTimeStamp) {
                    holder.showSingleMessage(messageTimestamp);
                } else {
                    // Index stays in range because position 0 took the branch above, so position -
                    // 1 is at least 0.
                    long timeStampMesgBefore = feedList.get(position - 1).getMessageContext().MessageTimeStamp / 10000;
                    holder.checkDateForNormalStack(messageTimestamp, timeStampMesgBefore);
                }
            } else {
                if (position == firstTimeStamp) {
                    holder.showSingleMessage(messageTimestamp);
                } else {
                    // Here position is below the last index, which took the branch above, so
                    // position + 1 stays in range.
                    long timeStampMesgAfter = feedList.get(position + 1).getMessageContext().MessageTimeStamp / 10000;
                    holder.checkDateForReverseStack(messageTimestamp, timeStampMesgAfter);
                }
            }
        }
    }

    /**
     * Lazily builds the cache entry for a channel from the given item. The first item bound for a
     * channel decides the entry's channel type and sender id for all later cards of that channel.
     */
    private CardMetaData getCardMetaData(int channelId, ChatListItem chatListItem) {
        CardMetaData metaData = cardMetaCache.get(channelId);
        if (metaData == null) {
            // create and cache
            metaData = createMetaData(chatListItem);
            cardMetaCache.put(channelId, metaData);
        }

        return metaData;
    }

    /**
     * Copies channel type, channel id and sender id from the item's context, then loads the group
     * details for that channel.
     */
    private CardMetaData createMetaData(ChatListItem chatListItem) {
        CardMetaData metaData = new CardMetaData();
        metaData.channelType = chatListItem.getMessageContext().channelType;
        metaData.channelId = chatListItem.getMessageContext().LocalChannelId;
        metaData.senderLocalId = chatListItem.getMessageContext().senderLocalId;

        populateContactMetaData(metaData);

        return metaData;
    }

    /**
     * Looks up the group member's contact name; ids of 0 or less, or ids with no member row, give
     * the text Admin.
     */
    private String getGroupSenderName(int senderLocalId) {
        GroupMember groupMember;

        if (senderLocalId > 0) {
            groupMember = new GroupAdminQueries(context).getGroupMemberForId(senderLocalId);

            if (groupMember != null) {
                return groupMember.getContactName();
            }
        }

        return "Admin";
    }

    /**
     * Fills display name, group id, flags and icon for a channel id above 0; ids of 0 or less
     * leave only the fields createMetaData set. The icon source is tried in order: the stored
     * thumbnail, a thumbnail made in the background from the stored local image, or a thumbnail
     * made after downloading the cloud image. The two background paths write the new paths to the
     * group table and into this same cached entry when they finish.
     */
    private void populateContactMetaData(CardMetaData metaData) {
        if (metaData.channelId > 0) {
            int localChannelId = metaData.channelId;
            GroupAdminQueries adminQueries = new GroupAdminQueries(context);
            GlobalGroupDetail gg = adminQueries.getGroupDetailForChannel(localChannelId);

            if (gg != null) {
                metaData.displayName = gg.getGroupName();
                metaData.groupLocalId = gg.getLocalGroupId();
                metaData.isVerified = gg.isVerified();
                metaData.isOperatedByUs = gg.getIsOperatedByUs();

                if (!TextUtils.isEmpty(gg.getGroupThumbUri())) {
                    metaData.icon = gg.getGroupThumbUri();
                    metaData.iconIsDrawable = false;
                } else if (!TextUtils.isEmpty(gg.getImageUri())) {
                    // No thumbnail but a local image: a thumbnail is made in the background, and
                    // its callback saves both paths in the group table and sets this entry's icon.
                    String draftLocalImg = gg.getImageUri();

                    // Create the thumbnail from the local image
                    new GroupThumbnailUpdaterAsync(context, new GroupThumbnailUpdaterAsync.INewThumbnailCallback() {
                        @Override
                        public void onNewThumbnailCreated(int localGroupId, String newThumbnailPath) {
                            GroupTable groupTable = new GroupTable(context);
                            groupTable.updateGroupImageLocal(String.valueOf(localGroupId),
                                gg.getImageUri(), newThumbnailPath);
                            metaData.icon = newThumbnailPath;
                            metaData.iconIsDrawable = false;
                        }
                    }, gg.getLocalGroupId(), draftLocalImg).execute();
                } else {
                    // Neither thumbnail nor local image: the cloud image is downloaded first, then
                    // a thumbnail is made from the downloaded file and stored the same way.
                    List<MediaArrayCloudRef> uriContainers = new ArrayList<>();
                    MediaArrayCloudRef cloudRef = new MediaArrayCloudRef(gg.getCloudImageUri(),
                        MessageType.IMAGE);
                    uriContainers.add(cloudRef);
                    new S3DownloadWithCallbacks(context, uriContainers,
                        MediaEntityType.GROUP_MEMBER_PROF_IMG, MessageType.IMAGE).downloadMedia(
                        new IS3MediaDownloadTask() {
                            @Override
                            public void onDownloadAllSuccess(
                                    List<MediaLocalItem> localMediaItems, MessageType messageType) {
                                if (localMediaItems != null && localMediaItems.size() > 0) { // we expect one item
                                    // Only the first downloaded item is used; its path is stored
                                    // as the group's full-size image.
                                    String fullSizeLocalPath = localMediaItems.get(0).getLocalImagePath();

                                    new GroupThumbnailUpdaterAsync(context,
                                        new GroupThumbnailUpdaterAsync.INewThumbnailCallback() {

                                            @Override
                                            public void onNewThumbnailCreated(int localGroupId,
                                                    String newThumbnailPath) {
                                                GroupTable groupTable = new GroupTable(context);
                                                groupTable.updateGroupImageLocal(String.valueOf(localGroupId),
                                                    fullSizeLocalPath, newThumbnailPath);
                                                metaData.icon = newThumbnailPath;
                                                metaData.iconIsDrawable = false;
                                            }

                                        }, gg.getLocalGroupId(), fullSizeLocalPath).execute();
                                }
                            }

                            @Override
                            public void onAnyFailure(AwsS3Client.S3FailureReasons reason) {
                                // A failed download is only logged and leaves the entry as it is.
                                Log.e(TAG, "onAnyFailure() " + reason.toString());
                            }
                        });
                }
            }

            // Without an icon at this point, the entry uses the bundled group drawable, stored as
            // its resource id in text form, with iconIsDrawable marking it as a resource rather
            // than a path. A non-empty icon is set again from the group's stored thumbnail URI.
            if (TextUtils.isEmpty(metaData.icon)) {
                metaData.icon = String.valueOf(R.drawable.icon_group);
                metaData.iconIsDrawable = true;
            } else {
                metaData.icon = gg.getGroupThumbUri();
                metaData.iconIsDrawable = false;
            }
        }
    }

    /**
     * Copies icon and display name from the cached group data and adds this card's time text and
     * the verified and operated-by-us flags.
     */
    private CardFooterMetaData getFooterMetaData(CardMetaData groupMeta,
            String timeStamp, boolean isVerified, boolean operatedByUs) {
        CardFooterMetaData data = new CardFooterMetaData(groupMeta.icon, groupMeta.displayName);
        data.setTimeStamp(timeStamp);
        data.setVerified(isVerified);
        data.setOperatedByUsStatus(operatedByUs);
        return data;
    }

    /**
     * Formats the raw message timestamp as elapsed-time text; the raw value is passed as is,
     * without the division by 10000 used for date dividers.
     */
    public String getFormattedPubnubTime(long MessageTimeStamp) {
        return TimeUtil.getListFriendlyPubnubElapsedTime(MessageTimeStamp);
    }

    /**
     * Builds a card view for the view type and wraps it in the matching holder. The system-message
     * types share one generic holder that gets no event listener, so those cards send no clicks to
     * this adapter.
     */
    public NewRecyclerBaseViewHolder CreateVH(Context context, int viewType) {
        CardViewType cardViewType = CardViewType.getCardViewType(viewType);
        NewRecyclerBaseViewHolder vh = null;
        NewRecyclerCardView cardView = new NewRecyclerCardView(context, cardViewType);
        switch (cardViewType) {
            case TEXT:
                vh = new TextCardVH(cardView, cardEventListener);
                break;
            case VIDEO:
                vh = new VideoCardVH(cardView, cardEventListener);
                break;
            case IMAGE:
                vh = new ImageCardVH(cardView, cardEventListener);
                break;
            case PDF:
                vh = new PDFCardVH(cardView, cardEventListener);
                break;
            case MEDIA_ARRAY:
                vh = new ImageStackCardVH(cardView, cardEventListener);
                break;
            case TXT_POLL:
                vh = new TextPollCardVH(cardView, cardEventListener);
                break;
            case IMG_POLL:
                vh = new ImagePollCardVH(cardView, cardEventListener);
                break;
            case WEBLINK:
                vh = new WeblinkCardVH(cardView, cardEventListener);
                break;
            case EVENT:
                vh = new EventCardVH(cardView, cardEventListener);
                break;
            case UPDATE_AVAIL:
                vh = new UpdateAvailableCardVH(cardView, cardEventListener);
                break;
            case USE_KEYCONTACT:
            case UNFOLLOW:
            case UPGRADE_PLAN:
            case UNPUBLISH:
            case POSTING_WARNING:
            case ADMIN_MESG_VIEW_COUNT:
            case YOU_STARTED_TO_FOLLOW:
            case RENAME_HOME_BROADCAST_GRP:
                vh = new SystemCardMessageGenericVH(cardView, null);
                break;
            case REPORT_OFFENSIVE:
                vh = new ReportOffensiveMesgVH(cardView, cardEventListener);
                break;
        }
        return vh;
    }

    /**
     * Wires a long-click toggle on the card's long-press root: the first long press marks the card
     * and reports its item, and a later long press clears the selection without calling
     * onDismissActionMenu. The position is read at click time through getBindingAdapterPosition,
     * so it follows moves made after binding.
     */
    private void setLongClickForCardView(NewRecyclerCardView cardView,
            NewRecyclerBaseViewHolder mViewHolder) {
        cardView.getLongClickRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedBaseCardView = ((NewRecyclerCardView) mViewHolder.itemView).getBase();
                selectedBaseCardView.setSelected(!selectedBaseCardView.isSelected());
                Log.e(TAG, mViewHolder.getBindingAdapterPosition() + "");

                if (selectedPosition == -1) {
                    cardActionsCallBack.onLongPress(
                        feedList.get(mViewHolder.getBindingAdapterPosition()));
                    selectedPosition = mViewHolder.getBindingAdapterPosition();
                } else {
                    clearSelection();
                }

                return true;
            }
        });
    }

    /**
     * The view type comes from the item's message type, which CreateVH later maps back to a
     * holder.
     */
    @Override
    public int getItemViewType(int position) {
        ChatListItem listItem = feedList.get(position);

        return getItemViewTypeValueForMessage(listItem,
            listItem.getMessageContext().messageType);
    }

    /**
     * OTHER messages carry a sub-type in their message item and map to a card type by that
     * sub-type; every other message type maps directly by its own value. The cast assumes OTHER
     * items are MessageItemOther.
     */
    private int getItemViewTypeValueForMessage(ChatListItem listItem, MessageType messageType) {
        if (messageType == MessageType.OTHER) {
            return CardViewType.getMappingForMessageOtherType(
                    MessageOtherType.getMessageOtherType(
                            ((MessageItemOther) listItem.getMessageItem()).getMessageOtherType())).getTypeValue();
        }

        return CardViewType.getMappingForMessageType(messageType).getTypeValue();
    }

    /**
     * Uses the local message id as the item id; items without a message context get -1.
     */
    @Override
    public long getItemId(int position) {
        if (feedList.get(position).getMessageContext() != null) {
            return feedList.get(position).getMessageContext().LocalMessageId;
        }
        return -1;
    }

    /**
     * Wraps each path as an IMAGE item for the shared viewer; the index stays text and is passed
     * on unchanged.
     */
    private void showImagePreview(List<String> localImagePaths, String scrollToImageIndex,
            String comment, String previewTitle, String previewSubtitle) {
        List<MediaLocalItem> localItems = new ArrayList<>();

        MediaLocalItem item;
        for (String path : localImagePaths) {
            item = new MediaLocalItem(path, MessageType.IMAGE);
            localItems.add(item);
        }

        showMediaPreview(localItems, scrollToImageIndex, comment, MessageType.IMAGE, previewTitle, previewSubtitle);
    }

    /**
     * Wraps one local video with its thumbnail for the shared viewer and opens it at index 0.
     */
    private void showVideoPreview(String localVideoPath, String thumbnailPath, String mesgTxt,
            String previewTitle, String previewSubtitle) {
        MediaLocalItem mediaLocalItem = new MediaLocalItem(localVideoPath, MessageType.VIDEO);
        mediaLocalItem.setLocalThumbnailPath(thumbnailPath);
        List<MediaLocalItem> localItems = new ArrayList<>();
        localItems.add(mediaLocalItem);

        showMediaPreview(localItems, "0", mesgTxt, MessageType.VIDEO, previewTitle, previewSubtitle);
    }

    /**
     * Opens the media viewer with the items as a serialized list plus type, text and titles; the
     * share and gallery flags come from the two constants. defIndex is added only for a non-empty
     * index and is sent as a String, not an int.
     */
    private void showMediaPreview(List<MediaLocalItem> localMediaPaths, String scrollToImageIndex,
            String chatMesgShort, MessageType messageType, String previewTitle,
            String previewSubtitle) {
        Intent intent = new Intent(context, ChatMediaDisplayActivity.class);
        // The cast to Serializable holds for the ArrayList that both callers build.
        intent.putExtra("media_preview_list", (Serializable) localMediaPaths);
        intent.putExtra("messageType", messageType.getTypeValue());
        intent.putExtra("comment", chatMesgShort);
        intent.putExtra("previewtitle", previewTitle);
        intent.putExtra("previewsubtitle", previewSubtitle);
        intent.putExtra("media preview show share", CAN_SHARE_MEDIA);
        intent.putExtra("media preview show download", CAN_ADD_TO_GALLERY_MEDIA);

        if (!TextUtils.isEmpty(scrollToImageIndex)) {
            intent.putExtra("defIndex", (Serializable) scrollToImageIndex);
        }

        context.startActivity(intent);
    }

    /**
     * Always uses the S3 downloader, without the connectivity check or the HTTP routing that
     * onMediaDownloadRequest applies.
     */
    private void startImageDownload(String cloudImgUrl, long localMessageId) {
        MediaArrayCloudRef elem = new MediaArrayCloudRef(cloudImgUrl, MessageType.IMAGE);
        List<MediaArrayCloudRef> refs = new ArrayList<>();
        refs.add(elem);
        S3DownloadManagerAsync task = new S3DownloadManagerAsync(context, refs,
                MediaEntityType.CHAT_MEDIA, localMessageId, MessageType.IMAGE, false);
        task.execute();
    }

    /**
     * True only while the progress state is started; a missing entry or any other state gives
     * false.
     */
    private boolean downloadHasStarted(long localMessageId) {
        MediaCloudProgressState status = s3ProgressHelper.getProgressStatus(localMessageId);
        return status != null && status == MediaCloudProgressState.started;
    }

    /**
     * Starts a bulk upload of the local items for the message only when online; offline it shows a
     * toast and uploads nothing.
     */
    @Override
    public void onMediaUploadRequest(long localMessageId, List<MediaLocalItem> localUploadItems,
            MessageType mType) {
        if (NetworkUtil.isConnectedToInternet(context)) {
            BulkChatMediaUploadAsync task = new BulkChatMediaUploadAsync(context,
                    localUploadItems, MediaEntityType.CHAT_MEDIA, localMessageId, mType);
            task.execute();
        } else {
            Utils.doShortToast(context, context.getString(R.string.internet_conn_required));
        }
    }

    /**
     * Entry point for the card downloads in this class. Offline it shows a toast and starts
     * nothing; otherwise the first ref's URL decides whether the HTTP or the S3 downloader handles
     * the whole list.
     */
    @Override
    public void onMediaDownloadRequest(long localMessageId, List<MediaArrayCloudRef> refs,
            MessageType messageType) {
        if (NetworkUtil.isConnectedToInternet(context)) {
            if (isHttpProtocol(refs)) {
                HttpDownloadManagerAsync task = new HttpDownloadManagerAsync(context, refs,
                        MediaEntityType.CHAT_MEDIA, localMessageId, messageType);
                task.execute();
            } else {
                S3DownloadManagerAsync s3task = new S3DownloadManagerAsync(context, refs,
                        MediaEntityType.CHAT_MEDIA, localMessageId, messageType, false);
                s3task.execute();
            }
        } else {
            Utils.doShortToast(context, context.getString(R.string.internet_conn_required));
        }
    }

    private boolean isHttpProtocol(List<MediaArrayCloudRef> refs) {
        if (refs != null && refs.size() > 0) {
            String uri = refs.get(0).getCloudUrl();

            return uri.startsWith("http");
        }

        return false;
    }

    /**
     * Opens the local image of a media message in the viewer, with the group name as title and the
     * sender name as subtitle; system messages open nothing.
     */
    @Override
    public void onImageClicked(int position) {
        ChatListItem item = getItem(position);
        if (item == null) {
            return;
        }

        long localMessageId = item.getMessageContext().LocalMessageId;

        if (item.isSystemMessage()) {
            MessageOtherType.getMessageOtherType(
                    ((MessageItemOther) item.getMessageItem()).getMessageOtherType());
        } else {
            MessageItemMedia messageItemMedia = (MessageItemMedia) item.getMessageItem();
            String imagePath = messageItemMedia.getLocalImagePath();

            String senderName = getSenderName(localMessageId);
            String groupName = getGroupName(item.getMessageContext().LocalChannelId);
            showImagePreview(Collections.singletonList(imagePath), "0",
                    messageItemMedia.getText(), groupName, senderName);
        }
    }

    /**
     * For a single image the cloud URL field is used directly as the URL, unlike PDF and video
     * cards, whose field holds JSON.
     */
    @Override
    public void onImageDownloadClicked(int position) {
        ChatListItem item = getItem(position);
        if (item == null) {
            return;
        }

        long localMessageId = item.getMessageContext().LocalMessageId;
        MessageItemMedia messageItemMedia = (MessageItemMedia) item.getMessageItem();
        MediaArrayCloudRef elem = new MediaArrayCloudRef(messageItemMedia.getCloudUrl(),
            MessageType.IMAGE);
        List<MediaArrayCloudRef> refs = new ArrayList<>();
        refs.add(elem);
        onMediaDownloadRequest(localMessageId, refs, MessageType.IMAGE);
    }

    /**
     * Offline, the thumbnail request is dropped silently, with no toast. For videos the cloud
     * field is JSON with separate image and video URLs, and only the image URL is fetched here.
     */
    @Override
    public void startVideoThumbDownload(int position) {
        if (!NetworkUtil.isConnectedToInternet(context)) {
            return;
        }

        ChatListItem chatListItem = getItem(position);
        MessageItemMedia messageItemMedia = (MessageItemMedia) chatListItem.getMessageItem();
        String cloudUrl = getVideoUrls(messageItemMedia.getCloudUrl()).getImageUrl();

        if (!TextUtils.isEmpty(cloudUrl)) {
            long localMessageId = chatListItem.getLocalMessageId();
            MediaArrayCloudRef elem = new MediaArrayCloudRef(cloudUrl, MessageType.IMAGE);
            List<MediaArrayCloudRef> refs = new ArrayList<>();
            refs.add(elem);
            onMediaDownloadRequest(localMessageId, refs, MessageType.IMAGE);
        }
    }

    /**
     * Passes the video's cloud URL, taken from the JSON in the cloud field, to the player screen;
     * no local copy is used.
     */
    @Override
    public void onVideoActionClicked(int position) {
        ChatListItem chatListItem = getItem(position);
        if (chatListItem != null) {
            final MessageItemMedia messageItemMedia = (MessageItemMedia) chatListItem.getMessageItem();
            MediaItemVideoUrls videoUrls = getVideoUrls(messageItemMedia.getCloudUrl());
            String cloudUrl = videoUrls.getVideoUrl();
            Intent intent = VideoPlayerActivity.getStartIntent(context, cloudUrl);
            context.startActivity(intent);
        }
    }

    /**
     * Public broadcast groups map to PUBLIC_MEDIA; every other group type maps to CHAT_MEDIA.
     */
    private MediaEntityType getMediaEntityType(GroupType groupType) {
        MediaEntityType mediaEntityType = MediaEntityType.CHAT_MEDIA;

        if (groupType == GroupType.PUBL_BROADCAST) {
            mediaEntityType = MediaEntityType.PUBLIC_MEDIA;
        }

        return mediaEntityType;
    }

    /**
     * Collects the local paths of a multi-image message and opens the viewer at imgPosition;
     * entries with an empty local path are left out of the list.
     */
    @Override
    public void showImageStack(int position, int imgPosition) {
        ChatListItem item = getItem(position);
        if (item == null) {
            return;
        }

        long localMessageId = item.getMessageContext().LocalMessageId;

        MessageItemOther messageItemOther = (MessageItemOther) item.getMessageItem();
        if (messageItemOther != null) {
            messageItemOther.getCloudRefs();
            JsonElement localMediaUris = messageItemOther.getData();

            String comment = messageItemOther.getText();
            List<String> stringUris = new ArrayList<>();

            List<MediaLocalItem> localItems = Util.getMediaArrayLocalList(localMediaUris);

            for (MediaLocalItem localItem : localItems) {
                if (!TextUtils.isEmpty(localItem.getLocalImagePath())) {
                    stringUris.add(localItem.getLocalImagePath());
                }
            }

            String groupName = getGroupName(item.getMessageContext().LocalChannelId);
            String senderName = getSenderName(item.getMessageContext().LocalChannelId);

            showImagePreview(stringUris, String.valueOf(imgPosition), comment, groupName,
                    senderName);
        }
    }

    /**
     * Requests every cloud ref of the message in one call with type OTHER, so the first ref's URL
     * decides HTTP or S3 for all of them.
     */
    @Override
    public void onImageStackDownloadClicked(int position) {
        ChatListItem item = getItem(position);
        if (item == null) {
            return;
        }

        long localMessageId = item.getMessageContext().LocalMessageId;

        MessageItemOther messageItemOther = (MessageItemOther) item.getMessageItem();
        if (messageItemOther != null) {
            JsonElement detailsJson = messageItemOther.getCloudRefs();
            List<MediaArrayCloudRef> refs = JsonUtil.getCloudMediaArray(detailsJson);

            onMediaDownloadRequest(localMessageId, refs, MessageType.OTHER);
        }
    }

    /**
     * Builds a Schedule from the event JSON of the message and opens it in the schedule screen as
     * JSON text. When a schedule with the same global message id is already stored as scheduled,
     * the screen also gets that row's id.
     */
    @Override
    public void onEventViewRequest(int position) {
        ChatListItem item = getItem(position);
        if (item == null) {
            return;
        }

        long localMessageId = item.getMessageContext().LocalMessageId;

        MessageItemOther messageItemOther = (MessageItemOther) item.getMessageItem();
        if (messageItemOther == null) {
            return;
        }

        MessageEventData eventData = JsonUtil.convertJsonToObject(MessageEventData.class, messageItemOther.getData());
        ScheduleType schedType = eventData.getScheduleType();
        ScheduleSource scheduleSource = null;

        if (adapterUseCase == AdapterUseCase.SUBSCRIBED_FEEDS
                || adapterUseCase == AdapterUseCase.HOME_NOTIFICATIONS) {
            scheduleSource = ScheduleSource.GROUP_MESG_EVENT;
        }

        Schedule schedule = new Schedule(scheduleSource);

        schedule.setScheduleType(schedType);
        schedule.setEventTitle(eventData.eventTitle);
        schedule.setDescription(eventData.eventDesc);

        schedule.setGlobalMessageId(item.getMessageContext().GlobalMessageId);
        // The start time text is parsed as a number, normalised by ensure13DigitTimeStamp and
        // converted from UTC to local time; non-numeric text throws NumberFormatException out of
        // this method.
        schedule.setStartDateTime(TimeUtil.convertUTCToLocal(
            new Date(TimeUtil.ensure13DigitTimeStamp(Long.parseLong(eventData.startDateTime)))).getTime());

        // Single-day types carry no end time, so only the other types parse endDateTime.
        if (schedType != ScheduleType.SINGLE_FULLDAY
                && schedType != ScheduleType.SINGLE_DAY_AT_TIME) {
            schedule.setEndDateTime(TimeUtil.convertUTCToLocal(
                new Date(TimeUtil.ensure13DigitTimeStamp(Long.parseLong(eventData.endDateTime)))).getTime());
        }

        schedule.setLocationHint(eventData.locHint);
        schedule.setLatLong(eventData.locLat, eventData.locLong);
        schedule.setLocation(eventData.location);

        schedule.setEventPhotoCloudUrl(eventData.eventPhotoCloudUrl);
        schedule.setEventType(EventType.MESSAGE_EVENT);
        schedule.setActive(true);
        schedule.setEventPhotoLocalPath(eventData.localImagePath);

        schedule.setScheduledEvent(false);

        SchedulesTable schedulesTable = new SchedulesTable(context);
        Schedule alreadyStored = schedulesTable.getSchedule(schedule.getGlobalMessageId());
        // setScheduledEvent(true) happens only here, with alreadyStored non-null, so the getId
        // call below never reads a null.
        if (alreadyStored != null && alreadyStored.isScheduledEvent()) {
            // Schedule is currently active
            schedule.setScheduledEvent(true);
        }

        String scheduleJson = JsonUtil.convertObjectToJson(schedule).toString();

        Intent intent = new Intent(context, ViewScheduleActivity.class);
        intent.putExtra("sched_json_str", scheduleJson);
        // A stored schedule is shown as stored, so saving and deleting act on its row.
        if (schedule.isScheduledEvent()) {
            intent.putExtra("loc_schedule_id", alreadyStored.getId());
        }
        context.startActivity(intent);
    }

    /**
     * Any exception while fetching the item or reporting it is caught and logged.
     */
    @Override
    public void onReportClick(int position) {
        try {
            ChatListItem listItem = getItem(position);
            cardActionsCallBack.onReportSpam(listItem);
        } catch (Exception e) {
            Log.e(TAG, "Item at position went missing", e);
        }
    }

    /**
     * Opens the group profile screen using the cached channel data for the group id, name and
     * type, and the item's receiver id as the global group id.
     */
    protected void showGroupProfilePage(ChatListItem listItem) {
        CardMetaData metaData = getCardMetaData(listItem.getMessageContext().LocalChannelId,
            listItem);

        Intent profIntent = new Intent(context, GroupProfileActivity.class);
        profIntent.putExtra("GroupId", String.valueOf(metaData.groupLocalId));
        profIntent.putExtra("GroupName", metaData.displayName);
        profIntent.putExtra("GroupType",
            GroupType.getGroupTypeForChannelType(metaData.channelType).toString());
        profIntent.putExtra("GlobalGroupId",
            listItem.getMessageContext().ReceiverGlobalId);
        context.startActivity(profIntent);
    }

    /**
     * Drops all cached channel data so the next bind reloads names, flags and icons from the
     * database.
     */
    public void clearMetaCache() {
        cardMetaCache.clear();
    }

    /**
     * Compares an expiry time in milliseconds with the current local time; zero or less remaining
     * counts as expired, and empty text does too. Longer strings are cut to 13 digits, e.g.
     * 17000000000001234 becomes 1700000000000. Non-numeric text throws NumberFormatException.
     */
    private boolean hasTimeExpired(String expiryTime) {
        if (TextUtils.isEmpty(expiryTime)) {
            return true; // unable to determine if it has expired, so assume it has
        } else {
            long timeLeft;
            if (expiryTime.length() > 13) {
                // Keep only the first 13 digits (millisecond timestamp)
                expiryTime = expiryTime.substring(0, 13);
            }
            timeLeft = Long.parseLong(expiryTime) - Util.getCurrentLocalTime();
            return timeLeft <= 0;
        }
    }

    /**
     * The TypeToken carries the generic List type, so Gson builds MediaLocalItem objects instead
     * of maps.
     */
    private List<MediaLocalItem> getLocalMediaArray(JsonElement localMedia) {
        List<MediaLocalItem> mediaList =
                new Gson().fromJson(localMedia, new TypeToken<List<MediaLocalItem>>() {
        }.getType());
        return mediaList;
    }

    /**
     * Parses the JSON text held in the cloud URL field into its image and video URLs; parseString
     * throws on malformed text.
     */
    private MediaItemVideoUrls getVideoUrls(String cloudUrl) {
        JsonElement j = JsonParser.parseString(cloudUrl);
        MediaItemVideoUrls cloudUrls = new Gson().fromJson(j, MediaItemVideoUrls.class);
        return cloudUrls;
    }

    /**
     * Same parsing as getVideoUrls, into an image URL and a PDF URL.
     */
    private MediaItemPDFUrls getPDFUrls(String cloudUrl) {
        JsonElement j = JsonParser.parseString(cloudUrl);
        MediaItemPDFUrls cloudUrls = new Gson().fromJson(j, MediaItemPDFUrls.class);
        return cloudUrls;
    }

    /**
     * Reads the display name from the cache; a channel not yet bound gives empty text.
     */
    private String getGroupName(int channelId) {
        CardMetaData metaData = cardMetaCache.get(channelId);

        if (metaData != null) {
            return metaData.displayName;
        } else {
            return "";
        }
    }

    /**
     * Text and image poll cards share one open path.
     */
    @Override
    public void onTextPollOpenRequest(int position) {
        ChatListItem chatListItem = getItem(position);
        if (chatListItem != null) {
            onPollOpenRequested(chatListItem);
        }
    }

    @Override
    public void onImagePollOpenRequest(int position) {
        ChatListItem chatListItem = getItem(position);
        if (chatListItem != null) {
            onPollOpenRequested(chatListItem);
        }
    }

    /**
     * Opens the text or image poll preview screen for the message, with the group type derived
     * from the channel type. Poll types other than TEXT and IMAGE open nothing, and data that does
     * not convert to PollDetails opens nothing.
     */
    public void onPollOpenRequested(ChatListItem chatListItem) {

        if (chatListItem == null) {
            return;
        }

        long localMessageId = chatListItem.getMessageContext().LocalMessageId;
        MessageItemOther messageItemOther = (MessageItemOther) chatListItem.getMessageItem();

        if (messageItemOther != null) {
            PollDetails pollDetails = JsonUtil.convertToPollDetails(messageItemOther.getData());

            if (pollDetails != null) {
                PollType pollType = PollType.getPollType(pollDetails.getPollType());
                GroupType groupType = GroupType.getGroupTypeForChannelType(chatListItem.getMessageContext().channelType);

                switch (pollType) {
                    case TEXT:
                        Intent textPollPreviewIntent = (new IntentHelper(context)).createTextPollPreviewIntent(
                            localMessageId, groupType.getTypeValue(), false);
                        context.startActivity(textPollPreviewIntent);
                        break;
                    case IMAGE:
                        Intent imagePollPreviewIntent = (new IntentHelper(context)).createImagePollPreviewIntent(
                            localMessageId, groupType.getTypeValue(), false);
                        context.startActivity(imagePollPreviewIntent);
                        break;
                }
            }
        }
    }

    /**
     * Text and image poll cards share one download path.
     */
    @Override
    public void onTextPollDownloadRequest(int position) {
        ChatListItem chatListItem = getItem(position);
        if (chatListItem != null) {
            onPollDownloadRequest(chatListItem);
        }
    }

    @Override
    public void onImagePollDownloadRequest(int position) {
        ChatListItem chatListItem = getItem(position);
        if (chatListItem != null) {
            onPollDownloadRequest(chatListItem);
        }
    }

    /**
     * Opens the weblink in a Custom Tab; an empty URL does nothing.
     */
    @Override
    public void onWeblinkClickRequest(int position) {
        ChatListItem chatListItem = getItem(position);

        if (chatListItem != null) {
            MessageItemWeblink messageItemWeblink = (MessageItemWeblink) chatListItem.getMessageItem();
            if (messageItemWeblink != null) {
                if (!TextUtils.isEmpty(messageItemWeblink.getMessageWeblinkData().weblinkUrl)) {
                    showWebpage(messageItemWeblink.getMessageWeblinkData().weblinkUrl);
                }
            }
        }
    }

    private void showWebpage(String webUri) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(context, Uri.parse(webUri));
    }

    /**
     * Marks the message as in progress and redraws its card before calling the poll API, so the
     * redrawn card sees the progress entry while the request runs. Offline only a toast appears.
     * The cast requires a MessageItemOtherPoll item.
     */
    private void onPollDownloadRequest(ChatListItem chatListItem) {
        long localMessageId = chatListItem.getMessageContext().LocalMessageId;
        MessageItemOtherPoll messageItemOtherPoll = (MessageItemOtherPoll) chatListItem.getMessageItem();

        if (messageItemOtherPoll != null) {
            if (NetworkUtil.isConnectedToInternet(context)) {
                getS3ProgressHelper().addToProgressListIfMissing(localMessageId);
                updateViewItem(localMessageId);

                MessagePollData messagePollData = messageItemOtherPoll.getMessagePollData();
                MemberPollDownloader memberPollDownloader = new MemberPollDownloader(context,
                    localMessageId, false);
                memberPollDownloader.callAPI(messagePollData.globalPollId);
            } else {
                Utils.doShortToast(context, context.getString(R.string.internet_conn_required));
            }
        }
    }

    /**
     * Opens the chat of the item's group; only for home notifications.
     *
     * @param fromFooter from footer view
     * @param fromChatMesg opens the broadcast topics in the chat
     */
    private void goToGroup(int position, boolean fromFooter, boolean fromChatMesg) {
        if (adapterUseCase == null) {
            return;
        }

        // Any other use case leaves the tap without effect.
        if (adapterUseCase == AdapterUseCase.HOME_NOTIFICATIONS) {
            ChatListItem chatItem = feedList.get(position);
            CardMetaData metaData = getCardMetaData(chatItem.getMessageContext().LocalChannelId,
                chatItem);
            long groupId = metaData.groupLocalId;

            int localChannelId = chatItem.getMessageContext().LocalChannelId;

            ChannelQueries channelQueries = new ChannelQueries(context);

            Channel channel = channelQueries.getChannel(localChannelId);

            IntentHelper intentHelper = new IntentHelper(context);
            Intent chatIntent = intentHelper.createChatIntent(String.valueOf(groupId),
                String.valueOf(channel.channelType), String.valueOf(channel.Id),
                channel.globalChannelName);

            // The extra asks the chat screen for broadcast topics; footer taps pass false, so they
            // open the plain chat.
            if (fromChatMesg) {
                chatIntent.putExtra("fenrinix_intent_cmd", "cmd_broadcast_topic");
            }

            context.startActivity(chatIntent);
        }
    }

    /**
     * Only checks that a path is recorded; the caller checks the file on disk separately.
     */
    private boolean isFileDownloaded(String localDownloadPath) {
        if (!TextUtils.isEmpty(localDownloadPath)) {
            return true;
        }

        return false;
    }

    private AdapterUseCase getAdapterUseCase() {
        return adapterUseCase;
    }

    /**
     * Unmarks the selected card and resets the position to -1; does nothing when no card view is
     * held.
     */
    public void clearSelection() {
        if (selectedBaseCardView != null) {
            selectedBaseCardView.setSelected(false);
            selectedBaseCardView = null;
            selectedPosition = -1;
        }
    }

    /**
     * Returns -1 when no card is selected.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public @interface ActionRequestTypes {

    }
}
