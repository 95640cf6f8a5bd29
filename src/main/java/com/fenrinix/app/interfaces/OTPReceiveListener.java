/*
 * Receives an OTP string, a timeout, or an error message.
 */
package com.fenrinix.app.interfaces;

public interface OTPReceiveListener {
    void onOTPReceived(String otp);

    void onOTPTimeOut();

    void onOTPReceivedError(String error);
}
