package com.fenrinix.app.helpers;

import android.content.Context;
import android.util.Log;

import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class holds the String contactPhoneNo and int contactId values
 * in a JSONArray and builds the membership request JSON from them.
 *
 */
public class MembershipJsonArrayHelper {

	Context context;
	JSONArray jsonArray;
	boolean isEmpty;
	String TAG;

	public MembershipJsonArrayHelper(Context context) {
		this.context = context;
		jsonArray = new JSONArray();
		isEmpty = true;
		TAG = Util.getTAG(this.getClass());
	}

	/**
	 * Adds one entry per key of the table. The order follows the Hashtable enumeration, not
	 * insertion order.
	 */
	public void addContactData(
			Hashtable<String, Integer> tmpListOfPhoneKeys) {
		for (Enumeration<String> verifyPNumbers = tmpListOfPhoneKeys.keys(); verifyPNumbers
				.hasMoreElements();) {
			// get the key of type String in the Hashtable
			String contactPhoneNo = verifyPNumbers.nextElement();
			addContactData(contactPhoneNo,
					tmpListOfPhoneKeys.get(contactPhoneNo));

		}
	}

	/**
	 * This method is used to compose json for the phone no, in key value
	 * pairs ("ph_no" + contactPhoneNumber, "contact_id" + contactId)
	 * and adds it to the JSONArray.
	 * 
	 * if any json exception is thrown, it is only printed
	 * 
	 * @param contactPhoneNumber
	 *            - of type String and holds the phone no
	 * @param contactId
	 *            - of type int and holds the contact id
	 */
	public void addContactData(String contactPhoneNumber, int contactId) {
		try {
			JSONObject phBookContactDetailJSON = new JSONObject();
			phBookContactDetailJSON.put("ph_no", contactPhoneNumber);
			phBookContactDetailJSON.put("contact_id", contactId);
			jsonArray.put(phBookContactDetailJSON);
			// Set only after the entry is in the array, so a failed put leaves the helper
			// reporting empty.
			isEmpty = false;
		} catch (Exception e) {
			System.out.println(TAG + " composeJSON Exception:" + e);
		}

	}

	/**
	 * Builds {"auth": ..., "phone_numbers": [{"ph_no", "contact_id"}, ...], "notifyFriend": ...}.
	 * Returns an empty string when no contact was added or when building fails.
	 */
	public String getMembershipJsonString() {
		String json = "";
		if (!isEmpty()) {
			try {
				JSONObject jsonPhoneNumbers = new JSONObject();

				String securityCode = new SharedPrefManager(context).getValue("security_code");

				String globalId = new SharedPrefManager(context).getValue("global_id");
				String deviceId = new SharedPrefManager(context).getValue("device_id");
				String isFirstTime = new SharedPrefManager(context).getValue("is_first_time_register");

				jsonPhoneNumbers.put("auth", new AuthMemberModel(securityCode, deviceId, globalId).makeJson());
				jsonPhoneNumbers.put("phone_numbers", jsonArray);
				// Sent as the stored preference string, not as a boolean.
				jsonPhoneNumbers.put("notifyFriend", isFirstTime);
				json = jsonPhoneNumbers.toString();
				Log.e(TAG, " json list entries:" + jsonArray.length());
			} catch (Exception e) {
				Log.e(TAG, " EXCEPTION:", e);
			}
		}
		return json;
	}

	public boolean isEmpty() {
		return isEmpty;
	}
}
