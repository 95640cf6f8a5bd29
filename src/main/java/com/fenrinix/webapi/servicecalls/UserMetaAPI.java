/*
 * Sends user metadata tied to a message to the web service and tells a listener whether it worked.
 * A UserMetaServiceModel pairs a message id and a user id with auth data. sendUserMeta serialises
 * the model to JSON, enqueues an asynchronous Retrofit request and returns at once. The reply's
 * status, any exception while reading it, or a transport failure is turned into a success callback
 * or a FailureReason.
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

public class UserMetaAPI
{
    /**
     * Assigned in the constructor from the runtime class, so subclasses log under their own tag.
     */
    String TAG;
    /**
     * May be null; each callback dispatch below is guarded.
     */
    ICallback callback;
    APIInterface mService;

    public UserMetaAPI(ICallback callback)
    {
        this.callback = callback;
        this.TAG = Util.getTAG(this.getClass());

        // Obtained once and reused for every sendUserMeta call on this instance.
        this.mService = ApiUtils.getServiceInterface();
    }

    public void sendUserMeta(UserMetaServiceModel dataModel)
    {
        // Null fields are omitted from the JSON because serializeNulls is not enabled on the
        // builder.
        String data = dataModel.makeJSONString();

        Log.e(TAG, "calling broadcast webservice");

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);

        // The call is not kept anywhere, so there is no way to cancel it once enqueued.
        mService.sendUserMeta(body).enqueue(new Callback<APICallBackResult<Object>>()
        {
            @Override
            public void onResponse(Call<APICallBackResult<Object>> call, Response<APICallBackResult<Object>> response)
            {
                try
                {
                    // If the HTTP status is not 2xx, Retrofit's body() is null and this throws.
                    // The catch then reports General_Exception; a null status string ends the same
                    // way.
                    String status = response.body().getStatus();
                    Log.e(TAG, "sendUserMeta onResponse");
                    // Status is compared case-insensitively. Any status other than "success" or
                    // "exception" is reported as a failure.
                    if (status.equalsIgnoreCase("success"))
                    {
                        Log.e(TAG, "sendUserMeta Successful");
                        if (callback != null)
                        {
                            // The success path carries no data back from the response.
                            callback.onSendUserMetaSuccess();
                        }
                    }
                    else if (status.equalsIgnoreCase("exception"))
                    {
                        Log.e(TAG, "sendUserMeta on processing");
                        if (callback != null)
                        {
                            callback.onSendUserMetaFailure(FailureReason.Service_Exception);
                        }
                    }
                    else
                    {
                        Log.e(TAG, "sendUserMeta failed with status " + status);
                        if (callback != null)
                        {
                            callback.onSendUserMetaFailure(FailureReason.Service_Exception);
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.e(TAG, "EXCEPTION", e);
                    if (callback != null)
                    {
                        callback.onSendUserMetaFailure(FailureReason.General_Exception);
                    }
                }
            }


            // Reached when no HTTP response is obtained, e.g. a network error. The cause is
            // discarded and only Service_Call_Failure is reported.
            @Override
            public void onFailure(Call<APICallBackResult<Object>> call, Throwable t)
            {
                if (callback != null)
                {
                    callback.onSendUserMetaFailure(FailureReason.Service_Call_Failure);
                }
            }
        });

    }

    public enum FailureReason
    {
        Service_Exception,
        Service_Call_Failure,
        General_Exception
    }

    public interface ICallback
    {
        void onSendUserMetaSuccess();

        void onSendUserMetaFailure(FailureReason reason);
    }


    /**
     * Non-static inner class; build it from an API instance, e.g. api.new UserMetaServiceModel().
     */
    public class UserMetaServiceModel
    {
        /**
         * The field refGlobalMessageId is sent under the JSON key "globalMessageId".
         */
        @Expose
        @SerializedName("globalMessageId")
        private String refGlobalMessageId;

        @Expose
        @SerializedName("userGlobalUserId")
        private String userGlobalUserId;

        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        /**
         * Precondition: setAuthModel must have been called, otherwise this throws
         * NullPointerException.
         */
        public String getGlobalUserId()
        {
            return authModel.getGlobalUserId();
        }

        public String makeJSONString()
        {
            // Expose annotations do not filter here since the builder lacks
            // excludeFieldsWithoutExposeAnnotation, so every non-transient field with a value is
            // written.
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public String getRefGlobalMessageId()
        {
            return refGlobalMessageId;
        }

        public String getUserGlobalUserId()
        {
            return userGlobalUserId;
        }

        public void setAuthModel(AuthMemberModel authModel)
        {
            this.authModel = authModel;
        }

        public void setRefGlobalMessageId(String refGlobalMessageId)
        {
            this.refGlobalMessageId = refGlobalMessageId;
        }

        public void setUserGlobalUserId(String userGlobalUserId)
        {
            this.userGlobalUserId = userGlobalUserId;
        }
    }
}
