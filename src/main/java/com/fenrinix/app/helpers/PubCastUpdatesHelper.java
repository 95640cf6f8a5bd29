/*
 * Reads the stored last refresh time of public broadcasts through SharedPrefManager, using a
 * Context that is held only weakly; each check method triggers that read.
 */
package com.fenrinix.app.helpers;

import android.content.Context;

import com.fenrinix.db.cachedata.SharedPrefManager;

import java.lang.ref.WeakReference;

/**
 * Helper for checking updates of public broadcasts.
 *
 */
public class PubCastUpdatesHelper {

	WeakReference<Context> context;
	public PubCastUpdatesHelper(WeakReference<Context> context) {
		this.context = context;
	}
	
	public void checkUpdatesForCity(CheckCityPuBcastModel model) {
		getLastCheckedTime();
	}

	public void checkUpdatesForLocation(CheckLocationPuBcastModel model) {
		getLastCheckedTime();
	}

	private long getLastCheckedTime() {
		// context.get() gives null once the Context has been collected, and that null is then
		// passed to SharedPrefManager.
		SharedPrefManager helper = new SharedPrefManager(context.get());
		return helper.getLastTimePuBcastRefreshed();
	}

	public class CheckLocationPuBcastModel {
		double lat, lng;
		int mType;
	}

	public class CheckCityPuBcastModel {
		String cityId;
		int catId, secId, mType;

	}
}
