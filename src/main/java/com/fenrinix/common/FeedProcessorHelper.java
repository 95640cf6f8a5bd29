/*
 * Turns a received Communication into the matching MessageItem subclass by testing its message
 * type in a fixed order: text, web link, update notice, media or PDF, and then OTHER. Any type
 * that matches none of these gets a placeholder text item. Each branch copies the same few wire
 * fields, but their meaning depends on the type: messageOther is the title for text, the URL for
 * links, the version for update notices and a JSON payload for OTHER. Media items rebuild their
 * file attributes from the JSON that Communication.setMessageMedia writes. Any exception is logged
 * and the method returns null.
 */
package com.fenrinix.common;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.fenrinix.common.communicationobjects.Communication;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageobjects.MessageFileAttribs;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherEvent;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherPoll;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.datatypes.messageobjects.MessageItemUpdAvail;
import com.fenrinix.common.datatypes.messageobjects.MessageItemWeblink;
import com.fenrinix.common.interfaces.IGlobalFeedProcessor;

/**
 * Builds message items out of received communications.
 */
public class FeedProcessorHelper implements IGlobalFeedProcessor {

    @Override
    public MessageItem getMessageItem(Communication comm) {

        MessageItemText mItem = null;

        try {
            // The wire string is mapped to a MessageType; if this step or any later one throws,
            // the catch at the end returns null.
            MessageType messageType = MessageType.getMessageType(comm.getMessageType());

            // TEXT
            if (messageType == MessageType.TEXT) {
                mItem = new MessageItemText(comm.getMessageText());
                mItem.setTitle(comm.getMessageOther()); // title is sent using "messageOther"
                return mItem;

            }

            // WEB LINK
            if (messageType.isWebLink()) {
                String url = comm.getMessageOther();
                String displayText = comm.getMessageText();
                return new MessageItemWeblink(displayText, url);

            }

            // UPDATE AVAILABLE
            if (messageType.isUpdateAvailable()) {
                MessageItemUpdAvail itemUpdAvail = new MessageItemUpdAvail(comm.getMessageText());
                itemUpdAvail.setVersion(comm.getMessageOther());
                return itemUpdAvail;
            }

            // IMAGE, AUDIO, VIDEO, PDF
            if (messageType.isMessageMedia() || messageType.isPDF()) {
                // The first constructor argument is left empty; the cloud URL and the caption are
                // set right after, from the media and txt fields.
                MessageItemMedia mItemMedia = new MessageItemMedia("", messageType);
                mItemMedia.setCloudUrl(comm.getMessageMedia());
                mItemMedia.setText(comm.getMessageText());
                // file attribs
                String fileAttrs = comm.getFileAttrJsonString();
                // A null or empty attribute string skips the parse, so duration, size, page count
                // and original file name keep whatever MessageItemMedia starts with.
                if (!TextUtils.isEmpty(fileAttrs)) {
                    JsonElement parsedJson = JsonParser.parseString(fileAttrs);
                    MessageFileAttribs messageFileAttribs = MessageFileAttribs.createFromJson(parsedJson);
                    mItemMedia.setDuration(messageFileAttribs.duration);
                    mItemMedia.setFileSize(messageFileAttribs.fileSize);
                    mItemMedia.setNumPages(messageFileAttribs.numPages);
                    mItemMedia.setOrigFileName(messageFileAttribs.origFileName);
                }
                return mItemMedia;
            }

            if (messageType == MessageType.OTHER) {
                JsonElement otherJson = null;
                // With a null messageOther there is nothing to parse, and the method reaches the
                // return null below.
                if (comm.getMessageOther() != null) {
                    otherJson = JsonParser.parseString(comm.getMessageOther());
                }
                if (otherJson != null) {
                    // An other type outside these four cases leaves the switch without returning
                    // and ends in null; a null other type makes the switch throw, which the catch
                    // also turns into null.
                    switch (comm.getOtherType()) {
                        // Media arrays and both poll kinds keep the parsed JSON as cloud
                        // references, and polls also carry the question text; events pass the JSON
                        // straight to their constructor.
                        case MEDIA_ARRAY:
                            MessageItemOther itemOther = new MessageItemOther(comm.getOtherType(), null);
                            itemOther.setCloudRefs(otherJson);
                            return itemOther;
                        case IMG_POLL:
                        case TXT_POLL:
                            MessageItemOtherPoll otherPoll = new MessageItemOtherPoll(comm.getOtherType(), null);
                            otherPoll.setCloudRefs(otherJson);
                            // poll question
                            otherPoll.setText(comm.getMessageText());
                            return otherPoll;
                        case EVENT:
                            MessageItemOtherEvent otherEvent = new MessageItemOtherEvent(comm.getOtherType(), otherJson);
                            return otherEvent;
                    }
                }
                // unknown or missing "other" content
                return null;
            }

            // new Message Type (this is only the fallback)
            mItem = new MessageItemText("New message type, is not available in this version");
            // Reached only by types that matched no branch above, so an unrecognised type shows up
            // as a text item asking for an update instead of being dropped.
            mItem.setTitle("Update to latest version");
            return mItem;

        } catch (Exception ex) {
            // Errors are only logged under the FeedProcessor tag; callers see them only as a null
            // result.
            Log.e("FeedProcessor", ex.toString());
        }
        return null;
    }
}
