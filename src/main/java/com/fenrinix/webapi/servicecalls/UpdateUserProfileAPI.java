/*
 * Posts a user's profile changes (name, quote, picture) as JSON to the web service and reports the
 * result through ICallback. The caller fills an UpdateUserProfileServiceModel and passes it to
 * updateUserProfile. That method serialises the model, stores the Retrofit call in a field and
 * enqueues it. killCall can later cancel that stored call. Response statuses, exceptions and
 * transport failures are mapped to a success notification or a FailureReason.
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

public class UpdateUserProfileAPI
{
    private final ICallback callback;
    private final APIInterface service;
    /**
     * Derived from the runtime class, so a subclass logs under its own tag.
     */
    private final String TAG;


    /**
     * Holds only the most recently started request; each updateUserProfile call overwrites it.
     */
    Call<APICallBackResult<Object>> call;

    public UpdateUserProfileAPI(ICallback callback)
    {
        this.callback = callback;
        this.TAG = Util.getTAG(this.getClass());

        // Fetched once in the constructor and reused for every request.
        service = ApiUtils.getServiceInterface();
    }

    public void updateUserProfile(UpdateUserProfileServiceModel model)
    {
        String data = model.makeJSONString();

        Log.e(TAG, "calling UpdateUserProfileAPI webservice");

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);

        // Stored before enqueue so killCall can reach it. After a second call, an earlier request
        // can no longer be cancelled through killCall.
        call = service.updateUserProfile(body);
        call.enqueue(new Callback<APICallBackResult<Object>>()
        {
            @Override
            public void onResponse(Call<APICallBackResult<Object>> call, Response<APICallBackResult<Object>> response)
            {
                try
                {
                    // A non-2xx reply has a null body in Retrofit, so this throws and ends in
                    // General_Exception, as does a null status.
                    String status = response.body().getStatus();
                    Log.e(TAG, "UpdateUserProfileAPI onResponse");
                    // Status is compared case-insensitively. Any other status than "success" or
                    // "exception" is reported as a failure.
                    if (status.equalsIgnoreCase("success"))
                    {
                        Log.e(TAG, "UpdateUserProfileAPI Successful");
                        if (callback != null)
                        {
                            // No data from the response is passed on; success carries no payload.
                            callback.onUpdateUserProfileSuccess();
                        }
                    }
                    else if (status.equalsIgnoreCase("exception"))
                    {
                        Log.e(TAG, "exception on processing");
                        if (callback != null)
                        {
                            callback.onUpdateUserProfileFailed(FailureReason.Service_Exception);
                        }
                    }
                    else
                    {
                        Log.e(TAG, "UpdateUserProfileAPI failed with status " + status);
                        if (callback != null)
                        {
                            callback.onUpdateUserProfileFailed(FailureReason.Service_Exception);
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.e(TAG, "EXCEPTION", e);
                    if (callback != null)
                    {
                        callback.onUpdateUserProfileFailed(FailureReason.General_Exception);
                    }
                }
            }


            // Retrofit also routes a call cancelled through killCall here, so cancelling reports
            // Service_Call_Failure to a non-null callback.
            @Override
            public void onFailure(Call<APICallBackResult<Object>> call, Throwable t)
            {
                if (callback != null)
                {
                    callback.onUpdateUserProfileFailed(FailureReason.Service_Call_Failure);
                }
            }
        });
    }

    /**
     * Does nothing if no request has been started yet.
     */
    public void killCall()
    {
        if (call != null)
        {
            call.cancel();
        }
    }

    public enum FailureReason
    {
        Service_Exception,
        Service_Call_Failure,
        General_Exception
    }

    public interface ICallback
    {
        void onUpdateUserProfileSuccess();
        void onUpdateUserProfileFailed(FailureReason reason);
    }


    /**
     * Non-static inner class; create it through an instance, e.g. api.new
     * UpdateUserProfileServiceModel().
     */
    public class UpdateUserProfileServiceModel
    {
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("fullName")
        private String fullName;

        /**
         * The Java field is named quotes but is sent under the JSON key "quote".
         */
        @Expose
        @SerializedName("quote")
        private String quotes;

        @Expose
        @SerializedName("picture")
        private String picture;

        public String makeJSONString()
        {
            // With no Expose filtering and no serializeNulls, unset fields are left out. Setting
            // only auth and fullName yields a body with just the "auth" and "fullName" keys.
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public void setAuthModel(AuthMemberModel authModel)
        {
            this.authModel = authModel;
        }

        public void setFullName(String fullName)
        {
            this.fullName = fullName;
        }

        public void setPicture(String picture)
        {
            this.picture = picture;
        }

        public void setQuotes(String quotes)
        {
            this.quotes = quotes;
        }
    }

}
