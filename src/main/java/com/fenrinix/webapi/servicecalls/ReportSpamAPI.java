/*
 * Posts a spam report to the web service and reports the result through an optional callback. The
 * caller fills a ReportSpamServiceModel, and reportSpam serializes it with Gson into a JSON body
 * and enqueues the call. The Retrofit callbacks then map the reply to onReportSpamSuccess or to a
 * FailureReason. Every callback use is null-guarded, so with a null callback the result is simply
 * dropped.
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

public class ReportSpamAPI {
    String TAG = Util.getTAG(ReportSpamAPI.class);
    IReportSpamCallBack callback;
    APIInterface mService;

    /**
     * A null callback is accepted here; each use of it below is null-checked.
     */
    public ReportSpamAPI(IReportSpamCallBack callBack){
        this.callback = callBack;
        mService  = ApiUtils.getServiceInterface();
    }

    /**
     * serviceModel must be non-null. Serialization and enqueueing are not wrapped in a try, so
     * exceptions here reach the caller instead of the callback.
     */
    public void reportSpam(ReportSpamServiceModel serviceModel)
    {
        String jsonSpamData = serviceModel.makeJSONString();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonSpamData);
        Call<APICallBackResult<Object>> request = mService.reportSpam(body);

        request.enqueue(new Callback<APICallBackResult<Object>>() {
            @Override
            public void onResponse(Call<APICallBackResult<Object>> call, Response<APICallBackResult<Object>> response) {
            try{
                // A null body (any non-2xx reply) throws here and ends in the catch below as
                // General_Exception.
                String serviceResponseStatus = response.body().getStatus();

                // Only a case-insensitive "success" counts; both "exception" and any other status
                // end as Service_Exception.
                if(serviceResponseStatus.equalsIgnoreCase("success")){

                    if(callback != null){
                        callback.onReportSpamSuccess();
                    }
                }else
                if(serviceResponseStatus.equalsIgnoreCase("exception")){

                    if(callback != null){
                        callback.onReportSpamFailed(FailureReason.Service_Exception);
                    }
                }else{
                    if(callback != null){
                        callback.onReportSpamFailed(FailureReason.Service_Exception);
                    }
                }

            }catch (Exception ex){
                Log.e(TAG,"EXCEPTION",ex);
                if(callback != null){
                    callback.onReportSpamFailed(FailureReason.General_Exception);
                }
            }
            }

            @Override
            public void onFailure(Call<APICallBackResult<Object>> call, Throwable t) {
                    // Transport-level failures map to Service_Call_Failure; the throwable is not
                    // logged here.
                    if(callback != null){
                        callback.onReportSpamFailed(FailureReason.Service_Call_Failure);
                    }
            }
        });
    }

    public enum FailureReason{
        Service_Exception,Service_Call_Failure,General_Exception
    }

    public interface IReportSpamCallBack {
          void onReportSpamSuccess();
          void onReportSpamFailed(FailureReason failureReason);
    }

    /**
     * This is a non-static inner class, so it is created through a ReportSpamAPI instance. The
     * plain GsonBuilder does not turn on Expose filtering, so every field is written under its
     * SerializedName key, and Gson leaves out null fields by default.
     */
    public class ReportSpamServiceModel{

        @SerializedName("auth")
        @Expose
        private AuthMemberModel authModel;

        @SerializedName("reportedUser")
        @Expose
        private String reportedUser;

        @SerializedName("spamUser")
        @Expose
        private String spamUser;

        @SerializedName("groupId")
        @Expose
        private String groupId;

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setReportedUser(String reportedUser) {
            this.reportedUser = reportedUser;
        }

        public void setSpamUser(String spamUser) {
            this.spamUser = spamUser;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        /**
         * Creates a new Gson each time and serializes this model as the request body.
         */
        public String makeJSONString()
        {
            Gson gson = new GsonBuilder().create();
            return   gson.toJson(this);
        }
    }

}
