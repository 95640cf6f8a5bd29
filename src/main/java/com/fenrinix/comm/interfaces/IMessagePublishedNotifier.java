/*
 * Single no-argument callback, invoked to signal that a message was published.
 */
package com.fenrinix.comm.interfaces;

public interface IMessagePublishedNotifier
{
    public void NotifyMessagePublished();

}
