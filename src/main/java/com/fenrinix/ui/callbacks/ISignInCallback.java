/*
 * Callback for sign-in and registration requests, each receiving the button that triggered it.
 */
package com.fenrinix.ui.callbacks;

import android.widget.Button;

public interface ISignInCallback {
    void handleSignInRequest(Button btnSignInForUpload);

    void handleRegistrationRequest(Button btnRegisterForUpload);
}
