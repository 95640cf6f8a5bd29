/*
 * Callback for taps and long presses on a chat bubble, identified by its list position.
 */
package com.fenrinix.ui.callbacks;

public interface IChatBubbleClickListener {
    void onMessageClicked(int position);

    void onMessageLongPress(int position);
}
