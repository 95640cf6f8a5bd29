/*
 * Wraps a GlobalFeed received for group communication and, on first request, turns its
 * Communication into a MessageItem through FeedProcessorHelper, caching the result.
 */
package com.fenrinix.common.communicationobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.FeedProcessorHelper;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;

/**
 * 
 * Outer structure of communication objects for group communication 
 *
 */

public class GroupFeed {

	private MessageItem messageItem = null;
	
	@Expose
	@SerializedName("globalMessageId")
	private String globalMessageId;
	
	@SerializedName("submittedTime")
	public String submittedTime;	
	
	@SerializedName("message")
	private GlobalFeed globalFeed;

	@SerializedName("likesCount")
	private Integer likesCount;

	/**
	 * Defaults to false and changes only through setPreview.
	 */
	private boolean isPreview = false;

	// METHODS

	public MessageItem getMessageItem() {
		// Only a non-null result is cached; a null feed or a failed conversion leaves messageItem
		// null, so the next call tries again.
		if (messageItem == null) {
			if (globalFeed != null) {
				messageItem = new FeedProcessorHelper().getMessageItem(globalFeed.getCommunication());
			}
		}
		return messageItem;
	}

	public GlobalFeed getGlobalFeed() {
		return globalFeed;
	}


	public boolean getPreview() {
		return isPreview;
	}

	public void setGlobalFeed(GlobalFeed globalFeed) {
		this.globalFeed = globalFeed;
	}

	public void setPreview(boolean isPreview) {
		this.isPreview = isPreview;
	}

}
