/*
 * Runs the app's test server once for the whole run and wraps it in synchronous helpers. start
 * launches it on the port of the server address property and parks it in the system properties,
 * which every Robolectric sandbox shares; setPlan reaches it there by reflection. register makes
 * the OTP and registration calls as the registration screen would and saves the same preference
 * keys. call waits on a Retrofit call of the Kotlin endpoints. await is the wait they all use: it
 * idles the main looper, where callbacks arrive, until a condition holds or twenty seconds pass.
 */
package com.fenrinix.testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.fenrinix.app.retrofitapi.RetrofitCallback;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.stubs.server.StubServer;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.apiresponse.models.otpresponse.OTPData;
import com.fenrinix.webapi.apiresponse.models.registrationresponse.PersonRegistrationResponse;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.PersonRegisterAPI;
import com.fenrinix.common.constants.WebServicePOSTResponseStatus;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The server stand-in at the address of the app's setting fenrinix.server (surefire sets it), started once per run.
 */
public final class TestServer {

    /** Where every sandbox of the run finds the stand-in, whichever sandbox started it. */
    private static final String INSTANCE = "fenrinix.stub.instance";

    /**
     * Set only in the sandbox whose start call launched the server; in every other sandbox it
     * stays null.
     */
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized void start() {
        // Synchronized and guarded so that a sandbox starts the server at most once. A
        // RuntimeException from StubServer.start is taken to mean another sandbox already started
        // it. server then stays null here, so each later call in this sandbox tries again and
        // again fails quietly.
        if (server == null) {
            try {
                server = StubServer.start(URI.create(System.getProperty("fenrinix.server")).getPort());
                // Kept in the system properties as well, because each sandbox loads this class
                // separately while the system properties are shared by them all.
                System.getProperties().put(INSTANCE, server);
            } catch (RuntimeException alreadyRunning) {
                // another sandbox of this run started it
            }
        }
    }

    public static OTPData sendOtp(String phone) {
        start();
        try {
            String body = new JSONObject().put("isoCode", "IN").put("phoneNumber", phone).toString();
            // Runs synchronously on the calling thread with execute. Any exception, including a
            // null body, becomes an assertion error.
            return ApiUtils.getServiceInterface().sendOtp(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body))
                    .execute().body().getData();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Registers the number on the server and keeps what SimpleRegistrationActivity keeps; returns the global id.
     */
    public static String register(Context context, String phone) {
        OTPData otp = sendOtp(phone);
        SharedPrefManager prefs = new SharedPrefManager(context);
        // Before registering, the decrypt IV is the OTP written twice and the secret is the device
        // id. Both are replaced at the end once the registration returns the security code, and
        // RegistrationTest checks that final pair after registering through the screen.
        prefs.setDecryptIV(otp.getOTP() + otp.getOTP());
        prefs.setDecryptSecret(otp.getDeviceId());
        AtomicReference<PersonRegistrationResponse> result = new AtomicReference<>();
        PersonRegisterAPI api = new PersonRegisterAPI(new PersonRegisterAPI.IPersonRegisterCallback() {
            @Override
            public void onPersonRegisterSuccess(PersonRegistrationResponse response) {
                result.set(response);
            }

            @Override
            public void onPersonRegisterFail(WebServicePOSTResponseStatus status) {
                // Throwing here fails the test through the looper idle inside await, which is
                // where the callback runs.
                throw new AssertionError(status);
            }
        }, context);
        PersonRegisterAPI.PersonRegistrationReqData data = api.new PersonRegistrationReqData();
        data.fullname = "Asha";
        data.regType = "4";   // Constants.SIGN_IN_BUTTON_ID_MANUAL
        data.isoCode = "IN";
        data.phoneNumber = phone;
        data.varOtp = otp.getOTP();
        data.deviceId = otp.getDeviceId();
        api.personRegister(data);
        await(() -> result.get() != null);
        Hashtable<String, String> keys = new Hashtable<>();
        keys.put("device_id", otp.getDeviceId());
        keys.put("phone_number_cc", phone);
        // These are the keys the registration screen saves; later helpers read global_id from
        // them.
        keys.put("global_id", result.get().getGlobalId());
        keys.put("security_code", result.get().getSecurityCode());
        keys.put("profile_name", "Asha");
        keys.put("aws_access_key", result.get().getAwsAccessKey());
        keys.put("aws_secret_key", result.get().getAwsSecretKey());
        keys.put("perBroadcastRadMtrs", result.get().getPersBroadcastRadiusMtr());
        keys.put("iso_code", "IN");
        keys.put("cc", "91");
        // Drops the first two characters, so the phone is expected with its 91 prefix:
        // 919800060000 is stored as 9800060000.
        keys.put("phone_number", phone.substring(2));
        keys.put("phone_number_length", "10");
        prefs.saveKVPair(keys);
        prefs.setDecryptSecret(otp.getDeviceId());
        prefs.setDecryptIV(result.get().getSecurityCode());
        return result.get().getGlobalId();
    }

    /**
     * Gives a business location a broadcast plan on the stand-in, in the place of a paid order, which the stand-in
     * itself never confirms; BroadcastPlanType values, 2 being Premium.
     */
    public static void setPlan(long groupLocId, int broadcastPlanType) throws ReflectiveOperationException {
        // The server object is read from the system properties, because this sandbox's server
        // field may be null.
        Object api = field(System.getProperties().get(INSTANCE), "api");
        // groupLocId is boxed to Long for the lookup. An id the server doesn't hold gives null,
        // and reading its class then throws.
        Object loc = ((Map<?, ?>) field(api, "groupLocs")).get(groupLocId);
        Field plan = loc.getClass().getDeclaredField("plan");
        plan.setAccessible(true);
        plan.setInt(loc, broadcastPlanType);
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on the owner's own class, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Sends a call of the Kotlin endpoints and waits for the reply's data, "failed" or the errors. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Call<APICallBackResult<T>> call) {
        // A list is used instead of an AtomicReference so that a reply whose data is null still
        // ends the wait.
        List<Object> reply = new ArrayList<>();
        call.enqueue(new RetrofitCallback<APICallBackResult<T>>() {
            @Override
            public void onSuccess(Response<APICallBackResult<T>> response) {
                reply.add(response.body().getData());
            }

            @Override
            public void onFailure() {
                reply.add("failed");
            }

            @Override
            public void onError(List<String> errors) {
                reply.add(errors);
            }
        });
        await(() -> !reply.isEmpty());
        // The cast is unchecked: a "failed" string or an error list is returned as it is, and only
        // fails where the caller uses it as T.
        return (T) reply.get(0);
    }

    /** Asserts that the user can see the view: shown, with a size, and inside the window. */
    public static void assertShown(View view) {
        // Idling first lets pending layout and posted work run, so the size and visibility checks
        // see current values.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(new Rect()));
    }

    /**
     * Runs the main looper, where Retrofit delivers its callbacks, until the condition holds.
     */
    public static void await(BooleanSupplier condition) {
        // The condition is checked before any wait, so one that already holds returns at once.
        // Between looper runs the thread sleeps 10 ms, leaving time for network threads to
        // deliver.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
