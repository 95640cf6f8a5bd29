/*
 * Fetches a group's details from the server and hands the result to the callback given at
 * construction. fetchGlobalGroupDetails builds a JSON body from the group id, a type number and
 * credentials read from shared preferences, then posts it asynchronously through the shared
 * Retrofit service. A "success" status delivers the parsed GlobalGroupDetail. Every other outcome
 * delivers a short failure string, and the Context is used only to read the stored credentials.
 */
package com.fenrinix.webapi.servicecalls;

import android.content.Context;
import android.util.Log;

import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.webapi.apiresponse.listener.IFetchGroupDetailCallback;
import com.fenrinix.webapi.apiresponse.models.groupmodels.GetGroupDetails.GetGroupDetails;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GlobalGroupAPI {
    /**
     * Receives the outcome of each fetch. It is called without a null check, so it must be set
     * before fetchGlobalGroupDetails runs.
     */
    IFetchGroupDetailCallback groupDetailCallback;
    String TAG;
    APIInterface mService;

    Context context;

    public GlobalGroupAPI(Context context, IFetchGroupDetailCallback serverCallback){
        this.context = context;
        this.groupDetailCallback = serverCallback;
        TAG = Util.getTAG(this.getClass());
        mService = ApiUtils.getServiceInterface();
    }

    /**
     * Returns at once; the result arrives later on the callback. Failure strings:
     * "server_exception" for any status other than success, "exec_exception" when reading the
     * response throws, and "failure" when the call itself could not complete.
     */
    public void fetchGlobalGroupDetails(String groupId, int type){
        // createJSONForGroupDetailsReq swallows its own errors, so a request is still sent when
        // the body could not be built.
        final String jsonReq = createJSONForGroupDetailsReq(groupId, type);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), jsonReq);
        mService.getGroupDetails(requestBody)
                .enqueue(new Callback<GetGroupDetails>() {
                    @Override
                    public void onResponse(Call<GetGroupDetails> call,
                                           Response<GetGroupDetails> response) {
                        try {
                            // Retrofit gives a null body for non-2xx HTTP responses, so such a
                            // response (or a null status) throws here and is reported as
                            // "exec_exception".
                            String status = response.body().getStatus();
                            // Compared case-insensitively, so "SUCCESS" also counts as success.
                            if(status.equalsIgnoreCase("success")){
                                GlobalGroupDetail groupDetail = response.body().getData();
                                groupDetailCallback.onGroupDetailFetchSuccess(groupDetail);
                                return;
                            } else if(status.equalsIgnoreCase("exception")){
                                groupDetailCallback.onGroupDetailFetchFail("server_exception");
                            } else {
                                groupDetailCallback.onGroupDetailFetchFail("server_exception");
                            }
                        } catch(Exception ex){
                            Log.e(TAG, "EXCEPTION", ex);
                            groupDetailCallback.onGroupDetailFetchFail("exec_exception");
                        }
                    }

                    @Override
                    public void onFailure(Call<GetGroupDetails> call, Throwable t) {
                        // The Throwable is discarded; the callback only learns that the call did
                        // not complete.
                        groupDetailCallback.onGroupDetailFetchFail("failure");
                    }
                });
    }

    /**
     * Produces {"auth": ..., "groupId": ..., "type": ...}, with type written as a JSON number. Any
     * exception is logged and swallowed, and the caller gets the unfilled jsonData instead of an
     * error.
     */
    private String createJSONForGroupDetailsReq(String groupId, int type) {
        String jsonData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Each key is read through a new SharedPrefManager, and all three values must already
            // be stored for the auth block to carry credentials.
            String globalUserId = new SharedPrefManager(context).
                    getValue("global_id");
            String securityCode = new SharedPrefManager(context).
                    getValue("security_code");
            String deviceId = new SharedPrefManager(context).
                    getValue("device_id");
            // The constructor takes security code, device id and global user id, in that order,
            // which differs from the order the values are read above.
            jsonObject.put("auth", new AuthMemberModel(securityCode,deviceId, globalUserId)
                    .makeJson());
            jsonObject.put("groupId", groupId);
            jsonObject.put("type", type);
            jsonData= jsonObject.toString();
        } catch(Exception ex){
            Log.e(TAG, "EXCEPTION", ex);
        }
        return jsonData;
    }
}
