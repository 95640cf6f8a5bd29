/*
 * Reports the user's current reading, replying and typing state and the last TapAction.
 */
package com.fenrinix.app.interfaces;

import com.fenrinix.app.utils.TapAction;

public interface IUserActionStatus {
    boolean isReadMode();
    boolean isReplyingToAny();
    boolean isTypingNew();
    TapAction getLastTapAction();
}
