/*
 * Wraps a PuBcastContext and its message item for display, adding fields that the view fills in: a
 * section name, an event location hint, an event timeline and whether the item is a scheduled
 * event. Distance and message type are read straight from the context and the item, so both must
 * be passed to the constructor as non-null for those getters to work.
 */
package com.fenrinix.common.pojos;

import android.location.Location;

import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;

@SuppressWarnings({"WeakerAccess", "DefaultFileTemplate"})
public class PuBcastViewModel {

    PuBcastContext puBcastContext;
    MessageItem messageItem;
    public String displaySectionName = "";
    public String getEventLocationHint() {
        return eventLocationHint;
    }

    public String getEventTimeLine() {
        return eventTimeLine;
    }

    String eventLocationHint = "";
    // Unlike the location hint, which starts as an empty string, the timeline stays null until
    // setEventTimeLine is called.
    String eventTimeLine;
    boolean isScheduledEvent = false;
    Location senderLocation = null;


    public PuBcastViewModel(PuBcastContext puBcastContext, MessageItem messageItem){
        this.puBcastContext = puBcastContext;
        this.messageItem = messageItem;
    }


    public double getDistance() {
        return this.puBcastContext.distance;
    }

    public MessageType getMessageType(){
        return this.messageItem.getMessageType();
    }

    public MessageOtherType getMessageOtherType(){
        // Casts the item to MessageItemOther, so it must be of that subtype, then maps its raw
        // value to a MessageOtherType.
        return MessageOtherType.getMessageOtherType(((MessageItemOther) this.messageItem).getMessageOtherType());
    }


    public MessageItem getMessageItem() {
        return messageItem;
    }

    public PuBcastContext getPuBcastContext() {
        return puBcastContext;
    }

    public boolean isScheduledEvent() {
        return  isScheduledEvent;
    }

    public void setEventLocationHint(String eventLocationHint) {
        this.eventLocationHint = eventLocationHint;
    }

    public void setEventTimeLine(String eventTimeLine) {
        this.eventTimeLine = eventTimeLine;
    }

    public void setMessageItem(MessageItem messageItem) {
        this.messageItem = messageItem;
    }

    public void setPuBcastContext(PuBcastContext puBcastContext) {
        this.puBcastContext = puBcastContext;
    }

    public void setScheduledEvent(boolean scheduledEvent) {
        isScheduledEvent = scheduledEvent;
    }
}
