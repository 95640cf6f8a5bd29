package com.fenrinix.webapi.servicecalls;

import android.util.Log;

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

/**
 * Service api class to hit the API which changes the mobile number of user.
 */
public class ChangeNumberAPI {
    private final String TAG;
    private final APIInterface service;
    private final ICallback callback;

    /**
     * Holds only the latest request; each changeNumber overwrites it, so killCall cancels just
     * that one.
     */
    private Call<APICallBackResult<Object>> call;

    /**
     * A null callback is allowed; the request still runs but nothing is reported.
     */
    public ChangeNumberAPI(ICallback callback) {
        this.callback = callback;
        TAG = Util.getTAG(getClass());
        service = ApiUtils.getServiceInterface();
    }

    /**
     * Asynchronous call to server to change the mobile number of user.
     * Result reported to ICallback interface given in constructor.
     *
     * @param serviceModel model class instance carrying values for api call.
     */
    public void changeNumber(ChangeNumberServiceModel serviceModel) {
        final String jsonRequest = serviceModel.makeJSONString();

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRequest);
        call = service.changedPhoneNumber(requestBody);
        call.enqueue(new Callback<APICallBackResult<Object>>() {
            @Override
            public void onResponse(Call<APICallBackResult<Object>> call, Response<APICallBackResult<Object>> response) {
                // A missing body (Retrofit gives null for non-2xx codes) throws here and ends as
                // General_Exception in the catch below.
                try {
                    Log.e(TAG, "Response -> " + response.body().getStatus());

                    String status = response.body().getStatus();
                    // Matched case-insensitively; any status besides "success" or "exception"
                    // is reported as a failure.
                    if (status.equalsIgnoreCase("success")) {
                        if (callback != null) {
                            callback.onMobileNumberChangeSuccess();
                        }
                    } else if (status.equalsIgnoreCase("exception")) {
                        if (callback != null) {
                            Log.e(TAG, "exception -> " + response.body().getErrMsg());
                            callback.onMobileNumberChangeFailure(FailureReason.Service_Exception);
                        }
                    } else {
                        if (callback != null) {
                            Log.e(TAG, "status -> " + status);
                            callback.onMobileNumberChangeFailure(FailureReason.Service_Exception);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onFailure() -> " + e.getMessage());
                    if (callback != null) {
                        callback.onMobileNumberChangeFailure(FailureReason.General_Exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<Object>> call, Throwable t) {
                // Also reached after killCall cancels the request, so cancellation is reported as
                // Service_Call_Failure.
                Log.e(TAG, "onFailure() -> " + t.getMessage());

                if (callback != null) {
                    callback.onMobileNumberChangeFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }

    public void killCall() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Model class carrying values for api call to change mobile number.
     * Used in ChangeNumberAPI.changeNumber() method.
     */
    public static class ChangeNumberServiceModel {
        @SerializedName("auth")
        @Expose
        private final AuthMemberModel authModel;

        @SerializedName("newDeviceId")
        @Expose
        private final String newDeviceId;

        @SerializedName("newPhoneNumber")
        @Expose
        private final String newPhoneNumber;

        @SerializedName("newIsoCode")
        @Expose
        private final String newIsoCode;

        /**
         * Not final so setOtp can replace the code; whatever is set when makeJSONString runs is
         * sent.
         */
        @SerializedName("otp")
        @Expose
        private String otp;

        /**
         * Note the argument order: otp comes before newPhoneNumber, and isoCode is sent as
         * "newIsoCode".
         */
        public ChangeNumberServiceModel(AuthMemberModel authModel,
                                        String newDeviceId,
                                        String otp,
                                        String newPhoneNumber,
                                        String isoCode) {
            this.authModel = authModel;
            this.newDeviceId = newDeviceId;
            this.otp = otp;
            this.newPhoneNumber = newPhoneNumber;
            this.newIsoCode = isoCode;
        }

        public String makeJSONString() {
            return new GsonBuilder()
                    .create()
                    .toJson(this);
        }

        public void setOtp(String newOtp) {
            this.otp = newOtp;
        }
    }

    public interface ICallback {

        /**
         * Called when service api returns success response.
         */
        void onMobileNumberChangeSuccess();

        /**
         * Called when some failure occurs while executing the service call.
         * Reason of failure is given in argument.
         *
         * @param reason field explaining failure.
         */
        void onMobileNumberChangeFailure(FailureReason reason);
    }

    /**
     * reasons of failure reported to the callback
     */
    public enum FailureReason {
        /**
         * Service_Exception means the server replied "exception"; Service_Call_Failure means no
         * response arrived; General_Exception means reading the response threw.
         */
        Service_Exception,
        Service_Call_Failure,
        General_Exception
    }

}
