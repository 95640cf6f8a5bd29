/*
 * Creates a new location-based group on the server and on the device, and in edit mode replaces an
 * existing group's photo. Intent extras set the mode, group type, address and plan fields, and
 * submit checks the name and, for the two broadcast types, a photo. The creation chain runs
 * through callbacks in a fixed order: optional S3 upload, then the create-group API, then the
 * local group, channel, system cards and GPS profile, then an optional background thumbnail, and
 * finally an event plus navigation to an intro or chat screen. Each step reads fields filled by
 * the one before it, such as cloudProfilePicUrl, responseData, localGroupId, newChannelId and
 * channelName. In edit mode a picked photo is uploaded at once and then sent through
 * UpdateGroupPhotoAPI.
 */
package com.fenrinix.app.activity.groups;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.app.dialog.ImageOptionsPopupDialog;
import com.fenrinix.app.helpers.CreateGroupLogic;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.app.interfaces.ICreateGroupEvents;
import com.fenrinix.app.interfaces.IPhotoOptionPickedCallback;
import com.fenrinix.app.utils.AppAlertDialogUtil;
import com.fenrinix.app.utils.GalleryImageSaver;
import com.fenrinix.comm.eventobjects.NewGroupDisplayEvent;
import com.fenrinix.comm.eventobjects.NewGroupLoadEvent;
import com.fenrinix.comm.receive.systemprocessor.eventprocessor.helpers.SystemDisplayMessageHelper;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.HowJoined;
import com.fenrinix.common.constants.LocalProfileType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.constants.UserLocationType;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.pojos.LocationProfile;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.PermissionUtils;
import com.fenrinix.common.util.ThumbnailGeneratorUtil;
import com.fenrinix.common.util.UploadTracker;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.helper.CreateGroupDataModel;
import com.fenrinix.db.helper.GroupMemberSelectionListItem;
import com.fenrinix.db.helper.MediaPathHelper;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.ChannelTable;
import com.fenrinix.db.tables.GroupTable;
import com.fenrinix.db.tables.LocationProfilesTable;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.apiresponse.models.groupmodels.CreateGroupResponse.NewGroupResponseData;
import com.fenrinix.webapi.cloudUploads.AwsS3Client;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.CreateGroupAPI;
import com.fenrinix.webapi.servicecalls.UpdateGroupPhotoAPI;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine4;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupActivity extends AlltimeBaseActivity implements View.OnClickListener, ICreateGroupEvents, AwsS3Client.AwsS3Callback, CreateGroupAPI.ICreateGroupCallback, UpdateGroupPhotoAPI.IUpdateGroupPhotoUpdate, IPhotoOptionPickedCallback {

    /**
     * Target file of the latest camera capture. onShowCamera assigns it, and the camera result
     * callback reads its path as the new profile image.
     */
    File photoFile = null;
    @BindView(R.id.group_image_layout)
    CardView groupImageLayout;
    @BindView(R.id.img_group_profile)
    ImageView imgGroupProfile;
    @BindView(R.id.add_photo_layout)
    LinearLayout addGroupPhotoBtn;
    @BindView(R.id.displayGroupName_et)
    AppCompatEditText etGroupName;

    @BindView(R.id.title_rem_count)
    TextView nameRemainingCountText;
    TextWatcher nameTextWatcher;
    @BindView(R.id.desc_rem_count)
    TextView descRemainingCountText;
    TextWatcher descTextWatcher;
    private final int BROADCAST_MESSAGE_VIEW_HEIGHT = 0;
    @BindView(R.id.displayGroupDesc_et)
    AppCompatEditText etGroupDesc;
    @BindView(R.id.btn_submit)
    TextView submitBtn;
    @BindView(R.id.conf_switchButton)
    SwitchCompat confidentialSwitchOption;
    @BindView(R.id.confidential_layout)
    LinearLayout confidentialLayout;
    @BindView(R.id.public_desc)
    TextView publicDescription;
    @BindView(R.id.layout_verified_address)
    LinearLayout addressRelativeLayout;
    @BindView(R.id.textView_verified_address)
    TextView addressTextView;
    @BindView(R.id.btn_submit_layout)
    RelativeLayout submitBtnLayout;
    @BindView(R.id.iconClose)
    ImageView iconClose;
    private final int quota = 0;
    @BindView(R.id.broadcast_plan_name)
    TextView broadcastPlanTextView;
    private static final String CONST_CHAT_GROUP_TEXT = "Chat group";
    private static final String CONST_PUBLIC_BROADCAST_TEXT = "Broadcast group";
    private static final String CONST_PRIVATE_BROADCAST_TEXT = "Community group";
    @BindView(R.id.broadcast_choice_layout)
    LinearLayout broadcastChoiceLayout;
    @BindView(R.id.publicSwitchButton)
    SwitchCompat publicSwitchButton;
    /**
     * Set in populateFromIntent, from the GroupType extra in create mode or from the stored group
     * in edit mode. It decides whether a photo is required, whether confidentiality applies, the
     * media entity type and the channel type.
     */
    private GroupType groupType;
    private String globalGroupId;
    /**
     * Row id of the local group, assigned only by createLocalGroup. A create-mode upload runs
     * before that, and edit mode never assigns it, so the upload tracker receives "0" in both
     * cases.
     */
    private long localGroupId;
    String localProfileThumbnailPath = "";
    /**
     * Folder for generated thumbnails, read from shared preferences and passed to
     * ThumbnailGeneratorAsync.
     */
    private String thumbnailFolder = "";
    private int newChannelId;
    /**
     * Channel name returned by the server. It stays null until onGlobalGroupIdCreated, and the
     * local channel, display event and chat intent all read it after that point.
     */
    private String channelName;
    /**
     * Server reply kept by onGlobalGroupIdCreated. createLocalGroup, createLocalGPSProfile and
     * onFinishCreateGroup all dereference it, so they must run only after it is assigned.
     */
    private NewGroupResponseData responseData;
    /**
     * Nothing in this class adds to this private list, so both the request's member id list and
     * the local data model receive an empty list.
     */
    private final ArrayList<GroupMemberSelectionListItem> membersList = new ArrayList<>();
    /**
     * Both coordinates stay 0.0 when the latitude or longitude extras are missing or empty.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Parsed from the groupLocationId extra and 0 when absent. A value above 0 marks the local
     * group as verified, and it is sent to the server as a string, so an absent extra is sent as
     * "0".
     */
    private long groupLocationId;
    private String address;
    /**
     * Path of the chosen profile photo, set by the gallery copy or by the camera file. Null or
     * empty means no photo was chosen, which is what the submit checks and isPhotoSelected test.
     */
    private String localProfileImagePath;
    /**
     * Cloud URL of the uploaded photo. In create mode a failed upload sets it to "".
     */
    private String cloudProfilePicUrl;
    private String cloudWelcomePicUrl;
    private String localWelcomeImagePath;
    /**
     * Used both as the picker request code and as the storage-permission request code, so
     * onActivityResult and onRequestPermissionsResult each branch on it.
     */
    private static final int PICK_IMAGE = 101;
    private String cameraPhotoPath;
    private static final int WELCOME_GALLERY_REQUEST = 103;
    public static final int PERMISSIONS_REQUEST_CAMERA = 104;

    /**
     * Maximum lengths passed to the text watchers, which use them only to build the
     * remaining-count text.
     */
    private static final int GROUP_NAME_MAX_LEN = 40;
    private static final int GROUP_DESC_MAX_LEN = 120;
    private String pageTitle;
    /**
     * setAddress overwrites this with the PhNoWithCC extra, even when that extra is null.
     */
    String phoneNumber = "";
    /**
     * When this is non-empty, createLocalGroup marks the group verified and stores the operator id
     * and name.
     */
    private String operatedById;
    private String operatedByName;
    APIInterface mService;
    private GlobalGroupDetail groupDetail;
    private boolean isEdit;
    private Unbinder unbinder;
    /**
     * Stays 0 unless the broadcastPlanType extra is present. It is sent unchanged in the create
     * request.
     */
    Integer broadcastPlanType = 0;
    /**
     * Forwarded as a "true" or "false" string extra to the intro or chat screen opened after
     * creation.
     */
    private Boolean isFromPostReg = false;
    String broadcastPlanName = "Not Available";
    /**
     * GPS location profile id from the global_loc_id extra. It stays "" when the extra is absent
     * and is sent in the create request.
     */
    private String personGPSLocProfileId = "";

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_create_group);
    }

    @Override
    protected void initGlobalVariables() {
        String from_post_reg = getIntent().getStringExtra("From_Post_Reg");
        if (!TextUtils.isEmpty(from_post_reg)) {
            isFromPostReg = Boolean.parseBoolean(from_post_reg);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("broadcastPlanType"))) {
            // The extra is a string, and Integer.parseInt throws NumberFormatException if it is
            // not numeric. The same string is parsed again for the display name.
            broadcastPlanType = Integer.parseInt(getIntent().getStringExtra("broadcastPlanType"));
            broadcastPlanName = getBroadcastPlanType(getIntent().getStringExtra("broadcastPlanType"));
        }
        mService = ApiUtils.getServiceInterface();
        thumbnailFolder = sharedPrefManager.getValue("profile_thumb_path");
        populateFromIntent();
        if (isEdit) {
            pageTitle = "Edit Group";
        } else {
            pageTitle = "Create Broadcast Group";
        }
    }

    /**
     * An empty value maps to "Not Available", the same text as the field default, so the label
     * reads the same whether or not the extra was sent.
     */
    private String getBroadcastPlanType(String broadcastPlanType) {
        if (TextUtils.isEmpty(broadcastPlanType)) {
            return "Not Available";
        }
        return Utils.getNameOfBroadcastPlan(Integer.parseInt(broadcastPlanType));
    }

    /**
     * Leaves with RESULT_OK straight away, without the confirmation dialog that the close icon
     * shows.
     */
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void initUIVariables() {
        // Binding must come first, because setAddress and every following line touch bound views.
        unbinder = ButterKnife.bind(this);
        // Runs in both modes. In edit mode, doEditGroupLogic later replaces the business name
        // placed in the name field with the stored group name.
        setAddress(getIntent());
        broadcastPlanTextView.setText(broadcastPlanName);
        iconClose.setOnClickListener(v -> doCancel());
        // The watchers are attached after setAddress but before doEditGroupLogic, so only text set
        // from this point on updates the counters.
        nameTextWatcher = getWordCountTextWatcher(nameRemainingCountText, GROUP_NAME_MAX_LEN);
        etGroupName.addTextChangedListener(nameTextWatcher);
        descTextWatcher = getWordCountTextWatcher(descRemainingCountText, GROUP_DESC_MAX_LEN);
        etGroupDesc.addTextChangedListener(descTextWatcher);

        // In edit mode only the image is clickable, and no submit listener is set. A picked
        // gallery or camera photo is uploaded as soon as it is chosen (see onActivityResult).
        if (isEdit) {
            doEditGroupLogic();
        } else {
            imgGroupProfile.setOnClickListener(this);
            groupImageLayout.setOnClickListener(this);
            addGroupPhotoBtn.setOnClickListener(this);
            submitBtnLayout.setOnClickListener(this);
            doConfidentialButtonShowLogic();
            initBroadCastOptions();
        }
    }

    /**
     * Counts characters through Editable.length(), not words. A null Editable is reported as
     * length 0, which hides the counter.
     */
    private TextWatcher getWordCountTextWatcher(final TextView remainingCountText, int maxLen) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    onTextCounterLengthChanged(remainingCountText, maxLen, s.length());
                } else {
                    onTextCounterLengthChanged(remainingCountText, maxLen, 0);
                }

            }
        };
    }

    /**
     * Hides the confidentiality and broadcast-choice sections and prefills the fields from
     * groupDetail. Drawable.createFromPath decodes the stored local path synchronously and returns
     * null when the file can't be decoded, which leaves the image blank.
     */
    private void doEditGroupLogic() {
        imgGroupProfile.setOnClickListener(this);
        confidentialLayout.setVisibility(View.GONE);
        broadcastChoiceLayout.setVisibility(View.GONE);
        submitBtn.setText(R.string.update);

        if (!TextUtils.isEmpty(groupDetail.getImageUri())) {
            addGroupPhotoBtn.setVisibility(View.GONE);
            imgGroupProfile.setVisibility(View.VISIBLE);
            imgGroupProfile.setImageDrawable(Drawable.createFromPath(groupDetail.getImageUri()));
        } else {
            addGroupPhotoBtn.setVisibility(View.VISIBLE);
            imgGroupProfile.setVisibility(View.GONE);
        }
        etGroupName.setText(groupDetail.getGroupName());
        etGroupDesc.setText(groupDetail.getDescription());
    }

    /**
     * Checks the raw text, so a name made only of spaces passes here even though getGroupName
     * would trim it to "".
     */
    private boolean validateEditData() {
        if (TextUtils.isEmpty(etGroupName.getText().toString())) {
            etGroupName.setError(getString(R.string.group_name_empty_error_msg));
            etGroupName.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Second step of an edit-mode photo change, run after the S3 upload has set
     * cloudProfilePicUrl. The result comes back through onGroupPhotoUpdateSuccess or
     * onGroupPhotoUpdateFailure.
     */
    private void updateGroupProfileImage() {
        showProgressDialog("Updating..", "");
        UpdateGroupPhotoAPI service = new UpdateGroupPhotoAPI(this);
        // The model is an inner class of UpdateGroupPhotoAPI, so it is created through the service
        // instance.
        UpdateGroupPhotoAPI.GroupPhotoUpdateServiceModel model = service.new GroupPhotoUpdateServiceModel();
        model.setAuthModel(getAuthModel());
        model.setGroupId(groupDetail.getGlobalGroupId());
        model.setFullImageUrl(cloudProfilePicUrl);
        service.updateGroupPhoto(model);
    }

    @Override
    public void onGroupPhotoUpdateSuccess(String message) {

        String thumbsDirectory = sharedPrefManager.getValue("profile_thumb_path");
        ThumbnailGeneratorUtil generator = new ThumbnailGeneratorUtil();
        String thumbnail = generator.createThumbnail(localProfileImagePath, thumbsDirectory);
        GroupTable groupTable = new GroupTable(this);
        groupTable.updateGroupImages(String.valueOf(groupDetail.getLocalGroupId()), groupDetail.getGlobalGroupId(), localProfileImagePath, thumbnail, cloudProfilePicUrl);

        Utils.doShortToast(this, "Profile picture updated");
        if (!isFinishing() && !isDestroyed()) {
            showImage(localProfileImagePath, imgGroupProfile);
            dismissProgress();
        }

    }

    @Override
    public void onGroupPhotoUpdateFailure(UpdateGroupPhotoAPI.FailureReason failureReason) {
        dismissProgress();
        Utils.doShortToast(this, "Some thing didn't go well");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Only chat groups offer confidentiality, and the switch starts unchecked. getConfidentiality
     * reads the switch only for GROUP_CHAT, so for other types its state has no effect.
     */
    private void doConfidentialButtonShowLogic() {
        if (groupType == GroupType.GROUP_CHAT) {
            confidentialLayout.setVisibility(View.VISIBLE);
            confidentialSwitchOption.setChecked(false);
        } else {
            confidentialLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The close icon asks for confirmation first. Only a positive answer reaches
     * onCancelConfirmed, which gives the same result as the back button.
     */
    private void doCancel() {
        AppAlertDialogUtil dialogUtil = new AppAlertDialogUtil();
        dialogUtil.showYesNoAlertDialog(this, "Cancel and go back?", R.string.are_you_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCancelConfirmed();
            }
        });
    }

    private void onCancelConfirmed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.add_photo_layout:
            case R.id.group_image_layout:
            case R.id.img_group_profile:
                ImageOptionsPopupDialog popupDialog = new ImageOptionsPopupDialog(this, PICK_IMAGE);
                popupDialog.selectProfilePic(this);
                break;
            case R.id.btn_submit_layout:
                // The empty check is on untrimmed text, while the request later uses the trimmed
                // name. A break inside the if leaves the whole switch.
                if (TextUtils.isEmpty(etGroupName.getText().toString())) {
                    etGroupName.setError("Group name is required");
                    etGroupName.requestFocus();
                    break;
                }
                // A photo is required only for PUBL_BROADCAST and PVT_BROADCAST. For example, a
                // GROUP_CHAT with no photo passes on to the connection check.
                if (TextUtils.isEmpty(localProfileImagePath)) {
                    if (groupType == GroupType.PUBL_BROADCAST) {
                        Utils.doShortToast(this, getResources().getString(R.string.public_photo_required));
                        break;
                    }
                    if (groupType == GroupType.PVT_BROADCAST) {
                        Utils.doShortToast(this, getResources().getString(R.string.private_photo_required));
                        break;
                    }
                }
                if (isConnectedToInternet()) {
                    doCreateGroupLogic();
                } else {
                    showOfflineStatus("go online");
                }

                break;
        }
    }


    /**
     * A non-empty GroupId extra selects edit mode and loads the stored group. Integer.parseInt
     * throws on a non-numeric id. Without that extra, the type comes from the GroupType extra and
     * a new group is created.
     */
    private void populateFromIntent() {
        if (getIntent() == null) {
            throw new IllegalArgumentException("Group Type is required");
        }

        String groupId = getIntent().getStringExtra("GroupId");

        if (TextUtils.isEmpty(groupId)) {
            groupType = GroupType.getGroupType(getIntent().getStringExtra("GroupType"));
            isEdit = false;
        } else {
            isEdit = true;
            GroupAdminQueries groupAdminQueries = new GroupAdminQueries(this);
            groupDetail = groupAdminQueries.getGroupForId(Integer.parseInt(groupId));
            groupType = GroupType.getGroupType(groupDetail.getGroupType());

        }
        String personGPSLocProfId = getIntent().getStringExtra("global_loc_id");
        if (!TextUtils.isEmpty(personGPSLocProfId)) {
            this.personGPSLocProfileId = personGPSLocProfId;
        }
    }

    /**
     * Hides the choice section in create mode too, so it is hidden in both modes.
     */
    private void initBroadCastOptions() {
        broadcastChoiceLayout.setVisibility(View.GONE);
    }

    /**
     * Needs responseData and globalGroupId from onGlobalGroupIdCreated. For example, with
     * groupLocationId 0 and an empty operatedById, isVerified stays false. myGlobalUUID must parse
     * as a long, and if it doesn't, the exception is caught in onGlobalGroupIdCreated. The
     * returned id is what CreateGroupLogic reports after doLogic.
     */
    private long createLocalGroup() {
        CreateGroupLogic groupLogic = new CreateGroupLogic(this, groupType);
        CreateGroupDataModel dataModel = new CreateGroupDataModel();
        dataModel.groupMembers = membersList;
        dataModel.GlobalGroupId = globalGroupId;
        dataModel.isConfidential = confidentialSwitchOption.isChecked();
        dataModel.howJoined = HowJoined.ADDED.getTypeValue();
        dataModel.GroupDesc = getGroupDesc();
        dataModel.GroupName = getGroupName();
        dataModel.address = address;
        dataModel.latitude = latitude;
        dataModel.longitude = longitude;
        dataModel.cloudImage = cloudProfilePicUrl;
        dataModel.localImagePath = localProfileImagePath;
        dataModel.localThumbnail = localProfileThumbnailPath;
        dataModel.createdBy = Long.parseLong(myGlobalUUID);
        dataModel.qrCodeCloudUrl = responseData.getGroupQrCode();
        dataModel.webUrl = responseData.getWebUrl();
        dataModel.publicGroupId = responseData.getPublicGroupId();
        dataModel.publicGroupCode = responseData.getPublicGroupCode();
        dataModel.creatorPublicId = responseData.getGroupCreatorPublicId();
        dataModel.creatorQrCode = responseData.getGroupCreatorQrCodeUrl();
        dataModel.monthlyQuota = responseData.getQuota();
        dataModel.isVerified = groupLocationId > 0;
        dataModel.gpsLocProfId = responseData.getGpsGlobalProfileId();
        dataModel.isHomeGroup = false;
        dataModel.phoneNumber = phoneNumber;
        if (!TextUtils.isEmpty(operatedById)) {
            dataModel.isVerified = true;
            dataModel.operatedByPublicId = operatedById;
            dataModel.operatedByGroupName = operatedByName;
        }
        groupLogic.doLogic(dataModel);

        return groupLogic.getLocalGroupId();
    }

    /**
     * Only PUBL_BROADCAST uses the public profile type, and every other type, PVT_BROADCAST
     * included, uses GROUP_PROF_IMG. The result chooses both the gallery copy location and the
     * upload category.
     */
    private MediaEntityType getMediaEntityType() {
        if (groupType == GroupType.PUBL_BROADCAST) {
            return MediaEntityType.PUBLIC_GROUP_PROF;
        } else {
            return MediaEntityType.GROUP_PROF_IMG;
        }
    }

    private MediaEntityType getWelcomeMessageMediaEntityType() {
        if (groupType == GroupType.PUBL_BROADCAST) {
            return MediaEntityType.PUBLIC_MEDIA;
        } else {
            return MediaEntityType.CHAT_MEDIA;
        }
    }

    /**
     * The upload result arrives asynchronously through onS3ClientSuccess or onS3ClientFailure.
     * When offline, submit is disabled, and in create mode it was already disabled by
     * doCreateGroupLogic.
     */
    private void saveGroupPhotoToCloud() {
        if (NetworkUtil.isConnectedToInternet(this)) {
            UploadTracker tracker = new UploadTracker(localProfileImagePath, MessageType.IMAGE, getMediaEntityType(), String.valueOf(localGroupId));
            AwsS3Client awsS3Client = new AwsS3Client(this, this);
            awsS3Client.uploadToServer(tracker);
        } else {
            showOfflineStatus(getString(R.string.go_online));
            setSubmitEnabled(false);
        }
    }

    /**
     * The local groupType string shadows the field. The same cloud URL goes in as both the photo
     * path and the image URL, and in create mode without a photo that URL is still null. The reply
     * arrives through onCreateGroupSuccess or onCreateGroupFailure.
     */
    private void createGlobalGroup() {
        String groupName = getGroupName();
        String groupType = this.groupType.toString();
        String description = getGroupDesc();
        String photoPath = cloudProfilePicUrl;
        try {
            CreateGroupAPI service = new CreateGroupAPI(this, this);
            ArrayList<String> globalIds = new ArrayList<>();
            for (GroupMemberSelectionListItem member : membersList) {
                globalIds.add(member.getGlobalRegistrationId());
            }
            JSONObject jsonObject;
            jsonObject = service.createJsonForGlobalGroupRequest(globalIds, groupName,
                    groupType, description, photoPath, cloudProfilePicUrl, getConfidentiality(),
                    "1", String.valueOf(groupLocationId), ""
                    , operatedById, operatedByName, personGPSLocProfileId, broadcastPlanType);
            service.createGroup(jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION", e);
            Utils.doShortToast(this, "Whoops! Something went wrong");
            setSubmitEnabled(false);
        }
    }

    /**
     * Needs localGroupId, so it must follow createLocalGroup. Util.safeLongToInt narrows both the
     * group id and the inserted row id to int.
     */
    private void createLocalChannel() {
        ChannelTable channelTable = new ChannelTable(this);
        int channelId = Util.safeLongToInt(channelTable.insertChannel(Util.safeLongToInt(localGroupId), ChannelType.getChannelTypeForGroupType(groupType).toString(), getGlobalChannelName()));
        setNewChannelId(channelId);
    }

    /**
     * Needs newChannelId, so it must follow createLocalChannel.
     */
    private void createSystemCardsForBusinessCreator() {
        SystemDisplayMessageHelper sysCards = new SystemDisplayMessageHelper(this);
        sysCards.saveCardsForBusinessGroupCreator(ChannelType.getChannelTypeForGroupType(groupType),
                globalGroupId, newChannelId);
    }

    /**
     * The confidential path applies only when getConfidentiality returns "1", which means a chat
     * group with its switch on. Every other case uses the chat media path.
     */
    private String getLocalMediaPath(MessageType messageType) {
        if (getConfidentiality().equals("1")) {
            return MediaPathHelper.getLocalDownloadPath(this, MediaEntityType.CONFIDENTIAL_MEDIA, messageType);
        } else {
            return MediaPathHelper.getLocalDownloadPath(this, MediaEntityType.CHAT_MEDIA, messageType);
        }
    }


    /**
     * Maps the channel type with ChannelType.getChannelTypeForGroupType and sends no From_Post_Reg
     * extra, unlike the navigation in onFinishCreateGroup.
     */
    private void goToChatPage() {
        IntentHelper intentHelper = new IntentHelper(this);
        String groupId = String.valueOf(localGroupId);
        String groupTypeStr = groupType.toString();
        String channelId = String.valueOf(newChannelId);
        String channelName = getGlobalChannelName();
        Intent intent = intentHelper.createChatIntent(groupId, ChannelType.getChannelTypeForGroupType(groupType).toString(), channelId, channelName);
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {
            if (data.hasExtra("extra_result_selection_path")) {
                ArrayList<String> imagesPathList = data.getExtras().getStringArrayList("extra_result_selection_path");
                if (imagesPathList != null && imagesPathList.size() > 0) {
                    ArrayList<String> mSelectedImage = data.getExtras().getStringArrayList("extra_result_selection_path");

                    if (!TextUtils.isEmpty(mSelectedImage.get(0))) {
                        List<Uri> selected = Matisse.obtainResult(data);
                        String imagePath = new GalleryImageSaver(this).saveGalleryImageToPath(selected.get(0), getMediaEntityType());

                        if (!TextUtils.isEmpty(imagePath)) {
                            localProfileImagePath = imagePath;
                            showImage(localProfileImagePath, imgGroupProfile);
                        }

                        if (isEdit) {
                            saveGroupPhotoToCloud();
                        }
                    }
                } else {
                    Utils.doShortToast(this, "Unable to set selected image");
                }
            }

        }


    }

    /**
     * Runs in both modes. Missing extras concatenate as the text "null", so the label reads
     * "null\nnull" when neither is sent. Number extras are parsed only when non-empty, and
     * malformed ones throw.
     */
    private void setAddress(Intent intent) {
        addressRelativeLayout.setVisibility(View.VISIBLE);
        String address = intent.getStringExtra("address");
        this.address = address;
        String businessName = intent.getStringExtra("Business name");
        addressTextView.setText(businessName + "\n" + address);
        etGroupName.setText(businessName);
        String groupLocId = intent.getStringExtra("groupLocationId");
        if (!TextUtils.isEmpty(groupLocId)) {
            groupLocationId = Long.parseLong(groupLocId);
        }
        String lat = intent.getStringExtra("latitude");
        if (!TextUtils.isEmpty(lat)) {
            latitude = Double.parseDouble(lat);
        }
        String lon = intent.getStringExtra("longitude");
        if (!TextUtils.isEmpty(lon)) {
            longitude = Double.parseDouble(lon);
        }
        phoneNumber = intent.getStringExtra("PhNoWithCC");
        submitBtnLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Glide decodes the image to at most half the screen width and a third of its height,
     * center-cropped, with no_pic shown on error. The visibility toggles always act on
     * imgGroupProfile, whichever view is passed in.
     */
    private void showImage(String imagePath, ImageView imageView) {
        addGroupPhotoBtn.setVisibility(View.GONE);
        imgGroupProfile.setVisibility(View.VISIBLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RequestOptions options = new RequestOptions().error(R.drawable.no_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop().override((metrics.widthPixels / 2), (metrics.heightPixels / 3));
        Glide.with(this).load(imagePath).apply(options).into(imageView);
    }


    /**
     * Android 13 and later need READ_MEDIA_IMAGES, and older versions need READ_EXTERNAL_STORAGE.
     * Once granted, a single-image Matisse picker returns to onActivityResult with PICK_IMAGE.
     * Otherwise the permission is requested with the same code, and a grant re-enters this method.
     */
    public void showGalleryPicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// Android 13+

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .showSingleMediaType(true)
                        .countable(false)
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine4())
                        .enableComment(false)
                        .forResult(PICK_IMAGE);
            } else {

                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PICK_IMAGE);

            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .showSingleMediaType(true)
                        .countable(false)
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine4())
                        .enableComment(false)
                        .forResult(PICK_IMAGE);
            } else {

                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PICK_IMAGE);

            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PICK_IMAGE) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showGalleryPicker();
            }
        } else if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onShowCamera();
            }
        }

    }


    private String getGroupName() {
        return etGroupName.getText().toString().trim();
    }

    private String getGroupDesc() {
        return etGroupDesc.getText().toString().trim();
    }

    /**
     * Chat groups return "1" or "0" from the switch. For example, a checked switch sends "1" and
     * makes getLocalMediaPath choose confidential media. Every other type returns the bool_no
     * resource string.
     */
    private String getConfidentiality() {
        String bool_no = getResources().getString(R.string.bool_no);
        if (groupType == GroupType.GROUP_CHAT) {
            if (confidentialSwitchOption.isChecked()) {
                return "1";
            } else {
                return "0";
            }

        } else {
            return bool_no;
        }
    }

    /**
     * A null body is treated as a failure, which shows a toast, dismisses progress and enables
     * submit again.
     */
    @Override
    public void onCreateGroupSuccess(NewGroupResponseData responseData) {
        if (responseData != null) {
            onGlobalGroupIdCreated(responseData);
        } else {
            dismissProgress();
            Utils.doLongToast(this, "Whoops.. Something went wrong");
            setSubmitEnabled(true);
        }
    }

    @Override
    public void onCreateGroupFailure(CreateGroupAPI.FailureReason failureReason) {
        dismissProgress();
        if (failureReason == CreateGroupAPI.FailureReason.Unknown_Exception) {
            Toast.makeText(getApplication(), getResources().getString(R.string.Server_err_Creategroup), Toast.LENGTH_SHORT).show();
        } else if (failureReason == CreateGroupAPI.FailureReason.Call_Failure) {
            if (isConnectedToInternet()) {
                Toast.makeText(this, getResources().getString(R.string.Network_err), Toast.LENGTH_SHORT).show();
            } else {
                showOfflineStatus(getString(R.string.go_online));
            }
        } else if (failureReason == CreateGroupAPI.FailureReason.API_Exception) {
            if (isConnectedToInternet()) {
                Toast.makeText(getApplication(), getResources().getString(R.string.Server_err_Creategroup), Toast.LENGTH_SHORT).show();
            } else {
                showOfflineStatus(getString(R.string.go_online));
            }
        }
        setSubmitEnabled(true);
    }

    /**
     * The background color mirrors the enabled state: primary dark when enabled, gray when
     * disabled.
     */
    private void setSubmitEnabled(final boolean isEnabled) {
        if (isEnabled) {
            submitBtnLayout.setEnabled(true);
            submitBtnLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else {
            submitBtnLayout.setEnabled(false);
            submitBtnLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
        }
    }

    /**
     * Submit is disabled before any network work so a second tap can't start a second creation.
     * With a photo, the upload goes first and onCloudUrlCreated then calls createGlobalGroup.
     * Without a photo, the create request is sent straight away.
     */
    private void doCreateGroupLogic() {
        if (isConnectedToInternet()) {
            setSubmitEnabled(false);
            showProgressDialog("Creating..", "Broadcast Group", 0);
            if (isPhotoSelected()) {
                saveGroupPhotoToCloud();
            } else {
                createGlobalGroup();
            }
        } else {
            Utils.doLongToast(this, "Internet connection is required");
            setSubmitEnabled(true);
        }
    }

    private boolean isWelcomeImageSelected() {
        return !TextUtils.isEmpty(localWelcomeImagePath);
    }

    private boolean isPhotoSelected() {
        return !TextUtils.isEmpty(localProfileImagePath) || !TextUtils.isEmpty(localWelcomeImagePath);
    }

    /**
     * Both a local photo and a cloud URL are needed. For example, a photo whose upload failed
     * leaves the URL "", which returns false.
     */
    private boolean shouldGenerateThumbnail() {
        if (isPhotoSelected() && isCloudUrlAvailable()) {
            return true;
        }
        return false;
    }

    private boolean isCloudUrlAvailable() {
        return !TextUtils.isEmpty(cloudProfilePicUrl);
    }

    /**
     * Arguments go to doInBackground in order: the image path first, then the folder. The result
     * returns through onThumbnailGenerated.
     */
    private void generateThumbnail() {
        new ThumbnailGeneratorAsync(this).execute(localProfileImagePath, thumbnailFolder);
    }

    @Override
    public void onFinishCreateGroup() {
        dismissProgress();
        sharedPrefManager.setByePassGroupList(false);
        NewGroupDisplayEvent event = getNewGroupDisplayData();
        event.publicGroupId = responseData.getPublicGroupId();
        event.isBookmarkFilling = false;
        event.globalGroupId = globalGroupId;
        EventBus.getDefault().post(event);
        // Bonus credits of the plan are shown first on the intro, whose okay button opens the chat.
        if (responseData.getBonusCredits() > 0) {
            Intent introIntent = new IntentHelper(this).createGroupIntroIntent(localGroupId, responseData.getBonusCredits());
            introIntent.putExtra("From_Post_Reg", String.valueOf(isFromPostReg));
            startActivity(introIntent);
            finish();
            return;
        }
        String groupIdStr = String.valueOf(localGroupId);
        ChannelType channelType = GroupType.mapToChannelType(groupType.getTypeValue());
        if (channelType != null) {
            IntentHelper intentHelper = new IntentHelper(this);
            Intent intent = intentHelper.createChatIntent(groupIdStr, channelType.toString(), String.valueOf(newChannelId), getGlobalChannelName());
            intent.putExtra("From_Post_Reg", String.valueOf(isFromPostReg));
            startActivity(intent);
        }

        finish();
    }

    private NewGroupDisplayEvent getNewGroupDisplayData() {
        return new NewGroupDisplayEvent(localGroupId, getGlobalChannelName(), getGroupName());
    }

    @Override
    public void onCloudUrlCreated(String cloudUrl) {
        cloudProfilePicUrl = cloudUrl;
        createGlobalGroup();

    }

    @Override
    public void onGlobalGroupIdCreated(NewGroupResponseData responseData) {
        try {
            this.responseData = responseData;
            globalGroupId = String.valueOf(responseData.getGroupId());
            channelName = responseData.getChannelName();
            localGroupId = createLocalGroup();
            createLocalChannel();
            createSystemCardsForBusinessCreator();
            createLocalGPSProfile();
            NewGroupLoadEvent newGroupLoadEvent = new NewGroupLoadEvent();
            EventBus.getDefault().post(newGroupLoadEvent);
            onLocalGroupCreated();
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION", e);
        }
    }

    /**
     * A -1 row id from the insert is reported as a duplicate location. Exceptions are logged and
     * group creation goes on, so the group exists even if this profile was not saved. The
     * global_id preference must parse as a long.
     */
    private void createLocalGPSProfile() {
        try {
            LocationProfile profile = new LocationProfile();
            profile.displayName = getGroupName();
            profile.locationAddress = address;
            profile.setActive(true);
            profile.setStarRating(0);
            profile.setGpsLat(responseData.getGpsLat());
            profile.setGpsLong(responseData.getGpsLong());
            profile.setGpsGlobalProfileId(responseData.getGpsGlobalProfileId());
            profile.setGlobalUserId(Long.parseLong(sharedPrefManager.getValue("global_id")));
            profile.setCreatedOnUTC(Util.getCurrentUTCTime());
            profile.cityId = "";
            profile.locationType = LocalProfileType.GPS;
            profile.profileVersionId = "1";
            profile.userLocationType = UserLocationType.WORK;
            LocationProfilesTable profilesTable = new LocationProfilesTable(this);
            long localProfileId = profilesTable.insertLocationProfile(profile);
            if (localProfileId == -1) {
                Utils.doShortToast(this, getString(R.string.duplicate_home_loc_mesg));
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception creating local profile", e);
        }
    }

    private boolean hasActiveLocationAlready(LocalProfileType type) {
        //Check if user has an active location of this type
        LocationProfilesTable profilesTable = new LocationProfilesTable(this);
        LocationProfile existingProfile = profilesTable.getActiveLocationProfile(type);
        return existingProfile != null;
    }

    @Override
    public void onLocalGroupCreated() {
        if (shouldGenerateThumbnail()) {
            generateThumbnail();
        } else {
            onFinishCreateGroup();
        }
    }

    @Override
    public void onThumbnailGenerated(String thumbnailFilePath) {
        new GroupTable(this).updateGroupImageLocal(String.valueOf(localGroupId), localProfileImagePath, thumbnailFilePath);
        onFinishCreateGroup();
    }

    @Override
    public void onS3ClientSuccess(String cloudUrl, String key) {
        if (isEdit) {
            cloudProfilePicUrl = cloudUrl;
            updateGroupProfileImage();
        } else {
            onCloudUrlCreated(cloudUrl);
        }

    }

    /**
     * In create mode a failed upload does not stop creation. The flow goes on with an empty cloud
     * URL, so the group is made without a cloud photo, and shouldGenerateThumbnail then returns
     * false. In create mode the progress dialog stays up and submit stays disabled until the
     * creation callbacks finish.
     */
    @Override
    public void onS3ClientFailure(AwsS3Client.S3FailureReasons failureReasons, String key) {
        // Once the activity is closing, only the dialog is cleaned up and neither flow continues.
        if (isDestroyed() || isFinishing()) {
            dismissProgress();
            return;
        }
        if (isEdit) {
            dismissProgress();
            Utils.doShortToast(this, "Some thing didn't go well");
        } else {
            onCloudUrlCreated("");
        }

    }

    @Override
    public void onShowCamera() {
        Context context = this;
        if (context.getPackageManager().checkPermission(
                Manifest.permission.CAMERA, context.getPackageName())
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, PERMISSIONS_REQUEST_CAMERA);
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    Log.e(TAG, "dispatchTakePictureIntent() -> " + ex.getMessage());
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The authority must match the FileProvider declared in the manifest,
                    // otherwise getUriForFile throws IllegalArgumentException. The camera app
                    // writes the picture into this URI, not into the result intent.
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "com.fenrinix.fileprovider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    resultForPickImageCamera.launch(takePictureIntent);
                }
            }
        }
    }

    /**
     * File.createTempFile adds random digits between the timestamp prefix and ".jpg", so two
     * captures in the same second still get different names. The directory is the app-specific
     * external pictures folder, and cameraPhotoPath records the same path.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "fenrinix_" + "JPEG_" + timeStamp + "";
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        cameraPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Registered in a field initializer, so registration happens at construction, before the
     * activity starts, which the Activity Result API requires. Success is judged by the result
     * code alone, and the photo is read from photoFile. In edit mode it is uploaded at once.
     */
    ActivityResultLauncher<Intent> resultForPickImageCamera = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {

                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        if (photoFile != null) {

                            localProfileImagePath = photoFile.getAbsolutePath();
                            showImage(localProfileImagePath, imgGroupProfile);
                            if (isEdit) {
                                saveGroupPhotoToCloud();
                            }

                        }
                    }
                }
            });


    @Override
    public void onShowGallery(int requestCode) {
        showGalleryPicker();
    }

    /**
     * An empty field hides the counter. Otherwise Util builds the text from the maximum and the
     * current length, for example 40 and 10 for a ten-character name.
     */
    public void onTextCounterLengthChanged(TextView remainingCountText, int maxLength,
                                           int length) {
        if (length == 0) {
            remainingCountText.setVisibility(View.GONE);
        } else {
            remainingCountText.setVisibility(View.VISIBLE);
            String text = Util.getEditTextRemCountDisplayText(maxLength, length);
            setRemainingCountText(remainingCountText, text);
        }


    }

    /**
     * Fades to half opacity over 100 ms, then back to full over 250 ms. The listener is cleared
     * before the second animation, because the animator is shared and its end would otherwise call
     * this listener again and repeat the fade without end.
     */
    public void setRemainingCountText(final TextView textView, String text) {
        textView.setText(text);
        textView.animate().alpha(0.5f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                textView.animate().setListener(null).alpha(1.0f).setDuration(250);
            }
        });
    }

    private String getGlobalChannelName() {
        return channelName;
    }

    private void setNewChannelId(int newChannelId) {
        this.newChannelId = newChannelId;
    }

    /**
     * Closing the photo options without a choice needs no action here.
     */
    @Override
    public void onCancel() {

    }


    /**
     * Static, holding the activity only through a WeakReference, so a running thumbnail job does
     * not keep a closed activity in memory.
     */
    private static class ThumbnailGeneratorAsync extends AsyncTask<String, String, String> {

        private final WeakReference<CreateGroupActivity> activityReference;

        ThumbnailGeneratorAsync(CreateGroupActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(String... filePaths) {
            String localImagePath = filePaths[0];
            String thumbsDirectory = filePaths[1];
            ThumbnailGeneratorUtil thumbnailGeneratorUtil = new ThumbnailGeneratorUtil();
            return thumbnailGeneratorUtil.createThumbnail(localImagePath, thumbsDirectory);
        }

        @Override
        protected void onPostExecute(String thumbnailPath) {
            super.onPostExecute(thumbnailPath);
            CreateGroupActivity activity = activityReference.get();
            // The activity may already have been collected
            if (activity != null) {
                activity.onThumbnailGenerated(thumbnailPath);
            }
        }
    }
}
