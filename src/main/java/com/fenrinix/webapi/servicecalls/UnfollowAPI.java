/*
 * Asks the server to make the stored user unfollow a group, reporting through a string-coded
 * callback. unfollowGroup calls createJSON, which reads the user's global id, security code and
 * device id from SharedPrefManager. createJSON packs these with the group id into an
 * UnfollowServiceModel and converts it to a JSONObject, which is then posted asynchronously. The
 * callback is invoked without null checks, so it must be non-null. The group id stored by the
 * constructor is not used by the request; only the argument to unfollowGroup is sent.
 */
package com.fenrinix.webapi.servicecalls;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.webapi.R;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnfollowAPI {
    String TAG;
    Context context;
    String globalGroupId;
    IUnfollowAPICallback callback;
    APIInterface mService;


    public UnfollowAPI(Context context, IUnfollowAPICallback callback, String globalGroupId) {
        this.context = context;
        TAG = Util.getTAG(UnfollowAPI.class);
        this.globalGroupId = globalGroupId;
        mService = ApiUtils.getServiceInterface();
        this.callback = callback;
    }

    /**
     * Preferences are read again on every call, so updated credentials are picked up without
     * rebuilding this object. If makeJSON returns null, the log line throws, and unfollowGroup's
     * catch turns that into a failure callback.
     */
    private JSONObject createJSON(String globalGroupId) {
        SharedPrefManager sharedPrefManager = new SharedPrefManager(context);
        String globalUserId = sharedPrefManager.getValue("global_id");
        String sSecurityCode = sharedPrefManager.getValue("security_code");
        String sDeviceID = sharedPrefManager.getValue("device_id");

        UnfollowServiceModel userServiceModel = new UnfollowServiceModel();

        userServiceModel.setAuthMemberModel(new AuthMemberModel(sSecurityCode, sDeviceID, globalUserId));
        userServiceModel.setGroupId(globalGroupId);

        JSONObject group = userServiceModel.makeJSON();
        Log.e(TAG, "deleteGroupMember: " + group.toString());
        return group;
    }


    /**
     * Exceptions while building the body or enqueuing are caught on the calling thread and
     * reported with the localized Server_err_GroupMemDelete text.
     */
    public void unfollowGroup(String groupId) {

        try {

            final JSONObject unfollowGroupJSON = createJSON(groupId);

            RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (unfollowGroupJSON.toString()));
            Call<APICallBackResult<Object>> call = mService.unfollowGroup(reqBody);
            call.enqueue(new Callback<APICallBackResult<Object>>() {
                @Override
                public void onResponse(Call<APICallBackResult<Object>> call, Response<APICallBackResult<Object>> response) {
                    APICallBackResult<Object> unfollowGroupResult = response.body();

                    String result = unfollowGroupResult.getStatus();
                    Log.e(TAG, " Response" + result);

                    // A missing or empty status ends handling with no callback. So does any status
                    // other than "success" or "exception", since neither branch below matches it.
                    if (result == null || result.isEmpty())
                        return;

                    if (result.equalsIgnoreCase("success")) {
                        callback.onUnfollowSuccess();
                        Log.e(TAG, "OnSuccess" + "" + unfollowGroupJSON);

                    } else if (result.equalsIgnoreCase("exception")) {

                        // Only the first error code is examined. "FOLL-0" in any case is passed on
                        // as the literal "FOLL-0", while any other code, or an empty or missing
                        // list, becomes "CLIENT_EXCEPTION".
                        if (unfollowGroupResult.getErrMsg() != null && unfollowGroupResult.getErrMsg().size() > 0
                                && unfollowGroupResult.getErrMsg().get(0).equalsIgnoreCase("FOLL-0")) {
                            callback.onUnfollowFailure("FOLL-0");

                        } else {
                            callback.onUnfollowFailure("CLIENT_EXCEPTION");
                            Log.e(TAG, context.getResources().getString(R.string.Server_err_GroupMemDelete));
                        }
                    }


                }

                @Override
                public void onFailure(Call<APICallBackResult<Object>> call, Throwable t) {
                    // Transport failures pass localized display text rather than a code. The same
                    // parameter can therefore carry either a code or a user-facing message.
                    callback.onUnfollowFailure(context.getResources().getString(R.string.Server_err_GroupMemDelete));
                    Log.e(TAG, "EXCEPTION", t);
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "EXCEPTION", ex);
            callback.onUnfollowFailure(context.getResources().getString(R.string.Server_err_GroupMemDelete));
        }
    }

    public interface IUnfollowAPICallback {
        void onUnfollowSuccess();

        void onUnfollowFailure(String sErrorMessage);
    }

    /**
     * Built only by createJSON. Its fields are set through the two setters before makeJSON runs.
     */
    private class UnfollowServiceModel {

        @Expose
        @SerializedName("auth")
        private AuthMemberModel authMemberModel;

        @Expose
        @SerializedName("groupId")
        private String groupId;

        public UnfollowServiceModel() {
        }

        /**
         * Serializes with Gson to a string, then parses that string with org.json so the caller
         * gets a JSONObject. A plain Gson omits null fields, so an unset group id drops the
         * "groupId" key. The method returns null when parsing throws.
         */
        public JSONObject makeJSON() {
            JSONObject json = null;
            try {
                Gson gson = new Gson();
                String sJSON = gson.toJson(this);
                json = new JSONObject(sJSON);
            } catch (Exception e) {
                Log.e("EXCEPTION", "unable to make json: ", e);
            }

            return json;
        }

        public void setAuthMemberModel(AuthMemberModel authModel) {
            this.authMemberModel = authModel;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}
