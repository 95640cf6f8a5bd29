/*
 * Holds one message sent from a GPS device, in the JSON shape bound by Gson's SerializedName keys,
 * with every field kept as a final string. One constructor takes the strings as given. The other
 * derives them from a GPSMessageContext and a text message item, turning numbers into strings, and
 * the getters parse the numeric ones back.
 */
package com.fenrinix.common.communicationobjects;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.datatypes.pojos.GPSMessageContext;

/**
 *This is the communication object that holds a message coming from a gps device
 *
 */


public class GPSCommunication {


	@SerializedName("gl_mesg_id")
	private final String globalMessageId;


	@SerializedName("txt")
	private final String messageText;


	/**
	 * Carries the text item's title, matching the way FeedProcessorHelper reads a text title from
	 * the other field of a Communication.
	 */
	@SerializedName("other")
	private final String messageOther;


	@SerializedName("mesgtype")
	private final String messageType;


	/**
	 * gps longitude
	 */
	@SerializedName("locLong")
	private final String gpsLong;


	/**
	 * gps latitude
	 */
	@SerializedName("locLat")
	private final String gpsLat;


	@SerializedName("senderUUID")
	private final String senderGlobalUserId; // sender is the GPS person


	@SerializedName("senderGPSProfileId")
	private final String senderGlobalGPSProfileId;


	@SerializedName("sent_utc")
	private final String submittedTime;

	// always 0
	@SerializedName("targetCount")
	private final long targetCount = 0;


	//Constructor

	public GPSCommunication (String globalMessageId, String messageText, String messageOther, String messageType, String gpsLong,
							 String gpsLat, String senderGlobalUserId, String senderGlobalGPSProfileId, String submittedTime ) {
		this.globalMessageId = globalMessageId;
		this.messageText = messageText;
		this.messageOther = messageOther;
		this.messageType = messageType;
		this.gpsLong = gpsLong;
		this.gpsLat = gpsLat;
		this.senderGlobalUserId = senderGlobalUserId;
		this.senderGlobalGPSProfileId = senderGlobalGPSProfileId;
		this.submittedTime = submittedTime;
	}

	/**
	 * getMessage on the item must return a MessageItemText, or the casts throw ClassCastException.
	 * Numbers become strings through String.valueOf, so a longitude of 8.5 is stored as "8.5" and
	 * getGpsLong parses it back to 8.5.
	 */
	public GPSCommunication (GPSMessageContext gpsMessageContext, MessageItem messageItem) {
		this.globalMessageId = gpsMessageContext.globalMessageId;
		this.messageText = ((MessageItemText) messageItem.getMessage()).getText();
		this.messageOther = ((MessageItemText) messageItem.getMessage()).getTitle();
		this.messageType = gpsMessageContext.messageType.toString();
		this.gpsLong = String.valueOf(gpsMessageContext.gpsLong);
		this.gpsLat = String.valueOf(gpsMessageContext.gpsLat);
		this.senderGlobalUserId = String.valueOf(gpsMessageContext.senderGlobalId);
		this.senderGlobalGPSProfileId = String.valueOf(gpsMessageContext.senderGPSGlobalProfileId);
		this.submittedTime = String.valueOf(gpsMessageContext.messageTimeUTC);
	}

	//Getters

	public MessageType getMessageType () {
		return MessageType.getMessageType(messageType);
	}


	public double getGpsLong () {
		// A null or empty coordinate reads as 0 instead of failing; any other text must parse as a
		// double.
		if (!TextUtils.isEmpty(gpsLong)) {
			return Double.parseDouble(gpsLong);
		} else {
			return 0;
		}
	}


	public double getGpsLat () {
		if (!TextUtils.isEmpty(gpsLat)) {
			return Double.parseDouble(gpsLat);
		} else {
			return 0;
		}
	}

	public long getSenderGlobalUserId () {
		// There is no empty check here, so a null or non-numeric id makes Long.parseLong throw
		// NumberFormatException.
		return Long.parseLong(senderGlobalUserId);
	}

	public String getGlobalMessageId() {
		return globalMessageId;
	}

	public String getMessageOther() {
		return messageOther;
	}

	public String getMessageText() {
		return messageText;
	}

	public String getSenderGlobalGPSProfileId () {
		return senderGlobalGPSProfileId;
	}

	public String getSubmittedTime() {
		return submittedTime;
	}

	/**
	 * Returns 0 directly rather than reading the field; both hold 0.
	 */
	public long getTargetCount() {
		return 0;
	}

}
