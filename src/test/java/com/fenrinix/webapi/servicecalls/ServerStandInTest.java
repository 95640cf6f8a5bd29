/*
 * Drives the app's own API classes, both the callback-style service classes and the Retrofit
 * ApiInterface, through group creation, a broadcast near a home place, a poll vote and a refused
 * OTP, against the TestServer started before each test. Every callback writes into the one shared
 * result reference. next() waits for that reference to be non-null, clears it and checks the
 * value's type, so each request must be followed by its next() before the following request is
 * sent. Failures are stored as their reason, status or error text, so a wrong outcome shows up as
 * a failed type check that names what arrived.
 */
package com.fenrinix.webapi.servicecalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.fenrinix.app.retrofitapi.ApiClient;
import com.fenrinix.app.retrofitapi.ApiInterface;
import com.fenrinix.app.retrofitapi.RequestCreateHomeLocGroup;
import com.fenrinix.app.retrofitapi.RequestPuBcastsForGPS;
import com.fenrinix.app.retrofitapi.ResponseCreateHomeLocGroup;
import com.fenrinix.app.retrofitapi.ResponsePuBcastListResult;
import com.fenrinix.app.retrofitapi.RetrofitCallback;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.PollType;
import com.fenrinix.common.constants.WebServicePOSTResponseStatus;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.testutil.Neighbours;
import com.fenrinix.testutil.TestServer;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.apiresponse.models.groupmodels.CreateGroupResponse.NewGroupResponseData;
import com.fenrinix.webapi.apiresponse.models.otpresponse.OTPData;
import com.fenrinix.webapi.apiresponse.models.registrationresponse.PersonRegistrationResponse;
import com.fenrinix.webapi.apiresponse.models.pollmodels.PollStats;
import com.fenrinix.webapi.apiresponse.models.pollmodels.PollStatsResult;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's own API classes against the server stand-in, with the keys kept as the app keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {

    /**
     * Home place of the member in the broadcast test; the feed is searched at a small and at a
     * large offset from this point.
     */
    private static final double LAT = 12.9716, LNG = 77.5946;

    private final Context context = ApplicationProvider.getApplicationContext();
    private final SharedPrefManager prefs = new SharedPrefManager(context);
    /** What the last callback delivered: its data on success, its failure reason otherwise. */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() {
        // Called before every test; each test then works with its own phone number, ending 0101 to
        // 0104.
        TestServer.start();
    }

    @Test
    public void registeredMemberCreatesGroupFromDecryptedReply() throws Exception {
        TestServer.register(context, "919800000101");
        CreateGroupAPI api = new CreateGroupAPI(context, new CreateGroupAPI.ICreateGroupCallback() {
            @Override
            public void onCreateGroupSuccess(NewGroupResponseData data) {
                result.set(data);
            }

            @Override
            public void onCreateGroupFailure(CreateGroupAPI.FailureReason reason) {
                result.set(reason);
            }
        });
        api.createGroup(api.createJsonForGlobalGroupRequest(new ArrayList<>(), "Lake walkers", GroupType.GROUP_CHAT.toString(),
                "", "", "", "0", "1", "0", "", "", "", null, 0).toString());
        // Blocks until either callback has run; a FailureReason stored here fails the type check,
        // with its value in the message.
        NewGroupResponseData group = next(NewGroupResponseData.class);
        assertTrue(group.getGroupId() > 0);
        assertFalse(group.getChannelName().isEmpty());
    }

    @Test
    public void homeGroupBroadcastIsFoundNearItsPlaceOnly() {
        TestServer.register(context, "919800000102");
        ApiInterface api = ApiClient.Companion.getClient().create(ApiInterface.class);
        // The home group is placed at LAT/LNG, the same point the message is published at and the
        // searches below are offset from.
        api.createHomeLocGroup(new RequestCreateHomeLocGroup(AuthMemberModel.createAuthMemberModel(context), true, "", "IN",
                "Asha", LAT, LNG, "", "1 MG Road", "560001")).enqueue(callback());
        ResponseCreateHomeLocGroup home = next(ResponseCreateHomeLocGroup.class);

        // the payload and request as BroadcastHelper.publishText and BroadcastSaveUtil build them
        MessageItemText text = new MessageItemText("Lost cat near the park");
        text.setTitle("Lost cat");
        String messageId = Neighbours.publish(context, home, text, LAT, LNG);

        // 0.005 degrees of latitude is about 556 m (0.005 × ~111,195 m per degree), so this search
        // is made just north of the home place.
        List<String> near = broadcastIdsAt(api, LAT + 0.005, LNG);
        assertTrue(near + " has " + messageId, near.contains(messageId));
        // One degree of latitude north is about 111 km away, and the same message is expected to
        // be missing from that feed.
        assertFalse(broadcastIdsAt(api, LAT + 1, LNG).contains(messageId));
    }

    @Test
    public void voteOnPollIsCounted() {
        TestServer.register(context, "919800000103");
        // The end time is 86,400,000 ms (24 hours) from now, so the poll is still open when the
        // vote is cast.
        PollDetails poll = Neighbours.poll(context, PollType.TEXT, System.currentTimeMillis() + 86400000L, "Saturday", "Sunday")
                .getPollDetails();
        // Index 1 is the second choice, "Sunday", following the order in which the choices were
        // passed to poll.
        String sunday = poll.getPollChoices().get(1).getChoiceId();

        SubmitVoteForBroadcastPollAPI voteApi = new SubmitVoteForBroadcastPollAPI(new SubmitVoteForBroadcastPollAPI.IBroadcastPollVoteSubmitCallback() {
            @Override
            public void onBroadcastPollVoteSubmitSuccess() {
                result.set(Boolean.TRUE);
            }

            @Override
            public void onBroadcastPollVoteSubmitFailure(SubmitVoteForBroadcastPollAPI.FailureReason reason) {
                result.set(reason);
            }
        });
        // The request model is an inner class, so it has to be created through the voteApi
        // instance.
        SubmitVoteForBroadcastPollAPI.BroadcastPollVoteResponseServiceModel vote = voteApi.new BroadcastPollVoteResponseServiceModel();
        vote.setAuthModel(AuthMemberModel.createAuthMemberModel(context));
        vote.setPollChoiceId(sunday);
        vote.setPollId(poll.getPollId());
        voteApi.submitBroadcastPollVote(vote);
        // Only success matters here; the stored Boolean carries no data, and a FailureReason would
        // fail the type check.
        next(Boolean.class);

        GetPollStatsAPI statsApi = new GetPollStatsAPI(new GetPollStatsAPI.IGetPollStatsCallback() {
            @Override
            public void onGetPollStatsSuccess(PollStatsResult stats) {
                result.set(stats);
            }

            @Override
            public void onGetPollStatsFailure(GetPollStatsAPI.FailureReason reason) {
                result.set(reason);
            }
        });
        GetPollStatsAPI.GetPollStatsServiceModel statsModel = statsApi.new GetPollStatsServiceModel();
        statsModel.setAuthModel(AuthMemberModel.createAuthMemberModel(context));
        statsModel.setPollId(poll.getPollId());
        statsModel.setGroupType(GroupType.PUBL_BROADCAST.getTypeValue());
        statsApi.getStats(statsModel);
        // Every choice is checked: the voted choice must count "1" and every other choice "0".
        // Counts are compared as strings, and the choice id is the assertion message.
        for (PollStats stats : next(PollStatsResult.class).getPollStats()) {
            assertEquals(stats.getChoiceId(), stats.getChoiceId().equals(sunday) ? "1" : "0", stats.getCount());
        }
    }

    @Test
    public void wrongOtpIsRefused() {
        String phone = "919800000104";
        OTPData otp = TestServer.sendOtp(phone);
        // Picks an OTP that is sure to differ from the one issued: "111111" if the issued OTP is
        // "000000", otherwise "000000".
        personRegister(phone, otp.getDeviceId(), otp.getOTP().equals("000000") ? "111111" : "000000");
        // The refusal is expected through onPersonRegisterFail as a status value, not as a thrown
        // exception.
        assertEquals(WebServicePOSTResponseStatus.IU_100, next(WebServicePOSTResponseStatus.class));
    }

    // ------------------------------------------------------------------ helpers

    private void personRegister(String phone, String deviceId, String otp) {
        PersonRegisterAPI api = new PersonRegisterAPI(new PersonRegisterAPI.IPersonRegisterCallback() {
            @Override
            public void onPersonRegisterSuccess(PersonRegistrationResponse response) {
                result.set(response);
            }

            @Override
            public void onPersonRegisterFail(WebServicePOSTResponseStatus status) {
                result.set(status);
            }
        }, context);
        PersonRegisterAPI.PersonRegistrationReqData data = api.new PersonRegistrationReqData();
        data.fullname = "Asha";
        data.regType = "4";   // Constants.SIGN_IN_BUTTON_ID_MANUAL
        data.isoCode = "IN";
        data.phoneNumber = phone;
        data.varOtp = otp;
        data.deviceId = deviceId;
        // The IV is the OTP written twice, so "000000" gives "000000000000", and the secret is the
        // device id. Both are stored before personRegister runs, so they are in place when the
        // reply is read.
        prefs.setDecryptIV(otp + otp);
        prefs.setDecryptSecret(deviceId);
        api.personRegister(data);
    }

    /** Ids of the broadcasts LocalBroadcastFragment would be given at this place. */
    private List<String> broadcastIdsAt(ApiInterface api, double lat, double lng) {
        api.getBroadcastsForGPS(new RequestPuBcastsForGPS(AuthMemberModel.createAuthMemberModel(context), lat, lng, "1", 0L,
                null, null, Collections.emptyList())).enqueue(callback());
        List<String> ids = new ArrayList<>();
        ResponsePuBcastListResult list = next(ResponsePuBcastListResult.class);
        // A reply without a message list counts as no broadcasts, so the far search yields an
        // empty list rather than failing.
        if (list.getPubCastMessageList() != null) {
            list.getPubCastMessageList().forEach(m -> ids.add(m.globalMessageId));
        }
        return ids;
    }

    /** A callback of the Kotlin endpoints that hands on the reply's data or the errors. */
    private <T> RetrofitCallback<APICallBackResult<T>> callback() {
        return new RetrofitCallback<APICallBackResult<T>>() {
            @Override
            public void onSuccess(Response<APICallBackResult<T>> response) {
                // Only the data part of the reply envelope is kept, so next() checks the type of
                // that data, not of the Response.
                result.set(response.body().getData());
            }

            @Override
            public void onFailure() {
                // Failures and errors are stored as Strings, which next() rejects whenever a
                // different type is expected, and prints in the failure message.
                result.set("call failed");
            }

            @Override
            public void onError(List<String> apiError) {
                result.set(String.valueOf(apiError));
            }
        };
    }

    /** Waits for the next callback and checks that it delivered a T. */
    private <T> T next(Class<T> type) {
        // Waits, through TestServer.await, until some callback has stored a value.
        TestServer.await(() -> result.get() != null);
        // getAndSet clears the slot, so the next call waits for a fresh callback instead of
        // reading this value again.
        Object value = result.getAndSet(null);
        assertTrue("got " + value, type.isInstance(value));
        return type.cast(value);
    }
}
