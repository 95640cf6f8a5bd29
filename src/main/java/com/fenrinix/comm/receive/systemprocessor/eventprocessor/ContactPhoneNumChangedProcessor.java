/*
 * Applies a contact phone-number change event. process parses the JSON with Gson into
 * ContactPhoneNumChangedSystemEvent and passes it to updateContact, which rewrites the phone of
 * the local contact matching the event's global user id. Any parse or update failure is logged and
 * swallowed here rather than passed to the caller.
 */
package com.fenrinix.comm.receive.systemprocessor.eventprocessor;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.fenrinix.common.datatypes.pojos.ContactDetail;
import com.fenrinix.common.datatypes.system.ContactPhoneNumChangedSystemEvent;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.tables.ContactTable;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;

public class ContactPhoneNumChangedProcessor {
    Context          context;
    APIInterface     mService;
    String globalGroupId    = "";
    String newPhoneNumber   = "";
    String doReveal         = "0";
    String TAG;

    public ContactPhoneNumChangedProcessor(Context context) {
        try {
            this.context = context;
            this.TAG = Util.getTAG(this.getClass());
            this.mService = ApiUtils.getServiceInterface();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void process(JsonElement jsonContent) {
        try {
            // The element is turned back into text and parsed again by Gson; a field missing from
            // the JSON is left null on the event object.
            ContactPhoneNumChangedSystemEvent user = new Gson().fromJson(jsonContent.toString(), ContactPhoneNumChangedSystemEvent.class);
            updateContact(user);
        } catch (Exception e) {
            // A malformed payload or a non-numeric newPhone ends here, and the contact is left
            // unchanged.
            Log.e(TAG, "EXCEPTION", e);
        }
    }

    /**
     * Stores the new number on the contact of the event's global user id; an unknown user changes
     * nothing.
     */
    private void updateContact(ContactPhoneNumChangedSystemEvent user) {
        ContactTable contactTable = new ContactTable(context);
        ContactDetail contact = contactTable.getContactForGlobalUserId(user.globalUserId);
        if (contact != null) {
            // The phone is stored as a long, so leading zeros are lost: "0712" is saved as 712. A
            // null or non-numeric value throws NumberFormatException, which process catches.
            contactTable.updateContactPhone(contact.getContactId(), Long.parseLong(user.newPhone));
        }
    }
}
