package com.fenrinix.comm.eventobjects;

/**
 * Has no fields; it asks the home feed to show its reminder notification.
 */
public class NotificationCheckEvent
{
}
