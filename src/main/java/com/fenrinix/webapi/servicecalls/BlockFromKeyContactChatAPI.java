/*
 * Sends a request naming a group, a member and a doBlock flag, and reports the result through
 * ICallback. blockFromKeyContactChat serializes a BlockFromKeyContactChatServiceModel with Gson,
 * sends it as a UTF-8 JSON body and enqueues the call. The response status, a transport failure or
 * an exception while reading the response becomes onBlockSuccess or onBlockFailure. Failures carry
 * only a FailureReason, with no server messages.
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

public class BlockFromKeyContactChatAPI {

    public  enum FailureReason {
        Service_Exception,
        Service_Call_Failure,
        General_Exception
    }

    APIInterface mService;
    ICallback callback;
    String TAG;
    /**
     * A null callback is accepted, and every outcome is then dropped.
     */
    public BlockFromKeyContactChatAPI(ICallback callback) {
        this.callback = callback;
        this.TAG= Util.getTAG(this.getClass());
        this.mService = ApiUtils.getServiceInterface();
    }

    public interface ICallback {
        void onBlockSuccess();
        void onBlockFailure(FailureReason error);
    }

    /**
     * The statuses "success" and "exception" are matched case-insensitively. Any other status is
     * reported as a failure.
     */
    public void blockFromKeyContactChat(BlockFromKeyContactChatServiceModel blockFromKeyContactChatServiceModel) {

        String json = blockFromKeyContactChatServiceModel.makeJSONString();

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        retrofit2.Call<APICallBackResult<Object>> responseCall = mService.blockFromKeyContactChat(body);
        responseCall.enqueue(new Callback<APICallBackResult<Object>>() {
            @Override
            public void onResponse(Call<APICallBackResult<Object>> call, Response<APICallBackResult<Object>> response) {

                try {

                    // A null body (Retrofit's result for a non-2xx response) or a null status
                    // throws here and ends in General_Exception.
                    String status = response.body().getStatus();

                    if (status.equalsIgnoreCase("success")) {
                        if (callback != null) {
                            callback.onBlockSuccess();
                        }
                    } else if (status.equalsIgnoreCase("exception")) {
                        if (callback != null) {
                            callback.onBlockFailure(FailureReason.Service_Exception);
                        }
                    } else {
                        if (callback != null) {
                            callback.onBlockFailure(FailureReason.Service_Exception);
                        }
                    }
                } catch (Exception ex) {
                    // The exception is neither logged nor passed on; only General_Exception
                    // reaches the callback.
                    if (callback != null) {
                        callback.onBlockFailure(FailureReason.General_Exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<Object>> call, Throwable t) {
                // Logs the full throwable with its stack trace before reporting
                // Service_Call_Failure.
                Log.e(TAG, "onFailure", t);
                if (callback != null) {
                    callback.onBlockFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }

    public class BlockFromKeyContactChatServiceModel {

        @Expose
        @SerializedName("groupId")
        private String groupId;

        /**
         * Serialized under the memberGlobalUserId key, not groupMemberId.
         */
        @Expose
        @SerializedName("memberGlobalUserId")
        private String groupMemberId;

        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("doBlock")
        private Boolean doBlock;

        /**
         * Builds a new Gson on each call and reflects the fields at that moment, so set them all
         * before passing the model to blockFromKeyContactChat.
         */
        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }



        public void setDoBlock(Boolean doBlock) {
            this.doBlock = doBlock;
        }



        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }


        public void setGroupMemberId(String groupMemberId) {
            this.groupMemberId = groupMemberId;
        }
    }


}
