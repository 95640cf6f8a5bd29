/*
 * Routes an incoming system notification to the handler for its event. process picks a path by
 * category, compared case-insensitively: "sys_entity" notifications go to processEntityEvents only
 * when they carry a non-empty uniq ref that UniqRefTable does not already hold, and "comm_status"
 * notifications go to processCommunicationEvents; any other category is dropped.
 * processEntityEvents builds a fresh event processor with the same context for each notification
 * and hands it the raw JSON event, so no handler state carries over between notifications.
 * Exceptions thrown while routing or inside a handler are caught and printed, so they do not reach
 * the caller.
 */
package com.fenrinix.comm.receive.systemprocessor;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.fenrinix.comm.receive.systemprocessor.eventprocessor.ContactPhoneNumChangedProcessor;
import com.fenrinix.comm.receive.systemprocessor.eventprocessor.GroupEventsProcessor;
import com.fenrinix.comm.receive.systemprocessor.eventprocessor.GroupHelpdeskAddedProcessor;
import com.fenrinix.comm.receive.systemprocessor.eventprocessor.GroupMemberLeftProcessor;
import com.fenrinix.comm.receive.systemprocessor.eventprocessor.GroupMemberPermissionsProcessor;
import com.fenrinix.comm.receive.systemprocessor.eventprocessor.GroupMemberPhotoUpdateProcessor;
import com.fenrinix.comm.receive.systemprocessor.eventprocessor.GroupMembersAddedProcessor;
import com.fenrinix.comm.receive.systemprocessor.eventprocessor.GroupProfileUpdateProcessor;
import com.fenrinix.comm.receive.systemprocessor.eventprocessor.UserMetaProcessor;
import com.fenrinix.common.datatypes.system.SystemNotification;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.tables.UniqRefTable;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;

public class SysNotificationProcessor {

    Context context;
    APIInterface mService;
    String TAG;

    public SysNotificationProcessor(Context context) {
        // The constructor's failures are only printed, so a failed service lookup leaves mService
        // null rather than stopping construction.
        try {
            this.context = context;
            this.TAG = Util.getTAG(this.getClass());
            this.mService = ApiUtils.getServiceInterface();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void process(SystemNotification systemNotification) {
        try {
            // The event payload stays as a raw JsonElement; each handler parses it into its own
            // event type.
            JsonElement systemEvent = systemNotification.getSystemEvent();

            // A null category or action throws here or in processEntityEvents, and the catch below
            // absorbs it, so such a notification does nothing.
            if (systemNotification.getSystemEventCategory().equalsIgnoreCase("sys_entity")) {
                // Entity events are only processed when they carry a uniq ref that was not seen before
                if (!TextUtils.isEmpty(systemNotification.getUniqRef())
                        && !new UniqRefTable(context).checkUniqRefExists(systemNotification.getUniqRef())) {
                    processEntityEvents(systemNotification.getSystemEventAction(), systemEvent);
                }

            } else if (systemNotification.getSystemEventCategory().equalsIgnoreCase("comm_status")) {
                processCommunicationEvents(systemNotification.getSystemEventAction(), systemEvent);
            }
        } catch (Exception e) {
            // Handlers that do not catch their own errors, such as a Gson parse failure, end up
            // here; the notification is then dropped with only a stack trace.
            e.printStackTrace();
        }
    }

    /**
     * Compares the action case-insensitively against each known action in turn; the first match
     * runs and an unknown action does nothing. Each branch creates a new processor, so handlers
     * never share fields.
     */
    private void processEntityEvents(String systemEventAction, JsonElement systemEvent) {

        if (systemEventAction.equalsIgnoreCase("mem_added")) {
            GroupMembersAddedProcessor groupMembersAddedProcessor = new GroupMembersAddedProcessor(context);
            groupMembersAddedProcessor.process(systemEvent);

        } else if (systemEventAction.equalsIgnoreCase("mem_left")) {
            GroupMemberLeftProcessor groupMemberLeftProcessor = new GroupMemberLeftProcessor(context);
            groupMemberLeftProcessor.process(systemEvent);

        } else if (systemEventAction.equalsIgnoreCase("phone_chg")) {
            ContactPhoneNumChangedProcessor contactPhoneNumChangedProcessor = new ContactPhoneNumChangedProcessor(context);
            contactPhoneNumChangedProcessor.process(systemEvent);

        } else if (systemEventAction.equalsIgnoreCase("mem_perm_chgd")) {
            GroupMemberPermissionsProcessor groupMemberPermissionsProcessor = new GroupMemberPermissionsProcessor(context);
            groupMemberPermissionsProcessor.process(systemEvent);
        } else if (systemEventAction.equalsIgnoreCase("user_meta")) {
            UserMetaProcessor userMetaProcessor = new UserMetaProcessor(context);
            userMetaProcessor.process(systemEvent);
        } else if (systemEventAction.equalsIgnoreCase("helpdesk_new")) {
            GroupHelpdeskAddedProcessor groupHelpdeskAddedProcessor = new GroupHelpdeskAddedProcessor(context);
            groupHelpdeskAddedProcessor.process(systemEvent);
        } else if (systemEventAction.equalsIgnoreCase("helpdesk_chg")) {
            GroupHelpdeskAddedProcessor groupHelpdeskAddedProcessor = new GroupHelpdeskAddedProcessor(context);
            groupHelpdeskAddedProcessor.process(systemEvent);
        } else if (systemEventAction.equalsIgnoreCase("event_new")) {
            GroupEventsProcessor groupEventsProcessor = new GroupEventsProcessor(context);
            groupEventsProcessor.process(systemEvent);
        } else if (systemEventAction.equalsIgnoreCase("grp_photo_new")) {
            GroupProfileUpdateProcessor groupProfileUpdateProcessor = new GroupProfileUpdateProcessor(context);
            groupProfileUpdateProcessor.process(systemEvent);
        } else if (systemEventAction.equalsIgnoreCase("grp_mem_photo_new")) {
            GroupMemberPhotoUpdateProcessor groupMemberPhotoUpdateProcessor = new GroupMemberPhotoUpdateProcessor(context);
            groupMemberPhotoUpdateProcessor.process(systemEvent);
        }
    }

    private void processCommunicationEvents(String systemEventAction, JsonElement systemEvent) {
        if (systemEventAction.equalsIgnoreCase("com_recd")) {
        } else if (systemEventAction.equalsIgnoreCase("com_seen")) {
        }
    }

    private boolean isDuplicateUniqRef(String uniqRef) {
        return false;
    }
}
