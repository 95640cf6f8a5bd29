/*
 * Reads chat messages from the local SQLite messages table and turns them into ChatListItem
 * objects for paging a channel, single lookups and the outgoing send queue. Most list methods
 * build a WHERE clause, often with ORDER BY and LIMIT added to its end, and pass it to
 * fetchChatData. That method puts the shared base SELECT in front of the clause, runs it on the
 * connection from BaseDBTable and builds one MessageItem subclass per row based on the message
 * type. Single-value lookups go through getValueFromRawQuery instead and parse the string it
 * returns, falling back to 0 or "" when nothing matches. Static lists filled once at class load
 * supply the channel filter for home and the excluded other-types for public groups.
 */
package com.fenrinix.db.queries;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherEvent;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherPoll;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.datatypes.messageobjects.MessageItemWeblink;
import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.common.datatypes.pojos.MessageContext;
import com.fenrinix.common.interfaces.IChatTopicFilter;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.db.helper.MessageContextFillHelper;
import com.fenrinix.db.tables.BaseDBTable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChatQueries extends BaseDBTable {
    /**
     * Log tag for every error logged in this class.
     */
    private final String TAG = ChatQueries.class.getName();
    /**
     * Static fields initialize in the order they are written, so this alias is already set when
     * baseFetchChatQuery is built below; moving it after that line would put "null" into the query
     * text. fetchChatData hands the same alias to MessageContextFillHelper to read the id, and
     * getInitData sorts by it.
     */
    static String mesgIdColAlias = "_id";

    /**
     * Built once at class load: the timestamp of the incoming (isMine = 0) one-on-one message with
     * the highest id.
     */
    private static final String query_lastReceivedTimeStampForMutualChat = getLastReceivedTimeStampForMutualChatQuery();


    /**
     * Shared SELECT with no WHERE; fetchChatData and getRecentData append their own conditions to
     * it.
     */
    private final static String baseFetchChatQuery = getBaseFetchChatQuery();
    private static final List<ChannelType> listOfHomeNotificationChannels;
    private static final List<MessageOtherType> exclusionListOfHomeMessageOtherType;
    private static final List<MessageOtherType> exclusionListOfBroadcastMessageOtherType;

    static {
        // These lists are filled once here and never changed afterwards; the four home channel
        // types feed getChannelFilterForHome.
        listOfHomeNotificationChannels = new ArrayList<>();
        listOfHomeNotificationChannels.add(ChannelType.PUBLIC_GROUP);
        listOfHomeNotificationChannels.add(ChannelType.PVT_BROADCAST);
        listOfHomeNotificationChannels.add(ChannelType.RESPONSE_GROUP);
        listOfHomeNotificationChannels.add(ChannelType.NOTIFICATIONS);

        // Holds REPORT_OFFENSIVE and INFO; none of the query builders in this class read it.
        exclusionListOfHomeMessageOtherType = new ArrayList<>();
        exclusionListOfHomeMessageOtherType.add(MessageOtherType.REPORT_OFFENSIVE);
        exclusionListOfHomeMessageOtherType.add(MessageOtherType.INFO);

        // The only list getExclusionConditionIfAny uses, and it applies only to PUBLIC_GROUP
        // channels.
        exclusionListOfBroadcastMessageOtherType = new ArrayList<>();
        exclusionListOfBroadcastMessageOtherType.add(MessageOtherType.POSTING_WARNING);
    }

    /**
     * Every column that fetchChatData reads by name must appear here. Renaming one makes
     * getColumnIndexOrThrow throw for each row, and every row is then logged and dropped.
     * mesgState comes back under the name mesgStatus.
     */
    private static String getBaseFetchChatQuery() {
        return "Select messages.id as " + mesgIdColAlias + ", messages.globalMessageId, messages.mesgType, messages.textMessage, " +
                "messages.mediaMessage, messages.otherMessage, messages.cloudRefs, messages.fileAttribs, " +
                "messages.otherMessageType, messages.mesgState as mesgStatus, messages.mesgTimeStamp, messages.textHasLink, " +
                "messages.channelId, messages.channelType, messages.senderId, messages.publicGroupId from " +
                "messages";
    }

    /**
     * Picks the latest row by highest id, not by timestamp, and only incoming rows because of
     * isMine = 0.
     */
    private static String getLastReceivedTimeStampForMutualChatQuery() {
        return "SELECT messages.mesgTimeStamp FROM messages " +
                "WHERE channelType = " + ChannelType.ONE_ON_ONE_CHAT.getTypeValue() +
                " AND isMine = 0 ORDER BY messages.id DESC LIMIT 1";
    }


    /**
     * BaseDBTable keeps the context and supplies getOpenDBConnection, closeDBConnection and
     * getValueFromRawQuery.
     */
    public ChatQueries(Context cntx) {
        super(cntx);
    }

    /**
     * Returns "" for a null channel and for any type other than PUBLIC_GROUP, so callers can
     * always append the result. For a public group it returns a condition that starts with AND, so
     * it must follow an existing condition, never stand first.
     */
    private String getExclusionConditionIfAny(ChannelType channelType) {
        String output = "";
        if(channelType != null && channelType == ChannelType.PUBLIC_GROUP) {
            output = " AND messages.otherMessageType NOT IN (" + createMessageOtherTypeExclusionList(exclusionListOfBroadcastMessageOtherType) + ") ";
        }
        return output;
    }


    /**
     * Loads the newest viewCount messages of a channel, newest first. The channel id is bound to
     * the ? placeholder, and ORDER BY/LIMIT go into the where clause because fetchChatData only
     * adds text in front. Example: viewCount 20, channelId 7, PUBLIC_GROUP gives "WHERE
     * messages.channelId = ? AND messages.otherMessageType NOT IN (...) ORDER BY _id DESC LIMIT
     * 20" with argument "7". In SQLite a negative LIMIT means no limit.
     */
    public LinkedList<ChatListItem> getInitData(int viewCount, int channelId, IChatTopicFilter topicFilter,
                                                ChannelType channelType) {
        String whereClause = "messages.channelId = ?" + getExclusionConditionIfAny(channelType);
        String orderBy = " ORDER BY " + mesgIdColAlias + " DESC LIMIT " + viewCount;
        whereClause += orderBy;
        return fetchChatData(whereClause, null, true, String.valueOf(channelId));
    }

    /**
     * Loads the page just older than olderMessageId. The strict less-than keeps the boundary
     * message from appearing twice. Example: olderMessageId 500 and viewCount 20 return up to 20
     * rows with ids at most 499, highest first.
     */
    public LinkedList<ChatListItem> getHistoryData(int viewCount, long olderMessageId, int channelId, IChatTopicFilter topicFilter,
                                                   ChannelType channelType) {
        String whereClause = "messages.channelId = " + channelId + getExclusionConditionIfAny(channelType) + " AND messages.id < " + olderMessageId;
        String orderBy = " ORDER BY messages.id DESC LIMIT " + viewCount;
        whereClause += orderBy;
        return fetchChatData(whereClause, null, true);
    }

    /**
     * Builds the whole statement itself and passes it as customQuery, so fetchChatData ignores the
     * null where clause. Rows are still sorted newest first and then cut by LIMIT. Example:
     * latestMessageId 100, viewCount 10 and newer ids 101 to 130 return 130 down to 121.
     */
    public LinkedList<ChatListItem> getRecentData(int viewCount, long latestMessageId, int channelId, IChatTopicFilter topicFilter,
                                                  ChannelType channelType) {
        String selectClause = baseFetchChatQuery;
        String whereClause = getExclusionConditionIfAny(channelType);
        String orderBy = " ORDER BY messages.id DESC LIMIT " + viewCount;

        selectClause += " where messages.channelId = " + channelId + whereClause + " AND messages.id > " + latestMessageId + orderBy;
        return fetchChatData(null, selectClause, true);
    }


    /**
     * Passes no ORDER BY or LIMIT, so the list holds every row whose id matches.
     */
    public LinkedList<ChatListItem> getMessage(long messageId) {
        String whereClause = "messages.id = " + messageId;
        return fetchChatData(whereClause, null, false);
    }

    /**
     * Counts by loading every unsent row of the channel and taking the list size. A row that fails
     * to parse in fetchChatData is dropped there, so it does not count.
     */
    public int getUnPublishedMessageCount(int channelId) {
        String condition = "messages.channelId = '" + channelId + "' AND messages.mesgState = " + MessageState.SENDER_UNSENT + " ORDER BY messages.id ASC ";
        LinkedList<ChatListItem> chatListItems = fetchChatData(condition, null, false);
        if (chatListItems == null) {
            return 0;
        } else {
            return chatListItems.size();
        }
    }

    /**
     * Returns the oldest unsent message across all channels by lowest id, skipping the ids in
     * excludeMessagesIds. The NOT IN clause is added only when the flattened id string is
     * non-empty. Any exception gives null.
     */
    public ChatListItem getNextUnPublishedMessage(List<Long> excludeMessagesIds) {
        try {
            String excludeClause = "";
            String excludeIds = flattenIdsLong(excludeMessagesIds);
            if (!TextUtils.isEmpty(excludeIds)) {
                excludeClause = " AND messages.id NOT IN (" + excludeIds + ")";
            }

            String whereClause = "messages.mesgState = " + MessageState.SENDER_UNSENT + excludeClause + " ORDER BY messages.id ASC  LIMIT 1";
            LinkedList<ChatListItem> chatListItems = fetchChatData(whereClause, null, false);
            if (chatListItems.size() > 0) {
                return chatListItems.get(0);
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG,"",e);
            return null;
        }

    }

    /**
     * With LIMIT 1 the returned list holds at most one row: the oldest message from source 'comm'
     * whose seen receipt has not been sent. An empty result comes back as null, not as an empty
     * list.
     */
    public List<ChatListItem> getUnPublishedSeenReceipts() {
        String whereClause = "messages.sentSeenReceipt = 0 AND messages.mesgSource = 'comm'  ORDER BY messages.id ASC  LIMIT 1";
        LinkedList<ChatListItem> chatListItems = fetchChatData(whereClause, null, false);
        if (chatListItems.size() > 0) {
            return chatListItems;
        } else {
            return null;
        }
    }

    /**
     * Returns the first row for the local id, or null when there is none.
     */
    public ChatListItem getChatListItemForMessageId(long messageId) {
        String whereClause = "messages.id = " + messageId;
        LinkedList<ChatListItem> chatListItems = fetchChatData(whereClause, null, false);
        if (chatListItems.size() > 0) {
            return chatListItems.getFirst();
        } else {
            return null;
        }
    }

    /**
     * The global id is bound through ?, so quote characters in it cannot change the SQL. Returns
     * null when no row matches.
     */
    public ChatListItem getChatListItemForGlobalMessageId(String globalMessageId) {
        String whereClause = "messages.globalMessageId = ?";
        LinkedList<ChatListItem> chatListItems = fetchChatData(whereClause, null, false, globalMessageId);
        ChatListItem chatListItem = null;
        if (!chatListItems.isEmpty()) {
            chatListItem = chatListItems.getFirst();
        }

        return chatListItem;
    }

    // Uses customQuery when given, otherwise the base query filtered by whereClause
    private LinkedList<ChatListItem> fetchChatData(String whereClause, String customQuery, boolean checkAggregateForGroupReport, String... selectionArgs) {
        // The list is created before any work and is always returned. On a failure it holds
        // whatever rows were built before the failure, possibly none.
        LinkedList<ChatListItem> chatListItems = new LinkedList<>();
        try {
            String query;
            // A custom query is used as-is, and selectionArgs must match any ? it contains.
            if(customQuery != null && !customQuery.isEmpty()) {
                query = customQuery;
            }else {
                // The where clause is appended after " WHERE " unchanged, so it may carry ORDER BY
                // and LIMIT. A null or empty clause makes invalid SQL, which is logged, and the
                // empty list is returned.
                query = baseFetchChatQuery + " WHERE " + whereClause;
            }

            // With no extra arguments selectionArgs is an empty array, which suits queries that
            // have no placeholders.
            Cursor c = getOpenDBConnection().rawQuery(query, selectionArgs);

            try {
                // Starts empty for each call; the loop below uses it to copy album counts onto
                // items already built.
                List<AlbumAddedMessageRef> aggregateRefs = new ArrayList<>();
                ChatListItem item;
                MessageItem messageItem;
                // Each row has its own try, so a bad row is logged and skipped while later rows
                // are still read.
                while (c.moveToNext()) {
                    try {
                        item = new ChatListItem();
                        // The helper fills the shared fields and reads the id through the alias;
                        // the channel and sender ids are set directly afterwards.
                        MessageContext messageContext = new MessageContextFillHelper().fill(c, mesgIdColAlias);
                        messageContext.LocalChannelId = c.getInt(c.getColumnIndexOrThrow("channelId"));
                        messageContext.senderLocalId = c.getLong(c.getColumnIndexOrThrow("senderId"));

                        // For text rows the otherMessage column holds the title, and any
                        // textHasLink value above 0 counts as containing a link.
                        if (messageContext.messageType == MessageType.TEXT) {
                            String messageText = c.getString(c.getColumnIndexOrThrow("textMessage"));
                            String messageTitle = c.getString(c.getColumnIndexOrThrow("otherMessage"));
                            int containsLinkInt = c.getInt(c.getColumnIndexOrThrow("textHasLink"));
                            Boolean containsLink = containsLinkInt > 0 ? true : false;
                            MessageItemText textMessageItem = new MessageItemText(messageText);
                            textMessageItem.setTitle(messageTitle);
                            textMessageItem.setContainsLink(containsLink);
                            messageItem = textMessageItem;
                        } else if (messageContext.messageType.isWebLink()) {
                            String messageText = c.getString(c.getColumnIndexOrThrow("textMessage"));
                            String localPath = c.getString(c.getColumnIndexOrThrow("mediaMessage"));
                            String webDataJsonString = c.getString(c.getColumnIndexOrThrow("otherMessage"));
                            String cloudUrl = c.getString(c.getColumnIndexOrThrow("cloudRefs"));
                            MessageItemWeblink weblinkMessageItem = new MessageItemWeblink(messageText, cloudUrl);
                            weblinkMessageItem.setLocalImagePath(localPath);
                            weblinkMessageItem.setWebDataJsonString(webDataJsonString);
                            messageItem = weblinkMessageItem;
                        } else if (messageContext.messageType.isMessageMedia() || messageContext.messageType.isPDF()) {
                            String cloudUrl = c.getString(c.getColumnIndexOrThrow("cloudRefs"));
                            String fileAttribs = c.getString(c.getColumnIndexOrThrow("fileAttribs"));

                            String localPath = c.getString(c.getColumnIndexOrThrow("mediaMessage"));
                            String localThumbnailPath = c.getString(c.getColumnIndexOrThrow("otherMessage"));
                            int containsLinkInt = c.getInt(c.getColumnIndexOrThrow("textHasLink"));
                            Boolean containsLink = containsLinkInt > 0 ? true : false;
                            String messageText = c.getString(c.getColumnIndexOrThrow("textMessage"));
                            MessageItemMedia mediaMessageItem = new MessageItemMedia(localPath, messageContext.messageType);
                            mediaMessageItem.setText(messageText);
                            mediaMessageItem.setCloudUrl(cloudUrl);
                            mediaMessageItem.setContainsLink(containsLink);
                            mediaMessageItem.setFileAttribs(fileAttribs);
                            mediaMessageItem.setLocalImagePath(localPath);
                            mediaMessageItem.setLocalThumbnailPath(localThumbnailPath);
                            messageItem = mediaMessageItem;
                        } else if (messageContext.messageType == MessageType.OTHER) {
                            String otherMessageTypeString = c.getString(c.getColumnIndexOrThrow("otherMessageType"));
                            Integer otherMessageTypeVal = Integer.parseInt(otherMessageTypeString);

                            // Null otherMessage and cloudRefs become "", so the JSON parse is
                            // skipped and json stays null. Malformed JSON throws, and the row is
                            // skipped.
                            String otherMessageJsonString = "";
                            if (!c.isNull(c.getColumnIndexOrThrow("otherMessage"))) {
                                otherMessageJsonString = c.getString(c.getColumnIndexOrThrow("otherMessage"));
                            }
                            String cloudRefs = "";
                            if (!c.isNull(c.getColumnIndexOrThrow("cloudRefs"))) {
                                cloudRefs = c.getString(c.getColumnIndexOrThrow("cloudRefs"));
                            }

                            JsonElement json = null;
                            if (!TextUtils.isEmpty(otherMessageJsonString)) {
                                json = JsonParser.parseString(otherMessageJsonString);
                            }

                            String text = c.getString(c.getColumnIndexOrThrow("textMessage"));
                            MessageItemOther messageOtherItem;
                            MessageOtherType messageOtherType = MessageOtherType.getMessageOtherType(otherMessageTypeVal);
                            // Both poll types build MessageItemOtherPoll and EVENT builds
                            // MessageItemOtherEvent. MEDIA_ARRAY and every other subtype build a
                            // plain MessageItemOther from the same parsed value.
                            if (messageOtherType == MessageOtherType.TXT_POLL ||
                                    messageOtherType == MessageOtherType.IMG_POLL) {
                                messageOtherItem = new MessageItemOtherPoll(messageOtherType, json);
                            } else if (messageOtherType == MessageOtherType.EVENT) {
                                messageOtherItem = new MessageItemOtherEvent(messageOtherType, json);
                            } else if (messageOtherType == MessageOtherType.MEDIA_ARRAY) {
                                messageOtherItem = new MessageItemOther(messageOtherType, json);
                            } else {
                                messageOtherItem = new MessageItemOther(MessageOtherType.getMessageOtherType(Integer.parseInt(otherMessageTypeString)), json);
                            }
                            messageOtherItem.setText(text);
                            // cloudRefs is parsed into a JsonElement only when present, so the
                            // item's cloud refs stay unset for null or empty columns.
                            if(!TextUtils.isEmpty(cloudRefs)) {
                                messageOtherItem.setCloudRefs(JsonParser.parseString(cloudRefs));
                            }
                            messageItem = messageOtherItem;
                        } else {
                            // Unknown message types still produce a ChatListItem, with a null
                            // MessageItem.
                            messageItem = null;
                        }
                        // Every item read through this method is marked as not forwarded, whatever
                        // the row holds.
                        messageContext.isForward = false;
                        item.setMessageContext(messageContext);
                        item.setMessageItem(messageItem);
                        // For each ref, finds the first item already in the list whose
                        // aggregateRef parses to the ref's album id, then replaces aggregateRef
                        // with the count as a string and LocalMessageId with the ref's message id.
                        // The current row is added afterwards, so it is never matched here.
                        if (aggregateRefs.size() > 0) {
                            for (AlbumAddedMessageRef ref : aggregateRefs) {
                                for (ChatListItem chatListItem : chatListItems) {
                                    String aggregateString = chatListItem.getMessageContext().aggregateRef;
                                    if (!TextUtils.isEmpty(aggregateString) ) {
                                        long groupReferenceId = Long.parseLong(aggregateString);
                                        if (ref.groupAlbumId == groupReferenceId) {
                                            chatListItem.getMessageContext().aggregateRef = String.valueOf(ref.count);
                                            chatListItem.getMessageContext().LocalMessageId = ref.localMessageId;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        chatListItems.add(item);
                    } catch (Exception e) {
                        Log.e(TAG,"fetchChatData()->",e);
                        e.printStackTrace();
                    }
                }
                // The cursor and the connection are closed only after the loop finishes; this
                // pairs with getOpenDBConnection above.
                if (c != null)
                    c.close();

                closeDBConnection();
            } catch (Exception e) {
                Log.e(TAG,"fetchChatData()->",e);
            }
        } catch (Exception e) {
            Log.e(TAG,"fetchChatData()->",e);
        }
        return chatListItems;
    }

    /**
     * Comma-separated toString() values of the four home channel types, ready to go inside an SQL
     * IN (...).
     */
    public static String getChannelFilterForHome() {
        return createChannelTypeFilterList(listOfHomeNotificationChannels);
    }

    /**
     * The first element goes in without a leading comma. Example: [A, B] gives "A,B"; an empty
     * list gives "".
     */
    private static String createChannelTypeFilterList(List<ChannelType> channelTypeList) {
        String channelFilter = "";
        boolean first = true;
        for (ChannelType channelType : channelTypeList) {
            if (first) {
                channelFilter = channelType.toString();
                first = false;
            } else {
                channelFilter += "," + channelType.toString();
            }
        }
        return channelFilter;
    }

    /**
     * Starts at "0" so a null or empty list still yields valid SQL: NOT IN (0). Otherwise the
     * result is the comma-joined toString() values, for example just POSTING_WARNING's value for
     * the public group list.
     */
    private String createMessageOtherTypeExclusionList(List<MessageOtherType> messageOtherTypeList) {
        String messageOtherTypeFilter = "0";
        if (messageOtherTypeList != null && messageOtherTypeList.size() > 0) {
            boolean first = true;
            for (MessageOtherType messageOtherType : messageOtherTypeList) {
                if (first) {
                    messageOtherTypeFilter = messageOtherType.toString();
                    first = false;
                } else {
                    messageOtherTypeFilter += "," + messageOtherType.toString();
                }
            }
        }
        return messageOtherTypeFilter;
    }


    /**
     * sqlEscapeString wraps the id in single quotes and doubles any quotes inside it. Returns 0
     * when no row matches or the lookup or parse fails.
     */
    public long getLocalMessageIdForGlobalId(String globalId) {
        long localMessageId = 0;
        try {
            String query = "select id from messages where globalMessageId = " + DatabaseUtils.sqlEscapeString(globalId);
            String result = getValueFromRawQuery(query);
            if(result != null && !result.isEmpty()) {
                localMessageId = Long.parseLong(result);
            }
        }catch (Exception e) {
            Log.e(TAG,"getLocalMessageIdForGlobalId() -> " + e);
        }
        return localMessageId;
    }

    /**
     * Collects distinct senders of incoming messages with ids between the two bounds, both
     * included, in the channel. It then resolves them through GroupAdminQueries. Returns null when
     * no sender is found or that lookup throws.
     */
    public List<GroupMember> getGroupMessageSenders(int channelId, long message1Id, long message2Id) {
        List<String> messageSenders = new ArrayList<>();
        try {
            String query = "select distinct senderId from messages where id >= " + message1Id + " AND id <= " + message2Id +
                    " AND isMine = 0 AND channelId = " + channelId;

            Cursor c = getOpenDBConnection().rawQuery(query, null);
            // Each row has its own try, so one unreadable senderId is logged and the rest are
            // still collected.
            while (c.moveToNext()) {
                try {
                    String senderId = c.getString(c.getColumnIndexOrThrow("senderId"));
                    messageSenders.add(senderId);
                } catch (Exception e) {
                    Log.e(TAG,"getGroupMessageSenders() " + e);
                    e.printStackTrace();
                }
            }
            if (c != null)
                c.close();
            closeDBConnection();
        } catch (Exception e) {
            Log.e(TAG,"getGroupMessageSenders() -> " + e);
        }

        if(messageSenders.size() > 0) {
            try {
                return new GroupAdminQueries(context).getGroupMembers(messageSenders);
            } catch (Exception e) {
                Log.e(TAG,"getGroupMessageSenders() -> " + e);
                return null;
            }
        }

        return null;
    }

    /**
     * Counts all messages with ids in the inclusive range, the user's own included, since there is
     * no isMine filter. Example: ids 10 to 15 give at most 6. If message1Id is above message2Id
     * the count is 0, and it is also 0 on any error.
     */
    public int getCountBetweenMessages(int channelId, long message1Id, long message2Id) {
        int messagesCount = 0;
        try {
            String query = "select count(*)  from messages where id >= " + message1Id + " AND id <= " + message2Id +
                    " AND channelId = " + channelId;
            String messagesCountString = getValueFromRawQuery(query);
            if (!TextUtils.isEmpty(messagesCountString)) {
                messagesCount = Integer.parseInt(messagesCountString);
            }
        } catch (Exception e) {
            Log.e(TAG,"getCountBetweenMessages() -> " + e);
        }

        return messagesCount;
    }

    /**
     * Builds a short label. Text uses the title when it is non-empty, otherwise the body. Image
     * and video get fixed words, and OTHER gets a word chosen by its integer subtype. Any other
     * type, or no row, gives "".
     */
    public String getDisplayMessageText(long messageId) {
        LinkedList<ChatListItem> chatListItems = getMessage(messageId);
        String displayText = "";
        if (chatListItems != null && chatListItems.size() > 0) {
            MessageItem messageItem = chatListItems.get(0).getMessageItem();
            if (messageItem.getMessageType() == MessageType.TEXT) {
                MessageItemText textItem = (MessageItemText) messageItem;
                displayText = TextUtils.isEmpty(textItem.getTitle()) ? textItem.getText() : textItem.getTitle();
            } else if (messageItem.getMessageType() == MessageType.IMAGE) {
                displayText = "Image";
            } else if (messageItem.getMessageType() == MessageType.VIDEO) {
                displayText = "Video";
            } else if (messageItem.getMessageType() == MessageType.OTHER) {
                MessageItemOther otherItem = (MessageItemOther) messageItem;
                int messageOtherType = otherItem.getMessageOtherType();
                if (messageOtherType == MessageOtherType.MEDIA_ARRAY.getTypeValue()) {
                    displayText = "Media Stack";
                } else if (messageOtherType == MessageOtherType.TXT_POLL.getTypeValue() ||
                        messageOtherType == MessageOtherType.IMG_POLL.getTypeValue()) {
                    displayText = "Opinion";
                } else if (messageOtherType == MessageOtherType.EVENT.getTypeValue()) {
                    displayText = "Event";
                } else if (messageOtherType == MessageOtherType.MEETING.getTypeValue()) {
                    displayText = "Meeting";
                } else if (messageOtherType == MessageOtherType.REMINDER.getTypeValue()) {
                    displayText = "Reminder";
                }
            }
        }
        return displayText;
    }


    /**
     * Looks only at states numerically above SENDER_UNSENT and takes the row with the highest id,
     * not the largest timestamp. Returns 0 when there is no such row.
     */
    public long getLastSentOrRecievedTimeForChannel(int channelId) {
        String query = "SELECT mesgTimeStamp FROM messages where channelId = " + channelId + " AND mesgState > " + MessageState.SENDER_UNSENT
                + " ORDER BY id DESC LIMIT 1";

        String result = getValueFromRawQuery(query);
        Long timestamp = 0L;
        if (!TextUtils.isEmpty(result)) {
            timestamp = Long.parseLong(result);
        }
        return timestamp;
    }

    /**
     * The highest id in the topic and channel whose state is RECEIVER_SEEN, or 0 when none is seen
     * yet.
     */
    public long getLastSeenMessageIdForTopic(long topicId, int channelId) {
        long lastSeenMessageId = 0;
        String lastSeenMessageIdStr = getValueFromRawQuery("SELECT id FROM messages WHERE topicId = " + topicId + " AND channelId = " + channelId +
                " AND mesgState = " + MessageState.RECEIVER_SEEN + " ORDER BY id DESC LIMIT 1");

        if (lastSeenMessageIdStr != null && !lastSeenMessageIdStr.isEmpty()) {
            lastSeenMessageId = Long.parseLong(lastSeenMessageIdStr);
        }
        return lastSeenMessageId;
    }

    /**
     * The lowest RECEIVED id above lastSeenMessageId in the topic and channel. Example:
     * lastSeenMessageId 40 gives the first received id above 40. Passing 0, which is what
     * getLastSeenMessageIdForTopic returns when nothing is seen, searches from the start. Returns
     * 0 when none is found.
     */
    public long getFirstUnSeenMessageIdForTopic(long topicId, long lastSeenMessageId, int channelId) {
        long lastSeenMessageIdToSend = 0;

        String query = "SELECT id FROM messages WHERE topicId = " + topicId + " AND mesgState = "
                + MessageState.RECEIVER_RECEIVED + " AND channelId = " + channelId
                + " AND id > " + lastSeenMessageId + " ORDER BY id ASC LIMIT 1";
        String result = getValueFromRawQuery(query);
        if (result != null && !result.isEmpty()) {
            lastSeenMessageIdToSend = Long.parseLong(result);
        }
        return lastSeenMessageIdToSend;
    }

    /**
     * Image messages from public group channels whose timestamp is strictly between
     * holdTimeForOldData and topicDate. Both enum values go into the SQL through their toString().
     */
    public List<ChatListItem> getOldGroupImages(long holdTimeForOldData, long topicDate) {
        List<ChannelType> channelTypeList = new ArrayList<>();
        channelTypeList.add(ChannelType.PUBLIC_GROUP);
        String condition = "mesgType = " + MessageType.IMAGE + " AND channelType IN (" + createChannelTypeFilterList(channelTypeList) + ")" +
                " AND mesgTimeStamp > " + holdTimeForOldData + " AND mesgTimeStamp < " + topicDate;

        return fetchChatData(condition, null, true);
    }


    public enum MessageHistoryType {
        Init,
        History,
        Recent
    }

    /**
     * Links an album id to a local message id and a count. The loop in fetchChatData writes the
     * count into a matching item's aggregateRef and the message id into its LocalMessageId.
     */
    private class AlbumAddedMessageRef {
        public long groupAlbumId;
        public long localMessageId;
        public int count;

        public AlbumAddedMessageRef(long groupAlbumId, long localMessageId, int count) {
            this.groupAlbumId = groupAlbumId;
            this.localMessageId = localMessageId;
            this.count = count;
        }
    }


}
