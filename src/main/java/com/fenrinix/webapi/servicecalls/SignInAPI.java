/*
 * Holds the error code that PersonRegisterAPI compares with the first server error message.
 */
package com.fenrinix.webapi.servicecalls;

import com.fenrinix.webapi.requestinterfaces.APIInterface;

public class SignInAPI {
    String TAG;
    APIInterface mService;

    public static final String ERROR_CODE_START_WITH_OTP = "IU-100";

}
