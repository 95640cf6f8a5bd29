/*
 * Drives registration through SimpleRegistrationActivity against the test server: a name and
 * number are entered, consent is ticked, done is tapped, and the OTP dialog that opens on the
 * server's reply is verified. Server replies come back on the main looper, so every wait goes
 * through TestServer.await, which idles that looper. The tests then check what the app stored,
 * that an empty number is flagged on its field, and that a short one is refused with a toast and
 * leaves no global id. They also walk the screens after registration up to the first-location
 * choice.
 */
package com.fenrinix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.fenrinix.app.R;
import com.fenrinix.app.activity.AllowNotificationsActivity;
import com.fenrinix.app.activity.RegistrationCompleteActivity;
import com.fenrinix.app.activity.SetFirstLocationActivity;
import com.fenrinix.app.activity.profile.SimpleRegistrationActivity;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SecuredConstants;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.tables.ContactTable;
import com.fenrinix.testutil.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Fills in the registration screen, accepts the terms and taps done.
     */
    private static SimpleRegistrationActivity submitNumber(String number) {
        // The server is started before the screen is built, because tapping done sends the number
        // to it.
        TestServer.start();
        SimpleRegistrationActivity activity = Robolectric.buildActivity(SimpleRegistrationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_name)).setText("Asha");
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(number);
        activity.findViewById(R.id.cb_privacy_consent).performClick();
        activity.findViewById(R.id.btn_done).performClick();
        return activity;
    }

    /**
     * Registers through the screen with the OTP the server sent, as a user would; returns the next screen's intent.
     */
    public static Intent register(String number) {
        // Public so that other tests, such as LauncherTest, can reach a registered state through
        // the real screens. If the server refuses the number, no OTP dialog opens and the wait
        // fails with "timed out".
        return verifyOtp(submitNumber(number));
    }

    private static Intent verifyOtp(SimpleRegistrationActivity activity) {
        // The OTP request is answered asynchronously, so the dialog is waited for first. The tap
        // then verifies whatever OTP the dialog holds, and the wait on isFinishing covers the
        // reply to the verify call.
        TestServer.await(() -> otpDialog() != null);
        otpDialog().findViewById(R.id.otp_verify).performClick();
        TestServer.await(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Dialog otpDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only if it is showing and holds the OTP field, so another dialog, or one
        // already dismissed, cannot end a wait early; in every other case this returns null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.et_Otp) != null ? dialog : null;
    }

    @Test
    public void registersWithPhoneNumber() {
        SimpleRegistrationActivity activity = submitNumber("9800000401");
        TestServer.await(() -> otpDialog() != null);
        // the OTP from the server is filled in
        assertEquals(6, ((EditText) otpDialog().findViewById(R.id.et_Otp)).getText().length());

        Intent next = verifyOtp(activity);
        assertEquals(RegistrationCompleteActivity.class.getName(), next.getComponent().getClassName());
        SharedPrefManager prefs = new SharedPrefManager(context);
        String globalId = prefs.getValue("global_id");
        // The contact is stored with 91 in front of the ten digits that were entered.
        assertEquals("919800000401", new ContactTable(context).getContactForGlobalUserId(globalId).getPhoneNumberWithCC());
        // After registration the decrypt secret is the device id and the decrypt IV is the
        // security code, the same pair TestServer.register sets last.
        assertEquals(prefs.getValue("device_id"), SecuredConstants.getReadOnly("decrypt_secret"));
        assertEquals(prefs.getValue("security_code"), SecuredConstants.getReadOnly("decrypt_iv"));
        assertNotNull(prefs.getValue("aws_access_key"));
        assertNotNull(new ChannelQueries(context).getLocalChannel(Util.getSystemChannel(), ChannelType.NOTIFICATIONS));
    }

    @Test
    public void emptyOrShortNumberIsRefused() {
        SimpleRegistrationActivity activity = submitNumber("");
        // The field error is checked right away with no wait, so it must be set by the tap itself.
        assertNotNull(((EditText) activity.findViewById(R.id.et_mobile)).getError());

        // Three digits reach the server and are refused there. The error toast shows, no OTP
        // dialog opens and no global id is saved.
        submitNumber("123");
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.Server_err_getOtp), ShadowToast.getTextOfLatestToast());
        assertNull(otpDialog());
        assertNull(new SharedPrefManager(context).getValue("global_id"));
    }

    @Test
    public void finishesSetupAndAllowsNotifications() {
        Activity complete = Robolectric.buildActivity(RegistrationCompleteActivity.class).setup().get();
        complete.findViewById(R.id.nextButton).performClick();
        // Tapping next stores the profile thumbnail folder's path in the preferences, and that
        // folder must exist as a directory.
        assertTrue(new File(new SharedPrefManager(context).getValue("profile_thumb_path")).isDirectory());
        Intent next = shadowOf(complete).getNextStartedActivity();
        assertEquals(AllowNotificationsActivity.class.getName(), next.getComponent().getClassName());

        Activity allow = Robolectric.buildActivity(AllowNotificationsActivity.class, next).setup().get();
        allow.findViewById(R.id.allow_notif_button).performClick();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(allow).getLastRequestedPermission().requestedPermissions[0]);
        // The result is fed back with the request code Robolectric recorded, so it matches the
        // screen's own request. A denial still moves on to SetFirstLocationActivity.
        allow.onRequestPermissionsResult(shadowOf(allow).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(SetFirstLocationActivity.class.getName(), shadowOf(allow).getNextStartedActivity().getComponent().getClassName());
    }
}
