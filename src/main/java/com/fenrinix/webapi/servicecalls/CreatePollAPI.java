/*
 * Creates a poll on the server and hands the created poll back to a listener. The caller fills a
 * CreatePollServiceModel through its setters. createPoll turns the model into a UTF-8 JSON body
 * and enqueues it on the shared service interface. The asynchronous reply is sorted by its status
 * string into onPollCreateSuccess, which receives the returned PollDetails, or
 * onPollCreateFailure, which receives a FailureReason. The model stores the poll type as text and
 * converts it back to a PollType when read.
 */
package com.fenrinix.webapi.servicecalls;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.constants.PollType;
import com.fenrinix.common.datatypes.pojos.PollChoice;
import com.fenrinix.common.datatypes.pojos.PollDetails;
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

public class CreatePollAPI {

    public enum FailureReason {
        Service_Exception, Service_Call_Failure, General_Exception
    }

    public enum PollChoiceType {
        TextPoll, ImagePoll
    }

    /**
     * May be null. Each notification checks for that, so a null listener just drops the result.
     */
    ICreatePollAPICallBack callback;
    APIInterface mService;
    String TAG;

    public CreatePollAPI(ICreatePollAPICallBack callback) {
        TAG = Util.getTAG(CreatePollAPI.class);
        this.callback = callback;
        mService = ApiUtils.getServiceInterface();
    }

    /**
     * Returns immediately, and the outcome arrives later on callback. The model must be built
     * beforehand, because its JSON is taken at this point.
     */
    public void createPoll(CreatePollServiceModel serviceModel) {
        String jsonString = serviceModel.makeJSONString();
        Log.e(TAG, "calling broadcast webservice");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);

        mService.createPoll(body).enqueue(new Callback<APICallBackResult<PollDetails>>() {
            @Override
            public void onResponse(Call<APICallBackResult<PollDetails>> call, Response<APICallBackResult<PollDetails>> response) {
                try {
                    // An HTTP error reply has a null body, and the status itself may be null.
                    // Either one throws here or at the comparison, and is reported as
                    // General_Exception.
                    String responseStatus = response.body().getStatus();
                    Log.e(TAG, "createPoll onResponse");
                    if (responseStatus.equalsIgnoreCase("success")) {
                        Log.e(TAG, "createPoll Successful");
                        if (callback != null) {
                            PollDetails data = response.body().getData();
                            // This call sits inside the try. If the listener throws, it also
                            // receives onPollCreateFailure with General_Exception.
                            callback.onPollCreateSuccess(data);
                        }

                    } else if (responseStatus.equalsIgnoreCase("exception")) {
                        Log.e(TAG, "exception on processing");
                        if (callback != null) {
                            callback.onPollCreateFailure(FailureReason.Service_Exception);
                        }
                    } else {
                        Log.e(TAG, "createPoll failed with status " + responseStatus);
                        if (callback != null) {
                            callback.onPollCreateFailure(FailureReason.Service_Exception);
                        }
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "EXCEPTION", ex);
                    if (callback != null) {
                        callback.onPollCreateFailure(FailureReason.General_Exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<PollDetails>> call, Throwable t) {
                if (callback != null) {
                    callback.onPollCreateFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }

    public interface ICreatePollAPICallBack {
        void onPollCreateSuccess(PollDetails pollDetails);

        void onPollCreateFailure(FailureReason reason);
    }

    /**
     * A non-static inner class, so it is created with outerInstance.new CreatePollServiceModel().
     * Every field starts null, and null fields are left out of the JSON.
     */
    public class CreatePollServiceModel {
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("question")
        private String question;

        /**
         * The JSON key is pollChoicetyp, spelled exactly as written. The field holds the toString
         * text of a PollType.
         */
        @Expose
        @SerializedName("pollChoicetyp")
        private String pollChoicetyp;

        @Expose
        @SerializedName("choices")
        private List<PollChoice> choices;

        @Expose
        @SerializedName("pollEndDate")
        private String pollEndDate;


        /**
         * setAuthModel must have been called first. With a null authModel this throws
         * NullPointerException.
         */
        public String getGlobalUserId() {
            return authModel.getGlobalUserId();
        }


        /**
         * A null or empty stored value returns null without calling PollType. Otherwise the text
         * written by setPollChoicetyp is passed to PollType.getPollType.
         */
        public PollType getPollChoicetyp() {
            if (!TextUtils.isEmpty(pollChoicetyp)) {
                return PollType.getPollType(pollChoicetyp);
            } else {
                return null;
            }
        }

        public String getPollEndDate() {
            return pollEndDate;
        }

        public String getQuestion() {
            return question;
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setChoices(List<PollChoice> choices) {
            this.choices = choices;
        }

        public void setPollChoicetyp(PollType pollChoicetyp) {
            // A null argument throws NullPointerException here, because toString is called on it.
            this.pollChoicetyp = pollChoicetyp.toString();
        }


        public void setPollEndDate(String pollEndDate) {
            this.pollEndDate = pollEndDate;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }
    }
}
