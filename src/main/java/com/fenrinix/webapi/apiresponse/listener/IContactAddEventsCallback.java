/*
 * Tells whether adding a contact produced a new contact or matched an existing one.
 */
package com.fenrinix.webapi.apiresponse.listener;

import com.fenrinix.common.datatypes.pojos.ContactDetail;

public interface IContactAddEventsCallback {
    void OnAddedNewContact(ContactDetail contactDetail);

    void OnFoundExistingContact(long chatMessageId);
}
