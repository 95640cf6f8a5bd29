/*
 * Tests the home broadcast feed in MainActivity end to end. A neighbour's home group publishes
 * messages at a latitude through Neighbours, and a viewer opens the app with an active location
 * profile 0.001 degrees further north. loadNewCards then waits for the pulled broadcasts and taps
 * the update button to show them. Assertions read both the RecyclerView's holders and the rows in
 * PuBcastMessagesTable, whose getRecentData lists the newest first. Each test uses its own
 * latitude and phone numbers. The h4000dp screen is tall enough for every card to be laid out, so
 * card(i) finds a holder at each position.
 */
package com.fenrinix.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenrinix.app.R;
import com.fenrinix.app.activity.MainActivity;
import com.fenrinix.app.activity.ViewScheduleActivity;
import com.fenrinix.app.activity.common.ChatMediaDisplayActivity;
import com.fenrinix.app.adapter.GPSBroadcastListAdapter;
import com.fenrinix.app.activity.chats.TextPollActivity;
import com.fenrinix.app.dialog.LocationProfilesBottomSheet;
import com.fenrinix.app.dialog.PublicGroupPreviewBottomSheetFragment;
import com.fenrinix.app.retrofitapi.ResponseCreateHomeLocGroup;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.constants.PollType;
import com.fenrinix.common.constants.ScheduleType;
import com.fenrinix.common.datatypes.messageobjects.MessageEventData;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherPoll;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.datatypes.messageobjects.MessageItemWeblink;
import com.fenrinix.common.datatypes.messageobjects.MessageWeblinkData;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.db.tables.PuBcastMessagesTable;
import com.fenrinix.testutil.Neighbours;
import com.fenrinix.testutil.TestServer;
import com.fenrinix.ui.viewholders.vh_pubcasts.EventPuBcastVH;
import com.fenrinix.ui.viewholders.vh_pubcasts.ImagePuBcastVH;
import com.fenrinix.ui.viewholders.vh_pubcasts.TextPollPuBcastCardVH;
import com.fenrinix.ui.viewholders.vh_pubcasts.TextPuBcastVH;
import com.fenrinix.ui.viewholders.vh_pubcasts.WeblinkPuBcastVH;
import com.fenrinix.webapi.servicehelpers.SaveLargeTextAPICaller;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The home tab: broadcasts near the active location profile, from a neighbour's home group on the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class LocalBroadcastFragmentTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * openMain sets controller, main and cards. A test that reopens the app calls openMain again,
     * which replaces all three.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView cards;

    /** Destroys the screen, whose fragments would otherwise stay on the EventBus of later tests. */
    @After
    public void closeMain() {
        controller.pause().stop().destroy();
    }

    @Test
    public void nearbyBroadcastsOfEveryKindAreStoredAndShown() {
        // Publishes all five kinds at latitude 19.0. With s3 false, the image is fetched over
        // HTTP.
        publishAllKinds(19.0, "919800060001", false);
        openFeed(19.0, "919800060002");
        // Five cards are new and five are shown in total, because the feed starts empty.
        loadNewCards(5, 5);

        // newest first
        assertCard(0, WeblinkPuBcastVH.class);
        // The positions follow publishAllKinds in reverse order: link, event, poll, image, text.
        assertCard(1, EventPuBcastVH.class);
        assertCard(2, TextPollPuBcastCardVH.class);
        assertCard(3, ImagePuBcastVH.class);
        assertCard(4, TextPuBcastVH.class);
        assertEquals("Lost cat near the park", ((TextView) card(4).findViewById(R.id.pubcast_text)).getText().toString());
        // the image came over HTTP, the link's preview image from S3, the poll's details from getPollData
        TestServer.await(() -> {
            // "900" is the profile id that openFeed activates. Row 3 is the image and row 0 the
            // link, in the same order as the cards, and the wait ends only once both files are on
            // disk and the poll has its details.
            List<PuBcastViewModel> stored = new PuBcastMessagesTable(context).getRecentData(10, "900", 0, true);
            return stored.size() == 5 && new File(((MessageItemMedia) stored.get(3).getMessageItem()).getLocalImagePath()).exists()
                    && new File(((MessageItemWeblink) stored.get(0).getMessageItem()).getLocalImagePath()).exists()
                    && ((MessageItemOtherPoll) stored.get(2).getMessageItem()).hasPollDetails();
        });
        // The poll card draws one row per choice once its details arrive, and this poll has two
        // choices.
        TestServer.await(() -> ((ViewGroup) card(2).findViewById(R.id.poll_choices_container)).getChildCount() == 2);
    }

    @Test
    public void withoutActiveProfileNothingIsFetched() {
        // This test skips openFeed, so the viewer is registered but no profile is ever made
        // active.
        ResponseCreateHomeLocGroup home = Neighbours.homeGroup(context, "919800060003", 19.5, 72.87);
        Neighbours.publish(context, home, new MessageItemText("Lost cat near the park"), 19.5, 72.87);
        Neighbours.viewer(context, "919800060004");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Idling lets startup work finish, so the empty state checked below is the settled one.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, main.findViewById(R.id.broadcast_init_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.data_layout).getVisibility());
        // Without a profile, no cards are shown.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        main.findViewById(R.id.set_location_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping "set location" opens the location profile picker once the looper has run the
        // fragment transaction.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LocationProfilesBottomSheet));
    }

    @Test
    public void broadcastIsLikedAndUnliked() {
        ResponseCreateHomeLocGroup home = Neighbours.homeGroup(context, "919800060005", 20.0, 72.87);
        Neighbours.publish(context, home, new MessageItemText("Lost cat near the park"), 20.0, 72.87);
        openFeed(20.0, "919800060006");
        loadNewCards(1, 1);

        // The like is sent to the server. The count text shows 1 when the request returns, and the
        // stored row then holds likeStatus 1.
        card(0).findViewById(R.id.like).performClick();
        TestServer.await(() -> "1".equals(((TextView) card(0).findViewById(R.id.react_count)).getText().toString()));
        assertEquals(1, new PuBcastMessagesTable(context).getRecentData(1, "900", 0, true).get(0).getPuBcastContext().likeStatus);

        card(0).findViewById(R.id.like).performClick();
        // Unliking hides the count instead of showing 0, while the stored row returns to status 0
        // and a count of 0.
        TestServer.await(() -> card(0).findViewById(R.id.react_count).getVisibility() == View.GONE);
        PuBcastViewModel stored = new PuBcastMessagesTable(context).getRecentData(1, "900", 0, true).get(0);
        assertEquals(0, stored.getPuBcastContext().likeStatus);
        assertEquals(0, stored.getPuBcastContext().likesCount);
    }

    @Test
    public void secondPullAddsOnlyTheNewBroadcast() {
        ResponseCreateHomeLocGroup home = Neighbours.homeGroup(context, "919800060009", 22.0, 72.87);
        Neighbours.publish(context, home, new MessageItemText("Lost cat near the park"), 22.0, 72.87);
        Neighbours.publish(context, home, event("Street fair"), 22.0, 72.87);
        openFeed(22.0, "919800060010");
        loadNewCards(2, 2);
        // Likes the older text at position 1, so the test can later check that the like survives
        // the second pull.
        card(1).findViewById(R.id.like).performClick();
        TestServer.await(() -> "1".equals(((TextView) card(1).findViewById(R.id.react_count)).getText().toString()));
        // The first activity is destroyed here, before the second one opens; closeMain later
        // destroys the second.
        controller.pause().stop().destroy();

        // the neighbour broadcasts again, then the viewer reopens the app
        TestServer.register(context, "919800060009");
        // The database is not cleared between the two opens, so the first two broadcasts and the
        // like are still stored when the app reopens.
        Neighbours.publish(context, home, new MessageItemText("Found a wallet"), 22.0, 72.87);
        TestServer.register(context, "919800060010");
        openMain();
        // One broadcast is new and three cards are shown: the two stored earlier plus the new one.
        loadNewCards(1, 3);

        // With a limit of 0, getRecentData returns all three rows, as the size check that follows
        // shows.
        List<PuBcastViewModel> stored = new PuBcastMessagesTable(context).getRecentData(0, "900", 0, true);
        assertEquals(3, stored.size());
        assertEquals("Found a wallet", ((MessageItemText) stored.get(0).getMessageItem()).getText());
        assertEquals("Lost cat near the park", ((MessageItemText) stored.get(2).getMessageItem()).getText());
        // The oldest text keeps its like from before, so the second pull did not overwrite it.
        assertEquals(1, stored.get(2).getPuBcastContext().likeStatus);
        assertEquals(3, cards.getAdapter().getItemCount());
        // every card takes the list's width, not only the first
        for (int i = 0; i < 3; i++) {
            // Each card's width must equal the list's width, position by position.
            assertEquals(cards.getWidth(), card(i).getWidth());
        }
    }

    @Test
    public void cardActionsOpenTheirScreens() {
        // Here s3 is true, so the image is stored under a bucket/key URL and fetched through S3.
        publishAllKinds(20.5, "919800060007", true);
        openFeed(20.5, "919800060008");
        loadNewCards(5, 5);

        card(0).findViewById(R.id.call).performClick();
        // getNextStartedActivity removes intents in the order they were started, so each check
        // reads the intent from the click just before it.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:919800060000", dial.getDataString());

        GPSBroadcastListAdapter adapter = (GPSBroadcastListAdapter) cards.getAdapter();
        // The image click waits until the S3 download has filled the local path.
        TestServer.await(() -> !((MessageItemMedia) adapter.getItem(3).getMessageItem()).getLocalImagePath().isEmpty());
        card(3).findViewById(R.id.chat_image).performClick();
        assertEquals(ChatMediaDisplayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The respond button becomes visible after the poll details have loaded.
        TestServer.await(() -> card(2).findViewById(R.id.respond_button).getVisibility() == View.VISIBLE);
        card(2).findViewById(R.id.respond_button).performClick();
        assertEquals(TextPollActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        card(1).findViewById(R.id.pubcast_event_layout).performClick();
        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewScheduleActivity.class.getName(), event.getComponent().getClassName());
        // The event travels as JSON text under sched_json_str, so its title is found inside that
        // string.
        assertTrue(event.getStringExtra("sched_json_str").contains("Street fair"));

        card(0).findViewById(R.id.header_sender_meta).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PublicGroupPreviewBottomSheetFragment preview = (PublicGroupPreviewBottomSheetFragment) main.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof PublicGroupPreviewBottomSheetFragment).findFirst().get();
        TestServer.await(() -> "Ravi".equals(((TextView) preview.getView().findViewById(R.id.textView_groupName)).getText().toString()));
        // nothing may still be under way when the test ends
        TestServer.await(() -> !((MessageItemWeblink) new PuBcastMessagesTable(context).getRecentData(10, "900", 0, true).get(0)
                .getMessageItem()).getLocalImagePath().isEmpty());
    }

    /** A neighbour publishes a text, an image, a text poll, an event and a link at the place. */
    private void publishAllKinds(double lat, String phone, boolean s3) {
        ResponseCreateHomeLocGroup home = Neighbours.homeGroup(context, phone, lat, 72.87);
        MessageItemText text = new MessageItemText("Lost cat near the park");
        text.setTitle("Lost cat");
        Neighbours.publish(context, home, text, lat, 72.87);

        MessageItemMedia image = new MessageItemMedia("", MessageType.IMAGE);
        // The phone number in the key keeps each call's object separate from those of other tests.
        String imageUrl = Neighbours.putImage("com.alltime.live.pub.chatmedia/image/cat" + phone + ".png");
        // a URL in the app's S3 form (bucket/key) is fetched through S3, an http one through HttpDownloadManagerAsync
        image.setCloudUrl(s3 ? imageUrl.substring(System.getProperty("fenrinix.server").length()) : imageUrl);
        Neighbours.publish(context, home, image, lat, 72.87);

        // A text poll with the two choices Saturday and Sunday that ends one day from now.
        Neighbours.publish(context, home, Neighbours.poll(context, PollType.TEXT, System.currentTimeMillis() + 86400000L,
                "Saturday", "Sunday"), lat, 72.87);

        Neighbours.publish(context, home, event("Street fair"), lat, 72.87);

        // as ComposeWebLinkBottomSheet saves it, with the preview image in the private chat media bucket
        MessageWeblinkData link = new MessageWeblinkData();
        link.weblinkUrl = "https://example.org/fair";
        // The preview image's URL is cut to bucket-and-key form in the same way, but in the
        // private media bucket.
        link.imageUrl = Neighbours.putImage("com.alltime.live.pvt.chatmedia/image/fair" + phone + ".png")
                .substring(System.getProperty("fenrinix.server").length());
        // Holds the saved large-text id as a String on success, or the failure type on failure, so
        // the String cast below only holds after a success.
        AtomicReference<Object> result = new AtomicReference<>();
        // The link's JSON is saved as a large text, and the weblink message then carries only the
        // returned id.
        new SaveLargeTextAPICaller(context, new SaveLargeTextAPICaller.ISaveLargeTextAPICallback() {
            @Override
            public void onSaveLargeTextAPISuccess(String largeTextId) {
                result.set(largeTextId);
            }

            @Override
            public void onSaveLargeTextAPIFailure(SaveLargeTextAPICaller.SaveLargeTextAPIFailureType type, String message) {
                result.set(type);
            }
        }).callAPI(JsonUtil.convertObjectToJson(link));
        // The callback arrives asynchronously, so result is polled until either branch has set it.
        TestServer.await(() -> result.get() != null);
        Neighbours.publish(context, home, new MessageItemWeblink("Street fair", (String) result.get()), lat, 72.87);
    }

    /** An event tomorrow, as ComposeEventBottomSheet makes it. */
    private static MessageItemOther event(String title) {
        MessageEventData event = new MessageEventData();
        event.eventTitle = title;
        event.scheduleType = ScheduleType.SINGLE_DAY_AT_TIME.getTypeValue();
        // Starts one day (86400000 ms) from now.
        event.setStartDateTime(System.currentTimeMillis() + 86400000L);
        return new MessageItemOther(MessageOtherType.EVENT, JsonUtil.convertObjectToJson(event));
    }

    /** A neighbour near the place opens the app with an active location profile there. */
    private void openFeed(double lat, String phone) {
        Neighbours.viewer(context, phone);
        // The profile lies 0.001 degrees of latitude, about 111 m, north of the place, and its id
        // "900" is the one the stored-row queries use.
        Neighbours.activeProfile(context, "900", lat + 0.001, 72.87);
        openMain();
    }

    private void openMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // cards is looked up again on each open, because it belongs to the activity just built.
        cards = main.findViewById(R.id.recyclerView);
    }

    /** Waits for the server's new broadcasts to be stored, then taps the new-messages button to show them all. */
    private void loadNewCards(int count, int total) {
        View update = main.findViewById(R.id.btn_UpdateCards);
        TestServer.await(() -> update.getVisibility() == View.VISIBLE);
        // Before anything is shown, the unread counter must read exactly the number of broadcasts
        // just pulled.
        assertEquals(String.valueOf(count), ((TextView) main.findViewById(R.id.unreadctTextView)).getText().toString());
        update.performClick();
        // total counts the cards stored from earlier pulls as well as the new ones.
        TestServer.await(() -> cards.getAdapter().getItemCount() == total);
    }

    private View card(int position) {
        // Idling first lets pending binding and layout run, so a holder exists at the position; it
        // would be null otherwise.
        shadowOf(Looper.getMainLooper()).idle();
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertCard(int position, Class<?> holder) {
        // card() is called for its looper idle, so the holder is bound before its type is checked.
        card(position);
        assertTrue(holder.isInstance(cards.findViewHolderForAdapterPosition(position)));
    }
}
