/*
 * Watches a chat input field and reports each new text length, and whether the text is empty, to
 * an ITypingStatus callback. It also rate-limits the busy signal, sharing status between
 * keystrokes and a delayed reset posted on the Handler.
 */
package com.fenrinix.app.adapter;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.fenrinix.comm.interfaces.ITypingStatus;

public class ChatInputTextAdapter implements TextWatcher {

    private enum Status {
        IDLE,
        BUSY
    }

    final Handler repeatTypeFilterHandler = new Handler();
    ITypingStatus typingStatusCallback;
    boolean chatterIsBusy = false;
    int maximumAllowed = 0;
    Status status = Status.IDLE;
    String TAG = "TYPING STATUS: ";

    public ChatInputTextAdapter(ITypingStatus typingStatusCb, int maximumAllowedLength) {
        this.typingStatusCallback = typingStatusCb;
        maximumAllowed = maximumAllowedLength;
    }

    /**
     * The first edit while IDLE reports busy and schedules a return to IDLE after 5000 ms; edits
     * in between are absorbed. Typing at 0 s and 3 s sends one busy call, and a keystroke at 6 s
     * sends the next.
     */
    private void informStatus() {
        if (status != Status.BUSY) {
            status = Status.BUSY;
            typingStatusCallback.onChatterIsBusy();
            repeatTypeFilterHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        status = Status.IDLE;
                                                        Log.e(TAG, " IDLE");
                                                    }
                                                }
                    , 5000);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null Editable reports length 0 only, without the empty flag or a busy signal.
        if (s != null) {
            typingStatusCallback.onChangedLength(s.length());
            typingStatusCallback.onChatTextEmpty(s.length() == 0 ? true : false);
            informStatus();
        } else {
            typingStatusCallback.onChangedLength(0);
        }
    }
}
