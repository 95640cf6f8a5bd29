/*
 * Shows one group's profile screen from locally stored group and member rows, and handles the
 * actions a member can take there. initGlobalVariables reads the group id and type from the
 * launching intent, resolves the group's channel, loads the group detail and the current user's
 * member row, and fills groupMemberList; initUIVariables then binds views, renders through
 * updateUI and gives that same list to the member adapter, which calls back here for taps and role
 * queries. A new photo moves picker → local copy → cloud upload → photo API → local tables, each
 * step started from the previous step's callback. Leaving runs the unfollow API for
 * non-super-admins or the delete-group API for super admins, and both success paths end in
 * deleteGroup. updateUI and most handlers dereference groupDetail, myGroupMemberObject and channel
 * without checks, so they rely on initGlobalVariables having loaded them.
 */
package com.fenrinix.app.activity.groups;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.app.activity.common.ChatMediaDisplayActivity;
import com.fenrinix.app.adapter.GroupProfileMemberListAdapter;
import com.fenrinix.app.asynctasks.GroupMemberThumbnailUpdaterAsync;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.app.utils.AppAlertDialogUtil;
import com.fenrinix.app.utils.GalleryImageSaver;
import com.fenrinix.comm.eventobjects.GroupProfileUpdateEvent;
import com.fenrinix.comm.services.helper.IntentServiceHelper;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.LocalProfileType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.pojos.Channel;
import com.fenrinix.common.datatypes.pojos.ContactDetail;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.common.datatypes.pojos.Schedule;
import com.fenrinix.common.pojos.LocationProfile;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.DownloadTracker;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.ThumbnailGeneratorUtil;
import com.fenrinix.common.util.UploadTracker;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.queries.ContactQueries;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.ChannelTable;
import com.fenrinix.db.tables.GroupMemberTable;
import com.fenrinix.db.tables.GroupTable;
import com.fenrinix.db.tables.LocationProfilesTable;
import com.fenrinix.db.tables.PuBcastMessagesTable;
import com.fenrinix.db.tables.SchedulesTable;
import com.fenrinix.ui.bottomsheet.UpdateGroupInfoBottomSheet;
import com.fenrinix.ui.model.GroupProfileMemberListItem;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.cloudUploads.AwsS3Client;
import com.fenrinix.webapi.servicecalls.DeleteLocalGroupAPI;
import com.fenrinix.webapi.servicecalls.UnfollowAPI;
import com.fenrinix.webapi.servicecalls.UpdateGroupPhotoAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine4;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity that doubles as the listener for the member adapter, the cloud uploader and the
 * unfollow, delete-group and photo-update APIs, so each of those reports back through a method of
 * this class.
 */
public class GroupProfileActivity extends AlltimeBaseActivity implements GroupProfileMemberListAdapter.IGroupMemberSelectedCallback, UnfollowAPI.IUnfollowAPICallback, GroupMemberThumbnailUpdaterAsync.INewGroupMemberThumbnailCallback, AwsS3Client.AwsS3Callback, DeleteLocalGroupAPI.ICallback, UpdateGroupPhotoAPI.IUpdateGroupPhotoUpdate, GroupProfileMemberListAdapter.IGroupProfileAdapterData {

    /**
     * Request code for the single-image picker, matched in onActivityResult; onEditClick also
     * passes it as the permission request code.
     */
    private static final int PICK_IMAGE = 101;
    private static final String CONST_CHAT_GROUP_TEXT = "Chat group";
    private static final String CONST_PUBLIC_BROADCAST_TEXT = "Broadcast group";
    private static final String CONST_PRIVATE_BROADCAST_TEXT = "Community group";
    private static final String CONST_PUBLIC_BROADCAST_PRIVACY_TEXT = "Public";
    private static final String CONST_PRIVATE_BROADCAST_PRIVACY_TEXT = "Private";
    private static final String CONST_PVT_BROADCAST_WEB_LINK_TITLE = "Admin web site";
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.group_profile_image)
    ImageView groupProfileImage;
    @BindView(R.id.textView_name)
    TextView nameTextView;
    @BindView(R.id.verified_layout)
    LinearLayout verifiedLayout;
    @BindView(R.id.badge_text)
    TextView badgeTextView;
    @BindView(R.id.update_title_Desc)
    ImageView updateTitleDesc;
    @BindView(R.id.frameLayout_editGroup)
    FrameLayout editGroupLayout;
    @BindView(R.id.textView_description)
    TextView descriptionTextView;
    @BindView(R.id.linearLayout_address)
    LinearLayout addressLayout;
    @BindView(R.id.textView_address)
    TextView addressTextView;
    @BindView(R.id.textView_distance)
    TextView textViewDistance;
    @BindView(R.id.call_business_layout)
    RelativeLayout callBusinessLayout;
    @BindView(R.id.textView_phone_number)
    TextView phoneNumberTextView;
    @BindView(R.id.admin_settings)
    LinearLayout adminSettingsLayout;
    @BindView(R.id.textView_unfollowGroup)
    TextView textViewUnfollowGroup;
    @BindView(R.id.textView_clearMessages)
    TextView textViewClearChat;
    @BindView(R.id.show_admin_settings)
    ImageView showAdminSettings;
    @BindView(R.id.imageView_location)
    ImageView locationImageView;
    /**
     * Set in onPause so that onResume re-renders only when the screen comes back, not on the first
     * resume after creation.
     */
    private boolean isPaused = false;
    private GroupType groupType;
    private String groupId;
    private String globalUserId;
    private GlobalGroupDetail groupDetail;
    private Schedule event;
    /**
     * Result code after which onActivityResult reloads groupDetail from GroupAdminQueries and
     * re-renders the header.
     */
    private final int ACTIVITY_RESULT_UPDATE_GROUP_DETAILS = 1001;
    private final int ACTIVITY_RESULT_SELECT_MEMBER = 1002;
    private final int ACTIVITY_RESULT_FORWARD_GROUPCODE = 1003;
    private final int ACTIVITY_RESULT_FORWARD_QRCODE = 1004;

    /**
     * The current user's own member row, looked up by global user id; it decides admin-only
     * visibility, the close-or-unfollow choice and how taps on other members are routed.
     */
    private GroupMember myGroupMemberObject;

    private final Handler mHandler = new Handler();
    private Channel channel;
    /**
     * Final list given to the adapter in initUIVariables; prepareMemberData clears and refills
     * this same instance rather than assigning a new one.
     */
    private final ArrayList<GroupProfileMemberListItem> groupMemberList = new ArrayList<>();
    private Unbinder unbinder;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd, MMM yyyy", Locale.getDefault());
    public final int GROUP_PROF_BIZ_ICON = R.drawable.ic_local_biz_line_1_5;
    public final int GROUP_PROF_PERS_ICON = R.drawable.personal_plan_icon;
    /**
     * Path of the local copy of a picked image; set in onActivityResult, read by the upload and by
     * onGroupPhotoUpdateSuccess, and reset to "" once the group row has been updated.
     */
    private String localProfileImagePath = "";
    private long totalMembers;
    /**
     * Passed to the preview screen as its share flag.
     */
    private final boolean CAN_SHARE_IMAGE = true;
    /**
     * Set true by initGlobalVariables when the launching intent carries the broadcast-topic
     * command.
     */
    protected boolean showBroadcastTopicsAtStart = false;
    /**
     * Filled by inferMyData from the member rows and handed to the adapter through getMyAdminRole
     * and getMyHelpdeskRole.
     */
    public boolean iHaveAdminRole = false;
    public boolean iAmHelpdeskMember = false;

    /**
     * Linear scan for the item flagged as the current user; returns null on an empty list or when
     * no item is flagged, which is the case whenever prepareMemberData left the list empty.
     */
    private GroupProfileMemberListItem getMyMemberViewItem() {

        for(GroupProfileMemberListItem memberListItem: groupMemberList) {

            if (memberListItem.isMe()) {
                return memberListItem;
            }
        }

        return null;

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_group_profile);
    }

    /**
     * Order matters here: groupId must be read before the channel lookup and getGroupDetails, both
     * of which parse it. A missing or non-numeric "GroupId" extra makes Long.parseLong throw
     * NumberFormatException.
     */
    @Override
    protected void initGlobalVariables() {

        Intent intent = getIntent();
        if (intent != null) {

            groupId = intent.getStringExtra("GroupId");
            groupType = GroupType.getGroupType(intent.getStringExtra("GroupType"));
            globalUserId = sharedPrefManager.getValue("global_id");

            ChannelType channelType = ChannelType.getChannelTypeForGroupType(groupType);
            // A group type with no matching channel type closes the screen and skips all loading,
            // so groupDetail and channel stay null.
            if (channelType == null) {
                finish();
                return;
            }

            // The group id is used as the contact id, together with the numeric value of the
            // channel type, to find the group's channel.
            channel = new ChannelQueries(this).getChannelForContact(Long.parseLong(groupId), channelType.getTypeValue());
            getGroupDetails();

            String cmdStr = intent.getStringExtra("fenrinix_intent_cmd");
            // TextUtils.isEmpty guards a null or empty command before the case-insensitive
            // comparison.
            if (!TextUtils.isEmpty(cmdStr) && cmdStr.equalsIgnoreCase("cmd_broadcast_topic")) {
                showBroadcastTopicsAtStart = true;
            }

        }
    }

    @Override
    protected void initUIVariables() {

        // Views must be bound before updateUI, since every render step writes to bound views.
        unbinder = ButterKnife.bind(this);
        // When finish() has already been called, for example after an unknown group type,
        // rendering is skipped because groupDetail was never loaded.
        if (isFinishing()) {
            return;
        }
        updateUI();
        ((RecyclerView) findViewById(R.id.recyclerView_members)).setAdapter(new GroupProfileMemberListAdapter(ChannelType.getChannelTypeForGroupType(groupType), groupMemberList, this, this));

        updateTitleDesc.setOnClickListener(v -> showUpdateGroupInfoBottomSheet());
    }

    @Override
    public void onCreateFinished() {
        // The caller receives RESULT_OK with an empty intent; setResult is called nowhere else in
        // this class.
        setResult(RESULT_OK, new Intent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled results from any request fall through
        // silently.
        if (resultCode == RESULT_OK) {

            if (requestCode == ACTIVITY_RESULT_UPDATE_GROUP_DETAILS) {

                groupDetail = new GroupAdminQueries(this).getGroupForId(Integer.parseInt(groupId));
                if (groupDetail != null) {

                    boolean isThisMyProfile = false;
                    // Same flag derivation as updateUI. A business group skips the home check and
                    // then needs a non-empty global location profile id: a business with an empty
                    // id gives (false, false), a non-business group matching the stored home id
                    // gives (true, false).
                    boolean hasLocationProfile = groupDetail.isBusiness();

                    if (!hasLocationProfile)
                        isThisMyProfile = checkIfMyHomeGroup(groupDetail.getGlobalGroupId());

                    hasLocationProfile = !TextUtils.isEmpty(groupDetail.getGlobalLocProfId()) && hasLocationProfile;

                    // Only the header is refreshed here, so the edit button keeps the visibility
                    // chosen by setGroupProfilePic instead of the super-admin rule that updateUI
                    // applies afterwards.
                    updateGroupDetails(isThisMyProfile, hasLocationProfile);

                }

            } else if (requestCode == ACTIVITY_RESULT_FORWARD_GROUPCODE) {
                Utils.doShortToast(this, getString(R.string.fwd_groupcode_confirm_mesg));
            } else if (requestCode == ACTIVITY_RESULT_FORWARD_QRCODE) {
                Utils.doShortToast(this, getString(R.string.fwd_group_qrcode_confirm_mesg));
            } else if (requestCode == PICK_IMAGE) {

                // With RESULT_OK from the picker, the code reads the selection paths from the
                // result extras and uses only the first, matching the picker's one-item limit.
                if (data.hasExtra("extra_result_selection_path")) {
                    final ArrayList<String> resultListPaths = data.getExtras().getStringArrayList("extra_result_selection_path");

                    if (resultListPaths != null && resultListPaths.size() > 0) {

                        final ArrayList<String> pathList = data.getExtras().getStringArrayList("extra_result_selection_path");
                        final String selectedImagePathProcessed = pathList.get(0);

                        if (!TextUtils.isEmpty(selectedImagePathProcessed)) {

                            // The image is copied from the first picker Uri into app storage by
                            // GalleryImageSaver, and the upload starts only when that copy yields
                            // a non-empty path.
                            List<Uri> uriList = Matisse.obtainResult(data);
                            GalleryImageSaver imageSaver = new GalleryImageSaver(this);
                            localProfileImagePath = imageSaver.saveGalleryImageToPath(uriList.get(0), getMediaEntityType());

                            if (!TextUtils.isEmpty(localProfileImagePath)) {
                                saveGroupPhotoToCloud();
                            }

                        }

                    } else {
                        // Reached when the selection list is null or empty.
                        Utils.doShortToast(this, "Unable to set selected image");
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in initUIVariables.
        unbinder.unbind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPaused) {
            isPaused = false;
            updateUI();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly; the toolbar's back arrow also routes here.
        finish();
    }

    /**
     * Loads the group row and the current user's member row by the parsed local group id. Member
     * data is built only when the group exists, and prepareMemberData then relies on the member
     * row being present.
     */
    private void getGroupDetails() {

        if (groupId != null) {
            groupDetail = new GroupAdminQueries(this).getGroupForId(Integer.parseInt(groupId));
            myGroupMemberObject = new GroupAdminQueries(this).getGroupMemberForGlobalUserId(Integer.valueOf(groupId), globalUserId);
            if (groupDetail != null) {
                prepareMemberData();
            }
        }
    }

    private void updateUI() {

        boolean isThisMyProfile = false;
        // isThisMyProfile can be true only for a non-business group whose global id equals the
        // stored home group id; hasLocationProfile needs both the business flag and a non-empty
        // global location profile id.
        boolean hasLocationProfile = groupDetail.isBusiness();

        if (!hasLocationProfile)
            isThisMyProfile = checkIfMyHomeGroup(groupDetail.getGlobalGroupId());

        hasLocationProfile = !TextUtils.isEmpty(groupDetail.getGlobalLocProfId()) && hasLocationProfile;

        updateGroupDetails(isThisMyProfile, hasLocationProfile);

        // The admin settings entry exists only for broadcast group types, and even there
        // showAdminSettings limits it to active super admins.
        if (groupType.isBroadcast()) {
            showAdminSettings();
        } else {
            adminSettingsLayout.setVisibility(View.GONE);
        }

        // Runs after updateGroupDetails, so this super-admin rule overrides the edit visibility
        // that setGroupProfilePic set a moment earlier.
        setEditGroupVisibility();
        setUnfollowLayout();

        // Business groups show address, distance from the saved GPS profile and phone; other
        // groups show either the home label or the broadcast radius, and no phone.
        if (groupDetail.isBusiness()) {
            showAddress();
            showBusinessDistance(groupDetail.getLatitude(), groupDetail.getLongitude());
            showPhone(isThisMyProfile);
        } else {

            showUserDistance(isThisMyProfile);
            hidePhone();
        }

        showWebLink();

        // Listeners are set again on every render, each replacing the one set before.
        groupProfileImage.setOnClickListener(v -> onGroupProfilePreviewSelected());
        showAdminSettings.setOnClickListener(v -> showAdminSettingsPage());
    }

    /**
     * The preview opens only when the group has a local image path, with the download option on
     * and the invite mode off.
     */
    private void onGroupProfilePreviewSelected() {
        if (!TextUtils.isEmpty(groupDetail.getImageUri())) {
            showImagePreview(groupDetail.getImageUri(), true, false);
        }
    }

    /**
     * The bottom sheet gets the caller's id, device id and security code from preferences plus the
     * local group id as a string. Its listener updates only the in-memory groupDetail and the name
     * and description views.
     */
    private void showUpdateGroupInfoBottomSheet() {

        final String myDeviceId = sharedPrefManager.getValue("device_id");
        final String mySecurityCode = sharedPrefManager.getValue("security_code");
        final int localGroupId = groupDetail.getLocalGroupId();

        UpdateGroupInfoBottomSheet updateGroupInfoBottomSheet = UpdateGroupInfoBottomSheet.newInstance(myGlobalUUID, myDeviceId, mySecurityCode, String.valueOf(localGroupId));
        updateGroupInfoBottomSheet.setListener(new UpdateGroupInfoBottomSheet.UpdateGroupInfoBottomSheetListener() {

                                                   @Override
                                                   public void updateLocalGroup(String groupName, String description) {

                                                       groupDetail.setGroupName(groupName);
                                                       groupDetail.setDescription(description);

                                                       nameTextView.setText(groupName);

                                                       // An empty description hides the view, the same rule
                                                       // showDescription applies.
                                                       if (TextUtils.isEmpty(description)) {
                                                               descriptionTextView.setVisibility(View.GONE);
                                                           } else {
                                                               descriptionTextView.setVisibility(View.VISIBLE);
                                                               descriptionTextView.setText(description);
                                                           }
                                                   }
                                               }
        );
        updateGroupInfoBottomSheet.show(getSupportFragmentManager(), updateGroupInfoBottomSheet.getTag());
    }

    /**
     * Requires both flags: an inactive super admin, or an active member who is not a super admin,
     * gets the layout hidden.
     */
    private void showAdminSettings() {
        //Getting the status of my admin if I am active and super admin then enable admin settings
        if (myGroupMemberObject.isActive() && myGroupMemberObject.isSuperAdmin()) {
            adminSettingsLayout.setVisibility(View.VISIBLE);
        } else {
            adminSettingsLayout.setVisibility(View.GONE);
        }

    }

    private void setEditGroupVisibility() {
        //Only an active super admin can edit the group
        if (myGroupMemberObject.isActive() && myGroupMemberObject.isSuperAdmin()) {
            editGroupLayout.setVisibility(View.VISIBLE);
        } else {
            editGroupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The label depends only on the super-admin flag, not on being active, and matches the branch
     * onUnfollowGroupClick takes for the same row.
     */
    private void setUnfollowLayout() {
        if (myGroupMemberObject.isSuperAdmin()) {
            textViewUnfollowGroup.setText(getString(R.string.close_group));
        } else {
            textViewUnfollowGroup.setText(getString(R.string.unfollow_group));
        }
    }

    private void showAddress() {
        // Both a non-empty address and the business flag are needed; otherwise the address text
        // and its layout are hidden together.
        if (!TextUtils.isEmpty(groupDetail.getAddress()) && groupDetail.isBusiness()) {
            addressTextView.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
            addressTextView.setText(groupDetail.getAddress());
        } else {
            hideAddress();
        }
    }

    private void hideAddress() {
        addressTextView.setVisibility(View.GONE);
        addressLayout.setVisibility(View.GONE);
    }

    /**
     * Distance appears only with a saved GPS profile and both coordinates greater than zero. With
     * distance "3.5", unit "km" and display name "Home" the text reads "3.5km from Home".
     */
    private void showBusinessDistance(double latitude, double longitude) {

        LocationProfile locationProfile = getSavedActiveProfile();

        if (locationProfile != null && (latitude > 0.0 && longitude > 0.0)) {

            Location businessLoc = makeBusinessLocation(latitude, longitude);
            String distance = getDistance(businessLoc, locationProfile);
            String distanceText = distance + locationProfile.distUnit + " from " + locationProfile.displayName;
            textViewDistance.setText(distanceText);
            textViewDistance.setVisibility(View.VISIBLE);
        } else {
            hideDistance();
        }
    }

    private Location makeBusinessLocation(double latitude, double longitude) {

        // The provider name is left empty; only the coordinates are used, by Location.distanceTo
        // in getDistance.
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);

        return location;

    }

    /**
     * Prefers the active GPS profile; otherwise falls back to the last entry of the GPS profile
     * list, and returns null when there is none.
     */
    private LocationProfile getSavedActiveProfile() {

        LocationProfile gpsProfile = new LocationProfilesTable(this).getActiveLocationProfile(LocalProfileType.GPS);
        if (gpsProfile == null) {

            List<LocationProfile> gpsProfiles = new LocationProfilesTable(this).getMyGPSProfiles(LocationProfilesTable.ProfileFilterType.GPS);
            if (gpsProfiles != null && gpsProfiles.size() > 0) {
                gpsProfile = gpsProfiles.get(gpsProfiles.size() - 1);
            }
        }

        return gpsProfile;
    }

    private void showUserDistance(boolean isMyHomeGroup) {
        // Reuses the address row for the distance line but keeps the address text itself hidden.
        addressLayout.setVisibility(View.VISIBLE);
        addressTextView.setVisibility(View.GONE);
        if (isMyHomeGroup) {
            textViewDistance.setText("Your home location");
        } else {
            // Radius comes from Utils.getPersonalBroadcastRadMtrs; a value of 500 shows "Within
            // 500m".
            textViewDistance.setText("Within " + Utils.getPersonalBroadcastRadMtrs(this) + "m");
        }
        textViewDistance.setVisibility(View.VISIBLE);
    }

    private void hideDistance() {
        textViewDistance.setVisibility(View.GONE);
    }

    /**
     * From updateUI this is called only for business groups, where isThisMyProfile is always
     * false, so there the number shows whenever it is non-empty.
     */
    private void showPhone(boolean isMyHomeGroup) {
        if (!TextUtils.isEmpty(groupDetail.getPhoneNumber()) && (groupDetail.isBusiness() || isMyHomeGroup)) {
            callBusinessLayout.setVisibility(View.VISIBLE);
            phoneNumberTextView.setText(groupDetail.getPhoneNumber());
        } else {
            hidePhone();
        }
    }

    private void hidePhone() {
        callBusinessLayout.setVisibility(View.GONE);
    }

    /**
     * Location.distanceTo returns metres; any result that is not above zero is shown as "0.0",
     * otherwise the value is formatted by Util.getDisplayFriendlyDistance.
     */
    public String getDistance(final Location mapPlace, LocationProfile myProfile) {
        double distanceInMt = myProfile.getMyLocation().distanceTo(mapPlace);
        String distance;
        if (distanceInMt > 0) {
            distance = String.valueOf(Util.getDisplayFriendlyDistance(distanceInMt));
        } else {
            distance = "0.0";
        }

        return distance;
    }

    /**
     * Called on every updateGroupDetails. Titles are turned off both in the collapsing layout and
     * in the action bar, leaving only the back arrow, which calls onBackPressed.
     */
    private void setupActionBar() {

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            //show back arrow
            collapsingToolbarLayout.setTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /**
     * Image priority: home icon, then the local image for a group with a location profile, then
     * for verified groups the local image or a queued cloud download, and the default icon for
     * unverified groups. Drawable.createFromPath returns null for a path it cannot decode, which
     * clears the image.
     */
    private void setGroupProfilePic(boolean isThisMyProfile, boolean hasLocationProfile) {
        if (isThisMyProfile) {
            groupProfileImage.setImageResource(R.drawable.icon_my_home);
        } else if (hasLocationProfile) {
            groupProfileImage.setImageDrawable(Drawable.createFromPath(groupDetail.getImageUri()));
        } else {

            if (groupDetail.isVerified()) {

                if (!TextUtils.isEmpty(groupDetail.getImageUri())) {

                    groupProfileImage.setImageDrawable(Drawable.createFromPath(groupDetail.getImageUri()));

                } else if (!TextUtils.isEmpty(groupDetail.getCloudImageUri())) {

                    // The download is keyed by the local group id and the group-type media entity,
                    // and is handed to the download intent service as a one-item list; nothing is
                    // set on the view in this call.
                    DownloadTracker downloadTracker = new DownloadTracker(groupDetail.getCloudImageUri(), MessageType.IMAGE, getMediaEntityType(), String.valueOf(groupDetail.getLocalGroupId()));
                    ArrayList<DownloadTracker> trackerList = new ArrayList<>();
                    trackerList.add(downloadTracker);
                    IntentServiceHelper.startDownloadPicsIntentService(this, trackerList);
                }

            } else {

                groupProfileImage.setImageResource(R.drawable.neighbour_person_icon);
            }
        }

        // Home groups and groups with a location profile show the edit button; updateUI later
        // overrides this with the super-admin rule.
        if (isThisMyProfile) {
            editGroupLayout.setVisibility(View.VISIBLE);
        } else if (hasLocationProfile) {
            editGroupLayout.setVisibility(View.VISIBLE);
        } else {
            editGroupLayout.setVisibility(View.GONE);
        }
    }

    private MediaEntityType getMediaEntityType() {
        // Public broadcast groups store their photo under the public group entity type; every
        // other type uses the group profile image type.
        return groupType == GroupType.PUBL_BROADCAST ? MediaEntityType.PUBLIC_GROUP_PROF : MediaEntityType.GROUP_PROF_IMG;
    }

    /**
     * Does nothing when groupDetail is null; otherwise sets up the bar, image, description, badge
     * text and name row in that order.
     */
    private void updateGroupDetails(boolean isThisMyProfile, boolean hasLocationProfile) {
        if (groupDetail != null) {

            setupActionBar();
            setGroupProfilePic(isThisMyProfile, hasLocationProfile);
            showDescription();
            setVerifiedText();
            setGroupNameLayout();

        }

    }

    /**
     * Case-insensitive match against the stored home group id, read through a SharedPrefManager
     * created here; an empty stored id always gives false.
     */
    private boolean checkIfMyHomeGroup(String groupGlobalId) {

        SharedPrefManager sharedPrefManager = new SharedPrefManager(this);
        final String myHomeGroupId = sharedPrefManager.getValue("myHomeglobalGroupId");
        return !TextUtils.isEmpty(myHomeGroupId) && myHomeGroupId.equalsIgnoreCase(groupGlobalId);
    }

    /**
     * The single image travels as a one-item list cast to Serializable, which
     * Collections.singletonList supports. The public group id is added only in invite mode.
     */
    private void showImagePreview(String uri, boolean showDownloadOption, boolean isThisGroupInvite) {
        Intent intent = new Intent(this, ChatMediaDisplayActivity.class);
        intent.putExtra("media_preview_list", (Serializable) Collections.singletonList(new MediaLocalItem(uri, MessageType.IMAGE)));
        intent.putExtra("messageType", MessageType.IMAGE.getTypeValue());
        intent.putExtra("previewtitle", groupDetail.getGroupName());
        intent.putExtra("previewsubtitle", "");
        intent.putExtra("media preview show download", showDownloadOption);
        intent.putExtra("media preview show share", CAN_SHARE_IMAGE);
        intent.putExtra("is group qr", isThisGroupInvite);

        if (isThisGroupInvite) {
            intent.putExtra("public group id", groupDetail.getPublicGroupId());
        }

        startActivity(intent);
    }

    /**
     * Without connectivity only a toast is shown. The local group id is sent as an int extra.
     */
    private void showAdminSettingsPage() {

        if (!NetworkUtil.isConnectedToInternet(this)) {
            Utils.doShortToast(this, getString(R.string.internet_is_required));
            return;
        }

        Intent intent = new Intent(this, GroupAdminSettingsActivity.class);
        intent.putExtra("GroupId", groupDetail.getLocalGroupId());
        startActivity(intent);

    }

    /**
     * Android 13 and later check READ_MEDIA_IMAGES, older versions READ_EXTERNAL_STORAGE. When the
     * permission is missing only the request is made, so the picker does not open in that same
     * call.
     */
    public void showGalleryPicker(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                // Single image only, no counters or captions; the selection comes back to
                // onActivityResult under PICK_IMAGE.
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
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, requestCode);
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
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            }
        }
    }

    /**
     * Shows a fixed error toast 1200 ms later, posted through a new Handler on the calling
     * thread's looper.
     */
    private void showRetryWithMessage(String message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.doShortToast(GroupProfileActivity.this, "Error. Please retry later");
            }
        }, 1200L);
    }

    private void prepareMemberData() {

        boolean hideInvisibleMember = !myGroupMemberObject.isActive() || (groupType.isBroadcast() && !myGroupMemberObject.hasAnyAdminRights() && !myGroupMemberObject.getIsKeyContact());
        ArrayList<GroupMember> groupMembers = new GroupAdminQueries(this).getGroupMembers(Integer.parseInt(groupId), true);
        // Runs before the list is rebuilt so iHaveAdminRole and iAmHelpdeskMember are current when
        // the adapter asks for them.
        inferMyData(groupMembers);

        groupMemberList.clear();

        if (groupMembers != null && groupMembers.size() > 0) {

            for (GroupMember member : groupMembers) {

                GroupProfileMemberListItem memberListItem;
                String imageThumbUrl;

                // The row whose local contact id equals MY_CONTACT_ID is shown as "Me", using its
                // own thumbnail or the stored profile picture path.
                if (member.getLocalContactId() == MY_CONTACT_ID) {

                    imageThumbUrl = TextUtils.isEmpty(member.getLocalThumbUrl()) ? sharedPrefManager.getValue("my_loc_profile_pic") : member.getLocalThumbUrl();
                    memberListItem = new GroupProfileMemberListItem(member.getId(), "Me", imageThumbUrl, Long.toString(member.getGlobalUserId()));

                    memberListItem.setMe(true);
                    memberListItem.setSuperAdmin(member.isSuperAdmin());
                    memberListItem.setMemberAdmin(member.getMemberAdmin());
                    memberListItem.setMemberTitle(member.getKeyContactTitle());

                } else {

                    // For other members the thumbnail falls back from the stored thumb, to the
                    // full image while a thumbnail is generated in the background, to the
                    // contact's local thumbnail, or null when no contact is found.
                    if (TextUtils.isEmpty(member.getLocalThumbUrl())) {

                        if (TextUtils.isEmpty(member.getLocalImageUrl())) {
                            ContactDetail contactDetail = new ContactQueries(this).getContactDetailForGlobalId(String.valueOf(member.getGlobalUserId()));
                            imageThumbUrl = contactDetail != null ? contactDetail.getLocalThumbnailUrl() : null;
                        } else {
                            new GroupMemberThumbnailUpdaterAsync(this, member.getId(), member.getLocalImageUrl(), sharedPrefManager.getValue("profile_thumb_path"), TextUtils.isEmpty(member.getKeyContactTitle())).execute();
                            imageThumbUrl = member.getLocalImageUrl();
                        }

                    } else {
                        imageThumbUrl = member.getLocalThumbUrl();
                    }

                    memberListItem = new GroupProfileMemberListItem(member.getId(), member.getContactName(), imageThumbUrl, Long.toString(member.getGlobalUserId()));

                }

                // Applied to every item; for "Me" this repeats the title and both admin flags and
                // adds the display role.
                memberListItem.setMemberTitle(member.getKeyContactTitle());
                memberListItem.setAdminRole(member.getDisplayAdminRole());
                memberListItem.setSuperAdmin(member.isSuperAdmin());
                memberListItem.setMemberAdmin(member.getMemberAdmin());

                // Members with a key contact title are never listed; the current user is inserted
                // at index 0 so it sits on top.
                if (TextUtils.isEmpty(member.getKeyContactTitle()) && !hideInvisibleMember) {

                    if (memberListItem.isMe()) {
                        //PUT ME ON TOP
                        groupMemberList.add(0, memberListItem);
                    } else {
                        groupMemberList.add(memberListItem);
                    }

                }

            }

        }
    }

    /**
     * Only the stored thumb path is updated; the list picks it up the next time prepareMemberData
     * runs.
     */
    @Override
    public void onNewMemberThumbnailCreated(int memberId, String thumbnailUrl, boolean isAdmin) {
        new GroupMemberTable(this).updateGroupMemberLocalThumbUrl(String.valueOf(memberId), thumbnailUrl);
    }

    /**
     * Two actions, matched by comparing the chosen label with the string resources. Any exception
     * while building the dialog is printed and no dialog appears.
     */
    private void showChoicesForAdmin(GroupProfileMemberListItem groupProfileMemberListItem) {
        try {
            final CharSequence[] items = {getResources().getString(R.string.group_admin_view_profile),
                    getResources().getString(R.string.group_admin_open_chat)};

            AlertDialog.Builder alert_builder = new AlertDialog.Builder(this, R.style.dialog_alert_theme);
            alert_builder.setTitle(R.string.choose_action);

            alert_builder.setItems(items, (dialog, item) -> {

                if (items[item].equals(getResources().getString(R.string.group_admin_view_profile))) {
                    //View member profile
                    goToGroupMember(groupProfileMemberListItem.getGroupMemberId());
                } else if (items[item].equals(getResources().getString(R.string.group_admin_open_chat))) {
                    //open Chat
                    onChatIconClick(groupProfileMemberListItem);
                }
                dialog.dismiss();
            });
            alert_builder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the member's profile using the member id, local group id, group type name and global
     * group id.
     */
    private void goToGroupMember(int groupMemberId) {

        Intent intent = new IntentHelper(this).createGroupMemProfAdminIntent(
                String.valueOf(groupMemberId),
                groupId,
                groupType.toString(),
                groupDetail.getGlobalGroupId());

        startActivity(intent);
    }

    /**
     * Rebuilds the shared list from the member table.
     */
    private void updateMemberList() {

        prepareMemberData();

    }

    private void showContactsForGroupMemberSelection() {

    }

    private void showWebLink() {

    }

    /**
     * Verified groups without an address get "Fenrinix Star". Every other case gets "Verified", which
     * is not seen when verifiedLayout is hidden.
     */
    private void setVerifiedText() {

        if (groupDetail.isVerified() && TextUtils.isEmpty(groupDetail.getAddress())) {

            badgeTextView.setText("Fenrinix Star");

        } else {

            badgeTextView.setText("Verified");
        }
    }

    private void setGroupNameLayout() {

        // The pencil shows for an active super admin or for the user's home group, using the same
        // stored id as checkIfMyHomeGroup; the verified row follows the verified flag alone.
        nameTextView.setText(groupDetail.getGroupName());

        boolean isVerified = groupDetail.isVerified();
        final String myHomeGlobalGroupId = sharedPrefManager.getValue("myHomeglobalGroupId");

        boolean isThisMyHomeGroup = !TextUtils.isEmpty(myHomeGlobalGroupId) && myHomeGlobalGroupId.equalsIgnoreCase(groupDetail.getGlobalGroupId());

        if ((myGroupMemberObject.isActive() && myGroupMemberObject.isSuperAdmin()) || isThisMyHomeGroup) {
            updateTitleDesc.setVisibility(View.VISIBLE);
        } else {
            updateTitleDesc.setVisibility(View.GONE);
        }

        if (isVerified) {
            verifiedLayout.setVisibility(View.VISIBLE);
        } else {
            verifiedLayout.setVisibility(View.GONE);
        }

    }

    /**
     * An empty or null description hides the view.
     */
    private void showDescription() {

        if (!TextUtils.isEmpty(groupDetail.getDescription())) {
            descriptionTextView.setText(groupDetail.getDescription());
            descriptionTextView.setVisibility(View.VISIBLE);
        } else {
            descriptionTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Field order is security code, device id, global id; used by adminCloseGroup, while the photo
     * update uses the inherited getAuthModel.
     */
    private AuthMemberModel getAuthMemberModel() {
        return new AuthMemberModel(sharedPrefManager.getValue("security_code"), sharedPrefManager.getValue("device_id"), sharedPrefManager.getValue("global_id"));
    }

    @OnClick(R.id.frameLayout_editGroup)
    void onEditClick() {
        // PICK_IMAGE also serves as the permission request code when access has not been granted.
        showGalleryPicker(PICK_IMAGE);
    }


    @Override
    public void onGroupMemberSelected(GroupProfileMemberListItem groupProfileMemberListItem, boolean isOnlyProfileImageClicked) {

        if (isOnlyProfileImageClicked) {

            goToGroupMember(groupProfileMemberListItem.getGroupMemberId() );

        } else {

            boolean hasSuperAdminRole = myGroupMemberObject.isSuperAdmin();
            boolean hasMemAdmin = myGroupMemberObject.getMemberAdmin();


            if (!hasSuperAdminRole && hasMemAdmin) {

                boolean selectedMemberHasPrivileges = groupProfileMemberListItem.isSuperAdmin() || groupProfileMemberListItem.isMemberAdmin();

                if (!selectedMemberHasPrivileges) {
                    showChoicesForAdmin(groupProfileMemberListItem);
                    return;
                }

            } else if (hasSuperAdminRole) {
                showChoicesForAdmin(groupProfileMemberListItem);
                return;
            }

            ContactDetail contactDetail = new ContactQueries(this).getContactDetailForGlobalId(groupProfileMemberListItem.getGlobalUserId());
            if (contactDetail != null) {
                openMutualChat(contactDetail);
            }

        }
    }

    /**
     * Offline, only the go-online status is shown and localProfileImagePath stays set. The upload
     * is tagged with the local group id and reports to onS3ClientSuccess or onS3ClientFailure.
     */
    private void saveGroupPhotoToCloud() {
        if (NetworkUtil.isConnectedToInternet(this)) {
            showProgressDialog("Uploading photo", "");
            UploadTracker uploadTracker = new UploadTracker(localProfileImagePath, MessageType.IMAGE, getMediaEntityType(), groupId);
            AwsS3Client awsS3Client = new AwsS3Client(this, this);
            awsS3Client.uploadToServer(uploadTracker);
        } else {
            String go_online_string = getString(R.string.go_online);
            showOfflineStatus(go_online_string);
        }
    }

    @Override
    public void onS3ClientSuccess(String cloudUrl, String refId) {
        // The cloud URL of the uploaded image is sent on to the group photo API.
        dismissProgress();
        updateGroupProfileImage(cloudUrl);
    }

    @Override
    public void onS3ClientFailure(AwsS3Client.S3FailureReasons failureReason, String refId) {

        // The progress dialog is closed either way; the toast only appears while the activity is
        // alive.
        dismissProgress();
        if (!isDestroyed() && !isFinishing()) {
            Utils.doShortToast(this, "Some thing didn't go well");
        }

    }

    /**
     * The service model is an inner class, so it is created through the API instance; the request
     * carries the global group id and the cloud URL.
     */
    private void updateGroupProfileImage(String imageUrl) {
        showProgressDialog("Updating..", "");

        UpdateGroupPhotoAPI updateGroupPhotoAPI = new UpdateGroupPhotoAPI(this);
        UpdateGroupPhotoAPI.GroupPhotoUpdateServiceModel groupPhotoUpdateServiceModel = updateGroupPhotoAPI.new GroupPhotoUpdateServiceModel();
        groupPhotoUpdateServiceModel.setAuthModel(getAuthModel());
        groupPhotoUpdateServiceModel.setGroupId(groupDetail.getGlobalGroupId());
        groupPhotoUpdateServiceModel.setFullImageUrl(imageUrl);

        updateGroupPhotoAPI.updateGroupPhoto(groupPhotoUpdateServiceModel);

    }

    @Override
    public void onGroupPhotoUpdateSuccess(String imageUrl) {

        // The thumbnail is built from the local copy before the path field is reset, and the group
        // row stores local path, thumbnail, and cloud URL together.
        String thumbSavePath = sharedPrefManager.getValue("profile_thumb_path");
        ThumbnailGeneratorUtil thumbnailGeneratorUtil = new ThumbnailGeneratorUtil();
        String thumbPath = thumbnailGeneratorUtil.createThumbnail(this.localProfileImagePath, thumbSavePath);

        new GroupTable(this).updateGroupImages(String.valueOf(groupDetail.getLocalGroupId()), groupDetail.getGlobalGroupId(), localProfileImagePath, thumbPath, imageUrl);

        groupDetail.setCloudImageUri(imageUrl);
        // setImageUri must run before the path is cleared, because renderProfileImage reads the
        // image back from groupDetail.
        groupDetail.setImageUri(localProfileImagePath);
        localProfileImagePath = "";

        groupDetail.setGroupThumbUri(thumbPath);
        Utils.doShortToast(this, "Profile picture updated");

        // Rendering and closing the progress dialog happen only while the activity is alive.
        if (!isFinishing() && !isDestroyed()) {
            renderProfileImage();
            dismissProgress();

        }

    }

    @Override
    public void onGroupPhotoUpdateFailure(UpdateGroupPhotoAPI.FailureReason failureReason) {

        // Leaves localProfileImagePath as it was and shows a generic error.
        dismissProgress();
        Utils.doShortToast(this, "Some thing didn't go well");
    }

    private void renderProfileImage() {
        groupProfileImage.setVisibility(View.VISIBLE);
        groupProfileImage.setImageDrawable(Drawable.createFromPath(groupDetail.getImageUri()));
    }

    /**
     * Delivered on the main thread; the new picture is decoded from the event's file path and any
     * exception is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileChangeEvent(GroupProfileUpdateEvent updateEvent) {
        try {

            String profileFilePath = updateEvent.getGroupProfilePicture();
            groupProfileImage.setImageDrawable(Drawable.createFromPath(profileFilePath));

        } catch (Exception e) {
            Log.e("Exception", "", e);
        }
    }

    private void openMutualChat(ContactDetail contactDetail) {
        long contactId = contactDetail.getContactId();
        String contactGlobalId = contactDetail.getGlobalUserId();

        // Reuses the existing one-on-one channel with this contact; otherwise a channel row is
        // inserted, and an insert failure shows a toast and stops before the chat opens.
        Channel existingChannel = new ChannelQueries(this).getChannelForContact(contactId, ChannelType.ONE_ON_ONE_CHAT.getTypeValue());
        long myNewChannelId = 0;
        if (existingChannel != null) {
            myNewChannelId = existingChannel.Id;
        } else {
            try {
                myNewChannelId = new ChannelTable(this).insertChannel(contactDetail.getContactId(), ChannelType.ONE_ON_ONE_CHAT.toString(), contactDetail.getGlobalUserId());
            } catch (Exception e) {
                Utils.doLongToast(this, "Unable to initiate communication with contact");
                return;
            }
        }

        Intent intentChatPage = new IntentHelper(this).createChatIntent(
                String.valueOf(contactId)
                , ChannelType.ONE_ON_ONE_CHAT.toString()
                , String.valueOf(myNewChannelId)
                , contactGlobalId);

        // The chat screen is opened with FLAG_ACTIVITY_NEW_TASK, using the contact id, channel
        // type name, channel id and contact global id.
        intentChatPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentChatPage);
    }

    @Override
    public void onChatIconClick(GroupProfileMemberListItem groupProfileMemberListItem) {
        // Nothing happens when the member has no local contact row.
        ContactDetail contactDetail = new ContactQueries(this).getContactDetailForGlobalId(groupProfileMemberListItem.getGlobalUserId());
        if (contactDetail != null) {
            openMutualChat(contactDetail);
        }
    }

    @OnClick(R.id.textView_clearMessages)
    void onClearChatClick() {

        String clearMessagesTitle = getResources().getString(R.string.clear_messages_title);
        String clearMessagesMessage = getString(R.string.delete_all_group_messages);

        AppAlertDialogUtil alertDialogUtil = new AppAlertDialogUtil();
        // Messages are cleared only after the user confirms the yes/no dialog.
        alertDialogUtil.showYesNoAlertDialog(this
                , clearMessagesTitle, clearMessagesMessage, (dialog, which) -> clearChatMessages());

    }

    /**
     * Deletes the group's broadcast messages by global group id and resets the channel row;
     * channel must have been loaded for channel.Id.
     */
    private void clearChatMessages() {
        new PuBcastMessagesTable(this).clearChatMessages(groupDetail.getGlobalGroupId());
        new ChannelTable(this).resetChannel(channel.Id);
        Utils.doShortToast(this, getString(R.string.delete_broadcast_messages_confirmation));
    }

    private void showMakeAnotherAdminDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Require at least 1 Super Admin. Make someone Super Admin before exiting");

        builder.setNegativeButton(R.string.ok_button, (dialog, id) -> dialog.dismiss());

        builder.create().show();
    }

    @Override
    public void onUnfollowSuccess() {

        // Unfollowing ends the same way as closing: local data for the group is removed and the
        // screen finishes.
        dismissProgress();

        Utils.doShortToast(this, getString(R.string.unfollow_group_success_msg));
        deleteGroup();

    }

    @Override
    public void onUnfollowFailure(String errorCode) {

        dismissProgress();
        // The error code "GRP-114" is compared case-insensitively and handled exactly like a
        // success; any other code only shows a failure toast.
        if (errorCode.equalsIgnoreCase("GRP-114")) {
            onUnfollowSuccess();
        } else {
            Utils.doShortToast(this, getString(R.string.exit_group_failure_msg));
        }
    }

    @OnClick(R.id.textView_unfollowGroup)
    void onUnfollowGroupClick() {

        // Super admins close the group for everyone; other members unfollow. Either path runs only
        // after the confirmation dialog.
        if (myGroupMemberObject.isSuperAdmin()) {

            String title = getString(R.string.admin_close_group_warn_title);
            String message = getString(R.string.admin_close_group_warning);

            AppAlertDialogUtil appAlertDialogUtil = new AppAlertDialogUtil();
            appAlertDialogUtil.showYesNoAlertDialog(this, title, message, (dialog, which) -> adminCloseGroup());

        } else {

            String title = getString(R.string.unfollow_group_title);
            String message = getString(R.string.unfollow_group_warning);

            AppAlertDialogUtil appAlertDialogUtil = new AppAlertDialogUtil();
            appAlertDialogUtil.showYesNoAlertDialog(this, title, message, (dialog, which) -> unfollowGroup());
        }

    }

    private void unfollowGroup() {
        // The global group id is given to both the constructor and the call; the result arrives
        // through onUnfollowSuccess or onUnfollowFailure.
        new UnfollowAPI(this, this, groupDetail.getGlobalGroupId()).unfollowGroup(groupDetail.getGlobalGroupId());
        showProgressDialog(getString(R.string.unfollow_group_progress), "");
    }

    private void adminCloseGroup() {

        // Sends the close request with the caller's auth model and global group id; the answer
        // comes back through onDeleteLocalGroupSuccess or onDeleteLocalGroupFailure.
        DeleteLocalGroupAPI deleteLocalGroupAPI = new DeleteLocalGroupAPI(this);
        DeleteLocalGroupAPI.DeleteLocalGroupAPIServiceModel deleteLocalGroupAPIServiceModel = deleteLocalGroupAPI.new DeleteLocalGroupAPIServiceModel();
        deleteLocalGroupAPIServiceModel.setAuthMemberModel(getAuthMemberModel());
        deleteLocalGroupAPIServiceModel.setGroupId(groupDetail.getGlobalGroupId());
        deleteLocalGroupAPI.deleteGroup(deleteLocalGroupAPIServiceModel);
        showProgressDialog("Please wait..", "Closing the group");
    }

    @Override
    public void onDeleteLocalGroupSuccess() {
        dismissProgress();
        // A successful close clears the group's local data the same way an unfollow does.
        deleteGroup();
    }

    @Override
    public void onDeleteLocalGroupFailure(DeleteLocalGroupAPI.FailureReason failureReason) {
        dismissProgress();
        Utils.doShortToast(this, "Some thing didn't go well");
    }

    /**
     * Runs synchronously on the calling thread: messages by global group id and by location
     * profile, group events, the channel (reset, then deleted), members, and finally the group
     * row. The progress dialog opens and closes within this call, and the screen then finishes.
     */
    private void deleteGroup() {
        showProgressDialog("Deleting..", "");

        new PuBcastMessagesTable(this).deleteAll(groupDetail.getGlobalGroupId());
        new ChannelTable(this).resetChannel(channel.Id);
        new PuBcastMessagesTable(this).deleteMessagesForProfile(groupDetail.getGlobalLocProfId());
        new SchedulesTable(this).deleteGroupEvents(groupId);
        new ChannelTable(this).deleteChannel(channel.Id);

        new GroupMemberTable(this).deleteGroupMembers(groupId);
        new GroupTable(this).deleteGroup(groupId);

        dismissProgress();

        Utils.doShortToast(this, getString(R.string.group_deleted_success_msg));
        finish();
    }

    /**
     * Matches on the global user id parsed from myGlobalUUID; if several rows match, the last one
     * wins, and with no match both flags keep their previous values.
     */
    private void inferMyData(ArrayList<GroupMember> groupMembers) {

        for(GroupMember groupMember: groupMembers) {

            if (groupMember.getGlobalUserId() == Long.parseLong(myGlobalUUID)) {
                iHaveAdminRole = groupMember.hasAnyAdminRights();
                iAmHelpdeskMember = groupMember.getIsKeyContact();
            }
        }

    }

    @OnClick(R.id.textView_phone_number)
    void onPhoneNumberClicked() {
        // The number is copied to the clipboard as plain text; no call is started.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("text", phoneNumberTextView.getText());
            clipboard.setPrimaryClip(clip);
            Utils.doShortToast(this, "Phone number copied");
        }
    }

    @Override
    public boolean getMyAdminRole() {
        return iHaveAdminRole;
    }

    @Override
    public boolean getMyHelpdeskRole() {
        return iAmHelpdeskMember;
    }

}
