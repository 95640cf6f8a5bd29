/*
 * Handles a member leaving a group. process parses the event, marks that member inactive in the
 * local group and, for non-broadcast groups, calls saveSystemInfo. saveSystemInfo finds the
 * group's channel and saves an info message: "You have exited this group" when the leaving id
 * equals the stored global_id, otherwise "<name> has exited the group". It then posts a
 * NewInfoCardDisplayEvent on the default EventBus. raiseInfoCardDisplayEvent reads the channel
 * field that saveSystemInfo sets, so it only posts after that lookup has succeeded.
 */
package com.fenrinix.comm.receive.systemprocessor.eventprocessor;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.fenrinix.comm.eventobjects.InfoCardMetaData;
import com.fenrinix.comm.eventobjects.NewInfoCardDisplayEvent;
import com.fenrinix.comm.receive.systemprocessor.eventprocessor.helpers.SystemDisplayMessageHelper;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.datatypes.pojos.Channel;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.common.datatypes.system.GroupMemberLeftSystemEvent;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.GroupTable;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;

import org.greenrobot.eventbus.EventBus;

public class GroupMemberLeftProcessor {
    Context                 context;
    APIInterface            mService;
    /**
     * Both id fields are overwritten from the event at the start of process; saveSystemInfo reads
     * globalGroupId from the field rather than from its argument.
     */
    String memberGlobalUserId = "";
    String globalGroupId      = "";
    String TAG;

    /**
     * Set by saveSystemInfo and read by raiseInfoCardDisplayEvent, which posts nothing while it is
     * null.
     */
    private Channel channel;

    public GroupMemberLeftProcessor(Context context) {
        try {
            this.context = context;
            this.TAG = Util.getTAG(this.getClass());
            this.mService = ApiUtils.getServiceInterface();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void process(JsonElement jsonContent) {
        GroupMemberLeftSystemEvent groupMemberLeftSystemEvent = new Gson().fromJson(jsonContent.toString(), GroupMemberLeftSystemEvent.class);
        globalGroupId = groupMemberLeftSystemEvent.globalGroupId;
        memberGlobalUserId = groupMemberLeftSystemEvent.memberGlobalId;

        GroupAdminQueries groupAdminQueries = new GroupAdminQueries(context);
        GlobalGroupDetail globalGroupDetail = groupAdminQueries.getGroupForGlobalGroupId(globalGroupId);
        if (globalGroupDetail != null) {
            GroupTable groupTable = new GroupTable(context);
            // The member is deactivated for every group type, including broadcast groups that get
            // no info message.
            groupTable.changeGroupMemberActiveState(globalGroupDetail.getLocalGroupId(), memberGlobalUserId, false);
            // Broadcast groups stop after deactivation, so their channels receive no exit message.
            if(!GroupType.getGroupType(globalGroupDetail.getGroupType()).isBroadcast()){
                saveSystemInfo(groupMemberLeftSystemEvent);
            }
        }
    }

    private void saveSystemInfo(GroupMemberLeftSystemEvent groupMemberLeftSystemEvent) {
        GroupAdminQueries groupAdminQueries = new GroupAdminQueries(context);
        // The group is read again by global id; it was just found in process, so the parseInt
        // below runs on a row that exists.
        GlobalGroupDetail globalGroupDetail = groupAdminQueries.getGroupForGlobalGroupId(globalGroupId);

        GroupType groupType = GroupType.getGroupType(Integer.parseInt(globalGroupDetail.getGroupType()));
        ChannelType channelType = ChannelType.getChannelTypeForGroupType(groupType);

        ChannelQueries channelQueries = new ChannelQueries(context);
        // The channel is looked up by local group id and the numeric value of the mapped channel
        // type; no channel means no message.
        channel = channelQueries.getChannelForContact(globalGroupDetail.getLocalGroupId(), channelType.getTypeValue());
        if(channel!=null){
            int                   channelId                     = channel.Id;
            // A zero channel id stops here, so no message is saved and no event is posted.
            if (channelId == 0) return;

            if (groupMemberLeftSystemEvent.memberGlobalId != null) {

                SystemDisplayMessageHelper systemDisplayMessageHelper= new SystemDisplayMessageHelper(context);

                SharedPrefManager sharedPrefManager = new SharedPrefManager(context);
                String globalUserId = sharedPrefManager.getValue("global_id");

                // The leaving id is compared case-insensitively to the stored global_id to choose
                // between the self-exit text and the named text.
                boolean isMyMember = removedUserIsMe(groupMemberLeftSystemEvent.memberGlobalId);
                if (isMyMember) {
                    String message = "You have exited this group";
                    //#create an InfoCardMetaData and load it with the meta data.
                    long id = systemDisplayMessageHelper.saveInfoMessage(message, channelType, globalGroupId, channelId);

                    InfoCardMetaData infoCardMetaData = new InfoCardMetaData();
                    infoCardMetaData.isMine = true;
                    // The metadata marks the card as a member-removal action, and isMine flags a
                    // card about the local user.
                    infoCardMetaData.systemEventAction = "mem_remv";
                    raiseInfoCardDisplayEvent(id, infoCardMetaData);

                } else {
                    //  publish info message.
                    GroupMember groupMember = groupAdminQueries.getGroupMemberForGlobalUserId(globalGroupDetail.getLocalGroupId(), groupMemberLeftSystemEvent.memberGlobalId);
                    if(groupMember!=null){
                        //#create an InfoCardMetaData and load it with the meta data.
                        long id = systemDisplayMessageHelper.saveInfoMessage(groupMember.getContactName()+" has exited the group", channelType, globalGroupId, channelId);
                        InfoCardMetaData infoCardMetaData = new InfoCardMetaData();
                        // isMine compares the numeric ids; globalUserId must parse as a long, or
                        // the call throws before the event is raised.
                        infoCardMetaData.isMine = groupMember.getGlobalUserId() == Long.parseLong(globalUserId);
                        infoCardMetaData.systemEventAction = "mem_remv";
                        raiseInfoCardDisplayEvent(id, infoCardMetaData);
                    }
                }
            }
        }
    }

    private boolean removedUserIsMe(String userGlobalId) {
        SharedPrefManager sharedPrefManager = new SharedPrefManager(context);
        String globalUserId = sharedPrefManager.getValue("global_id");
        // The comparison ignores case, so ids that differ only in letter case still count as the
        // local user.
        return globalUserId.equalsIgnoreCase(userGlobalId);
    }

    private void raiseInfoCardDisplayEvent(long infoMessageId, InfoCardMetaData infoCardMetaData) {
        // An id of zero or less is treated as a failed save, so the UI event is posted only for a
        // saved message on a known channel.
        if(infoMessageId>0 && channel!=null){
            int channelId = channel.Id;
            NewInfoCardDisplayEvent newInfoCardDisplayEvent = new NewInfoCardDisplayEvent(infoMessageId, channelId, infoCardMetaData);
            EventBus.getDefault().post(newInfoCardDisplayEvent);
        }
    }


}
