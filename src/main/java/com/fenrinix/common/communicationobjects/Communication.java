/*
 * Carries one message and its metadata in the JSON shape used on the wire, with each field bound
 * to a short key through Gson's SerializedName. Outgoing messages start from the constructor,
 * which sets the sender and routing fields. The typed setters then add the content, flattening
 * MessageItemText and MessageItemMedia into plain strings, and FeedProcessorHelper reads these
 * strings back into message items. Several getters convert stored strings into typed values, or
 * replace a null left by parsing with a default.
 */
package com.fenrinix.common.communicationobjects;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageattributes.MediaItemPDFUrls;
import com.fenrinix.common.datatypes.messageattributes.MediaItemVideoUrls;
import com.fenrinix.common.datatypes.messageobjects.MessageFileAttribs;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;

/**
 *This is the base communication object that holds a message and its associated metadata  
 *
 */

public class Communication {

	// META DATA FROM MOBILE

	@SerializedName("action")
	private String action;


	@SerializedName("channeltype")
	private String channelType;


	/**
	 * Stored as the MessageType's string form, both by the constructor and by setMessageType.
	 */
	@SerializedName("mesgtype")
	private String messageType;


	@SerializedName("gl_topic_id")
	private String globalTopicId;


	@SerializedName("gl_mesg_id")
	private String globalMessageId;


	@SerializedName("cont_src")
	private String contSrc;


	@SerializedName("receiver")
	private String receiver;


	@SerializedName("senderPhone")
	private String senderPhoneNo;


	@SerializedName("senderUUID")
	private String senderGlobalUUID;

	@SerializedName("sent_utc")
	private String sentUtc;


	/**
	 * Final, so it is set only by the constructor or by Gson when parsing, and it has no setter.
	 */
	@SerializedName("reply_to")
	private final String replyToId; // only parent id

	@SerializedName("senderName")
	private String senderDisplayName;

	@SerializedName("senderPic")
	private String senderCloudPic; // sender picture in cloud

	/**
	 * if message is forwarded to another topic
	 */
	@SerializedName("isForward")
	private Boolean isForward = false;


	/**
	 * Boxed, so parsing can leave it null; getTargetCount treats null as 0.
	 */
	@SerializedName("targetCount")
	private Long targetCount = 0L;
	// Connect groups to topics
	@SerializedName("refGroupId")
	private String refGroupId;
	//if recipients have no phone:
	@SerializedName("non")
	private Boolean haveNoNumber = false;

// CONTENT RELATED

	@SerializedName("txt")
	private String messageText;

	@SerializedName("media")
	private String messageMedia; // single media obj (audio, if image this is the url)

	/**
	 * Holds the JSON text of a MessageFileAttribs, written by setMessageMedia and parsed back by
	 * FeedProcessorHelper for media items.
	 */
	@SerializedName("fileAttr")
	private String fileAttrJsonString; // covers multiple attribs with a Json String

	/**
	 * FeedProcessorHelper reads this field as the title for text, the URL for web links and the
	 * version for update notices.
	 */
	@SerializedName("other")
	private String messageOther; // multipurpose field, i.e. holds one or more media objects in a json array

	/**
	 * Stored as a string, but getOtherType reads it back as a decimal integer code.
	 */
	@SerializedName("otherType")
	private String otherType; // Holds json type indicator

//METHODS ----------------------------------------------------------------------------------

	public Communication (String action, String channelType, MessageType messageType, String globalTopicId,
                          String globalMessageId, String contSrc, String receiver, String senderPhoneNo,
                          String senderGlobalUUID, String sentUtc, String replyToId, boolean isForward,
                          String senderName, boolean haveNum) {
		// refGroupId, senderCloudPic, targetCount and the content fields are not set here; they
		// keep their defaults until a setter fills them.
		this.action = action;
		this.channelType = channelType;
		this.messageType = messageType.toString();
		this.globalTopicId = globalTopicId;
		this.globalMessageId = globalMessageId;
		this.contSrc = contSrc;
		this.receiver = receiver;
		this.senderPhoneNo = senderPhoneNo;
		this.senderGlobalUUID = senderGlobalUUID;
		this.sentUtc = sentUtc;
		this.replyToId = replyToId;
		this.isForward = isForward;
		this.senderDisplayName = senderName;
		// The haveNum argument is stored in haveNoNumber unchanged (the caller passes the
		// QR-contact flag); getIfHavePhoneNumber returns its negation.
		this.haveNoNumber = haveNum;

	}

	public void setMessageType (MessageType messageType) {
		this.messageType = messageType.toString();
	}

	public void setMessageText (MessageItemText messageItemText) {
		// Only the text is copied; a title held by the item is not carried into this object.
		this.messageText = messageItemText.getText();
	}

	public void setMessageMedia (MessageItemMedia messageItemMedia) {
		// The cloud URL is always copied, but the attribute JSON is written only when the item
		// reports file attributes, and is otherwise left as it was.
		this.messageMedia = messageItemMedia.getCloudUrl();
		if (messageItemMedia.hasFileAttribs()) {
			MessageFileAttribs messageFileAttribs = MessageFileAttribs.createObject(messageItemMedia.getFileSize(),
					messageItemMedia.getDuration(), messageItemMedia.getNumPages(), messageItemMedia.getOrigFileName());
			this.fileAttrJsonString = messageFileAttribs.toJsonString();
		}

	}

	/**
	 * Both URL parsers build a fresh Gson on each call and throw on malformed JSON; keys that the
	 * target class lacks are ignored.
	 */
	public MediaItemVideoUrls parseVideoUrlsJson(String json) {
		JsonElement jsonElement = JsonParser.parseString(json);
		return new Gson().fromJson(jsonElement, MediaItemVideoUrls.class);
	}

	public MediaItemPDFUrls parsePDFUrlsJson(String json) {
		JsonElement jsonElement = JsonParser.parseString(json);
		return new Gson().fromJson(jsonElement, MediaItemPDFUrls.class);
	}

	//other related

	public MessageOtherType getOtherType() {
		// A null code gives null. Otherwise the string must be a decimal integer: "3" is passed on
		// as 3, and a non-numeric value throws NumberFormatException.
		if (otherType != null) {
			return MessageOtherType.getMessageOtherType(Integer.parseInt(otherType));
		} else {
			return null;
		}
	}

	public void setOtherType(MessageOtherType messageOtherType) {
		// Whatever toString returns here is what getOtherType later has to parse as an integer.
		this.otherType = messageOtherType.toString();
	}

	public Boolean getIsForward() {
		// A null left by parsing is replaced with false and written back, so the field is non-null
		// after the first read.
		this.isForward = (isForward != null) && isForward;
		return isForward;
	}

	public long getTargetCount() {
		// The default is stored back into the field, so later reads skip this branch.
		if (targetCount == null) {
			targetCount = 0L; // may be missing when read from json
		}
		return targetCount;
	}

	public boolean getIfHavePhoneNumber() {
		// True unless haveNoNumber is exactly TRUE, so both false and a null value count as having
		// a phone number.
		return !Boolean.TRUE.equals(haveNoNumber); // may be missing when read from json
	}


	//Getters + Setters

	public String getAction() {
		return action;
	}

	public String getChannelType() {
		return channelType;
	}

	public String getContSrc() {
		return contSrc;
	}

	public String getFileAttrJsonString() {
		return fileAttrJsonString;
	}

	public String getGlobalMessageId() {
		return globalMessageId;
	}

	public String getGlobalTopicId() {
		return globalTopicId;
	}

	public String getMessageMedia() {
		return messageMedia;
	}

	public String getMessageOther () {
		return messageOther;
	}

	public String getMessageText() {
		return messageText;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getRefGroupId() {
		return refGroupId;
	}

	public String getReplyToId() {
		return replyToId;
	}

	public String getSenderCloudPic() {
		return senderCloudPic;
	}

	public String getSenderDisplayName() {
		return senderDisplayName;
	}

	public String getSenderGlobalUUID() {
		return senderGlobalUUID;
	}
	
	public String getSenderPhoneNo() {
		return senderPhoneNo;
	}


	public String getSentUtc() {
		return sentUtc;
	}	

	public void setAction(String action) {
		this.action = action;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public void setContSrc(String contSrc) {
		this.contSrc = contSrc;
	}

	public void setGlobalMessageId(String globalMessageId) {
		this.globalMessageId = globalMessageId;
	}

	public void setGlobalTopicId(String globalTopicId) {
		this.globalTopicId = globalTopicId;
	}

	/**
	 * Accepts null; getIsForward turns it into false on the next read.
	 */
	public void setIsForward(Boolean isForward) {
		this.isForward = isForward;
	}

	public void setMessageOther(String messageOther) {
		this.messageOther = messageOther;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setRefGroupId(String refGroupId) {
		this.refGroupId = refGroupId;
	}

	public void setSenderCloudPic(String senderCloudPic) {
		this.senderCloudPic = senderCloudPic;
	}

	public void setSenderDisplayName(String senderDisplayName) {
		this.senderDisplayName = senderDisplayName;
	}

	public void setSenderGlobalUUID(String senderGlobalUUID) {
		this.senderGlobalUUID = senderGlobalUUID;
	}

	public void setSenderPhoneNo(String senderPhoneNo) {
		this.senderPhoneNo = senderPhoneNo;
	}

	public void setSentUtc(String sentUtc) {
		this.sentUtc = sentUtc;
	}
}
