/*
 * Creates a location profile in two steps, first on the server and then in the local table, and
 * reports the outcome through an ISimpleTaskStatusCallback. doProfileCreation chooses the next
 * step from state held in profileData. An empty gpsGlobalProfileId means the server call is still
 * needed; a local id of zero or less means the local insert is still needed. The server's success
 * callback stores the returned id and calls doProfileCreation again, which then runs the insert.
 */
package com.fenrinix.app.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.fenrinix.app.R;
import com.fenrinix.common.pojos.LocationProfile;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.tables.LocationProfilesTable;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.apiresponse.listener.ISimpleTaskStatusCallback;
import com.fenrinix.webapi.servicecalls.CreateLocationProfileAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

public class CreateGPSProfileHelper implements CreateLocationProfileAPI.ICallback
{
	/**
	 * The caller's object is changed in place: star rating, global id and local id are all written
	 * to it.
	 */
	LocationProfile profileData;
	SharedPrefManager sharedPrefManager;
	ISimpleTaskStatusCallback callback;
	Context context;

	public CreateGPSProfileHelper(Context ctx, LocationProfile profileData)
	{
		this.profileData = profileData;
		this.context = ctx;
		sharedPrefManager = new SharedPrefManager(ctx);
		// Overwrites whatever rating the caller set, before any step runs.
		profileData.setStarRating(5);
	}

	public boolean isGlobalProfileCreated()
	{
		// TextUtils.isEmpty treats both null and "" as not yet created.
		return !TextUtils.isEmpty(profileData.gpsGlobalProfileId);
	}

	public boolean isLocallySaved()
	{
		// The test is greater than zero, so both the default 0 and a failed -1 count as not saved.
		return profileData.getLocalGPSMemberProfileId() > 0;
	}

	/**
	 * Re-entered from the success callback once the server id is set, so a single call may finish
	 * only the first step. The callback reports success only after a successful local save, and a
	 * refusal of the server as failure; setCallback must be called before the steps run.
	 */
	public void doProfileCreation()
	{
		if(!isGlobalProfileCreated())
			createGlobalProfile();
		else if(!isLocallySaved())
		{
			saveProfileToDB();
			// A duplicate insert leaves the local id unset, so in that case the callback gets
			// neither success nor failure.
			if(isLocallySaved())
				callback.onTaskSuccess(String.valueOf(profileData.getLocalGPSMemberProfileId()));
		}
	}

	public LocationProfile getSavedProfile()
	{
		// Returns null until the local insert has set a positive id.
		if(isLocallySaved())
			return profileData;
		else
			return null;
	}


	private void createGlobalProfile()
	{
		// Passing this as the listener routes the server's reply to
		// onCreateGPSMemberProfileSuccess or onCreateGPSMemberProfileFailure.
		CreateLocationProfileAPI api = new CreateLocationProfileAPI(this);
		api.create(createGPSMemberProfileModel(api, profileData));
	}

	private void saveProfileToDB()
	{
		int localProfileId = new LocationProfilesTable(context).insertLocationProfile(profileData);
		// An id of -1 from the insert is handled as a duplicate: a toast is shown and profileData
		// keeps no local id.
		if(localProfileId == -1)//DUPLICATE PROFILE
		{
			Utils.doShortToast(context, context.getString(R.string.duplicate_home_loc_mesg));
			return;
		}
		else
		{
			profileData.setLocalGPSMemberProfileId(localProfileId);
		}
	}

	private CreateLocationProfileAPI.CreateGPSMemberProfileServiceModel createGPSMemberProfileModel(CreateLocationProfileAPI api, LocationProfile profileData)
	{
		// The service model is an inner class of the API, so it is created through the api
		// instance and carries the auth values read from shared preferences.
		CreateLocationProfileAPI.CreateGPSMemberProfileServiceModel serviceModel = api.new CreateGPSMemberProfileServiceModel(getAuthMemberModel());
		serviceModel.cityId = profileData.cityId;
		serviceModel.displayName = profileData.displayName;
		serviceModel.gpsLong = String.valueOf(profileData.getGpsLong());
		serviceModel.gpsLat = String.valueOf(profileData.getGpsLat());
		serviceModel.profileCloudPic = profileData.cloudImageUrl;
		// The country ISO comes from shared preferences, not from profileData.
		serviceModel.countryISO = sharedPrefManager.getValue("iso_code");
		serviceModel.appProfileVersion = "1";
		// The active flag is sent as 1 or 0.
		serviceModel.isActive = profileData.getActive() ? 1 : 0;
		serviceModel.locationType = profileData.locationType.getTypeValue();
		serviceModel.stateShort = profileData.stateCode;

		return serviceModel;
	}

	private AuthMemberModel getAuthMemberModel()
	{
		String securityCode = sharedPrefManager.getValue("security_code");
		String globalUserId = sharedPrefManager.getValue("global_id");
		String deviceId = sharedPrefManager.getValue("device_id");
		return new AuthMemberModel(securityCode, deviceId, globalUserId);
	}

	@Override
	public void onCreateGPSMemberProfileSuccess(CreateLocationProfileAPI.CreateGPSMemberProfileResponseModel response)
	{
		// The id must be stored before re-entering; otherwise doProfileCreation would start
		// another server call instead of saving locally.
		profileData.gpsGlobalProfileId = response.getGPSGlobalProfileId();
		doProfileCreation();
	}

	@Override
	public void onCreateGPSMemberProfileFailure(CreateLocationProfileAPI.FailureReason failureReason)
	{
		callback.onTaskFailure(failureReason.toString());
	}

	public void setCallback(ISimpleTaskStatusCallback callback)
	{
		this.callback = callback;
	}
}
