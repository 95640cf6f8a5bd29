/*
 * Requests one poll's data by id and hands the result to the caller as an untyped Gson
 * JsonElement. getPollData serializes a GetPollDataServiceModel, posts it through the shared
 * service interface and reports asynchronously. A success status delivers the data. An exception
 * status or any other status gives Service_Exception, a failure while reading the reply gives
 * General_Exception, and a transport failure gives Service_Call_Failure. All reports are skipped
 * when the callback is null.
 */
package com.fenrinix.webapi.servicecalls;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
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

public class GetPollDataAPI {
    APIInterface mService;
    IGetPollDetailsCallback callback;
    String TAG = Util.getTAG(GetPollDataAPI.class);

    public GetPollDataAPI(IGetPollDetailsCallback callback){
        this.callback = callback;
        mService = ApiUtils.getServiceInterface();
    }

    /**
     * Inner class, created through a GetPollDataAPI instance. Null fields are omitted from the
     * JSON, so an unset pollId sends no pollId key.
     */
    public class GetPollDataServiceModel{
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("pollId")
        private String pollId;

        /**
         * Delegates to the auth model, so calling this before setAuthModel throws a
         * NullPointerException.
         */
        public String getGlobalUserId() {
            return authModel.getGlobalUserId();
        }

        public String makeJSONString(){
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public String getPollId() {
            return pollId;
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setPollId(String pollId) {
            this.pollId = pollId;
        }
    }

    public interface IGetPollDetailsCallback{
        /**
         * The poll data is not mapped to a typed model; reading its structure is left to the
         * implementation.
         */
        void onGetPollDetailsSuccess(JsonElement pollData);
        void onGetPollDetailsFailure(FailureReason reason);
    }

    public enum FailureReason{
        Service_Exception,
        Service_Call_Failure,
        General_Exception,

    }

    public void getPollData(GetPollDataServiceModel model){
        String requestString= model.makeJSONString();

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                requestString);

        Call<APICallBackResult<JsonElement>> call = mService.getPollData(body);
        call.enqueue(new Callback<APICallBackResult<JsonElement>>() {
            @Override
            public void onResponse(Call<APICallBackResult<JsonElement>> call,
                                   Response<APICallBackResult<JsonElement>> response) {
                try{
                    // A null body from a non-2xx reply, or a null status, throws here and ends in
                    // the General_Exception branch.
                    String status = response.body().getStatus();
                    // Statuses other than success or exception are reported as a failure.
                    if(status.equalsIgnoreCase("success")) {
                        if(callback!=null)
                            callback.onGetPollDetailsSuccess(response.body().getData());
                    } else if (status.equalsIgnoreCase("exception")) {
                        Log.e(TAG, "exception on processing");
                        if(callback!=null)
                            callback.onGetPollDetailsFailure(FailureReason.Service_Exception);
                    } else {
                        // Same report as the exception branch, but the log records the unexpected
                        // status text.
                        Log.e(TAG, "getPollData failed with status " + status);
                        if(callback!=null)
                            callback.onGetPollDetailsFailure(FailureReason.Service_Exception);
                    }

                }catch (Exception e) {
                    Log.e(TAG,"EXCEPTION",e);
                    if(callback!=null)
                        callback.onGetPollDetailsFailure(FailureReason.General_Exception);
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<JsonElement>> call, Throwable t) {
                // The log sits inside the null check, so without a callback a transport failure
                // leaves no log entry.
                if(callback !=null) {
                    Log.e(TAG, "EXCEPTION" + t.getMessage());
                    callback.onGetPollDetailsFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }
}
