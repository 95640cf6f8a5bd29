/*
 * Saves system cards for a broadcast group through PuBcastMessagesTable. Each card-set method
 * builds one generic JSON payload and stores it once per MessageOtherType, passing the same
 * channel type, group id and new-message count each time. saveInfoMessage instead wraps
 * caller-supplied text and returns the long that the table's save call yields.
 */
package com.fenrinix.comm.receive.systemprocessor.eventprocessor.helpers;

import android.content.Context;

import com.google.gson.JsonElement;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.tables.PuBcastMessagesTable;

public class SystemDisplayMessageHelper {
    Context context;
    String TAG;

    public SystemDisplayMessageHelper(Context context) {
        this.context = context;
        TAG = Util.getTAG(SystemDisplayMessageHelper.class);
    }

    /**
     * The single contentDetails object is reused for all three saves. A fresh table helper is
     * built from the stored context for each row, and the rows are written in the order shown.
     */
    public void saveCardsForNewFollowing(ChannelType channelType, String otherGrpId, int newMessageCount) {
        JsonElement contentDetails = JsonUtil.createGenericSystemMessageJson();
        new PuBcastMessagesTable(context).saveSystemMessage(contentDetails, channelType, MessageOtherType.YOU_ARE_FOLLOWING, newMessageCount, otherGrpId);
        new PuBcastMessagesTable(context).saveSystemMessage(contentDetails, channelType, MessageOtherType.UNFOLLOW, newMessageCount, otherGrpId);
        new PuBcastMessagesTable(context).saveSystemMessage(contentDetails, channelType, MessageOtherType.REPORT_OFFENSIVE, newMessageCount, otherGrpId);
    }

    /**
     * Stores the same three card types as the first three saves of
     * saveCardsForBusinessGroupCreator, but in a different order: warning, unpublish, then view
     * count.
     */
    public void saveCardsForHomeGroupCreator(ChannelType channelType, String otherGrpId, int newMessageCount) {
        JsonElement contentDetails = JsonUtil.createGenericSystemMessageJson();
        new PuBcastMessagesTable(context).saveSystemMessage(contentDetails, channelType, MessageOtherType.POSTING_WARNING, newMessageCount, otherGrpId);
        new PuBcastMessagesTable(context).saveSystemMessage(contentDetails, channelType, MessageOtherType.UNPUBLISH, newMessageCount, otherGrpId);
        new PuBcastMessagesTable(context).saveSystemMessage(contentDetails, channelType, MessageOtherType.ADMIN_MESG_VIEW_COUNT, newMessageCount, otherGrpId);
    }

    /**
     * Adds UPGRADE_PLAN and RENAME_BROADCAST_GRP on top of the home-group set and saves the
     * view-count card first. Any change to the home-group set may need mirroring here.
     */
    public void saveCardsForBusinessGroupCreator(ChannelType channelType, String otherGrpId, int newMessageCount) {
        JsonElement contentDetails = JsonUtil.createGenericSystemMessageJson();
        new PuBcastMessagesTable(context).saveSystemMessage(contentDetails, channelType, MessageOtherType.ADMIN_MESG_VIEW_COUNT, newMessageCount, otherGrpId);
        new PuBcastMessagesTable(context).saveSystemMessage(contentDetails, channelType, MessageOtherType.UNPUBLISH, newMessageCount, otherGrpId);
        new PuBcastMessagesTable(context).saveSystemMessage(contentDetails, channelType, MessageOtherType.POSTING_WARNING, newMessageCount, otherGrpId);
        new PuBcastMessagesTable(context).saveSystemMessage(contentDetails, channelType, MessageOtherType.UPGRADE_PLAN, newMessageCount, otherGrpId);
        new PuBcastMessagesTable(context).saveSystemMessage(contentDetails, channelType, MessageOtherType.RENAME_BROADCAST_GRP, newMessageCount, otherGrpId);
    }


    /**
     * The text is wrapped by JsonUtil.createInfoMessageJson and stored as an INFO card.
     */
    public long saveInfoMessage(String infoMessage, ChannelType channelType, String otherGroupId,  int newMessageCount) {
        JsonElement contentDetails = JsonUtil.createInfoMessageJson(infoMessage);
        return new PuBcastMessagesTable(context).saveSystemMessage(contentDetails, channelType, MessageOtherType.INFO, newMessageCount, otherGroupId);
    }


    /**
     * Long.parseLong throws NumberFormatException if the stored preference is missing or not a
     * decimal number.
     */
    private long getRegistrationTime() {
        return Long.parseLong(new SharedPrefManager(context).getValue("user_reg_signin_time"));
    }

}
