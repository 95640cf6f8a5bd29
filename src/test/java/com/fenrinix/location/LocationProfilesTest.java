/*
 * Exercises saving, choosing and deleting the user's places through SetFirstLocationActivity,
 * MainActivity's profile bottom sheet, LocationAddDialogFragment and AddressMapsActivity, with
 * TestServer answering the network calls. setUp registers a user, stores a self contact id and
 * grants fine location. It also leaves one known address next to the simulated GPS fix, so the
 * current-place flow resolves to "12 Lavelle Road, Bengaluru". The helpers build on one another:
 * openSheet opens the sheet from the header, scan taps add current location and feeds a fix once
 * the dialog listens, addCurrentPlace waits for the confirm layout, and searchAndConfirm walks the
 * map-based address search. Outcomes are read back from shared preferences and the local tables,
 * polled with TestServer.await until the asynchronous save lands.
 */
package com.fenrinix.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenrinix.app.R;
import com.fenrinix.app.activity.MainActivity;
import com.fenrinix.app.activity.PlacePredictionProgramatically;
import com.fenrinix.app.activity.SetFirstLocationActivity;
import com.fenrinix.app.activity.profile.AddressMapsActivity;
import com.fenrinix.app.dialog.LocationAddDialogFragment;
import com.fenrinix.app.dialog.LocationProfilesBottomSheet;
import com.fenrinix.app.dialog.SavedOtherAddressNameDialogFragment;
import com.fenrinix.app.helpers.CreateGPSProfileHelper;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.LocalProfileType;
import com.fenrinix.common.constants.UserLocationType;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.pojos.LocationProfile;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.ContactTable;
import com.fenrinix.db.tables.LocationProfilesTable;
import com.fenrinix.testutil.TestServer;
import com.fenrinix.ui.AppHeader;
import com.fenrinix.webapi.apiresponse.listener.ISimpleTaskStatusCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The user's places (jobs 4 to 6): saved as home or under a name from the device's location,
 * found by place search, selected and deleted, through the screens and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.KnownAddresses.class)
public class LocationProfilesTest {

    /**
     * Application context shared by the screens built in these tests, the tables queried and the
     * preferences.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Keys such as myHomeglobalGroupId, global_id and security_code are read or overwritten
     * through this object to follow or steer the app.
     */
    private final SharedPrefManager prefs = new SharedPrefManager(context);

    @Before
    public void setUp() {
        // register's return value becomes the first argument of insertContact, and the new row id
        // is stored under my_contact_id.
        String me = TestServer.register(context, "919800000501");
        // the self contact SimpleRegistrationActivity keeps too
        prefs.setNonEmpty("my_contact_id", String.valueOf(new ContactTable(context).insertContact(me, "Asha", "-99", null, null, null, "919800000501", "", true)));
        // Granted before any screen is built, so the dialogs can register location listeners with
        // the shadowed LocationManager that scan waits for.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A single known address remains. The fix in scan, (12.9701, 77.5969), lies about 0.00014
        // degrees from (12.9700, 77.5970), so getFromLocation returns this address.
        Device.ADDRESSES.clear();
        Device.address("12", "12 Lavelle Road, Bengaluru", 12.9700, 77.5970, null);
    }

    /**
     * Confirming the found place on the first-location screen saves it as home. The checks cover
     * the global group stored in prefs, the active home profile linked to that group, and the
     * group's public channel. Closing the dialog then starts MainActivity.
     */
    @Test
    public void savesCurrentPlaceAsHome() {
        SetFirstLocationActivity activity = Robolectric.buildActivity(SetFirstLocationActivity.class).setup().get();
        activity.findViewById(R.id.setHome).performClick();
        LocationAddDialogFragment dialog = addCurrentPlace(activity);
        click(dialog, R.id.confirm_location_button);
        // The save is over once TestServer has answered and myHomeglobalGroupId has been written.
        TestServer.await(() -> prefs.getValue("myHomeglobalGroupId") != null);

        String groupId = prefs.getValue("myHomeglobalGroupId");
        GlobalGroupDetail group = new GroupAdminQueries(context).getGroupForGlobalGroupId(groupId);
        LocationProfile home = new LocationProfilesTable(context).getHomeUserLocationProfile();
        // The home profile and the group made for it are tied by the same global location profile
        // id.
        assertEquals(home.gpsGlobalProfileId, group.getGlobalLocProfId());
        assertEquals("12 Lavelle Road, Bengaluru", home.locationAddress);
        // the first place saved is the active one
        assertTrue(home.getActive());
        // A public group channel must exist for the group's local id.
        assertNotNull(new ChannelQueries(context).getChannelForContact(group.getLocalGroupId(), ChannelType.PUBLIC_GROUP.getTypeValue()));

        // Closing the dialog after a successful save moves on to MainActivity.
        click(dialog, R.id.dialog_close);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeIsKeptWhenTheDialogIsClosedWhileSaving() {
        SetFirstLocationActivity activity = Robolectric.buildActivity(SetFirstLocationActivity.class).setup().get();
        activity.findViewById(R.id.setHome).performClick();
        LocationAddDialogFragment dialog = addCurrentPlace(activity);
        dialog.getView().findViewById(R.id.confirm_location_button).performClick();
        // the user backs out before the server's answer is handled
        dialog.onCancel(dialog.requireDialog());
        // Runs the pending fragment transactions so the cancel has taken effect before the wait
        // for the saved home.
        activity.getSupportFragmentManager().executePendingTransactions();
        TestServer.await(() -> prefs.getValue("myHomeglobalGroupId") != null);
        assertEquals("12 Lavelle Road, Bengaluru", new LocationProfilesTable(context).getHomeUserLocationProfile().locationAddress);
    }

    @Test
    public void offersRetryWhenNoAddressIsFoundOrLocationStaysOff() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSheet(activity);
        // Emptied only after the sheet is open, so the later geocoding of the fix returns an empty
        // list.
        Device.ADDRESSES.clear();
        LocationAddDialogFragment dialog = scan(activity);
        TestServer.await(() -> dialog.getView().findViewById(R.id.retry_location_layout).getVisibility() == View.VISIBLE);
        TestServer.assertShown(dialog.getView().findViewById(R.id.retry_location_layout));
        assertEquals("Failed to get location. Reason unknown", ShadowToast.getTextOfLatestToast());

        // the user leaves location off when asked to turn it on
        ShadowToast.reset();
        // With the GPS and network providers both disabled, retry starts a screen for result. The
        // test waits for that screen and answers it with RESULT_CANCELED.
        ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        click(dialog, R.id.connection_retry_button);
        // peek leaves the recorded intent in place, so getNextStartedActivityForResult can take it
        // on the next line.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        TestServer.await(() -> dialog.getView().findViewById(R.id.retry_location_layout).getVisibility() == View.VISIBLE);
        TestServer.assertShown(dialog.getView().findViewById(R.id.retry_location_layout));
        // told as location being off, not as an unknown failure
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void savesCurrentPlaceUnderItsOwnName() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSheet(activity);
        LocationAddDialogFragment dialog = addCurrentPlace(activity);
        click(dialog, R.id.confirm_location_button);
        click(dialog, R.id.std_loc_name_4);
        TestServer.await(() -> find(activity, SavedOtherAddressNameDialogFragment.class) != null);
        SavedOtherAddressNameDialogFragment name = find(activity, SavedOtherAddressNameDialogFragment.class);
        ((EditText) name.getView().findViewById(R.id.new_location_name)).setText(" Gym ");
        // The name was typed with spaces around it, and the check below expects it without them.
        click(name, R.id.save_button);
        click(dialog, R.id.save_submit_button);
        LocationProfilesTable table = new LocationProfilesTable(context);
        TestServer.await(() -> !table.getMyGPSProfiles(LocationProfilesTable.ProfileFilterType.GPS).isEmpty());

        LocationProfile gym = table.getMyGPSProfiles(LocationProfilesTable.ProfileFilterType.GPS).get(0);
        assertEquals("Gym", gym.displayName);
        assertEquals(UserLocationType.OTHER, gym.userLocationType);
        assertNotNull(gym.gpsGlobalProfileId);
        click(dialog, R.id.dialog_close);
        // find skips fragments without a view, so this wait ends once the sheet's view is gone.
        TestServer.await(() -> find(activity, LocationProfilesBottomSheet.class) == null);
    }

    @Test
    public void tellsWhenTheServerRefusesThePlace() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSheet(activity);
        LocationAddDialogFragment dialog = addCurrentPlace(activity);
        click(dialog, R.id.confirm_location_button);
        click(dialog, R.id.std_loc_name_2);
        prefs.setNonEmpty("security_code", "stale");
        click(dialog, R.id.save_submit_button);
        TestServer.await(() -> "Unable to create Location Profile. Try later".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new LocationProfilesTable(context).getMyGPSProfiles(LocationProfilesTable.ProfileFilterType.GPS).isEmpty());
    }

    @Test
    public void picksAddressBySearchAndSavesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationProfilesBottomSheet sheet = openSheet(activity);
        searchAndConfirm(activity, sheet, "Work");

        LocationProfile work = new LocationProfilesTable(context).getMyGPSProfiles(LocationProfilesTable.ProfileFilterType.GPS).get(0);
        assertEquals(UserLocationType.WORK, work.userLocationType);
        assertEquals("12 Lavelle Road, Bengaluru", work.locationAddress);
        assertNotNull(work.gpsGlobalProfileId);
        assertEquals(1, ((RecyclerView) sheet.getView().findViewById(R.id.recyclerView_gpsProfiles)).getAdapter().getItemCount());
    }

    @Test
    public void firstHomeSetBySearchOpensTheApp() {
        SetFirstLocationActivity activity = Robolectric.buildActivity(SetFirstLocationActivity.class).setup().get();
        activity.findViewById(R.id.setHome).performClick();
        // Lets the sheet that setHome opens attach and create its view, so find can return it.
        shadowOf(Looper.getMainLooper()).idle();
        searchAndConfirm(activity, find(activity, LocationProfilesBottomSheet.class), null);

        assertEquals(UserLocationType.HOME, new LocationProfilesTable(context).getHomeUserLocationProfile().userLocationType);
        // the screens started on the way (the place search) come first
        Intent home;
        // getNextStartedActivity removes each intent it returns, so earlier intents such as the
        // place search are skipped until the MainActivity one.
        do {
            home = shadowOf(activity).getNextStartedActivity();
        } while (home != null && !home.getComponent().getClassName().equals(MainActivity.class.getName()));
        assertEquals("true", home.getStringExtra("From_Post_Reg"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Searches "Lavelle" near Bengaluru from the sheet's address search, picks the place type by its label (none keeps
     * the preselected one) and confirms, then hands the result back to the activity.
     */
    private void searchAndConfirm(FragmentActivity activity, LocationProfilesBottomSheet sheet, String type) {
        // Bengaluru is added so that the city search in the map has a match. getFromLocationName
        // matches the lowercased feature name plus address line against the lowercased query.
        Device.address("Bengaluru", "Bengaluru, Karnataka, India", 12.9716, 77.5946, null);
        // use_searched_location starts AddressMapsActivity for result, and its recorded intent is
        // used to build the map.
        sheet.getView().findViewById(R.id.use_searched_location).performClick();
        Intent mapIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        AddressMapsActivity map = Robolectric.buildActivity(AddressMapsActivity.class, mapIntent).setup().get();

        // textView_change opens the city search, answered with "Bengaluru". textView_address then
        // opens PlacePredictionProgramatically, which is answered with "Lavelle" and whose result
        // is delivered to the map by hand.
        Device.tap(map.findViewById(R.id.textView_change));
        reply(map, "Bengaluru");
        Device.tap(map.findViewById(R.id.textView_address));
        Intent searchIntent = shadowOf(map).getNextStartedActivityForResult().intent;
        PlacePredictionProgramatically search = Robolectric.buildActivity(PlacePredictionProgramatically.class, searchIntent).setup().get();
        reply(search, "Lavelle");
        shadowOf(map).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The map shows the address line of the place picked by the search.
        assertEquals("12 Lavelle Road, Bengaluru", ((TextView) map.findViewById(R.id.textView_disp_address)).getText().toString());

        // findViewsWithText with FIND_VIEWS_WITH_TEXT collects views whose text contains the
        // label, ignoring case. The tap goes to the parent of the first match.
        if (type != null) {
            ArrayList<View> labels = new ArrayList<>();
            map.findViewById(R.id.location_type_choices).findViewsWithText(labels, type, View.FIND_VIEWS_WITH_TEXT);
            Device.tap((View) labels.get(0).getParent());
        }
        Device.tap(map.findViewById(R.id.button_confirm));
        // The map finishes once the confirm is handled. Its result is then delivered to the
        // calling activity under mapIntent, and the looper is idled so the activity processes it.
        TestServer.await(map::isFinishing);
        shadowOf(activity).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectsOneAndDeletesAnother() {
        saved("Work", UserLocationType.WORK);
        saved("Gym", UserLocationType.OTHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationProfilesTable table = new LocationProfilesTable(context);

        row(openSheet(activity), 0).findViewById(R.id.location_layout).performClick();
        TestServer.await(() -> find(activity, LocationProfilesBottomSheet.class) == null);
        assertEquals("Work", table.getActiveLocationProfile(LocalProfileType.GPS).displayName);
        // Counts the active GPS profiles, so a selection that left a second one active would fail
        // here.
        assertEquals(1, table.getMyGPSProfiles(LocationProfilesTable.ProfileFilterType.GPS).stream().filter(LocationProfile::getActive).count());

        row(openSheet(activity), 1).findViewById(R.id.more_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion goes through TestServer, so the test waits until a single GPS profile is left.
        TestServer.await(() -> table.getMyGPSProfiles(LocationProfilesTable.ProfileFilterType.GPS).size() == 1);
        assertEquals("Work", table.getMyGPSProfiles(LocationProfilesTable.ProfileFilterType.GPS).get(0).displayName);
    }

    /** A place saved as the app saves one: on the server, then in the local table. */
    private void saved(String name, UserLocationType type) {
        // Builds an inactive GPS place for the registered user and saves it with
        // CreateGPSProfileHelper. The callbacks do nothing because completion is detected by
        // getSavedProfile turning non-null.
        LocationProfile p = new LocationProfile();
        p.displayName = name;
        p.userLocationType = type;
        p.locationType = LocalProfileType.GPS;
        p.setActive(false);
        p.setGpsLat(12.97);
        p.setGpsLong(77.59);
        // global_id is written by the registration in setUp, and parseLong throws if it is absent.
        p.setGlobalUserId(Long.parseLong(prefs.getValue("global_id")));
        CreateGPSProfileHelper helper = new CreateGPSProfileHelper(context, p);
        helper.setCallback(new ISimpleTaskStatusCallback() {
            @Override
            public void onTaskSuccess(String data) {
            }

            @Override
            public void onTaskFailure(String msg) {
            }
        });
        helper.doProfileCreation();
        TestServer.await(() -> helper.getSavedProfile() != null);
    }

    /**
     * The list is measured and laid out by hand at 1080 wide and up to 1920 tall, so view holders
     * are bound. findViewHolderForAdapterPosition returns null for a position with no bound
     * holder.
     */
    private static View row(LocationProfilesBottomSheet sheet, int position) {
        RecyclerView list = sheet.getView().findViewById(R.id.recyclerView_gpsProfiles);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The header's current location profile view opens the sheet. find only returns the sheet once
     * its view exists.
     */
    private static LocationProfilesBottomSheet openSheet(MainActivity activity) {
        ((AppHeader) activity.findViewById(R.id.app_header)).getCurrentLocationProfileView().performClick();
        TestServer.await(() -> find(activity, LocationProfilesBottomSheet.class) != null);
        return find(activity, LocationProfilesBottomSheet.class);
    }

    /** Answers the place search the screen opened. */
    private static void reply(Activity screen, String query) {
        // Takes the place search the screen last started for result and answers it with the first
        // hit for the query, as RESULT_OK.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, Device.search(asked, query));
    }

    /** Taps "add current location" in the open sheet and waits until the dialog shows the place it found. */
    private LocationAddDialogFragment addCurrentPlace(FragmentActivity activity) {
        // The confirm layout becomes visible only after the fix has been resolved to an address.
        // The no-address case stops at scan instead.
        LocationAddDialogFragment dialog = scan(activity);
        TestServer.await(() -> dialog.getView().findViewById(R.id.confirm_location_layout).getVisibility() == View.VISIBLE);
        return dialog;
    }

    /** Taps "add current location" in the open sheet; the device reports its place once the dialog listens. */
    private LocationAddDialogFragment scan(FragmentActivity activity) {
        // simulateLocation reaches only listeners that are already registered, so the fix is sent
        // only after the dialog has registered one.
        TestServer.await(() -> find(activity, LocationProfilesBottomSheet.class) != null);
        find(activity, LocationProfilesBottomSheet.class).getView().findViewById(R.id.add_current_location).performClick();
        TestServer.await(() -> find(activity, LocationAddDialogFragment.class) != null);
        ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        TestServer.await(() -> !gps.getLocationUpdateListeners().isEmpty());
        gps.simulateLocation(Device.fix(12.9701, 77.5969));
        return find(activity, LocationAddDialogFragment.class);
    }

    /**
     * Device.tap idles the main looper after the click, so the fragment has handled it before the
     * caller goes on.
     */
    private static void click(DialogFragment dialog, int id) {
        Device.tap(dialog.getView().findViewById(id));
    }

    /**
     * Searches the activity's top-level support fragments in order and returns the first of the
     * given type whose view exists, or null if there is none.
     */
    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }
}
