/*
 * Tracks the user's current chat input mode as a TapAction, along with the ID of the message being
 * replied to. Each of the three is* checks compares lastTapAction with one constant.
 */
package com.fenrinix.app.utils;

import com.fenrinix.app.interfaces.IUserActionStatus;

public class ChatActionTracker implements IUserActionStatus {
    TapAction lastTapAction;
    String  replyToMessageId;

    public ChatActionTracker(TapAction action){
        lastTapAction = action;
    }

    @Override
    public boolean isReadMode() {
        return lastTapAction == TapAction.NONE;
    }

    @Override
    public boolean isTypingNew() {
        return lastTapAction == TapAction.NEW;
    }

    @Override
    public boolean isReplyingToAny() {
        return lastTapAction == TapAction.REPLY;
    }

    @Override
    public TapAction getLastTapAction() {
        return lastTapAction;
    }

    public String getPickedReplyToMessageId() {
        return replyToMessageId;
    }

    /**
     * Only sets the reply ID to "0" and leaves lastTapAction unchanged; before any setter or reset
     * call the ID is null.
     */
    public void reset() {
        replyToMessageId = "0";
    }

    public void setLastTapAction(TapAction lastTapAction) {
        this.lastTapAction = lastTapAction;
    }

    public void setPickedReplyValues(String replyingMessageId) {
        replyToMessageId = replyingMessageId;
    }
}
