/*
 * Submits a vote on a chat poll and passes the returned poll statistics to an optional callback.
 * The caller fills a ChatPollVoteResponseServiceModel with auth, poll id, choice id and group
 * type. submitChatPollVote serializes it with Gson and posts it asynchronously. The reply is
 * mapped to onChatPollSubmitSuccess with the PollStatsResult data, or to a FailureReason. Every
 * callback use is null-guarded.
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

public class SubmitVoteForChatPollAPI {

    String TAG = Util.getTAG(SubmitVoteForChatPollAPI.class);
    IChatPollSubmitCallback callback;
    APIInterface mService;


    /**
     * Accepts a null callback; results are then discarded.
     */
    public SubmitVoteForChatPollAPI(IChatPollSubmitCallback chatPollSubmitCallback){
        this.callback = chatPollSubmitCallback;
        mService  = ApiUtils.getServiceInterface();
    }

    /**
     * serviceModel must be non-null. Serialization and enqueueing run outside a try, so exceptions
     * there propagate to the caller.
     */
    public void submitChatPollVote(ChatPollVoteResponseServiceModel serviceModel){
        String jsonPollVoteData = serviceModel.makeJSONString();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonPollVoteData);

        Call<APICallBackResult<PollStatsResult>> request = mService.submitVoteForChatPoll(body);

        request.enqueue(new Callback<APICallBackResult<PollStatsResult>>(){

            @Override
            public void onResponse(Call<APICallBackResult<PollStatsResult>> call, Response<APICallBackResult<PollStatsResult>> response) {
                try{
                    // A null body (any non-2xx reply) throws here and is logged and reported as
                    // General_Exception.
                    String serviceResponseStatus = response.body().getStatus();

                    if(serviceResponseStatus.equalsIgnoreCase("success")){

                        if(callback != null){
                            // The data payload is passed on unchecked, so a success reply without
                            // data reaches the callback as null.
                            callback.onChatPollSubmitSuccess(response.body().getData());
                        }
                    }else
                    if(serviceResponseStatus.equalsIgnoreCase("exception")){

                        if(callback != null){
                            callback.onChatPollSubmitFailure(FailureReason.Service_Exception);
                        }
                    }else{
                        if(callback != null){
                            callback.onChatPollSubmitFailure(FailureReason.Service_Exception);
                        }
                    }

                }catch (Exception ex){
                    Log.e(TAG,"EXCEPTION",ex);
                    if(callback != null){
                        callback.onChatPollSubmitFailure(FailureReason.General_Exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<PollStatsResult>> call, Throwable t) {
                // Transport failures give Service_Call_Failure without logging the throwable.
                if(callback != null){
                    callback.onChatPollSubmitFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }

    public enum FailureReason{
        Service_Exception,Service_Call_Failure,General_Exception
    }

    public interface IChatPollSubmitCallback{

        public void onChatPollSubmitSuccess(PollStatsResult pollStatsResult);
        public void onChatPollSubmitFailure(FailureReason failureReason);
    }

    /**
     * A non-static inner class serialized under its SerializedName keys. groupType is a primitive,
     * so it is always sent, as 0 when never set, while null string fields are omitted.
     */
    public class ChatPollVoteResponseServiceModel {

        @SerializedName("auth")
        @Expose
        private AuthMemberModel authModel;

        @SerializedName("pollChoiceId")
        @Expose
        private String pollChoiceId;

        @SerializedName("pollId")
        @Expose
        private String pollId;

        @SerializedName("groupType")
        @Expose
        private int groupType;

        /**
         * Delegates to the auth model, so it throws NullPointerException if setAuthModel has not
         * been called with a non-null value.
         */
        public String getGlobalUserId(){
            return this.authModel.getGlobalUserId();
        }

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

        public void setGroupType(int groupType)
        {
            this.groupType = groupType;
        }

        /**
         * Serializes this model with a new Gson per call; the result is the request body.
         */
        public String makeJSONString()
        {
            Gson gson = new GsonBuilder().create();
            return   gson.toJson(this);
        }
    }
}
