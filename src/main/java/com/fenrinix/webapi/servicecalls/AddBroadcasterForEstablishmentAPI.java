/*
 * Sends a request that adds a broadcaster to a group and reports the result through ICallback. A
 * caller fills an AddBroadcasterServiceModel and passes it to addBroadcaster. That method
 * serializes the model with Gson, posts it as a UTF-8 JSON body through the shared service
 * interface and enqueues the call. Every outcome (the response status, a transport failure, or an
 * exception while reading the response) becomes either onSuccess or onFailure with a
 * FailureReason. A null callback silently drops every outcome.
 */
package com.fenrinix.webapi.servicecalls;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.util.Util;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddBroadcasterForEstablishmentAPI {

    /**
     * Service_Exception covers every delivered status other than "success". Service_Call_Failure
     * is a transport failure reported by Retrofit. General_Exception is anything thrown while
     * reading a delivered response.
     */
    public enum FailureReason {
        Service_Exception,
        Service_Call_Failure,
        General_Exception
    }

    APIInterface mService;
    ICallback callback;
    String TAG;
    /**
     * The callback may be null, which is why each result path guards it. The service interface is
     * fetched once here and reused for every call.
     */
    public AddBroadcasterForEstablishmentAPI(ICallback callback) {
        this.callback = callback;
        TAG = Util.getTAG(this.getClass());
        mService = ApiUtils.getServiceInterface();
    }


    public interface ICallback {
         void onSuccess();
         void onFailure(FailureReason error, List<String> errMsg);
    }

    /**
     * The statuses "success" and "exception" are matched case-insensitively. Any other status is
     * reported as a failure.
     */
    public void addBroadcaster(AddBroadcasterServiceModel addBroadcasterServiceModel) {
        String json = addBroadcasterServiceModel.makeJSONString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Call<APICallBackResult<Object>> responseCall = mService.addBroadcasterToGroup(body);
        responseCall.enqueue(new Callback<APICallBackResult<Object>>() {
            @Override
            public void onResponse(Call<APICallBackResult<Object>> call, Response<APICallBackResult<Object>> response) {

                try {
                    // Retrofit gives a null body for a non-2xx response, and a missing status is
                    // also null. Either one throws NullPointerException here, which the catch
                    // turns into General_Exception with null messages.
                    String status = response.body().getStatus();

                    if (status.equalsIgnoreCase("success")) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if (status.equalsIgnoreCase("exception")) {
                        if (callback != null) {
                            // The server's error messages are forwarded as read from the body.
                            List<String> errMsg = response.body().getErrMsg();
                            callback.onFailure(FailureReason.Service_Exception, errMsg);
                        }
                    } else {
                        if (callback != null) {
                            List<String> errMsg = response.body().getErrMsg();
                            callback.onFailure(FailureReason.Service_Exception, errMsg);
                        }
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "EXCEPTION", ex);
                    if (callback != null) {
                        callback.onFailure(FailureReason.General_Exception, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<Object>> call, Throwable t) {
                // Only the throwable's message is logged, not its stack trace.
                Log.e(TAG, "EXCEPTION -> " + t.getMessage());
                if (callback != null) {
                    callback.onFailure(FailureReason.Service_Call_Failure, null);
                }
            }
        });
    }

    public class AddBroadcasterServiceModel {

        @Expose
        @SerializedName("groupId")
        private String groupId;

        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("isSuperAdmin")
        private Boolean isSuperAdmin;

        /**
         * Throws NullPointerException unless setAuthModel was given a non-null model.
         */
        public String getGlobalUserId() {
            return authModel.getGlobalUserId();
        }

        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }


        public String getGroupId() {
            return groupId;
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        /**
         * Sets the flag written under the isSuperAdmin key; leaving it null leaves the key out.
         */
        public void setIsBusinessOwnerStatus(Boolean isSuperAdmin) {
            this.isSuperAdmin = isSuperAdmin;
        }
    }
}
