/*
 * Reads phone rows from the Android contacts provider whose contact was updated after a stored
 * refresh time, or all rows when forceRefresh is set. Each number is turned into a long with
 * Util.cleanPhoneNumber. The rows are gathered into a Hashtable keyed by that long, leaving out
 * the user's own number. The callback gets the row count first and then one onPhoneBookItemRead
 * per row, so a progress display can follow the scan. collectRecentPhoneBookChanges fills the
 * column-index fields that populatePhoneBookItem reads, so the latter works only inside that scan.
 */
package com.fenrinix.app.helpers;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;

import java.util.Hashtable;

public class PhoneBookUtil {

	private final IPhoneBookImport callback;
	/**
	 * Compared with each cleaned number, so it must be in the same cleaned form for the user's own
	 * row to be excluded.
	 */
	private final long myPhoneNumber;

	private int indexDisplayName = 0;
	private int indexPhBookContactId = 0;
	private int indexLastUpdatedTimestamp = 0;
	/**
	 * When true, the query threshold is "0" rather than the stored refresh time.
	 */
	private boolean GET_ALL_ITEMS_FROM_DB = true;
	private final String TAG = Util.getTAG(PhoneBookUtil.class);
 
	public PhoneBookUtil(IPhoneBookImport callback,long myPhoneNumber, boolean forceRefresh) {
		this.callback = callback;
		this.myPhoneNumber = myPhoneNumber;
		GET_ALL_ITEMS_FROM_DB = forceRefresh;
	}
	
    /**
     * Returns entries keyed by cleaned phone number. A null cursor gives an empty table without
     * calling onTotalPhoneEntries. A number that does not parse as a long skips only its own row.
     * Any other exception stops the scan, but entries read before it are still returned.
     */
    public Hashtable<Long, PhoneBookContactItem> collectRecentPhoneBookChanges(Context context,
                                                                               int localDefaultPhoneNumberLength, String countryCode) {
        Hashtable<Long, PhoneBookContactItem> recentChanges = new Hashtable<Long, PhoneBookContactItem>();
        Cursor cursor = getCursorForPhoneBookChanges(context);
        if (cursor != null) {
            try {
                final int totalEntries = cursor.getCount();
                // Called before any row is read, even when the count is 0.
                callback.onTotalPhoneEntries(totalEntries);
                if (totalEntries > 0) {
                    boolean firstTime = cursor.moveToFirst();
                    if (firstTime) {
                        String temp_phNo = "";
                        long phoneNumber;
                        PhoneBookContactItem single_phoneBookContactItem;

                        int indexPhoneNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        indexDisplayName = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        indexPhBookContactId = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                        indexLastUpdatedTimestamp = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP);
                        do {

                            // Rows with a null or empty number add nothing, but they still reach
                            // the onPhoneBookItemRead below, which keeps the read count equal to
                            // the total.
                            if (!cursor.isNull(indexPhoneNumber)) {
                                if (!TextUtils.isEmpty(cursor.getString(indexPhoneNumber))) {

                                    temp_phNo = cursor.getString(indexPhoneNumber);
                                    String validatedPhoneNumber = Util.cleanPhoneNumber(temp_phNo, countryCode, localDefaultPhoneNumberLength);

                                    try {
                                        phoneNumber = Long.parseLong(validatedPhoneNumber);
                                    } catch (NumberFormatException e) {
                                        // Only this row is skipped; the scan goes on.
                                        Log.e(TAG, "EXCEPTION" + e);
                                        callback.onPhoneBookItemRead();
                                        // In a do-while loop, continue still evaluates
                                        // cursor.moveToNext(), so the scan moves on to the next
                                        // row.
                                        continue;
                                    }

                                    // The user's own number is skipped but still counted as read.
                                    if (phoneNumber != myPhoneNumber) {
                                        single_phoneBookContactItem = populatePhoneBookItem(cursor, phoneNumber);
                                        // Rows arrive oldest update first, so when two rows clean
                                        // to the same number, the later and more recently updated
                                        // one replaces the earlier.
                                        recentChanges.put(phoneNumber, single_phoneBookContactItem);
                                    }
                                }
                            }
                            callback.onPhoneBookItemRead();
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "EXCEPTION" + e);
            } finally {
                // Closes the cursor on every path, including after an exception.
                cursor.close();
            }
        }
        return recentChanges;
    }

	private Cursor getCursorForPhoneBookChanges(Context context) {
		String lastRefreshed;
		if (GET_ALL_ITEMS_FROM_DB) {
			lastRefreshed = "0";
		} else {
			SharedPrefManager sharedPrefHelper = new SharedPrefManager(context);
			lastRefreshed = sharedPrefHelper.getValue("LAST_TIME_CONTACT_REFRESHED");
			// A missing or empty stored time falls back to "0", so the first run reads every row
			// with a positive timestamp.
			if (TextUtils.isEmpty(lastRefreshed))
				lastRefreshed = "0";
		}

		// The timestamp is passed as a selection argument; the ascending order is what lets later
		// duplicates win in the scan.
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP,
						ContactsContract.CommonDataKinds.Phone.DATA_VERSION
				}, ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP + " > ?", new String[] { lastRefreshed },
				ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP + " ASC");
		return cursor;
	}

	private PhoneBookContactItem populatePhoneBookItem(Cursor cursor, long phoneNumber) {
		PhoneBookContactItem phoneBookContactItem = new PhoneBookContactItem();
		phoneBookContactItem.phoneNumber = phoneNumber;
		// Reads from the cursor's current row, using the column indexes set by the scan.
		phoneBookContactItem.displayName = cursor.getString(indexDisplayName);
		phoneBookContactItem.phBookContactId = cursor.getString(indexPhBookContactId);
		phoneBookContactItem.lastUpdatedTimeStamp = cursor.getString(indexLastUpdatedTimestamp);
		return phoneBookContactItem;
	}

	public class PhoneBookContactItem {
		public long phoneNumber = 0;
		public String displayName = "";
		public String phBookContactId = "";
		/**
		 * Private, but still reachable from PhoneBookUtil, which fills it; thumbnailUri is not set
		 * here and stays empty.
		 */
		private String lastUpdatedTimeStamp = "";
		public String thumbnailUri = "";
	}
	
	
	public interface IPhoneBookImport{
		void onPhoneBookItemRead();
		void onTotalPhoneEntries(int totalEntries);
	}
}
