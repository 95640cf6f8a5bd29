/*
 * Puts a second user's content on the test server through the app's own API classes. A publisher
 * is registered and given a home group by homeGroup, then sends items with publish; poll builds a
 * poll item for it. publish reads the sender's global id from the preferences, so it sends as
 * whoever registered most recently. Because of that, viewer, which registers the user under test
 * and leaves its keys, self contact and app folders, has to come after publishing. activeProfile
 * then stores that viewer's location, and putImage uploads small images for content to point at.
 */
package com.fenrinix.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.google.gson.JsonParser;
import com.fenrinix.app.retrofitapi.ApiClient;
import com.fenrinix.app.retrofitapi.ApiInterface;
import com.fenrinix.app.retrofitapi.RequestCreateHomeLocGroup;
import com.fenrinix.app.retrofitapi.ResponseCreateHomeLocGroup;
import com.fenrinix.app.utils.AppBasicFoldersSetupUtil;
import com.fenrinix.comm.contractbuilder.ContractBuilder;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.PollType;
import com.fenrinix.common.constants.UserAction;
import com.fenrinix.common.constants.UserLocationType;
import com.fenrinix.common.datatypes.messageattributes.ContentSource;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherPoll;
import com.fenrinix.common.datatypes.pojos.MessageContext;
import com.fenrinix.common.datatypes.pojos.PollChoice;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.pojos.LocationProfile;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.tables.ContactTable;
import com.fenrinix.db.tables.LocationProfilesTable;
import com.fenrinix.webapi.servicecalls.BroadcastMessageAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;
import com.fenrinix.webapi.servicehelpers.PollCreator;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Neighbours on the server stand-in: a publisher with a home group broadcasting at a place through the app's API
 * classes, and a viewer in the state registration and the first setup screens leave behind.
 */
public final class Neighbours {

    private Neighbours() {
    }

    /** Registers the publisher and creates its home group at the place. */
    public static ResponseCreateHomeLocGroup homeGroup(Context context, String phone, double lat, double lng) {
        // Writes the publisher's keys to the preferences, replacing any earlier user's, before the
        // request below builds its auth model from the same context.
        TestServer.register(context, phone);
        // TestServer.call waits for the reply, so the home group's ids are ready when this
        // returns. Its unchecked cast means a failed call only fails where the caller uses the
        // result.
        return TestServer.call(ApiClient.Companion.getClient().create(ApiInterface.class).createHomeLocGroup(
                new RequestCreateHomeLocGroup(AuthMemberModel.createAuthMemberModel(context), true, "", "IN", "Ravi", lat, lng,
                        "", "2 Hill Road", "400050")));
    }

    /**
     * Broadcasts the item from the home group at the place, as BroadcastSaveUtil sends it for a personal plan; returns
     * the message's global id.
     */
    public static String publish(Context context, ResponseCreateHomeLocGroup home, MessageItem item, double lat, double lng) {
        // The context takes the sender from the current global id in the preferences, both of the
        // home group's ids, and the current UTC time as converted by TimeUtil.
        MessageContext messageContext = new MessageContext(0, UserAction.NEW, 0, "", ContentSource.Communication,
                new SharedPrefManager(context).getValue("global_id"), "", 0, home.getGlobalGroupId(), 0, item.getMessageType(),
                ChannelType.PUBLIC_GROUP, TimeUtil.convertSystemTimeToPubNubTime(Util.getCurrentUTCTime()), true, false, "",
                MessageState.SENDER_SENT, home.getPublicGroupId(), "0");
        // Holds either the response model or a failure text, so the assertion below can print the
        // failure.
        AtomicReference<Object> result = new AtomicReference<>();
        BroadcastMessageAPI api = new BroadcastMessageAPI(new BroadcastMessageAPI.IBroadcastCallback() {
            @Override
            public void onBroadcastSuccess(BroadcastMessageAPI.BroadcastResponseModel data) {
                result.set(data);
            }

            @Override
            public void onBroadcastFailure(BroadcastMessageAPI.FailureReason error, List<String> errMsg) {
                result.set(error + " " + errMsg);
            }
        });
        // The service model is an inner class, so it has to be created from this api instance.
        BroadcastMessageAPI.BroadcastMessageServiceModel model = api.new BroadcastMessageServiceModel();
        model.setAuthModel(AuthMemberModel.createAuthMemberModel(context));
        model.setGroupId(home.getGlobalGroupId());
        model.setSenderName("Ravi");
        model.setMessageType(item.getMessageType().toString());
        // Only items of the other kind carry a subtype, and only they send it.
        if (item instanceof MessageItemOther) {
            model.setOtherType(String.valueOf(((MessageItemOther) item).getMessageOtherType()));
        }
        // The payload is the item's contract JSON, built for the home group's channel and parsed
        // back into a Gson tree for the model.
        model.setData(JsonParser.parseString(ContractBuilder.CreateContractBuilder(context, item, messageContext,
                home.getChannelName()).build().toString()));
        model.setOverrideLatitude(String.valueOf(lat));
        model.setOverrideLongitude(String.valueOf(lng));
        model.setCoverageDistType(4);   // COV_TYPE_PERSONAL
        model.setForPublic(true);
        model.setSenderPhone("919800060000");
        api.broadcast(model);
        // broadcast returns before the reply arrives. Waiting idles the main looper, where the
        // callback runs.
        TestServer.await(() -> result.get() != null);
        Object reply = result.get();
        // The assertion message is the failure text, if any, so a refused broadcast fails with its
        // reason.
        assertTrue(String.valueOf(reply), reply instanceof BroadcastMessageAPI.BroadcastResponseModel);
        return ((BroadcastMessageAPI.BroadcastResponseModel) reply).getGlobalMessageId();
    }

    /**
     * Makes the poll through PollCreator, as the compose sheet does; choices are texts, or image paths for an image poll,
     * where a choice that is no file is a text-only choice.
     */
    public static MessageItemOtherPoll poll(Context context, PollType type, long endDate, String... choices) {
        PollDetails details = new PollDetails();
        details.setPollQuestion("Clean-up day?");
        details.setPollType(type.toString());
        // The end date is written as its decimal string, in whatever unit the caller passes.
        details.setPollEndDate(String.valueOf(endDate));
        List<PollChoice> list = new ArrayList<>();
        for (String s : choices) {
            PollChoice choice = new PollChoice();
            // A choice becomes an image only in an image poll and only when the path names an
            // existing file. Every other choice, including a missing path, becomes text.
            if (type == PollType.IMAGE && new File(s).isFile()) {
                choice.setLocalImage(s);
            } else {
                choice.setChoiceText(s);
            }
            list.add(choice);
        }
        details.setPollChoices(list);
        AtomicReference<Object> made = new AtomicReference<>();
        // PollCreator reports through its callback, with the item on success or the reason text on
        // failure. The wait below idles the main looper until one of them arrives.
        new PollCreator(context, details, false, new PollCreator.IPollCreatorCallback() {
            @Override
            public void onPollCreationSuccess(MessageItemOther item) {
                made.set(item);
            }

            @Override
            public void onPollCreationFailure(PollCreator.PollCreatorFailureType failure, String reason) {
                made.set(reason);
            }
        }).createPoll();
        TestServer.await(() -> made.get() != null);
        // A failure reason becomes the assertion message. A success must also be a poll item, not
        // another kind of item.
        assertTrue(String.valueOf(made.get()), made.get() instanceof MessageItemOtherPoll);
        return (MessageItemOtherPoll) made.get();
    }

    /**
     * Registers the viewer and keeps what the registration screens keep besides TestServer.register's keys: the self
     * contact and the app folders. Returns the global id.
     */
    public static String viewer(Context context, String phone) {
        // register leaves the viewer's keys as the current ones, so anything that reads the global
        // id afterwards acts as the viewer.
        String globalId = TestServer.register(context, phone);
        Hashtable<String, String> keys = new Hashtable<>();
        // The row id that insertContact returns for the self contact is kept as my_contact_id.
        keys.put("my_contact_id", String.valueOf(new ContactTable(context).insertContact(globalId, "Asha", "-99", "", "", "",
                phone, "", true)));
        new SharedPrefManager(context).saveKVPair(keys);
        // External storage is marked mounted before the folders are set up. The setup's failure
        // and SD-card callbacks throw, so a problem there fails the test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new AppBasicFoldersSetupUtil(new AppBasicFoldersSetupUtil.IAppSetupTracker() {
            @Override
            public void onCompleteAppSetup() {
            }

            @Override
            public void onFailedAppSetup(String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void onSDCardIssue(String msg) {
                throw new AssertionError(msg);
            }
        }, context, true).doAppFolderSetup();
        return globalId;
    }

    /** Stores the viewer's active GPS location profile at the place. */
    public static void activeProfile(Context context, String globalProfileId, double lat, double lng) {
        LocationProfile profile = new LocationProfile();
        profile.displayName = "Home";
        profile.userLocationType = UserLocationType.HOME;
        profile.gpsGlobalProfileId = globalProfileId;
        profile.setGpsLat(lat);
        profile.setGpsLong(lng);
        // The owner is the current global id, so viewer or another registration must run first.
        // With no id saved, parsing null throws NumberFormatException.
        profile.setGlobalUserId(Long.parseLong(new SharedPrefManager(context).getValue("global_id")));
        profile.setActive(true);
        profile.setStarRating(0);
        profile.setCreatedOnUTC(Util.getCurrentUTCTime());
        new LocationProfilesTable(context).insertLocationProfile(profile);
    }

    /** Stores a small PNG in the S3 stand-in and returns its URL. */
    public static String putImage(String bucketAndKey) {
        return putImage(bucketAndKey, Color.TRANSPARENT);
    }

    /** Stores a small PNG of the colour in the S3 stand-in and returns its URL. */
    public static String putImage(String bucketAndKey, int color) {
        // A 4 by 4 bitmap filled with one colour keeps the upload tiny. PNG is lossless, so the
        // quality argument of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        try {
            // The key is appended to the server address with no separator, so it must bring its
            // own leading slash when the address has none.
            String url = System.getProperty("fenrinix.server") + bucketAndKey;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.getOutputStream().write(png.toByteArray());
            // Any status other than 200 fails the test, and an IOException is turned into an
            // assertion error as well.
            assertEquals(200, connection.getResponseCode());
            connection.disconnect();
            return url;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
