/*
 * Creates a group on the server and reports either the new group's details or a failure reason.
 * createJsonForGlobalGroupRequest assembles the request body from its arguments plus auth values
 * read from shared preferences through the stored Context. createGroup sends whatever JSON string
 * it is given, so the returned JSONObject must be turned into a string, for example with
 * toString(), before it is passed there. Results go to the ICreateGroupCallback given to the
 * constructor.
 */
package com.fenrinix.webapi.servicecalls;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.apiresponse.models.groupmodels.CreateGroupResponse.NewGroupResponseData;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateGroupAPI {

    /**
     * Used only to build SharedPrefManager instances in createJsonForGlobalGroupRequest;
     * createGroup does not touch it.
     */
    Context context;
    ICreateGroupCallback callback;
    APIInterface mService;
    String TAG;

    public CreateGroupAPI(Context context, ICreateGroupCallback callback) {
        this.context = context;
        this.callback = callback;
        this.TAG = Util.getTAG(getClass());

        mService = ApiUtils.getServiceInterface();
    }

    /**
     * jsonRequest is sent unchanged and is not validated here; the server's verdict arrives
     * asynchronously through the callback.
     */
    public void createGroup(final String jsonRequest) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRequest);
        mService.createLocalGroup(requestBody).enqueue(new Callback<APICallBackResult<NewGroupResponseData>>() {
            @Override
            public void onResponse(Call<APICallBackResult<NewGroupResponseData>> call,
                                   Response<APICallBackResult<NewGroupResponseData>> response) {
                try {
                    // A null body on a non-2xx reply, or a null status, throws here and is logged,
                    // then reported as Unknown_Exception.
                    String status = response.body().getStatus();
                    if (status.equalsIgnoreCase("success")) {
                        if (callback != null) {
                            NewGroupResponseData mNewGroupResponseData = response.body().getData();
                            callback.onCreateGroupSuccess(mNewGroupResponseData);
                        }
                    } else if (status.equalsIgnoreCase("exception")) {
                        if (callback != null) {
                            callback.onCreateGroupFailure(FailureReason.API_Exception);
                        }
                    } else {
                        // Any status other than success or exception, for example an empty string,
                        // also maps to API_Exception.
                        if (callback != null) {
                            callback.onCreateGroupFailure(FailureReason.API_Exception);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    if (callback != null) {
                        callback.onCreateGroupFailure(FailureReason.Unknown_Exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<NewGroupResponseData>> call, Throwable t) {
                Log.e(TAG, t.toString());
                if (callback != null) {
                    callback.onCreateGroupFailure(FailureReason.Call_Failure);
                }
            }
        });
    }

    private String getExceptionCode(ResponseBody errorBody) {
        return "";
    }

    public JSONObject createJsonForGlobalGroupRequest(List<String> members,
                                                      String name,
                                                      String type,
                                                      String description,
                                                      String fullImageUrl,
                                                      String thumbnailUrl,
                                                      String confidentialFlag,
                                                      String status,
                                                      String locationGroupId,
                                                      String welcomeMessage,
                                                      String operatedByStoreId,
                                                      String operatedByGroupName,
                                                      String gpsLocProfileId, int paidPlanTypesValue
    ) throws JSONException {
        // Three separate SharedPrefManager reads supply the global id, security code and device id
        // that together form the auth object sent under "auth".
        String globalId = new SharedPrefManager(context).getValue("global_id");

        String securityCode = new SharedPrefManager(context).getValue("security_code");

        String deviceId = new SharedPrefManager(context).getValue("device_id");

        AuthMemberModel model = new AuthMemberModel(securityCode, deviceId, globalId);

        // org.json drops a key when put is given a null value, so a null argument such as
        // description leaves that key out of the request instead of sending null.
        JSONObject json = new JSONObject();
        json.put("auth", model.makeJson());
        json.put("name", name);
        json.put("type", type);
        json.put("description", description);
        json.put("fullImageUrl", fullImageUrl);
        json.put("thumbnailUrl", thumbnailUrl);
        json.put("confidentialFlag", confidentialFlag);
        json.put("status", status);
        json.put("groupLocationId", locationGroupId);
        json.put("gpsLocProfileId", gpsLocProfileId);
        json.put("welcomeMessage", welcomeMessage);
        json.put("operatedByPubId", operatedByStoreId);
        json.put("operatedByGroupName", operatedByGroupName);
        // Added as a JSON number, unlike the other fields, which are passed in as strings.
        json.put("paidPlan", paidPlanTypesValue);

        // Null or empty member ids are skipped, so ["a", "", null, "b"] becomes ["a","b"]; a null
        // members list throws from size().
        JSONArray jsonMembers = new JSONArray();
        final int size = members.size();
        for (int i = 0; i < size; i++) {
            final String member = members.get(i);
            if (!TextUtils.isEmpty(member)) {
                jsonMembers.put(member);
            }
        }

        json.put("members", jsonMembers);

        return json;
    }

    /**
     * API_Exception is for a parsed reply with a non-success status, Call_Failure for a request
     * that never completed, and Unknown_Exception for an error while reading the reply.
     */
    public enum FailureReason {
        API_Exception,
        Call_Failure,
        Unknown_Exception
    }

    public interface ICreateGroupCallback {
        /**
         * reports successful creation of group and gives details of new group.
         */
        void onCreateGroupSuccess(NewGroupResponseData mNewGroupResponseData);

        /**
         * reports failure in group creation.
         *
         * @param failureReason reason of the failure.
         */
        void onCreateGroupFailure(FailureReason failureReason);
    }

}
