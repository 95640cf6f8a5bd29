/*
 * Loads messages from the pubcasts table and converts each row into a ChatListItem that pairs a
 * MessageContext with a type-specific MessageItem. The public fetch methods build a condition from
 * the global group id, message-id paging, the isInvalid flag and an optional exclusion of
 * other-message types, then hand it to fetchChatData. fetchChatData either appends that condition
 * to the shared base SELECT or runs a complete query string, builds the item for each row, and can
 * drop repeated global message ids. Group listings are not built here but delegated to
 * GroupAdminQueries.
 */
package com.fenrinix.db.queries;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageattributes.ContentSource;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherEvent;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherPoll;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.datatypes.messageobjects.MessageItemUpdAvail;
import com.fenrinix.common.datatypes.messageobjects.MessageItemWeblink;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.MessageContext;
import com.fenrinix.common.interfaces.IChatTopicFilter;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.db.helper.MessageContextFillHelper;
import com.fenrinix.db.tables.BaseDBTable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PubcastQueries extends BaseDBTable {
	private final String TAG 	= PubcastQueries.class.getName();
	/**
	 * pubcasts.id is selected under this alias, so MessageContextFillHelper is given this name to
	 * find the id, and getSubscribedInitData orders by it.
	 */
	static String mesgIdColAlias = "_id";
	
	/**
	 * Consulted for PUBLIC_GROUP channels; when it is empty, getExclusionConditionIfAny adds no
	 * condition.
	 */
	private static final List<MessageOtherType> exclusionListOfBroadcastMessageOtherType = new ArrayList<MessageOtherType>();
	
	private static final List<ChannelType> listOfHomeNotificationChannels = new ArrayList<ChannelType>();
	private static final List<MessageOtherType> exclusionListOfHomeMessageOtherType = new ArrayList<MessageOtherType>();
	
	static
	{
		listOfHomeNotificationChannels.add(ChannelType.PUBLIC_GROUP);
		listOfHomeNotificationChannels.add(ChannelType.PVT_BROADCAST);
		listOfHomeNotificationChannels.add(ChannelType.RESPONSE_GROUP);
		listOfHomeNotificationChannels.add(ChannelType.NOTIFICATIONS);
		
		exclusionListOfHomeMessageOtherType.add(MessageOtherType.REPORT_OFFENSIVE);
		exclusionListOfHomeMessageOtherType.add(MessageOtherType.ADMIN_MESG_VIEW_COUNT);
		exclusionListOfHomeMessageOtherType.add(MessageOtherType.REPORT_OFFENSIVE);
		exclusionListOfHomeMessageOtherType.add(MessageOtherType.RENAME_BROADCAST_GRP);
		exclusionListOfHomeMessageOtherType.add(MessageOtherType.UPGRADE_PLAN);
		exclusionListOfHomeMessageOtherType.add(MessageOtherType.UNFOLLOW);
		exclusionListOfHomeMessageOtherType.add(MessageOtherType.UNPUBLISH);
		exclusionListOfHomeMessageOtherType.add(MessageOtherType.POSTING_WARNING);
		exclusionListOfHomeMessageOtherType.add(MessageOtherType.INFO);
	}
	
	public PubcastQueries(Context context) 
	{
		super(context);
	}
	/**
	 * Static fields initialise in textual order, so mesgIdColAlias (declared above) is already set
	 * when this string is built once at class load.
	 */
	private static final String baseFetchChatQuery = getBaseFetchChatQuery();
	private static String getBaseFetchChatQuery()
	{
		return "Select pubcasts.id as "+ mesgIdColAlias+ ", "
				+ "pubcasts.globalMessageId, pubcasts.mesgType, pubcasts.textMessage, pubcasts.mediaMessage, "
				+ "pubcasts.otherMessage, pubcasts.cloudRefs, pubcasts.fileAttribs, pubcasts.otherMessageType, "
				+ "pubcasts.mesgStatus, pubcasts.mesgTimeStamp, pubcasts.textHasLink, pubcasts.isSeen, "
				+ "pubcasts.publicGroupId, pubcasts.channelType, pubcasts.mesgSource from pubcasts";
	}
	/**
	 * Left-joins each group to this user's active GroupMember row. The ORDER BY rides at the end
	 * of the join text because the where clause is empty. Groups without a matching member row
	 * have a NULL isActive, which SQLite sorts lowest, so in DESC order they come after the active
	 * memberships, each part newest first.
	 */
	public ArrayList<GlobalGroupDetail> getGroupsListByMemberStatus(String userId)
	{
		String whereClause= "";
		String joinClause = " left join GroupMember on groups.id = GroupMember.groupId"
							+" and GroupMember.globalUserId = "+userId
							+" AND groups.status = 1"
							+" AND GroupMember.isActive = 1";

		joinClause = joinClause + " ORDER BY GroupMember.isActive DESC, groups.createdDate DESC";
		GroupAdminQueries grpAdminQuer = new GroupAdminQueries(this.context);
		return grpAdminQuer.fetchGroups(whereClause, joinClause);
	}
	
	/**
	 * Returns the newest numToFetch valid messages of the group, e.g. 20 gives the 20 highest ids,
	 * in descending order.
	 */
	public LinkedList<ChatListItem> getSubscribedInitData(int numToFetch,
			long globalGroupId,IChatTopicFilter topicfiler, ChannelType channelTypeId)
	{
		String exclusionCondition = getExclusionConditionIfAny(channelTypeId);
		String condition = "pubcasts.globalGroupId = "+ globalGroupId
				+ (TextUtils.isEmpty(exclusionCondition) ? "" : " AND " + exclusionCondition)
				+ " AND pubcasts.isInvalid = 0";
		String orderAndLimitClause = " ORDER BY "+ mesgIdColAlias+ " DESC LIMIT "+ numToFetch;
		LinkedList<ChatListItem> combinedList = fetchChatData(condition + orderAndLimitClause, null,true,true);
		return combinedList;
	}
	
	/**
	 * Returns a bare condition with no leading AND, and only for PUBLIC_GROUP with a non-empty
	 * exclusion list; otherwise "".
	 */
	private String getExclusionConditionIfAny(ChannelType channelTypeId)
	{
		String condition = "";
		if(channelTypeId != null)
		{
			if(channelTypeId == ChannelType.PUBLIC_GROUP)
			{
				String exclusionConditional = createMessageOtherTypeExclusionList(exclusionListOfBroadcastMessageOtherType);
				if(TextUtils.isEmpty(exclusionConditional) == false)
				{
					condition = "pubcasts.otherMessageType NOT IN ("+ exclusionConditional +") ";
				}
			}
		}
		return condition;
	}
	
	/**
	 * Joins the toString of each value with commas, e.g. two values A and B give "A,B"; "" for a
	 * null or empty list. The NOT IN test only excludes rows whose stored otherMessageType equals
	 * one of these texts.
	 */
	private String createMessageOtherTypeExclusionList(List<MessageOtherType> exclusionList)
	{
		String messageState = "";
		boolean firstItem = true;
		
		if(exclusionList != null)
		{
			if(exclusionList.size() > 0)
			{
				for(MessageOtherType state : exclusionList)
				{
					if(firstItem == true)
					{
						messageState = state.toString();
						firstItem = false;
						continue;
					}
					messageState =  messageState +","+ state.toString();
				}
			}
		}
		
		return messageState;
	}
	
	/**
	 * Pages backwards: lastPostId 100 with numToFetch 20 returns at most 20 valid messages with
	 * ids 99 and below, newest first.
	 */
	public LinkedList<ChatListItem> getSubscribedHistoryData(int numToFetch, long lastPostId,
			long globGroupId,IChatTopicFilter topicfiler, ChannelType channelTypeId)
	{
		String condition = "pubcasts.globalGroupId = "+ globGroupId + getExclusionConditionIfAny(channelTypeId)
				+ " AND pubcasts.id < " + lastPostId + " AND pubcasts.isInvalid = 0";
		String orderAndLimitClause = " ORDER BY pubcasts.id DESC LIMIT "+ numToFetch;
		
		LinkedList<ChatListItem> combinedList = fetchChatData(condition + orderAndLimitClause, null,true,true);
		return combinedList;
	}

	/**
	 * Runs queryMsg verbatim when it is non-empty, ignoring whereStr; otherwise appends whereStr,
	 * which may carry ORDER BY and LIMIT, to the base SELECT. Returns an empty list when the query
	 * cannot be opened; a row that fails to convert is logged and skipped.
	 */
	private LinkedList<ChatListItem> fetchChatData(String whereStr, String queryMsg, boolean addTopicHeader, boolean filterSingleState)
	{
		LinkedList<ChatListItem> chatList = new LinkedList<ChatListItem>();
		
		Cursor cur;
		List<String> globalMesgIdList;
		try
		{
			String query;
			if(queryMsg != null && queryMsg.isEmpty() == false)
				query = queryMsg;
			else
				query = baseFetchChatQuery+ " WHERE "+ whereStr;
			cur = this.getOpenDBConnection().rawQuery(query, null);
			globalMesgIdList = new ArrayList<String>();
		}
		catch(Exception e)
		{
			Log.e(TAG, "fetchChatData()->", e);
			return chatList;
		}
		
		try
		{
			while(cur.moveToNext())
			{
				try
				{
					ChatListItem clitem = new ChatListItem();
					// Reads the columns common to every message type into the context, using the
					// alias to locate the id.
					MessageContext mesgCntxt = new MessageContextFillHelper().fill(cur, mesgIdColAlias);
					
					MessageItem messageItem;
					if(mesgCntxt.messageType == MessageType.TEXT)
					{
						String text = cur.getString(cur.getColumnIndexOrThrow("textMessage"));
						String otherData = cur.getString(cur.getColumnIndexOrThrow("otherMessage"));
						int textHasLinkInt= cur.getInt(cur.getColumnIndexOrThrow("textHasLink"));
						// textHasLink is stored as an integer; any positive value means the text
						// contains a link.
						Boolean textHasLink = textHasLinkInt > 0 ? true:false;
						MessageItemText msgItem = new MessageItemText(text);
						msgItem.setTitle(otherData);
						msgItem.setContainsLink(textHasLink);
						messageItem = msgItem;
					}
					else if(mesgCntxt.messageType.isUpdateAvailable())
					{
						String text = cur.getString(cur.getColumnIndexOrThrow("textMessage"));
						// For update-available messages the otherMessage column holds the version.
						String version = cur.getString(cur.getColumnIndexOrThrow("otherMessage"));
						MessageItemUpdAvail msgUpd = new MessageItemUpdAvail(text);
						msgUpd.setVersion(version);
						messageItem = msgUpd;
					}
					else if(mesgCntxt.messageType.isWebLink())
					{
						String text = cur.getString(cur.getColumnIndexOrThrow("textMessage"));
						// Columns are reused per type: mediaMessage holds the local image path,
						// otherMessage the web data JSON and cloudRefs the cloud image URL.
						String localImageUrl = cur.getString(cur.getColumnIndexOrThrow("mediaMessage"));
						String jsonDataStr = cur.getString(cur.getColumnIndexOrThrow("otherMessage"));
						String cloudImageUrl = cur.getString(cur.getColumnIndexOrThrow("cloudRefs"));
						MessageItemWeblink msgWeb = new MessageItemWeblink(text,cloudImageUrl);
						msgWeb.setLocalImagePath(localImageUrl);
						msgWeb.setWebDataJsonString(jsonDataStr);
						messageItem = msgWeb;
					}
					else if(mesgCntxt.messageType.isMessageMedia() || mesgCntxt.messageType.isPDF())
					{
						String cloudUrl = cur.getString(cur.getColumnIndexOrThrow("cloudRefs"));
						String fileAttribs = cur.getString(cur.getColumnIndexOrThrow("fileAttribs"));
						String localUri = cur.getString(cur.getColumnIndexOrThrow("mediaMessage"));
						// For media and PDF messages otherMessage holds the local thumbnail path.
						String localThumbnailStr = cur.getString(cur.getColumnIndexOrThrow("otherMessage"));
						int textHasLinkInt= cur.getInt(cur.getColumnIndexOrThrow("textHasLink"));
						Boolean textHasLink = textHasLinkInt > 0 ? true:false;
						String text = cur.getString(cur.getColumnIndexOrThrow("textMessage"));
						MessageItemMedia msgItem = new MessageItemMedia(localUri,mesgCntxt.messageType);
						msgItem.setText(text);
						msgItem.setCloudUrl(cloudUrl);
						msgItem.setContainsLink(textHasLink);
						msgItem.setFileAttribs(fileAttribs);
						msgItem.setLocalImagePath(localUri);
						msgItem.setLocalThumbnailPath(localThumbnailStr);
						messageItem = msgItem;
					}
					else if(mesgCntxt.messageType == MessageType.OTHER)
					{
						String messageSubType = cur.getString(cur.getColumnIndexOrThrow("otherMessageType"));
						// otherMessageType holds an integer as text; a NULL or non-numeric value
						// throws and the row is skipped by the catch below.
						Integer messageSubTypeId = Integer.parseInt(messageSubType);
						
						String otherStr = "";
						// NULL columns stay "", so the JSON parse is skipped and msgOtherData
						// remains null.
						if(cur.isNull(cur.getColumnIndexOrThrow("otherMessage")) == false)
						{
							otherStr = cur.getString(cur.getColumnIndexOrThrow("otherMessage"));
						}
						
						String cloudRefsStr = "";
						if(cur.isNull(cur.getColumnIndexOrThrow("cloudRefs")) == false)
						{
							cloudRefsStr = cur.getString(cur.getColumnIndexOrThrow("cloudRefs"));
						}
						
						JsonElement msgOtherData = null;
						if(TextUtils.isEmpty(otherStr) == false)
						{
							msgOtherData = JsonParser.parseString(otherStr);
						}
						
						String messageTxtMesg = cur.getString(cur.getColumnIndexOrThrow("textMessage"));
						MessageOtherType messgeType = MessageOtherType.getMessageOtherType(messageSubTypeId);
						MessageItemOther messageItemOther;
						
						// Polls and events get their own subclasses; MEDIA_ARRAY and every other
						// subtype become a plain MessageItemOther.
						if(messgeType == MessageOtherType.TXT_POLL
								|| messgeType == MessageOtherType.IMG_POLL)
						{
							messageItemOther = new MessageItemOtherPoll(messgeType,msgOtherData);
						}
						else if(messgeType == MessageOtherType.EVENT)
						{
							messageItemOther = new MessageItemOtherEvent(messgeType,msgOtherData);
						}
						else if(messgeType == MessageOtherType.MEDIA_ARRAY)
						{
							messageItemOther = new MessageItemOther(messgeType,msgOtherData);
						}
						else
						{
							messageItemOther = new MessageItemOther(MessageOtherType.getMessageOtherType(Integer.parseInt(messageSubType)),msgOtherData);
						}
						messageItemOther.setText(messageTxtMesg);
						
						if(TextUtils.isEmpty(cloudRefsStr) == false )
						{
							messageItemOther.setCloudRefs(JsonParser.parseString(cloudRefsStr));
						}
						messageItem = messageItemOther;
					}
					else
					{
						// An unrecognised message type still produces a list entry, with a null
						// MessageItem.
						messageItem = null;
					}
					
					mesgCntxt.isForward = false;
					// A NULL mesgSource defaults the content source to Communication.
					if(cur.isNull(cur.getColumnIndexOrThrow("mesgSource")) == false)
					{
						mesgCntxt.ContentSourceType = ContentSource.getContentSource(cur.getString(cur.getColumnIndexOrThrow("mesgSource")));
					}
					else
					{
						mesgCntxt.ContentSourceType = ContentSource.Communication;
					}
					clitem.setMessageContext(mesgCntxt);
					clitem.setMessageItem(messageItem);
					
					// add each global message only once
					if(filterSingleState)
					{
						// The first row seen for a global id is kept; with the descending id order
						// that is the highest local id. contains scans the list, so the cost grows
						// with the number of rows.
						if(globalMesgIdList.contains(mesgCntxt.GlobalMessageId) == false)
						{
							chatList.add(clitem);
							globalMesgIdList.add(mesgCntxt.GlobalMessageId);
						}
						continue;
					}
					chatList.add(clitem);
				}
				catch(Exception e)
				{
					Log.e(TAG, "fetchChatData()->", e);
					e.printStackTrace();
				}
			}
			
			// The cursor and connection are released only after the whole loop finishes.
			if(cur != null)
			{
				cur.close();
			}
			this.closeDBConnection();
		}
		catch(Exception e)
		{
			Log.e(TAG, "fetchChatData()->", e);
		}
		return chatList;
	}

	/**
	 * Fetches valid messages newer than lastServerMesgId, but because of the DESC order with
	 * LIMIT, 50 newer messages with numToFetch 20 yield only the 20 newest.
	 */
	public LinkedList<ChatListItem> getSubscribedRecentData(int numToFetch,
			long lastServerMesgId, long globalGroupId, IChatTopicFilter topicfiler, ChannelType channelTypeId)
	{
		String optConditional = getExclusionConditionIfAny(channelTypeId);
		
		String queryMsg = baseFetchChatQuery + " where "+ "pubcasts.globalGroupId = "+ globalGroupId
				+ optConditional + " AND pubcasts.id > " + lastServerMesgId + " AND pubcasts.isInvalid = 0"
				+ " ORDER BY pubcasts.id DESC LIMIT "+ numToFetch;
		// The full query is passed as queryMsg, so the null where string is never used.
		LinkedList<ChatListItem> combinedList = fetchChatData(null, queryMsg,true, true);
		return combinedList;
	}
	
	/**
	 * Fetches one message by local id without filtering on isInvalid or removing repeated global
	 * ids.
	 */
	public LinkedList<ChatListItem> getMessage(long pcMes_Id)
	{
		String condition = "pubcasts.id = "+ pcMes_Id; 
		LinkedList<ChatListItem> combinedList = fetchChatData(condition, null, false, false);
		return combinedList;
	}
	
}
