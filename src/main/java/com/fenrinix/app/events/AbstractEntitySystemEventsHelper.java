/*
 * Base for messaging-service callback helpers: the constructor keeps the given Context and reads
 * the stored global_id preference into myGlobalUUID, next to a fixed sys_entity event category.
 */
package com.fenrinix.app.events;

import android.content.Context;

import com.fenrinix.comm.interfaces.IMessagingServiceCallback;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;

public abstract class AbstractEntitySystemEventsHelper implements IMessagingServiceCallback {

	String myGlobalUUID;
	Context context;
	final String eventCategory ="sys_entity";
	String TAG = Util.getTAG(AbstractEntitySystemEventsHelper.class);

	protected  AbstractEntitySystemEventsHelper(Context context){
		this.context = context;
		this.myGlobalUUID = new SharedPrefManager(this.context).getValue("global_id");
	}
}
