/*
 * Asks the server for a message's like and seen counts, using its global message id. The caller
 * fills a MessageStatusServiceModel with auth and the id. getMessageDeliveryStatus serializes the
 * model with Gson, posts it asynchronously and passes the parsed counts or a FailureReason to an
 * optional callback. No handle on the call is kept, so it cannot be cancelled.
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

public class MessageStatusAPI {
    /**
     * May be null; every use is null-checked, so results are dropped when it is absent.
     */
    IMessageStatusCallback callback;
    String TAG;
    APIInterface mService;


    public MessageStatusAPI(IMessageStatusCallback messageStatusCallback){
        this.callback = messageStatusCallback;
        TAG = Util.getTAG(this.getClass());
        mService = ApiUtils.getServiceInterface();
    }

    /**
     * Returns immediately; the counts arrive later through onGetMessageStatusSuccess.
     */
    public void getMessageDeliveryStatus(MessageStatusServiceModel requestModel) {
        String jsonServiceString = requestModel.makeJSONString();
        RequestBody rb = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), jsonServiceString);
        mService.getLocalMessageInfoDetail(rb)
                .enqueue(new Callback<APICallBackResult<MessageStatusResponseModel>>() {
                    @Override
                    public void onResponse(Call<APICallBackResult<MessageStatusResponseModel>> call,
                                           Response<APICallBackResult<MessageStatusResponseModel>> response) {
                        try {
                            // A non-2xx reply has a null body, so it throws here and ends as
                            // General_Exception.
                            String serviceCallStatus = response.body().getStatus();
                            if (serviceCallStatus.equalsIgnoreCase("success")) {
                                if (callback != null) {
                                    // The data object is passed on as parsed, without a null
                                    // check.
                                    callback.onGetMessageStatusSuccess(response.body().getData());
                                }
                                return;
                            } else if (serviceCallStatus.equalsIgnoreCase("exception")) {
                                if (callback != null) {
                                    callback.onGetMessageStatusFailure(FailureReason.Service_Exception);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onGetMessageStatusFailure(FailureReason.Service_Exception);
                                }
                            }
                        } catch(Exception ex){
                            Log.e(TAG, "EXCEPTION", ex);
                            if(callback != null){
                                callback.onGetMessageStatusFailure(FailureReason.General_Exception);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<APICallBackResult<MessageStatusResponseModel>> call, Throwable t) {
                        if(callback != null){
                            callback.onGetMessageStatusFailure(FailureReason.Service_Call_Failure);
                        }
                    }
                });

    }

    public interface IMessageStatusCallback {
        void onGetMessageStatusSuccess(MessageStatusResponseModel responseModel);

        void onGetMessageStatusFailure(FailureReason failureReason);
    }

    public enum FailureReason {
        Service_Exception,
        Service_Call_Failure,
        General_Exception
    }

    /**
     * A non-static inner class, so it is created through an instance, as api.new
     * MessageStatusServiceModel().
     */
    public class MessageStatusServiceModel {



        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("globalMessageId")
        private String globalMessageId;

        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }


        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setGlobalMessageId(String globalMessageId) {
            this.globalMessageId = globalMessageId;
        }
    }

    /**
     * Holds the counts as strings exactly as received, so they must be parsed before any
     * arithmetic; a count missing from the reply stays null.
     */
    public class MessageStatusResponseModel{
        @Expose
        @SerializedName("likesCount")
        String likesCount;

        @Expose
        @SerializedName("seenCount")
        String seenCount;

        public String getLikesCount(){
            return likesCount;
        }

        public String getSeenCount(){
            return seenCount;
        }
    }
}
