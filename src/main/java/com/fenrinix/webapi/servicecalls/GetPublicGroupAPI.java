/*
 * Looks up a public group and reports a PublicGroupResponseModel or a failure reason to the
 * callback fixed at construction. getPublicGroup serializes a GetPublicGroupRequestModel, posts it
 * through the service interface's getPublicLocalGroup and keeps the resulting Call in a field so
 * cancel can stop it. The anonymous Callback maps a success status to the data and any other
 * status to Service_Exception. A failure while reading the reply maps to General_Exception and a
 * transport failure to Service_Call_Failure. Each report is guarded against a null callback.
 */
package com.fenrinix.webapi.servicecalls;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.util.Util;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.apiresponse.models.publicgroupresponse.PublicGroupResponseModel;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetPublicGroupAPI {

    private final String TAG;
    private final ICallback callback;
    private final APIInterface service;
    /**
     * Holds only the latest call. Each getPublicGroup overwrites it, so cancel reaches the newest
     * request and leaves earlier ones running.
     */
    private Call<APICallBackResult<PublicGroupResponseModel>> call;

    public GetPublicGroupAPI(ICallback callBack) {
        this.callback = callBack;
        TAG = Util.getTAG(getClass());
        service = ApiUtils.getServiceInterface();
    }

    public class GetPublicGroupRequestModel {

        @SerializedName("auth")
        private AuthMemberModel authModel;
        @SerializedName("idType")
        private Integer idType;
        @SerializedName("publicGroupId")
        private String publicGroupId;

        /**
         * The fallback of 1 applies only to this getter. makeJSONString serializes the field
         * itself, so with idType unset the JSON has no idType key while getIdType() returns 1.
         */
        public Integer getIdType() {
            return idType == null ? 1 : idType;
        }

        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setIdType(Integer idType) {
            this.idType = idType;
        }

        public void setPublicGroupId(String publicGroupId) {
            this.publicGroupId = publicGroupId;
        }
    }

    public void getPublicGroup(final GetPublicGroupRequestModel model) {

        String requestString = model.makeJSONString();

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                requestString);

        // Stored before enqueue so a cancel issued right after this method returns finds the call.
        call = service.getPublicLocalGroup(body);

        call.enqueue(new Callback<APICallBackResult<PublicGroupResponseModel>>() {
            @Override
            public void onResponse(Call<APICallBackResult<PublicGroupResponseModel>> call,
                                   Response<APICallBackResult<PublicGroupResponseModel>> response) {
                try {
                    // Throws for a null body, as Retrofit gives on non-2xx replies, or a null
                    // status; the catch reports General_Exception.
                    String status = response.body().getStatus();
                    Log.e(TAG,"getPublicGroup onResponse");
                    // Statuses other than success or exception are reported as a failure.
                    if (status.equalsIgnoreCase("success")) {
                        Log.e(TAG,"getPublicGroup Successful");
                        if (callback != null) {
                            callback.onGetPublicGroupSuccess(response.body().getData());
                        }
                    } else if (status.equalsIgnoreCase("exception")) {
                        Log.e(TAG, "getPublicGroup on processing");
                        if (callback != null) {
                            callback.onGetPublicGroupFailure(FailureReason.Service_Exception);
                        }
                    } else {
                        Log.e(TAG, "getPublicGroup failed with status " + status);
                        if (callback != null) {
                            callback.onGetPublicGroupFailure(FailureReason.Service_Exception);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "EXCEPTION", e);
                    if (callback != null) {
                        callback.onGetPublicGroupFailure(FailureReason.General_Exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<PublicGroupResponseModel>> call, Throwable t) {
                if (callback != null) {
                    callback.onGetPublicGroupFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }

    /**
     * Retrofit reports a cancelled call through onFailure, so cancelling an in-flight request
     * still sends Service_Call_Failure to the callback. Before any request call is null, and this
     * does nothing.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public interface ICallback {
        void onGetPublicGroupSuccess(PublicGroupResponseModel result);
        void onGetPublicGroupFailure(FailureReason reason);
    }

    public enum FailureReason {
        Service_Exception,
        Service_Call_Failure,
        General_Exception,
    }
}
