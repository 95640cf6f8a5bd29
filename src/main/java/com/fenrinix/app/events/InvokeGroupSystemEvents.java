/*
 * Helper built through the shared base constructor; its publish-result callback has an empty body,
 * so publish results cause no action here.
 */
package com.fenrinix.app.events;

import android.content.Context;

import com.fenrinix.common.datatypes.pojos.MessagingServicePublishResult;

public class InvokeGroupSystemEvents extends AbstractEntitySystemEventsHelper {
	public InvokeGroupSystemEvents(Context context) {
		super(context);
	}

	@Override
	public void onMessagePublishCallback(MessagingServicePublishResult result) {

	}
}
