/*
 * Drives the business claim on MapsActivity under Robolectric. Each test registers a user with
 * TestServer and opens the map either from the first-location screen or from the home screen's
 * status tab. It then picks Bengaluru as the city and a business through the place search, and
 * claims it. The Device shadows answer geocoding from Device.ADDRESSES and keep the PIN from the
 * server's reply, so enterPin can type the right PIN or a wrong one. Both tests end when the map
 * finishes and has started ChooseBusinessPlansActivity with a positive groupLocationId.
 */
package com.fenrinix.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fenrinix.app.R;
import com.fenrinix.app.activity.ChooseBusinessPlansActivity;
import com.fenrinix.app.activity.MainActivity;
import com.fenrinix.app.activity.PlacePredictionProgramatically;
import com.fenrinix.app.activity.SetFirstLocationActivity;
import com.fenrinix.app.activity.groups.MapsActivity;
import com.fenrinix.testutil.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Claiming and verifying a business (job 13) on MapsActivity, with the city and the business found
 * by place search, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.KnownAddresses.class, Device.Sms.class}, instrumentedPackages = "com.fenrinix.app.retrofitapi.ResponseRequestedPin")
public class BusinessClaimTest {

    // Application context used to register with TestServer and to read the expected toast strings.
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        // ADDRESSES is a static list that both the test and the geocoder shadow read, so it is
        // emptied before each test. Bengaluru is then added so the city pick in openMap has a
        // match.
        Device.ADDRESSES.clear();
        Device.address("Bengaluru", "Bengaluru, Karnataka, India", 12.9716, 77.5946, null);
    }

    /** The business map as opened after registration, or from the status tab of the home screen. */
    private MapsActivity openMap(String phone, boolean afterRegistration) {
        // Registration comes before any screen is built, so the screens and their server calls run
        // as this phone's user.
        TestServer.register(context, phone);
        Activity from;
        // With afterRegistration the map is reached through SetFirstLocationActivity's setBusiness
        // button. Otherwise MainActivity's status tab is tapped (through the parent of
        // third_image, see tap) and then new_group.
        if (afterRegistration) {
            from = Robolectric.buildActivity(SetFirstLocationActivity.class).setup().get();
            from.findViewById(R.id.setBusiness).performClick();
        } else {
            from = Robolectric.buildActivity(MainActivity.class).setup().get();
            tap(from, R.id.third_image);
            from.findViewById(R.id.new_group).performClick();
        }
        // Robolectric records started activities but does not launch them, so the recorded intent
        // is used to build the MapsActivity by hand.
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The city field starts a place search for result, and reply answers it with the first hit
        // for "Bengaluru".
        tap(map, R.id.textView_city);
        reply(map, "Bengaluru");
        return map;
    }

    // The establishment field starts PlacePredictionProgramatically for result. That screen starts
    // the place search, which reply answers. The search screen's result code and intent are then
    // delivered back to the map under the original intent.
    private static void pickBusiness(MapsActivity map, String query) {
        tap(map, R.id.textView_establishment);
        Intent searchIntent = shadowOf(map).getNextStartedActivityForResult().intent;
        PlacePredictionProgramatically search = Robolectric.buildActivity(PlacePredictionProgramatically.class, searchIntent).setup().get();
        reply(search, query);
        shadowOf(map).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    // Cafe Blue has no phone, so the first claim asks to be contacted. The second claim fills in
    // the user's own number, which is verified and confirmed through to the plans screen.
    @Test
    public void requestsNumberApprovalThenVerifiesOwnBusiness() {
        Device.address("Cafe Blue", "4 Church Street, Bengaluru", 12.9752, 77.6050, null);
        MapsActivity map = openMap("919800000601", true);
        pickBusiness(map, "Cafe Blue");
        tap(map, R.id.claim_business);
        // The claim shows a dialog, and the test waits until that dialog holds contact_me before
        // clicking it.
        TestServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.contact_me) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.contact_me).performClick();
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Regarding verification, our team will contact you", text(map, R.id.textView_phoneNumber));

        // Picking the same business again and claiming it now puts the registered number in the
        // phone field, and button_verify works on that number.
        pickBusiness(map, "Cafe Blue");
        tap(map, R.id.claim_business);
        TestServer.await(() -> "919800000601".equals(text(map, R.id.textView_phoneNumber)));
        tap(map, R.id.button_verify);
        TestServer.await(() -> "Verified".equalsIgnoreCase(text(map, R.id.button_verify)));
        // The first confirm is followed by waiting until the latest dialog has closed. Only after
        // the second confirm does the map finish.
        tap(map, R.id.button_confirm);
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        tap(map, R.id.button_confirm);
        TestServer.await(map::isFinishing);

        // groupLocationId travels as a string extra, so it is parsed before it is checked to be
        // positive.
        Intent plans = shadowOf(map).getNextStartedActivity();
        assertEquals(ChooseBusinessPlansActivity.class.getName(), plans.getComponent().getClassName());
        assertTrue(Integer.parseInt(plans.getStringExtra("groupLocationId")) > 0);
    }

    // Hotel Green carries its own phone, which the map shows once the business is picked. A wrong
    // PIN brings the PIN error toast, and confirming before verification brings the verify error
    // toast. The right PIN then verifies, and confirming leads to the plans screen.
    @Test
    public void verifiesBusinessByPinAndRefusesWrongPin() {
        Device.address("Hotel Green", "9 MG Road, Bengaluru", 12.9756, 77.6066, "+91 80 4000 1234");
        MapsActivity map = openMap("919800000602", false);
        pickBusiness(map, "Hotel Green");
        assertEquals("+91 80 4000 1234", text(map, R.id.textView_phoneNumber));

        enterPin(map, true);
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.business_pin_verify_error_msg), ShadowToast.getTextOfLatestToast());
        tap(map, R.id.button_confirm);
        assertEquals(context.getString(R.string.verify_your_business_error_msg), ShadowToast.getTextOfLatestToast());

        enterPin(map, false);
        TestServer.await(() -> "Verified".equalsIgnoreCase(text(map, R.id.button_verify)));
        tap(map, R.id.button_confirm);
        TestServer.await(map::isFinishing);
        Intent plans = shadowOf(map).getNextStartedActivity();
        assertEquals(ChooseBusinessPlansActivity.class.getName(), plans.getComponent().getClassName());
        assertTrue(Integer.parseInt(plans.getStringExtra("groupLocationId")) > 0);
    }

    /** Asks for a PIN on the business number and types the one the SMS brought, or another one. */
    private static void enterPin(MapsActivity map, boolean wrong) {
        // Sms.pin is static and is written by the shadowed getTestOtp. Clearing it lets the wait
        // below tell a newly sent PIN from one left by an earlier request.
        Device.Sms.pin = null;
        tap(map, R.id.button_verify);
        TestServer.await(() -> Device.Sms.pin != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog otp = ShadowDialog.getLatestDialog();
        // A wrong PIN is the sent one plus one, wrapped at 10000 and padded to four digits. For
        // example, "0420" becomes "0421" and "9999" becomes "0000". A PIN that is not a number
        // makes parseInt throw.
        String pin = wrong ? String.format("%04d", (Integer.parseInt(Device.Sms.pin) + 1) % 10000) : Device.Sms.pin;
        ((EditText) otp.findViewById(R.id.et_Otp)).setText(pin);
        otp.findViewById(R.id.otp_verify).performClick();
    }

    // For third_image the click goes to its parent view, not the image. Device.tap idles the main
    // looper afterwards, so the screen has handled the tap before the next step.
    private static void tap(Activity screen, int id) {
        Device.tap(id == R.id.third_image ? (View) screen.findViewById(id).getParent() : screen.findViewById(id));
    }

    // Also used on button_verify, whose label changes to "Verified", since a button is a TextView.
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // Takes the intent the screen last started for result and runs Device.search on it with the
    // query. The search's result intent is delivered as RESULT_OK; Device.search itself asserts
    // that the search screen returned RESULT_OK.
    private static void reply(Activity screen, String query) {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, Device.search(asked, query));
    }
}
