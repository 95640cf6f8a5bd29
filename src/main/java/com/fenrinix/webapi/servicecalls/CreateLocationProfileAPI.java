/*
 * Sends a request to create a GPS member profile and reports the outcome to a listener. The caller
 * builds a CreateGPSMemberProfileServiceModel, which is a non-static inner class and so needs an
 * instance of this class to construct. create serializes the model to JSON with Gson and posts it
 * asynchronously through the shared service interface. The reply's status string then decides
 * which ICallback method runs. FailureReason separates a non-success status from a call that never
 * completed and from a reply that could not be read.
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

public class CreateLocationProfileAPI {
    String TAG;
    APIInterface service;

    /**
     * May be null. Every notification below is guarded, so with a null listener create simply
     * fires the request and ignores the result.
     */
    ICallback callback;

    public CreateLocationProfileAPI(ICallback callback) {
        this.callback = callback;
        this.TAG = Util.getTAG(getClass());
        service = ApiUtils.getServiceInterface();
    }

    /**
     * Returns at once, and the result arrives later through callback. Model fields left null are
     * left out of the JSON, because the Gson instance is built without serializeNulls.
     */
    public void create(CreateGPSMemberProfileServiceModel serviceModel) {
        String jsonPostData = serviceModel.makeJSONString();
        // The charset in the media type makes OkHttp encode the JSON string as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonPostData);

        service.createGPSMemberProfile(body).enqueue(new Callback<APICallBackResult<CreateGPSMemberProfileResponseModel>>() {
            @Override
            public void onResponse(Call<APICallBackResult<CreateGPSMemberProfileResponseModel>> call, Response<APICallBackResult<CreateGPSMemberProfileResponseModel>> response) {
                try {
                    // Retrofit also calls onResponse for HTTP error codes. In that case body() is
                    // null and this line throws. A null status throws at the comparison below.
                    // Both cases end in General_Exception through the catch.
                    String serviceStatus = response.body().getStatus();

                    // The status is matched without regard to case. A status other than success or
                    // exception is reported as a failure.
                    if (serviceStatus.equalsIgnoreCase("success")) {
                        if (callback != null) {
                            // The listener is called inside the try. An exception it throws is
                            // therefore caught and also reported as General_Exception, after the
                            // success call has already been made.
                            callback.onCreateGPSMemberProfileSuccess(response.body().getData());
                        }
                    } else if (serviceStatus.equalsIgnoreCase("exception")) {
                        if (callback != null) {
                            callback.onCreateGPSMemberProfileFailure(FailureReason.Service_Exception);
                        }
                    } else {
                        if (callback != null) {
                            callback.onCreateGPSMemberProfileFailure(FailureReason.Service_Exception);
                        }
                    }

                } catch (Exception ex) {
                    Log.e(TAG, "EXCEPTION", ex);
                    if (callback != null) {
                        callback.onCreateGPSMemberProfileFailure(FailureReason.General_Exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<CreateGPSMemberProfileResponseModel>> call, Throwable t) {
                if (callback != null) {
                    callback.onCreateGPSMemberProfileFailure(FailureReason.Service_Call_Failure);
                }
            }
        });

    }

    public interface ICallback {
        void onCreateGPSMemberProfileSuccess(CreateGPSMemberProfileResponseModel dataModel);

        void onCreateGPSMemberProfileFailure(FailureReason reason);
    }

    /**
     * Build it with outerInstance.new CreateGPSMemberProfileServiceModel(). The serialized names
     * are the JSON keys the server receives, so renaming a Java field does not change the request.
     */
    public class CreateGPSMemberProfileServiceModel {
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        public CreateGPSMemberProfileServiceModel() {

        }

        public CreateGPSMemberProfileServiceModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        @Expose
        @SerializedName("linkedGroupId")
        public String linkedGroupGlobalId;

        @Expose
        @SerializedName("displayName")
        public String displayName;

        @Expose
        @SerializedName("isActive")
        public Integer isActive;

        @Expose
        @SerializedName("locType")
        public Integer locationType;

        @Expose
        @SerializedName("appProfileVersion")
        public String appProfileVersion;

        @Expose
        @SerializedName("locAddress")
        public String locAddress;

        @Expose
        @SerializedName("cityId")
        public String cityId;

        @Expose
        @SerializedName("locality")
        public String locality;

        /**
         * Latitude and longitude travel as strings, so the format sent is whatever text the caller
         * stores here.
         */
        @Expose
        @SerializedName("locLat")
        public String gpsLat;

        @Expose
        @SerializedName("locLong")
        public String gpsLong;

        @Expose
        @SerializedName("stateShort")
        public String stateShort;

        @Expose
        @SerializedName("country")
        public String countryISO;


        @Expose
        @SerializedName("profilePic")
        public String profileCloudPic;

        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(this);
            return json;
        }
    }

    /**
     * Gson fills this from the data part of the reply. getGPSGlobalProfileId returns null if the
     * reply omits gpsGlobalProfileId.
     */
    public class CreateGPSMemberProfileResponseModel {

        @Expose
        @SerializedName("gpsGlobalProfileId")
        private String gpsGlobalProfileId;

        public String getGPSGlobalProfileId() {
            return gpsGlobalProfileId;
        }
    }

    public enum FailureReason {
        Service_Exception, Service_Call_Failure, General_Exception
    }
}
