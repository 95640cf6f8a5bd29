/*
 * Fetches broadcast history for a list of groups since a timestamp and hands the parsed items to
 * IBroadcastGetHistoryCallback. getBroadcastHistory serializes a GetHistoryDataModel with Gson,
 * logs its timestamp and group ids, posts it as a UTF-8 JSON body and enqueues the call. The
 * response is parsed as a list result of BroadcastHistoryResultItem. A "success" status delivers
 * the list from the body; other statuses, transport failures and exceptions while reading the
 * response become a FailureReason.
 */
package com.fenrinix.webapi.servicecalls;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.pojos.BroadcastHistoryResultItem;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResultList;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BroadcastGetHistoryAPI {


    public enum FailureReason {
        Service_Exception,
        Service_Call_Failure,
        General_Exception
    }

    APIInterface mService;
    IBroadcastGetHistoryCallback callback;
    String TAG = "BroadcastGetHistoryAPI";
    /**
     * The callback may be null, in which case every outcome is discarded.
     */
    public BroadcastGetHistoryAPI(IBroadcastGetHistoryCallback callback) {
        this.callback = callback;
        this.mService = ApiUtils.getServiceInterface();
    }

    public interface IBroadcastGetHistoryCallback {
        void onBroadcastGetHistorySuccess(List<BroadcastHistoryResultItem> historyList);
        void onBroadcastGetHistoryFailure(FailureReason error);
    }

    /**
     * The statuses "success" and "exception" are matched case-insensitively. Any other status is
     * reported as a failure.
     */
    public void getBroadcastHistory(GetHistoryDataModel getHistoryDataModel) {

        String json = getHistoryDataModel.makeJSONString();
        // These log lines read the model's fields before the body is built, so they show the
        // values that are sent.
        Log.e(TAG,"HISTORY CALLED AT TIME: "+getHistoryDataModel.sinceTimeStamp);
        Log.e(TAG,"HISTORY CALLED FOR GLOBALGROUPID: "+getHistoryDataModel.globalGroupIds);
        Log.e(TAG,"getBroadcastHistory");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Call<APICallBackResultList<BroadcastHistoryResultItem>> responseCall = mService.getHistory(body);
        responseCall.enqueue(new Callback<APICallBackResultList<BroadcastHistoryResultItem>>() {
            @Override
            public void onResponse(Call<APICallBackResultList<BroadcastHistoryResultItem>> call, Response<APICallBackResultList<BroadcastHistoryResultItem>> response) {

                try {

                    // A null body (as Retrofit gives for non-2xx responses) or a null status
                    // throws NullPointerException, which the catch turns into General_Exception.
                    String status = response.body().getStatus();

                    if (status.equalsIgnoreCase("success")) {
                        if (callback != null) {
                            // The list is passed on as getData returns it, with no copy or null
                            // check here.
                            callback.onBroadcastGetHistorySuccess(response.body().getData());
                        }
                    } else if (status.equalsIgnoreCase("exception")) {
                        if (callback != null) {
                            callback.onBroadcastGetHistoryFailure(FailureReason.Service_Exception);
                        }
                    } else {
                        if (callback != null) {
                            callback.onBroadcastGetHistoryFailure(FailureReason.Service_Exception);
                        }
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "EXCEPTION", ex);
                    if (callback != null) {
                        callback.onBroadcastGetHistoryFailure(FailureReason.General_Exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResultList<BroadcastHistoryResultItem>> call, Throwable t) {
                // Only the throwable's message is logged.
                Log.e(TAG, "EXCEPTION -> " + t.getMessage());
                if (callback != null) {
                    callback.onBroadcastGetHistoryFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }

    public class GetHistoryDataModel {
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        /**
         * The list is written as a JSON array under the singular key globalGroupId.
         */
        @Expose
        @SerializedName("globalGroupId")
        List<String> globalGroupIds;

        /**
         * Held as a string, so the timestamp is sent in whatever format the caller supplies.
         */
        @Expose
        @SerializedName("sinceTimeStamp")
        String sinceTimeStamp;

        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setGlobalGroupIds(List<String> globalGroupIds) {
            this.globalGroupIds = globalGroupIds;
        }

        public void setSinceTimeStamp(String sinceTimeStamp) {
            this.sinceTimeStamp = sinceTimeStamp;
        }
    }

}
