/*
 * Shows the feed of one broadcast group from the local database and lets members with publish
 * rights compose new broadcast items. initGlobalVariables reads the group and channel from the
 * launch intent and database, and initUIVariables binds the views; onCreate then wires listeners,
 * the reversed recycler and sounds. Text, images, video, PDFs, polls, events and weblinks each end
 * in callBroadcastPublisherActivity, which opens BroadcastPublisherActivity; its result comes back
 * through onActivityResult. New messages, media download progress and notifications arrive as
 * EventBus events while the activity is registered (onStart/onResume/onActivityResult register,
 * onPause/onStop/onDestroy unregister). groupDetail, myGroupMemberObject and the lazily created
 * broadcastHelper are the shared state most methods read.
 */
package com.fenrinix.app.activity.broadcasts;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.app.activity.BroadcastPublisherActivity;
import com.fenrinix.app.adapter.ChatInputTextAdapter;
import com.fenrinix.app.adapter.NewCardRecyclerViewAdapter;
import com.fenrinix.app.adapter.SmartRecyclerview;
import com.fenrinix.app.adapter.SmartRecyclerviewAdapter;
import com.fenrinix.app.dialog.WarningDialog;
import com.fenrinix.app.helpers.BroadcastHelper;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.app.interfaces.IBroadCastActionsCallback;
import com.fenrinix.app.interfaces.IInternetBasedActivity;
import com.fenrinix.app.interfaces.INotifyRecyclerViewVerticalScroll;
import com.fenrinix.app.interfaces.IRecyclerAddOnActions;
import com.fenrinix.app.interfaces.IRecyclerDataLoader;
import com.fenrinix.app.interfaces.IRecyclerViewParamRequester;
import com.fenrinix.app.listeners.BroadcastActions;
import com.fenrinix.app.utils.AppAlertDialogUtil;
import com.fenrinix.app.utils.BroadcastPublisherMetaData;
import com.fenrinix.app.utils.GalleryImageSaver;
import com.fenrinix.app.utils.StackOrder;
import com.fenrinix.app.utils.TapAction;
import com.fenrinix.app.utils.TileDrawable;
import com.fenrinix.app.utils.UriUtils;
import com.fenrinix.comm.eventobjects.NewMessageDisplayEvent;
import com.fenrinix.comm.eventobjects.NotificationEvent;
import com.fenrinix.comm.interfaces.ITypingStatus;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.ConstantClass;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.constants.PollType;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.datatypes.messageobjects.MessageItemWeblink;
import com.fenrinix.common.datatypes.pojos.BasicChatWindowVariables;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.common.datatypes.pojos.MessageContext;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.pickit.PickiT;
import com.fenrinix.common.pickit.PickiTCallbacks;
import com.fenrinix.common.pojos.BroadcastConfiguration;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaDownloadEvent;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.PermissionUtils;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.helper.MediaPathHelper;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.queries.PubcastQueries;
import com.fenrinix.db.tables.GroupTable;
import com.fenrinix.db.tables.PuBcastMessagesTable;
import com.fenrinix.ui.ComposeMessage;
import com.fenrinix.ui.bottomsheet.ComposeEventBottomSheet;
import com.fenrinix.ui.bottomsheet.ComposePDFBottomSheet;
import com.fenrinix.ui.bottomsheet.ComposePollBottomSheet;
import com.fenrinix.ui.bottomsheet.ComposeWebLinkBottomSheet;
import com.fenrinix.ui.model.FormFieldOption;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.servicecalls.ReportSpamAPI;
import com.fenrinix.webapi.servicecalls.UnPublishBroadcastMessageAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine4;
import com.zhihu.matisse.internal.ui.SelectedPreviewActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import droidninja.filepicker.FilePickerBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own recycler data loader and parameter source, the compose bar listener, the
 * listener for all four bottom sheets, the card action callback and the callback for the spam and
 * unpublish web calls. Those callbacks are the entry points the other classes use to reach it.
 */
public class SubscribedBroadcastFeedsActivity extends AlltimeBaseActivity implements IInternetBasedActivity,
        IRecyclerDataLoader, ITypingStatus,
        IRecyclerViewParamRequester,
        INotifyRecyclerViewVerticalScroll, ComposePollBottomSheet.ComposePollBottomSheetListener,
        ComposeEventBottomSheet.ComposeEventBottomSheetListener,
        ComposePDFBottomSheet.IComposePDFBottomSheetListener, ComposeWebLinkBottomSheet.IComposeWeblinkBottomSheetListener,
        ComposeMessage.ComposeMessageListener, NewCardRecyclerViewAdapter.CardActionsCallBack,
        ReportSpamAPI.IReportSpamCallBack, UnPublishBroadcastMessageAPI.ICallback {

    /**
     * Result extras from the publisher. processPublishActivityResult checks only whether the
     * cancel or new_mesg key is present, not its value. new_mesg also carries the new local
     * message id as a decimal string.
     */
    public static final String ACTIVITY_RESULT_PUBLISH_CANCEL_KEY = "cancel";
    public static final String ACTIVITY_RESULT_PUBLISH_SUCCESS_KEY = "new_mesg";
    /**
     * Extras read from the gallery picker result. media_type is a number in a string, compared
     * with SelectedMediaType after trimming.
     */
    public static final String ACTIVITY_RESULT_COMMENT = "comment";
    public static final String ACTIVITY_RESULT_MEDIA_TYPE = "media_type";
    private static final int REQUEST_CODE_PREVIEW = 23;
    private static final int REQUEST_CODE_PUBLISH = 24;

    /**
     * getProgressDisplayMessage adds one more space and a type word to this prefix. A TEXT message
     * gives "Posting  message", with two spaces, because the constant already ends in a space.
     */
    private static final String PROGRESS_DISPLAY_MESSAGE = "Posting ";
    public static final int PICK_IMAGE_CAMERA = 1;
    /**
     * PICK_VIDEO_GALLERY has the same value as PICK_IMAGE_GALLERY, so both galleries' results
     * reach the same onActivityResult branch. There the media_type extra decides between saveImage
     * and saveVideo.
     */
    public static final int PICK_IMAGE_GALLERY = 2;
    public static final int PICK_VIDEO_GALLERY = 2;
    /**
     * onRequestPermissionsResult maps this request code to openCamera once the camera permission
     * is granted.
     */
    public static final int PERMISSIONS_REQUEST_CAMERA = 100;
    private final String STATE_KEY = "RECYCLER_STATE";
    /**
     * The launcher for the camera capture. It is registered in the constructor because AndroidX
     * requires registerForActivityResult to be called before the activity reaches the started
     * state.
     */
    ActivityResultLauncher<Intent> resultForPickImageCamera;
    @BindView(R.id.recyclerView)
    SmartRecyclerview smartRecyclerview;
    @BindView(R.id.image)
    ImageView bgImage;
    @BindView(R.id.toolbarChat)
    Toolbar toolbar;
    @BindView(R.id.compose_message)
    ComposeMessage composeMessage;
    protected GroupType groupType; //public or private
    protected LinearLayoutManager mLayoutManager;// linear layout manager for the recylerview
    protected SmartRecyclerviewAdapter smartRecyclerviewAdapter;
    /**
     * Non-null only while the contextual menu for a long-pressed card is open. showActionMenu
     * starts a new one only when this is null, and clearSelection and dismissActionMenu finish it
     * and reset it to null.
     */
    protected ActionMode actionMode;
    protected BroadcastActions broadcastActionModeCallback;
    protected boolean showKeyContactsAtStart;
    @BindView(R.id.deletedMessage)
    FrameLayout deletedMessageLayout;
    @BindView(R.id.deletedMessageTextView)
    TextView deletedMessageTextView;
    @BindView(R.id.scrollBottomFAB)
    FloatingActionButton scrollDownFab;
    @BindView(R.id.circle_layout)
    RelativeLayout iconLayout;
    /**
     * Filled once by inferIntentValues from the launch intent's string extras. The channel name in
     * it is used to match incoming events to this feed.
     */
    private IntentChannelData intentChannelData;
    /**
     * Parsed from the "ContactId" extra. It is the key for group lookups in initGlobalVariables,
     * isGroupExist and the profile intent.
     */
    private int localGroupId;
    /**
     * Created once in initializeChatBar, and only for an active member who can publish in a group
     * that has an address. Every other case leaves it null, which is why onKeyboardPushedDown and
     * onBackPressed check it.
     */
    private BroadcastHelper broadcastHelper;
    /**
     * Set by createImageFile to the absolute path of the temp file handed to the camera.
     */
    private String cameraPhotoPath;
    private Unbinder unbinder;
    private Parcelable mRecyclerViewState;
    private final int MY_PERMISSIONS_RECORD_AUDIO = 1;
    private final int MY_PERMISSIONS_IMAGE_GALLERY = 101;
    private final int MY_PERMISSIONS_VIDEO_GALLERY = 102;
    private GroupMember myGroupMemberObject;
    private IRecyclerAddOnActions recyclerAddOnActions;
    /**
     * Paging sizes handed to the recycler through getInitSize (100), getThresholdValue (80),
     * getBufferSize (100), getMaxCeilingSize (700) and getTrimmerLength (100).
     */
    private final int INIT_SIZE = 100;
    private final int THRESHOLD = 80 ;
    private final int BUFFER_SIZE = 100;
    private final int LINKED_LIST_TRIM_AT_SIZE = 700;
    private final int LINKED_LIST_TRIM_ITEMS_COUNT = 100;
    private final int ACTIVITY_RESULT_FORWARD_GROUP = 1003;  //differentiates between forwarding to a group vs individual
    /**
     * Passed to the library file picker as the already selected files. Nothing in this class adds
     * to it.
     */
    private final ArrayList<Uri> docPaths = new ArrayList<>();
    private Bundle selectedMediaBundle = null;
    /**
     * False until the first onResume. That first call after onCreate only sets it, so the data
     * reload and the toolbar and chat bar rebuild in onResume happen on later resumes only.
     */
    private boolean IS_POST_CREATE = false;
    /**
     * Set after a successful publish so that the next onChangedLength with three or fewer
     * characters skips the wait-time dialog once and clears the flag.
     */
    private boolean IS_BACK_FROM_PUBLISH = false;
    /**
     * Shared between createImageFile, which sets it before the camera launches, and the launcher
     * callback, which reads it when the capture returns RESULT_OK.
     */
    File photoFile = null;
    private GlobalGroupDetail groupDetail = null;
    /**
     * isSoundsLoaded is written by the SoundPool load listener. The two ids stay -1 until the
     * loading thread assigns them, and onMessageEvent plays a sound only when the flag is true and
     * the id is not -1.
     */
    private boolean isSoundsLoaded = false;
    private int messageSentSoundId = -1;
    private SoundPool soundPool;
    private int messageReceivedSoundId = -1;
    /**
     * Makes the focus listener act on the first focus change only; later taps are handled by the
     * click listener.
     */
    private boolean emojiEditTextFirstTouched = false;
    /**
     * Empty until initGlobalVariables finds the group. The data loaders parse it with
     * Long.parseLong, so it must be numeric before the recycler asks for data.
     */
    private String globalGroupId = "";
    private BasicChatWindowVariables basicChatWindowVariables = null;
    private final int FORWARD_ACTIVITY_RESULT = 1001;
    private final String KEY_CONTACT_STRING = "Key Contact";
    /**
     * Set from the "From_Post_Reg" extra. When true, back navigation clears the task and opens the
     * header screen instead of just finishing.
     */
    private Boolean isFromPostReg = false;

    public SubscribedBroadcastFeedsActivity() {
        resultForPickImageCamera = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only a successful capture with a created file is used. The file URI is
                        // wrapped in a one-item list and goes through saveImage with an empty
                        // comment, the same path as a single gallery image.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            if (photoFile != null) {
                                List<Uri> mSelected = new ArrayList<>();
                                mSelected.add(Uri.fromFile(new File(photoFile.getAbsolutePath())));
                                saveImage(mSelected, "");
                            }
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle saveBundleInstance){
        // The calls below read composeMessage, smartRecyclerview, groupDetail and
        // myGroupMemberObject, so initGlobalVariables and initUIVariables must already have run.
        super.onCreate(saveBundleInstance);
        setListeners();
        initializeSmartRecyclerView(createSmartAdapter());
        initializeSounds();
        initializeChatOptions();
        scrollToMostRecent();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            //yes, clear all. Not only the passed notification.
            notificationManager.cancelAll();
        }
    }

    /**
     * Numeric values that the gallery result's media_type extra is compared with: "1" means
     * images, and any other value takes the video branch.
     */
    private class SelectedMediaType {
        public static final int image = 1;
        public static final int video = 2;
    }

    /**
     * Builds the SoundPool and loads both sounds on a worker thread. With one stream at most, a
     * new sound replaces one still playing. Each load completion writes isSoundsLoaded, true only
     * for status 0, so the last completion decides the flag.
     */
    private void initializeSounds(){
        Thread t = new Thread(() -> {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            soundPool = builder.build();
            messageReceivedSoundId = soundPool.load(SubscribedBroadcastFeedsActivity.this,
                    ConstantClass.BROADCAST_MESSAGE_RECEIVED, 1);
            messageSentSoundId = soundPool.load(SubscribedBroadcastFeedsActivity.this,
                    ConstantClass.MESSAGE_SENT, 1);
            soundPool.setOnLoadCompleteListener(
                    (soundPool, i, status) -> isSoundsLoaded = status == 0);
        });
        t.start();
    }

    @Override
    protected void setContentView() {
        super.setContentView(R.layout.activity_subscribed_broadcast_feeds);
    }

    @Override
    protected void initGlobalVariables() {
        // The intent must be read first, because getGroupForId needs localGroupId. An intent
        // without ContactId or ChannelId throws here.
        inferIntentValues();
        groupDetail = new GroupAdminQueries(this).getGroupForId(localGroupId);

        if (groupDetail != null) {
            globalGroupId = groupDetail.getGlobalGroupId();
            groupType = GroupType.getGroupType(groupDetail.getGroupType());

            // getMyGroupMemberInfo has already called finish when the member row is missing. The
            // return stops the rest of the setup, which dereferences the member.
            myGroupMemberObject = getMyGroupMemberInfo();
            if (myGroupMemberObject == null) {
                finish();
                return;
            }
            populateBaseChatWindowVariables(groupDetail, myGroupMemberObject);

            // Actions chosen from the contextual menu. Unpublish and delete first ask in a yes/no
            // dialog and act only on the positive button; forward does nothing.
            broadcastActionModeCallback = new BroadcastActions(this, new IBroadCastActionsCallback() {
                @Override
                public void copyMessage() {
                    SubscribedBroadcastFeedsActivity.this.copyMessage();
                }

                @Override
                public void clearSelection() {
                    SubscribedBroadcastFeedsActivity.this.clearSelection();
                }

                @Override
                public void unPublish() {
                    AppAlertDialogUtil alertDialogUtil = new AppAlertDialogUtil();
                    alertDialogUtil.showYesNoAlertDialog(SubscribedBroadcastFeedsActivity.this,
                            "UnPublish?", "Remove the message and cancel its scheduled broadcast?",
                            (dialog, which) -> callUnpublishUserResponse());
                }

                @Override
                public void info() {
                    SubscribedBroadcastFeedsActivity.this.info();
                }

                @Override
                public void deleteMessage() {
                    AppAlertDialogUtil alertDialogUtil = new AppAlertDialogUtil();
                    alertDialogUtil.showYesNoAlertDialog(SubscribedBroadcastFeedsActivity.this,
                            "Delete?", "This will only remove the message that is saved on your phone. Continue?",
                            (dialog, which) -> SubscribedBroadcastFeedsActivity.this.deleteMessage());
                }

                @Override
                public void forward() {
                }

            });
        } else {
            // No local group row for the id, so nothing can be shown. initUIVariables checks
            // isFinishing for this case.
            finish();
        }
    }

    private void callUnpublishUserResponse(){
        unPublish();
    }

    /**
     * Removes the selected card's row from the local broadcast table by its global message id,
     * then drops the item from the adapter at the selected position. No server call is made,
     * unlike unPublish.
     */
    private void deleteMessage(){
        int position = ((NewCardRecyclerViewAdapter) smartRecyclerviewAdapter).getSelectedPosition();
        PuBcastMessagesTable puBcastMessagesTable = new PuBcastMessagesTable(this);
        puBcastMessagesTable.deleteMessage(broadcastActionModeCallback.getGlobalMessageID());
        smartRecyclerviewAdapter.removeChatAt(position);
        smartRecyclerviewAdapter.notifyItemRemoved(position);
        clearSelection();
        Utils.doShortToast(this, "Deleted");
    }

    private void populateBaseChatWindowVariables(GlobalGroupDetail groupDetail,
                                                 GroupMember groupMember){
        // The fourth argument is the negation of isActive, so it is true for a member who has left
        // or was removed.
        basicChatWindowVariables = new BasicChatWindowVariables(groupDetail.getImageUri(),
                groupDetail.getGroupName(), groupMember.getId(), !groupMember.isActive());
    }

    @Override
    protected void initUIVariables(){
        // Views are bound before the finishing check so the fields exist even for a finishing
        // activity. The check then skips setup that would dereference a null groupDetail or member
        // after initGlobalVariables called finish.
        unbinder = ButterKnife.bind(this);
        if (isFinishing()) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_pattern2);
        // Repeats the pattern drawable as a tiled background behind the feed.
        bgImage.setImageDrawable(new TileDrawable(drawable, Shader.TileMode.REPEAT));
        initializeAppBar();
        initializeChatBar();
        setSubTitle();
    }

    /**
     * Picks one status line in precedence order: closed group (status 0), then home group, then
     * business group, super admin, a single admin right, several rights, and finally plain
     * follower/member or non-follower/non-member. For example, an admin whose only right is
     * managing members gets "You can manage members", and one with three rights gets "You have 3
     * permissions".
     */
    protected void setSubTitle(){
        if (groupDetail.getStatus() == 0) {
            String text = "Admin closed this group";
            displaySubTitle(text);
        } else {
            if (myGroupMemberObject != null) {
                if (myGroupMemberObject.isActive()) {
                    if (myGroupMemberObject.hasAnyAdminRights()) {
                        String myHomeglobalGroupId = sharedPrefManager.getValue("myHomeglobalGroupId");
                        boolean isMyHome = false;
                        boolean isMyBusiness = false;
                        // The home group is the one whose global id equals, ignoring case, the
                        // "myHomeglobalGroupId" value in shared preferences. A group with a
                        // location profile id counts as a business only when it is not home.
                        if ((!TextUtils.isEmpty(myHomeglobalGroupId)) && (myHomeglobalGroupId.equalsIgnoreCase(groupDetail.getGlobalGroupId()))) {
                            isMyHome = true;
                        }
                        if (!isMyHome) {
                            if (!TextUtils.isEmpty(groupDetail.getGlobalLocProfId())) {
                                isMyBusiness = true;
                            }
                        }
                        String text;
                        if (isMyHome) {
                            text = "Home broadcast location";
                            displaySubTitle(text);
                        } else if (isMyBusiness) {
                            text = "Your Business";
                            displaySubTitle(text);
                        } else if (myGroupMemberObject.isSuperAdmin()) {
                            text = "You're a super admin";
                            displaySubTitle(text);
                        } else if (myGroupMemberObject.getAdminRightCount() == 1) {
                            // If the single counted right is none of the four checked below, c
                            // stays empty and the subtitle reads "You can " with nothing after it.
                            String c = "";
                            if (myGroupMemberObject.canPublish()) {
                                c = "publish messages";
                            } else if (myGroupMemberObject.canManageMembers()) {
                                c = "manage members";
                            } else if (myGroupMemberObject.canAlbumAdmin()) {
                                c = "manage group albums";
                            } else if (myGroupMemberObject.canPostEvent()) {
                                c = "post group events";
                            }
                            text = "You can ".concat(c);
                            displaySubTitle(text);
                        } else {
                            int val = myGroupMemberObject.getAdminRightCount();
                            text = "You have " + val + " permissions";
                            displaySubTitle(text);
                        }
                    } else {
                        if (groupType == GroupType.PUBL_BROADCAST) {
                            String text = "You're following";
                            displaySubTitle(text);
                        } else {
                            String text = "You're a member";
                            displaySubTitle(text);
                        }
                    }

                } else {
                    if (groupType == GroupType.PUBL_BROADCAST) {
                        String text = "You're not following";
                        displaySubTitle(text);
                    } else {
                        String text = "You're not a member";
                        displaySubTitle(text);
                    }
                }
            }
        }
    }

    private void displaySubTitle(String text){
        // The subtitle view lives in the toolbar's layout, so it is found through the toolbar's
        // root view rather than bound by ButterKnife.
        TextView subTitle = toolbar.getRootView().findViewById(R.id.chatSubTitle);
        subTitle.setText(text);
        subTitle.setVisibility(View.VISIBLE);
    }

    private void initializeChatBar(){
        // Four states: a closed group, an inactive member, a publisher without a business address
        // (each shows the notice bar with its own text), and a publisher with an address, who gets
        // the compose bar. For a member who cannot publish, the compose bar is hidden and the
        // notice text view is hidden too.
        if (groupDetail.getStatus() == 0) {
            composeMessage.setVisibility(View.GONE);
            deletedMessageLayout.setVisibility(View.VISIBLE);
            setAppropriateDeleteMessage("This broadcast group is closed");
        } else {
            if (myGroupMemberObject != null) {
                if (!myGroupMemberObject.isActive()) {
                    composeMessage.setVisibility(View.GONE);
                    deletedMessageLayout.setVisibility(View.VISIBLE);
                    setAppropriateDeleteMessage("You're not a member. Start Following");
                } else {
                    boolean canPublish = getCanPublish();
                    if (canPublish) {
                        if (TextUtils.isEmpty(groupDetail.getAddress())) {
                            composeMessage.setVisibility(View.GONE);
                            deletedMessageLayout.setVisibility(View.VISIBLE);
                            setAppropriateDeleteMessage("No Business location. Cannot broadcast");
                        } else {
                            composeMessage.setListener(this);
                            composeMessage.setChannelType(getChannelType());
                            composeMessage.getTitleInputText().requestFocus();
                            // The helper and the length watcher are created once and kept across
                            // the repeated calls from onResume. They exist only for members who
                            // can publish and whose group has an address.
                            if (broadcastHelper == null) {
                                broadcastHelper = new BroadcastHelper(this, intentChannelData.channelId,
                                        intentChannelData.channelType, composeMessage, globalGroupId,
                                        intentChannelData.globalChannelName, myGroupMemberObject.getId(),
                                        new BroadcastHelper.IPublishConfig() {
                                            @Override
                                            public BroadcastConfiguration getPublishConfiguration() {
                                                return null;
                                            }
                                        }, groupDetail.getPublicGroupId());
                                // Counts the typed characters against BROADCAST_TEXT_MAX_CHARS.
                                // Because this sits inside the null check, the watcher is added
                                // once even though onResume calls this method again.
                                ChatInputTextAdapter chatInputTextAdapter = new ChatInputTextAdapter(this, ConstantClass.BROADCAST_TEXT_MAX_CHARS);
                                composeMessage.getEmojiEditText().addTextChangedListener(chatInputTextAdapter);
                            }
                            composeMessage.setVisibility(View.VISIBLE);
                            deletedMessageLayout.setVisibility(View.GONE);
                        }
                    } else {
                        composeMessage.setVisibility(View.GONE);
                        deletedMessageTextView.setVisibility(View.GONE);
                    }
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Each listener is set on a view inside composeMessage, so this needs the ButterKnife binding
     * from initUIVariables.
     */
    private void setListeners(){
        setEmojiOnFocusListener();
        setEmojiOnClickListener();
        setSendIconClickListener();
        setCameraOnClickListener();
    }

    /**
     * With reverse layout plus stack-from-end, adapter position 0 is drawn at the bottom. That
     * matches getStackOrder's reverseStack, and it is why scrollToPosition(0) shows the newest
     * card.
     */
    protected void initializeSmartRecyclerView(SmartRecyclerviewAdapter adapter){
        smartRecyclerviewAdapter = adapter;
        smartRecyclerviewAdapter.setHasStableIds(false);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setStackFromEnd(true);
        mLayoutManager.setReverseLayout(true);
        smartRecyclerview.setLayoutManager(mLayoutManager);
        smartRecyclerview.setSmartAdapter(smartRecyclerviewAdapter, SubscribedBroadcastFeedsActivity.this);
        smartRecyclerview.getSmartAdapter().notifyDataSetChanged();

        // The action manager is what later loads single new messages by id, after a publish or
        // when an event arrives.
        recyclerAddOnActions = smartRecyclerview.getActionManager();
    }

    protected SmartRecyclerviewAdapter createSmartAdapter(){
        // The adapter reads the member object and the group quota when it is built, so it must be
        // created after initGlobalVariables.
        NewCardRecyclerViewAdapter newCardRecyclerViewAdapter = new NewCardRecyclerViewAdapter(this, SubscribedBroadcastFeedsActivity.this, false, this, NewCardRecyclerViewAdapter.AdapterUseCase.SUBSCRIBED_FEEDS);
        newCardRecyclerViewAdapter.setMyGlobalUUID(myGlobalUUID);
        newCardRecyclerViewAdapter.setMyGroupMemberObject(myGroupMemberObject);
        newCardRecyclerViewAdapter.setGroupQuotaValue(groupDetail.getQuotaValue());
        return newCardRecyclerViewAdapter;
    }

    protected void initializeChatOptions(){
        composeMessage.hideTitleAssets();
    }

    private void setAppropriateDeleteMessage(String message){
        deletedMessageTextView.setText(message);
    }

    /**
     * Does nothing for a curtained group. The post defers the scroll until the recycler has been
     * laid out, and the scroll-down button is hidden because the newest item is now visible.
     */
    protected void scrollToMostRecent(){
        if (smartRecyclerview != null) {
            if (!groupDetail.getIsCurtained()) {
                smartRecyclerview.post(() -> {
                    smartRecyclerview.scrollToPosition(0);
                    scrollDownFab.hide();
                });
            }
        }
    }

    /**
     * Requests RECORD_AUDIO when it is missing; otherwise it goes straight to showAudioPreview. A
     * later grant comes back through onRequestPermissionsResult under MY_PERMISSIONS_RECORD_AUDIO.
     */
    private void checkAudioPermission(){
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            Util.requestPermission(this, this, Manifest.permission.RECORD_AUDIO, MY_PERMISSIONS_RECORD_AUDIO);
        } else if(ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED){
            showAudioPreview();
        }
    }

    private void checkGalleryPermission(){
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_MEDIA_IMAGES)
                != PackageManager.PERMISSION_GRANTED) {
            Util.requestPermission(this, this, Manifest.permission.READ_MEDIA_IMAGES, MY_PERMISSIONS_RECORD_AUDIO);
        }else if(ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_MEDIA_IMAGES)== PackageManager.PERMISSION_GRANTED){
            showAudioPreview();
        }
    }

    /**
     * Runs only the wait-time check, which shows a warning dialog when the group must wait before
     * the next post.
     */
    private void showAudioPreview(){
        checkAndShowWaitTimeForNextPost();
    }

    /**
     * Looks up the member row for this device's contact in the group. When it is missing, finish
     * is called but null is still returned, so every caller must also stop on null.
     */
    private GroupMember getMyGroupMemberInfo(){
        int localGroupId = groupDetail.getLocalGroupId();
        GroupMember myGroupMember = new GroupAdminQueries(this).getGroupMemberForContact(localGroupId, MY_CONTACT_ID);
        if (myGroupMember == null) {
            finish();
        }
        return myGroupMember;
    }

    /**
     * Leaves read mode for chat mode when the text area is tapped, closing the action sheet first.
     * Card 0, the newest, is refreshed, and the list jumps to the bottom only when position 0 or 1
     * is the first visible one, so a user reading older cards is not moved.
     */
    private void onChatTextAreaTapped(){
        if (broadcastHelper.getChatActionTracker().isReadMode()) {
            if (composeMessage.isActionSheetVisible()) {
                composeMessage.hideActionSheet();
            }
            broadcastHelper.setChatMode();
            if (smartRecyclerview.getSmartAdapter().getItemCount() >
                    0) {
                smartRecyclerview.getSmartAdapter().notifyItemChanged(0);
                if (mLayoutManager.findFirstVisibleItemPosition() <= 1) {
                    scrollToMostRecent();
                }
            }
        }
    }

    /**
     * The reverse of onChatTextAreaTapped, used by back navigation. Non-publishers have no compose
     * bar and return at once, while a publisher without a helper closes the activity.
     */
    private void onKeyboardPushedDown(){
        if (!getCanPublish()) {
            return;
        }

        if (broadcastHelper == null) {
            finish();
            return;
        }

        if (!broadcastHelper.getChatActionTracker().isReadMode()) {
            broadcastHelper.setReadMode();
            if (smartRecyclerview.getSmartAdapter().getItemCount() >
                    0) {
                smartRecyclerview.getSmartAdapter().notifyItemChanged(0);
                if (mLayoutManager.findFirstVisibleItemPosition() <= 1) {
                    scrollToMostRecent();
                }
            }
        }
    }

    // region : IRecyclerView

    @Override
    public StackOrder getStackOrder(){
        // Tells the recycler that the newest item is at index 0, matching the reversed
        // LinearLayoutManager.
        return StackOrder.reverseStack;
    }

    @Override
    public LinkedList<ChatListItem> getInitData(){
        // The first page is getInitSize() (100) rows for this group's global id and channel type.
        // Long.parseLong throws if globalGroupId is still empty.
        return new PubcastQueries(this).getSubscribedInitData(getInitSize(),
                Long.parseLong(globalGroupId), null, getChannelType());
    }

    @Override
    public LinkedList<ChatListItem> getHistoryData(long lastMessageId){
        // getHistoryData and getRecentData both use getBufferSize() (100) as the page size and
        // page from lastMessageId within this group and channel type.
        return new PubcastQueries(this).getSubscribedHistoryData(getBufferSize(), lastMessageId, Long.parseLong(globalGroupId),
                null, getChannelType());
    }

    @Override
    public LinkedList<ChatListItem> getRecentData(long lastMessageId){
        return new PubcastQueries(this).getSubscribedRecentData(getBufferSize(), lastMessageId, Long.parseLong(globalGroupId),
                null, getChannelType());
    }

    @Override
    public LinkedList<ChatListItem> getNewMessage(long lastMessageId){
        // Loads one message by its local id without filtering by group. loadNewMessage uses it
        // after a publish or an event.
        return new PubcastQueries(this).getMessage(lastMessageId);
    }

    protected int getChannelId(){
        return intentChannelData.channelId;
    }

    /**
     * The post-registration case leaves the back stack by starting the header screen with NEW_TASK
     * and CLEAR_TASK. For a publisher, the first back press while a tap action is active only
     * returns to read mode; a second press finishes the activity.
     */
    @Override
    public void onBackPressed(){
        if (isFromPostReg) {
            Intent i = new IntentHelper(this).createHeaderIntent(true);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
            return;
        }
        if (getCanPublish()) {
            if (broadcastHelper == null) {
                finish();
                return;
            }

            if (broadcastHelper.getLastTapAction() == TapAction.NONE.getTypeValue()) {
                finish();
            } else {
                onKeyboardPushedDown();
            }
        } else {
            finish();
        }
    }

    /**
     * All values come as string extras. ContactId and ChannelId must be non-empty decimal integers
     * or an exception is thrown, and "From_Post_Reg" becomes true only for the text "true", in any
     * case.
     */
    protected void inferIntentValues(){
        Intent i = this.getIntent();
        if (i == null) {
            throw new IllegalStateException("Activity called without intent " + TAG);
        }
        String localGroupIdStr = i.getStringExtra("ContactId");
        if (TextUtils.isEmpty(localGroupIdStr)) {
            throw new IllegalArgumentException("localGroupId is required in Intent");
        }
        localGroupId = Integer.parseInt(localGroupIdStr);

        String channelIdStr = i.getStringExtra("ChannelId");
        if (TextUtils.isEmpty(channelIdStr)) {
            throw new IllegalArgumentException("ChannelId is required in Intent");
        }
        int channelId = Integer.parseInt(channelIdStr);

        String channelTypeStr = i.getStringExtra("ChannelType");
        ChannelType channelType = ChannelType.getChannelType(channelTypeStr);

        String channelName = i.getStringExtra("ReceiverChannelName");

        String isFromPostReg = getIntent().getStringExtra("From_Post_Reg");
        if (!TextUtils.isEmpty(isFromPostReg)) {
            this.isFromPostReg = Boolean.parseBoolean(isFromPostReg);
        }

        intentChannelData = new IntentChannelData(channelId, channelName, channelType);
    }

    /**
     * Holds the channel id, type and name from the launch intent, read later for the publisher
     * metadata and to match events.
     */
    class IntentChannelData {
        public int channelId;
        String globalChannelName;
        public ChannelType channelType;

        IntentChannelData(int channelId, String globalChannelName, ChannelType channelType) {
            this.channelId = channelId;
            this.channelType = channelType;
            this.globalChannelName = globalChannelName;
        }
    }

    // endregion

    private void initializeAppBar(){
        // onResume calls this again, so it only sets views and listeners, which can safely be
        // replaced. A missing scroll-down button throws, since the badge and scroll logic depend
        // on it.
        setSupportActionBar(toolbar);
        LinearLayout toolbarProfile = toolbar.getRootView().findViewById(R.id.toolbarProfileLayout);

        if (scrollDownFab != null) {
            scrollDownFab.setOnClickListener(v ->
                    scrollToMostRecent());
        } else {
            throw new IllegalArgumentException("scroll down FAB is not configured");
        }
        scrollDownFab.hide();

        TextView tvDisplayName = toolbar.getRootView().findViewById(R.id.chatDisplayName);
        tvDisplayName.setText(basicChatWindowVariables.displayName);

        CircleImageView imageView = toolbar.getRootView().findViewById(R.id.chatIcon);

        boolean isMyHome = false;
        boolean isMyBusiness = false;

        String myHomeglobalGroupId = sharedPrefManager.getValue("myHomeglobalGroupId");
        if ((!TextUtils.isEmpty(myHomeglobalGroupId)) && (myHomeglobalGroupId.equalsIgnoreCase(groupDetail.getGlobalGroupId()))) {
            isMyHome = true;
        }
        if (!isMyHome) {
            if (!TextUtils.isEmpty(groupDetail.getGlobalLocProfId())) {
                isMyBusiness = true;
            }
        }

        // Icon choice: the home group gets the fixed home icon, a business or verified group gets
        // its own image, and any other group gets the generic neighbour icon.
        if (isMyHome) {
            imageView.setImageResource(R.drawable.icon_my_home);
        } else if (isMyBusiness) {
            setIcon(imageView, basicChatWindowVariables.icon);
        } else {
            if (groupDetail.isVerified()) {
                setIcon(imageView, basicChatWindowVariables.icon);
            } else {
                setIconDrawable(imageView, R.drawable.neighbour_person_icon);
            }
        }

        ImageView groupMemberIcon = toolbarProfile.getRootView().findViewById(R.id.group_icon);
        groupMemberIcon.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);

        if (this.groupDetail != null) {
            showAuthenticityStatus(this.groupDetail.isVerified(), this.groupDetail.getIsOperatedByUs());

        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbarProfile.setOnClickListener(v -> onProfileRequest());
    }

    /**
     * An empty URI loads the generic avatar straight away. Otherwise Glide caches the image on
     * disk and falls back to the same avatar if loading fails.
     */
    private void setIcon(CircleImageView imageView, String groupIconURI){
        if (TextUtils.isEmpty(groupIconURI)) {
            Glide.with(this).load(R.drawable.avatar_generic).into(imageView);
        } else {
            RequestOptions glideOptions = new RequestOptions()
                    .error(R.drawable.avatar_generic)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.NORMAL);
            Glide.with(this).load(groupIconURI).apply(glideOptions).into(imageView);
        }
    }

    private void setIconDrawable(CircleImageView imageView, int resource){
        RequestOptions glideOptions = new RequestOptions()
                .error(R.drawable.avatar_generic)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.NORMAL);
        Glide.with(this).load(resource).apply(glideOptions).into(imageView);
    }

    /**
     * Built from three shared preference values. Note that the constructor's argument order is
     * security code, device id, global id.
     */
    public AuthMemberModel getAuthMemberModel(){
        String security_code = sharedPrefManager.getValue("security_code");
        String global_id = sharedPrefManager.getValue("global_id");
        String device_id = sharedPrefManager.getValue("device_id");
        return new AuthMemberModel(security_code, device_id, global_id);
    }

    private void showAuthenticityStatus(boolean isVerified, boolean isOperated){
        // The verified badge is visible exactly when the group is verified.
        ImageView verifiedView = toolbar.getRootView().findViewById(R.id.verified_icon);
        if (isVerified) {
            verifiedView.setVisibility(View.VISIBLE);
        } else {
            verifiedView.setVisibility(View.GONE);
        }
    }

    private void onProfileRequest(){
        Intent intent = getGroupProfileIntent();
        startActivity(intent);
    }

    /**
     * The group profile screen gets the local group id and the group type's string form.
     */
    private Intent getGroupProfileIntent(){
        String grpID = String.valueOf(localGroupId);
        String grpType = groupType.toString();
        IntentHelper mIntents = new IntentHelper(this);
        Intent intent = mIntents.createGroupProfileIntent(grpID, grpType);
        return intent;
    }

    private void setEmojiOnFocusListener(){
        // Acts only on the very first focus change of the activity's lifetime, and only if that
        // change gained focus.
        composeMessage.getEmojiEditText().setOnFocusChangeListener((v, hasFocus) -> {
            if (!emojiEditTextFirstTouched) {
                emojiEditTextFirstTouched = true;
                if (hasFocus) {
                    onChatTextAreaTapped();
                }
            }
        });
    }

    private void setEmojiOnClickListener(){
        composeMessage.getEmojiEditText().setOnClickListener(view -> onChatTextAreaTapped());
    }

    /**
     * From Android 13 (TIRAMISU) the gallery needs READ_MEDIA_IMAGES; before that it needs
     * READ_EXTERNAL_STORAGE. A missing permission is requested under MY_PERMISSIONS_IMAGE_GALLERY,
     * and onRequestPermissionsResult reopens the gallery once it is granted.
     */
    private void onImagesClicked(){
        // images
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                showImageGallery();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, MY_PERMISSIONS_IMAGE_GALLERY);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showImageGallery();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_IMAGE_GALLERY);
            }
        }
    }

    private void showImageGallery(){
        composeMessage.hideActionSheet();
        // Up to 8 images, with the group type passed to the picker. The result comes back under
        // PICK_IMAGE_GALLERY and carries the comment and media_type extras.
        Matisse.from(SubscribedBroadcastFeedsActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(8)
                .showSingleMediaType(true)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .groupType(groupType)
                .imageEngine(new GlideEngine4())
                .forResult(PICK_IMAGE_GALLERY);
    }

    private void onVideosClicked(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                showVideoGallery();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_VIDEO}, MY_PERMISSIONS_VIDEO_GALLERY);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showVideoGallery();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_VIDEO_GALLERY);
            }
        }
    }

    private void showVideoGallery(){
        composeMessage.hideActionSheet();
        // One video only, with 200 passed as maxOriginalSize. The result arrives under the shared
        // request code 2, with video_path and vid_size extras.
        Matisse.from(SubscribedBroadcastFeedsActivity.this)
                .choose(MimeType.ofVideo())
                .countable(true)
                .maxSelectable(1)
                .maxOriginalSize(200)
                .showSingleMediaType(true)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .groupType(groupType)
                .imageEngine(new GlideEngine4())
                .forResult(PICK_VIDEO_GALLERY);
    }

    private void onPDFClicked(){
        composeMessage.hideActionSheet();

        // Below Android 10 (Q) the library picker is used, limited to one PDF. From Q on, the
        // system document picker is used, and its result is handled under request code 236.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String[] extensions = {"pdf"};
            FilePickerBuilder.getInstance()
                    .setMaxCount(1)
                    .setSelectedFiles(docPaths)
                    .setActivityTheme(R.style.LibAppTheme)
                    .setActivityTitle("PDFs")
                    .addFileSupport("PDF", extensions, R.drawable.icon_pdf_line)
                    .pickFile(this);
        } else {
            showSystemPickerForPDF();
        }
    }

    private void showSystemPickerForPDF(){
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("application/pdf");
        startActivityForResult(i, 236);
    }

    private void onPollClicked(){
        composeMessage.hideActionSheet();

        String deviceId = sharedPrefManager.getValue("device_id");
        String securityCode = sharedPrefManager.getValue("security_code");
        // The poll sheet is built with the user's id and the device credentials, starts with two
        // empty choices, and reports back through onPollComposed.
        final ComposePollBottomSheet bottomSheetFragment = ComposePollBottomSheet.newInstance(myGlobalUUID,
                deviceId, securityCode);
        List<FormFieldOption> optionItems = new ArrayList<>();
        optionItems.add(new FormFieldOption("Choice 1", ""));
        optionItems.add(new FormFieldOption("Choice 2", ""));
        bottomSheetFragment.setOptions(optionItems);
        bottomSheetFragment.setListener(SubscribedBroadcastFeedsActivity.this);
        bottomSheetFragment.setGroupType(groupType);
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    private void onComposeEventClicked(){
        composeMessage.hideActionSheet();
        String deviceId = sharedPrefManager.getValue("device_id");

        String securityCode = sharedPrefManager.getValue("security_code");
        // A comma-joined description of the group: local id 12 and global id 345 give "12,345,"
        // followed by the group type text.
        String eventType = groupDetail.getLocalGroupId()  +","+ groupDetail.getGlobalGroupId()+","+groupDetail.getGroupType();
        final ComposeEventBottomSheet bottomSheetFragment = ComposeEventBottomSheet.newInstance(myGlobalUUID,
                deviceId, securityCode, eventType);
        List<FormFieldOption> optionItems = new ArrayList<>();
        optionItems.add(new FormFieldOption("Choice 1", ""));
        optionItems.add(new FormFieldOption("Choice 2", ""));
        bottomSheetFragment.setConfidential(true);
        bottomSheetFragment.setListener(SubscribedBroadcastFeedsActivity.this);
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    private void onComposePDFPreviewClicked(Uri uri){
        composeMessage.hideActionSheet();
        // The sheet is shown before the file is read. setPickIt runs the copy off the main thread
        // and fills the sheet later on the UI thread.
        final ComposePDFBottomSheet bottomSheetFragment = new ComposePDFBottomSheet(this);
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                setPickIt(uri, bottomSheetFragment);
            }
        });
        t.start();

    }

    private void onComposeWeblinkClicked(){
        composeMessage.hideActionSheet();

        String deviceId = sharedPrefManager.getValue("device_id");
        String securityCode = sharedPrefManager.getValue("security_code");

        final ComposeWebLinkBottomSheet bottomSheetFragment = new ComposeWebLinkBottomSheet(this, false);
        bottomSheetFragment.setListener(SubscribedBroadcastFeedsActivity.this);
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    private void setSendIconClickListener(){
        // The send icon depends on the channel type. Tapping it checks the typed text length in
        // onPostMessage before anything is published.
        View imageView = composeMessage.getIconSend(getChannelType());
        imageView.setOnClickListener(view -> onPostMessage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The bus was unregistered in onPause/onStop while the picker or publisher was in front,
        // so it is registered again before results are handled. Only RESULT_OK results are
        // processed, and each branch expects a non-null data intent.
        checkBackOnEventBus();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_IMAGE_GALLERY) {
                String comment = data.getExtras().getString(ACTIVITY_RESULT_COMMENT);
                String mediaType = data.getExtras().getString(ACTIVITY_RESULT_MEDIA_TYPE);
                // A media_type of "1" means images. Any other value, or a missing one, is treated
                // as a video whose path and size come from the video_path and vid_size extras.
                if ((!TextUtils.isEmpty(mediaType)) && (Integer.parseInt(mediaType.trim()) == SelectedMediaType.image)) {
                    saveImage(Matisse.obtainResult(data), comment);
                } else {
                    saveVideo(data.getStringExtra("video_path"), comment, data.getStringExtra("vid_size"));
                }
            } else if (requestCode == 234) {
                // result of the library file picker
                MessageItem mediaItem = getMessageItemFromPDFPicker(data);
                if (mediaItem != null) {
                    callBroadcastPublisherActivity(mediaItem);
                }
            } else if (requestCode == 236) {
                // result of the system document picker
                Uri uri = data.getData();
                if (uri != null) {
                    onComposePDFPreviewClicked(uri);
                }
            } else if (requestCode == REQUEST_CODE_PUBLISH) {
                // Called when the publisher returns; it reloads the new card on success or shows a
                // toast on cancel.
                processPublishActivityResult(data);
            } else if (requestCode == FORWARD_ACTIVITY_RESULT) {
                Utils.doShortToast(this, getString(R.string.fwd_confirm_mesg));
            } else if(requestCode == ACTIVITY_RESULT_FORWARD_GROUP) {
                Utils.doShortToast(this, getString(R.string.fwd_groupcode_confirm_mesg));
            }
        }
    }

    /**
     * Called on the worker thread from onComposePDFPreviewClicked; the PickiT completion callback
     * drives the rest. Only PickiTonCompleteListener does work, and every UI change in it is
     * posted with runOnUiThread.
     */
    private void setPickIt(Uri uri, ComposePDFBottomSheet bottomSheetFragment){
        PickiT pickiT = new PickiT(SubscribedBroadcastFeedsActivity.this, new PickiTCallbacks() {
            @Override
            public void PickiTonUriReturned() {
            }

            @Override
            public void PickiTonStartListener() {
            }

            @Override
            public void PickiTonProgressUpdate(int progress) {
            }

            @Override
            public void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String reason) {
                // The display name is the text after the last slash, so "/docs/report.pdf" gives
                // "report.pdf". The content is copied from the original URI, not from the resolved
                // path, into the external cache under that name.
                String slashSeparatedFileName = path.substring(path.lastIndexOf("/") + 1);
                String localPath = getUriForCachedFile(uri, slashSeparatedFileName);
                if (localPath == null) {
                    // Nothing was copied, so there is nothing to preview or send.
                    runOnUiThread(() -> {
                        Utils.doShortToast(SubscribedBroadcastFeedsActivity.this, "Failed to copy PDF to app Path");
                        bottomSheetFragment.dismiss();
                    });
                    return;
                }
                String details = getPDFFileDetails(localPath);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Integer pages = 0;
                        Long size = 0L;
                        if (!TextUtils.isEmpty(details)) {
                            // details has the form "pages|size", such as "12|204800", giving 12
                            // pages and 204800 bytes. The -1 limit keeps empty fields, so a failed
                            // read that returns "|" still gives two parts, and both values stay 0.
                            String[] parts = details.split("\\|", -1);
                            if (!TextUtils.isEmpty(parts[0])) {
                                pages = Integer.parseInt(parts[0]);
                            }
                            if (!TextUtils.isEmpty(parts[1])) {
                                size = Long.parseLong(parts[1]);
                            }
                        }

                        bottomSheetFragment.showPreviewContent(localPath, slashSeparatedFileName, pages, size, "");
                    }
                });
            }

            @Override
            public void PickiTonMultipleCompleteListener(ArrayList<String> paths, boolean wasSuccessful, String reason) {

            }
        }, SubscribedBroadcastFeedsActivity.this);
        pickiT.getPath(uri, Build.VERSION.SDK_INT);
    }

    /**
     * Opens the file read-only and gets its page count from PdfRenderer and its byte length from
     * the file. Any failure is logged and leaves both fields empty, so the result is "|".
     */
    private String getPDFFileDetails(String path){
        String pages = "";
        String sz = "";
        File pdfFile = new File(path);
        try (ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)) {
            PdfRenderer renderer = new PdfRenderer(fileDescriptor);
            pages = String.valueOf(renderer.getPageCount());
            sz = String.valueOf(pdfFile.length());
            renderer.close();
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
        return pages + "|" + sz;
    }

    /**
     * Copies the stream in 1024-byte chunks into a cache file named displayName. A file with the
     * same name is overwritten, since FileOutputStream truncates. Returns the absolute path, or
     * null when the stream or cache directory is unavailable or any exception occurs.
     */
    private String getUriForCachedFile(Uri uri, String displayName){
        String fileName = null;
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            File cacheDir = getExternalCacheDir();
            if (inputStream != null && cacheDir != null) {
                File file = new File(cacheDir, displayName);
                OutputStream output = new FileOutputStream(file);
                BufferedInputStream reader = new BufferedInputStream(inputStream);
                BufferedOutputStream writer = new BufferedOutputStream(output);
                byte[] buffer = new byte[1024];
                int read = reader.read(buffer);
                while (read > 0) {
                    writer.write(buffer, 0, read);
                    writer.flush();
                    read = reader.read(buffer);
                }
                writer.close();
                output.close();
                fileName = file.getAbsolutePath();
            }
        } catch (Exception e) {
            //Ignore invalid file-not-found
        }
        return fileName;
    }

    private void processPublishActivityResult(Intent data){
        // Presence of the key, not its value, decides the outcome. If neither key is present
        // nothing happens.
        boolean isPublished = data.hasExtra(ACTIVITY_RESULT_PUBLISH_SUCCESS_KEY);
        boolean isCancelled = data.hasExtra(ACTIVITY_RESULT_PUBLISH_CANCEL_KEY);

        if (isPublished) {
            // Setting this flag makes the text clearing below, which calls onChangedLength with a
            // short length, skip the wait-time dialog once.
            setIsBackFromPublish(true);
            broadcastHelper.setReadMode();
            String messageIdString = data.getStringExtra(ACTIVITY_RESULT_PUBLISH_SUCCESS_KEY);
            // The id arrives as a decimal string; a non-numeric value throws NumberFormatException
            // here.
            long messageId = Long.parseLong(messageIdString);
            recyclerAddOnActions.loadNewMessage(messageId);
            composeMessage.getEmojiEditText().getText().clear();
            //cleanup title
            composeMessage.clearTitleText();
            composeMessage.removeLinkPreviewView();
        } else if (isCancelled) {
            Utils.doLongToast(this, "Broadcast cancelled");
        }

    }

    /**
     * Reads the library picker's extras into an unsent PDF media item whose local thumbnail path
     * holds the picked file. Returns null when there is no pdf_path extra or any read fails.
     */
    private MessageItem getMessageItemFromPDFPicker(Intent data){
        MessageItem returnMessageItem = null;
        try {
            if (data.hasExtra("pdf_path")) {
                String mediaFilePath = data.getExtras().getString("pdf_path");
                String comment = data.getExtras().getString("comment");
                String numPages = data.getExtras().getString("pdf_numPages");
                String fileSize = data.getExtras().getString("file_size");
                MessageItemMedia mediaItem = new MessageItemMedia("", MessageType.PDF);
                mediaItem.setLocalThumbnailPath(mediaFilePath);
                mediaItem.setText(comment);
                mediaItem.setFileSize(fileSize);
                mediaItem.setNumPages(numPages);
                returnMessageItem = mediaItem;
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
        return returnMessageItem;
    }

    /**
     * Builds an unsent item from the gallery result: image URIs go through
     * createMessageItemForImageUris, and anything else becomes a VIDEO item for the first URI,
     * with its size from vid_size when present.
     */
    private MessageItem getMessageItemFromMediaPicker(Intent data){
        MessageItem returnMessageItem = null;
        List<Uri> mSelected = Matisse.obtainResult(data);

        if (mSelected != null) {
            String comment = data.getExtras().getString(ACTIVITY_RESULT_COMMENT);
            String mediaType = data.getExtras().getString(ACTIVITY_RESULT_MEDIA_TYPE);
            if ((!TextUtils.isEmpty(mediaType)) && (Integer.parseInt(mediaType.trim()) == SelectedMediaType.image)) {
                returnMessageItem = createMessageItemForImageUris(mSelected, comment);
            } else {
                String vidSize = "";

                try {
                    if (data.hasExtra("vid_size")) {
                        String mediaFilePath = data.getStringExtra("video_path");
                        String fileSize = data.getStringExtra("vid_size");
                        vidSize = fileSize;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception", e);
                }

                String localMediaPath = UriUtils.getRealPathFromURI(this, mSelected.get(0));
                MessageItemMedia mediaItem = new MessageItemMedia("", MessageType.VIDEO);
                mediaItem.setLocalThumbnailPath(localMediaPath);
                mediaItem.setText(comment);
                mediaItem.setFileSize(vidSize);
                returnMessageItem = mediaItem;
            }
        }
        return returnMessageItem;
    }

    /**
     * One URI gives a single IMAGE media item built from the real path. Several give a media-array
     * item made by JsonUtil, which also carries the comment.
     */
    private MessageItem createMessageItemForImageUris(List<Uri> allUris, String comment){
        MessageItem returnMessageItem = null;
        if (allUris.size() == 1) {
            String localImagePath = UriUtils.getRealPathFromURI(SubscribedBroadcastFeedsActivity.this, allUris.get(0));
            //create final message object (MessageItemMedia)
            MessageItemMedia mediaItem = new MessageItemMedia(localImagePath, MessageType.IMAGE);
            returnMessageItem = mediaItem;
        } else {
            //create final message object (MessageItemOther)
            List<MediaLocalItem> localItemList = new ArrayList<>();
            for (Uri uri : allUris) {
                String localImagePath = UriUtils.getRealPathFromURI(SubscribedBroadcastFeedsActivity.this, uri);
                localItemList.add(new MediaLocalItem(localImagePath, MessageType.IMAGE));
            }
            MessageItemOther mediaItem = JsonUtil.prepareLocalMediaArrayMessage(localItemList, comment);
            returnMessageItem = mediaItem;
        }

        return returnMessageItem;
    }

    /**
     * Each picked image is first copied into the app's media folder by GalleryImageSaver. One
     * image becomes an IMAGE message with the comment as text; several become a single media-array
     * message. A null or empty list does nothing.
     */
    private void saveImage(List<Uri> allUris, String comment){
        if (allUris != null) {
            if (allUris.size() > 0) {
                if (allUris.size() == 1) {
                    GalleryImageSaver saver = new GalleryImageSaver(this);
                    String localImagePath = saver.saveGalleryImageToPath(allUris.get(0), getMediaEntityType());
                    if(!TextUtils.isEmpty(localImagePath)) {
                        MessageItemMedia mediaItem = JsonUtil.prepareMediaMessage(localImagePath,
                                getLocalMediaPath(MessageType.IMAGE), MessageType.IMAGE);
                        if (mediaItem != null){
                            mediaItem.setText(comment);
                            callBroadcastPublisherActivity(mediaItem);
                        }
                    }
                } else {
                    List<MediaLocalItem> localItemList = new ArrayList<>();
                    String localImagePath;
                    for (Uri uri : allUris) {
                        GalleryImageSaver saver = new GalleryImageSaver(this);
                        localImagePath = saver.saveGalleryImageToPath(uri, getMediaEntityType());
                        localItemList.add(new MediaLocalItem(localImagePath, MessageType.IMAGE));
                    }
                    MessageItemOther mediaItem = JsonUtil.prepareLocalMediaArrayMessage(localItemList, comment);
                    if (mediaItem != null) {
                        callBroadcastPublisherActivity(mediaItem);
                    }
                }

            }
        }
    }

    /**
     * An empty path does nothing. Otherwise a VIDEO message is built against the app video folder,
     * with the comment and the picker's size string, and sent to the publisher.
     */
    private void saveVideo(String localMediaPath, String comment, String fileSize){
        if (! TextUtils.isEmpty(localMediaPath)) {
            MessageItemMedia mediaItem = JsonUtil.prepareMediaMessage(localMediaPath,
                    getLocalMediaPath(MessageType.VIDEO), MessageType.VIDEO);
            if (mediaItem != null) {
                mediaItem.setText(comment);
                mediaItem.setFileSize(fileSize);
                callBroadcastPublisherActivity(mediaItem);
            }
        }
    }

    /**
     * The picked PDF is copied from its temporary path into the app media folder as
     * "fenrinix_pdf_<local time>.pdf". If the target cannot be opened or the PDF cannot be read,
     * nothing is published.
     */
    private void savePDF(MessageItemMedia mediaItem){
        String tempPath = mediaItem.getLocalThumbnailPath();
        String comment = mediaItem.getText();
        String localMediaPath = getLocalMediaPath(MessageType.PDF);

        String pdfFileName, pdfFileNameWithoutExtension, origFilePath;
        pdfFileNameWithoutExtension = "fenrinix_pdf_" + Util.getCurrentLocalTime();
        pdfFileName = pdfFileNameWithoutExtension + ".pdf";
        File cloudMediaFile = new File(localMediaPath, pdfFileName);
        OutputStream out;
        try {
            out = new FileOutputStream(cloudMediaFile);
        } catch (FileNotFoundException fnfException) {
            Log.e(TAG, "EXCEPTION: ", fnfException);
            return;
        }
        byte[] buf = new byte[8192];
        int len;
        ContentResolver contentResolver = getContentResolver();
        boolean pdfCopied = false;
        // The temporary path is read through the content resolver as a file URI. pdfCopied becomes
        // true only once the whole stream has been written and flushed.
        try (InputStream in = contentResolver.openInputStream(Uri.fromFile(new File(tempPath)))) {
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            pdfCopied = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The output is closed whether or not the copy succeeded, so a failed copy leaves no open
        // file handle.
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!pdfCopied) {
            Utils.doShortToast(this, "Failed to copy PDF to app Path");
            return;
        }
        // The message points at the copy in the app media folder, not at the temporary picker
        // path.
        origFilePath = localMediaPath + "/" + pdfFileName;

        MessageItemMedia msgItem = JsonUtil.prepareMediaMessage(origFilePath, localMediaPath, MessageType.PDF);
        if (msgItem != null) {
            msgItem.setText(comment);
            msgItem.setOrigFileName(mediaItem.getOrigFileName());
            populateFileAttributes(mediaItem, msgItem);
            callBroadcastPublisherActivity(msgItem);
        }
    }

    /**
     * Carries the size, page count, duration and original name from the preview item to the final
     * message built from the copy.
     */
    private void populateFileAttributes(MessageItemMedia src, MessageItemMedia dest){
        dest.setFileSize(src.getFileSize());
        dest.setNumPages(src.getNumPages());
        dest.setDuration(src.getDuration());
        dest.setOrigFileName(src.getOrigFileName());
    }

    /**
     * The common exit for all composed items; it needs broadcastHelper, which exists only for
     * publishers. For OTHER items the JSON travels as the "other_special_json" string extra and is
     * cleared on the caller's item, so the item object itself is sent without it. A text item also
     * switches the helper back to read mode.
     */
    private void callBroadcastPublisherActivity(MessageItem messageItem){
        MessageContext context = broadcastHelper.createMessageContext(messageItem.getMessageType());
        context.isPreview = true;
        ChatListItem item = new ChatListItem();
        Intent i = new Intent(this, BroadcastPublisherActivity.class);
        if (messageItem.getMessageType() == MessageType.OTHER) {
            MessageItemOther otherItem = (MessageItemOther) messageItem;
            i.putExtra("other_special_json", otherItem.getData().toString());
            otherItem.setData(null);
        }
        if (messageItem.getMessageType() == MessageType.TEXT) {
            broadcastHelper.setReadMode();
        }
        item.setMessageItem(messageItem);
        item.setMessageContext(context);
        i.putExtra("item", item);
        i.putExtra("metadata", getBroadcastPublisherMetaData());
        // The result returns under REQUEST_CODE_PUBLISH and is handled by
        // processPublishActivityResult.
        startActivityForResult(i, REQUEST_CODE_PUBLISH);
    }

    private BroadcastPublisherMetaData getBroadcastPublisherMetaData(){
        BroadcastPublisherMetaData publisherMetaData = new BroadcastPublisherMetaData();
        publisherMetaData.channelType = getChannelType().getTypeValue();
        publisherMetaData.channelId = getChannelId();
        publisherMetaData.globalChannelName = getChannelName();
        publisherMetaData.globalGroupId = globalGroupId;
        // Goes through String.valueOf and parseLong to store the member id as a long.
        publisherMetaData.myGroupMemberId = Long.parseLong(String.valueOf(myGroupMemberObject.getId()));
        publisherMetaData.groupName = basicChatWindowVariables.displayName;
        publisherMetaData.localGroupId = localGroupId;
        publisherMetaData.publicGroupId = groupDetail.getPublicGroupId();
        publisherMetaData.publicGroupId = groupDetail.getPublicGroupId();
        publisherMetaData.isVerified = groupDetail.isVerified();
        return publisherMetaData;
    }

    /**
     * Opens the picker's preview screen with originals and comments enabled. Its result would
     * return under REQUEST_CODE_PREVIEW.
     */
    private void callSelectedPreviewActivity(Bundle bundle){
        Intent intent = new Intent(this, SelectedPreviewActivity.class);
        intent.putExtra("extra_default_bundle", bundle);
        intent.putExtra("extra_result_original_enable", true);
        intent.putExtra("extra_result_comments_enable", true);
        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
    }

    private String getLocalMediaPath(MessageType msgType){
        // The folder depends on both the message type and getMediaEntityType, so public broadcast
        // groups and other groups store media in different places.
        return MediaPathHelper.getLocalDownloadPath(this, getMediaEntityType(), msgType);
    }

    private MediaEntityType getMediaEntityType(){
        // Only PUBL_BROADCAST groups use the public media area; any other group type uses chat
        // media.
        if (groupType == GroupType.PUBL_BROADCAST) {
            return MediaEntityType.PUBLIC_MEDIA;
        } else {
            return MediaEntityType.CHAT_MEDIA;
        }
    }

    private void openCamera(){
        // The camera opens only when no wait time is pending and an app can handle
        // ACTION_IMAGE_CAPTURE. The photo is written to a FileProvider URI for the temp file, and
        // the result returns to resultForPickImageCamera.
        if (!checkAndShowWaitTimeForNextPost()) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    Log.e(TAG, "openCamera() -> " + ex.getMessage());
                }
                if (photoFile != null) {
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "com.fenrinix.fileprovider",
                            photoFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    resultForPickImageCamera.launch(cameraIntent);
                }
            }
        }
    }

    /**
     * Same capture flow as openCamera but without the wait-time check; when permission is missing
     * it requests it under PERMISSIONS_REQUEST_CAMERA.
     */
    public void onShowCamera(){
        if (getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    Log.e(TAG, "dispatchTakePictureIntent() -> " + ex.getMessage());
                }
                if (photoFile != null) {
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "com.fenrinix.fileprovider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    resultForPickImageCamera.launch(takePictureIntent);
                }
            }
        } else {
            PermissionUtils.requestPermission(SubscribedBroadcastFeedsActivity.this, Manifest.permission.CAMERA, PERMISSIONS_REQUEST_CAMERA);
        }
    }

    private File createImageFile() throws IOException{
        // The prefix is "JPEG_", a yyyyMMdd_HHmmss timestamp and "_". createTempFile adds a unique
        // number and the ".jpeg" suffix in the app's external Pictures folder.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpeg",  /* extension */
                storageDir      /* directory */
        );
        cameraPhotoPath = imageFile.getAbsolutePath();
        return imageFile;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults){
        // An empty grantResults array means the request was cancelled, and only the first
        // permission's result is checked. A grant re-runs the action that needed it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_RECORD_AUDIO: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    showAudioPreview();

                } else {
                    Toast.makeText(this, "Permissions denied. Cannot record audio", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case PERMISSIONS_REQUEST_CAMERA:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openCamera();

                } else {
                    Toast.makeText(SubscribedBroadcastFeedsActivity.this, "Permissions denied. Cannot record audio", Toast.LENGTH_LONG).show();
                }
                break;
            case MY_PERMISSIONS_IMAGE_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    showImageGallery();

                } else {
                    Toast.makeText(SubscribedBroadcastFeedsActivity.this, "Permissions denied. Cannot open gallery", Toast.LENGTH_LONG).show();
                }
                break;
            case MY_PERMISSIONS_VIDEO_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    showVideoGallery();

                } else {
                    Toast.makeText(SubscribedBroadcastFeedsActivity.this, "Permissions denied. Cannot open gallery", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private Bundle getSelectedMediaBundle(){
        return selectedMediaBundle;
    }

    private boolean hasSelectedMediaBundle(){
        return (selectedMediaBundle != null);
    }

    private boolean isBackFromPublish(){
        return IS_BACK_FROM_PUBLISH;
    }

    private void setIsBackFromPublish(boolean backFromPublish){
        this.IS_BACK_FROM_PUBLISH = backFromPublish;
    }

    private void setSelectedMediaBundle(Bundle bundle){
        this.selectedMediaBundle = bundle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        mRecyclerViewState = smartRecyclerview.getLayoutManager().onSaveInstanceState();
        outState.putParcelable(STATE_KEY, mRecyclerViewState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the saved scroll state into mRecyclerViewState.
        mRecyclerViewState = savedInstanceState.getParcelable(STATE_KEY);
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Starts receiving feed events. checkBackOnEventBus skips the register call when the
        // activity is already registered.
        checkBackOnEventBus();
    }

    @Override
    protected void onDestroy(){
        // Unbinds the views and releases the SoundPool, setting it to null so its native resources
        // are freed once.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);

        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // The registration check lets onPause run safely even if onStop or onDestroy already
        // unregistered.
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    private boolean getCanPublish(){
        // True only for an existing, active member who is a super admin or holds the publish
        // right. A null member gives false.
        return (!(myGroupMemberObject == null)) &&
                (myGroupMemberObject.isActive()) &&
                ((myGroupMemberObject.isSuperAdmin()) || (myGroupMemberObject.canPublish()));
    }

    private boolean isGroupExist(){
        // Reloads groupDetail from the database on every call, so onResume's later steps see the
        // current group row, such as a changed status or address.
        groupDetail = new GroupAdminQueries(this).getGroupForId(localGroupId);
        return (groupDetail != null);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // A group deleted while the activity was in the background closes the feed. On later
        // resumes the list, membership, toolbar and chat bar are rebuilt. A member who left the
        // group in another screen, for example, now sees the notice bar instead of the compose
        // bar.
        if(isGroupExist()) {
            if (IS_POST_CREATE) {
                smartRecyclerviewAdapter.loadData();
                smartRecyclerviewAdapter.notifyDataSetChanged();
                myGroupMemberObject = getMyGroupMemberInfo();
                if (myGroupMemberObject == null) {
                    finish();
                    return;
                }
                populateBaseChatWindowVariables(groupDetail, myGroupMemberObject);
                initializeAppBar();
                setSubTitle();
                initializeChatBar();
                checkBackOnEventBus();
            }
            IS_POST_CREATE = true;
        }else{
            finish();
        }
    }

    private void checkBackOnEventBus(){
        // Registers only when the activity is not already registered, so it can be called from
        // onStart, onResume and onActivityResult alike.
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    // region ***************** Handle Events ********************

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NewMessageDisplayEvent newMessageEvent){

        if (newMessageEvent.getChannelType() == ChannelType.NOTIFICATIONS) {
            return;
        }

        dismissProgress();

        boolean isReceived = newMessageEvent.getMessageOrigin() == NewMessageDisplayEvent.MessageOrigin.RECEIVED;
        if (! isReceived) {
            composeMessage.getEmojiEditText().setText("");
            composeMessage.clearTitleText();
            if (getCanPublish()) {
                broadcastHelper.resetChatView();
                broadcastHelper.setReadMode();
                composeMessage.getTitleInputText().requestFocus();
            }
        }

        // Unsent messages are skipped. Only events whose receiving channel name matches this
        // feed's, ignoring case, add a card.
        if (! (newMessageEvent.getMessageState() == MessageState.SENDER_UNSENT))

        {
            try {
                if (intentChannelData.globalChannelName.equalsIgnoreCase(newMessageEvent.getReceivingChannelName())) //only for this channel
                {

                    // The user's own message is added and scrolled into view, followed by the sent
                    // sound. A received message scrolls into view only when no tap action is
                    // active; otherwise the scroll-down button may be shown. Sounds play only in
                    // normal ringer mode once loading has succeeded.
                    if (!isReceived) //mine, scroll to recent
                    {
                        recyclerAddOnActions.loadNewMessage(newMessageEvent.getMessageId()); //add new message to array
                        scrollToMostRecent();
                        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                        if (am != null) {
                            if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                if (isSoundsLoaded && messageSentSoundId != -1) {
                                    soundPool.play(messageSentSoundId, 1, 1, 1, 0, 1f);
                                }
                            }
                        }
                    } else {
                        if (broadcastHelper != null
                                && broadcastHelper.getLastTapAction() == TapAction.NONE.getTypeValue()) {
                            recyclerAddOnActions.loadNewMessage(newMessageEvent.getMessageId());
                            scrollToMostRecent();
                        } else {
                            recyclerAddOnActions.loadNewMessage(newMessageEvent.getMessageId());

                            checkToShowNewCountBadge();

                        }

                        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                        if (am != null) {
                            if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                if (isSoundsLoaded && messageReceivedSoundId != -1) {
                                    soundPool.play(messageReceivedSoundId, 1, 1, 1, 0, 1f);
                                }
                            }
                        }
                    }

                }
            } catch (Exception ex) {
                Log.e(TAG, "EXCEPTION", ex);
            }
        }
    }

    /**
     * Maps the type to a word after the prefix, so a media array gives "Posting  images", and a
     * text or image poll gives "Posting  opinions". An OTHER subtype that is not listed leaves the
     * word empty.
     */
    private String getProgressDisplayMessage(MessageType messageType, MessageOtherType otherType){
        String text = "";
        switch (messageType) {
            case TEXT:
                text = "message";
                break;
            case IMAGE:
                text = "image";
                break;
            case VIDEO:
                text = "video";
                break;
            case PDF:
                text = "pdf";
                break;
            case OTHER:
                if (otherType == MessageOtherType.MEDIA_ARRAY) {
                    text = "images";
                } else if ((otherType == MessageOtherType.TXT_POLL) || (otherType == MessageOtherType.IMG_POLL)) {
                    text = "opinions";
                } else if (otherType == MessageOtherType.EVENT) {
                    text = "event";
                }
                break;
        }

        return (PROGRESS_DISPLAY_MESSAGE + " ").concat(text);
    }

    /**
     * Delivered on the posting thread with priority 2. For this feed's channel the event is
     * cancelled, so lower-priority subscribers, for example one that shows a system notification,
     * never receive it while the feed is open. EventBus allows cancelEventDelivery only in POSTING
     * mode.
     */
    @Subscribe(priority = 2, threadMode = ThreadMode.POSTING)
    public void onMessageEvent(NotificationEvent event){
        if (event.getChannelName().equals(intentChannelData.globalChannelName)) { //this group
            EventBus.getDefault().cancelEventDelivery(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MediaDownloadEvent mde){
        if (mde != null) {
            // started adds the message id to the adapter's progress list. retry, network_failure
            // and disk_space_issue remove it and refresh the card, with a toast when there is no
            // connection or the file cannot be written.
            switch (mde.downloadProgressStatus) {
                case started:
                    smartRecyclerviewAdapter.getS3ProgressHelper().addToProgressListIfMissing(mde.messageId);
                    smartRecyclerviewAdapter.updateViewItem(mde.messageId);
                    break;
                case retry:
                case network_failure:
                    smartRecyclerviewAdapter.getS3ProgressHelper().removeFromProgressList(mde.messageId);
                    smartRecyclerviewAdapter.updateViewItem(mde.messageId);
                    if (!isConnectedToInternet()) {
                        runOnUiThread(() -> {
                                    Utils.doShortToast(SubscribedBroadcastFeedsActivity.this, getString(R.string.internet_conn_required));
                                }
                        );
                    }
                    break;
                case disk_space_issue:
                    runOnUiThread(() -> {
                                Utils.doShortToast(SubscribedBroadcastFeedsActivity.this, "Aww. Unable to write the media file");
                            }
                    );
                    smartRecyclerviewAdapter.getS3ProgressHelper().removeFromProgressList(mde.messageId);
                    smartRecyclerviewAdapter.updateViewItem(mde.messageId);
                    break;
                case success:
                    smartRecyclerviewAdapter.getS3ProgressHelper().removeFromProgressList(mde.messageId);
                    // On success one downloaded item that is neither video nor PDF is a single
                    // image, stored as the local image path. One video or PDF item stores its
                    // thumbnail path. Anything else is stored as a JSON array of the local items.
                    // Each case updates both the local table and the visible card.
                    if ((mde.localItemList != null) && (mde.localItemList.size() == 1)
                            && ((!mde.messageType.isVideo()) && (!mde.messageType.isPDF()))) { //a single image

                        String localImagePath = mde.localItemList.get(0).getLocalImagePath();
                        PuBcastMessagesTable messagesTable = new PuBcastMessagesTable(this);
                        messagesTable.updateLocalPath(mde.messageId, localImagePath);
                        smartRecyclerviewAdapter.updateImagePath(mde.messageId, localImagePath);

                    } else if ((mde.localItemList != null) && (mde.localItemList.size() == 1)) { //a single video/pdf

                        String localVideoPath = mde.localItemList.get(0).getLocalThumbnailPath();
                        PuBcastMessagesTable messagesTable = new PuBcastMessagesTable(this);
                        messagesTable.updateLocalThumbPath(mde.messageId, localVideoPath);
                        smartRecyclerviewAdapter.updateFilePath(mde.messageId, localVideoPath);

                    } else { //its a media array

                        Gson gson = new Gson();
                        String localListAsJson = gson.toJson(mde.localItemList);

                        PuBcastMessagesTable messagesTable = new PuBcastMessagesTable(this);
                        messagesTable.updateLocalMediaArray(mde.messageId, localListAsJson);
                        smartRecyclerviewAdapter.updateImageArrayPath(mde.messageId, mde.localItemList);
                    }
                    break;
            }
        }
    }
    // endregion

    public void checkToShowNewCountBadge(){

        // In the reversed layout, a first visible position above 0 means the newest card is off
        // screen, so the scroll-down button is shown. When position 0 is visible, or the list is
        // empty, the button ends up hidden.
        if (scrollDownFab != null) {

                if (mLayoutManager.getItemCount() > 0) {
                    if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                        if (mLayoutManager.findLastVisibleItemPosition() != (mLayoutManager.getItemCount() - 1)) {
                            scrollDownFab.show();
                        }
                        scrollDownFab.hide();
                    }else{
                        scrollDownFab.show();
                    }
                }else{
                    scrollDownFab.hide();
                }

        }
    }

    @Override
    public void onScrollComplete(){
        checkToShowNewCountBadge();
    }

    /**
     * True only when the list has at least one entry and the first cloud URL starts with "http",
     * which also matches "https". A null or empty list gives false.
     */
    private boolean isHttpProtocol(List<MediaArrayCloudRef> allCloudRefs){
        if (allCloudRefs != null) {
            if (allCloudRefs.size() > 0) {
                return allCloudRefs.get(0).getCloudUrl().startsWith("http");
            }
        } else {
            return false;
        }
        return false;
    }

    // region messaging model callbacks
    @Override
    public void onNewPollReady(MessageItemOther messageItem){
    }

    @Override
    public void onPollComposed(PollDetails pollEntity){
        // A poll whose type string equals PollType.TEXT becomes a text poll; any other type
        // becomes an image poll.
        MessageOtherType messageOtherType = null;
        if (pollEntity.getPollType().equals(PollType.TEXT.toString())) {
            messageOtherType = MessageOtherType.TXT_POLL;
        } else {
            messageOtherType = MessageOtherType.IMG_POLL;
        }
        if (messageOtherType != null) {
            JsonElement json = createPollDetailsJson(pollEntity);
            MessageItemOther messageItem = new MessageItemOther(messageOtherType, json);
            callBroadcastPublisherActivity(messageItem);
        }
    }

    private JsonElement createPollDetailsJson(PollDetails entity){
        // Turns the poll into a JsonElement by serialising it with Gson and parsing the string
        // back, which MessageItemOther needs.
        Gson gson = new Gson();
        return JsonParser.parseString(gson.toJson(entity));
    }

    @Override
    public void createEvent(MessageItemOther eventItem){
        callBroadcastPublisherActivity(eventItem);
    }

    @Override
    public void createPDF(MessageItemMedia mediaItem){
        if (mediaItem != null) {
            savePDF(mediaItem);
        }
    }

    @Override
    public void postWeblink(MessageItemWeblink webLink){
        callBroadcastPublisherActivity(webLink);
    }

    // endregion

    @Override
    public void onInternetChangedAction(){
    }

    @Override
    public void onReportSpam(ChatListItem spamItem){

        // Asks for confirmation first; only the Report button calls reportContent.
        if (spamItem != null) {

            try {
                AlertDialog.Builder admin_dialog = new AlertDialog.Builder(this);
                admin_dialog.setTitle(R.string.report_spam_title);
                admin_dialog.setMessage(R.string.report_spam_Message);

                admin_dialog.setPositiveButton(R.string.report,
                        (dialog, which) -> reportContent(spamItem));

                admin_dialog.setNegativeButton(R.string.cancel,
                        (dialog, which) -> {
                            dialog.dismiss();
                        });

                admin_dialog.create().show();

            } catch (Exception e) {
                Log.e(TAG, "Item at position went missing", e);
            }
        }
    }


    @Override
    public void onLongPress(ChatListItem item){

        showActionMenu(item);
    }

    @Override
    public void onDismissActionMenu(){
        dismissActionMenu();
    }

    protected void showActionMenu(ChatListItem item){

        // Only one menu at a time. The item's context gets the group's public id before it is
        // passed to the callback, along with whether this user may publish, which it can use to
        // offer unpublish.
        if (actionMode == null) {
            item.getMessageContext().PublicGroupId = groupDetail.getPublicGroupId();
            broadcastActionModeCallback.setData(item, getCanPublish());
            actionMode = toolbar.startActionMode(broadcastActionModeCallback);
        }
    }

    private void dismissActionMenu(){
        // Expects a menu to be open, since actionMode is dereferenced without a null check.
        actionMode.finish();
        actionMode = null;
    }

    protected void clearSelection(){
        // Clears the adapter's highlighted card and the callback's stored item, then closes the
        // menu.
        if (smartRecyclerviewAdapter instanceof NewCardRecyclerViewAdapter) {
            ((NewCardRecyclerViewAdapter) smartRecyclerviewAdapter).clearSelection();
        }
        broadcastActionModeCallback.clearData();
        actionMode.finish();
        actionMode = null;
    }

    protected void copyMessage(){

        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Puts the selected message's text on the clipboard as plain text and closes the
            // selection.
            ClipData clip = ClipData.newPlainText("text", broadcastActionModeCallback.getSelectedMessageText());
            clipboard.setPrimaryClip(clip);
            clearSelection();
            Utils.doShortToast(SubscribedBroadcastFeedsActivity.this, "copied");
        }

    }

    private void unPublish(){
        // Sends the unpublish request for the selected message's global id in this group, then
        // shows a progress dialog. onUnPublishBroadcastSuccess or onUnPublishBroadcastFailure
        // closes it.
        UnPublishBroadcastMessageAPI api = new UnPublishBroadcastMessageAPI(this);
        UnPublishBroadcastMessageAPI.UnPublishBroadcastServiceModel serviceModel = api.new UnPublishBroadcastServiceModel();
        serviceModel.setAuthModel(getAuthModel());
        serviceModel.setGlobalMessageId(broadcastActionModeCallback.getGlobalMessageID());
        serviceModel.setGroupId(groupDetail.getGlobalGroupId());
        api.unPublishBroadcast(serviceModel);
        showProgressDialog("Unpublishing", "");
    }

    private void info(){
        // A closed group (status 0) has no stats. Otherwise the info screen opens for the selected
        // card's local message id and the group's type.
        if (groupDetail.getStatus() == 0) {
            Utils.doShortToast(SubscribedBroadcastFeedsActivity.this, "Stats is unavailable. Group was closed.");
            return;
        } else {

            long messageId = broadcastActionModeCallback.getChatListItem().getLocalMessageId();
            Integer localGroupId = groupDetail.getLocalGroupId();
            String groupTypeText = groupDetail.getGroupType();
            GroupType groupType = GroupType.getGroupType(groupTypeText);

            IntentHelper intentHelper = new IntentHelper(this);
            Intent intent = intentHelper.createChatInfoIntent(messageId, localGroupId, groupType);

            startActivity(intent);
            clearSelection();
        }
    }

    @Override
    public void onUnPublishBroadcastSuccess(){

        // Saves the next allowed publish time under this group's last-sent key, so the wait-time
        // checks apply after an unpublish too.
        long nextPublishTime = Utils.getNextPublishWaitTimeInMillis();
        String keyToSharedPreferences = Utils.getLastSentConfigKeyForGroup(globalGroupId);
        sharedPrefManager.setNonEmpty(keyToSharedPreferences, String.valueOf(nextPublishTime));

        // Marks the row unpublished in the local table and removes the selected card at the
        // adapter's selected position, like the local delete.
        int position = ((NewCardRecyclerViewAdapter) smartRecyclerviewAdapter).getSelectedPosition();
        PuBcastMessagesTable puBcastMessagesTable = new PuBcastMessagesTable(this);
        puBcastMessagesTable.unPublishMessage(broadcastActionModeCallback.getGlobalMessageID());
        smartRecyclerviewAdapter.removeChatAt(position);
        smartRecyclerviewAdapter.notifyItemRemoved(position);
        clearSelection();
        dismissProgress();
        Utils.doShortToast(this, "unPublished");
    }

    @Override
    public void onUnPublishBroadcastFailure(UnPublishBroadcastMessageAPI.FailureReason failureReason){
        dismissProgress();
        Utils.doShortToast(this, "Some thing didn't  work");
    }

    /**
     * Expects an OTHER message item and does nothing when its data is null. The report names the
     * message sender as the spam user and this user as the reporter.
     */
    private void reportContent(ChatListItem item){

        MessageItemOther messageItem = (MessageItemOther) item.getMessageItem();
        if (messageItem.getData() != null) {
            String spammerGlobalId = item.getMessageContext().senderGlobalId;

            ReportSpamAPI reportSpamAPI = new ReportSpamAPI(this);
            ReportSpamAPI.ReportSpamServiceModel serviceModel = reportSpamAPI.new ReportSpamServiceModel();
            serviceModel.setAuthModel(getAuthModel());
            serviceModel.setGroupId(groupDetail.getGlobalGroupId());
            serviceModel.setSpamUser(spammerGlobalId);
            serviceModel.setReportedUser(String.valueOf(myGlobalUUID));
            reportSpamAPI.reportSpam(serviceModel);
            showProgressDialog("Reporting", "");
        }
    }

    @Override
    public void onReportSpamSuccess(){
        // A successful report also takes this user out of the group locally. Membership is marked
        // inactive, and the compose bar is replaced by the exit notice.
        GroupTable groupTable = new GroupTable(this);
        groupTable.changeGroupMemberActiveState(groupDetail.getLocalGroupId(), myGlobalUUID, false);
        dismissProgress();
        composeMessage.setVisibility(View.GONE);
        deletedMessageLayout.setVisibility(View.VISIBLE);
        deletedMessageTextView.setVisibility(View.VISIBLE);
        deletedMessageTextView.setText("You have exited the group");
        Utils.doShortToast(this, "Reported");
    }

    @Override
    public void onReportSpamFailed(ReportSpamAPI.FailureReason failureReason){
        dismissProgress();
        Utils.doShortToast(this, "Something didn't go well");
    }

    @Override
    public void onChatTextEmpty(boolean isEmpty){
        // While a wait time is pending the icons are left as they are. Otherwise the send icon
        // appears only when there is text, and the camera only when there is none.
        if(isWaitingStatus()) return;

        if (isEmpty) {
            composeMessage.hideSendIcon();
        } else {
            composeMessage.showSendIcon();
        }

        if (isEmpty) {
            composeMessage.showCamera();

        } else {
            composeMessage.hideCamera();
        }
    }

    @Override
    public void onChangedLength(int length){
        // At three characters or fewer the wait check runs, unless a publish just happened, in
        // which case the flag is cleared once and the count is not updated. Longer text shows the
        // Next button only when no wait is pending. For example, length 2 with a pending wait
        // hides Next and returns, while length 2 with no wait clears the waiting state and updates
        // the remaining count.
        if((length == 0)|| (length <= 3)) {
            if(isBackFromPublish()){
                setIsBackFromPublish(false);
                return;
            }
            if(checkAndShowWaitTimeForNextPost()){
                setWaitingStatus(true);
                composeMessage.hideNextButton();
                return;
            }
            setWaitingStatus(false);
        }else{
            if(isWaitingStatus()){
                composeMessage.hideNextButton();
                return;
            }
            composeMessage.showNextButton();
        }
        String text= Util.getEditTextRemCountDisplayText(ConstantClass.BROADCAST_TEXT_MAX_CHARS, length);

        composeMessage.setRemainingCountText(text);
    }

    @Override
    public boolean isKeyContactChat(){
        return false;
    }

    @Override
    public String getChannelName(){
        return intentChannelData.globalChannelName;
    }

    @Override
    public ChannelType getChannelType(){
        return intentChannelData.channelType;
    }

    @Override
    public void onChatterIsIdle(){
        //noop
    }

    @Override
    public void onChatterIsBusy(){
        //noop
    }

    @Override
    public int getBufferSize(){
        return BUFFER_SIZE;
    }

    @Override
    public int getThresholdValue(){
        return THRESHOLD;
    }

    @Override
    public int getInitSize(){
        return INIT_SIZE;
    }

    @Override
    public int getMaxCeilingSize(){
        return LINKED_LIST_TRIM_AT_SIZE;
    }

    @Override
    public int getTrimmerLength(){
        return LINKED_LIST_TRIM_ITEMS_COUNT;
    }

    @Override
    public boolean isInternetRequiredFromStart(){
        return false;
    }

    @Override
    public String getGroupName(){
        return null;
    }

    @Override
    public String getChannelIconPath(){
        return null;
    }

    public String getMemberName(long memberId){
        return null;
    }

    @Override
    public String getMemberNameByLocalId(long memberLocalId){
        return null;
    }

    @Override
    public void handleActions(int action)
    {
    }

    @Override
    public void gotoChat(long lastMessageId, String globalGroupName){

    }

    @Override
    public boolean canShowActionSheet(){
        return !checkAndShowWaitTimeForNextPost();
    }

    @Override
    public void openGallery(){
        onImagesClicked();
    }

    @Override
    public void openVideos(){
        onVideosClicked();
    }

    @Override
    public void openPDF(){
        onPDFClicked();
    }

    @Override
    public void composeEvent(){
        onComposeEventClicked();
    }

    @Override
    public void composePoll(){
        onPollClicked();
    }

    @Override
    public void composeWeblink(){
        onComposeWeblinkClicked();
    }

    @Override
    public boolean isConfidential(){return  false;}

    private boolean checkAndShowWaitTimeForNextPost(){
        // The wait message comes from composeMessage for this group's global id. When it is
        // non-empty, a warning dialog is shown and true is returned. Every caller therefore shows
        // the dialog as a side effect.
        String message =  composeMessage.getWaitMessageForNextPost(globalGroupId);
        if(!TextUtils.isEmpty(message)) {
            new WarningDialog().showDialog(this, "Please wait", message, null, true);
            return true;
        }else{
            return false;
        }
    }

    private void setWaitingStatus(boolean status){
        isInWaitTime = status;
    }

    /**
     * Set by onChangedLength; while true, onChatTextEmpty leaves the icons alone and longer text
     * keeps the Next button hidden.
     */
    private boolean isInWaitTime = false;

    private boolean isWaitingStatus(){
        return isInWaitTime;
    }

    protected void onPostMessage(){ //open the publisher with the typed text

        String title = "", caption;
        caption = composeMessage.getEmojiEditText().getText().toString();
        title = composeMessage.getTitleText();

        // Text must have at least 65 characters: 64 characters show a toast, and 65 open the
        // publisher. The title is optional and is set only when non-empty.
        int L = 0;
        if (!TextUtils.isEmpty(caption)) {
            L = caption.length();
        }

        if (L == 0) {
            Utils.doShortToast(this, "Text cannot be blank");
        } else if (L < 65) {
            Utils.doShortToast(this, "At least 65 characters is expected");
        }else {
            MessageItemText messageItem = new MessageItemText(caption);
            if(!TextUtils.isEmpty(title)){
                messageItem.setTitle(title);
            }
            callBroadcastPublisherActivity(messageItem);
        }

    }

    private void setCameraOnClickListener(){
        ImageView imageView = composeMessage.getIconCamera();
        imageView.setOnClickListener(view -> {
            // The permission is checked through the package manager. A missing permission is
            // requested under PERMISSIONS_REQUEST_CAMERA, and the grant leads to openCamera with
            // its wait-time check.
            if (getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                PermissionUtils.requestPermission(SubscribedBroadcastFeedsActivity.this, Manifest.permission.CAMERA, PERMISSIONS_REQUEST_CAMERA);
            }
        });
    }

}
