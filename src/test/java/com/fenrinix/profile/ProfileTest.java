/*
 * Tests profile editing on MyProfileActivity and the public sender profile on
 * UpdatePublicProfileActivity. Each test first registers through RegistrationTest.register, then
 * drives the screen and waits with TestServer.await until shared preferences show the change. Name
 * and public name edits go through the latest dialog via enterName. The phone change goes through
 * EditPhoneNumberBottomSheet and an OTP dialog that the app fills in. One test recreates the
 * screen to check that the phone sheet is not restored.
 */
package com.fenrinix.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fenrinix.app.R;
import com.fenrinix.app.activity.profile.UpdatePublicProfileActivity;
import com.fenrinix.app.activity.profile.view.MyProfileActivity;
import com.fenrinix.app.fragment.EditPhoneNumberBottomSheet;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.tables.ContactTable;
import com.fenrinix.start.RegistrationTest;
import com.fenrinix.testutil.TestServer;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Preferences the app writes after each server answer; the tests poll them to know when an
     * edit is done.
     */
    private final SharedPrefManager prefs = new SharedPrefManager(context);

    /**
     * Both the name and the public name edits open a dialog with the same editText_name and
     * textView_update ids, so one helper serves both through the latest dialog.
     */
    private static void enterName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_name)).setText(name);
        dialog.findViewById(R.id.textView_update).performClick();
    }

    @Test
    public void editsNamePublicNameAndPhoneNumber() {
        RegistrationTest.register("9800000403");
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();

        activity.findViewById(R.id.imageView_editName).performClick();
        enterName("Asha Rao");
        // The new name is saved to profile_name and also becomes the display name of the contact
        // with the user's own global id.
        TestServer.await(() -> "Asha Rao".equals(prefs.getValue("profile_name")));
        assertEquals("Asha Rao", new ContactTable(context).getContactForGlobalUserId(prefs.getValue("global_id")).getDisplayName());

        activity.findViewById(R.id.public_name_edit_imageView).performClick();
        enterName("Asha of MG Road");
        TestServer.await(() -> "Asha of MG Road".equals(prefs.getPublicSenderName()));
        assertEquals("Asha of MG Road", ((TextView) activity.findViewById(R.id.public_name_textView)).getText().toString());

        activity.findViewById(R.id.imageView_editPhone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The bottom sheet is expected to be the only fragment after the edit icon is tapped and
        // the looper idled.
        EditPhoneNumberBottomSheet sheet = (EditPhoneNumberBottomSheet) activity.getSupportFragmentManager().getFragments().get(0);
        ((EditText) sheet.getView().findViewById(R.id.editText_mobileNumber)).setText("9800000413");
        sheet.getView().findViewById(R.id.updateButton).performClick();
        EditText otp = ShadowDialog.getLatestDialog().findViewById(R.id.et_Otp);
        // The test never types the OTP. It waits until the app has filled six characters into the
        // field and then taps verify.
        TestServer.await(() -> otp.length() == 6);
        ShadowDialog.getLatestDialog().findViewById(R.id.otp_verify).performClick();
        // The typed ten digits come back with 91 in front under phone_number_cc, while
        // phone_number keeps them as typed.
        TestServer.await(() -> "919800000413".equals(prefs.getValue("phone_number_cc")));
        assertEquals("9800000413", prefs.getValue("phone_number"));
    }

    @Test
    public void phoneSheetOpenWhenTheScreenIsRecreatedCloses() {
        RegistrationTest.register("9800000405");
        ActivityController<MyProfileActivity> screen = Robolectric.buildActivity(MyProfileActivity.class).setup();
        screen.get().findViewById(R.id.imageView_editPhone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a rotation, say
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void setsPublicSenderProfile() {
        RegistrationTest.register("9800000404");
        // as the home feed opens it for a user with neither public name nor date of birth
        Intent intent = new Intent(context, UpdatePublicProfileActivity.class)
                .putExtra("address", "12 MG Road").putExtra("RegDoB", "false");
        // RegDoB "false" makes the screen ask for no date of birth. Submitting only the public
        // name still stores date_of_birth as the current year minus 13, as a string.
        UpdatePublicProfileActivity activity = Robolectric.buildActivity(UpdatePublicProfileActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.public_name_et)).setText("Asha of MG Road");
        activity.findViewById(R.id.submit_btn_layout).performClick();
        TestServer.await(() -> "Asha of MG Road".equals(prefs.getPublicSenderName()));
        assertEquals(String.valueOf(DateTime.now().minusYears(13).getYear()), prefs.getValue("date_of_birth"));
    }
}
