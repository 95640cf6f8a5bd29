/*
 * Supplies the two BasePollDownloader hooks for broadcast messages: poll details JSON is written
 * as a string into the PuBcastMessagesTable row for localMessageId, and media uses PUBLIC_MEDIA.
 */
package com.fenrinix.webapi.servicehelpers;

import android.content.Context;

import com.google.gson.JsonElement;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.db.tables.PuBcastMessagesTable;

public class PuBdatePollDownloader extends BasePollDownloader{

    private final String TAG = PuBdatePollDownloader.class.getName();

    public PuBdatePollDownloader(Context context, long localMessageId, boolean isConfidential) {
        super(context, localMessageId, isConfidential);
    }

    //region implementations of abstract methods
    @Override
    protected void updateDB(JsonElement pollDetails) {
        // save poll details json in db
        new PuBcastMessagesTable(context).updatePollDetailsJson(localMessageId, pollDetails.toString());
    }

    /**
     * Always PUBLIC_MEDIA, whatever isConfidential was passed to the constructor.
     */
    @Override
    protected MediaEntityType getMediaEntityType() {
        return MediaEntityType.PUBLIC_MEDIA;
    }

    //endregion

}
