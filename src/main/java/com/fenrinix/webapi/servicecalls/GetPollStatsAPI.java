/*
 * Requests statistics for a poll and passes the parsed PollStatsResult, or a failure reason, to
 * the callback set at construction. getStats serializes a GetPollStatsServiceModel to JSON and
 * enqueues it on the shared service interface's getPollStats. The anonymous Callback sorts the
 * reply into success, Service_Exception for any non-success status, General_Exception for a
 * failure while reading it, or Service_Call_Failure for a transport failure. Each report is
 * skipped when the callback is null.
 */
package com.fenrinix.webapi.servicecalls;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.util.Util;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.apiresponse.models.pollmodels.PollStatsResult;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetPollStatsAPI {
    APIInterface mService;
    IGetPollStatsCallback callback;
    String TAG = Util.getTAG(GetPollStatsAPI.class);

    public GetPollStatsAPI(IGetPollStatsCallback callback){
        this.callback = callback;
        mService = ApiUtils.getServiceInterface();
    }

    public class GetPollStatsServiceModel{
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        /**
         * As a primitive, groupType is always written: left unset it is sent as 0, whereas an
         * unset pollId is left out.
         */
        @Expose
        @SerializedName("groupType")
        private int groupType;

        @Expose
        @SerializedName("pollId")
        private String pollId;

        /**
         * Reads through authModel, so it throws a NullPointerException until setAuthModel has been
         * called.
         */
        public String getGlobalUserId() {
            return authModel.getGlobalUserId();
        }

        public String makeJSONString(){
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setGroupType(int groupType) {
            this.groupType = groupType;
        }

        public void setPollId(String pollId) {
            this.pollId = pollId;
        }
    }

    public interface IGetPollStatsCallback{
        void onGetPollStatsSuccess(PollStatsResult result);
        void onGetPollStatsFailure(FailureReason reason);
    }

    public enum FailureReason{
        Service_Exception,
        Service_Call_Failure,
        General_Exception,

    }

    public void getStats(GetPollStatsServiceModel model){
        String requestString= model.makeJSONString();

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                requestString);

        // The call is held only locally, so this class offers no way to cancel it once enqueued.
        Call<APICallBackResult<PollStatsResult>> call = mService.getPollStats(body);
        call.enqueue(new Callback<APICallBackResult<PollStatsResult>>() {
            @Override
            public void onResponse(Call<APICallBackResult<PollStatsResult>> call,
                                   Response<APICallBackResult<PollStatsResult>> response) {
                try{
                    // A null body, which Retrofit gives for non-2xx replies, or a null status
                    // throws here and becomes General_Exception.
                    String status = response.body().getStatus();
                    // Statuses other than success or exception are reported as a failure.
                    if(status.equalsIgnoreCase("success")) {
                        if(callback!=null)
                            callback.onGetPollStatsSuccess(response.body().getData());
                    } else if (status.equalsIgnoreCase("exception")) {

                        if(callback!=null)
                            callback.onGetPollStatsFailure(FailureReason.Service_Exception);
                    } else {
                        if(callback!=null)
                            callback.onGetPollStatsFailure(FailureReason.Service_Exception);
                    }

                }catch (Exception e) {
                    Log.e(TAG,"EXCEPTION",e);
                    if(callback!=null)
                        callback.onGetPollStatsFailure(FailureReason.General_Exception);
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<PollStatsResult>> call, Throwable t) {
                // Nothing is logged here, so transport failures show only as Service_Call_Failure.
                if(callback !=null) {
                    callback.onGetPollStatsFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }
}
