/*
 * Receives the actions BroadcastActions dispatches from its menu, plus clearSelection when its
 * action mode ends.
 */
package com.fenrinix.app.interfaces;

public interface IBroadCastActionsCallback {
    public void copyMessage();

    public void info();

    public void deleteMessage();

    public void forward();

    public void unPublish();

    public void clearSelection();
}
