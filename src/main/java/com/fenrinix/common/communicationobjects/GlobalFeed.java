/*
 * Wraps a single payload for exchange as JSON, with short keys bound through Gson's
 * SerializedName. The payload can include a Communication, a SystemNotification, two push payload
 * objects and version fields. The no-argument constructor leaves every field null, giving an empty
 * object for parsing. The ContentSource constructor prepares an outgoing feed with the source's
 * type value and fixed version and debug strings. GroupFeed reads the Communication from here to
 * build its message item.
 */
package com.fenrinix.common.communicationobjects;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.datatypes.messageattributes.ContentSource;
import com.fenrinix.common.datatypes.system.SystemNotification;
import com.fenrinix.common.pushobjects.PN_APNS;
import com.fenrinix.common.pushobjects.PN_GCM;

/**
 *This is the entry point level for all communications 
 *
 */

public class GlobalFeed {

	@SerializedName("sys")
	private SystemNotification systemNotification;
	
	@SerializedName("chnl")
	private String channelName;

	/**
	 * this is the uuid of the user, as opposed to the global uuid which is under communication
	 */
	@SerializedName("uuid")
	private String uuid;
	
	@SerializedName("comm")
	private Communication communication;

	@SerializedName("src")
	private String contentSource;
	
	/**
	 * Kept as a raw JsonElement, so any JSON shape is accepted and none is mapped to a class.
	 */
	@SerializedName("plfm")
	private JsonElement platform;	

	 /**
	  * mainly used for apns
	  */
	@SerializedName("pn_apns")
	private PN_APNS pnApns;
	
	@SerializedName("pn_gcm")
	private PN_GCM pnGcm;

	@SerializedName("api")
	private String apiVersion;

	@SerializedName("db")
	private String dbVersion;

	@SerializedName("debug")
	private String debug;

	//CONSTRUCTOR
	public GlobalFeed() {

	}
	/**
	 * Both version fields become the string "1" and debug becomes "RELEASE"; this class has no
	 * setters for these three fields, so they cannot be changed afterwards through it.
	 */
	public GlobalFeed(final ContentSource contentSource) {
		this.contentSource = contentSource.getTypeValue();
		this.apiVersion = "1";
		this.dbVersion = String.valueOf(1);
		try {
			this.debug = "RELEASE";
		} catch (Exception e) {
		}
	}

	//Getters Setters
	public String getChannelName() {
		return channelName;
	}

	public Communication getCommunication() {
		return communication;
	}

	public String getContentSource() {
		return contentSource;
	}

	public JsonElement getPlatform() {
		return platform;
	}

	public PN_APNS getPnApns() {
		return pnApns;
	}

	public PN_GCM getPnGcm() {
		return pnGcm;
	}

	public SystemNotification getSystemNotification() {
		return systemNotification;
	}

	public String getUuid() {
		return uuid;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setCommunication(Communication communication) {
		this.communication = communication;
	}

	public void setContentSource(String contentSource) {
		this.contentSource = contentSource;
	}

	public void setPlatform(JsonElement platform) {
		this.platform = platform;
	}

	public void setPnApns(PN_APNS pnApns) {
		this.pnApns = pnApns;
	}

	public void setPnGcm(PN_GCM pnGcm) {
		this.pnGcm = pnGcm;
	}

	public void setSystemNotification(SystemNotification systemNotification) {
		this.systemNotification = systemNotification;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
