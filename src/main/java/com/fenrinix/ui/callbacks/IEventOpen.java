/*
 * Callback asking the host to open the view for the event with the given id.
 */
package com.fenrinix.ui.callbacks;

public interface IEventOpen {
    void onEventViewRequest(long eventId);
}
