/*
 * Posts a member-profile lookup for a set of phone numbers and reports the outcome to the callback
 * given at construction. A caller fills a FindMemberProfilesServiceModel. Because it is an inner
 * class, it is created through an instance of this class. findMemberProfiles turns the model into
 * a JSON body and enqueues it on the shared service interface. The anonymous Callback then maps
 * the reply onto one of the two ICallback methods. Every path checks the callback for null, so
 * with a null callback the request is still sent but its result is dropped.
 */
package com.fenrinix.webapi.servicecalls;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.datatypes.pojos.ContactDetail;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResultList;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.util.HashSet;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindMemberProfilesAPI {
    private final APIInterface mService;
    private final String TAG = FindMemberProfilesAPI.class.getName();
    private final FindMemberProfilesAPI.ICallback callback;


    public FindMemberProfilesAPI(FindMemberProfilesAPI.ICallback callback) {
        this.callback = callback;
        this.mService = ApiUtils.getServiceInterface();
    }

    public class FindMemberProfilesServiceModel{
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("phone_numbers")
        private HashSet phoneNumbers;

        @Expose
        @SerializedName("notifyFriend")
        private String notifyFriends;

        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setPhoneNumbers(HashSet phoneNumbers) {
            this.phoneNumbers = phoneNumbers;
        }

        public void setNotifyFriends(String notifyFriends) {
            this.notifyFriends = notifyFriends;
        }
    }

    public interface ICallback{
        void onFriendProfileSuccess(List<ContactDetail> friendProfile);
        void onFriendProfileFailure(FindMemberProfilesAPI.FailureReason reason);
    }

    public enum  FailureReason{
        Service_Exception,
        Service_Call_Failure,
        General_Exception,
        Auth_Exception
    }

    public void findMemberProfiles(FindMemberProfilesAPI.FindMemberProfilesServiceModel findMemberProfilesServiceModel) {
        String requestString= findMemberProfilesServiceModel.makeJSONString();

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                requestString);

        // enqueue returns at once; the reply arrives later through onResponse or onFailure below.
        Call<APICallBackResultList<ContactDetail>> call = mService.findMemberProfiles2(body);

        call.enqueue(new Callback<APICallBackResultList<ContactDetail>>() {
            @Override
            public void onResponse(Call<APICallBackResultList<ContactDetail>> call, Response<APICallBackResultList<ContactDetail>> response) {
                try {
                    // Retrofit calls onResponse for any HTTP reply, and body() is null for a
                    // non-2xx code. A 500 reply therefore throws a NullPointerException here,
                    // which the catch reports as General_Exception. A null status ends the same
                    // way.
                    String status = response.body().getStatus();
                    // The comparison ignores case, so SUCCESS counts. A status other than success
                    // or exception reaches neither callback method.
                    if (status.equalsIgnoreCase("success")) {
                        if (callback != null) {
                            List<ContactDetail> result = response.body().getData();
                            callback.onFriendProfileSuccess(result);
                        }
                    }else if (status.equalsIgnoreCase("exception")) {
                        if (callback != null) {
                            List<String> errorCodes = response.body().getErrMsg();
                            // only the first error code decides an auth failure
                            if(errorCodes != null && errorCodes.size() > 0
                                    && errorCodes.get(0).equalsIgnoreCase("AUT-101")){
                                // Returning here keeps the Service_Exception report below from
                                // also firing, so the caller gets exactly one failure.
                                callback.onFriendProfileFailure(FailureReason.Auth_Exception);
                                return;
                            }
                            callback.onFriendProfileFailure(FailureReason.Service_Exception);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "findMemberProfiles() ->" + e);
                    if (callback != null) {
                        callback.onFriendProfileFailure(FailureReason.General_Exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResultList<ContactDetail>> call, Throwable t) {
                // Reached when there is no usable HTTP reply, such as a network error or a body
                // that could not be converted.
                Log.e(TAG, "findMemberProfiles() onFailure() ->"+t);
                if (callback != null) {
                    callback.onFriendProfileFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }
}
