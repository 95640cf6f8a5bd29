/*
 * Public mutable fields: an ownership flag, false by default, and an action string.
 */
package com.fenrinix.comm.eventobjects;

public class InfoCardMetaData
{

    public InfoCardMetaData()
    {
    }

    public boolean isMine = false;
    public String systemEventAction;
}
