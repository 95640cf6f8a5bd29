/*
 * Sends a broadcast message for a group and returns the server's reply through IBroadcastCallback.
 * A caller builds a BroadcastMessageServiceModel, including a free-form JsonElement payload, and
 * passes it to broadcast. That method serializes the model with Gson, posts it as a UTF-8 JSON
 * body and enqueues the call. The response is parsed as a single-result wrapper of
 * BroadcastResponseModel, and a "success" status hands that model to onBroadcastSuccess. Other
 * statuses, transport failures and exceptions while reading become onBroadcastFailure with a
 * FailureReason. No path logs anything.
 */
package com.fenrinix.webapi.servicecalls;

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

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BroadcastMessageAPI {

    /**
     * Filled from the success payload. All three values are held as strings, so callers parse them
     * if they need numbers.
     */
    public class BroadcastResponseModel {
        @SerializedName("targetCount")
        String targetCount;

        /**
         * Read from the remCount key.
         */
        @SerializedName("remCount")
        String messagesLeft;

        @SerializedName("globalMessageId")
        String globalMessageId;

        public String getGlobalMessageId() {
            return globalMessageId;
        }

        public String getMessagesLeft() {
            return messagesLeft;
        }

        public String getTargetCount() {
            return targetCount;
        }
    }

    /**
     * onBroadcastFailure receives the body's error messages for Service_Exception, and null
     * messages for Service_Call_Failure and General_Exception.
     */
    public interface IBroadcastCallback {
        void onBroadcastSuccess(BroadcastResponseModel data);

        void onBroadcastFailure(FailureReason error, List<String> errMsg);
    }

    public enum FailureReason {
        Service_Exception,
        Service_Call_Failure,
        General_Exception
    }

    APIInterface mService;
    IBroadcastCallback callback;
    String TAG;
    /**
     * The callback may be null; every outcome then goes nowhere.
     */
    public BroadcastMessageAPI(IBroadcastCallback callback) {
        this.callback = callback;
        TAG = Util.getTAG(this.getClass());
        this.mService = ApiUtils.getServiceInterface();
    }

    /**
     * The statuses "success" and "exception" are matched case-insensitively. Any other status is
     * reported as a failure.
     */
    public void broadcast(BroadcastMessageServiceModel broadCastMsgModel) {
        String json = broadCastMsgModel.makeJSONString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Call<APICallBackResult<BroadcastResponseModel>> responseCall = mService.sendbroadcast(body);
        responseCall.enqueue(new Callback<APICallBackResult<BroadcastResponseModel>>() {
            @Override
            public void onResponse(Call<APICallBackResult<BroadcastResponseModel>> call, Response<APICallBackResult<BroadcastResponseModel>> response) {

                try {

                    // A non-2xx response leaves Retrofit's body null, and a missing status is
                    // null. Both throw here and are reported as General_Exception with null
                    // messages.
                    String status = response.body().getStatus();

                    if (status.equalsIgnoreCase("success")) {
                        if (callback != null) {
                            // Passes whatever getData returns for the parsed
                            // BroadcastResponseModel, with no check.
                            callback.onBroadcastSuccess(response.body().getData());
                        }
                    } else if (status.equalsIgnoreCase("exception")) {
                        if (callback != null) {
                            List<String> errMsg = response.body().getErrMsg();
                            callback.onBroadcastFailure(FailureReason.Service_Exception, errMsg);
                        }
                    } else {
                        if (callback != null) {
                            List<String> errMsg = response.body().getErrMsg();
                            callback.onBroadcastFailure(FailureReason.Service_Exception, errMsg);
                        }
                    }
                } catch (Exception ex) {
                    // The caught exception is dropped without logging.
                    if (callback != null) {
                        callback.onBroadcastFailure(FailureReason.General_Exception, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<BroadcastResponseModel>> call, Throwable t) {
                // The throwable t is neither logged nor passed on.
                if (callback != null) {
                    callback.onBroadcastFailure(FailureReason.Service_Call_Failure, null);
                }
            }
        });
    }

    public class BroadcastMessageServiceModel {

        @Expose
        @SerializedName("groupId")
        private String groupId;

        @Expose
        @SerializedName("senderName")
        private String senderName;

        @Expose
        @SerializedName("senderPhone")
        private String senderPhone;

        @Expose
        @SerializedName("broadcastTopicId")
        private String broadcastTopicId;

        /**
         * Starts at 0 rather than null, so the key is present even when the caller never sets it.
         */
        @Expose
        @SerializedName("coverageDist")
        private Integer coverageDist = 0;

        @Expose
        @SerializedName("coverageDistType")
        private Integer coverageDistType = 0;

        /**
         * The value from setMessageType goes out under the key mesgtype.
         */
        @Expose
        @SerializedName("mesgtype")
        private String messageType;

        @Expose
        @SerializedName("otherType")
        private String otherType;

        /**
         * Gson writes a JsonElement as its JSON tree, so this payload is embedded as nested JSON
         * rather than a quoted string.
         */
        @Expose
        @SerializedName("data")
        private JsonElement data;

        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("forMembers")
        private Boolean forMembers = false;

        @Expose
        @SerializedName("forPublic")
        private Boolean forPublic = false;

        /**
         * Latitude and longitude are strings and are omitted when left null.
         */
        @Expose
        @SerializedName("overrideLat")
        private String overrideLatitude;

        @Expose
        @SerializedName("overrideLong")
        private String overrideLongitude;

        /**
         * Throws NullPointerException when no auth model has been set.
         */
        public String getGlobalUserId() {
            return authModel.getGlobalUserId();
        }

        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public JsonElement getData() {
            return data;
        }

        public void setBroadcastTopicId(String broadcastTopicId) {
            this.broadcastTopicId = broadcastTopicId;
        }

        public void setCoverageDist(Integer coverageDist) {
            this.coverageDist = coverageDist;
        }

        public void setCoverageDistType(Integer coverageDistType) {
            this.coverageDistType = coverageDistType;
        }

        public void setData(JsonElement data) {
            this.data = data;
        }

        public void setForMembers(Boolean forMembers) {
            this.forMembers = forMembers;
        }

        public void setForPublic(Boolean forPublic) {
            this.forPublic = forPublic;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public void setOtherType(String otherType) {
            this.otherType = otherType;
        }

        public void setOverrideLatitude(String overrideLatitude) {
            this.overrideLatitude = overrideLatitude;
        }

        public void setOverrideLongitude(String overrideLongitude) {
            this.overrideLongitude = overrideLongitude;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public void setSenderPhone(String senderPhone) {
            this.senderPhone = senderPhone;
        }
    }

}
