/*
 * Sends edited group details to the server and reports the outcome to an optional callback. The
 * details are name, description and home-group flag, keyed by group id. The caller fills an
 * UpdateGroupInfoServiceModel through its setters and passes it to updateGroupInfo. That method
 * serializes the model with Gson, posts it as JSON on the service interface created in the
 * constructor, and maps the asynchronous reply to success or a FailureReason. A null callback
 * silently drops every outcome.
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

public class UpdateGroupInfoAPI {
    String TAG;
    IUpdateGroupInfoCallBack callback;

    APIInterface mService;

    public UpdateGroupInfoAPI(IUpdateGroupInfoCallBack callback) {
        TAG = Util.getTAG(UpdateGroupInfoAPI.class);
        this.callback = callback;
        mService = ApiUtils.getServiceInterface();    }

    /**
     * Serialization and logging happen on the calling thread before the call is enqueued. The
     * method then returns without waiting for the server.
     */
    public void updateGroupInfo(final UpdateGroupInfoServiceModel updateGroupInfoServiceModel) {
        String sPostBody = updateGroupInfoServiceModel.makeJSONString();
        Log.e(TAG, "calling update group  webservice");

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), sPostBody);
        Call<APICallBackResult<Object>> call1 = mService.updateGroupInfo(requestBody);
        call1.enqueue(new Callback<APICallBackResult<Object>>() {
            @Override
            public void onResponse(Call<APICallBackResult<Object>> call, Response<APICallBackResult<Object>> response) {
                // A null body or status throws and is reported as General_Exception. Statuses
                // other than "success" and "exception" are reported as a failure.
                try {
                    APICallBackResult<Object> result = response.body();
                    String sResult = result.getStatus();
                    Log.e(TAG, "update group  onResponse");

                    if (sResult.equalsIgnoreCase("success")) {
                        Log.e(TAG, "Update  Successful");
                        if (callback != null)
                            callback.onUpdateGroupInfoSuccess();

                    } else if (sResult.equalsIgnoreCase("exception")) {
                        Log.e(TAG, "exception on processing");
                        if (callback != null)
                            callback.onUpdateGroupInfoFailure(FailureReason.Service_Exception);

                    } else {
                        Log.e(TAG, "update group failed with status " + sResult);
                        if (callback != null)
                            callback.onUpdateGroupInfoFailure(FailureReason.Service_Exception);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "EXCEPTION", ex);
                    if (callback != null)
                        callback.onUpdateGroupInfoFailure(FailureReason.General_Exception);
                }

            }

            @Override
            public void onFailure(Call<APICallBackResult<Object>> call, Throwable t) {
                if (callback != null)
                    callback.onUpdateGroupInfoFailure(FailureReason.Service_Call_Failure);

            }
        });
    }

    /**
     * Service_Exception covers any non-success status the server returns, Service_Call_Failure a
     * failed HTTP exchange, and General_Exception an exception while reading the reply.
     */
    public enum FailureReason {
        Service_Exception,
        Service_Call_Failure,
        General_Exception
    }

    public interface IUpdateGroupInfoCallBack {
        void onUpdateGroupInfoSuccess();

        void onUpdateGroupInfoFailure(FailureReason failureReason);
    }

    /**
     * Every field starts null and is omitted from the JSON until its setter is called. Only the
     * fields that were set are sent.
     */
    public class UpdateGroupInfoServiceModel {
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("description")
        private String description;

        @Expose
        @SerializedName("groupId")
        private String groupId;

        @Expose
        @SerializedName("isHomeGroup")
        private Boolean isHomeGroup;


        /**
         * Delegates to the auth model, so calling this before setAuthModel throws
         * NullPointerException.
         */
        public String getGlobalUserId() {
            return authModel.getGlobalUserId();
        }

        /**
         * Takes a primitive and boxes it into the Boolean field. Once called, "isHomeGroup" is
         * always sent, whether true or false.
         */
        public void setHomeGroup(boolean homeGroup) {
            isHomeGroup = homeGroup;
        }

        public UpdateGroupInfoServiceModel() {

        }

        /**
         * Null fields are skipped by Gson's default. For example, name "Team", groupId "7" and
         * setHomeGroup(false), with no description, give
         * {"name":"Team","groupId":"7","isHomeGroup":false}, plus "auth" if set.
         */
        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }
        public  String getGroupId(){
            return groupId;
        }


        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
