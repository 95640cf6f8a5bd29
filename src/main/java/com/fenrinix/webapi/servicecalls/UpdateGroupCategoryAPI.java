/*
 * Sends a group's category and section ids to the server and reports success or a FailureReason to
 * an optional callback. The caller builds an UpdateGroupCategoryServiceModel, usually with the
 * three-id constructor, adds credentials with setAuthModel, and passes it to updateGroupCategory.
 * That method serializes the model with Gson, posts it as JSON and maps the asynchronous reply to
 * the callback. A null callback silently drops every outcome.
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

public class UpdateGroupCategoryAPI {
    String TAG;
    ICallback callback;

    APIInterface service;

    public UpdateGroupCategoryAPI(ICallback callback) {
        this.callback = callback;
        TAG = Util.getTAG(this.getClass());
        service = ApiUtils.getServiceInterface();
    }

    /**
     * The model is serialized on the calling thread, and the method returns once the call is
     * enqueued. Results arrive only through the callback.
     */
    public void updateGroupCategory(final UpdateGroupCategoryServiceModel groupCategoryServiceModel) {

        String body = groupCategoryServiceModel.makeJSONString();

        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        Call<APICallBackResult<Object>> call1 = service.updateGroupCategory(reqBody);
        call1.enqueue(new Callback<APICallBackResult<Object>>() {
            @Override
            public void onResponse(Call<APICallBackResult<Object>> call, Response<APICallBackResult<Object>> response) {
                // A null body or status throws and is reported as General_Exception. Statuses
                // other than "success" and "exception" are reported as a failure.
                try {
                    APICallBackResult<Object> result = response.body();
                    String sResult = result.getStatus();
                    if (sResult.equalsIgnoreCase("success")) {
                        if (callback != null) {
                            callback.onUpdateGroupCategorySuccess();
                        }

                    } else if (sResult.equalsIgnoreCase("exception")) {
                        if (callback != null) {
                            callback.onUpdateGroupCategoryFailure(FailureReason.Service_Exception);
                        }
                    } else {
                        if (callback != null) {
                            callback.onUpdateGroupCategoryFailure(FailureReason.Service_Exception);
                        }
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "EXCEPTION", ex);
                    if (callback != null) {
                        callback.onUpdateGroupCategoryFailure(FailureReason.General_Exception);
                    }
                }

            }

            @Override
            public void onFailure(Call<APICallBackResult<Object>> call, Throwable t) {
                if (callback != null) {
                    callback.onUpdateGroupCategoryFailure(FailureReason.Service_Call_Failure);
                }

            }
        });

    }

    public enum FailureReason {
        Service_Exception,
        Service_Call_Failure,
        General_Exception
    }

    public interface ICallback {
        void onUpdateGroupCategorySuccess();

        void onUpdateGroupCategoryFailure(FailureReason failureReason);
    }

    /**
     * Ids are boxed types, so an unset id is null and Gson leaves it out. For example, new
     * UpdateGroupCategoryServiceModel(5L, 3, null) serializes to {"groupId":5,"catId":3}, plus
     * "auth" once set. The no-argument constructor leaves every id null, and no setters exist for
     * the ids.
     */
    public class UpdateGroupCategoryServiceModel {

        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;
        @Expose
        @SerializedName("groupId")
        private Long globalGroupId;
        @Expose
        @SerializedName("catId")
        private Integer categoryId;
        @Expose
        @SerializedName("secId")
        private Integer sectionId;


        public UpdateGroupCategoryServiceModel() {
        }

        public UpdateGroupCategoryServiceModel(Long globalGroupId, Integer categoryId, Integer sectionId) {
            this.globalGroupId = globalGroupId;
            this.categoryId = categoryId;
            this.sectionId = sectionId;
        }

        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }
    }

}
