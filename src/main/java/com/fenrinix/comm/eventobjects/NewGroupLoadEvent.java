/*
 * Empty marker type: an instance carries no data, only its type.
 */
package com.fenrinix.comm.eventobjects;

public class NewGroupLoadEvent
{
}
