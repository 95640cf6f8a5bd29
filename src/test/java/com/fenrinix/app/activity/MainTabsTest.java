/*
 * Drives the home screen under Robolectric through its groups and status tabs. Each test seeds
 * users through the Neighbours helpers, builds MainActivity with a controller and switches tabs
 * with tab(). tab() clicks the icon's parent and drains the main looper so tab changes and
 * fragments settle before any lookup. The first test joins a group from its preview sheet, then
 * checks the subscribed list and where its row leads. The second checks what the status tab's two
 * buttons open. closeMain tears the controller down after every test, so each test must assign
 * controller.
 */
package com.fenrinix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenrinix.app.R;
import com.fenrinix.app.activity.broadcasts.SubscribedBroadcastFeedsActivity;
import com.fenrinix.app.activity.groups.MapsActivity;
import com.fenrinix.app.dialog.LocationProfilesBottomSheet;
import com.fenrinix.app.dialog.PublicGroupPreviewBottomSheetFragment;
import com.fenrinix.app.retrofitapi.ResponseCreateHomeLocGroup;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.testutil.Neighbours;
import com.fenrinix.testutil.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The groups and status tabs of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Kept in a field so closeMain can destroy it; a test that never sets it makes closeMain throw
     * a NullPointerException.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Destroys the screen, whose fragments would otherwise stay on the EventBus of later tests. */
    @After
    public void closeMain() {
        controller.pause().stop().destroy();
    }

    @Test
    public void joinedGroupIsListedUnderMyGroups() {
        // One number owns the home group and a second number is the viewer.
        ResponseCreateHomeLocGroup home = Neighbours.homeGroup(context, "919800060201", 21.5, 72.87);
        Neighbours.viewer(context, "919800060202");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.showGroupProfileView(home.getPublicGroupId(), PublicGroupPreviewBottomSheetFragment.CallingSource.OTHERS);
        // The sheet is added by a posted fragment transaction; without draining the looper it is
        // not yet in getFragments and findFirst().get() throws.
        shadowOf(Looper.getMainLooper()).idle();
        PublicGroupPreviewBottomSheetFragment preview = (PublicGroupPreviewBottomSheetFragment) main.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof PublicGroupPreviewBottomSheetFragment).findFirst().get();
        View connect = preview.getView().findViewById(R.id.connectnowButton);
        // Clicking before the server's data fills in the group name would act on an empty preview,
        // so the test waits for "Ravi".
        TestServer.await(() -> "Ravi".equals(((TextView) preview.getView().findViewById(R.id.textView_groupName)).getText().toString()));
        connect.performClick();
        // Joining is asynchronous; the test waits until the local database finds the group by its
        // global id before closing the sheet.
        TestServer.await(() -> new GroupAdminQueries(context).getGroupForGlobalGroupId(home.getGlobalGroupId()) != null);
        preview.dismiss();

        tab(R.id.second_image);
        RecyclerView groups = main.findViewById(R.id.recycler_subscribed);
        // The joined group is the only row.
        assertEquals(1, groups.getAdapter().getItemCount());
        View row = groups.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ravi", ((TextView) row.findViewById(R.id.group_name)).getText().toString());
        row.findViewById(R.id.rl_grouplist_item).performClick();
        // Robolectric records started intents instead of launching them, so the row click is
        // checked by the class it targets.
        assertEquals(SubscribedBroadcastFeedsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statusTabStartsABusinessOrSetsAHome() {
        Neighbours.viewer(context, "919800060203");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        tab(R.id.third_image);

        main.findViewById(R.id.new_group).performClick();
        Intent maps = shadowOf(main).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), maps.getComponent().getClassName());
        // The button asks the map screen for a public broadcast group, passed as the string form
        // of the enum.
        assertEquals(GroupType.PUBL_BROADCAST.toString(), maps.getStringExtra("GroupType"));

        main.findViewById(R.id.more_info_individuals).performClick();
        // The bottom sheet, like the preview, only appears once the looper runs its transaction.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LocationProfilesBottomSheet));
    }

    /**
     * The click goes to the icon's parent view, not the icon.
     */
    private void tab(int icon) {
        ((View) main.findViewById(icon).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
