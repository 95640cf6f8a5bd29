/*
 * Sends a new device token to the server for the signed-in account. doWork reads the global user
 * id from shared preferences and passes it, with the token, to updateAccountTokenOnServer. That
 * method builds a ChangeAccountAPI request carrying auth values from preferences and sends it. The
 * result goes to the IChangeAccountCallback given at construction. Exceptions raised while
 * building or sending are logged and not rethrown.
 */
package com.fenrinix.app.helpers;

import android.content.Context;
import android.util.Log;

import com.fenrinix.app.fcm.MyFirebaseMessagingService;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.webapi.apiresponse.listener.IChangeAccountCallback;
import com.fenrinix.webapi.servicecalls.ChangeAccountAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

public class ExistingUserDeviceTokenUpdater
{
	IChangeAccountCallback callback;
	String newToken;
	Context context;
	String TAG;

	public ExistingUserDeviceTokenUpdater(IChangeAccountCallback callback, Context context, String newToken)
	{
		this.callback = callback;
		this.newToken = newToken;
		this.context = context;
		TAG = Util.getTAG(ExistingUserDeviceTokenUpdater.class);

	}

	public void doWork()
	{
		Log.e("Token", "Updating device token");
		String globalUserId = new SharedPrefManager(context).getValue("global_id");
		updateAccountTokenOnServer(newToken, globalUserId);
	}


	private void updateAccountTokenOnServer(String refreshedToken, String globalUserId)
	{
		try
		{
			// The service model is an inner class, so one ChangeAccountAPI instance is made only
			// to create it, and a second instance sends the request.
			ChangeAccountAPI.ChangeAccountServiceModel changeAccountServiceModel = new ChangeAccountAPI(callback).new ChangeAccountServiceModel();

			changeAccountServiceModel.setDeviceApn(refreshedToken);
			changeAccountServiceModel.setDeviceApnType("2");
			changeAccountServiceModel.setAuthSignInModel(getAuthMemberModel());
			changeAccountServiceModel.setGlobalUserId(globalUserId);

			ChangeAccountAPI changeAccountAPI = new ChangeAccountAPI(callback);
			changeAccountAPI.changeAccount(changeAccountServiceModel);
		}
		catch (Exception e)
		{
			// Logs under the tag of MyFirebaseMessagingService rather than this class's TAG.
			Log.e(Util.getTAG(MyFirebaseMessagingService.class), "EXCEPTION", e);
		}
	}

	/**
	 * Reads the three credential values from shared preferences; if reading throws, it returns
	 * null, and that null is placed into the request.
	 */
	private AuthMemberModel getAuthMemberModel()
	{
		try
		{
			String globalUserId = new SharedPrefManager(context).getValue("global_id");
			String securityCode = new SharedPrefManager(context).getValue("security_code");
			String deviceId = new SharedPrefManager(context).getValue("device_id");
			return new AuthMemberModel(securityCode, deviceId, globalUserId);
		}
		catch (Exception e)
		{
			Log.e(TAG, "EXCEPTION", e);
		}

		return null;
	}
}
