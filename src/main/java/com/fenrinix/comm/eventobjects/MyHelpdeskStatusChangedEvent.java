/*
 * Carries a helpdesk status flag and a local group id, both set in the constructor.
 */
package com.fenrinix.comm.eventobjects;

public class MyHelpdeskStatusChangedEvent
{
    private Boolean isHelpdesk = false;
    private final Integer localGroupId;

    public MyHelpdeskStatusChangedEvent(boolean status, Integer localGroupId )
    {
        isHelpdesk = status;
        this.localGroupId=localGroupId;
    }

    public boolean getStatus() {

        // The field is a boxed Boolean, so a null is read as false; the constructor stores a
        // non-null value from its primitive argument.
        return isHelpdesk == null ? false: isHelpdesk;
    }

    public Integer getLocalGroupId() {
        return localGroupId;
    }
}
