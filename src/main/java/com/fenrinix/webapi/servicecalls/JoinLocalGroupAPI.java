/*
 * Sends a join request for a group, identified by a public group id plus auth, and passes the
 * server's reply to an optional callback. The caller fills a JoinLocalGroupServiceModel.
 * joinLocalGroup serializes it with Gson and posts it asynchronously. On a "success" status, the
 * reply's data (a channel name and the creator) is handed over as a JoinLocalGroupResponseModel;
 * every other outcome yields a FailureReason.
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

public class JoinLocalGroupAPI {
    /**
     * May be null; each use is null-checked, so a missing callback just drops the result.
     */
    ICallback callback;
    String TAG;
    APIInterface service;

    public JoinLocalGroupAPI(ICallback callback) {
        this.callback = callback;
        TAG = Util.getTAG(this.getClass());
        service = ApiUtils.getServiceInterface();
    }

    /**
     * Returns at once without a handle on the call, so the request cannot be cancelled from here.
     */
    public void joinLocalGroup(JoinLocalGroupServiceModel requestModel) {
        String jsonServiceString = requestModel.makeJSONString();
        RequestBody rb = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), jsonServiceString);
        service.joinLocalGroup(rb)
                .enqueue(new Callback<APICallBackResult<JoinLocalGroupResponseModel>>() {
                    @Override
                    public void onResponse(Call<APICallBackResult<JoinLocalGroupResponseModel>> call,
                                           Response<APICallBackResult<JoinLocalGroupResponseModel>> response) {
                        try {
                            // Retrofit gives a null body for non-2xx responses, which throws here
                            // and ends as General_Exception.
                            String serviceCallStatus = response.body().getStatus();
                            if (serviceCallStatus.equalsIgnoreCase("success")) {
                                if (callback != null) {
                                    // The data object is handed over as parsed, without a null
                                    // check, so the callback should allow for a missing payload.
                                    callback.onJoinLocalGroupSuccess(response.body().getData());
                                }
                                return;
                            } else if (serviceCallStatus.equalsIgnoreCase("exception")) {
                                if (callback != null) {
                                    callback.onJoinLocalGroupFailure(FailureReason.Service_Exception);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onJoinLocalGroupFailure(FailureReason.Service_Exception);
                                }
                            }
                        } catch(Exception ex){
                            Log.e(TAG, "EXCEPTION", ex);
                            if(callback != null){
                                callback.onJoinLocalGroupFailure(FailureReason.General_Exception);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<APICallBackResult<JoinLocalGroupResponseModel>> call, Throwable t) {
                        if(callback != null){
                            callback.onJoinLocalGroupFailure(FailureReason.Service_Call_Failure);
                        }
                    }
                });

    }

    public interface ICallback {
        void onJoinLocalGroupSuccess(JoinLocalGroupResponseModel requestModel);

        void onJoinLocalGroupFailure(FailureReason failureReason);
    }

    /**
     * Separates a non-success status, a call that never completed, and an exception while reading
     * the reply.
     */
    public enum FailureReason {
        Service_Exception,
        Service_Call_Failure,
        General_Exception
    }

    /**
     * A non-static inner class, so it is created through an instance, as api.new
     * JoinLocalGroupServiceModel().
     */
    public class JoinLocalGroupServiceModel {

        /**
         * Has a void return type, so it is a no-op method and not a constructor.
         */
        public void JoinLocalGroupServiceModel() {
        }

        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("publicGroupId")
        private String publicGroupId;

        /**
         * A default Gson skips null fields, so an unset publicGroupId or auth is left out of the
         * body.
         */
        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }


        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setPublicGroupId(String publicGroupId) {
            this.publicGroupId = publicGroupId;
        }
    }

    /**
     * Filled from the "data" part of a successful reply; both fields stay null if the server
     * leaves them out.
     */
    public class JoinLocalGroupResponseModel {

        public void JoinLocalGroupServiceModel() {
        }

        @Expose
        @SerializedName("channelName")
        private String channelName;

        @Expose
        @SerializedName("createdBy")
        private String createdBy;


        public String getCreatedBy() {
            return createdBy;
        }

        /**
         * Returns the value the server sent under "channelName".
         */
        public String getGlobalChannelName() {
            return channelName;
        }
    }
}
