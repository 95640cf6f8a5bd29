/*
 * Fills a MessageContext from the current row of a database cursor and returns the same instance,
 * so each call overwrites the fields from any earlier row.
 */
package com.fenrinix.db.helper;

import android.database.Cursor;

import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageattributes.ContentSource;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.pojos.MessageContext;

public class MessageContextFillHelper extends MessageContext {

    /**
     * The cursor must already be positioned on a row. columnName selects the column holding the
     * local message id, while the other column names are fixed; any absent column makes
     * getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public MessageContext fill(Cursor cursor, String columnName) {

        isViewModelFromDB = true;

        ContentSourceType = ContentSource.Communication;
        // The id and the timestamp are read as strings and parsed, so a null or non-numeric value
        // throws NumberFormatException.
        LocalMessageId = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(columnName)));
        GlobalMessageId = cursor.getString(cursor.getColumnIndexOrThrow("globalMessageId"));

        messageType = MessageType.getMessageType(cursor.getInt(cursor.getColumnIndexOrThrow("mesgType")));

        MessageTimeStamp = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("mesgTimeStamp")));
        messageState = MessageState.getMessageState(cursor.getInt(cursor.getColumnIndexOrThrow("mesgStatus")));

        PublicGroupId = cursor.getString(cursor.getColumnIndexOrThrow("publicGroupId"));

        channelType = ChannelType.getChannelType(cursor.getInt(cursor.getColumnIndexOrThrow("channelType")));
        return this;
    }
}
