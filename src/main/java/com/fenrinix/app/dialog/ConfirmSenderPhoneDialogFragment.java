/*
 * Builds a two-button alert whose message includes the sender's phone number, and reports the
 * user's choice to a callback. The callback must be set through setCallback before either button
 * is pressed, because both button listeners call it directly.
 */
package com.fenrinix.app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.fenrinix.app.R;

/**
 * Asks whether the broadcast shows a call button with the sender's phone number. Either answer
 * goes to the callback, and the dialog closes.
 */
public class ConfirmSenderPhoneDialogFragment extends DialogFragment {

    /**
     * Used only as the format argument of the message string resource.
     */
    private final String phoneNumber;
    private ISubmitCallBack callback;

    public ConfirmSenderPhoneDialogFragment(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public interface ISubmitCallBack {
        void onSelected(boolean isPhoneConfirmed);
    }

    public void setCallback(ISubmitCallBack callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button reports true (show the number) and the negative button reports false
        // (hide it); getString formats phoneNumber into the message text.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.sender_phone_title)
                .setMessage(getString(R.string.sender_phone_message, phoneNumber))
                .setPositiveButton(R.string.sender_phone_show, (dialog, which) -> callback.onSelected(true))
                .setNegativeButton(R.string.sender_phone_hide, (dialog, which) -> callback.onSelected(false))
                .create();
    }
}
