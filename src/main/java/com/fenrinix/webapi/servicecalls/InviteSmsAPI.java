/*
 * Asks the server to send invitation SMS messages to a list of mobile numbers. The caller fills an
 * InviteSmsModel with auth and the numbers. invite serializes the model with Gson, posts it
 * asynchronously and reports success or a FailureReason to an optional ICallback. No handle on the
 * call is kept, so a request already sent cannot be cancelled from here.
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

public class InviteSmsAPI {
    /**
     * May be null; each use is null-checked, so results are dropped when it is absent.
     */
    ICallback callback;
    String TAG;
    APIInterface service;

    public InviteSmsAPI(ICallback callback) {
        this.callback = callback;
        TAG = Util.getTAG(this.getClass());
        service = ApiUtils.getServiceInterface();
    }

    /**
     * Returns immediately; the outcome comes back later through the callback.
     */
    public void invite(InviteSmsModel requestModel) {
        String jsonServiceString = requestModel.makeJSONString();
        Log.e(TAG, "calling invite webservice");
        RequestBody rb = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), jsonServiceString);
        service.inviteSms(rb)
                .enqueue(new Callback<APICallBackResult<Object>>() {
                    @Override
                    public void onResponse(Call<APICallBackResult<Object>> call,
                                           Response<APICallBackResult<Object>> response) {
                        try {
                            // A non-2xx reply has a null body, which throws here and becomes
                            // General_Exception.
                            String serviceCallStatus = response.body().getStatus();
                            Log.e(TAG, "invite onResponse");
                            // Only a case-insensitive "success" counts as success; the reply's
                            // data is ignored.
                            if (serviceCallStatus.equalsIgnoreCase("success")) {
                                Log.e(TAG, "invite Successful");
                                if (callback != null) {
                                    callback.onInviteSuccess();
                                }
                                return;
                            } else if (serviceCallStatus.equalsIgnoreCase("exception")) {
                                Log.e(TAG, "exception on processing");
                                if (callback != null) {
                                    callback.onInviteFailure(FailureReason.Service_Exception);
                                }
                            } else {
                                Log.e(TAG, "invite failed with status " + serviceCallStatus);
                                if (callback != null) {
                                    callback.onInviteFailure(FailureReason.Service_Exception);
                                }
                            }
                        } catch(Exception ex){
                            Log.e(TAG, "EXCEPTION", ex);
                            if(callback != null){
                                callback.onInviteFailure(FailureReason.General_Exception);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<APICallBackResult<Object>> call, Throwable t) {
                        if(callback != null){
                            callback.onInviteFailure(FailureReason.Service_Call_Failure);
                        }
                    }
                });

    }

    public interface ICallback {
        void onInviteSuccess();

        void onInviteFailure(FailureReason failureReason);
    }

    /**
     * Distinguishes a non-success status, a call that never completed, and an exception while
     * reading the reply.
     */
    public enum FailureReason {
        Service_Exception,
        Service_Call_Failure,
        General_Exception
    }

    /**
     * A non-static inner class, so it is created through an instance, as api.new InviteSmsModel().
     */
    public class InviteSmsModel {

        /**
         * Declared with a return type, so it is an ordinary no-op method rather than a
         * constructor; the class keeps its default constructor.
         */
        public void JoinGroupeServiceModel() {
        }

        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        /**
         * Written as a JSON array under "mobileNumbers"; if never set, a default Gson omits the
         * key entirely.
         */
        @Expose
        @SerializedName("mobileNumbers")
        private String[] phoneNumbers;

        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setPhoneNumbers(String[] phoneNumbers) {
            this.phoneNumbers = phoneNumbers;
        }
    }
}
