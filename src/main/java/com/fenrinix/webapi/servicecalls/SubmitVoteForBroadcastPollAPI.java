/*
 * Submits a vote on a broadcast poll and reports only success or a failure reason. The caller
 * fills a BroadcastPollVoteResponseServiceModel with auth, poll id and choice id.
 * submitBroadcastPollVote serializes it with Gson, posts it asynchronously and maps the reply onto
 * the callback. The reply is typed as PollStatsResult, but the success callback takes no argument,
 * so those stats are not passed on. The callback may be null, in which case results are dropped.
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

public class SubmitVoteForBroadcastPollAPI {

    String TAG = Util.getTAG(SubmitVoteForBroadcastPollAPI.class);
    IBroadcastPollVoteSubmitCallback callback;
    APIInterface mService;

    /**
     * The callback may be null; every use is guarded.
     */
    public SubmitVoteForBroadcastPollAPI(IBroadcastPollVoteSubmitCallback broadcastPollVoteSubmitCallback){
        this.callback = broadcastPollVoteSubmitCallback;
        mService  = ApiUtils.getServiceInterface();
    }

    /**
     * serviceModel must be non-null. Building and enqueueing the request are not inside a try, so
     * failures there reach the caller rather than the callback.
     */
    public void submitBroadcastPollVote(BroadcastPollVoteResponseServiceModel serviceModel){
        String jsonPollVoteData = serviceModel.makeJSONString();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonPollVoteData);

        Call<APICallBackResult<PollStatsResult>> request = mService.submitVoteForBroadcastPoll(body);

        request.enqueue(new Callback<APICallBackResult<PollStatsResult>>(){
            @Override
            public void onResponse(Call<APICallBackResult<PollStatsResult>> call, Response<APICallBackResult<PollStatsResult>> response) {
                try{
                    // A null body from a non-2xx reply throws here and is reported as
                    // General_Exception after logging.
                    String serviceResponseStatus = response.body().getStatus();
                    // Only a case-insensitive "success" is a success; "exception" and any other
                    // status both give Service_Exception.
                    if(serviceResponseStatus.equalsIgnoreCase("success")){

                        if(callback != null){
                            callback.onBroadcastPollVoteSubmitSuccess();
                        }
                    }else
                    if(serviceResponseStatus.equalsIgnoreCase("exception")){

                        if(callback != null){
                            callback.onBroadcastPollVoteSubmitFailure(FailureReason.Service_Exception);
                        }
                    }else{
                        if(callback != null){
                            callback.onBroadcastPollVoteSubmitFailure(FailureReason.Service_Exception);
                        }
                    }

                }catch (Exception ex){
                    Log.e(TAG,"EXCEPTION",ex);
                    if(callback != null){
                        callback.onBroadcastPollVoteSubmitFailure(FailureReason.General_Exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<PollStatsResult>> call, Throwable t) {
                // Transport failures give Service_Call_Failure; the throwable is not logged.
                if(callback != null){
                    callback.onBroadcastPollVoteSubmitFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }

    public enum FailureReason{
        Service_Exception,Service_Call_Failure,General_Exception
    }

    public interface IBroadcastPollVoteSubmitCallback {
         void onBroadcastPollVoteSubmitSuccess();
         void onBroadcastPollVoteSubmitFailure(FailureReason failureReason);
    }

    /**
     * A non-static inner class whose fields go out under their SerializedName keys; with the
     * default Gson settings, unset fields are omitted.
     */
    public class BroadcastPollVoteResponseServiceModel{

        @SerializedName("auth")
        @Expose
        private AuthMemberModel authModel;

        @SerializedName("pollChoiceId")
        @Expose
        private String pollChoiceId;

        @SerializedName("pollId")
        @Expose
        private String pollId;

        public void setAuthModel(AuthMemberModel authModel)
        {
            this.authModel = authModel;
        }

        public void setPollChoiceId(String pollChoiceId)
        {
            this.pollChoiceId = pollChoiceId;
        }

        public void setPollId(String pollId)
        {
            this.pollId = pollId;
        }

        /**
         * Serializes this model with a fresh Gson; the string becomes the JSON request body.
         */
        public String makeJSONString()
        {
            Gson gson = new GsonBuilder().create();
            return   gson.toJson(this);
        }
    }

}
