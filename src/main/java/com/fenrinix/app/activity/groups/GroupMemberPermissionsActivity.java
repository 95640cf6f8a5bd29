/*
 * Lets a group admin view and edit one group member's permissions (super admin, posting, member
 * management) and key-contact title, then saves them through a server call before writing them to
 * the local database. Startup reads the member id, group ids and group type from the intent. It
 * then loads the shown member and the current user's own membership from local queries, fills the
 * views, and sets which controls are enabled or visible from both records and the group type. The
 * single groupMember object is the shared state: validateData copies the widget values into it,
 * createUpdateGroupMemJSON serialises it, and the success callback persists it locally. The
 * profile picture comes from a local path, a cloud download or a fallback, and a finished download
 * redraws it.
 */
package com.fenrinix.app.activity.groups;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.pojos.ContactDetail;
import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.ThumbnailGeneratorUtil;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.ContactQueries;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.GroupMemberTable;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.ServerErrorCodes;
import com.fenrinix.webapi.apiresponse.listener.IS3MediaDownloadTask;
import com.fenrinix.webapi.cloudUploads.AwsS3Client;
import com.fenrinix.webapi.downloads.S3DownloadWithCallbacks;
import com.fenrinix.webapi.servicecalls.UpdateGroupMemberAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives the server result through the two UpdateGroupMemberAPI callbacks, and reacts to the
 * super admin switch and the key contact checkbox through onCheckedChanged.
 */
public class GroupMemberPermissionsActivity extends AlltimeBaseActivity implements UpdateGroupMemberAPI.IGroupMemberAPICallback, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.group_profile_image)
    ImageView groupProfileImage;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.memberDesignatedTitle)
    AppCompatEditText titleEditText;
    @BindView(R.id.textInputLayout_title)
    TextInputLayout titleTextInputLayout;
    @BindView(R.id.checkBox_keyContact)
    CheckBox keyContactCheckBox;
    @BindView(R.id.switchButton_superAdmin)
    SwitchCompat superAdminSwitch;
    @BindView(R.id.cb_post_mesg)
    CheckBox postMessageCheckBox;
    @BindView(R.id.cb_member_admin)
    CheckBox memberAdminCheckBox;

    @BindView(R.id.removeUser)
    TextView removeUser;
    @BindView(R.id.btn_saveMemberProfile)
    Button saveBtn;
    @BindView(R.id.permissionsLayout)
    LinearLayout permissionsLayout;
    @BindView(R.id.cb_post_mesg_layout)
    LinearLayout postMessageCheckBoxLayout;


    /**
     * Stays 0 when the GroupMemberId extra is absent or empty; it is the key used both to load
     * groupMember and to store the downloaded thumbnail path.
     */
    long groupMemberId;
    private String groupId;
    private String globalGroupId;
    /**
     * Member being edited; validateData writes the widget state into this object, so after a save
     * attempt it can differ from the database row until onUpdateGroupMemberSuccess persists it.
     */
    private GroupMember groupMember;
    Intent intent;
    private Unbinder unbinder;
    private String groupType;
    /**
     * The signed-in user's own membership in this group, found by the global_id value in shared
     * preferences; it decides the member-admin restrictions and whether the shown member is the
     * user.
     */
    private GroupMember myGroupMemberObject;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_group_member_permissions);
    }

    @Override
    protected void initGlobalVariables() {
        // Must run first because both queries below use groupMemberId and groupId. Integer.valueOf
        // needs a numeric GroupId extra: "12" becomes 12, while a null or non-numeric value throws
        // NumberFormatException.
        inferIntentValues();
        groupMember = new GroupAdminQueries(this).getGroupMemberForId(groupMemberId);
        myGroupMemberObject = new GroupAdminQueries(this)
                .getGroupMemberForGlobalUserId(
                        Integer.valueOf(groupId),
                        new SharedPrefManager(this).getValue("global_id"));
    }

    @Override
    protected void initUIVariables() {
        /* Link views with activity */
        unbinder = ButterKnife.bind(this);
        /* Add toolbar to activity */
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);//Adding back arrow icon
        }
        if (groupMember != null) {
            renderProfile();
        }
        /* bind buttons with click listener */
        superAdminSwitch.setOnCheckedChangeListener(this);
        // Attached after renderProfile, so restoring the stored key contact state does not fire
        // onCheckedChanged, which would replace the saved title with the default organiser text.
        keyContactCheckBox.setOnCheckedChangeListener(this);
        setSaveButtonListener();
        /* Member admins can't change admin permissions */
        if (!myGroupMemberObject.isSuperAdmin()  && myGroupMemberObject.getMemberAdmin()) {
            showMemberAdminView();
        }
        /* Control visibility based on group type */
        showGroupOptions();
        /* Hide remove user button */
        if (groupMember != null && isMyProfile()) {
            showMyOptions();
        }
    }

    private boolean isMyProfile() {
        // Needs both groupMember and myGroupMemberObject loaded; callers check groupMember for
        // null before calling.
        return groupMember.getLocalContactId() == myGroupMemberObject.getLocalContactId();
    }

    private void showMyOptions() {
        removeUser.setVisibility(View.GONE);
        // Disabling the switch keeps users from changing their own super admin status on this
        // screen.
        superAdminSwitch.setEnabled(false);
    }

    /*
    Checkbox and toggles for admin can't be altered for MemberAdmin role
     */

    private void showMemberAdminView() {
        superAdminSwitch.setEnabled(false);
        memberAdminCheckBox.setEnabled(false);
    }

    /* broadcast / response have publish option*/
    private void showGroupOptions() {
        // Only public broadcast, private broadcast and response groups show the post message
        // option; all other group types hide that row.
        if (GroupType.getGroupType(groupType) == GroupType.PUBL_BROADCAST ||
                GroupType.getGroupType(groupType) == GroupType.PVT_BROADCAST ||
                GroupType.getGroupType(groupType) == GroupType.RESPONSE_GROUP) {
            postMessageCheckBoxLayout.setVisibility(View.VISIBLE);
        }
        else {
            postMessageCheckBoxLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Fills the title, picture and permission widgets from groupMember; for a super admin the post
     * and manage boxes are forced checked and locked, matching what onSuperAdminStateChange does
     * when the switch is turned on.
     */
    private void renderProfile() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(groupMember.getContactName());
        }
        titleEditText.setText(groupMember.getKeyContactTitle());
        setProfilePic();
        if (groupMember.isSuperAdmin()) {
            superAdminSwitch.setChecked(true);

            postMessageCheckBox.setChecked(true);
            memberAdminCheckBox.setChecked(true);
            postMessageCheckBox.setEnabled(false);
            memberAdminCheckBox.setEnabled(false);

            if (groupMember.getIsKeyContact()) {
                keyContactCheckBox.setChecked(true);
                titleTextInputLayout.setVisibility(View.VISIBLE);
                titleEditText.setText(groupMember.getKeyContactTitle());
            } else {
                keyContactCheckBox.setChecked(false);
                titleTextInputLayout.setVisibility(View.GONE);
            }
        } else {
            // For a regular member the boxes mirror the stored canPublish and canManageMembers
            // flags and stay enabled unless showMemberAdminView disables them afterwards.
            superAdminSwitch.setChecked(false);
            postMessageCheckBox.setChecked(groupMember.canPublish());
            memberAdminCheckBox.setChecked(groupMember.canManageMembers());

            keyContactCheckBox.setChecked(groupMember.getIsKeyContact());

            // The title layout is only made visible here; a member who is not a key contact leaves
            // it at its initial visibility.
            if(groupMember.getIsKeyContact()){
                keyContactCheckBox.setChecked(true);
                titleTextInputLayout.setVisibility(View.VISIBLE);
            }
        }
        // Attached only after the setChecked calls above, so loading the stored state does not
        // trigger onSuperAdminStateChange.
        superAdminSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Picks one image source in order: the member's local path; if that is empty and a cloud URL
     * exists, a download starts and nothing is drawn yet; otherwise the user's own stored picture
     * for their own profile, or the matching contact's local image. Example: an empty local path
     * plus a cloud URL leaves profilePicUrl null, so Glide is skipped until the download callback
     * sets the local path and calls this method again.
     */
    private void setProfilePic() {
        String profilePicUrl = null;
        if (TextUtils.isEmpty(groupMember.getLocalImageUrl())) {
            if (!TextUtils.isEmpty(groupMember.getCloudImageUrl()))
                downloadProfilePicture();
            else {
                if (isMyProfile()) {
                    profilePicUrl = sharedPrefManager.getValue("my_loc_profile_pic");
                } else {
                    ContactDetail contactDetail = new ContactQueries(this).getContactDetailForGlobalId(String.valueOf(groupMember.getGlobalUserId()));
                    if (contactDetail != null && !TextUtils.isEmpty(contactDetail.getLocalImageUrl())) {
                        profilePicUrl = contactDetail.getLocalImageUrl();
                    }
                }
            }
        } else
            profilePicUrl = groupMember.getLocalImageUrl();

        // When no source is found the image view is left as it is; a failed load shows the no_pic
        // drawable.
        if (!TextUtils.isEmpty(profilePicUrl)) {
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.no_pic)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(this).load(profilePicUrl).apply(options).into(groupProfileImage);
        }
    }

    private void downloadProfilePicture() {

        List<MediaArrayCloudRef> mediaArrayCloudRefs = new ArrayList<>();
        // Only the member's single cloud image is requested, so the callback reads just the first
        // returned item.
        mediaArrayCloudRefs.add(new MediaArrayCloudRef(groupMember.getCloudImageUrl(), MessageType.IMAGE));

        S3DownloadWithCallbacks s3DownloadWithCallbacks = new S3DownloadWithCallbacks(this, mediaArrayCloudRefs, MediaEntityType.GROUP_MEMBER_PROF_IMG, MessageType.IMAGE);
        s3DownloadWithCallbacks.downloadMedia(new IS3MediaDownloadTask() {
            @Override
            public void onDownloadAllSuccess(List<MediaLocalItem> mediaLocalItems, MessageType messageType) {
                // A null or empty result is ignored and the picture stays unchanged.
                if (mediaLocalItems != null && mediaLocalItems.size() > 0) {
                    String localImagePath = mediaLocalItems.get(0).getLocalImagePath();
                    String thumbLocation = sharedPrefManager.getValue("profile_thumb_path");
                    /* Create Thumbnail here */
                    String thumbPath = new ThumbnailGeneratorUtil().createThumbnail(localImagePath, thumbLocation);
                    /* Update Group pic url */
                    new GroupMemberTable(GroupMemberPermissionsActivity.this).updateProfileImages(
                            groupMember.getLocalGroupId(),
                            groupMember.getGlobalUserId(),
                            groupMember.getCloudImageUrl(),
                            localImagePath);
                    /* Store the local thumbnail path */
                    new GroupMemberTable(GroupMemberPermissionsActivity.this).updateGroupMemberLocalThumbUrl(String.valueOf(groupMemberId), thumbPath);
                    // Setting the local path before calling setProfilePic again makes it take the
                    // local branch instead of starting another download.
                    groupMember.setLocalImageUrl(localImagePath);
                    setProfilePic();
                }
            }

            @Override
            public void onAnyFailure(AwsS3Client.S3FailureReasons reason) {
                // Failures are only logged; the image stays as it was.
                Log.e(TAG, "onAnyFailure() " + reason.toString());
            }
        });
    }

    /**
     * A save copies the widget state into groupMember, and only when validation passes and the
     * device is online does it send it; the local database is written only later, in
     * onUpdateGroupMemberSuccess.
     */
    private void setSaveButtonListener() {
        saveBtn.setOnClickListener(v -> {
            if (validateData()) {
                if (isConnectedToInternet()) {
                    showProgressDialog("Updating", "");
                    UpdateGroupMemberAPI updateGroupMemberAPI = new UpdateGroupMemberAPI(this, this, globalGroupId);
                    JSONObject jsonObject = updateGroupMemberAPI.createUpdateGroupMemJSON(groupMember);
                    // A null JSON sends no request.
                    if (jsonObject != null) {
                        new UpdateGroupMemberAPI(this, this, globalGroupId).updateGroupMember(jsonObject);
                    }
                } else
                    showOfflineStatus("Settings", "Require internet connection");
            }
        });
    }

    /* Gather relevent info from previous activity */
    private void inferIntentValues() {
        intent = getIntent();
        if (intent != null) {
            // An empty or missing extra leaves groupMemberId at 0, and a non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            if (!TextUtils.isEmpty(intent.getStringExtra("GroupMemberId")))
                groupMemberId = Long.parseLong(intent.getStringExtra("GroupMemberId"));
            groupId = intent.getStringExtra("GroupId");
            groupType = intent.getStringExtra("GroupType");
            globalGroupId = intent.getStringExtra("GlobalGroupId");
        } else
            onBackPressed();
    }

    /**
     * Returns false only when key contact is checked and the title is empty. The empty check runs
     * after trim, so a whitespace-only title is rejected.
     */
    private boolean validateData() {
        // Super Admin
        groupMember.setSuperAdmin(superAdminSwitch.isChecked());
        // Those operations can be done only for normal users
        if (!groupMember.isSuperAdmin()) {
            // These flags are copied only for non-super-admins; a super admin keeps the canPublish
            // and memberAdmin values already on the object. groupMember is changed even when the
            // method later returns false.
            groupMember.setCanPublish(postMessageCheckBox.isChecked());
            groupMember.setMemberAdmin(memberAdminCheckBox.isChecked());
        }
        // Key contact
        if (keyContactCheckBox.isChecked()) {
            if (TextUtils.isEmpty(titleEditText.getText().toString().trim())) {
                titleEditText.setError(getString(R.string.key_contact_title_error_msg));
                titleEditText.requestFocus();
                return false;
            }
            groupMember.setKeyContactTitle(titleEditText.getText().toString().trim());
        } else {
            // Unchecking key contact clears the stored title rather than keeping the old one.
            groupMember.setKeyContactTitle("");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every bound view field; a second call throws IllegalStateException from the
        // binding class.
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        // Closes directly with no other back handling; inferIntentValues also calls this when
        // there is no intent.
        finish();
    }

    /**
     * Turning super admin on forces both permissions checked and locked; turning it off clears
     * both and unlocks them, so earlier choices are not restored. Example: a member with publish
     * on and manage off who is switched on and then off ends with both off.
     */
    private void onSuperAdminStateChange(boolean isChecked) {
        if (isChecked) {
            memberAdminCheckBox.setChecked(true);
            postMessageCheckBox.setChecked(true);
            memberAdminCheckBox.setEnabled(false);
            postMessageCheckBox.setEnabled(false);
        } else {
            memberAdminCheckBox.setChecked(false);
            postMessageCheckBox.setChecked(false);
            memberAdminCheckBox.setEnabled(true);
            postMessageCheckBox.setEnabled(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switchButton_superAdmin:
                onSuperAdminStateChange(isChecked);
                break;
            case R.id.checkBox_keyContact:
                if (isChecked) {
                    titleTextInputLayout.setVisibility(View.VISIBLE);
                    // Checking key contact always fills the title with the organiser default,
                    // replacing any text typed before.
                    titleEditText.setText(R.string.organiser);
                } else
                    titleTextInputLayout.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onUpdateGroupMemberSuccess() {
        dismissProgress();
        // groupMember already holds the values from validateData, so writing it here makes the
        // local row match what the server accepted.
        try {
            /* Update local db */
            new GroupMemberTable(this).updateGroupMember(groupMember);
            /* Close activity */
            onBackPressed();
        } catch (Exception e) {
            // A database error after a successful server update only logs and shows a toast, and
            // the activity stays open.
            Log.e(TAG, "EXCEPTION", e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.doShortToast(GroupMemberPermissionsActivity.this, getResources().getString(R.string.Server_err_GroupAdminPrev));
                }
            });
        }
    }

    @Override
    public void onUpdateGroupMemberFailure(String message, List<String> errorCodes) {
        dismissProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first error code picks the message; any further codes are ignored.
                if (errorCodes != null && errorCodes.size() > 0) {
                    if (errorCodes.get(0).equals(ServerErrorCodes.IOS_KEY_CONTACT_NOT_ALLOWED))
                        Utils.doShortToast(GroupMemberPermissionsActivity.this, getResources().getString(R.string.err_msg_ios_not_supported));
                    else if (errorCodes.get(0).equals(ServerErrorCodes.GROUP_MEM_ACTIVE_OR_ABSENT)) {
                        Utils.doLongToast(GroupMemberPermissionsActivity.this, "Oops! The user exited or was already removed");
                        /* Update this status in local db and quit */
                        if (groupMember != null) {
                            // Marks the member inactive locally (status false), because the server
                            // reports they already left or were removed, then closes the screen.
                            new GroupMemberTable(GroupMemberPermissionsActivity.this).updateGroupMemberStatus(groupMember.getId(), false);
                        }
                        onBackPressed();
                    } else
                        Utils.doShortToast(GroupMemberPermissionsActivity.this, getResources().getString(R.string.Server_err_GroupAdminPrev));
                } else
                    Utils.doShortToast(GroupMemberPermissionsActivity.this, getResources().getString(R.string.Server_err_GroupAdminPrev));
            }
        });
    }
}
