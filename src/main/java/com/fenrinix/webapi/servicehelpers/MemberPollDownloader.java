/*
 * Poll downloader for regular chat messages. It saves the poll JSON into the message's row in
 * MessagesTable and uses chat media as the image download type unless the message is confidential.
 */
package com.fenrinix.webapi.servicehelpers;

import android.content.Context;

import com.google.gson.JsonElement;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.db.tables.MessagesTable;

public class MemberPollDownloader extends BasePollDownloader{

    private final String TAG = MemberPollDownloader.class.getName();

    public MemberPollDownloader(Context context, long localMessageId, boolean isConfidential) {
        super(context, localMessageId, isConfidential);
    }

    /**
     * Stores the JSON as compact text keyed by localMessageId, creating a new MessagesTable on
     * each call.
     */
    @Override
    protected void updateDB(JsonElement pollDetailsJsonElement) {
        MessagesTable messagesTable = new MessagesTable(context);
        messagesTable.updatePollDetailsJson(localMessageId, pollDetailsJsonElement.toString());
    }

    @Override
    protected MediaEntityType getMediaEntityType() {
        return MediaEntityType.CHAT_MEDIA;
    }
}
