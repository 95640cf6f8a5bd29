/*
 * Maps one row of a broadcast query cursor onto this PuBcastContext and returns the instance
 * itself. It covers message identity, group details, location, category and section, and seen and
 * like state. As in the message helper, the caller names the column for the local message id, and
 * every other column name is fixed. Each call overwrites all of these fields, so reusing one
 * instance across rows keeps only the latest row.
 */
package com.fenrinix.db.helper;

import android.database.Cursor;

import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.pojos.PuBcastContext;

public class PuBcastViewModelHelper extends PuBcastContext {
    /**
     * Reads only the row the cursor currently points at. A missing column throws
     * IllegalArgumentException from getColumnIndexOrThrow.
     */
    public PuBcastContext fill(Cursor curBcastItem, String columnName) {

        isViewModelFromDB = true;

        // Ids and the timestamp come directly from getLong here instead of being parsed from
        // strings.
        localMessageId = curBcastItem.getLong(curBcastItem.getColumnIndexOrThrow(columnName));
        globalMessageId = curBcastItem.getString(curBcastItem.getColumnIndexOrThrow("globalMessageId"));
        globalGroupId = curBcastItem.getString(curBcastItem.getColumnIndexOrThrow("globalGroupId"));
        globalLocProfileId = curBcastItem.getString(curBcastItem.getColumnIndexOrThrow("globallocProfileId"));
        messageType = MessageType.getMessageType(curBcastItem.getInt(curBcastItem.getColumnIndexOrThrow("mesgType")));
        messageTimeStamp = curBcastItem.getLong(curBcastItem.getColumnIndexOrThrow("mesgTimeStamp"));
        groupName = curBcastItem.getString(curBcastItem.getColumnIndexOrThrow("groupName"));
        groupPublicId = curBcastItem.getString(curBcastItem.getColumnIndexOrThrow("publicGroupId"));
        iconUrl = curBcastItem.getString(curBcastItem.getColumnIndexOrThrow("iconUrl"));
        groupAddress = curBcastItem.getString(curBcastItem.getColumnIndexOrThrow("addr"));
        gpsLat = curBcastItem.getDouble(curBcastItem.getColumnIndexOrThrow("gpsLat"));
        gpsLong = curBcastItem.getDouble(curBcastItem.getColumnIndexOrThrow("gpsLong"));
        categoryId = curBcastItem.getInt(curBcastItem.getColumnIndexOrThrow("catId"));
        sectionId = curBcastItem.getInt(curBcastItem.getColumnIndexOrThrow("secId"));
        InfoType = curBcastItem.getInt(curBcastItem.getColumnIndexOrThrow("infoType"));
        // The stored integer status is turned into a MessageState through its lookup method, as
        // the message type is above.
        messageState = MessageState.getMessageState(curBcastItem.getInt(curBcastItem.getColumnIndexOrThrow("mesgStatus")));
        // Integer flags become booleans by a positive test: 1 gives true, while 0 or any negative
        // value gives false.
        IsSeen = (curBcastItem.getInt(curBcastItem.getColumnIndexOrThrow("isSeen")) > 0);
        isMine = (curBcastItem.getInt(curBcastItem.getColumnIndexOrThrow("isMine")) > 0);
        likeStatus = curBcastItem.getInt(curBcastItem.getColumnIndexOrThrow("likeState"));
        likesCount = curBcastItem.getInt(curBcastItem.getColumnIndexOrThrow("likesCount"));
        isHomeGroup = (curBcastItem.getInt(curBcastItem.getColumnIndexOrThrow("isHomeGroup")) > 0);
        // distance is taken from a stored column and is not computed from gpsLat and gpsLong in
        // this method.
        distance = curBcastItem.getDouble(curBcastItem.getColumnIndexOrThrow("distance"));

        return this;
    }
}
