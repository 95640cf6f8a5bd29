/*
 * Sends a change-account request carrying a user id, device APN values and auth. It reports the
 * outcome through IChangeAccountCallback using WebServicePOSTResponseStatus codes. The constructor
 * requires a callback, so the callback is called without null checks. changeAccount serializes a
 * ChangeAccountServiceModel with Gson, posts it as a UTF-8 JSON body and enqueues the call. An
 * outer try covers building and enqueuing the request, and the response handler has its own try
 * for reading the reply.
 */
package com.fenrinix.webapi.servicecalls;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.constants.WebServicePOSTResponseStatus;
import com.fenrinix.common.util.Util;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.apiresponse.listener.IChangeAccountCallback;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeAccountAPI {
    IChangeAccountCallback changeAccountCallback;
    APIInterface mService;

    String TAG;
    /**
     * The fields are assigned before the null check, but the exception stops construction, so no
     * instance is returned holding a null callback.
     */
    public ChangeAccountAPI(IChangeAccountCallback changeAccountCallback) {
        this.changeAccountCallback = changeAccountCallback;
        this.TAG= Util.getTAG(this.getClass());
        this.mService = ApiUtils.getServiceInterface();

        if (changeAccountCallback == null) {
            throw new IllegalArgumentException("Change Account callback is required");
        }
    }

    public void changeAccount(final ChangeAccountServiceModel changeAccountServiceModel) {

        // A null model returns at once with no callback.
        if (changeAccountServiceModel == null) {
            return;
        }

        try {
            String json = changeAccountServiceModel.makeJSONString();
            Log.e(TAG,"calling changeAccount webservice");
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Call<APICallBackResult<Object>> responseCall = mService.changeAccount(body);
            responseCall.enqueue(new Callback<APICallBackResult<Object>>() {
                @Override
                public void onResponse(Call<APICallBackResult<Object>> call, Response<APICallBackResult<Object>> response) {

                    try {

                        // A null body (Retrofit's result for a non-2xx response) or a null status
                        // throws here and is reported as CLIENT_EXCEPTION by the catch below.
                        String status = response.body().getStatus();
                        Log.e(TAG,"onResponse");
                        if (status.equalsIgnoreCase("success")) {
                            Log.e(TAG,"changeAccount Successful");
                            changeAccountCallback.onChangeAccountSuccess();
                        } else if (status.equalsIgnoreCase("exception")) {
                            // Only a non-empty fault is inspected. "client" in any letter case
                            // gives CLIENT_EXCEPTION, and any other text, such as "server", gives
                            // SERVER_EXCEPTION.
                            if (!TextUtils.isEmpty(response.body().getFault())) {
                                if (response.body().getFault().equalsIgnoreCase("client")) {
                                    changeAccountCallback.onChangeAccountFail(WebServicePOSTResponseStatus.CLIENT_EXCEPTION);
                                } else {
                                    changeAccountCallback.onChangeAccountFail(WebServicePOSTResponseStatus.SERVER_EXCEPTION);
                                }
                            }
                            Log.e(TAG,"changeAccount Exception");
                        }
                    } catch (Exception ex) {
                        // Exceptions raised while reading a delivered response map to
                        // CLIENT_EXCEPTION, unlike the GENERAL_EXCEPTION used by the outer catch.
                        Log.e(TAG,ex.toString());
                        changeAccountCallback.onChangeAccountFail(WebServicePOSTResponseStatus.CLIENT_EXCEPTION);
                    }
                }

                @Override
                public void onFailure(Call<APICallBackResult<Object>> call, Throwable t) {
                    // Transport failures reported by Retrofit become SERVICE_CALL_FAILURE, and the
                    // throwable is not logged.
                    changeAccountCallback.onChangeAccountFail(WebServicePOSTResponseStatus.SERVICE_CALL_FAILURE);
                }
            });
        } catch (Exception ex) {
            // Catches exceptions thrown while building the JSON, creating the body, or creating
            // and enqueuing the call.
            Log.e(TAG,ex.toString());
            changeAccountCallback.onChangeAccountFail(WebServicePOSTResponseStatus.GENERAL_EXCEPTION);
        }
    }



    public class ChangeAccountServiceModel {

        @Expose
        @SerializedName("globalUserId")
        private String globalUserId;

        @Expose
        @SerializedName("deviceApn")
        private String deviceApn;

        @Expose
        @SerializedName("deviceApnType")
        private String deviceApnType;

        /**
         * Serialized under the auth key and set through setAuthSignInModel.
         */
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authMemberModel;

        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public String getDeviceApn() {
            return deviceApn;
        }

        public String getDeviceApnType() {
            return deviceApnType;
        }

        public String getGlobalUserIdId() {
            return globalUserId;
        }

        public void setAuthSignInModel(AuthMemberModel authMemberModel) {
            this.authMemberModel = authMemberModel;
        }

        public void setDeviceApn(String deviceApn) {
            this.deviceApn = deviceApn;
        }

        public void setDeviceApnType(String deviceApnType) {
            this.deviceApnType = deviceApnType;
        }

        public void setGlobalUserId(String globalUserId) {
            this.globalUserId = globalUserId;
        }
    }

}
