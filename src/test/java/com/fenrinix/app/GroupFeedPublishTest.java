/*
 * Drives a group's broadcast feed and the publishing screen end to end under Robolectric, while
 * the app talks to the test server started before each test. Most tests register a number, create
 * its group on the server through ApiInterface, and write the local rows the app's own screens
 * would write: contact, group and channel. They then open the feed through an ActivityController
 * kept in a field. Publishing always runs the same way: the feed starts the publisher for a
 * result, confirmation() answers its dialog and opens the confirmation sheet, and publish()
 * finishes the publisher, hands its result back to the feed and reads the stored row. The two
 * PdfRenderer shadows replace the platform renderer for the PDF tests.
 */
package com.fenrinix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.fenrinix.app.activity.BroadcastPublisherActivity;
import com.fenrinix.app.activity.broadcasts.SubscribedBroadcastFeedsActivity;
import com.fenrinix.app.activity.chats.info.ChatInfoActivity;
import com.fenrinix.app.adapter.NewCardRecyclerViewAdapter;
import com.fenrinix.app.helpers.CreateGroupLogic;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.app.retrofitapi.ApiClient;
import com.fenrinix.app.retrofitapi.ApiInterface;
import com.fenrinix.app.retrofitapi.RequestCreateHomeLocGroup;
import com.fenrinix.app.retrofitapi.RequestPinForLocation;
import com.fenrinix.app.retrofitapi.RequestPuBcastsForGPS;
import com.fenrinix.app.retrofitapi.ResponseCreateHomeLocGroup;
import com.fenrinix.app.retrofitapi.ResponsePuBcastListResult;
import com.fenrinix.app.utils.AppBasicFoldersSetupUtil;
import com.fenrinix.comm.receive.systemprocessor.eventprocessor.helpers.SystemDisplayMessageHelper;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.HowJoined;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.constants.PollType;
import com.fenrinix.common.datatypes.messageattributes.ContentSource;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherPoll;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.datatypes.messageobjects.MessageItemWeblink;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.pojos.PuBcastContext;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.helper.CreateGroupDataModel;
import com.fenrinix.db.tables.ChannelTable;
import com.fenrinix.db.tables.ContactTable;
import com.fenrinix.db.tables.GroupMemberTable;
import com.fenrinix.db.tables.GroupTable;
import com.fenrinix.db.tables.PuBcastMessagesTable;
import com.fenrinix.testutil.Neighbours;
import com.fenrinix.testutil.TestServer;
import com.fenrinix.ui.wheelview.WheelPicker;
import com.fenrinix.ui.bottomsheet.ComposeEventBottomSheet;
import com.fenrinix.ui.bottomsheet.ComposePDFBottomSheet;
import com.fenrinix.ui.bottomsheet.ComposePollBottomSheet;
import com.fenrinix.ui.bottomsheet.ComposeWebLinkBottomSheet;
import com.fenrinix.ui.bottomsheet.ConfirmPublicationBottomSheet;
import com.fenrinix.ui.bottomsheet.DatePickerBottomSheet;
import com.fenrinix.webapi.apiresponse.models.groupmodels.CreateGroupResponse.NewGroupResponseData;
import com.fenrinix.webapi.servicecalls.CreateGroupAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;
import com.zhihu.matisse.ui.MatisseActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;


/**
 * Group feed and publishing: a group's feed, the compose sheets and the publisher, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFeedPublishTest {

    /**
     * The home group's place; serverBroadcastIds asks the server at the same point, so broadcasts
     * from the home feed are expected there.
     */
    private static final double LAT = 12.9716, LNG = 77.5946;
    /**
     * The text each composeText publishes, read back from the stored row and from the clipboard.
     */
    private static final String TEXT = "Water supply is off on 4th Cross tomorrow from 9 to 5, please store some water tonight.";

    private final Context context = ApplicationProvider.getApplicationContext();
    private final SharedPrefManager prefs = new SharedPrefManager(context);
    /**
     * An API proxy for the server calls the tests make on their own, outside the app's screens.
     */
    private final ApiInterface api = ApiClient.Companion.getClient().create(ApiInterface.class);
    /**
     * Controllers rather than activities, so tests can drive the lifecycle, such as pausing the
     * feed while the publisher covers it.
     */
    private ActivityController<SubscribedBroadcastFeedsActivity> feed;
    private ActivityController<BroadcastPublisherActivity> publisher;

    @Before
    public void setUp() {
        // Started before every test; the feed, the publisher and the object reads in objectsInS3
        // all go to it.
        TestServer.start();
        // Granted for the whole test, so the image-picking flows run with the permission already
        // held.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Closes the screens, which also leave the event bus the tests share. */
    @After
    public void tearDown() {
        // publish() already destroys the publisher, so here it is closed only when a test ended
        // with it still open.
        if (publisher != null && !publisher.get().isDestroyed()) {
            publisher.destroy();
        }
        if (feed != null) {
            // No test destroys the feed itself, so it is always closed here once one was opened.
            feed.destroy();
        }
    }

    @Test
    public void textBroadcastIsPublishedFromTheFeed() {
        openHomeFeed("919800000801");
        assertEquals("Home broadcast location", text(R.id.chatSubTitle));

        BroadcastPublisherActivity publisher = composeText();
        // Waiting for the loader to go and the main layout to show keeps the visibility check from
        // reading a half-loaded screen.
        awaitAccountStatus(publisher);
        // the personal plan broadcasts at its own radius, with no wheel to pick one
        assertEquals(View.GONE, publisher.findViewById(R.id.premiumRangePicker).getVisibility());
        PuBcastViewModel row = publish(publisher);
        assertEquals(TEXT, ((MessageItemText) row.getMessageItem()).getText());
        // the sender chose to show the number
        assertEquals("+919800000801", row.getPuBcastContext().phoneNumber);
        // The server's own list at the home's place must now hold the message's global id.
        assertTrue(serverBroadcastIds().contains(row.getPuBcastContext().globalMessageId));
    }

    @Test
    public void publishingCompletesAfterThePublisherWasPausedAndResumed() {
        openHomeFeed("919800000816");
        BroadcastPublisherActivity publisher = composeText();
        awaitAccountStatus(publisher);
        // covered for a moment (a dialog, the notification shade) without being stopped
        this.publisher.pause().resume();
        PuBcastViewModel row = publish(publisher);
        assertEquals(TEXT, ((MessageItemText) row.getMessageItem()).getText());
    }

    @Test
    public void photosAreUploadedAndPublished() throws IOException {
        openHomeFeed("919800000802");
        // The add button opens the attachment choices; the gallery entry starts the Matisse
        // picker, which pick answers with two fresh images.
        click(R.id.add);
        click(R.id.layout_icon_gallery);
        pick(feed.get(), image("a.jpeg"), image("b.jpeg"));

        PuBcastViewModel row = publish(publisher());
        assertEquals(MessageOtherType.MEDIA_ARRAY.getTypeValue(), ((MessageItemOther) row.getMessageItem()).getMessageOtherType());
        // A lower bound: at least one readable object per picked photo must be named in the
        // message.
        assertTrue(objectsInS3(row.getMessageItem()) >= 2);
    }

    @Test
    public void textPollIsCreatedAndPublished() {
        openHomeFeed("919800000803");
        ComposePollBottomSheet sheet = pollSheet();
        setText(sheet, R.id.question, "Clean-up day?");
        // The sheet starts with option rows; the first two get their texts typed into their
        // inputs.
        ViewGroup options = sheet.getView().findViewById(R.id.options_container);
        ((TextView) options.getChildAt(0).findViewById(R.id.option_input)).setText("Saturday");
        ((TextView) options.getChildAt(1).findViewById(R.id.option_input)).setText("Sunday");
        // The sheet's action submits the poll, after which the feed starts the publisher that
        // publisher() takes up.
        click(sheet.getView().findViewById(R.id.bottom_sheet_action));

        MessageItemOther poll = (MessageItemOther) publish(publisher()).getMessageItem();
        assertEquals(MessageOtherType.TXT_POLL.getTypeValue(), poll.getMessageOtherType());
        // A positive pollId shows the poll was created on the server before it was published.
        assertTrue(poll.getData().getAsJsonObject().get("pollId").getAsLong() > 0);
    }

    @Test
    public void imagePollIsCreatedWithItsImagesInS3() throws IOException {
        openHomeFeed("919800000804");
        ComposePollBottomSheet sheet = pollSheet();
        setText(sheet, R.id.question, "Which mural?");
        ViewGroup options = sheet.getView().findViewById(R.id.options_container);
        for (int i = 0; i < 2; i++) {
            // Each row's image icon starts the picker, which is answered before the next row's
            // icon is clicked, so each option gets its own image.
            click(options.getChildAt(i).findViewById(R.id.icon_choose_image));
            pick(feed.get(), image("choice" + i + ".jpeg"));
        }
        click(sheet.getView().findViewById(R.id.bottom_sheet_action));

        MessageItemOther poll = (MessageItemOther) publish(publisher()).getMessageItem();
        assertEquals(MessageOtherType.IMG_POLL.getTypeValue(), poll.getMessageOtherType());
        // Exactly two objects: one image for each option, each readable from the server.
        assertEquals(2, objectsInS3(poll.getData()));
    }

    @Test
    public void eventIsPublished() {
        openHomeFeed("919800000805");
        click(R.id.add);
        click(R.id.icon_invite);
        ComposeEventBottomSheet sheet = fragment(feed.get(), ComposeEventBottomSheet.class);
        setText(sheet, R.id.title_input, "Street party");
        setText(sheet, R.id.desc_input, "Music and food at the park");
        // The start-date icon opens the date picker, whose action accepts the date it opened with.
        click(sheet.getView().findViewById(R.id.event_start_dt_icon));
        click(fragment(feed.get(), DatePickerBottomSheet.class).getView().findViewById(R.id.bottom_sheet_action));
        // Submitting raises an alert about the start time, whose positive button is clicked next.
        click(sheet.getView().findViewById(R.id.bottom_sheet_action));
        // today's date starts at midnight, which has passed
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        MessageItemOther event = (MessageItemOther) publish(publisher()).getMessageItem();
        assertEquals(MessageOtherType.EVENT.getTypeValue(), event.getMessageOtherType());
        // The title typed in the sheet must reach the published event's JSON data.
        assertEquals("Street party", event.getData().getAsJsonObject().get("eventTitle").getAsString());
    }

    @Test
    public void linkIsSharedWithItsPreview() throws IOException {
        // One queued page with a title and a description meta tag, enough for a single request.
        MockWebServer site = new MockWebServer();
        site.enqueue(new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><head><title>Park"
                + "</title><meta name=\"description\" content=\"Opening hours and events\"></head><body></body></html>"));
        site.start();
        // the page's host is reached through the test's web server as a proxy; the stand-in on 127.0.0.1 is not
        System.setProperty("http.proxyHost", site.getHostName());
        // Together with the host, this sends the app's HTTP requests for the link's host to this
        // server.
        System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
        openHomeFeed("919800000806");
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", "http://park.example.com/park"));
        click(R.id.add);
        click(R.id.icon_weblink);
        ComposeWebLinkBottomSheet sheet = fragment(feed.get(), ComposeWebLinkBottomSheet.class);
        View send = sheet.getView().findViewById(R.id.bottom_sheet_action);
        // The send action shows only once the preview has loaded, so the test waits for it before
        // reading the description.
        TestServer.await(() -> send.getVisibility() == View.VISIBLE);
        assertEquals("Opening hours and events", ((TextView) sheet.getView().findViewById(R.id.link_desc)).getText().toString());
        send.performClick();

        MessageItemWeblink link = (MessageItemWeblink) publish(publisher()).getMessageItem();
        // The preview title comes from the page's title element.
        assertEquals("Park", link.getPreviewTitle());
        // A non-empty attachment web id shows the link was stored on the server.
        assertFalse(link.getAttachmentWebId().isEmpty());
        // Cleared so later requests in the run no longer go through the proxy.
        System.clearProperty("http.proxyHost");
        site.shutdown();
    }

    @Test
    @Config(shadows = {OnePagePdf.class, OnePagePdf.Page.class})
    public void pdfIsAttachedAndPublished() throws IOException {
        // Under the OnePagePdf shadow, any file opens as one 60 x 80 page.
        ComposePDFBottomSheet sheet = pickPdf("919800000807");
        // The sheet shows the renderer's page count followed by the word pages.
        assertEquals("1 pages", text(sheet.getView(), R.id.num_pages_tv));
        click(sheet.getView().findViewById(R.id.bottom_sheet_action));

        PuBcastViewModel row = publish(publisher());
        assertEquals(MessageType.PDF, row.getMessageType());
        // the file and its first page as a picture
        assertEquals(2, objectsInS3(row.getMessageItem()));
    }

    @Test
    @Config(shadows = DamagedPdf.class)
    public void pdfThatCannotBeRenderedIsStillPreviewed() throws IOException {
        ComposePDFBottomSheet sheet = pickPdf("919800000814");
        // The DamagedPdf constructor throws, yet the sheet still opens with the file name, as
        // pickPdf checked, and a count of 0.
        assertEquals("0 pages", text(sheet.getView(), R.id.num_pages_tv));
    }

    @Test
    public void pdfThatCannotBeReadIsReported() {
        // The file is never written, so copying it into the app's folder fails.
        pick("919800000820", new File(context.getCacheDir(), "gone.pdf"));
        TestServer.await(() -> "Failed to copy PDF to app Path".equals(ShadowToast.getTextOfLatestToast()));
        // No preview sheet may be left open after the failed copy.
        assertTrue(feed.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ComposePDFBottomSheet));
    }

    @Test
    public void confirmationOpenWhenThePublisherIsRecreatedCloses() {
        openHomeFeed("919800000818");
        confirmation(composeText());
        // a rotation, say
        publisher.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated publisher must come back without the confirmation sheet.
        assertTrue(publisher.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ConfirmPublicationBottomSheet));
    }

    @Test
    public void feedTellsOnceToWaitWhenTypingAfterPublishing() {
        openHomeFeed("919800000819");
        publish(composeText());
        ((TextView) feed.get().findViewById(R.id.text_field)).setText("A");
        // Counted over every dialog shown so far, so a second warning would fail the test.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.warning_title) != null).count());
    }

    @Test
    public void publishingIsRefusedWithoutPlan() throws Exception {
        // A business feed whose place has no plan bought.
        openBusinessFeed("919800000808");

        BroadcastPublisherActivity publisher = composeText();
        awaitAccountStatus(publisher);
        // The submit is refused: a toast, no dialog or sheet in the fragment manager, and the
        // publisher stays open.
        click(publisher.findViewById(R.id.btn_submit_layout));
        assertEquals("Not enough credits for broadcast", ShadowToast.getTextOfLatestToast());
        assertTrue(publisher.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(publisher.isFinishing());
    }

    @Test
    public void cityWideOnPremiumEndsWithThePlanLimit() throws Exception {
        // openBusinessFeed returns the business place's id, which setPlan takes to give that place
        // a plan.
        TestServer.setPlan(openBusinessFeed("919800000815"), 2);

        BroadcastPublisherActivity publisher = composeText();
        awaitAccountStatus(publisher);
        WheelPicker wheel = publisher.findViewById(R.id.premiumRangePicker);
        // With a plan, the range wheel and the cost both show, unlike the personal plan in the
        // first test.
        assertTrue(wheel.isShown() && publisher.findViewById(R.id.cost_layout).isShown());
        // Selecting without animation settles at once, so the wheel's listener runs before the
        // button text is read.
        wheel.setSelectedItemPosition(wheel.getData().indexOf("City wide"), false);
        assertEquals("Broadcast City wide", text(publisher.getWindow().getDecorView(), R.id.publishButton));
        TestServer.assertShown(publisher.findViewById(R.id.publishButton));
        click(publisher.findViewById(R.id.btn_submit_layout));
        // City wide is refused with the plan's limit, and the publisher stays open.
        assertEquals("For Premium plan max is 10 Km", ShadowToast.getTextOfLatestToast());
        assertFalse(publisher.isFinishing());
    }

    /**
     * Registers the number and opens the feed of its business, verified on the map but with no plan bought (MapsActivity,
     * CreateGroupActivity); returns the business location's id.
     */
    private long openBusinessFeed(String phone) throws Exception {
        String globalId = register(phone);
        // Creates a verified place on the server for the number's business and takes its location
        // id from the reply.
        long groupLocId = api.createVerifiedGroupLocation(new RequestPinForLocation(AuthMemberModel.createAuthMemberModel(context),
                phone, "India", "Karnataka", "KA", null, "Bengaluru", null, null, "1 MG Road", "560001", "12.97", "77.59",
                "1", "place-" + phone, "1", "1", null)).execute().body().resultData.getGroupLocId();
        List<Object> reply = new ArrayList<>();
        // The callback puts either the new group or the failure reason into reply, which the wait
        // below polls.
        CreateGroupAPI createApi = new CreateGroupAPI(context, new CreateGroupAPI.ICreateGroupCallback() {
            @Override
            public void onCreateGroupSuccess(NewGroupResponseData data) {
                reply.add(data);
            }

            @Override
            public void onCreateGroupFailure(CreateGroupAPI.FailureReason reason) {
                reply.add(reason);
            }
        });
        createApi.createGroup(createApi.createJsonForGlobalGroupRequest(new ArrayList<>(), "Corner shop",
                GroupType.PUBL_BROADCAST.toString(), "", "", "", "0", "1", String.valueOf(groupLocId), "", "", "", null, 0).toString());
        TestServer.await(() -> !reply.isEmpty());
        // A failure reason in reply makes this cast throw, so the test fails where the group was
        // not made.
        NewGroupResponseData group = (NewGroupResponseData) reply.get(0);
        // Kept as a non-home group, so the feed opened is the business one.
        openFeed(keepGroup(globalId, String.valueOf(group.getGroupId()), group.getPublicGroupId(), false), group.getChannelName());
        return groupLocId;
    }

    @Test
    public void followerReportsSpam() {
        register("919800000809");
        // This home group belongs to the first number; followFeed then registers a second number,
        // whose account follows it.
        ResponseCreateHomeLocGroup other = TestServer.call(api.createHomeLocGroup(homeRequest()));
        long channelId = followFeed("919800000810", other);
        // Saves the cards a new follower gets into the followed channel.
        new SystemDisplayMessageHelper(context).saveCardsForNewFollowing(ChannelType.PUBLIC_GROUP, other.getGlobalGroupId(), (int) channelId);
        // The feed is paused, resumed and idled before the list is read, because the cards were
        // saved after the feed opened.
        feed.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = feed.get().findViewById(R.id.recyclerView);
        // The report link on the card, then the positive button of the dialog it opens.
        click(list.findViewById(R.id.layout_report_here));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        TestServer.await(() -> "You have exited the group".equals(text(R.id.deletedMessageTextView)));
        // After reporting, the follower has left: the exit text shows and the compose area is
        // hidden.
        TestServer.assertShown(feed.get().findViewById(R.id.deletedMessageTextView));
        assertEquals(View.GONE, feed.get().findViewById(R.id.compose_message).getVisibility());
    }

    @Test
    public void imageStackWithOnlyOneImageDownloadedIsShown() throws IOException {
        register("919800000816");
        ResponseCreateHomeLocGroup other = TestServer.call(api.createHomeLocGroup(homeRequest()));
        long channelId = followFeed("919800000817", other);
        // the neighbour's two photos, of which only the first has been downloaded
        MessageItemOther stack = new MessageItemOther(MessageOtherType.MEDIA_ARRAY, new Gson().toJsonTree(Arrays.asList(
                new MediaLocalItem(image("a.jpeg").getPath(), MessageType.IMAGE), new MediaLocalItem("", MessageType.IMAGE))));
        // Both photos have cloud keys, so only the local paths tell them apart.
        stack.setCloudRefs(new Gson().toJsonTree(Arrays.asList(new MediaArrayCloudRef("com.alltime.live.pub.chatmedia/image/a.jpeg",
                MessageType.IMAGE), new MediaArrayCloudRef("com.alltime.live.pub.chatmedia/image/b.jpeg", MessageType.IMAGE))));
        keepReceived(other, channelId, stack, "40201");
        feed.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        ImageView first = ((RecyclerView) feed.get().findViewById(R.id.recyclerView)).findViewById(R.id.media_array_top_left);
        // The downloaded photo must still show in the top-left cell.
        TestServer.assertShown(first);
    }

    @Test
    public void textPollCardReusedForAPollNotYetFetchedShowsNoChoices() {
        register("919800000821");
        ResponseCreateHomeLocGroup other = TestServer.call(api.createHomeLocGroup(homeRequest()));
        // Both polls end a day from now, as 86,400,000 ms is 24 hours.
        long end = System.currentTimeMillis() + 86400000L;
        MessageItemOtherPoll fetched = Neighbours.poll(context, PollType.TEXT, end, "Saturday", "Sunday");
        MessageItemOtherPoll notFetched = Neighbours.poll(context, PollType.TEXT, end, "Morning", "Evening");
        // A null data field is how a poll that has not been fetched yet is kept.
        notFetched.setData(null);
        long channelId = followFeed("919800000822", other);
        // Saved first, so the fetched poll is the older one at position 1, below the newer one at
        // 0.
        keepReceived(other, channelId, fetched, "40202");
        keepReceived(other, channelId, notFetched, "40203");
        feed.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // one card holder, as the list reuses it while scrolling: the fetched poll (the older) first
        RecyclerView list = feed.get().findViewById(R.id.recyclerView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> cards = list.getAdapter();
        // One holder, made for position 1's type and bound twice, as a recycled card would be.
        RecyclerView.ViewHolder holder = cards.createViewHolder(list, cards.getItemViewType(1));
        cards.bindViewHolder(holder, 1);
        ViewGroup choices = holder.itemView.findViewById(R.id.poll_choices_container);
        // The fetched poll shows both its choices.
        assertEquals(2, choices.getChildCount());
        cards.bindViewHolder(holder, 0);
        // Rebinding the same holder to the unfetched poll must clear the two choices left from the
        // previous bind.
        assertEquals(0, choices.getChildCount());
    }

    @Test
    public void ownBroadcastIsCopiedUnpublishedAndDeleted() {
        openHomeFeed("919800000811");
        PuBcastViewModel row = publish(composeText());

        action("Copy");
        assertEquals(TEXT, ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString());
        action("Unpublish");
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The row leaves the feed once the server has answered; the server's list must then lack
        // its id.
        TestServer.await(() -> feedItems().isEmpty());
        assertFalse(serverBroadcastIds().contains(row.getPuBcastContext().globalMessageId));

        // A second message, deleted; the click already idled the looper, so the feed is checked at
        // once.
        publish(composeText());
        action("Delete");
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(feedItems().isEmpty());
    }

    @Test
    public void messageInfoShowsLikesAndSeenCounts() throws Exception {
        register("919800000812");
        // Captured before openHomeFeed registers the publishing number, so it keeps the first
        // number's credentials and acts as a neighbour.
        AuthMemberModel neighbour = AuthMemberModel.createAuthMemberModel(context);
        openHomeFeed("919800000813");
        PuBcastViewModel row = publish(composeText());
        // One body for both calls: the neighbour's auth, the home place and the new message's
        // global id.
        JSONObject request = new JSONObject().put("auth", neighbour.makeJson()).put("lat", LAT).put("lng", LNG)
                .put("globalMessageId", row.getPuBcastContext().globalMessageId);
        // A fetch and a like made as the neighbour; the info screen is expected to show 1 for
        // each.
        post("api/mem/getBroadcastsForGPS", request);
        post("api/mem/updateLikesCount", request);

        action("Info");
        Intent started;
        // The feed may have started other activities earlier; they are skipped until the info
        // screen's intent comes up.
        do {
            started = shadowOf(feed.get()).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(ChatInfoActivity.class.getName()));
        // Built from the captured intent, since the shadow only records the start.
        ChatInfoActivity info = Robolectric.buildActivity(ChatInfoActivity.class, started).setup().get();
        // The counts arrive from the server, so the test waits for the likes before checking the
        // seen count.
        TestServer.await(() -> text(info.findViewById(android.R.id.content), R.id.textView_likesCount).equals("1"));
        assertEquals("1", text(info.findViewById(android.R.id.content), R.id.textView_seenCount));
        TestServer.assertShown(info.findViewById(R.id.textView_likesCount));
        TestServer.assertShown(info.findViewById(R.id.textView_seenCount));
    }

    /**
     * Android's PDF renderer, whose native library Robolectric lacks: every document has one page of 60 x 80.
     */
    @Implements(PdfRenderer.class)
    public static class OnePagePdf {
        /**
         * The shadowed renderer itself, handed to each page made below.
         */
        @RealObject
        private PdfRenderer renderer;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) {
        }

        @Implementation
        protected int getPageCount() {
            // One page for every document, shown in the sheet as 1 pages.
            return 1;
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // Calls the page's constructor by reflection with the renderer and index; the Page
            // shadow's empty constructor runs in its place.
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class, ClassParameter.from(PdfRenderer.class, renderer),
                    ClassParameter.from(int.class, index));
        }

        @Implementation
        protected void close() {
        }

        @Implements(PdfRenderer.Page.class)
        public static class Page {
            @Implementation
            protected void __constructor__(PdfRenderer renderer, int index) {
            }

            @Implementation
            protected int getWidth() {
                // Every page reports 60 pixels wide and, below, 80 high.
                return 60;
            }

            @Implementation
            protected int getHeight() {
                return 80;
            }

            @Implementation
            protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) {
            }

            @Implementation
            protected void close() {
            }
        }
    }

    /** Android's PDF renderer given a damaged document. */
    @Implements(PdfRenderer.class)
    public static class DamagedPdf {
        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            // Throws from the constructor as the platform renderer does for a file that is not a
            // readable PDF.
            throw new IOException("file not in PDF format or corrupted");
        }
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Registers the number and keeps its own contact row as SimpleRegistrationActivity does; returns the global id.
     */
    private String register(String phone) {
        // Registers with the server; the new contact row's id is saved under my_contact_id.
        String globalId = TestServer.register(context, phone);
        Hashtable<String, String> keys = new Hashtable<>();
        keys.put("my_contact_id", String.valueOf(new ContactTable(context).insertContact(globalId, "Asha", "-99", "", "", "",
                phone, "", true)));
        prefs.saveKVPair(keys);
        // the folders RegistrationCompleteActivity sets up
        new AppBasicFoldersSetupUtil(new AppBasicFoldersSetupUtil.IAppSetupTracker() {
            public void onCompleteAppSetup() {
            }

            public void onFailedAppSetup(String msg) {
            }

            public void onSDCardIssue(String msg) {
            }
        }, context, true).doAppFolderSetup();
        return globalId;
    }

    private RequestCreateHomeLocGroup homeRequest() {
        // Built at each call, so it carries the auth of the number registered last.
        return new RequestCreateHomeLocGroup(AuthMemberModel.createAuthMemberModel(context), true, "", "IN", "Asha", LAT, LNG,
                "", "1 MG Road", "560001");
    }

    /**
     * Registers the number, makes its home group on the server and keeps it as LocationAddDialogFragment does, then opens
     * its feed.
     */
    private void openHomeFeed(String phone) {
        String globalId = register(phone);
        ResponseCreateHomeLocGroup home = TestServer.call(api.createHomeLocGroup(homeRequest()));
        // Stored as the user's home group id, next to the group row kept below.
        prefs.setNonEmpty("myHomeglobalGroupId", home.getGlobalGroupId());
        openFeed(keepGroup(globalId, home.getGlobalGroupId(), home.getPublicGroupId(), true), home.getChannelName());
    }

    /** Keeps a group the user made, with the user as its super admin; returns its local id. */
    private long keepGroup(String globalId, String globalGroupId, String publicGroupId, boolean home) {
        CreateGroupDataModel model = new CreateGroupDataModel();
        model.groupMembers = new ArrayList<>();
        model.GlobalGroupId = globalGroupId;
        model.howJoined = HowJoined.ADDED.getTypeValue();
        model.GroupName = "Asha";
        model.GroupDesc = model.cloudImage = model.localImagePath = model.localThumbnail = "";
        model.address = "1 MG Road";
        // The creator is the registered global id, parsed as a number.
        model.createdBy = Long.parseLong(globalId);
        model.publicGroupId = publicGroupId;
        model.latitude = LAT;
        model.longitude = LNG;
        model.isHomeGroup = home;
        CreateGroupLogic logic = new CreateGroupLogic(context, GroupType.PUBL_BROADCAST);
        // doLogic writes the group rows; their local id is read back afterwards.
        logic.doLogic(model);
        return logic.getLocalGroupId();
    }

    /** Registers the follower, keeps the neighbour's home group as one joined by the follower and opens its feed; returns the channel id. */
    private long followFeed(String phone, ResponseCreateHomeLocGroup other) {
        register(phone);
        // Kept as a self-joined public broadcast group under the neighbour's global id.
        long groupId = new GroupTable(context).insertGroup("Neighbour", "", GroupType.PUBL_BROADCAST.toString(), "", "", "",
                other.getGlobalGroupId(), "", String.valueOf(System.currentTimeMillis()), "1001", HowJoined.SELF_JOIN.getTypeValue(),
                0, false, false, "");
        new GroupMemberTable(context).addSelfAsGroupMember(false, groupId, other.getGlobalGroupId(), HowJoined.SELF_JOIN.getTypeValue());
        return openFeed(groupId, other.getChannelName());
    }

    /** Keeps the group's channel and opens the feed as LocalBroadcastFragment does; returns the channel id. */
    private long openFeed(long localGroupId, String channelName) {
        // The channel row comes first because the chat intent carries its id.
        long channelId = new ChannelTable(context).insertChannel(localGroupId, ChannelType.PUBLIC_GROUP.toString(), channelName);
        Intent intent = new IntentHelper(context).createChatIntent(String.valueOf(localGroupId),
                ChannelType.PUBLIC_GROUP.toString(), String.valueOf(channelId), channelName);
        // setup runs create, start and resume, so the feed is on screen when this returns.
        feed = Robolectric.buildActivity(SubscribedBroadcastFeedsActivity.class, intent).setup();
        return channelId;
    }

    /** Opens the home feed and picks a document in the system picker the feed opens; returns the preview sheet. */
    private ComposePDFBottomSheet pickPdf(String phone) throws IOException {
        File pdf = new File(context.getCacheDir(), "notice.pdf");
        // A minimal PDF header and end marker; the page count comes from the configured renderer
        // shadow, not from this content.
        write(pdf, "%PDF-1.4\n%%EOF\n");
        pick(phone, pdf);
        ComposePDFBottomSheet sheet = fragment(feed.get(), ComposePDFBottomSheet.class);
        // The sheet shows the file name once the copy ends, so the test waits for it.
        TestServer.await(() -> text(sheet.getView(), R.id.file_name_tv).equals("notice.pdf"));
        return sheet;
    }

    /** Opens the home feed and picks the file in the system picker the feed opens. */
    private void pick(String phone, File pdf) {
        openHomeFeed(phone);
        click(R.id.add);
        click(R.id.icon_pdf);
        // The PDF entry must open the system document picker, which is answered with the file's
        // Uri.
        Intent picker = shadowOf(feed.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(feed.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
    }

    private BroadcastPublisherActivity composeText() {
        ((TextView) feed.get().findViewById(R.id.text_field)).setText(TEXT);
        // The next button starts the publisher for the typed text.
        click(R.id.next_button);
        return publisher();
    }

    private ComposePollBottomSheet pollSheet() {
        click(R.id.add);
        click(R.id.layout_icon_poll);
        return fragment(feed.get(), ComposePollBottomSheet.class);
    }

    /** Starts the publisher the feed asked for, while the feed waits for its result. */
    private BroadcastPublisherActivity publisher() {
        // Peeked, not taken, so publish() can later take the same request and deliver the
        // publisher's result to it.
        TestServer.await(() -> shadowOf(feed.get()).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(feed.get()).peekNextStartedActivityForResult().intent;
        assertEquals(BroadcastPublisherActivity.class.getName(), started.getComponent().getClassName());
        // The feed is paused and stopped while the publisher covers it, and publish() restarts it.
        feed.pause().stop();
        // Kept in the field for publish() and tearDown.
        publisher = Robolectric.buildActivity(BroadcastPublisherActivity.class, started).setup();
        return publisher.get();
    }

    private static void awaitAccountStatus(BroadcastPublisherActivity publisher) {
        TestServer.await(() -> publisher.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE
                && publisher.findViewById(R.id.loadingFull).getVisibility() == View.GONE);
    }

    /**
     * Publishes, confirms the publication and hands the result back to the feed, which then shows the new message;
     * returns its stored row.
     */
    private PuBcastViewModel publish(BroadcastPublisherActivity publisher) {
        // The confirmation's ok button finishes the publisher.
        click(confirmation(publisher).getView().findViewById(R.id.ok_button));
        assertTrue(publisher.isFinishing());
        // The publisher is torn down first; its result code and intent are still read from its
        // shadow.
        this.publisher.pause().stop().destroy();
        Intent result = shadowOf(publisher).getResultIntent();
        // The result goes to the feed's pending request, then restart and resume bring the feed
        // back.
        shadowOf(feed.get()).receiveResult(shadowOf(feed.get()).getNextStartedActivityForResult().intent,
                shadowOf(publisher).getResultCode(), result);
        feed.restart().resume();
        // The new_mesg extra holds the local message id as a string.
        long messageId = Long.parseLong(result.getStringExtra("new_mesg"));
        assertTrue(feedItems().stream().anyMatch(i -> i.getLocalMessageId() == messageId));
        // The stored row is read back from the table by that local id.
        return new PuBcastMessagesTable(context).getPuBcastMessage(messageId).get(0);
    }

    /** Publishes, showing the number on the call button; returns the confirmation the publisher then shows. */
    private static ConfirmPublicationBottomSheet confirmation(BroadcastPublisherActivity publisher) {
        awaitAccountStatus(publisher);
        // The first submit asks whether to show the number and the positive answer shows it; the
        // second submit opens the confirmation sheet.
        click(publisher.findViewById(R.id.btn_submit_layout));
        click(((AlertDialog) fragment(publisher, DialogFragment.class).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        click(publisher.findViewById(R.id.btn_submit_layout));
        return fragment(publisher, ConfirmPublicationBottomSheet.class);
    }

    private List<ChatListItem> feedItems() {
        // The adapter's own list, which holds the rows the feed renders.
        return ((NewCardRecyclerViewAdapter) ((RecyclerView) feed.get().findViewById(R.id.recyclerView)).getAdapter()).getFeedList();
    }

    /** Long-presses the newest message of the feed and picks the action from the menu that opens. */
    private void action(String title) {
        // Idling first lays the list out, so a card's text view can be found.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = feed.get().findViewById(R.id.recyclerView);
        list.findViewById(R.id.text_content).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        // The menu's entries are found by their text in the feed's window, and the first match is
        // clicked.
        feed.get().getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        click(found.get(0));
    }

    /** Keeps a broadcast of the followed group as the feed keeps one received from it. */
    private void keepReceived(ResponseCreateHomeLocGroup group, long channelId, MessageItem item, String globalMessageId) {
        PuBcastContext received = new PuBcastContext(false);
        // Each saved message needs its own global id, as the tests pass distinct ones.
        received.globalMessageId = globalMessageId;
        received.globalGroupId = group.getGlobalGroupId();
        received.groupPublicId = group.getPublicGroupId();
        // The followed channel, so the feed opened by followFeed lists the message.
        received.localChannelId = (int) channelId;
        received.groupName = "Neighbour";
        received.iconUrl = "";
        received.channelType = ChannelType.PUBLIC_GROUP;
        // Marked as received through the communication path, like broadcasts from others.
        received.messageState = MessageState.RECEIVER_RECEIVED;
        received.contentSource = ContentSource.Communication;
        // The current UTC time, converted by TimeUtil into the stored timestamp form.
        received.messageTimeStamp = TimeUtil.convertSystemTimeToPubNubTime(Util.getCurrentUTCTime());
        // A positive return is the saved row's id; anything else fails the test here.
        assertTrue(new PuBcastMessagesTable(context).savePubCastMessage(new PuBcastViewModel(received, item)) > 0);
    }

    /** Gives the result of the Matisse picker the activity started: the files, as images. */
    private static void pick(FragmentActivity activity, File... files) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker must be Matisse's activity; its result carries both the Uris and the file
        // paths.
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            uris.add(Uri.fromFile(f));
            paths.add(f.getPath());
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, uris)
                .putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths).putExtra("media_type", "1"));
        // Idling lets the activity handle the result before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File image(String name) throws IOException {
        File f = new File(context.getExternalCacheDir(), name);
        // An 8 x 8 black JPEG written with ImageIO into the external cache.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpeg", f);
        return f;
    }

    private static void write(File f, String content) throws IOException {
        try (OutputStream out = new FileOutputStream(f)) {
            // ISO-8859-1 writes each character as a single byte.
            out.write(content.getBytes("ISO-8859-1"));
        }
    }

    /** Counts the objects the item names in the app's buckets, each read back from the stand-in's S3. */
    private static int objectsInS3(Object item) throws IOException {
        // Finds each object key in the item's JSON: a bucket that starts with com.alltime.live.
        // followed by lower-case letters and dots, a slash, then characters up to a quote or
        // backslash, so com.alltime.live.pub.chatmedia/image/a.jpeg matches whole.
        Matcher m = Pattern.compile("com\\.alltime\\.live\\.[a-z.]+/[^\"\\\\]+").matcher(new Gson().toJson(item));
        int n = 0;
        while (m.find()) {
            // Keys and paths are appended straight to the fenrinix.server property, which
            // therefore ends with a slash; each key must answer 200, and the key is the failure
            // message.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("fenrinix.server") + m.group()).openConnection();
            assertEquals(m.group(), 200, c.getResponseCode());
            n++;
        }
        return n;
    }

    /** The ids of the broadcasts the server gives at the home's place. */
    private List<String> serverBroadcastIds() {
        // Asks at LAT, LNG with the current auth; a null list gives an empty result.
        ResponsePuBcastListResult list = TestServer.call(api.getBroadcastsForGPS(new RequestPuBcastsForGPS(
                AuthMemberModel.createAuthMemberModel(context), LAT, LNG, "1", 0L, null, null, Collections.emptyList())));
        List<String> ids = new ArrayList<>();
        if (list.getPubCastMessageList() != null) {
            list.getPubCastMessageList().forEach(m -> ids.add(m.globalMessageId));
        }
        return ids;
    }

    /** A member call of another user, whose encrypted reply is not read. */
    private static void post(String path, JSONObject body) throws IOException {
        // Sent as a JSON body in UTF-8; only the status is checked.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("fenrinix.server") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }

    /** Waits until the activity shows a fragment of the given type. */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Retried until a match is found; a fragment counts once it has a view, or for a dialog
        // fragment a dialog, so one still being built is not returned.
        TestServer.await(() -> {
            activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast)
                    .filter(f -> f.getView() != null || f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null)
                    .forEach(found::add);
            return !found.isEmpty();
        });
        // The first match in the fragment manager's order.
        return found.get(0);
    }

    private void setText(Fragment sheet, int id, String value) {
        ((TextView) sheet.getView().findViewById(id)).setText(value);
    }

    private String text(int id) {
        return text(feed.get().getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        click(feed.get().findViewById(id));
    }

    private static void click(View view) {
        // Idling runs what the click posted, so the next step sees its effect.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
