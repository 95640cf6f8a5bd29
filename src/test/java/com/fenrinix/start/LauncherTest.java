/*
 * Checks where MainActivity sends the user. With nothing registered, it starts
 * SimpleRegistrationActivity and finishes. After registering through the real screens, it shows
 * three tabs whose fragments swap into one container, and the header's left image opens the
 * profile.
 */
package com.fenrinix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.fenrinix.app.R;
import com.fenrinix.app.activity.MainActivity;
import com.fenrinix.app.activity.profile.SimpleRegistrationActivity;
import com.fenrinix.app.activity.profile.view.MyProfileActivity;
import com.fenrinix.app.fragment.LocalBroadcastFragment;
import com.fenrinix.app.fragment.RecentChatListFragment;
import com.fenrinix.app.fragment.StatusFragment;
import com.fenrinix.ui.AppHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void newUserIsSentToRegistration() {
        // Robolectric starts each test with empty app data, so no registration exists at this
        // point.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SimpleRegistrationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registeredUserSeesThreeTabsAndProfile() {
        // Uses a number that no other test in these files registers, because the test server keeps
        // its state for the whole run.
        RegistrationTest.register("9800000402");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.parent);
        Class<?>[] shown = {LocalBroadcastFragment.class, RecentChatListFragment.class, StatusFragment.class};
        // The first three children of the tab bar map in order to the classes in shown. The looper
        // is idled after each click so the fragment change is committed before the container is
        // read.
        for (int i = 0; i < 3; i++) {
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[i], activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
        }
        ((AppHeader) activity.findViewById(R.id.app_header)).getLeftImageView().performClick();
        assertEquals(MyProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
