/*
 * Applies a user metadata update event. It parses the JSON and looks up the local contact by
 * global user id. It then overwrites the contact's display name, cloud image URL and public id.
 * When the URL is non-empty, it queues a profile picture download through an intent service, keyed
 * by the contact id. Users with no local contact are ignored.
 */
package com.fenrinix.comm.receive.systemprocessor.eventprocessor;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.fenrinix.comm.receive.systemprocessor.BaseSystemProcessor;
import com.fenrinix.comm.services.helper.IntentServiceHelper;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.pojos.ContactDetail;
import com.fenrinix.common.datatypes.system.UserMetaSystemEvent;
import com.fenrinix.common.util.DownloadTracker;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.db.queries.ContactQueries;
import com.fenrinix.db.tables.ContactTable;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;

import java.util.ArrayList;

public class UserMetaProcessor extends BaseSystemProcessor {
    APIInterface mService;

    public UserMetaProcessor(Context context) {
        super(context);
        try{
            // Any failure here is printed, and mService stays null.
            mService = ApiUtils.getServiceInterface();

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void process(JsonElement jsonElement) {
        Gson gson = new Gson();
        UserMetaSystemEvent systemEvent = gson.fromJson(jsonElement.toString(), UserMetaSystemEvent.class);

        doUpdateMetaData(systemEvent);
    }

    private void doUpdateMetaData(UserMetaSystemEvent systemEvent){
        ContactQueries contactQueries = new ContactQueries(context);
        ContactDetail contactDetail = contactQueries.getContactDetailForGlobalId(systemEvent.globalUserId);

        if (contactDetail != null){
            // The event's values are written as received, including an empty or null image URL.
            new ContactTable(context).updateContactMeta(String.valueOf(contactDetail.getContactId()), systemEvent.displayName, systemEvent.cloudUrl, systemEvent.publicId);

            /* If we have an image URL, trigger a profile picture download. */
            if (!TextUtils.isEmpty(systemEvent.cloudUrl)){
                // The contact id becomes the download's reference, identifying which contact the
                // picture belongs to.
                startProfilePhotoDownload(systemEvent.cloudUrl, String.valueOf(contactDetail.getContactId()));
            }
        }

    }


    /**
     * Starts an intent service to download a profile picture
     *
     */
    private void startProfilePhotoDownload(String imageUrl, String contactId) {
        /* Don't start downloads for empty image url  */
        if (TextUtils.isEmpty(imageUrl)) return;

        final MediaEntityType downloadJobType = MediaEntityType.USER_PROF_PIC;
        // The intent service takes a list, so the single tracker is wrapped in one.
        ArrayList<DownloadTracker> downloadJobArray = new ArrayList<>();
        DownloadTracker downloadTracker = new DownloadTracker(imageUrl, MessageType.IMAGE, downloadJobType, contactId);
        downloadJobArray.add(downloadTracker);
        IntentServiceHelper.startDownloadPicsIntentService(context, downloadJobArray);
    }
}
