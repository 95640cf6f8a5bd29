/*
 * Deletes a GPS member profile from a group on the server and reports the outcome to a listener.
 * delete serializes a DeleteGPSMemberProfileServiceModel to JSON and enqueues it on the shared
 * service interface. The reply carries no data that is used, so only its status string decides the
 * result. A success status calls onDeleteGPSMemberProfileSuccess, and every other outcome calls
 * onDeleteGPSMemberProfileFailure with a FailureReason.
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

public class DeleteLocationProfileAPI {
    String TAG;
    APIInterface service;

    /**
     * May be null. Every notification is guarded by a null check.
     */
    ICallback callback;

    public DeleteLocationProfileAPI(ICallback callback) {
        this.callback = callback;
        this.TAG = Util.getTAG(getClass());
        service = ApiUtils.getServiceInterface();
    }

    public void delete(DeleteGPSMemberProfileServiceModel serviceModel) {
        String jsonPostData = serviceModel.makeJSONString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonPostData);

        service.deleteGPSMemberProfile(body).enqueue(new Callback<APICallBackResult<Object>>() {
            @Override
            public void onResponse(Call<APICallBackResult<Object>> call, Response<APICallBackResult<Object>> response) {
                try {
                    // A null body, as with an HTTP error code, or a null status throws here or at
                    // the comparison. The catch then reports General_Exception.
                    String serviceStatus = response.body().getStatus();

                    // The match ignores case. Any other status is reported as a failure.
                    if (serviceStatus.equalsIgnoreCase("success")) {
                        if (callback != null) {
                            // An exception thrown by the listener is caught below, so the listener
                            // would then also receive General_Exception.
                            callback.onDeleteGPSMemberProfileSuccess();
                        }
                    } else if (serviceStatus.equalsIgnoreCase("exception")) {
                        if (callback != null) {
                            callback.onDeleteGPSMemberProfileFailure(FailureReason.Service_Exception);
                        }
                    } else {
                        if (callback != null) {
                            callback.onDeleteGPSMemberProfileFailure(FailureReason.Service_Exception);
                        }
                    }

                } catch (Exception ex) {
                    Log.e(TAG, "EXCEPTION", ex);
                    if (callback != null) {
                        callback.onDeleteGPSMemberProfileFailure(FailureReason.General_Exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<Object>> call, Throwable t) {
                if (callback != null) {
                    callback.onDeleteGPSMemberProfileFailure(FailureReason.Service_Call_Failure);
                }
            }
        });

    }

    public interface ICallback {
        void onDeleteGPSMemberProfileSuccess();

        void onDeleteGPSMemberProfileFailure(FailureReason reason);
    }

    /**
     * A non-static inner class. Either constructor may be used, and the two ids are public fields
     * set directly.
     */
    public class DeleteGPSMemberProfileServiceModel {
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        public DeleteGPSMemberProfileServiceModel() {

        }

        public DeleteGPSMemberProfileServiceModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        @Expose
        @SerializedName("gpsProfileId")
        public String globalGPSProfileId;

        @Expose
        @SerializedName("groupId")
        public String globalGroupId;

        /**
         * Gson omits null fields by default. For example, setting only globalGPSProfileId yields
         * {"gpsProfileId":"..."}, with no auth or groupId key.
         */
        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(this);
            return json;
        }
    }

    public enum FailureReason {
        Service_Exception, Service_Call_Failure, General_Exception
    }
}
