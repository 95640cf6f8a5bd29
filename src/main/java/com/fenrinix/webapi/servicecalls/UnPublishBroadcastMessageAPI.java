/*
 * Asks the server to unpublish one broadcast message and reports the outcome to a callback given
 * at construction. The caller fills an UnPublishBroadcastServiceModel with credentials, group id
 * and global message id. unPublishBroadcast then serializes the model with Gson and enqueues it on
 * the service interface fetched in the constructor. The asynchronous reply becomes either a
 * success call or one of three FailureReason values. The callback may be null, in which case every
 * outcome is dropped.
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnPublishBroadcastMessageAPI {
    String TAG;
    ICallback callback;

    APIInterface mService;

    public UnPublishBroadcastMessageAPI(ICallback callback) {
        this.callback = callback;
        TAG = Util.getTAG(this.getClass());
         mService = ApiUtils.getServiceInterface();
    }

    /**
     * Returns as soon as the call is enqueued, and the result arrives later in onResponse or
     * onFailure. Success is reported only for a "success" status. Every other status the server
     * sends maps to Service_Exception.
     */
    public void unPublishBroadcast(final UnPublishBroadcastServiceModel unPublishServiceModel) {
        String sPostBody = unPublishServiceModel.makeJSONString();
        Log.e(TAG, "calling unPublish Broadcast webservice");

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), sPostBody);
        Call<APICallBackResult<Object>> call1 = mService.unPublishBroadcast(requestBody);
        call1.enqueue(new Callback<APICallBackResult<Object>>() {
            @Override
            public void onResponse(Call<APICallBackResult<Object>> call, Response<APICallBackResult<Object>> response) {
                // Retrofit gives a null body for a non-2xx HTTP reply. getStatus on that null, or
                // equalsIgnoreCase on a null status, throws here, and the catch reports
                // General_Exception.
                try {
                    APICallBackResult<Object> revokeBroadCastResult = response.body();
                    String result = revokeBroadCastResult.getStatus();
                    Log.e(TAG, "unPublish broadcast onResponse");
                    // Status is compared ignoring case. A status other than "success" or
                    // "exception" is reported as a failure.
                    if (result.equalsIgnoreCase("success")) {
                        Log.e(TAG, "unPublish broadcast Successful");
                        if (callback != null) {
                            callback.onUnPublishBroadcastSuccess();
                        }

                    } else if (result.equalsIgnoreCase("exception")) {
                        Log.e(TAG, "exception on processing");
                        if (callback != null) {
                            callback.onUnPublishBroadcastFailure(FailureReason.Service_Exception);
                        }
                    } else {
                        Log.e(TAG, "unPublish broadcast failed with status " + result);
                        if (callback != null) {
                            callback.onUnPublishBroadcastFailure(FailureReason.Service_Exception);
                        }
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "EXCEPTION", ex);
                    if (callback != null) {
                        callback.onUnPublishBroadcastFailure(FailureReason.General_Exception);
                    }
                }

            }

            @Override
            public void onFailure(Call<APICallBackResult<Object>> call, Throwable t) {
                if (callback != null) {
                    callback.onUnPublishBroadcastFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }

    /**
     * Service_Exception means the server answered with a non-success status, Service_Call_Failure
     * means no usable HTTP exchange, and General_Exception means reading the reply threw.
     */
    public enum FailureReason {
        Service_Exception,
        Service_Call_Failure,
        General_Exception
    }

    public interface ICallback {
        void onUnPublishBroadcastSuccess();

        void onUnPublishBroadcastFailure(FailureReason failureReason);
    }

    /**
     * Non-static inner class, so instances are created through an outer instance, e.g. api.new
     * UnPublishBroadcastServiceModel(), and then filled with the setters.
     */
    public class UnPublishBroadcastServiceModel {
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("groupId")
        private String groupId;

        @Expose
        @SerializedName("globalMessageId")
        private String globalMessageId;

        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setGlobalMessageId(String globalMessageId) {
            this.globalMessageId = globalMessageId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}
