/*
 * Drives the group screens end to end under Robolectric, against the server TestServer starts.
 * Each job is checked both in the local tables and in what the server returns. setUp registers a
 * fresh random phone number, stores the self contact id and builds the app folders. It then grants
 * gallery access and creates a verified business location, whose id most tests pass to
 * createGroup. createGroup returns the feed intent, and its ContactId extra is the local group id
 * that the other helpers read back through GroupAdminQueries. Server checks go through onServer,
 * which posts the public group id together with the auth block that json adds.
 */
package com.fenrinix.groups;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenrinix.app.R;
import com.fenrinix.app.activity.broadcasts.ShowHomeBroadcastIntro;
import com.fenrinix.app.activity.broadcasts.SubscribedBroadcastFeedsActivity;
import com.fenrinix.app.activity.groups.CreateGroupActivity;
import com.fenrinix.app.activity.groups.GroupAdminSettingsActivity;
import com.fenrinix.app.activity.groups.GroupIntroActivity;
import com.fenrinix.app.activity.groups.GroupMemberPermissionsActivity;
import com.fenrinix.app.activity.groups.GroupProfileActivity;
import com.fenrinix.app.activity.groups.MapsActivity;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.app.retrofitapi.ApiClient;
import com.fenrinix.app.retrofitapi.ApiInterface;
import com.fenrinix.app.retrofitapi.RequestCreateHomeLocGroup;
import com.fenrinix.app.retrofitapi.RequestPinForLocation;
import com.fenrinix.app.utils.AppBasicFoldersSetupUtil;
import com.fenrinix.comm.eventobjects.NewGroupDisplayEvent;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.HowJoined;
import com.fenrinix.common.constants.LocalProfileType;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.ChannelTable;
import com.fenrinix.db.tables.ContactTable;
import com.fenrinix.db.tables.GroupMemberTable;
import com.fenrinix.db.tables.GroupTable;
import com.fenrinix.db.tables.LocationProfilesTable;
import com.fenrinix.testutil.TestServer;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.apiresponse.models.groupmodels.CreateGroupResponse.NewGroupResponseData;
import com.fenrinix.webapi.apiresponse.models.publicgroupresponse.PublicGroupResponseModel;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.CreateGroupAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;
import com.zhihu.matisse.ui.MatisseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The group jobs through their screens, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * The app's shared preferences; setUp stores my_contact_id here.
     */
    private final SharedPrefManager prefs = new SharedPrefManager(context);
    /**
     * Retrofit interface from ApiClient, used for the calls no screen makes in these tests:
     * creating the verified location and the home location group.
     */
    private final ApiInterface api = ApiClient.Companion.getClient().create(ApiInterface.class);
    /**
     * phone is the number registered in setUp and me is the global user id register returns for
     * it. A test that registers another user must register phone again before it acts as this
     * user.
     */
    private String phone, me;
    /**
     * Server id of the verified business location made in setUp. createGroup(groupLocId) yields a
     * verified group, while createGroup(0) yields one with no location.
     */
    private long groupLocId;

    @Before
    public void setUp() throws Exception {
        // Started first, since register and createVerifiedGroupLocation below both call the
        // server.
        TestServer.start();
        // A fresh random number gives each test its own user on the server.
        phone = newPhone();
        me = TestServer.register(context, phone);
        // the self contact SimpleRegistrationActivity keeps, and the folders of the setup step
        prefs.setNonEmpty("my_contact_id", String.valueOf(new ContactTable(context).insertContact(me, "Asha", "-99", null, null, null, phone, "1", true)));
        // The tracker ignores every callback, so a folder setup failure does not stop the test
        // here.
        new AppBasicFoldersSetupUtil(new AppBasicFoldersSetupUtil.IAppSetupTracker() {
            public void onCompleteAppSetup() { }
            public void onFailedAppSetup(String msg) { }
            public void onSDCardIssue(String msg) { }
        }, context, true).doAppFolderSetup();
        // Granted before any screen opens, so photo picking runs without a permission prompt.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // the business verified on the map with the user's own number (MapsActivity)
        groupLocId = api.createVerifiedGroupLocation(new RequestPinForLocation(AuthMemberModel.createAuthMemberModel(context), phone,
                "India", "Karnataka", "KA", null, "Bengaluru", null, null, "1 MG Road", "560001", "12.97", "77.59", "1",
                "place-" + phone, "1", "1", null)).execute().body().resultData.getGroupLocId();
    }

    @Test
    public void createGroupWithPhoto() throws Exception {
        // Events records the NewGroupDisplayEvent posted during creation. It is registered only
        // around createGroup, so the subscriber does not stay on the default bus after this test.
        Events events = new Events();
        EventBus.getDefault().register(events);
        Intent feed = createGroup(groupLocId);
        EventBus.getDefault().unregister(events);

        // Creation ends by opening the subscribed feed, whose ContactId extra is the new local
        // group id.
        assertEquals(SubscribedBroadcastFeedsActivity.class.getName(), feed.getComponent().getClassName());
        long id = Long.parseLong(feed.getStringExtra("ContactId"));
        // The event must name the same local group id as the feed.
        assertEquals(id, (long) events.created.newGroupId);
        GlobalGroupDetail group = group(id);
        assertEquals("Asha Bakery", group.getGroupName());
        // A group created with the verified location id comes back verified.
        assertTrue(group.isVerified());
        // The feed's ChannelId extra must match the id of the PUBLIC_GROUP channel stored for the
        // group.
        assertEquals(feed.getStringExtra("ChannelId"), String.valueOf(new ChannelQueries(context).getChannelForContact(id, ChannelType.PUBLIC_GROUP.getTypeValue()).Id));
        // Creating a located group also leaves an active GPS location profile.
        assertNotNull(new LocationProfilesTable(context).getActiveLocationProfile(LocalProfileType.GPS));
        // The cloud image URL kept locally must equal the full image URL the server reports.
        assertEquals(group.getCloudImageUri(), onServer(group).getData().getFullImageUrl());
        assertStored(group);
    }

    @Test
    public void editNameAndDescription() throws Exception {
        GroupProfileActivity profile = openProfile(createGroup(groupLocId));
        // See openInfoSheet for how the sheet view is found.
        View sheet = openInfoSheet(profile);
        ((EditText) sheet.findViewById(R.id.displayGroupName_et)).setText("Asha Cakes");
        ((EditText) sheet.findViewById(R.id.displayGroupDesc_et)).setText("Fresh every morning");
        // The save goes to the server; the profile's name text changing is the sign that the round
        // trip completed.
        sheet.findViewById(R.id.bottom_sheet_action).performClick();
        TestServer.await(() -> text(profile, R.id.textView_name).equals("Asha Cakes"));

        assertEquals("Fresh every morning", text(profile, R.id.textView_description));
        // Both the local row and the server copy must hold the new values.
        assertSaved(profile, "Asha Cakes", "Fresh every morning");
    }

    @Test
    public void changePhoto() throws Exception {
        GroupProfileActivity profile = openProfile(createGroup(groupLocId));
        // Kept for comparison: the upload is taken as done once the stored cloud URL differs from
        // this value.
        String before = group(profile).getCloudImageUri();
        // Tapping the edit frame opens the gallery request that pickPhoto then answers.
        profile.findViewById(R.id.frameLayout_editGroup).performClick();
        pickPhoto(profile);
        TestServer.await(() -> !before.equals(group(profile).getCloudImageUri()));

        GlobalGroupDetail group = group(profile);
        assertEquals(group.getCloudImageUri(), onServer(group).getData().getFullImageUrl());
        assertStored(group);
    }

    @Test
    public void nameOfOnlySpacesIsRefusedAndNamesAreStoredTrimmed() throws Exception {
        GroupProfileActivity profile = openProfile(createGroup(groupLocId));
        View sheet = openInfoSheet(profile);
        EditText name = sheet.findViewById(R.id.displayGroupName_et);
        // A name made only of spaces.
        name.setText("   ");
        sheet.findViewById(R.id.bottom_sheet_action).performClick();
        // Idling the main looper runs the click's queued work before the error is read.
        shadowOf(profile.getMainLooper()).idle();
        // The field shows group_name_empty_error_msg and the stored name stays Asha Bakery, so
        // nothing was saved.
        assertEquals(profile.getString(R.string.group_name_empty_error_msg), String.valueOf(name.getError()));
        TestServer.assertShown(name);
        assertEquals("Asha Bakery", group(profile).getGroupName());

        // Padded input: the profile text and both saved copies must hold the values without the
        // surrounding spaces.
        name.setText("  Asha Cakes  ");
        ((EditText) sheet.findViewById(R.id.displayGroupDesc_et)).setText("  Fresh every morning  ");
        sheet.findViewById(R.id.bottom_sheet_action).performClick();
        TestServer.await(() -> text(profile, R.id.textView_name).equals("Asha Cakes"));
        TestServer.assertShown(profile.findViewById(R.id.textView_name));
        assertSaved(profile, "Asha Cakes", "Fresh every morning");
    }

    @Test
    public void editPhotoFromCameraIsUploaded() throws Exception {
        // Only the local id is needed, since this test edits through CreateGroupActivity and no
        // profile screen opens.
        long id = Long.parseLong(createGroup(groupLocId).getStringExtra("ContactId"));
        String before = group(id).getCloudImageUri();
        // The camera permission, plus installCamera, lets the capture intent resolve to an
        // activity.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        installCamera();
        // CreateGroupActivity is opened with the edit-details intent for the existing group and
        // its group type.
        CreateGroupActivity screen = Robolectric.buildActivity(CreateGroupActivity.class,
                new IntentHelper(context).editGroupDetailsIntent(String.valueOf(id), GroupType.getGroupType(group(id).getGroupType()))).setup().get();
        shadowOf(screen).clearNextStartedActivities();   // the feed the creation opened
        // FileProvider keeps the folders it first read for the whole run, and each test here has new ones
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Tapping the photo opens the source dialog. Item 0 leads here to the capture request,
        // while createGroup picks item 1 for the gallery.
        screen.findViewById(R.id.img_group_profile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The capture request names in EXTRA_OUTPUT the URI to write. A 64 by 48 JPEG is written
        // to it as a camera app would.
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        try (OutputStream out = context.getContentResolver().openOutputStream(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data intent is returned as the capture result, and the screen then
        // uploads the written file.
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
        TestServer.await(() -> !before.equals(group(id).getCloudImageUri()));

        GlobalGroupDetail group = group(id);
        assertEquals(group.getCloudImageUri(), onServer(group).getData().getFullImageUrl());
        assertStored(group);
    }

    @Test
    public void closeOwnGroup() throws Exception {
        GroupProfileActivity profile = openProfile(createGroup(groupLocId));
        GlobalGroupDetail group = group(profile);
        // For the group's own creator, the row reads close_group rather than unfollow_group.
        assertEquals(profile.getString(R.string.close_group), text(profile, R.id.textView_unfollowGroup));
        profile.findViewById(R.id.layout_unfollowGroup).performClick();
        confirm();
        // The profile finishing marks that the close went through.
        TestServer.await(profile::isFinishing);

        // The local group row is gone, so the lookup yields null.
        assertNull(group(profile));
        // Asking the server for the closed group yields the status exception.
        assertEquals("exception", onServer(group).getStatus());
    }

    @Test
    public void unfollowGroup() throws Exception {
        // another user's group that adds this user
        TestServer.register(context, newPhone());
        // Set by the success callback. The failure callback throws, which fails the test.
        AtomicReference<NewGroupResponseData> made = new AtomicReference<>();
        CreateGroupAPI create = new CreateGroupAPI(context, new CreateGroupAPI.ICreateGroupCallback() {
            public void onCreateGroupSuccess(NewGroupResponseData data) { made.set(data); }
            public void onCreateGroupFailure(CreateGroupAPI.FailureReason reason) { throw new AssertionError(reason); }
        });
        // The member list holds only me, so this user is added to Ravi Stores.
        create.createGroup(create.createJsonForGlobalGroupRequest(Collections.singletonList(me), "Ravi Stores", "5", "", "", "",
                "0", "1", "0", "", null, null, null, 0).toString());
        TestServer.await(() -> made.get() != null);
        // Switch back to this user before building the local copy of the group.
        TestServer.register(context, phone);
        String globalId = String.valueOf(made.get().getGroupId());
        // This and the next three lines write the local state of a group this user was added to:
        // the group row with HowJoined.ADDED, its public channel, self membership, and the public
        // group id from the server.
        long id = new GroupTable(context).insertGroup("Ravi Stores", "", "5", "", "", "", globalId, "", "0", "1", HowJoined.ADDED.getTypeValue(), 0, false, false, "");
        new ChannelTable(context).insertChannel((int) id, ChannelType.PUBLIC_GROUP.toString(), made.get().getChannelName());
        new GroupMemberTable(context).addSelfAsGroupMember(false, id, globalId, HowJoined.ADDED.getTypeValue());
        new GroupTable(context).updatePublicGroupDetails(String.valueOf(id), "", "", made.get().getPublicGroupId(), "", "", "", false, false);

        GroupProfileActivity profile = openProfile(id);
        // For a group this user was added to, the row offers unfollow_group.
        assertEquals(profile.getString(R.string.unfollow_group), text(profile, R.id.textView_unfollowGroup));
        GlobalGroupDetail group = group(profile);
        profile.findViewById(R.id.layout_unfollowGroup).performClick();
        confirm();
        TestServer.await(profile::isFinishing);

        assertNull(group(profile));
        // Creator plus this user made 2 members; after unfollowing, the server counts 1.
        assertEquals("1", onServer(group).getData().getTotalMembers());
    }

    @Test
    public void changeMemberPermissions() throws Exception {
        long id = Long.parseLong(createGroup(groupLocId).getStringExtra("ContactId"));
        GlobalGroupDetail group = group(id);
        // another user joins the group; the push of that adds the member here
        String other = TestServer.register(context, newPhone());
        // The other user joins through the API; phone is then registered again so that the rest of
        // the test runs as the admin.
        ApiUtils.getServiceInterface().joinLocalGroup(json(new JSONObject().put("publicGroupId", group.getPublicGroupId()))).execute();
        TestServer.register(context, phone);
        // Adds the joined user locally, named Ravi, as the join push would.
        new GroupMemberTable(context).insertGroupMember(String.valueOf(id), other, group.getGlobalGroupId(), "0", "", false, false,
                false, false, false, "Ravi", null, null, null, System.currentTimeMillis(), true);

        GroupProfileActivity profile = openProfile(id);
        RecyclerView members = profile.findViewById(R.id.recyclerView_members);
        // Adapter position 1 is taken to be the joined member. The first option of its dialog
        // starts the permissions screen, which is then built from the intent the profile started.
        members.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        GroupMemberPermissionsActivity screen = Robolectric.buildActivity(GroupMemberPermissionsActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals("Ravi", screen.getSupportActionBar().getTitle());
        // Ticks post-message and key contact, then saves without typing a title; Organiser is then
        // expected on both sides.
        screen.findViewById(R.id.cb_post_mesg).performClick();
        screen.findViewById(R.id.checkBox_keyContact).performClick();
        screen.findViewById(R.id.btn_saveMemberProfile).performClick();
        TestServer.await(screen::isFinishing);

        GroupMember member = new GroupAdminQueries(context).getGroupMemberForGlobalUserId((int) id, other);
        assertTrue(member.canPublish());
        assertEquals("Organiser", member.getKeyContactTitle());
        // Index 1 of the server's member list must be the new key contact.
        PublicGroupResponseModel.Member keyContact = onServer(group).getData().getMembers().get(1);
        assertEquals(other, keyContact.getGlobalUserId());
        assertEquals("Organiser", keyContact.getMemberTitle());
    }

    @Test
    public void adminSettingsShowPersonalPlan() throws Exception {
        // A home location group is made straight through the API, then stored locally with me as
        // creator; its settings must show the Personal plan.
        String home = api.createHomeLocGroup(new RequestCreateHomeLocGroup(AuthMemberModel.createAuthMemberModel(context), true, "",
                "IN", "Asha", 12.97, 77.59, "", "1 MG Road", "560001")).execute().body().resultData.getGlobalGroupId();
        long id = new GroupTable(context).insertGroup("Asha", "", "5", "", "", "", home, "", "0", me, 0, 0, false, false, "");
        GroupAdminSettingsActivity settings = openSettings(id);

        assertEquals(View.VISIBLE, settings.findViewById(R.id.broadcast_account_status_layout).getVisibility());
        assertEquals("Personal", text(settings, R.id.currentAccountType));
        // The Personal plan shows a fixed 2 Km radius and neither the upgrade link nor the buy
        // link.
        assertEquals("2 Km radius", text(settings, R.id.accountFreeCredits));
        // Only the unit suffix is checked, since the number comes from the server.
        assertTrue(text(settings, R.id.credits_available).endsWith(" Km radius"));
        assertEquals(View.GONE, settings.findViewById(R.id.upgradeToPremium).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.buyMoreCreditsLink).getVisibility());
    }

    @Test
    public void adminSettingsAddAndRemoveLocation() throws Exception {
        // A location id of 0 creates the group with no verified location.
        long id = Long.parseLong(createGroup(0).getStringExtra("ContactId"));
        GroupAdminSettingsActivity settings = openSettings(id);
        // no plan paid: no account status, a prompt to add the business location
        assertEquals(View.GONE, settings.findViewById(R.id.broadcast_account_status_layout).getVisibility());
        assertEquals(settings.getString(R.string.add_local_biz_mesg), text(settings, R.id.local_broadcast_subtitle));

        settings.findViewById(R.id.open_validate_business).performClick();
        // The validate button starts MapsActivity for a result; the test answers that request
        // directly.
        ShadowActivity.IntentForResult maps = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(MapsActivity.class.getName(), maps.intent.getComponent().getClassName());
        // what MapsActivity sends back for the business verified there
        shadowOf(settings).receiveResult(maps.intent, Activity.RESULT_OK, new Intent().putExtra("address", "1 MG Road")
                .putExtra("groupLocationId", String.valueOf(groupLocId)).putExtra("PhNoWithCC", phone));
        // Verification must appear locally with the returned address, and on the server as well.
        TestServer.await(() -> group(id).isVerified());
        assertEquals("1 MG Road", group(id).getAddress());
        assertTrue(onServer(group(id)).getData().isVerified());

        // with no plan the reloaded screen folds the address row away again; its remove icon is tapped
        settings.findViewById(R.id.imageView_deleteAddress).performClick();
        // Confirming the removal clears verification, and the stored address becomes an empty
        // string; the server then reports the group as not verified.
        confirm();
        TestServer.await(() -> !group(id).isVerified());
        assertEquals("", group(id).getAddress());
        assertFalse(onServer(group(id)).getData().isVerified());
    }

    @Test
    public void introScreens() throws Exception {
        long id = Long.parseLong(createGroup(groupLocId).getStringExtra("ContactId"));
        // The intro opens as it would after registration, with 50 credits, which the signup_bonus
        // text repeats, and the home layout shown.
        Intent intent = new IntentHelper(context).createGroupIntroIntent(id, 50).putExtra("From_Post_Reg", "true");
        GroupIntroActivity intro = Robolectric.buildActivity(GroupIntroActivity.class, intent).setup().get();
        assertEquals("You got 50 free credits", text(intro, R.id.signup_bonus));
        assertEquals(View.VISIBLE, intro.findViewById(R.id.home_layout).getVisibility());
        // OK leads on to the feed of the same group.
        intro.findViewById(R.id.okay_layout).performClick();
        Intent feed = shadowOf(intro).getNextStartedActivity();
        assertEquals(SubscribedBroadcastFeedsActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(String.valueOf(id), feed.getStringExtra("ContactId"));

        // The home broadcast intro needs no extras; its text states the radius as 2000 meters, the
        // same 2 Km the settings screen shows.
        ShowHomeBroadcastIntro info = Robolectric.buildActivity(ShowHomeBroadcastIntro.class).setup().get();
        assertEquals("Your home broadcasts reach people within 2000 meters of your home.", text(info, R.id.personal_radius_statement));
        info.findViewById(R.id.btnDismiss).performClick();
        assertTrue(info.isFinishing());
    }

    public static class Events {
        NewGroupDisplayEvent created;

        @Subscribe
        public void on(NewGroupDisplayEvent e) {
            created = e;
        }
    }

    private static String newPhone() {
        // nextInt(89999999) gives 0 to 89999998, so the eight-digit suffix runs from 10000000 to
        // 99999998; for example, 42 gives 919810000042.
        return "9198" + (10000000 + new Random().nextInt(89999999));
    }

    /** Creates the business group as MapsActivity hands it on, with a photo from the gallery; returns the feed opened. */
    private Intent createGroup(long locId) throws Exception {
        // The extras repeat what the Javadoc says MapsActivity hands on, with the group type,
        // location id and phone number as strings.
        Intent intent = new Intent(context, CreateGroupActivity.class)
                .putExtra("GroupType", "5")
                .putExtra("Business name", "Asha Bakery")
                .putExtra("latitude", "12.97")
                .putExtra("longitude", "77.59")
                .putExtra("groupLocationId", String.valueOf(locId))
                .putExtra("address", "1 MG Road")
                .putExtra("PhNoWithCC", phone)
                .putExtra("broadcastPlanType", "0");
        CreateGroupActivity screen = Robolectric.buildActivity(CreateGroupActivity.class, intent).setup().get();
        // Add photo opens the source dialog; item 1 is the gallery, whose request pickPhoto
        // answers.
        screen.findViewById(R.id.add_photo_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        pickPhoto(screen);
        screen.findViewById(R.id.btn_submit_layout).performClick();
        // The screen finishes after creation, and the next activity it started is the feed.
        TestServer.await(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Picks a photo through the gallery picker the screen opened. */
    private void pickPhoto(Activity screen) throws Exception {
        // The same cache file is overwritten on each call, with a 64 by 48 JPEG.
        File photo = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // MatisseActivity is created from the screen's request but not started. Its own next
        // request is answered with the file URI, and the result it then sets is passed back to the
        // screen with the original request intent.
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, request.intent).create().get();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The phone's camera app, which takes the pictures apps ask for. */
    private void installCamera() throws Exception {
        // Registers a camera activity and an ACTION_IMAGE_CAPTURE filter with the DEFAULT category
        // in the shadow package manager, so that an implicit capture intent resolves to it.
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter takesPictures = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        takesPictures.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, takesPictures);
    }

    /** Opens the sheet that edits the group's name and description, from the profile. */
    private static View openInfoSheet(GroupProfileActivity profile) {
        profile.findViewById(R.id.update_title_Desc).performClick();
        // Idling commits the fragment the click added; the sheet is taken to be fragment 0, so
        // another fragment added before it would make this return the wrong view.
        shadowOf(profile.getMainLooper()).idle();
        return profile.getSupportFragmentManager().getFragments().get(0).requireView();
    }

    /** The group's name and description, as stored here and on the server. */
    private void assertSaved(GroupProfileActivity profile, String name, String description) throws Exception {
        GlobalGroupDetail group = group(profile);
        assertEquals(name, group.getGroupName());
        assertEquals(description, group.getDescription());
        PublicGroupResponseModel onServer = onServer(group).getData();
        assertEquals(name, onServer.getName());
        assertEquals(description, onServer.getDescription());
    }

    /** Opens the group's profile as the list of my groups does. */
    private GroupProfileActivity openProfile(Intent feed) {
        // Requires the ContactId extra, which createGroup's feed carries.
        return openProfile(Long.parseLong(feed.getStringExtra("ContactId")));
    }

    private GroupProfileActivity openProfile(long id) {
        // GroupType 5 is the business type createGroup uses; the id goes into the intent as a
        // string.
        return Robolectric.buildActivity(GroupProfileActivity.class, new IntentHelper(context).createGroupProfileIntent(String.valueOf(id), "5")).setup().get();
    }

    private GroupAdminSettingsActivity openSettings(long id) {
        // GroupId is put as an int extra, unlike the string ids the profile uses.
        GroupAdminSettingsActivity settings = Robolectric.buildActivity(GroupAdminSettingsActivity.class,
                new Intent(context, GroupAdminSettingsActivity.class).putExtra("GroupId", (int) id)).setup().get();
        // Returns only once nestedScroll is visible, taken as the screen having loaded.
        TestServer.await(() -> settings.findViewById(R.id.nestedScroll).getVisibility() == View.VISIBLE);
        return settings;
    }

    private GlobalGroupDetail group(long id) {
        // Yields null once the row is gone, which closeOwnGroup and unfollowGroup rely on.
        return new GroupAdminQueries(context).getGroupForId(id);
    }

    private GlobalGroupDetail group(GroupProfileActivity profile) {
        // Reads back the GroupId string extra that the profile intent carries.
        return group(Long.parseLong(profile.getIntent().getStringExtra("GroupId")));
    }

    private static String text(Activity screen, int id) {
        // The id must name a TextView or a subclass, or the cast fails.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of the newest dialog, which must be an AppCompat AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The photo is in the stand-in's S3 store under the URL the group keeps. */
    private static void assertStored(GlobalGroupDetail group) throws Exception {
        // Downloads the cloud URL and compares it byte for byte with the local image file the
        // group points to.
        try (InputStream in = new URL(group.getCloudImageUri()).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(group.getImageUri()).toPath()), in.readAllBytes());
        }
    }

    private RequestBody json(JSONObject body) throws Exception {
        // Adds the auth block to the given object itself, then sends the object as UTF-8 JSON.
        body.put("auth", AuthMemberModel.createAuthMemberModel(context).makeJson());
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
    }

    /** The group as the server shows it to this user. */
    private APICallBackResult<PublicGroupResponseModel> onServer(GlobalGroupDetail group) throws Exception {
        // Returns the whole result so that callers can read the status as well as the data;
        // closeOwnGroup expects the status exception.
        return ApiUtils.getServiceInterface().getPublicLocalGroup(json(new JSONObject().put("publicGroupId", group.getPublicGroupId()))).execute().body();
    }
}
