/*
 * Fetches broadcast feed entries and passes the parsed list, or a failure reason, to the callback
 * given at construction. A BroadcastMessageServiceModel is serialized to JSON and enqueued through
 * the shared service interface's getMessages. The anonymous Callback then classifies the reply by
 * its status string. Every callback invocation is guarded against a null callback, so a null
 * callback only suppresses the results.
 */
package com.fenrinix.webapi.servicecalls;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResultList;
import com.fenrinix.webapi.apiresponse.models.broadcastresponse.BroadcastFeed;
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

public class GetBroadcastMessageAPI {
    APIInterface mService;
    IBroadcastGetMessageCallback callback;
    String TAG = "GetBroadcastMessageAPI";
    public GetBroadcastMessageAPI(IBroadcastGetMessageCallback callback){
        this.callback = callback;
        mService = ApiUtils.getServiceInterface();
    }

    public class BroadcastMessageServiceModel{
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("received")
        private HashSet<String> received;

        @Expose
        @SerializedName("required")
        private HashSet<String> required;

        public String makeJSONString(){
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setReceived(HashSet<String> received) {
            this.received = received;
        }

        public void setRequired(HashSet<String> required) {
            this.required = required;
        }
    }

    public interface IBroadcastGetMessageCallback {
        void onBroadcastGetMessageSuccess(List<BroadcastFeed> broadcastFeeds);
        void onBroadcastGetMessageFailure(FailureReason reason);
    }

    /**
     * An exception status and an unrecognized status both map to Service_Exception, so callers
     * cannot tell them apart.
     */
    public enum FailureReason{
        Service_Exception,
        Service_Call_Failure,
        General_Exception
    }

    public void getBroadcastMessages(BroadcastMessageServiceModel model){
        String requestString= model.makeJSONString();

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                requestString);

        // This method returns before either callback method runs.
        Call<APICallBackResultList<BroadcastFeed>> call = mService.getMessages(body);
        call.enqueue(new Callback<APICallBackResultList<BroadcastFeed>>() {
            @Override
            public void onResponse(Call<APICallBackResultList<BroadcastFeed>> call,
                                   Response<APICallBackResultList<BroadcastFeed>> response) {
                try{
                    // A null body, which Retrofit gives for a non-2xx reply, or a null status
                    // throws here. The catch below turns it into General_Exception.
                    String status = response.body().getStatus();
                    // Statuses other than success or exception are reported as a failure.
                    if(status.equalsIgnoreCase("success")) {
                        // The data list is handed over as delivered, null included.
                        if(callback!=null)
                            callback.onBroadcastGetMessageSuccess(response.body().getData());
                    } else if (status.equalsIgnoreCase("exception")) {
                        if(callback!=null)
                            callback.onBroadcastGetMessageFailure(FailureReason.Service_Exception);
                    } else {
                        if(callback!=null)
                            callback.onBroadcastGetMessageFailure(FailureReason.Service_Exception);
                    }

                }catch (Exception e) {
                    Log.e(TAG,"EXCEPTION",e);
                    if(callback!=null)
                        callback.onBroadcastGetMessageFailure(FailureReason.General_Exception);
                }
            }

            @Override
            public void onFailure(Call<APICallBackResultList<BroadcastFeed>> call, Throwable t) {
                // Covers network and body-conversion errors. Only the exception message is logged,
                // not the stack trace.
                Log.e(TAG,"EXCEPTION -> "+t.getMessage());
                if(callback!=null)
                    callback.onBroadcastGetMessageFailure(FailureReason.Service_Call_Failure);
            }
        });

    }
}
