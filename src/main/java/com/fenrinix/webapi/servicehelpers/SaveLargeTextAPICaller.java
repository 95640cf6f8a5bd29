/*
 * Sends a JSON element together with the member's auth data to the saveLargeText service and
 * reports the returned large text id. callAPI builds a SaveLargeTextAPIModel, serialises it with
 * Gson and enqueues the Retrofit call, so the result arrives later in onResponse or onFailure.
 * Outcomes go to ISaveLargeTextAPICallback as either a success with the id or a failure marked
 * Retry or Perm.
 */
package com.fenrinix.webapi.servicehelpers;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.util.Util;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.apiresponse.models.LargeTextIdentifier;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Enables posting of message Web link/Large text to cloud.
 * Return an Id for link to be used for further communication
 */
public class SaveLargeTextAPICaller {
    Context context;
    String TAG;
    ISaveLargeTextAPICallback callback;

    public SaveLargeTextAPICaller(Context context, ISaveLargeTextAPICallback callback){
        this.context = context;
        this.TAG = Util.getTAG(SaveLargeTextAPICaller.class);
        this.callback = callback;
    }

    /**
     * No state is kept between calls, so each call sends its own request and produces its own
     * report.
     */
    public void callAPI(JsonElement messageWeblinkJson) {
        SaveLargeTextAPIModel serviceModel = new SaveLargeTextAPIModel();
        serviceModel.authModel = AuthMemberModel.createAuthMemberModel(context);
        serviceModel.messageWeblinkJson = messageWeblinkJson;

        // The body is {"auth": ..., "largeText": ...} from the SerializedName keys; Gson leaves
        // out null fields by default, so a null messageWeblinkJson drops the largeText key.
        String json = new GsonBuilder().create().toJson(serviceModel);
        Log.e(TAG, "calling saveLargeText webservice");
        // enqueue returns at once, and the response is handled later in the callback below.
        ApiUtils.getServiceInterface()
                .saveLargeText(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),(json)))
                .enqueue(new Callback<APICallBackResult<LargeTextIdentifier>>(){
                    @Override
                    public void onResponse(Call<APICallBackResult<LargeTextIdentifier>> call, Response<APICallBackResult<LargeTextIdentifier>> response) {
                        try {
                            // A null body throws here and is reported as Retry by the catch below.
                            // A status other than "success" or "exception" is reported as Perm.
                            String status = response.body().getStatus();
                            // Status matching ignores case, so "SUCCESS" also counts; if data is
                            // null, the resulting exception is caught and reported as Retry.
                            if (status.equalsIgnoreCase("success")) {
                                LargeTextIdentifier data = response.body().getData();
                                callback.onSaveLargeTextAPISuccess(data.getLargeTextId());
                            } else if (status.equalsIgnoreCase("exception")) {
                                Log.e(TAG, "exception on processing");
                                if (callback != null){
                                    callback.onSaveLargeTextAPIFailure(SaveLargeTextAPIFailureType.Retry,"Server error. Please try later");
                                }
                            } else {
                                Log.e(TAG, "save failed with status " + status);
                                if (callback != null){
                                    callback.onSaveLargeTextAPIFailure(SaveLargeTextAPIFailureType.Perm,"Unable to save. Try later");
                                }
                            }
                        }catch (Exception e){
                            Log.e(TAG, "EXCEPTION", e);
                            if (callback != null){
                                callback.onSaveLargeTextAPIFailure(SaveLargeTextAPIFailureType.Retry,"Unknown error. Try later");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<APICallBackResult<LargeTextIdentifier>> call, Throwable t) {
                        if (callback != null){
                            // Transport failures such as no connection or a timeout are reported
                            // as Retry. A server-reported "exception" is reported as Retry.
                            callback.onSaveLargeTextAPIFailure(SaveLargeTextAPIFailureType.Retry,"Unknown error. Try later");
                        }
                    }
                });

    }

    public enum SaveLargeTextAPIFailureType{
        /**
         * Retry covers server exceptions, unreadable responses and transport errors; Perm is used
         * only for an unrecognised status.
         */
        Retry,
        Perm
    }

    /**
     * Implemented by the caller to get the large text id on success, or the failure type and a
     * message.
     */
    public interface ISaveLargeTextAPICallback{
        void onSaveLargeTextAPISuccess(String largeTextId);
        void onSaveLargeTextAPIFailure(SaveLargeTextAPIFailureType failureType, String message);
    }

    /**
     * Built only by callAPI and serialised straight into the request body.
     */
    public class SaveLargeTextAPIModel{
        /**
         * Expose has effect only with a Gson set to exclude unexposed fields; the plain
         * GsonBuilder().create() used here serialises both fields either way.
         */
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("largeText")
        private JsonElement messageWeblinkJson;
    }
}
