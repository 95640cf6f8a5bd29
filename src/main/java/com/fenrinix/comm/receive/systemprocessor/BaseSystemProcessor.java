/*
 * Base class for system-event processors. The constructor derives a log tag from the concrete
 * runtime class and builds MY_PHONE by joining two stored preferences. createChannel inserts a
 * channel row for a local group; its group-type overload first maps the group type to a channel
 * type.
 */
package com.fenrinix.comm.receive.systemprocessor;

import android.content.Context;

import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.tables.ChannelTable;

public class BaseSystemProcessor {
    protected String TAG;
    protected String MY_PHONE;

    protected Context context;

    public BaseSystemProcessor(Context context) {
        this.context = context;
        // getClass() returns the subclass, so each processor logs under its own tag rather than
        // this base class's.
        TAG = Util.getTAG(this.getClass());
        SharedPrefManager prefManager = new SharedPrefManager(context);
        // The "cc" value and the "phone_number" value are joined with no separator, so the result
        // is one digit string with the country code first.
        MY_PHONE = prefManager.getValue("cc")+ prefManager.getValue("phone_number");
    }

    protected long createChannel(long localGroupId, ChannelType channelType, String imageUrl) {
        ChannelTable channelTable = new ChannelTable(context);
        // The long group id is narrowed to int through Util.safeLongToInt, and the channel type is
        // stored as its toString() text; the table's insert result is returned unchanged.
        return channelTable.insertChannel(Util.safeLongToInt(localGroupId), channelType.toString(), imageUrl);
    }

    protected long createChannel(long localGroupId, GroupType groupType, String imageUrl) {
        // The group type is mapped to a channel type by ChannelType, so callers holding only a
        // group type get the same insert path.
        ChannelType channelType = ChannelType.getChannelTypeForGroupType(groupType);
        return createChannel(localGroupId, channelType, imageUrl);
    }

    protected Context getContext() {
        return context;
    }

    protected String getTAG() {
        return TAG;
    }
}
