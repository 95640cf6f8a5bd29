/*
 * Deletes a group on the server, notifies a listener of the result, and allows the pending request
 * to be canceled. deleteGroup serializes a DeleteLocalGroupAPIServiceModel, keeps the resulting
 * Retrofit call in a field, and enqueues it. cancel acts on that stored call. Replies are sorted
 * by their status string into onDeleteLocalGroupSuccess, or into onDeleteLocalGroupFailure with a
 * FailureReason.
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

public class DeleteLocalGroupAPI {

    private final APIInterface service;
    private final ICallback callback;
    private final String TAG;
    /**
     * Holds only the most recent request. Each deleteGroup overwrites it, so cancel stops just the
     * latest one. The field stays null until deleteGroup first runs.
     */
    private Call<APICallBackResult<Object>> call;

    public DeleteLocalGroupAPI(ICallback callback) {
        this.callback = callback;
        this.TAG = Util.getTAG(getClass());
        service = ApiUtils.getServiceInterface();
    }

    public void deleteGroup(DeleteLocalGroupAPIServiceModel serviceModel) {
        String jsonPostData = serviceModel.makeJSONString();
        Log.e(TAG, "calling DeleteLocalGroupAPI webservice");

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonPostData);

        // Stored before enqueue so that cancel can reach the request while it is still pending.
        call = service.deleteLocalGroup(body);

        call.enqueue(new Callback<APICallBackResult<Object>>() {
            @Override
            public void onResponse(Call<APICallBackResult<Object>> call, Response<APICallBackResult<Object>> response) {
                try {
                    // An HTTP error reply has a null body, and the status may be null. Either
                    // throws and is reported as General_Exception.
                    String responseStatus = response.body().getStatus();
                    Log.e(TAG, "DeleteLocalGroupAPI onResponse");

                    // Matched without regard to case. A status other than success or exception
                    // is reported as a failure.
                    if (responseStatus.equalsIgnoreCase("success")) {
                        Log.e(TAG, "DeleteLocalGroupAPI Successful");
                        if (callback != null) {
                            // The listener is called inside the try. An exception it throws leads
                            // to a second notification, onDeleteLocalGroupFailure with
                            // General_Exception.
                            callback.onDeleteLocalGroupSuccess();
                        }
                    } else if (responseStatus.equalsIgnoreCase("exception")) {
                        Log.e(TAG, "DeleteLocalGroupAPI on processing");
                        if (callback != null) {
                            callback.onDeleteLocalGroupFailure(FailureReason.Service_Exception);
                        }
                    } else {
                        Log.e(TAG, "DeleteLocalGroupAPI failed with status " + responseStatus);
                        if (callback != null) {
                            callback.onDeleteLocalGroupFailure(FailureReason.Service_Exception);
                        }
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "EXCEPTION", ex);
                    if (callback != null) {
                        callback.onDeleteLocalGroupFailure(FailureReason.General_Exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<Object>> call, Throwable t) {
                if (callback != null) {
                    callback.onDeleteLocalGroupFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }

    /**
     * Does nothing before deleteGroup has run. Once a reply has been delivered, canceling does not
     * undo the callbacks already made.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public interface ICallback {
        void onDeleteLocalGroupSuccess();

        void onDeleteLocalGroupFailure(FailureReason reason);
    }

    public enum FailureReason {
        Service_Exception, Service_Call_Failure, General_Exception
    }

    /**
     * A non-static inner class, built with outerInstance.new DeleteLocalGroupAPIServiceModel(). It
     * sends the keys auth and groupId, and a null value is left out of the JSON.
     */
    public class DeleteLocalGroupAPIServiceModel {
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authMemberModel;

        @Expose
        @SerializedName("groupId")
        private String groupId;

        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(this);
            return json;
        }

        public void setAuthMemberModel(AuthMemberModel authMemberModel) {
            this.authMemberModel = authMemberModel;
        }

        /**
         * The parameter is stored as groupId and sent under the groupId key.
         */
        public void setGroupId(String creatorGroupGlobalId) {
            this.groupId = creatorGroupGlobalId;
        }

    }
}
