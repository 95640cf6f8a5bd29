/*
 * Callbacks for text input state: new length, idle or busy chatter, and whether the text is empty.
 */
package com.fenrinix.comm.interfaces;

public interface ITypingStatus
{

        public void onChangedLength(int newLength);
        public void onChatterIsIdle();
        public void onChatterIsBusy();
        public void onChatTextEmpty(boolean isCurrentlyEmpty);

}
