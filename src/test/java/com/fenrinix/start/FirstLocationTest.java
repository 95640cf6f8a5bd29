/*
 * Checks the three choices on the first-location screen under Robolectric. Home opens the location
 * profiles sheet, which shows its post-registration empty message. Business starts MapsActivity
 * and not now starts MainActivity, both with the From_Post_Reg extra, and not now also finishes
 * the screen.
 */
package com.fenrinix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenrinix.app.R;
import com.fenrinix.app.activity.MainActivity;
import com.fenrinix.app.activity.SetFirstLocationActivity;
import com.fenrinix.app.activity.groups.MapsActivity;
import com.fenrinix.app.dialog.LocationProfilesBottomSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstLocationTest {

    /**
     * Builds a fresh screen for each tap, so the three choices never share state. Idling the main
     * looper after the click runs work the click posted, such as committing the sheet's fragment
     * transaction, before the caller inspects the result.
     */
    private static SetFirstLocationActivity tap(int button) {
        SetFirstLocationActivity activity = Robolectric.buildActivity(SetFirstLocationActivity.class).setup().get();
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void choosesHomeBusinessOrNotNow() {
        // home: the location sheet in its post-registration form
        LocationProfilesBottomSheet sheet = (LocationProfilesBottomSheet) tap(R.id.setHome).getSupportFragmentManager().getFragments().get(0);
        assertEquals(sheet.getString(R.string.loc_prof_empty_state_homeadd_mesg),
                ((TextView) sheet.getView().findViewById(R.id.empty_message)).getText().toString());

        Intent business = shadowOf(tap(R.id.setBusiness)).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), business.getComponent().getClassName());
        // The extra is read with getStringExtra, so it must be the string "true"; a boolean extra
        // would read as null here.
        assertEquals("true", business.getStringExtra("From_Post_Reg"));

        SetFirstLocationActivity notNow = tap(R.id.notNowButton);
        Intent home = shadowOf(notNow).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("true", home.getStringExtra("From_Post_Reg"));
        assertTrue(notNow.isFinishing());
    }
}
