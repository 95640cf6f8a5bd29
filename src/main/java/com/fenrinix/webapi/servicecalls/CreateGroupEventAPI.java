/*
 * Creates an event in a group on the server and returns the new event's id. A caller fills a
 * CreateGroupEventDataModel through its setters and passes it to createEvent. createEvent
 * serializes the model with Gson into a JSON body and enqueues it through Retrofit. The reply is
 * then mapped onto exactly one method of the ICreateEventCallback supplied to the constructor, and
 * a null callback means the request is still sent but its result is discarded.
 */
package com.fenrinix.webapi.servicecalls;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.constants.ScheduleType;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateGroupEventAPI {
    ICreateEventCallback callback;
    APIInterface mService;
    String TAG = "CreateGroupEventAPI";

    public CreateGroupEventAPI(ICreateEventCallback callback) {
        this.callback = callback;

        mService = ApiUtils.getServiceInterface();
    }

    public void createEvent(final CreateGroupEventDataModel model) {
        String jsonRequest = model.makeJSONString();

        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRequest);
        // The Call is not kept, so the request cannot be cancelled after it is enqueued.
        mService.createEvent(body).enqueue(new Callback<APICallBackResult<CreateEventResponse>>() {
            @Override
            public void onResponse(Call<APICallBackResult<CreateEventResponse>> call, Response<APICallBackResult<CreateEventResponse>> response) {
                try {
                    // A null body, as on a non-2xx reply, or a null status throws here and ends as
                    // General_Exception after logging.
                    String status = response.body().getStatus();
                    if (status.equalsIgnoreCase("success")) {
                        if (callback != null) {
                            // On success the data object is passed through unchecked and may be
                            // null if the reply carried no data.
                            callback.onCreateEventSuccess(response.body().getData());
                        }
                    } else if (status.equalsIgnoreCase("exception")) {
                        if (callback != null) {
                            callback.onCreateEventFailure(FailureReason.Service_Exception);
                        }
                    } else {
                        // Statuses other than success and exception, for instance "fail", are
                        // treated the same as exception.
                        if (callback != null) {
                            callback.onCreateEventFailure(FailureReason.Service_Exception);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "EXCEPTION", e);

                    if (callback != null) {
                        callback.onCreateEventFailure(FailureReason.General_Exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<CreateEventResponse>> call, Throwable t) {
                Log.e(TAG, "EXCEPTION -> " + t.getMessage());

                if (callback != null) {
                    callback.onCreateEventFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }

    public interface ICreateEventCallback {
        /**
         * reports failure in event creation.
         */
        void onCreateEventFailure(FailureReason failureReason);

        void onCreateEventSuccess(CreateEventResponse createEventResponse);
    }

    public enum FailureReason {
        Service_Exception,
        Service_Call_Failure,
        General_Exception
    }

    /**
     * A non-static inner class, so it is created through an existing CreateGroupEventAPI instance.
     * All values travel as strings, including coordinates, dates and times, in whatever format the
     * caller sets.
     */
    public class CreateGroupEventDataModel {
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("groupId")
        private String groupId;

        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("description")
        private String description;

        @Expose
        @SerializedName("locDesc")
        private String locDesc;

        @Expose
        @SerializedName("locLat")
        private String lattitude;

        @Expose
        @SerializedName("locLon")
        private String longitude;

        @Expose
        @SerializedName("startDate")
        private String startDate;

        @Expose
        @SerializedName("endDate")
        private String endDate;

        @Expose
        @SerializedName("startTime")
        private String startTime;

        @Expose
        @SerializedName("endTime")
        private String endTime;

        @Expose
        @SerializedName("scheduleType")
        private String scheduleType;//schedule type value (ScheduleType.getTypeValue())

        @Expose
        @SerializedName("image")
        private String image;

        @Expose
        @SerializedName("eventLoc")
        private String eventLoc;

        /**
         * All non-transient fields are serialized under their SerializedName keys because this
         * Gson instance has no Expose filter; any field left unset is omitted from the JSON.
         */
        public String makeJSONString() {
            return new GsonBuilder()
                    .create()
                    .toJson(this);
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setEventLoc(String eventLoc) {
            this.eventLoc = eventLoc;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setLattitude(String lattitude) {
            this.lattitude = lattitude;
        }

        public void setLocDesc(String locDesc) {
            this.locDesc = locDesc;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        /**
         * Stores the enum's numeric type value as text, so a type value of 2 is sent as "2"; a
         * null argument throws NullPointerException.
         */
        public void setScheduleType(ScheduleType scheduleType) {
            this.scheduleType = String.valueOf(scheduleType.getTypeValue());
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Populated by Gson from the data part of a success reply; eventId stays null if the server
     * omits it.
     */
    public class CreateEventResponse {
        public String getEventId() {
            return eventId;
        }

        @Expose
        @SerializedName("eventId")
        private String eventId;
    }
}
