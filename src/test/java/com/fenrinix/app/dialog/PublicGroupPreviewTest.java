/*
 * Drives MainActivity under Robolectric through the public group preview sheet. In the first test
 * a neighbour's home group publishes one text, and a viewer whose active profile lies just north
 * of it pulls that text into the feed, taps the card's sender header and joins the group from the
 * sheet. The second test opens the sheet for a group id whose details fail to load. Steps that
 * finish in the background are polled with TestServer.await. The main looper is idled after each
 * click that adds a fragment, so the sheet can be found in the fragment manager.
 */
package com.fenrinix.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenrinix.app.R;
import com.fenrinix.app.activity.MainActivity;
import com.fenrinix.app.retrofitapi.ResponseCreateHomeLocGroup;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.testutil.Neighbours;
import com.fenrinix.testutil.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Previewing the group behind a nearby broadcast and joining it.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicGroupPreviewTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Each test assigns this field, and closeMain reads it to tear the activity down.
     */
    private ActivityController<MainActivity> controller;

    /** Destroys the screen, whose fragments would otherwise stay on the EventBus of later tests. */
    @After
    public void closeMain() {
        controller.pause().stop().destroy();
    }

    @Test
    public void senderGroupIsPreviewedAndJoined() {
        ResponseCreateHomeLocGroup home = Neighbours.homeGroup(context, "919800060101", 21.0, 72.87);
        Neighbours.publish(context, home, new MessageItemText("Lost cat near the park"), 21.0, 72.87);
        String viewer = Neighbours.viewer(context, "919800060102");
        // The profile lies 0.001 degrees of latitude, about 111 m, north of the home group's
        // point, so the broadcast counts as nearby.
        Neighbours.activeProfile(context, "901", 21.001, 72.87);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View update = main.findViewById(R.id.btn_UpdateCards);
        // The update button turns visible once the pulled broadcasts are stored, so the click
        // waits for that.
        TestServer.await(() -> update.getVisibility() == View.VISIBLE);
        update.performClick();
        RecyclerView cards = main.findViewById(R.id.recyclerView);
        // RecyclerView has a holder for position 0 only after the adapter has bound and laid it
        // out, so this is polled before the holder is used.
        TestServer.await(() -> cards.findViewHolderForAdapterPosition(0) != null);

        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.header_sender_meta).performClick();
        // Idling runs the queued fragment transaction, so the preview sheet is present when the
        // fragment list is searched; get() would throw NoSuchElementException otherwise.
        shadowOf(Looper.getMainLooper()).idle();
        PublicGroupPreviewBottomSheetFragment preview = (PublicGroupPreviewBottomSheetFragment) main.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof PublicGroupPreviewBottomSheetFragment).findFirst().get();
        View sheet = preview.getView();
        // The group name is filled in when the details arrive from the server, so the text is
        // polled instead of read once.
        TestServer.await(() -> "Ravi".equals(((TextView) sheet.findViewById(R.id.textView_groupName)).getText().toString()));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.connectnowButton).getVisibility());

        // Joining runs in the background. The joined message layout turning visible marks its end,
        // and only after that is the local database checked.
        sheet.findViewById(R.id.connectnowButton).performClick();
        TestServer.await(() -> sheet.findViewById(R.id.joinedMessageLayout).getVisibility() == View.VISIBLE);
        GroupAdminQueries groups = new GroupAdminQueries(context);
        // The joined group must be stored under the global id the server returned, with the same
        // public id, a public-group channel and the viewer as an active member.
        GlobalGroupDetail group = groups.getGroupForGlobalGroupId(home.getGlobalGroupId());
        assertEquals(home.getPublicGroupId(), group.getPublicGroupId());
        assertNotNull(new ChannelQueries(context).getChannelForContact(group.getLocalGroupId(), ChannelType.PUBLIC_GROUP.getTypeValue()));
        assertTrue(groups.getGroupMemberForGlobalUserId(group.getLocalGroupId(), viewer).isActive());
    }

    @Test
    public void groupThatCannotBeLoadedOffersNoConnect() {
        Neighbours.viewer(context, "919800060103");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Opens the sheet directly, without a feed card, using an id that has no group behind it.
        main.showGroupProfileView("NOSUCHGROUP", PublicGroupPreviewBottomSheetFragment.CallingSource.OTHERS);
        shadowOf(Looper.getMainLooper()).idle();
        // The load failure shows up only as a toast, so the text of the latest toast is polled.
        TestServer.await(() -> "Could not load the details.".equals(ShadowToast.getTextOfLatestToast()));
        View sheet = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PublicGroupPreviewBottomSheetFragment).findFirst().get().getView();
        // After the failure both the info section and the connect button are hidden, so the sheet
        // offers nothing to join.
        assertEquals(View.GONE, sheet.findViewById(R.id.info_mode_layout).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.connectnowButton).getVisibility());
    }
}
