/*
 * Submits a business verification request and reports back whether the server accepted the claim.
 * The caller fills a SaveBusinessRequestServiceModel, and saveBusinessVerificationRequest
 * serializes it with Gson and posts it asynchronously. On a success status the integer status in
 * the response is turned into a boolean by getClaimStatus and passed to the callback; other
 * outcomes give a FailureReason. The fields are final and set once in the constructor, and the
 * callback may be null.
 */
package com.fenrinix.webapi.servicecalls;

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

public class SaveBusinessRequestAPI {
    private final String TAG;
    private final ICallback callback;
    private final APIInterface service;

    /**
     * A null callback is allowed; each use of it is null-checked, so results are then discarded.
     */
    public SaveBusinessRequestAPI(ICallback callback){
        this.callback = callback;
        TAG = Util.getTAG(getClass());
        service  = ApiUtils.getServiceInterface();
    }

    /**
     * serviceModel must be non-null; serialization and enqueueing run outside any try, so
     * exceptions propagate to the caller.
     */
    public void saveBusinessVerificationRequest(SaveBusinessRequestServiceModel serviceModel)
    {
        String jsonSpamData = serviceModel.makeJSONString();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonSpamData);
        Call<APICallBackResult<SaveBusinessRequestResponseData>> request = service.saveBusinessVerificationRequest(body);

        request.enqueue(new Callback<APICallBackResult<SaveBusinessRequestResponseData>>() {
            @Override
            public void onResponse(Call<APICallBackResult<SaveBusinessRequestResponseData>> call, Response<APICallBackResult<SaveBusinessRequestResponseData>> response) {
                try{
                    // The data is read before the status is checked, so a null body (any non-2xx
                    // reply) throws here and becomes General_Exception.
                    String serviceResponseStatus = response.body().getStatus();
                    SaveBusinessRequestResponseData responseData = response.body().getData();
                    // Status matching ignores case; "exception" and any unknown status both give
                    // Service_Exception.
                    if(serviceResponseStatus.equalsIgnoreCase("success")){

                        if(callback != null){
                            // With a success status but null data, this call throws and the catch
                            // reports General_Exception instead of success.
                            callback.onSaveBusinessRequestSuccess(responseData.getClaimStatus());
                        }
                    }else
                    if(serviceResponseStatus.equalsIgnoreCase("exception")){

                        if(callback != null){
                            callback.onSaveBusinessRequestFailure(FailureReason.Service_Exception);
                        }
                    }else{
                        if(callback != null){
                            callback.onSaveBusinessRequestFailure(FailureReason.Service_Exception);
                        }
                    }

                }catch (Exception ex){
                    // Unlike the other service calls in this package, the exception is not logged
                    // before being reported.
                    if(callback != null){
                        callback.onSaveBusinessRequestFailure(FailureReason.General_Exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<SaveBusinessRequestResponseData>> call, Throwable t) {
                // Transport failures map to Service_Call_Failure.
                if(callback != null){
                    callback.onSaveBusinessRequestFailure(FailureReason.Service_Call_Failure);
                }
            }
        });
    }

    public enum FailureReason{
        Service_Exception,Service_Call_Failure,General_Exception
    }

    public interface ICallback {
        void onSaveBusinessRequestSuccess(boolean claimStatus);

        void onSaveBusinessRequestFailure(FailureReason failureReason);
    }

    /**
     * A non-static inner class holding the request fields, serialized under their SerializedName
     * keys; null fields are omitted by Gson's default settings.
     */
    public class SaveBusinessRequestServiceModel{
        @SerializedName("auth")
        @Expose
        private AuthMemberModel authModel;

        @SerializedName("placeId")
        @Expose
        private String placeId;

        @SerializedName("personName")
        @Expose
        private String personName;

        @SerializedName("phoneNumber")
        @Expose
        private String phoneNumber;

        @SerializedName("businessName")
        @Expose
        private String businessName;

        @SerializedName("address")
        @Expose
        private String address;

        @SerializedName("gpsLat")
        @Expose
        private String gpsLat;

        @SerializedName("gpsLong")
        @Expose
        private String gpsLong;

        @SerializedName("isoCode")
        @Expose
        private String isoCode;

        public void setAuthModel(AuthMemberModel authModel)
        {
            this.authModel = authModel;
        }

        public void setPlaceId(String placeId)
        {
            this.placeId = placeId;
        }

        public void setPersonName(String personName)
        {
            this.personName = personName;
        }

        /**
         * Writes the phoneNumber field, which is sent under the "phoneNumber" key.
         */
        public void setPhone(String phone)
        {
            this.phoneNumber = phone;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Latitude and longitude are kept and sent as strings, under gpsLat and gpsLong.
         */
        public void setLatitude(String latitude) {
            this.gpsLat = latitude;
        }

        public void setLongitude(String longitude) {
            this.gpsLong = longitude;
        }

        public void setIsoCode(String isoCode) {
            this.isoCode = isoCode;
        }

        /**
         * A new Gson is built per call; the result becomes the request body.
         */
        public String makeJSONString()
        {
            Gson gson = new GsonBuilder().create();
            return   gson.toJson(this);
        }
    }

    /**
     * Parsed from the response's "status" field into the nullable claimStatus.
     */
    public class SaveBusinessRequestResponseData{
        @SerializedName("status")
        @Expose
        private Integer claimStatus;

        /**
         * Maps the integer to a flag: null gives false, 1 gives true, and any other value, such as
         * 0 or 2, gives false.
         */
        public boolean getClaimStatus()
        {
            if(claimStatus == null){
                return false;
            }else{
                return claimStatus == 1;
            }
        }
    }
}
