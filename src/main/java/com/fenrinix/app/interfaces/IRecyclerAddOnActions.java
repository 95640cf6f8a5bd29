/*
 * Exposes an action manager of the same type and loads a new message by id.
 */
package com.fenrinix.app.interfaces;

public interface IRecyclerAddOnActions {

    IRecyclerAddOnActions getActionManager();

    void loadNewMessage(long loadingId);
}
