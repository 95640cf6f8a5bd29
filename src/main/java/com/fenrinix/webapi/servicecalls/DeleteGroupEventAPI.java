/*
 * Asks the server to delete one event of a group and tells a listener whether it worked.
 * deleteGroupEvent serializes a DeleteGroupEventDataModel to JSON and enqueues it on the shared
 * service interface. On success it hands the same model back, so the listener knows which event
 * and group were removed. A non-success status, an unreadable reply or a failed call each become
 * onDeleteGroupEventFailure with a FailureReason.
 */
package com.fenrinix.webapi.servicecalls;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteGroupEventAPI {

    /**
     * A fixed string used as the log tag, unlike the sibling classes that derive theirs from the
     * class.
     */
    String TAG = "DeleteGroupEventAPI";

    /**
     * May be null. Every notification is guarded by a null check.
     */
    IDeleteGroupEventCallback callback;
    APIInterface mService;

    public DeleteGroupEventAPI(IDeleteGroupEventCallback callback) {
        this.callback = callback;
        mService = ApiUtils.getServiceInterface();
    }

    /**
     * The reply type is Object, so success is judged only by the status string. The request's JSON
     * is captured now, so later edits to the model do not change what is sent.
     */
    public void deleteGroupEvent(DeleteGroupEventDataModel serviceModel) {
        String jsonString = serviceModel.makeJSONString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);

        mService.deleteEvent(body).enqueue(new Callback<APICallBackResult<Object>>() {
            @Override
            public void onResponse(Call<APICallBackResult<Object>> call, Response<APICallBackResult<Object>> response) {
                try {
                    // For an HTTP error code the body is null, so this throws and the catch
                    // reports General_Exception. A null status fails in the same way.
                    String responseStatus = response.body().getStatus();
                    // The comparison ignores case. Any other status is reported as a
                    // failure.
                    if (responseStatus.equalsIgnoreCase("success")) {
                        if (callback != null) {
                            // The same model instance passed to deleteGroupEvent is returned here.
                            // An exception thrown by the listener is caught below and reported as
                            // General_Exception.
                            callback.onDeleteGroupEventSuccess(serviceModel);
                        }
                    } else if (responseStatus.equalsIgnoreCase("exception")) {
                        if (callback != null) {
                            callback.onDeleteGroupEventFailure(FailureReason.Service_Exception);
                        }
                    } else {
                        if (callback != null) {
                            callback.onDeleteGroupEventFailure(FailureReason.Service_Exception);
                        }
                    }

                } catch (Exception ex) {
                    Log.e(TAG, "EXCEPTION", ex);
                    if (callback != null) {
                        callback.onDeleteGroupEventFailure(FailureReason.General_Exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<Object>> call, Throwable t) {
                // t.getMessage() may be null, and string concatenation then logs the text null.
                Log.e(TAG, "EXCEPTION -> " + t.getMessage());
                if (callback != null) {
                    callback.onDeleteGroupEventFailure(FailureReason.Service_Call_Failure);
                }
            }

        });
    }

    public interface IDeleteGroupEventCallback {
        void onDeleteGroupEventSuccess(DeleteGroupEventDataModel dataModel);

        void onDeleteGroupEventFailure(FailureReason reason);
    }

    public enum FailureReason {
        Service_Exception, Service_Call_Failure, General_Exception
    }

    /**
     * A non-static inner class, built with outerInstance.new DeleteGroupEventDataModel(). Its JSON
     * keys are auth, eventId and groupId.
     */
    public class DeleteGroupEventDataModel {

        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("eventId")
        private String eventId;

        @Expose
        @SerializedName("groupId")
        private String groupId;

        /**
         * Fields still null are omitted by Gson's default settings. For example, setting only
         * groupId produces {"groupId":"..."}.
         */
        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(this);
            return json;
        }

        public String getEventId() {
            return eventId;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        /**
         * The setter name differs from the field: it fills eventId, which is sent under the
         * eventId key.
         */
        public void setGroupEventId(String globalEventId) {
            this.eventId = globalEventId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}
