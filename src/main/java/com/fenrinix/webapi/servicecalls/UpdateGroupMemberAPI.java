/*
 * Updates one member's admin permissions and key-contact details within a group. Callers first
 * build the request with createUpdateGroupMemJSON, then pass the result to updateGroupMember. The
 * builder combines the GroupMember with credentials read from SharedPrefManager and the group id
 * given to the constructor. updateGroupMember posts the request and reports through the callback,
 * which is invoked without null checks. Failure reasons are either localized text or the codes
 * "CLIENT_EXCEPTION", "CODE_EXCEPTION" and "EXCEPTION", together with the server's error list
 * where one was received.
 */
package com.fenrinix.webapi.servicecalls;

import android.content.Context;
import android.util.Log;

import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.webapi.R;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.apiresponse.models.groupmodels.UpdateGroupMemResponse;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateGroupMemberAPI {
    String TAG;
    Context context;
    IGroupMemberAPICallback callback;
    APIInterface mService;
    String globalGroupId;

    public UpdateGroupMemberAPI(Context context, IGroupMemberAPICallback callback, String globalGroupId) {
        this.context = context;
        TAG = Util.getTAG(UpdateGroupMemberAPI.class);
        this.globalGroupId = globalGroupId;
        mService = ApiUtils.getServiceInterface();
        this.callback = callback;
    }


    /**
     * Exactly one entry is put in "members", so a JSON object is produced unless a JSONException
     * is thrown. In that case the method returns null.
     */
    public JSONObject createUpdateGroupMemJSON(GroupMember groupMemberData) {
        SharedPrefManager sharedPrefManager = new SharedPrefManager(context);
        String globalUserId = sharedPrefManager.getValue("global_id");
        String sSecurityCode = sharedPrefManager.getValue("security_code");
        String sDeviceID = sharedPrefManager.getValue("device_id");
        JSONObject json = null;

        try {

            JSONArray arrayMembers = new JSONArray();
            JSONObject isMember = new JSONObject();

            isMember.put("globalUserId", groupMemberData.getGlobalUserId());

            // A super admin is sent with all four permissions set to "false", whatever the
            // GroupMember flags say. Any other member gets each flag copied. Every boolean goes
            // out as the string "true" or "false", not as a JSON boolean.
            if (groupMemberData.isSuperAdmin()) {
                isMember.put("superAdmin", String.valueOf(true));

                isMember.put("events", String.valueOf(false));
                isMember.put("album", String.valueOf(false));
                isMember.put("publish", String.valueOf(false));
                isMember.put("addMember", String.valueOf(false));
            } else {
                isMember.put("superAdmin", String.valueOf(false));

                isMember.put("events", String.valueOf(groupMemberData.canPostEvent()));
                isMember.put("publish", String.valueOf(groupMemberData.canPublish()));
                isMember.put("album", String.valueOf(groupMemberData.canAlbumAdmin()));
                isMember.put("addMember", String.valueOf(groupMemberData.canManageMembers()));
            }
            // With org.json, put with a null value removes the key, so a member without a title is
            // sent without "memberTitle".
            isMember.put("memberTitle", groupMemberData.getKeyContactTitle());
            isMember.put("public", String.valueOf(groupMemberData.getIsKeyContact()));
            arrayMembers.put(isMember);

            AuthMemberModel authMemberModel = new AuthMemberModel(sSecurityCode, sDeviceID, globalUserId);

            if (arrayMembers.length() > 0) {
                json = new JSONObject();
                json.put("auth", authMemberModel.makeJson());
                // The group id comes from the constructor, not from the GroupMember, so it must
                // match the group that member belongs to.
                json.put("groupId", globalGroupId);
                json.put("members", arrayMembers);
            }

        } catch (JSONException e) {
            Log.e(TAG, "EXCEPTION", e);
        }
        return json;
    }



    /**
     * A null argument, for example from a failed build, throws at toString. The catch below
     * reports that as "EXCEPTION" with no error list.
     */
    public void updateGroupMember(JSONObject json) {
        try {
            String sMembers = json.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), sMembers);
            Call<APICallBackResult<UpdateGroupMemResponse>> call1 = mService.updateGroupMem(requestBody);

            call1.enqueue(new Callback<APICallBackResult<UpdateGroupMemResponse>>() {
                @Override
                public void onResponse(Call<APICallBackResult<UpdateGroupMemResponse>> call, Response<APICallBackResult<UpdateGroupMemResponse>> response){
                    // A null body from a non-2xx reply makes getStatus throw here. The catch
                    // reports that as "CODE_EXCEPTION".
                    try {
                            APICallBackResult<UpdateGroupMemResponse> result = response.body();
                            String sResult = result.getStatus();
                            // A missing or empty status returns with no callback. So does any
                            // status other than "success" or "exception".
                            if (sResult == null || sResult.isEmpty())
                                return;

                            if (sResult.equalsIgnoreCase("success")) {
                                callback.onUpdateGroupMemberSuccess();

                            } else if (sResult.equalsIgnoreCase("exception")) {

                                // The server's error list is passed on in both exception branches.
                                // A first code of "GRP-114" in any case switches the reason to
                                // localized text, while any other code, or an empty or missing
                                // list, gives "CLIENT_EXCEPTION".
                                List<String> errMsg = response.body().getErrMsg();
                                if (response.body().getErrMsg() != null && response.body().getErrMsg().size() > 0
                                        && response.body().getErrMsg().get(0).equalsIgnoreCase("GRP-114")) {
                                    callback.onUpdateGroupMemberFailure(context.getResources().getString(R.string.Server_err_GroupMemUpdate_GRP_114), errMsg);
                                    Log.e(TAG, context.getResources().getString(R.string.Server_err_GroupMemUpdate_GRP_114));
                                } else {
                                    callback.onUpdateGroupMemberFailure("CLIENT_EXCEPTION", errMsg);
                                    Log.e(TAG, "Server Exception");
                                }
                            }


                    } catch (Exception ex) {
                        callback.onUpdateGroupMemberFailure("CODE_EXCEPTION", null);
                        Log.e(TAG, "EXCEPTION", ex);
                    }
                }

                @Override
                public void onFailure(Call<APICallBackResult<UpdateGroupMemResponse>> call, Throwable t) {
                    // Transport failures report the localized Server_err_GroupAdminPrev text with
                    // a null error list, and the Throwable is only logged.
                    callback.onUpdateGroupMemberFailure(context.getResources().getString(R.string.Server_err_GroupAdminPrev), null);
                    Log.e(TAG, "EXCEPTION", t);
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "EXCEPTION", ex);
            callback.onUpdateGroupMemberFailure("EXCEPTION", null);
        }
    }

    public interface IGroupMemberAPICallback {
        void onUpdateGroupMemberSuccess();

        void onUpdateGroupMemberFailure(String reason, List<String> errMsg);
    }

}
