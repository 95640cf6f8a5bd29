/*
 * Holds a context, group type, channel name and the user's global id, read from shared preferences
 * at construction; it declares no methods that use them.
 */
package com.fenrinix.app.helpers;

import android.content.Context;

import com.fenrinix.common.constants.GroupType;
import com.fenrinix.db.cachedata.SharedPrefManager;

public class CreateGroupMessagingLogic
{
    Context context;
    GroupType groupType;
    String myGlobalUUID;
    String channelName;

    public CreateGroupMessagingLogic(Context context, GroupType groupType, String channelName) {
        this.context = context;
        this.groupType = groupType;
        myGlobalUUID = new SharedPrefManager(context).getValue("global_id");
        this.channelName = channelName;
    }
}
