/*
 * Sends a person-registration request to the web service and reports the outcome through a
 * callback. A caller fills a PersonRegistrationReqData and passes it to personRegister. That
 * method has makeSimpleRegisterJson turn the data into a JSON body, adding the stored push token,
 * the device manufacturer and the network operator name. It then posts the body asynchronously
 * through Retrofit and maps the reply onto onPersonRegisterSuccess or onPersonRegisterFail. A
 * success reply also clears the server-token-update flag in shared preferences.
 */
package com.fenrinix.webapi.servicecalls;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fenrinix.common.constants.GenderType;
import com.fenrinix.common.constants.WebServicePOSTResponseStatus;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.apiresponse.models.registrationresponse.PersonRegistrationResponse;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonRegisterAPI {
    IPersonRegisterCallback personRegisterCallback;
    APIInterface mService;
    String TAG;
    Context context;

    /**
     * JSON keys for the OTP, device id, ISO code and phone number fields; the remaining request
     * keys are written inline in makeSimpleRegisterJson.
     */
    public static final String KEY_USER_OTP = "varUserOtp",
            KEY_DEVICE_ID = "deviceId",KEY_ISO = "isoCode",
            KEY_PHONE = "phoneNumber";

    /**
     * The fields are assigned before the null check, but a null callback still throws
     * IllegalArgumentException, so no usable instance escapes. The context is kept for shared
     * preferences and the telephony service.
     */
    public PersonRegisterAPI(IPersonRegisterCallback personRegisterCallback, Context context) {
        this.personRegisterCallback = personRegisterCallback;
        this.TAG = Util.getTAG(getClass());
        this.mService = ApiUtils.getServiceInterface();
        this.context = context;
        if(personRegisterCallback == null)
            throw new IllegalArgumentException("Person Register callback is required");
    }

    /**
     * Returns at once; the result arrives later on the callback. If the JSON cannot be built (null
     * or empty), no request is sent and no callback is made. Exceptions while building or
     * enqueueing the call are reported as GENERAL_EXCEPTION.
     */
    public void personRegister(PersonRegistrationReqData personRegistrationReqData) {
        try {
            final String jsonStr = makeSimpleRegisterJson(personRegistrationReqData);
            if (jsonStr != null && !jsonStr.isEmpty()) {
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(JSON, jsonStr);

                Call<APICallBackResult<PersonRegistrationResponse>> request = mService.simplePersonRegister(body);

                request.enqueue(new Callback<APICallBackResult<PersonRegistrationResponse>>() {
                    @Override
                    public void onResponse(Call<APICallBackResult<PersonRegistrationResponse>> call, Response<APICallBackResult<PersonRegistrationResponse>> response) {

                        // Retrofit leaves the body null for non-2xx replies, so an HTTP error, or
                        // a body without a status, is reported as SERVICE_CALL_FAILURE with the
                        // HTTP code logged.
                        if (response.body() == null || response.body().getStatus() == null) {
                            Log.e(TAG, "EXCEPTION during personRegistration: HTTP " + response.code());
                            personRegisterCallback.onPersonRegisterFail(WebServicePOSTResponseStatus.SERVICE_CALL_FAILURE);
                            return;
                        }
                        String service_resp_status = response.body().getStatus();

                        // The status check ignores case, so "SUCCESS" and "success" both match.
                        if (service_resp_status.equalsIgnoreCase("success")){
                            SharedPrefManager prefMgr = new SharedPrefManager(context);
                            // The flag is cleared before the data is checked, so it stays cleared
                            // even when a missing payload is then reported as a failure.
                            prefMgr.setServerTokenUpdateRequired(false);
                            PersonRegistrationResponse regResponse = response.body().getData();

                            if (regResponse != null) {
                                personRegisterCallback.onPersonRegisterSuccess(regResponse);

                            } else {
                                // A success status with no data payload is still reported as a
                                // failure, using GENERAL_EXCEPTION.
                                personRegisterCallback.onPersonRegisterFail(WebServicePOSTResponseStatus.GENERAL_EXCEPTION);
                            }
                        } else if (service_resp_status.equalsIgnoreCase("exception")){
                            Log.e(TAG, "EXCEPTION during personRegistration: " + response.errorBody());

                            // Only a first error message equal to SignInAPI's code (for example
                            // "iu-100", since case is ignored) maps to IU_100. An empty or missing
                            // list, or any other code, maps to CLIENT_EXCEPTION.
                            if (response.body().errMsg != null && response.body().errMsg.size() > 0
                                    && response.body().errMsg.get(0).equalsIgnoreCase(SignInAPI.ERROR_CODE_START_WITH_OTP)) {
                                personRegisterCallback.onPersonRegisterFail(WebServicePOSTResponseStatus.IU_100);
                            } else
                                personRegisterCallback.onPersonRegisterFail(WebServicePOSTResponseStatus.CLIENT_EXCEPTION);
                        }
                    }

                    @Override
                    public void onFailure(Call<APICallBackResult<PersonRegistrationResponse>> call, Throwable call_throwable) {
                        Log.e(TAG, "EXCEPTION", call_throwable);
                        // Network or conversion failures arrive here and map to
                        // SERVICE_CALL_FAILURE after the throwable is logged.
                        personRegisterCallback.onPersonRegisterFail(WebServicePOSTResponseStatus.SERVICE_CALL_FAILURE);
                    }
                });
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            personRegisterCallback.onPersonRegisterFail(WebServicePOSTResponseStatus.GENERAL_EXCEPTION);
        }
    }

    /**
     * Builds the request JSON from the request data plus device details. It returns null when a
     * JSONException occurs, which makes personRegister skip the call.
     */
    private String makeSimpleRegisterJson(PersonRegistrationReqData personRegistrationReqData) {
        JSONObject reqObj = new JSONObject();
        SharedPrefManager spm = new SharedPrefManager(context);
        spm.getValue("iso_code");
        spm.getValue("phone_number_cc");
        // The stored push token is sent under deviceApn; a missing preference goes through as
        // whatever getValue returns.
        String deviceApns = spm.getValue("fcm_token");
        try {
            reqObj.put(KEY_USER_OTP, personRegistrationReqData.varOtp);
            reqObj.put(KEY_DEVICE_ID, personRegistrationReqData.deviceId);
            reqObj.put(KEY_ISO, personRegistrationReqData.isoCode);
            reqObj.put(KEY_PHONE, personRegistrationReqData.phoneNumber);
            reqObj.put("fullName", personRegistrationReqData.fullname);
            reqObj.put("deviceApn", deviceApns);
            reqObj.put("deviceApnType", "2");
            reqObj.put("registerType", personRegistrationReqData.regType);
            reqObj.put("deviceMake", getDeviceMake());
            reqObj.put("mobileServiceProvider", getCarrierName());
            return reqObj.toString();
        } catch (JSONException jsex) {
            Log.e(TAG, jsex.toString());
        }

        return null;
    }
    /**
     * Gives Build.MANUFACTURER, or an empty string if reading it throws.
     */
    private String getDeviceMake() {
        String deviceMake="";
        try {
            deviceMake = Build.MANUFACTURER;
        }
        catch (Exception ex){

        }
        return deviceMake;
    }

    /**
     * Gives the current network operator name; any exception, such as a null TelephonyManager,
     * yields an empty string instead.
     */
    private String getCarrierName() {
        String carrierName="";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            carrierName = manager.getNetworkOperatorName();
        }
        catch (Exception ex){

        }
        return carrierName;
    }

    /**
     * The success path receives the parsed response data; every failure path receives a
     * WebServicePOSTResponseStatus naming the kind of failure.
     */
    public interface IPersonRegisterCallback {
        void onPersonRegisterSuccess(PersonRegistrationResponse personRegistrationResponse);
        void onPersonRegisterFail(WebServicePOSTResponseStatus webServicePOSTResponseStatus);
    }


   /**
    * This is a non-static inner class, so it is created through a PersonRegisterAPI instance
    * (api.new PersonRegistrationReqData()). makeSimpleRegisterJson reads only fullname, varOtp,
    * deviceId, isoCode, phoneNumber and regType.
    */
   public class PersonRegistrationReqData {
        public String fullname;
        public String publicName;
        public String varOtp;
        public String deviceId;
        public String phoneNumber;
        public String regType;
        public String loginSessionId;
        public String emailId;
        public String accessToken;
       public String cloudImgUrl;
       public String localImageUrl;
       public String localThumbnailUrl;

       public String countryCode;
       public String isoCode;
       public GenderType genderType;
       public Integer dobYear;
       public Integer dobMonth;
       public Integer dobDate;
    }
}
