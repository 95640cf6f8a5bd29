/*
 * Sends a group's new photo URL to the web service as a JSON POST body and reports the outcome
 * through a listener. The caller builds a GroupPhotoUpdateServiceModel, fills it with setters, and
 * passes it to updateGroupPhoto. That method serialises the model with Gson, enqueues the
 * asynchronous Retrofit call and returns at once. The response status or transport error is then
 * mapped to either a success callback or one of three FailureReason values.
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

public class UpdateGroupPhotoAPI
{
    /**
     * Tag used for every log line of this instance.
     */
    String TAG = Util.getTAG(UpdateGroupPhotoAPI.class);


    public enum FailureReason
    {
        Service_Exception,
        Service_Call_Failure,
        General_Exception
    }

    public interface IUpdateGroupPhotoUpdate
    {
        void onGroupPhotoUpdateSuccess(String fullImage);

        void onGroupPhotoUpdateFailure(FailureReason reason);
    }

    /**
     * May be null; every dispatch below checks it first, so the request still runs with no
     * listener attached.
     */
    IUpdateGroupPhotoUpdate callback;
    APIInterface mService;


    public UpdateGroupPhotoAPI(IUpdateGroupPhotoUpdate callback)
    {
        this.callback = callback;
        // The service interface is fetched once per instance and reused for every request it
        // sends.
        this.mService = ApiUtils.getServiceInterface();
    }

    public void updateGroupPhoto(final GroupPhotoUpdateServiceModel serviceModel)
    {
        // Fields left null are dropped from the JSON, since the Gson builder does not enable
        // serializeNulls.
        String data = serviceModel.makeJSONString();

        Log.e(TAG, "calling update group photo webservice");

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);

        // Asynchronous: exactly one of onResponse or onFailure runs later for this request, and
        // nothing is returned here.
        mService.updateGroupPhoto(body).enqueue(new Callback<APICallBackResult<Object>>()
        {
            @Override
            public void onResponse(Call<APICallBackResult<Object>> call, Response<APICallBackResult<Object>> response)
            {
                try
                {
                    // For a non-2xx HTTP reply Retrofit gives a null body, so this line throws and
                    // the catch below reports General_Exception. A null status does the same.
                    String status = response.body().getStatus();
                    Log.e(TAG, "update group photo onResponse");
                    // Status is compared case-insensitively. Any status other than "success" or
                    // "exception" is reported as a failure.
                    if (status.equalsIgnoreCase("success"))
                    {
                        Log.e(TAG, "Update Photo Successful");
                        if (callback != null)
                        {
                            // The URL handed back is the one from the request model. The response
                            // payload beyond its status is never read.
                            callback.onGroupPhotoUpdateSuccess(serviceModel.getFullImageUrl());
                        }
                    }
                    else if (status.equalsIgnoreCase("exception"))
                    {
                        Log.e(TAG, "exception on processing");
                        if (callback != null)
                        {
                            callback.onGroupPhotoUpdateFailure(FailureReason.Service_Exception);
                        }
                    }
                    else
                    {
                        Log.e(TAG, "update group photo failed with status " + status);
                        if (callback != null)
                        {
                            callback.onGroupPhotoUpdateFailure(FailureReason.Service_Exception);
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.e(TAG, "EXCEPTION", e);
                    if (callback != null)
                    {
                        callback.onGroupPhotoUpdateFailure(FailureReason.General_Exception);
                    }
                }
            }

            // Runs when no usable HTTP response arrived, such as a network error or a cancelled
            // call. The Throwable is neither logged nor passed on.
            @Override
            public void onFailure(Call<APICallBackResult<Object>> call, Throwable t)
            {
                if (callback != null)
                {
                    callback.onGroupPhotoUpdateFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }

    /**
     * Non-static inner class, so an instance needs an enclosing API object, e.g. api.new
     * GroupPhotoUpdateServiceModel().
     */
    public class GroupPhotoUpdateServiceModel
    {
        @Expose
        @SerializedName("groupId")
        private String groupId;

        /**
         * Requires setAuthModel to have been called first; with authModel still null this throws
         * NullPointerException.
         */
        public String getGlobalUserId()
        {
            return authModel.getGlobalUserId();
        }

        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("fullImageUrl")
        private String fullImageUrl;

        public String makeJSONString()
        {
            // The builder does not turn on Expose filtering, so all non-transient fields are
            // written, keyed by their SerializedName values: groupId, auth and fullImageUrl.
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public String getFullImageUrl()
        {
            return fullImageUrl;
        }

        public String getGroupId()
        {
            return groupId;
        }

        public void setAuthModel(AuthMemberModel authModel)
        {
            this.authModel = authModel;
        }

        public void setFullImageUrl(String fullImageUrl)
        {
            this.fullImageUrl = fullImageUrl;
        }

        public void setGroupId(String groupId)
        {
            this.groupId = groupId;
        }
    }
}
