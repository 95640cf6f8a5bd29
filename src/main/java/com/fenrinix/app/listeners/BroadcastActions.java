/*
 * An ActionMode.Callback for broadcast messages: setData supplies the selected ChatListItem and
 * unpublish rights, onPrepareActionMode shows or hides the copy, info and unpublish items from
 * that item, and menu clicks for delete, copy, info and unpublish are forwarded to an
 * IBroadCastActionsCallback. The context must be an Activity, because the menu inflater is taken
 * from it by cast. When the mode ends the callback's clearSelection runs. getSelectedMessageText,
 * getGlobalMessageID and the visibility checks read the stored item, so setData must have been
 * called first.
 */
package com.fenrinix.app.listeners;

import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.fenrinix.common.constants.ConstantClass;
import com.fenrinix.app.R;
import com.fenrinix.app.interfaces.IBroadCastActionsCallback;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.pojos.ChatListItem;

import java.util.Date;

public class BroadcastActions implements ActionMode.Callback {
    private final IBroadCastActionsCallback actionsImplementation;
    private final Context context;
    private  ChatListItem chatListItem;
    private ActionMode actionMode;
    private boolean  hasUnpublishRights;



    public BroadcastActions(Context context, IBroadCastActionsCallback actionsImplementation) {
        this.context = context;
        this.actionsImplementation = actionsImplementation;

    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = ((Activity) context).getMenuInflater();
        inflater.inflate(R.menu.broadcast_actions, menu);
        this.actionMode = mode;
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            // With no item set, the loop only sets show-as-action on each item and leaves
            // visibility untouched.
            if (chatListItem == null) {
                continue;
            }

            if (menuItem.getItemId() == R.id.action_copy) {
                if (chatListItem.getMessageContext().messageType != MessageType.TEXT) {
                    menuItem.setVisible(false);
                }
            }

            if (menuItem.getItemId() == R.id.action_info) {
                // Returning here stops the loop, so any menu items after info keep their current
                // visibility in this pass.
                if (canUnpublish()) {
                    menuItem.setVisible(true);
                    return true;
                }
                if (!chatListItem.isMine()) {
                    menuItem.setVisible(false);
                } else {
                    if (!isPublished()) {
                        menuItem.setVisible(false);
                    }
                }
            }

            // Unpublish shows only for users who can unpublish and only while the message is still
            // within its publishing window; in every other case it is hidden.
            if (menuItem.getItemId() == R.id.action_unPublish) {
                if (canUnpublish()) {
                    if (isPublished()) {
                        menuItem.setVisible(false);
                    }
                } else {
                    menuItem.setVisible(false);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Item ids with no case here are ignored but still reported as handled, since true is
        // returned.
        switch (item.getItemId()) {
            case R.id.action_delete:
                actionsImplementation.deleteMessage();
                break;
            case R.id.action_copy:
                actionsImplementation.copyMessage();
                break;
            case R.id.action_info:
                actionsImplementation.info();
                break;
            case R.id.action_unPublish:
                actionsImplementation.unPublish();
                break;

        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;

        // Runs each time the mode ends, so the caller's selection is reset together with the menu.
        actionsImplementation.clearSelection();

    }

    public String getSelectedMessageText() {
        // The cast fits only text items, the same TEXT messages for which copy stays visible.
        MessageItemText messageItemText = (MessageItemText) chatListItem.getMessageItem();
        return messageItemText.getText();
    }

    public String getGlobalMessageID() {
        return chatListItem.getMessageContext().GlobalMessageId;
    }

    private boolean isPublished() {
        Date currentDate = new Date();
        // The stored timestamp is divided by 10000 to give the milliseconds Date expects, so it is
        // treated as 100-nanosecond ticks; for example 17,000,000,000,000,000 becomes
        // 1,700,000,000,000 ms.
        Date msgNewDate = new Date(chatListItem.getMessageContext().MessageTimeStamp / 10000);
        long diff = currentDate.getTime() - msgNewDate.getTime();
        long seconds = diff / 1000;

        // A message counts as published only once strictly more than BROADCAST_PUBLISHING_TIME
        // seconds have passed; if that limit were 60, a message 61 s old would be published and
        // one 60 s old would not.
        if (seconds > ConstantClass.BROADCAST_PUBLISHING_TIME) {
            return true;
        }
        return false;
    }

    /**
     * Own messages can always be unpublished; anyone else's only when setData granted rights.
     */
    private boolean canUnpublish() {
        if (chatListItem.isMine()) {
            return true;
        }

        return hasUnpublishRights;
    }



    public void clearData(){
        this.chatListItem=null;
    }

    public ChatListItem getChatListItem(){
        return this.chatListItem;
    }

    /**
     * clearData resets only the item, so the rights flag stays as set here until the next call.
     */
    public void setData( ChatListItem chatListItem, boolean hasUnpublishRights){
        this.chatListItem=chatListItem;
        this.hasUnpublishRights=hasUnpublishRights;
    }


}
