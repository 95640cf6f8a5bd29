/*
 * Hands over the contact detail of a newly found member.
 */
package com.fenrinix.webapi.apiresponse.listener;

import com.fenrinix.common.datatypes.pojos.ContactDetail;

public interface INewMemberFoundCallback {
    void onMemberFound(ContactDetail contactDetail);
}
