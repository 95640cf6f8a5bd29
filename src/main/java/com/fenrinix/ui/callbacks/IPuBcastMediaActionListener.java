/*
 * Callback for a click on the media item at a list position.
 */
package com.fenrinix.ui.callbacks;

public interface IPuBcastMediaActionListener {
    void onMediaClickRequest(int position);
}
