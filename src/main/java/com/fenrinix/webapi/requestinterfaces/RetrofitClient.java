/*
 * Builds one shared Retrofit instance whose OkHttp client decrypts server replies before Gson maps
 * them. getClient creates the client on its first call, with 30-second connect and write timeouts
 * and a 40-second read timeout, and returns that same instance afterwards. DecryptInterceptor
 * reads each successful reply that has a Content-Type, and when shouldDecrypt approves the request
 * path it replaces the encrypted data field with the JSON that JavaAesCipher yields, using the
 * secret and IV from SecuredConstants. Replies it cannot parse or decrypt are passed on with their
 * text as received.
 */
package com.fenrinix.webapi.requestinterfaces;

import android.text.TextUtils;
import android.util.Log;

import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SecuredConstants;
import com.fenrinix.webapi.JavaAesCipher;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient { // retrofit client
    /**
     * Set once by getClient and reused, so the base URL of that first call fixes the host for
     * every later caller.
     */
    private static Retrofit retrofit = null;
     private static final String TAG = Util.getTAG(RetrofitClient.class);
     public static class DecryptInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // The request goes out unchanged; everything below only rewrites the reply.
            Response response = chain.proceed(chain.request());
            print(response.request().url().toString());
            print(response.toString());
            // Failed or bodiless replies are returned as they are, so error bodies are never
            // decrypted.
            if (response.isSuccessful() && response.body() != null) {
                ResponseBody responseBody;
                Response.Builder newResponse = response.newBuilder();
                String contentType = response.header("Content-Type");
                if (!TextUtils.isEmpty(contentType)) {
                    String convertedString;

                    // The body stream can be read only once, so from here on the reply must be
                    // rebuilt with a new body on every path, including the catch.
                    InputStream inputStream = response.body().byteStream();
                    convertedString = convertStreamToString(inputStream);

                    try {
                        JSONObject jsonObject = new JSONObject(convertedString);
                        String secret = SecuredConstants.getReadOnly("decrypt_secret");
                        String iv = SecuredConstants.getReadOnly("decrypt_iv");
                        // Example: for api/mem/getUserMeta a reply of {"data":"<cipher>"} becomes
                        // {"data":{...}}, and any other top-level fields are kept.
                        if (shouldDecrypt(chain)) {
                            String decrypted = JavaAesCipher.decrypt(jsonObject.getString("data"), secret, iv);
                            // nextValue tells an object from an array; a decrypted plain string or
                            // number matches neither branch, so data then keeps its encrypted
                            // text.
                            Object json = new JSONTokener(decrypted).nextValue();
                            if (json instanceof JSONObject) {
                                jsonObject.put("data", new JSONObject(decrypted));
                            } else if (json instanceof JSONArray) {
                                jsonObject.put("data", new JSONArray(decrypted));
                            }
                        }

                        // The rebuilt body keeps the server's Content-Type and carries the
                        // re-serialised jsonObject.
                        responseBody = ResponseBody.create(MediaType.parse(contentType), jsonObject.toString());
                        print(jsonObject.toString());
                        return newResponse.body(responseBody).build();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Network", "Exception -> " + e.getMessage());
                        responseBody = ResponseBody.create(MediaType.parse(contentType), convertedString);
                        return newResponse.body(responseBody).build();
                    }
                }
            }
            return response;
        }

         private void print(String s) {
         }
     }

    /**
     * baseURL is used only when no client exists yet; later calls return the first instance
     * whatever they pass, and the interceptor built here is attached only on that first call.
     */
    static Retrofit getClient(String baseURL) { // send custom retrofit client for webAPI Class
        DecryptInterceptor decryptINTERCEPTOR = new DecryptInterceptor();
        if (retrofit == null) {

            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(40, TimeUnit.SECONDS)
                    .addInterceptor(decryptINTERCEPTOR)
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseURL)
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    private static String convertStreamToString(java.io.InputStream is) {
        try {
            // The \\A delimiter matches only the start of input, so next() returns the whole
            // stream as one token, decoded with the platform's default charset.
            return new java.util.Scanner(is).useDelimiter("\\A").next();
        } catch (java.util.NoSuchElementException e) {
            return "error";
        }
    }

    // To know to decrypt or not the data object
    private static boolean shouldDecrypt(Interceptor.Chain chain) {
        // For "api/mem/getPollStats" the segments are [api, mem, getPollStats], so size is 3,
        // lastSegment is 2 and parentSegment is 1; segment 1 is "mem", so the reply is decrypted. Paths with
        // fewer than three segments never are.
        int size = chain.request().url().pathSegments().size();
        int lastSegment = size -1;
        int parentSegment = lastSegment - 1;
        if (parentSegment  > 0) {
            if (chain.request().url().pathSegments().get(parentSegment).equalsIgnoreCase("mem")) {
                return true;
            } else {
                // When the parent is not mem, for example api/pub/simpleRegisterUser, the last
                // segment alone decides.
                return isDecryptRequiredForSegment(chain, lastSegment);
            }
        } else {
            return false;
        }
    }

    private static boolean isDecryptRequiredForSegment(Interceptor.Chain chain, int index) {
        // Matching ignores case, so SignIn or SIMPLEREGISTERUSER also count.
        String segment = chain.request().url().pathSegments().get(index);
        if (segment.equalsIgnoreCase("simpleRegisterUser")) {
            return true;
        }
        return segment.equalsIgnoreCase("signIn");
    }

}
