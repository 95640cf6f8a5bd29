/*
 * Tests MyFirebaseMessagingService by calling its callbacks directly. onNewToken covers token
 * storage and server sync, and onMessageReceived receives feeds that push() builds from lenient
 * JSON strings, one FCM data entry per top-level key. setUp starts TestServer and creates one
 * service for each test. joinGroup seeds the database with a registered user, that user's own
 * contact row, a public broadcast group, its channel and self-membership, so group pushes have a
 * group to land in. Assertions read shadowed notifications, database rows and downloaded files,
 * and TestServer.await polls wherever work runs off the calling thread.
 */
package com.fenrinix.app.fcm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenrinix.app.R;
import com.fenrinix.app.activity.broadcasts.SubscribedBroadcastFeedsActivity;
import com.fenrinix.app.adapter.NewCardRecyclerViewAdapter;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.HowJoined;
import com.fenrinix.common.constants.PollType;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.common.datatypes.pojos.PollChoice;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.queries.PubcastQueries;
import com.fenrinix.db.tables.ChannelTable;
import com.fenrinix.db.tables.ContactTable;
import com.fenrinix.db.tables.GroupMemberTable;
import com.fenrinix.db.tables.GroupTable;
import com.fenrinix.testutil.Neighbours;
import com.fenrinix.testutil.TestServer;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.CreatePollAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Pushes delivered to MyFirebaseMessagingService as FCM would, with the feeds the server sends (server-api.md 2.3).
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /**
     * GROUP is the group's global id as pushes send it, CHANNEL its channel name and SENDER the
     * global id of the posting member. joinGroup stores all three, so pushes built from these
     * constants match the seeded rows.
     */
    private static final String GROUP = "2901", CHANNEL = "grp_2901", SENDER = "1999";

    private final Context context = ApplicationProvider.getApplicationContext();
    private final SharedPrefManager prefs = new SharedPrefManager(context);
    private ServiceController<MyFirebaseMessagingService> service;
    /**
     * These local row ids are set by joinGroup and read by member() and the feed intent, so they
     * only hold meaningful values after joinGroup has run in the same test.
     */
    private long localGroupId, channelId;

    @Before
    public void setUp() {
        // The server must be up before the service is created, because creating a service can
        // itself send a pending token, as the second half of the token test shows.
        TestServer.start();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void newTokenIsStoredBeforeRegistrationAndSentAfterIt() {
        // Before any registration the token is only written to preferences.
        service.get().onNewToken("tok-1");
        assertEquals("tok-1", prefs.getValue("fcm_token"));
        TestServer.register(context, "919800001101");
        service.get().onNewToken("tok-2");
        assertEquals("tok-2", prefs.getValue("fcm_token"));
        // The sync flag reads "0" once the token has been sent, and it is polled because the
        // upload runs in the background.
        TestServer.await(() -> "0".equals(prefs.getValue("device_token_req_sync")));

        // a sync that failed is tried again when the service next starts
        prefs.setServerTokenUpdateRequired(true);
        // Creating a fresh service is the only trigger here, and no token callback is made, so the
        // retry must come from service creation alone.
        ServiceController<MyFirebaseMessagingService> next = Robolectric.buildService(MyFirebaseMessagingService.class).create();
        TestServer.await(() -> "0".equals(prefs.getValue("device_token_req_sync")));
        // This second service is destroyed here, because tearDown only destroys the one from
        // setUp.
        next.destroy();
    }

    @Test
    public void broadcastPushIsShownInItsGroupFeedOnce() {
        joinGroup("919800001102");
        // sent_utc is the current time in milliseconds times 10000, that is, in 100-nanosecond
        // units. txt is asserted verbatim later, so its comma and equals sign must survive parsing
        // inside the quotes.
        String message = "{src:comm,chnl:" + CHANNEL + ",uuid:" + SENDER + ",comm:{action:new,channeltype:'25',mesgtype:'1',gl_mesg_id:'40101',"
                + "receiver:'" + GROUP + "',senderUUID:'" + SENDER + "',senderName:'Ravi',sent_utc:'" + System.currentTimeMillis() * 10000
                + "',txt:'Grey cat, seen near the park = call me',other:'Lost cat'}}";
        push(message);
        // The identical message, with the same gl_mesg_id, is pushed twice. The checks below
        // expect one notification pair and one feed item, so the repeat must be dropped.
        push(message);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        TestServer.await(() -> shadowOf(manager).size() == 2);   // the message and the group summary
        // The message notification is expected first. Its title is the local group name given in
        // joinGroup, and its text comes from the message's other field rather than from txt.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Lake walkers", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Lost cat", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The intent is built from the local ids that joinGroup stored, in the same form the app
        // uses to open a group feed.
        Intent intent = new IntentHelper(context).createChatIntent(String.valueOf(localGroupId), ChannelType.PUBLIC_GROUP.toString(),
                String.valueOf(channelId), CHANNEL);
        ActivityController<SubscribedBroadcastFeedsActivity> feed = Robolectric.buildActivity(SubscribedBroadcastFeedsActivity.class, intent)
                .setup();
        List<ChatListItem> items = ((NewCardRecyclerViewAdapter) ((RecyclerView) feed.get().findViewById(R.id.recyclerView)).getAdapter())
                .getFeedList();
        // Only one item is stored although the message was pushed twice.
        assertEquals(1, items.size());
        assertEquals("Grey cat, seen near the park = call me", ((MessageItemText) items.get(0).getMessageItem()).getText());
        feed.destroy();
    }

    @Test
    public void pollPushFetchesThePoll() {
        TestServer.register(context, "919800001103");
        // The poll is created by the first registered number, whose global id is read next.
        // joinGroup then registers a second number, so the push comes from the poll's author to a
        // different user.
        PollDetails poll = Neighbours.poll(context, PollType.TEXT, System.currentTimeMillis() + 86400000L, "Saturday", "Sunday")
                .getPollDetails();
        String sender = prefs.getValue("global_id");

        joinGroup("919800001104");
        // The push carries only the poll id inside other, and none of the choices.
        push("{src:comm,chnl:" + CHANNEL + ",uuid:" + sender + ",comm:{action:new,channeltype:'25',mesgtype:'5',otherType:'23',"
                + "gl_mesg_id:'40102',receiver:'" + GROUP + "',senderUUID:'" + sender + "',sent_utc:'" + System.currentTimeMillis() * 10000
                + "',txt:'Clean-up day?',other:'{\"pollData\":{\"pollId\":\"" + poll.getPollId() + "\",\"pollType\":\"1\"}}'}}");
        List<ChatListItem> feed = new ArrayList<>();
        // addAll returns true only when the query returned rows, so the wait ends as soon as the
        // poll message is stored.
        TestServer.await(() -> feed.addAll(new PubcastQueries(context).getSubscribedInitData(10, Long.parseLong(GROUP), null,
                ChannelType.PUBLIC_GROUP)));
        PollDetails fetched = JsonUtil.convertToPollDetails(((MessageItemOther) feed.get(0).getMessageItem()).getData());
        // A second choice of "Sunday" shows that the details were fetched from the server, since
        // the push held nothing but the id.
        assertEquals("Sunday", fetched.getPollChoices().get(1).getChoiceText());
    }

    @Test
    public void publicImagePollPushStoresEachChoicesImage() throws Exception {
        TestServer.register(context, "919800001108");
        // Each choice image is uploaded in its own colour, so the byte comparison at the end tells
        // the images apart.
        String[] images = {Neighbours.putImage("com.alltime.live.pub.chatmedia/image/red.png", Color.RED),
                Neighbours.putImage("com.alltime.live.pub.chatmedia/image/green.png", Color.GREEN),
                Neighbours.putImage("com.alltime.live.pub.chatmedia/image/blue.png", Color.BLUE)};
        String pollId = publicImagePoll(images);
        String sender = prefs.getValue("global_id");

        joinGroup("919800001109");
        // refGroupId carries the same value that joinGroup writes through
        // updatePublicGroupDetails.
        push("{src:comm,chnl:" + CHANNEL + ",uuid:" + sender + ",comm:{action:new,channeltype:'25',mesgtype:'5',otherType:'24',"
                + "gl_mesg_id:'40103',receiver:'" + GROUP + "',refGroupId:'500901',senderUUID:'" + sender + "',sent_utc:'"
                + System.currentTimeMillis() * 10000 + "',txt:'Which banner?',other:'{\"pollData\":{\"pollId\":\"" + pollId
                + "\",\"pollType\":\"2\"}}'}}");
        List<PollChoice> choices = new ArrayList<>();
        // The check succeeds only when a poll message is stored and every choice has a local
        // image. addAll runs only after allMatch has passed, so choices is filled on that final
        // pass and is never filled twice.
        TestServer.await(() -> {
            List<ChatListItem> feed = new PubcastQueries(context).getSubscribedInitData(10, Long.parseLong(GROUP), null,
                    ChannelType.PUBLIC_GROUP);
            PollDetails stored = feed.isEmpty() ? null
                    : JsonUtil.convertToPollDetails(((MessageItemOther) feed.get(0).getMessageItem()).getData());
            return stored != null && stored.getPollChoices().stream().allMatch(c -> c.getLocalImage() != null)
                    && choices.addAll(stored.getPollChoices());
        });
        // Choice i must hold exactly the bytes of image i, read back from the URL it was uploaded
        // to, which also checks that choice order is kept.
        for (int i = 0; i < images.length; i++) {
            try (InputStream in = new URL(images[i]).openStream()) {
                assertArrayEquals("choice " + (i + 1), in.readAllBytes(), Files.readAllBytes(Paths.get(choices.get(i).getLocalImage())));
            }
        }
    }

    @Test
    public void memberAddedAndLeftPushesChangeTheGroup() {
        joinGroup("919800001105");
        // uniq_ref identifies the event, and this same string is pushed again at the end of the
        // test.
        String added = "{src:sys,uuid:" + SENDER + ",sys:{type:sys_entity,action:mem_added,uniq_ref:'r-1',data:{grp_glbId:'" + GROUP
                + "',grp_members:[{globalId:'1777',phone:'919800001777',name:'Ravi Kumar',thumb_url:''}]}}}";
        push(added);
        // No wait is used, so the member must already be written when onMessageReceived returns.
        GroupMember ravi = member("1777");
        assertEquals("Ravi Kumar", ravi.getContactName());
        assertTrue(ravi.isActive());

        push("{src:sys,uuid:1777,sys:{type:sys_entity,action:mem_left,uniq_ref:'r-2',data:{globalUserId:'1777',groupId:'" + GROUP + "'}}}");
        // A member who left is marked inactive, and the row stays, since member() still returns
        // it.
        assertFalse(member("1777").isActive());
        // an event seen before is dropped by its uniq_ref
        push(added);
        // The member is still inactive, so replaying r-1 did not add them back.
        assertFalse(member("1777").isActive());
    }

    @Test
    public void phoneChangePushStoresTheContactsNewNumber() {
        TestServer.register(context, "919800001107");
        ContactTable contacts = new ContactTable(context);
        // The contact is inserted directly, without joinGroup, because this push only needs a
        // contact row to update.
        contacts.insertContact("1778", "Ravi Kumar", "-99", "", "", "", "919800001778", "", true);
        push("{src:sys,uuid:1778,sys:{type:sys_entity,action:phone_chg,uniq_ref:'r-4',data:{globalUserId:'1778',newPhone:'919800001999'}}}");
        // The number is read without waiting, so it must already be stored when onMessageReceived
        // returns.
        assertEquals("919800001999", contacts.getContactForGlobalUserId("1778").getPhoneNumberWithCC());
    }

    @Test
    public void userMetaPushDownloadsTheContactsPhotoAndEndsItsWorker() {
        joinGroup("919800001108");
        ContactTable contacts = new ContactTable(context);
        contacts.insertContact("1779", "Ravi Kumar", "-99", "", "", "", "919800001779", "", true);
        String photo = Neighbours.putImage("com.alltime.live.pub.chatmedia/image/ravi.png", Color.GREEN);
        push("{src:sys,uuid:1779,sys:{type:sys_entity,action:user_meta,uniq_ref:'r-5',data:{globalUserId:'1779',displayName:'Ravi K',imageUrl:'"
                + photo + "'}}}");
        // While the thumbnail path is still null, String.valueOf gives "null", which is not a
        // file, so the wait keeps polling until the download sets the real path.
        TestServer.await(() -> new File(String.valueOf(contacts.getContactForGlobalUserId("1779").getLocalThumbnailUrl())).isFile());
        // The test also waits until no thread named DownloadImageThread remains, so no download is
        // still running when it ends.
        TestServer.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("DownloadImageThread")));
    }

    @Test
    public void platformPushIsShownWithUserName() {
        TestServer.register(context, "919800001106");
        // The assertions expect both placeholders, **F_NAME** and **NAME**, to be replaced by the
        // same registered name.
        push("{src:plfm,plfm:{type:notf,action:notf,fg:1,data:{title:'Hi **F_NAME**',body:'**NAME**, new offers near you'}}}");
        // getNotification(0) returns the notification posted with id 0 and no tag, and it is read
        // without waiting.
        Notification shown = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Hi Asha", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Asha, new offers near you", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * Registers the number with its own contact row, as SimpleRegistrationActivity keeps it, and keeps a public group as
     * PublicGroupPreviewBottomSheetFragment does on joining it.
     */
    private void joinGroup(String phone) {
        // Registers the number and then stores the row id of the user's own contact under
        // my_contact_id.
        String globalId = TestServer.register(context, phone);
        Hashtable<String, String> keys = new Hashtable<>();
        keys.put("my_contact_id", String.valueOf(new ContactTable(context).insertContact(globalId, "Asha", "-99", "", "", "", phone, "",
                true)));
        prefs.saveKVPair(keys);
        // The group is stored as a public broadcast group joined by the user, with GROUP as its
        // global id. The channel and self-membership rows then link it to CHANNEL.
        localGroupId = new GroupTable(context).insertGroup("Lake walkers", "", String.valueOf(GroupType.PUBL_BROADCAST.getTypeValue()),
                "", "", "", GROUP, "", String.valueOf(System.currentTimeMillis()), SENDER, HowJoined.SELF_JOIN.getTypeValue(), 0, false,
                false, "");
        channelId = new ChannelTable(context).insertChannel(localGroupId, ChannelType.PUBLIC_GROUP.toString(), CHANNEL);
        new GroupMemberTable(context).addSelfAsGroupMember(false, localGroupId, GROUP, HowJoined.SELF_JOIN.getTypeValue());
        // Stores 500901, the value the image-poll push sends as refGroupId.
        new GroupTable(context).updatePublicGroupDetails(String.valueOf(localGroupId), "", "", "500901", "", "", "", false, false);
    }

    /** Makes an image poll through the app's createPoll call, its choices being images already in public storage; returns its id. */
    private String publicImagePoll(String... imageUrls) {
        List<PollChoice> choices = new ArrayList<>();
        for (String url : imageUrls) {
            PollChoice choice = new PollChoice();
            choice.setCloudImage(url);
            choices.add(choice);
        }
        // The inner model class needs an outer instance, and null is passed because only the model
        // is used. The request itself goes out through ApiUtils and TestServer.call.
        CreatePollAPI.CreatePollServiceModel model = new CreatePollAPI(null).new CreatePollServiceModel();
        model.setAuthModel(AuthMemberModel.createAuthMemberModel(context));
        model.setQuestion("Which banner?");
        model.setChoices(choices);
        model.setPollChoicetyp(PollType.IMAGE);
        // The poll ends one day (86400000 ms) from now.
        model.setPollEndDate(String.valueOf(System.currentTimeMillis() + 86400000L));
        return TestServer.call(ApiUtils.getServiceInterface().createPoll(
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), model.makeJSONString()))).getPollId();
    }

    private GroupMember member(String globalUserId) {
        // The long row id is narrowed to int for this query.
        return new GroupAdminQueries(context).getGroupMemberForGlobalUserId((int) localGroupId, globalUserId);
    }

    /** Delivers a feed as the server sends it: its top-level keys as FCM data, objects as JSON text. */
    private void push(String feed) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("fenrinix@fcm.googleapis.com");
        // FCM data holds only strings, so primitive values are stored as their text and objects as
        // JSON text. For example, {src:comm,comm:{action:new}} becomes src=comm and
        // comm={"action":"new"}.
        JsonParser.parseString(feed).getAsJsonObject().entrySet().forEach(e ->
                message.addData(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        // The message is delivered on the test thread, so whatever the service does synchronously
        // is finished when this call returns.
        service.get().onMessageReceived(message.build());
    }
}
