/*
 * Sends a group member's profile update (display name, picture URL, quote and group id, plus auth)
 * and reports the result to an optional callback. The caller fills a
 * GroupMemberProfileServiceModel through its setters. updateGroupMemberProfile serializes that
 * model with Gson, posts it asynchronously and keeps the pending Call so killCall can cancel it.
 * The reply's data is not read; only its status string decides between success and a
 * FailureReason.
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

public class GroupMemberProfileAPI {
    /**
     * May be null; every use is null-checked, so with no callback the results are simply dropped.
     */
    private final IGroupMemberProfileCallback callback;
    private final String TAG;
    private final APIInterface service;
    /**
     * Holds only the most recently enqueued call, because each update overwrites it; killCall
     * therefore reaches only that one.
     */
    private Call<APICallBackResult<Object>> call;

    public GroupMemberProfileAPI(IGroupMemberProfileCallback callback) {
        this.callback = callback;
        TAG = Util.getTAG(getClass());
        service = ApiUtils.getServiceInterface();
    }

    /**
     * Returns at once; exactly which callback method fires depends on the status string, an
     * exception while reading the reply, or a transport failure.
     */
    public void updateGroupMemberProfile(GroupMemberProfileServiceModel requestModel) {
        String jsonServiceString = requestModel.makeJSONString();
        RequestBody rb = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), jsonServiceString);
        call = service.updateMemberProfile(rb);
        call.enqueue(new Callback<APICallBackResult<Object>>() {
            @Override
            public void onResponse(Call<APICallBackResult<Object>> call,
                                   Response<APICallBackResult<Object>> response) {
                try {
                    // A non-2xx response has a null body in Retrofit, so it throws here and ends
                    // as General_Exception.
                    String serviceCallStatus = response.body().getStatus();
                    Log.e(TAG, "group member profile onResponse");
                    if (serviceCallStatus.equalsIgnoreCase("success")) {
                        Log.e(TAG, "group member profile Successful");

                        if (callback != null) {
                            callback.onGroupMemberSuccess();
                        }
                        return;
                    } else if (serviceCallStatus.equalsIgnoreCase("exception")) {
                        Log.e(TAG, "exception on processing");
                        if (callback != null) {
                            callback.onGroupMemberFailure(FailureReason.Service_Exception);
                        }
                    } else {
                        Log.e(TAG, "group member profile failed with status " + serviceCallStatus);
                        if (callback != null) {
                            callback.onGroupMemberFailure(FailureReason.Service_Exception);
                        }
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "EXCEPTION", ex);
                    if (callback != null) {
                        callback.onGroupMemberFailure(FailureReason.General_Exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<Object>> call, Throwable t) {
                if (callback != null) {
                    callback.onGroupMemberFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }


    /**
     * Does nothing before the first update.
     */
    public void killCall() {
        if (call != null)
            call.cancel();
    }

    /**
     * Tells callers which stage failed: a non-success status, a call that never completed, or an
     * exception while reading the reply.
     */
    public enum FailureReason {
        Service_Exception,
        Service_Call_Failure,
        General_Exception

    }

    public interface IGroupMemberProfileCallback {
        void onGroupMemberSuccess();

        void onGroupMemberFailure(FailureReason failureReason);
    }

    /**
     * A non-static inner class, so it is created through an instance, as api.new
     * GroupMemberProfileServiceModel().
     */
    public class GroupMemberProfileServiceModel {

        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("displayName")
        private String displayName;

        @Expose
        @SerializedName("groupId")
        private String groupId;

        @Expose
        @SerializedName("picUrl")
        private String picUrl;

        @Expose
        @SerializedName("quote")
        private String quote;

        /**
         * Throws NullPointerException if setAuthModel has not been called.
         */
        public String getGlobalUserId() {
            return authModel.getGlobalUserId();
        }

        /**
         * A default Gson leaves out null fields, so any value never set is absent from the JSON
         * rather than sent as null.
         */
        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getQuote() {
            return quote;
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setQuote(String quote) {
            this.quote = quote;
        }
    }


}
