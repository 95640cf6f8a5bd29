/*
 * Contract for the message actions an implementer runs on the current selection, including
 * clearing it.
 */
package com.fenrinix.app.interfaces;

public interface IActionsImplementation {
    public void reply();
    public void forward();
    public void copyMessage();
    public void delete();
    public void showChatInfo();
    public void clearSelection();
}
