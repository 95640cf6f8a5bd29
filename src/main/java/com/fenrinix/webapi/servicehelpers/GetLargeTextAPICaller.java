/*
 * Requests a stored large text by id for the signed-in member and reports the result through
 * IGetLargeTextAPICallback. callAPI wraps the id with member auth from SharedPrefManager, posts it
 * as JSON through Retrofit and returns at once. The enqueued callback then maps the server status
 * to success or to a failure type.
 */
package com.fenrinix.webapi.servicehelpers;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.util.Util;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.apiresponse.models.LargeTextData;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetLargeTextAPICaller {

    /**
     * On success the requester gets the largeText element from the response data. On failure it
     * gets a failure type and a message meant for the user.
     */
    public interface IGetLargeTextAPICallback{
        void onGetLargeTextAPISuccess(JsonElement largeText);
        void onGetLargeTextAPIFailure(GetLargeTextAPIFailureType failureType, String reason);
    }

    String TAG;
    IGetLargeTextAPICallback callback;
    Context context;

    public GetLargeTextAPICaller(Context context, IGetLargeTextAPICallback callback){
        this.context = context;
        TAG = Util.getTAG(GetLargeTextAPICaller.class);
        this.callback = callback;
    }

    /**
     * The body has the form {"auth": {securityCode, globalUserId, deviceId}, "largeTextId":
     * refLargeText}, with null values left out by Gson.
     */
    public void callAPI(String refLargeText){
        GetLargeTextAPIModel getLargeTextAPIModel = new GetLargeTextAPIModel();
        getLargeTextAPIModel.authModel = AuthMemberModel.createAuthMemberModel(context);
        getLargeTextAPIModel.largeTextId = refLargeText;

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(getLargeTextAPIModel);

        //create request body to be passed to web service
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Log.e(TAG, "calling GetLargeText webservice");
        // enqueue runs the request asynchronously, so the result arrives later in onResponse or
        // onFailure.
        ApiUtils.getServiceInterface().getLargeText(body).enqueue(new Callback<APICallBackResult<LargeTextData>>() {
            @Override
            public void onResponse(Call<APICallBackResult<LargeTextData>> call, Response<APICallBackResult<LargeTextData>> response) {
                try{
                    // A null body or status throws here and is reported as Retry. Statuses other
                    // than "success" and "exception" are also reported as Retry.
                    String status = response.body().getStatus();
                    // The status is compared ignoring case, so SUCCESS and Success count as well.
                    if (status.equalsIgnoreCase("success")) {
                        LargeTextData result = response.body().getData();
                        // A null data payload throws and is caught below, which reports Retry.
                        JsonElement largeText = result.getLargeText();
                        callback.onGetLargeTextAPISuccess(largeText);

                    } else if (status.equalsIgnoreCase("exception")) {
                        Log.e(TAG, "exception on processing");
                        // The message differs from the unknown-status case, but the failure type
                        // is the same.
                        if (callback != null)
                            callback.onGetLargeTextAPIFailure(GetLargeTextAPIFailureType.Retry, "Server error. Please try later");
                    } else {
                        if (callback != null)
                            callback.onGetLargeTextAPIFailure(GetLargeTextAPIFailureType.Retry, "Unknown error. Try later");
                    }
                } catch (Exception e) {
                    // Also catches exceptions thrown by the requester's own success callback,
                    // which then get reported as a failure.
                    Log.e(TAG, "EXCEPTION", e);
                    if (callback != null)
                        callback.onGetLargeTextAPIFailure(GetLargeTextAPIFailureType.Retry, "Unknown error. Try later");
                }
            }

            // Transport failures, server-reported exceptions and parse errors are all Retry.
            @Override
            public void onFailure(Call<APICallBackResult<LargeTextData>> call, Throwable t) {
                if (callback != null)
                    callback.onGetLargeTextAPIFailure(GetLargeTextAPIFailureType.Retry, "Unknown error. Try later");
            }
        });
    }

    public enum GetLargeTextAPIFailureType{
        Retry,
        Perm
    }

    /**
     * Request body model. Gson maps authModel to the key auth and largeTextId to largeTextId, and
     * callAPI sets the fields directly because the class has no setters.
     */
    public class GetLargeTextAPIModel {
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("largeTextId")
        private String largeTextId;

    }
}
