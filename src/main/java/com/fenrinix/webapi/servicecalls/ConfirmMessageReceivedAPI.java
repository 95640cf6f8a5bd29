/*
 * Tells the server which broadcast messages have been received and returns the list of
 * BroadcastFeed items it sends back. The caller fills a ConfirmMessageReceivedServiceModel with
 * auth details and message ids, then calls confirmMessagesReceived. The reply is reported to the
 * listener passed to the constructor through one success or failure method.
 */
package com.fenrinix.webapi.servicecalls;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResultList;
import com.fenrinix.webapi.apiresponse.models.broadcastresponse.BroadcastFeed;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.util.HashSet;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmMessageReceivedAPI {
    private final String TAG = ConfirmMessageReceivedAPI.class.getName();
    /**
     * May be null, in which case the request is still sent but its outcome is discarded.
     */
    IConfirmMessageReceivedCallback callback;
    APIInterface mService;

    public ConfirmMessageReceivedAPI(IConfirmMessageReceivedCallback callback) {
        this.callback = callback;

        mService = ApiUtils.getServiceInterface();
    }

    public void confirmMessagesReceived(final ConfirmMessageReceivedServiceModel model) {
        String jsonRequest = model.makeJSONString();
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRequest);
        mService.getConfirmMessageReceived(requestBody).enqueue(new Callback<APICallBackResultList<BroadcastFeed>>() {
            @Override
            public void onResponse(Call<APICallBackResultList<BroadcastFeed>> call, Response<APICallBackResultList<BroadcastFeed>> response) {
                // A null body, as on a non-2xx reply, or a null status throws here and is logged,
                // then reported as General_Exception.
                try {
                    String status = response.body().getStatus();
                    // Case-insensitive; any other status is reported as a failure.
                    if (status.equalsIgnoreCase("success")) {
                        if (callback != null) {
                            // The list comes from getData() unchecked, so it can be null even on a
                            // success status.
                            callback.onConfirmMessageReceivedSuccess(response.body().getData());
                        }
                    } else if (status.equalsIgnoreCase("exception")) {
                        if (callback != null) {
                            callback.onConfirmMessageReceivedFailure(FailureReason.Service_Exception);
                        }
                    } else {
                        if (callback != null) {
                            callback.onConfirmMessageReceivedFailure(FailureReason.Service_Exception);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "EXCEPTION", e);

                    if (callback != null) {
                        callback.onConfirmMessageReceivedFailure(FailureReason.General_Exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResultList<BroadcastFeed>> call, Throwable t) {
                Log.e(TAG, "EXCEPTION -> " + t.getMessage());

                if (callback != null) {
                    callback.onConfirmMessageReceivedFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }

    public interface IConfirmMessageReceivedCallback {
        /**
         * Called when server returns success result from API hit.
         */
        void onConfirmMessageReceivedSuccess(List<BroadcastFeed> messageList);

        /**
         * reports failure in sending confirmation for messages received.
         */
        void onConfirmMessageReceivedFailure(FailureReason failureReason);
    }

    /**
     * reasons of failure reported to the callback
     */
    public enum FailureReason {
        Service_Exception,
        Service_Call_Failure,
        General_Exception
    }

    /**
     * A non-static inner class, so instances are created through an existing
     * ConfirmMessageReceivedAPI.
     */
    public class ConfirmMessageReceivedServiceModel {
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        /**
         * A HashSet, so duplicate ids are sent once; Gson writes it as a JSON array whose order
         * follows the set's iteration order, not insertion order.
         */
        @Expose
        @SerializedName("globalMessageIds")
        private HashSet<String> globalMessageIds;

        /**
         * Without an Expose filter all fields are serialized; an unset auth or id set is omitted
         * from the JSON rather than written as null.
         */
        public String makeJSONString() {
            return new GsonBuilder()
                    .create()
                    .toJson(this);
        }

        public void setAuthModel(final AuthMemberModel model) {
            authModel = model;
        }

        public void setGlobalMessageIds(final HashSet<String> globalMessageIds) {
            this.globalMessageIds = globalMessageIds;
        }
    }
}
