/*
 * Sends a business-claim check to the server and hands the parsed result to a listener. A caller
 * builds a CheckBusinessClaimServiceModel, which Gson turns into a JSON body, registers an
 * ICallback through setCallback, and calls checkBusinessClaim. Retrofit then enqueues the request,
 * and the anonymous Callback maps the reply onto exactly one ICallback method. The callback field
 * is read only when the reply arrives, so it must be set before then or the outcome is dropped
 * silently.
 */
package com.fenrinix.webapi.servicecalls;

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

/**
 * Api class
 * Checks the status of a business claim.
 */

public class CheckBusinessClaimAPI {

    public interface ICallback {

        /**
         * Called when server returns success result from API hit.
         */
        void onCheckBusinessClaimSuccess(CheckBusinessClaimResponseData claimResult);

        /**
         * reports failure in business claim verification
         */
        void onCheckBusinessClaimFailure(FailureReason failureReason);
    }

    /**
     * Service_Exception covers any parsed reply whose status is not "success". General_Exception
     * covers any exception while reading the reply. Service_Call_Failure covers a request that
     * Retrofit could not complete.
     */
    public enum FailureReason {
        Service_Exception,
        Service_Call_Failure,
        General_Exception
    }

    private final String TAG = Util.getTAG(getClass());
    private final APIInterface service = ApiUtils.getServiceInterface();
    private ICallback callback;

    public void checkBusinessClaim(CheckBusinessClaimServiceModel serviceModel) {
        String jsonRequest = serviceModel.makeJSONString();
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRequest);
        // The Call is not kept, so this request cannot be cancelled from this class once it is
        // enqueued.
        service.checkBusinessClaim(requestBody).enqueue(new Callback<APICallBackResult<CheckBusinessClaimResponseData>>() {
            @Override
            public void onResponse(Call<APICallBackResult<CheckBusinessClaimResponseData>> call, Response<APICallBackResult<CheckBusinessClaimResponseData>> response) {
                // A non-2xx reply leaves response.body() null, and a missing status leaves status
                // null; both throw here and end in the catch as General_Exception.
                try {
                    String status = response.body().getStatus();
                    // Data is read before the status check and passed to
                    // onCheckBusinessClaimSuccess as is, so it may be null if the server sent no
                    // data.
                    CheckBusinessClaimResponseData claimResponse = response.body().getData();

                    // Any status other than "success" or "exception", compared case-insensitively,
                    // is reported as a failure.
                    if (status.equalsIgnoreCase("success")) {
                        if (callback != null) {
                            callback.onCheckBusinessClaimSuccess(claimResponse);
                        }
                    } else if (status.equalsIgnoreCase("exception")) {
                        if (callback != null) {
                            callback.onCheckBusinessClaimFailure(FailureReason.Service_Exception);
                        }
                    } else {
                        if (callback != null) {
                            callback.onCheckBusinessClaimFailure(FailureReason.Service_Exception);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onCheckBusinessClaimFailure(FailureReason.General_Exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<CheckBusinessClaimResponseData>> call, Throwable t) {
                if (callback != null) {
                    callback.onCheckBusinessClaimFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    /**
     * Being a non-static inner class, an instance can only be created through an existing
     * CheckBusinessClaimAPI, for example api.new CheckBusinessClaimServiceModel().
     */
    public class CheckBusinessClaimServiceModel {
        @Expose
        @SerializedName("auth")
        private AuthMemberModel authModel;

        @Expose
        @SerializedName("isoCode")
        private String isoCode;

        @Expose
        @SerializedName("phoneNumber")
        private String phoneNumber;

        @Expose
        @SerializedName("gpsLat")
        private String gpsLat;

        @Expose
        @SerializedName("gpsLong")
        private String gpsLong;

        @Expose
        @SerializedName("placeId")
        private String placeId;

        /**
         * The Gson instance has no Expose filter, so every field is written under its
         * SerializedName key; fields still null are left out because Gson does not serialize nulls
         * by default.
         */
        public String makeJSONString() {
            return new GsonBuilder()
                    .create()
                    .toJson(this);
        }

        public AuthMemberModel getAuthModel() {
            return authModel;
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setIsoCode(String isoCode) {
            this.isoCode = isoCode;
        }

        public String getIsoCode() {
            return isoCode;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhone(String phone) {
            this.phoneNumber = phone;
        }

        public String getGpsLat() {
            return gpsLat;
        }

        public void setLatitude(String latitude) {
            this.gpsLat = latitude;
        }

        public String getGpsLong() {
            return gpsLong;
        }

        public void setLongitude(String longitude) {
            this.gpsLong = longitude;
        }

        public void setPlaceId(String placeId) {
            this.placeId = placeId;
        }

        public String getPlaceId() {
            return placeId;
        }
    }

    /**
     * Filled by Gson from the data part of the reply; also a non-static inner class.
     */
    public class CheckBusinessClaimResponseData {
        @Expose
        @SerializedName("status")
        private Integer claimStatus;

        @Expose
        @SerializedName("phone")
        private String phone;

        public String getPhone() {
            return phone;
        }

        /**
         * Turns the integer claim status into a boolean: 1 gives true, while null, 0 or any other
         * number such as 2 gives false.
         */
        public boolean getClaimStatus() {
            return claimStatus == null ? false : claimStatus == 1;
        }
    }
}
