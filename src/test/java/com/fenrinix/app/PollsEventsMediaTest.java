/*
 * Runs the nearby-list cards for polls, events, weblinks and media in Robolectric against
 * TestServer, and follows each card into the screen it opens. Most tests save messages with
 * cards(), which rebuilds the shared adapter on the plain host activity, then call one of the
 * adapter's request methods. That method starts a screen whose intent open() or start() takes from
 * the host. Poll tests first go through receivePoll(), which registers a creator and then a voter,
 * so every later server call is made as the voter. TestServer.await polls until background work
 * lands.
 */
package com.fenrinix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenrinix.app.activity.PostingMessageActivity;
import com.fenrinix.app.activity.ReceiveSharedIntentActivity;
import com.fenrinix.app.activity.VideoPlayerActivity;
import com.fenrinix.app.activity.ViewScheduleActivity;
import com.fenrinix.app.activity.chats.ImagePollActivity;
import com.fenrinix.app.activity.chats.TextPollActivity;
import com.fenrinix.app.activity.common.ChatMediaDisplayActivity;
import com.fenrinix.app.activity.common.VideoviewActivity;
import com.fenrinix.app.adapter.GPSBroadcastListAdapter;
import com.fenrinix.app.fragment.BroadcastFragment;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.constants.PollType;
import com.fenrinix.common.constants.ScheduleType;
import com.fenrinix.common.datatypes.messageattributes.ContentSource;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.messageobjects.MessageEventData;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherEvent;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherPoll;
import com.fenrinix.common.datatypes.messageobjects.MessageItemWeblink;
import com.fenrinix.common.datatypes.messageobjects.MessageWeblinkData;
import com.fenrinix.common.datatypes.pojos.PollChoice;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.pojos.PuBcastContext;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.db.tables.PuBcastMessagesTable;
import com.fenrinix.db.tables.SchedulesTable;
import com.fenrinix.testutil.Neighbours;
import com.fenrinix.testutil.TestServer;
import com.fenrinix.ui.viewholders.vh_pubcasts.BaseVH;
import com.fenrinix.webapi.requestinterfaces.RetrofitClient;
import com.fenrinix.webapi.servicecalls.SubmitVoteForBroadcastPollAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Polls, events, media and shared content, from the cards of the nearby list to their screens, against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PollsEventsMediaTest {

    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), used to put poll ends and event starts a day
     * ahead or behind the current time.
     */
    private static final long DAY = 86400000L;

    /**
     * The application context, shared by the databases, the file helpers and TestServer
     * registration.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Plain activity that owns the adapter; screens the cards start are recorded on its shadow,
     * where start() reads them.
     */
    private Activity host;
    /**
     * Replaced by each cards() call, so request methods such as onTextPollOpenRequest(0) act on
     * the messages saved most recently.
     */
    private GPSBroadcastListAdapter cards;

    /**
     * Runs before every test, so each test gets a started server and a fresh host.
     */
    @Before
    public void setUp() {
        TestServer.start();
        host = Robolectric.setupActivity(Activity.class);
    }

    /**
     * The creator of the poll is 919800000901 and the voter is that number plus one. The second
     * row (Sunday) is picked, and the test waits for the status line to report a refresh. Sunday
     * then reads "1 Vote" and Saturday "0 Vote", and the submit button becomes a stats refresher.
     */
    @Test
    public void voteInTextPollShowsTheCounts() {
        receivePoll("919800000901", PollType.TEXT, System.currentTimeMillis() + DAY, "Saturday", "Sunday");
        cards.onTextPollOpenRequest(0);
        TextPollActivity screen = open(TextPollActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.getChildAt(1).performClick();
        screen.findViewById(R.id.submit_btn).performClick();
        TestServer.await(() -> text(screen, R.id.textView_status).startsWith("Refreshed"));
        assertEquals("0 Vote", text(list.getChildAt(0), R.id.poll_choice_votes));
        assertEquals("1 Vote", text(list.getChildAt(1), R.id.poll_choice_votes));
        assertEquals("Refresh Stats", text(screen, R.id.submit_btn));
    }

    /**
     * Same flow for an image poll. The single vote for the first image gives "1 Votes" on it and
     * "0 Votes" on the other, and the first count is visible.
     */
    @Test
    public void voteInImagePollShowsTheCounts() throws Exception {
        receivePoll("919800000903", PollType.IMAGE, System.currentTimeMillis() + DAY, image("red"), image("blue"));
        RecyclerView list = voteForFirstImageChoice();
        assertEquals("1 Votes", text(list.getChildAt(0), R.id.poll_choice_votes));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.poll_choice_votes).getVisibility());
        assertEquals("0 Votes", text(list.getChildAt(1), R.id.poll_choice_votes));
    }

    /**
     * Worked share: two neighbours vote blue and the voter then votes red, so red has 1 of 3
     * votes. 1 / 3 = 33.333…%, shown rounded to two places as "~ 33.33%".
     */
    @Test
    public void imagePollShowsASharesRoundedValue() throws Exception {
        PollDetails poll = receivePoll("919800000915", PollType.IMAGE, System.currentTimeMillis() + DAY, image("red"), image("blue"));
        // two neighbours chose blue before
        vote("919800000917", poll, 1);
        vote("919800000918", poll, 1);
        // vote() registered the two neighbours, so the voter from receivePoll (919800000915 + 1)
        // is registered again before voting.
        TestServer.register(context, "919800000916");
        RecyclerView list = voteForFirstImageChoice();
        TextView share = list.getChildAt(0).findViewById(R.id.poll_choice_percentage);
        assertEquals("~ 33.33%", share.getText().toString());
        TestServer.assertShown(share);
    }

    /**
     * The screen is destroyed while its vote request is in flight. The test passes if nothing
     * throws when the answer and its posted callbacks arrive afterwards.
     */
    @Test
    public void imagePollLeftWhileItsVoteIsSentIsSafe() throws Exception {
        receivePoll("919800000913", PollType.IMAGE, System.currentTimeMillis() + DAY, image("red"), image("blue"));
        cards.onImagePollOpenRequest(0);
        ActivityController<ImagePollActivity> screen = start(ImagePollActivity.class);
        ((RecyclerView) screen.get().findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        screen.get().findViewById(R.id.submit_btn).performClick();
        screen.pause().stop().destroy();
        // the answer comes after the screen has gone
        Field retrofit = RetrofitClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) ((Retrofit) retrofit.get(null)).callFactory()).dispatcher();
        // Waits until no OkHttp call is running, meaning the vote response has been handled off
        // the main thread.
        TestServer.await(() -> calls.runningCallsCount() == 0);
        // Runs whatever the response posted to the main looper, now aimed at a destroyed screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weblinkCardReusedForALinkStillBeingFetchedDropsTheOldLink() {
        MessageWeblinkData fair = new MessageWeblinkData();
        fair.weblinkUrl = "https://example.org/fair";
        MessageItemWeblink fetched = new MessageItemWeblink("Street fair", "7001");
        fetched.setWebDataJsonString(JsonUtil.convertObjectToJson(fair).toString());
        long beingFetched = cards(fetched, new MessageItemWeblink("Bake sale", "7002"));
        // as the list marks a link whose preview download has started
        cards.getS3ProgressHelper().addToProgressListIfMissing(beingFetched);

        // one card holder, as the list reuses it while scrolling
        RecyclerView list = new RecyclerView(host);
        // The holder is made and bound by hand, outside any layout, so the same view object shows
        // both positions.
        BaseVH holder = cards.createViewHolder(list, cards.getItemViewType(0));
        cards.bindViewHolder(holder, 0);
        TextView url = holder.itemView.findViewById(R.id.link_url);
        assertEquals("https://example.org/fair", url.getText().toString());
        cards.bindViewHolder(holder, 1);
        assertEquals("", url.getText().toString());
    }

    /**
     * The poll has a text choice and a photo choice. Only the photo choice gets a cloud image, and
     * the bytes served at that path match the local file exactly.
     */
    @Test
    public void imagePollKeepsEachChoicesOwnImage() throws Exception {
        TestServer.register(context, "919800000907");
        String photo = image("green");
        List<PollChoice> choices = Neighbours.poll(context, PollType.IMAGE, System.currentTimeMillis() + DAY, "Any day", photo)
                .getPollDetails().getPollChoices();
        assertNull(choices.get(0).getCloudImage());
        String cloud = choices.get(1).getCloudImage();
        assertNotNull("the second choice has no cloud image", cloud);
        // Cloud image paths are relative, so they are joined to the server base from the
        // fenrinix.server system property.
        try (InputStream in = new URL(System.getProperty("fenrinix.server") + cloud).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(photo).toPath()), in.readAllBytes());
        }
    }

    /**
     * The end date is given in seconds rather than milliseconds, one day ahead. A visible submit
     * button shows the screen still counts the poll as open.
     */
    @Test
    public void imagePollEndingInSecondsStillTakesAVote() throws Exception {
        receivePoll("919800000909", PollType.IMAGE, (System.currentTimeMillis() + DAY) / 1000, image("red"), image("blue"));
        cards.onImagePollOpenRequest(0);
        ImagePollActivity screen = open(ImagePollActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.submit_btn).getVisibility());
    }

    /**
     * Text-poll counterpart of the seconds-based end date check.
     */
    @Test
    public void textPollEndingInSecondsStillTakesAVote() {
        receivePoll("919800000911", PollType.TEXT, (System.currentTimeMillis() + DAY) / 1000, "Saturday", "Sunday");
        cards.onTextPollOpenRequest(0);
        TextPollActivity screen = open(TextPollActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.submit_btn).getVisibility());
    }

    /**
     * The end date is one day in the past. Tapping a choice leaves its check icon INVISIBLE, the
     * submit button is GONE and the expired message is shown.
     */
    @Test
    public void pollPastItsEndTakesNoVote() {
        receivePoll("919800000905", PollType.TEXT, System.currentTimeMillis() - DAY, "Saturday", "Sunday");
        cards.onTextPollOpenRequest(0);
        TextPollActivity screen = open(TextPollActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.submit_btn).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textView_expiredMessage).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.icon_check).getVisibility());
    }

    /**
     * The event is saved with global message id 40001, the first id cards() assigns. Adding it
     * stores a schedule under that id, and opening the card again shows the saved event. Its
     * action, confirmed in the dialog, deletes the schedule.
     */
    @Test
    public void eventIsSavedAndOpensAgainAsSaved() {
        MessageEventData event = new MessageEventData();
        event.scheduleType = ScheduleType.SINGLE_DAY_AT_TIME.getTypeValue();
        event.startDateTime = String.valueOf(System.currentTimeMillis() + DAY);
        event.eventTitle = "Lake clean-up";
        event.eventDesc = "Bring gloves";
        event.location = "North gate";
        cards(new MessageItemOtherEvent(MessageOtherType.EVENT, JsonUtil.convertObjectToJson(event)));
        cards.onEventViewRequest(0);
        ViewScheduleActivity screen = open(ViewScheduleActivity.class);
        assertEquals("Lake clean-up", text(screen, R.id.event_title));
        screen.findViewById(R.id.button_addEvent).performClick();
        // The confirmation text is the first child of the tracked_message container.
        TextView tracked = (TextView) ((ViewGroup) screen.findViewById(R.id.tracked_message)).getChildAt(0);
        assertEquals("Added to your schedule", tracked.getText().toString());
        TestServer.assertShown(tracked);
        SchedulesTable schedules = new SchedulesTable(context);
        assertTrue(schedules.getSchedule("40001").isScheduledEvent());

        // the saved event is the one opened next time, and deleting it there removes it
        cards.onEventViewRequest(0);
        ViewScheduleActivity again = open(ViewScheduleActivity.class);
        again.findViewById(R.id.view_action).performClick();
        // The delete needs the dialog's positive button, and the looper is idled so the deletion
        // posted from it runs before the table is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(schedules.getSchedule("40001"));
    }

    /**
     * The start is set to 12:00 tomorrow on the device clock. It must format as "12:00 PM" in the
     * card's start-time field.
     */
    @Test
    public void eventAtNoonShowsItsStartTime() {
        Calendar noon = Calendar.getInstance();
        noon.setTimeInMillis(System.currentTimeMillis() + DAY);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        MessageEventData event = new MessageEventData();
        event.scheduleType = ScheduleType.SINGLE_DAY_AT_TIME.getTypeValue();
        event.startDateTime = String.valueOf(noon.getTimeInMillis());
        event.eventTitle = "Lake clean-up";
        cards(new MessageItemOtherEvent(MessageOtherType.EVENT, JsonUtil.convertObjectToJson(event)));
        // Unlike the other card tests, the adapter is attached to a real list in the host's
        // layout. Idling the looper lets the list lay out and bind the card.
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(cards);
        host.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        TextView time = list.findViewById(R.id.pubcast_start_event_time);
        TestServer.assertShown(time);
        assertEquals("12:00 PM", time.getText().toString());
    }

    /**
     * Builds the intent the group feed's cards send to the preview: one local image, the image
     * message type, a title and both the share and download options on.
     */
    @Test
    public void previewedImageIsAddedToGalleryAndShared() throws Exception {
        File photo = new File(image("lake"));
        // as the group feed's cards open the preview
        ArrayList<MediaLocalItem> items = new ArrayList<>();
        items.add(new MediaLocalItem(photo.getPath(), MessageType.IMAGE));
        Intent intent = new Intent(context, ChatMediaDisplayActivity.class)
                .putExtra("media_preview_list", items)
                .putExtra("messageType", MessageType.IMAGE.getTypeValue())
                .putExtra("previewtitle", "Lake walkers")
                .putExtra("media preview show share", true)
                .putExtra("media preview show download", true);
        ChatMediaDisplayActivity screen = Robolectric.buildActivity(ChatMediaDisplayActivity.class, intent).setup().get();
        screen.findViewById(R.id.imageView_addtogallery).performClick();
        // Adding to the gallery is asynchronous, so the test waits for the "added to gallery"
        // toast before querying MediaStore.
        TestServer.await(() -> context.getString(R.string.added_to_gallery).equals(ShadowToast.getTextOfLatestToast()));
        byte[] bytes = Files.readAllBytes(photo.toPath());
        Uri gallery = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The gallery copy is found by the file's display name. Its content must be byte-identical
        // to the source photo.
        try (Cursor saved = context.getContentResolver().query(gallery, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{photo.getName()}, null)) {
            assertTrue(saved.moveToFirst());
            assertArrayEquals(bytes, read(ContentUris.withAppendedId(gallery, saved.getLong(0))));
        }

        screen.findViewById(R.id.imageView_share).performClick();
        // The started activity carries the actual send intent in EXTRA_INTENT. Its stream is a
        // content Uri from the app's file provider, and reading it returns the same bytes.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.fenrinix.fileprovider", shared.getAuthority());
        assertArrayEquals(bytes, read(shared));
    }

    /**
     * The card's video URL must become the player's current media item, and playback is requested
     * as soon as the screen is up.
     */
    @Test
    public void videoPlaysFromItsUrl() {
        String url = playVideoCard();
        Player player = ((PlayerView) open(VideoPlayerActivity.class).findViewById(R.id.videoFullScreenPlayer)).getPlayer();
        assertEquals(Uri.parse(url), player.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(player.getPlayWhenReady());
    }

    /**
     * A pause followed directly by resume, without stop, must leave playWhenReady true.
     */
    @Test
    public void videoKeepsPlayingWhenThePlayerComesBackFromAPause() {
        playVideoCard();
        ActivityController<VideoPlayerActivity> screen = start(VideoPlayerActivity.class);
        // covered for a moment (a dialog, the notification shade) without being stopped
        screen.pause().resume();
        Player player = ((PlayerView) screen.get().findViewById(R.id.videoFullScreenPlayer)).getPlayer();
        assertTrue("video stayed paused", player.getPlayWhenReady());
    }

    /**
     * The clip is 64 zero bytes. The card has an image path as its media and the clip path as its
     * local thumbnail path. Playing it opens the chat media screen, which in turn starts the video
     * screen. That screen's VideoView must be given the clip path and be started.
     */
    @Test
    public void localVideoPlaysFromItsFile() throws Exception {
        File clip = new File(context.getFilesDir(), "walk.mp4");
        Files.write(clip.toPath(), new byte[64]);
        MessageItemMedia video = new MessageItemMedia(image("frame"), MessageType.VIDEO);
        video.setLocalThumbnailPath(clip.getPath());
        cards(video);
        cards.onLocalVideoPlayRequest(cards.getData().get(0));
        // The intent for the video screen is read from the media screen's shadow, not from the
        // host.
        Intent play = shadowOf(open(ChatMediaDisplayActivity.class)).getNextStartedActivity();
        VideoviewActivity screen = Robolectric.buildActivity(VideoviewActivity.class, play).setup().get();
        ShadowVideoView player = shadowOf((VideoView) screen.findViewById(R.id.videoView));
        assertEquals(clip.getPath(), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    /**
     * Both a plain-text send and a two-image send must resolve to ReceiveSharedIntentActivity
     * through the manifest. Receiving the images leaves two copies in the external cache whose
     * names contain ".shared.". Pressing back then starts the next screen with From_Post_Reg set
     * to "false".
     */
    @Test
    public void sharedTextAndImagesAreReceived() throws Exception {
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Walk at 6");
        assertEquals(ReceiveSharedIntentActivity.class.getName(),
                context.getPackageManager().resolveActivity(text, 0).activityInfo.name);
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(Uri.fromFile(new File(image("red"))));
        photos.add(Uri.fromFile(new File(image("blue"))));
        Intent images = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos);
        assertEquals(ReceiveSharedIntentActivity.class.getName(),
                context.getPackageManager().resolveActivity(images, 0).activityInfo.name);

        ReceiveSharedIntentActivity screen = Robolectric.buildActivity(ReceiveSharedIntentActivity.class, images)
                .setup().get();
        File[] copies = context.getExternalCacheDir().listFiles((dir, name) -> name.contains(".shared."));
        assertEquals(2, copies.length);
        screen.onBackPressed();
        assertEquals("false", shadowOf(screen).getNextStartedActivity().getStringExtra("From_Post_Reg"));
    }

    /**
     * The pick result carries ten image Uris: item 1 from newRawUri plus items 2 to 10 from the
     * loop. Only eight are kept, and the limit is reported in a toast.
     */
    @Test
    public void photoDraftsKeepAtMostEight() {
        PostingMessageActivity screen = Robolectric.setupActivity(PostingMessageActivity.class);
        screen.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.addPhotoButton).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ClipData picked = ClipData.newRawUri("", Uri.parse("content://media/external/images/media/1"));
        for (int i = 2; i <= 10; i++) {
            picked.addItem(new ClipData.Item(Uri.parse("content://media/external/images/media/" + i)));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(8, ((RecyclerView) screen.findViewById(R.id.imageRecyclerView)).getAdapter().getItemCount());
        assertEquals("Maximum of 8 images allowed", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The photo is uploaded to the server's chat media path first, so the broadcast list has a
     * stored image to load. The list must then show at least one image view with a drawable.
     */
    @Test
    public void photoListShowsTheStoredPhotos() throws Exception {
        HttpURLConnection put = (HttpURLConnection) new URL(System.getProperty("fenrinix.server")
                + "com.alltime.live.pub.chatmedia/image/lake.jpeg").openConnection();
        put.setRequestMethod("PUT");
        put.setRequestProperty("Content-Type", "image/jpeg");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(Files.readAllBytes(new File(image("lake")).toPath()));
        }
        assertEquals(200, put.getResponseCode());
        FragmentActivity screen = Robolectric.setupActivity(FragmentActivity.class);
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BroadcastFragment()).commitNow();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        TestServer.await(() -> list.getChildCount() > 0 && ((ImageView) list.getChildAt(0)).getDrawable() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * One user (phone) makes the poll through PollCreator; another (phone + 1) gets it in the nearby list and fetches it
     * from its card.
     */
    private PollDetails receivePoll(String phone, PollType type, long endDate, String... choices) {
        // The creator registers first, so Neighbours.poll makes the poll as that user.
        TestServer.register(context, phone);
        MessageItemOtherPoll item = Neighbours.poll(context, type, endDate, choices);

        // the voter's copy, as the nearby list keeps it before the card fetches the poll
        TestServer.register(context, String.valueOf(Long.parseLong(phone) + 1));
        // Clearing the data makes the card hold only the reference, so the download request must
        // fetch the full poll.
        item.setData(null);
        long id = cards(item);
        if (type == PollType.TEXT) {
            cards.onTextPollDownloadRequest(0);
        } else {
            cards.onImagePollDownloadRequest(0);
        }
        PuBcastMessagesTable table = new PuBcastMessagesTable(context);
        // Done once the saved row has poll details whose second choice has a local image exactly
        // when the poll is an image poll. For a text poll the local image must stay null.
        TestServer.await(() -> {
            // read while the fetch may still be writing it
            List<PuBcastViewModel> rows = table.getPuBcastMessage(id);
            PollDetails fetched = rows.isEmpty() ? null
                    : ((MessageItemOtherPoll) rows.get(0).getMessageItem()).getPollDetails();
            // The parts group as ((getLocalImage() != null) == (type == IMAGE)), joined by && to
            // the null check on fetched.
            return fetched != null && fetched.getPollChoices().get(1).getLocalImage() != null == (type == PollType.IMAGE);
        });
        // Reads the stored copy again, so callers get the details as the fetch saved them,
        // including server ids.
        return ((MessageItemOtherPoll) table.getPuBcastMessage(id).get(0).getMessageItem()).getPollDetails();
    }

    /** Opens the image poll from its card, votes for its first choice and waits for the counts; returns the choice list. */
    private RecyclerView voteForFirstImageChoice() {
        // Shared by the image-poll tests: the voter opens the card, picks row 0 and submits. It
        // waits for the status line to start with "Refreshed", which marks that the new counts are
        // shown.
        cards.onImagePollOpenRequest(0);
        ImagePollActivity screen = open(ImagePollActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.getChildAt(0).performClick();
        screen.findViewById(R.id.submit_btn).performClick();
        TestServer.await(() -> text(screen, R.id.textView_status).startsWith("Refreshed"));
        return list;
    }

    /** A neighbour registers and votes for the choice through the server. */
    private void vote(String phone, PollDetails poll, int choice) {
        // Registering switches the current user, so the vote is cast as this phone. Callers must
        // register the voter again afterwards.
        TestServer.register(context, phone);
        AtomicBoolean done = new AtomicBoolean();
        // Success sets the flag that await polls. Failure throws AssertionError carrying the
        // reason.
        SubmitVoteForBroadcastPollAPI api = new SubmitVoteForBroadcastPollAPI(new SubmitVoteForBroadcastPollAPI.IBroadcastPollVoteSubmitCallback() {
            @Override
            public void onBroadcastPollVoteSubmitSuccess() {
                done.set(true);
            }

            @Override
            public void onBroadcastPollVoteSubmitFailure(SubmitVoteForBroadcastPollAPI.FailureReason reason) {
                throw new AssertionError(reason);
            }
        });
        // The request model is an inner class of the API, so it is made through the api instance.
        SubmitVoteForBroadcastPollAPI.BroadcastPollVoteResponseServiceModel model = api.new BroadcastPollVoteResponseServiceModel();
        model.setAuthModel(AuthMemberModel.createAuthMemberModel(context));
        model.setPollId(poll.getPollId());
        // choice is an index into the poll's choice list; its choice id is what is sent.
        model.setPollChoiceId(poll.getPollChoices().get(choice).getChoiceId());
        api.submitBroadcastPollVote(model);
        TestServer.await(done::get);
    }

    /** Keeps the messages as the nearby list keeps received ones, and shows them on cards; returns the last one's local id. */
    private long cards(MessageItem... items) {
        PuBcastMessagesTable table = new PuBcastMessagesTable(context);
        List<PuBcastViewModel> rows = new ArrayList<>();
        long id = 0;
        for (MessageItem item : items) {
            PuBcastContext broadcast = new PuBcastContext(false);
            broadcast.globalMessageId = String.valueOf(40001 + rows.size());
            broadcast.groupName = "Lake walkers";
            broadcast.globalGroupId = "2901";
            broadcast.groupPublicId = broadcast.iconUrl = "";
            broadcast.channelType = ChannelType.PUBLIC_GROUP;
            broadcast.messageState = MessageState.RECEIVER_RECEIVED;
            broadcast.contentSource = ContentSource.Communication;
            id = table.savePubCastMessage(new PuBcastViewModel(broadcast, item));
            // Rows are read back from the table so the adapter sees the stored form, including the
            // local id.
            rows.addAll(table.getPuBcastMessage(id));
        }
        // Each call replaces the shared adapter, so earlier cards are dropped.
        cards = new GPSBroadcastListAdapter(host, null, rows);
        return id;
    }

    /**
     * Writes an 8×8 JPEG at quality 90, filled with the colour given by the name's hash code.
     * Different names usually give different bytes, and the same name overwrites the same file in
     * the files directory.
     */
    private String image(String name) throws Exception {
        File file = new File(context.getFilesDir(), name + ".jpeg");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(name.hashCode());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /**
     * Reads a content or file Uri fully through the content resolver, for comparing bytes.
     */
    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /** Shows a card of a video on the server and taps its play button; returns the video's URL. */
    private String playVideoCard() {
        String url = System.getProperty("fenrinix.server") + "com.alltime.live.pub.chatmedia/video/walk.mp4";
        MessageItemMedia video = new MessageItemMedia("", MessageType.VIDEO);
        video.setCloudUrl("{\"imgurl\":\"\",\"vidurl\":\"" + url + "\"}");
        cards(video);
        cards.onVideoActionClicked(0);
        return url;
    }

    /**
     * Takes the screen the host last started and returns it fully set up.
     */
    private <T extends Activity> T open(Class<T> type) {
        return start(type).get();
    }

    /**
     * Removes the host's next started intent, checks it targets the expected activity and builds
     * that activity through setup(). It fails if the host started nothing, so each call needs a
     * matching request.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Text of a view looked up in a whole screen; the view must be a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup inside one view, such as a row of a list.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
