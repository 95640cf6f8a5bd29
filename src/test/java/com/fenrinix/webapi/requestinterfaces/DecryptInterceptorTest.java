/*
 * Checks RetrofitClient.DecryptInterceptor on an OkHttp client against a MockWebServer. A reply on
 * an /api/mem/ path has its encrypted data field decrypted into JSON, while an /api/pub/ reply
 * passes through unchanged. Before each test the key and IV are stored in SecuredConstants under
 * the same names registration uses, and the test cipher text is made with that same pair.
 */
package com.fenrinix.webapi.requestinterfaces;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.fenrinix.db.cachedata.SecuredConstants;
import com.fenrinix.webapi.JavaAesCipher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DecryptInterceptorTest {

    private static final String KEY = "devk-0123456789a";   // 16 characters: encrypt and decrypt take the same bytes
    private static final String IV = "sec-code-4567890";

    /**
     * A new MockWebServer for each test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new RetrofitClient.DecryptInterceptor()).build();

    @Before
    public void setUp() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SecuredConstants.getInstance().setNonEmpty(context, "decrypt_secret", KEY);
        SecuredConstants.getInstance().setNonEmpty(context, "decrypt_iv", IV);
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Despite its name, this sends a GET. The server returns the queued body as JSON, and the path
     * is the only thing that differs between the two tests.
     */
    private JSONObject post(String path, String body) throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(body));
        Request request = new Request.Builder().url(server.url(path)).get().build();
        try (Response response = client.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    @Test
    public void memReplyDataIsDecrypted() throws Exception {
        // Encrypted with the same key and IV the interceptor was given, then trimmed before it is
        // put into the data field.
        String cipher = JavaAesCipher.encrypt(KEY, IV, null, "{\"groupId\":\"12\"}").trim();
        JSONObject reply = post("/api/mem/createLocalGroup",
                new JSONObject().put("status", "success").put("data", cipher).toString());
        // The data string has been replaced by a decrypted JSON object, and the unencrypted status
        // is kept as it was.
        assertEquals("12", reply.getJSONObject("data").getString("groupId"));
        assertEquals("success", reply.getString("status"));
    }

    @Test
    public void pubReplyIsLeftAsItIs() throws Exception {
        JSONObject reply = post("/api/pub/sendSimpleOtp", "{\"status\":\"success\",\"data\":{\"otp\":\"1234\"}}");
        assertEquals("1234", reply.getJSONObject("data").getString("otp"));
    }
}
