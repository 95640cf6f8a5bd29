/*
 * Fetches metadata for a user identified by a public id and passes a UserMetaResponseModel, or a
 * failure reason, to the callback given at construction. getUserMeta serializes a
 * UserMetaServiceModel, enqueues it through the shared service interface and handles the reply
 * asynchronously. On success the requested public id is copied onto the parsed result before it is
 * handed over. Other statuses, errors while reading the reply, and transport failures each map to
 * a FailureReason. Every report is skipped when the callback is null.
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

public class GetUserMetaAPI {
    String TAG;
    ICallback callback;
    APIInterface mService;

    public GetUserMetaAPI(ICallback callback) {
        this.callback = callback;
        TAG = Util.getTAG(getClass());
        mService = ApiUtils.getServiceInterface();
    }

    /**
     * serviceModel is read inside the anonymous callback, so it must stay effectively final.
     */
    public void getUserMeta(UserMetaServiceModel serviceModel) {
        String requestString = serviceModel.makeJSONString();

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                requestString);
        Call<APICallBackResult<UserMetaResponseModel>> call = mService.getUserMeta(body);

        call.enqueue(new Callback<APICallBackResult<UserMetaResponseModel>>() {
            @Override
            public void onResponse(Call<APICallBackResult<UserMetaResponseModel>> call, Response<APICallBackResult<UserMetaResponseModel>> response) {
                try {
                    // A null body, which Retrofit gives for a non-2xx reply, or a null status
                    // throws here and is reported as General_Exception.
                    String status = response.body().getStatus();
                    // Statuses other than success or exception are reported as a failure.
                    if (status.equalsIgnoreCase("success")) {
                        if (callback != null) {
                            // If data is null, the next line throws a NullPointerException, and
                            // the caller receives General_Exception instead of a success.
                            UserMetaResponseModel result = response.body().getData();
                            // Whatever the parsed result held for publicId is replaced with the id
                            // that was requested. For example, a request made with userPublicId
                            // set to "abc" yields a result whose getPublicId() returns "abc".
                            result.setPublicId(serviceModel.userPublicId);
                            callback.onGetUserMetaSuccess(result);
                        }
                    } else if (status.equalsIgnoreCase("exception")) {
                        if (callback != null) {
                            callback.onGetUserMetaFailure(FailureReason.Service_Exception);
                        }
                    } else {
                        if (callback != null) {
                            callback.onGetUserMetaFailure(FailureReason.Service_Exception);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "EXCEPTION", e);
                    if (callback != null) {
                        callback.onGetUserMetaFailure(FailureReason.General_Exception);
                    }
                }

            }

            @Override
            public void onFailure(Call<APICallBackResult<UserMetaResponseModel>> call, Throwable e) {
                if (callback != null) {
                    callback.onGetUserMetaFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }

    /**
     * Inner class, created through a GetUserMetaAPI instance. A null userPublicId is omitted from
     * the JSON and later copied as null onto the result.
     */
    public class UserMetaServiceModel {
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("userPublicId")
        private String userPublicId;

        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setUserPublicId(String userPublicId) {
            this.userPublicId = userPublicId;
        }
    }

    /**
     * Filled by Gson from the reply's data object. isActive takes the data's own "status" key,
     * which is separate from the envelope status checked in onResponse.
     */
    public class UserMetaResponseModel {
        @SerializedName("status")
        private String isActive;
        @SerializedName("displayName")
        private String displayName;
        @SerializedName("imageUrl")
        private String image;
        @SerializedName("globalUserId")
        private String globalUserId;

        private String publicId;

        public String getDisplayName() {
            return displayName;
        }

        public String getGlobalUserId() {
            return globalUserId;
        }

        public String getImage() {
            return image;
        }

        public String getIsActive() {
            return isActive;
        }

        public String getPublicId() {
            return publicId;
        }

        public void setPublicId(String publicId) {
            this.publicId = publicId;
        }
    }

    public interface ICallback {
        void onGetUserMetaSuccess(UserMetaResponseModel metaResponseModel);
        void onGetUserMetaFailure(FailureReason reason);
    }

    public enum FailureReason {
        Service_Exception,
        Service_Call_Failure,
        General_Exception,
    }
}
