/*
 * Reads contacts from the local contacts table and display names from the Android phone book,
 * returning them as ContactDetail objects, id lookups, sets and maps. Connection handling comes
 * from BaseDBTable: cursor methods call getOpenDBConnection, read the rows, close the cursor and
 * then call closeDBConnection, while single-value lookups go through getValueFromRawQuery. Lookups
 * by global id or by phone first resolve the local _id and then delegate to getContactDetail. The
 * SharedPrefManager values my_contact_id, global_id and profile_name identify and describe the
 * user's own contact, which several queries treat specially.
 */
package com.fenrinix.db.queries;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.fenrinix.common.datatypes.pojos.ContactDetail;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.tables.BaseDBTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

public class ContactQueries extends BaseDBTable
{
	private final String TAG	= ContactQueries.class.getName();
	private final Context context;
	public ContactQueries(Context c) 
	{
		super(c);
		context = c;
	}
	/**
	 * Builds a ContactDetail from the row with this _id, or returns null when there is no such
	 * row; each matching row overwrites contDetail, so only the last one read is returned. Any
	 * exception is logged and whatever was built before it is returned.
	 */
	public ContactDetail getContactDetail(long contactId)
	{
		ContactDetail contDetail = null;
		Cursor cur = null;
		try
		{
			String query = "SELECT * FROM contacts where _id = "+contactId;
			cur = this.getOpenDBConnection().rawQuery(query, null);
			
			while(cur.moveToNext())
			{
				int idIndex = cur.getColumnIndex("_id");
				int nameIndex = cur.getColumnIndex("profileName");
				int phoneIndex = cur.getColumnIndex("phone");
				int thumbUriIndex = cur.getColumnIndex("thumbnailUri");
				int localImgUriIndex = cur.getColumnIndex("localImageUri");
				int cloudUriIndex = cur.getColumnIndex("cloudUri");
				int globalIdIndex = cur.getColumnIndex("globalUuid");
				int phcontcIdIndex = cur.getColumnIndex("phone_book_contact_id");
				int memberStatusIndex = cur.getColumnIndex("memberStatus");
				int qrCloudIndex = cur.getColumnIndex("qrCloud");
				int qrLocalIndex = cur.getColumnIndex("qrLocal");	
				
				int contactId1 = cur.getInt(idIndex);
				String name = cur.getString(nameIndex);
				String phone = cur.getString(phoneIndex);
				String thumbnailUri = cur.getString(thumbUriIndex);
				String localImageUri = cur.getString(localImgUriIndex);
				
				String cloudUri = cur.getString(cloudUriIndex);
				String globalUserId = cur.getString(globalIdIndex);	
				String phonebook_contact_ID = cur.getString(phcontcIdIndex);
				String qrCloud = cur.getString(qrCloudIndex);
				String qrLocal = cur.getString(qrLocalIndex);
				// phone_book_contact_id is read as text: "42" becomes 42, while null or "" becomes
				// -1; a non-numeric value throws into the catch below.
				long phb_contactID = TextUtils.isEmpty(phonebook_contact_ID) == false ? Long.parseLong(phonebook_contact_ID) : -1;
				int memberStatus = cur.getInt(memberStatusIndex);
				contDetail = new ContactDetail(contactId1, name, phone, thumbnailUri,globalUserId,phb_contactID, memberStatus);
				contDetail.setCloudImageUrl(cloudUri);
				contDetail.setLocalImageUrl(localImageUri);
				
				contDetail.setCloudQrUrl(qrCloud);
				contDetail.setLocalQRPath(qrLocal);
				// the user's own contact takes its global id from the preferences
				if(contactId1 ==getMyContactId() )
				{
					SharedPrefManager prefMgr = new SharedPrefManager(this.context);
					contDetail.setGlobalUserId(prefMgr.getValue("global_id") );
				}
			}
			// The cursor is closed before the connection is released, and the catch block repeats
			// both steps so a failed read also releases them.
			if(cur != null )
			{
				cur.close();
			}
			closeDBConnection();
		}
		catch(Exception e)
		{
			Log.e(TAG, "getContactDetail() -> " +e);
			if(cur != null )
			{
				cur.close();
			}
			closeDBConnection();
		}
		return contDetail;							
	}

 	/**
 	 * Parses the stored my_contact_id preference; a value that is not a number throws
 	 * NumberFormatException, which getContactDetail's catch absorbs.
 	 */
 	private long getMyContactId()
 	{
 		SharedPrefManager prefMgr = new SharedPrefManager(this.context);
 		long myContactId = Long.parseLong(prefMgr.getValue("my_contact_id") );
		return myContactId;
	}
	/**
	 * Returns the contact's local _id, or 0 when no row has this global id.
	 */
	public long getContactIdForGlobalUserId(String globalUserId) 
	{
		{
			// String.valueOf turns a null id into the text "null", and sqlEscapeString wraps the
			// value in single quotes and doubles any embedded quote, so the id is always compared
			// as a string literal.
			String query = "SELECT _id FROM contacts WHERE globalUuid = "+DatabaseUtils.sqlEscapeString(String.valueOf(globalUserId));
			String contactIdStr = this.getValueFromRawQuery(query);
			if(TextUtils.isEmpty(contactIdStr) )
			{
				return 0;
			}
			return Long.parseLong(contactIdStr);
		}
	}	
	/**
	 * A result of 0 from the id lookup means no match, so null is returned instead of querying the
	 * row.
	 */
	public ContactDetail getContactDetailForGlobalId(String globalUserId)
	{
		long contactId = getContactIdForGlobalUserId(globalUserId);
		if(contactId > 0)
		{
			return getContactDetail(contactId);
		}
		return null;
	}
	/**
	 * phone is compared as a number, so the stored value must match numerically; returns null when
	 * no row matches or the id is not positive.
	 */
	public ContactDetail getContactDetailForPhone(long phone) 
	{
		{
			ContactDetail contDetail = null;
			String query = "SELECT _id FROM contacts WHERE phone = "+phone;
			String contactIdStr = this.getValueFromRawQuery(query);
			if(TextUtils.isEmpty(contactIdStr) == false)
			{
				long contactId = Long.parseLong(contactIdStr);
				if(contactId > 0)
				{
					return getContactDetail(contactId);
				}
			}
			return contDetail;
		}
	}
	/**
	 * Lists the global ids of rows that have a non-empty globalUuid and are not the user's own
	 * entry (phone_book_contact_id -99). On any failure the list gathered so far is returned.
	 */
	public ArrayList<String> getRegisteredFriendGlobalIDs() 
	{
		ArrayList<String> gobalIdList = new ArrayList<String>();
		
		try
		{
			String query= "SELECT globalUuid"+
							" FROM contacts"+
							" WHERE "+
							"phone_book_contact_id != -99"+ " AND " +
							"((contacts.globalUuid IS NOT NULL"+") "+
							"AND (contacts.globalUuid != \"\"))";
			Cursor cur = getOpenDBConnection().rawQuery(query, null);
			// moveToFirst is false for an empty result, which skips the do-while so it never reads
			// a row that does not exist.
			if(cur.moveToFirst() )
			{
				do
				{
					String id = cur.getString(0);
					gobalIdList.add(id);
				}while(cur.moveToNext() );
			}
			cur.close();
		}
		catch (Exception e)
		{
			Log.e(TAG, "getRegisteredFriendGlobalIDs() -> ",e);
		}
		// Runs after the try/catch, so the connection is released whether or not the query failed.
		closeDBConnection();
		return gobalIdList;
	}
	/**
	 * Returns "" when the phone book has no row for the id or the query fails.
	 */
	public String getContactNameFromPhonebook(long phoneBContactId) 
	{
		String name =  "";
		Cursor cur;
		try
		{
			// -99 marks the user's own entry, whose name is kept in the preferences
			if(phoneBContactId == Long.parseLong("-99") )
			{
				SharedPrefManager prefMgr = new SharedPrefManager(this.context);
				name =  prefMgr.getValue("profile_name");
			}
			else 
			{
				// Querying the Phone content URI yields one row per phone number of the contact;
				// the display name is taken from the last row.
				String[] projection    = new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME};
		        String selection  = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
		        String[] selArgs;
		        
		        selArgs = new String[]{String.valueOf(phoneBContactId)};
		        cur = this.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selArgs, null);
		        if (cur != null && cur.moveToFirst())
		        {
		        	int count = cur.getCount();
		        	System.out.println("get name : count > 0:: "+count);
		        	if(count >0)
		        	{	
		        		cur.moveToLast();
		        		name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		        		cur.close();
		        	}
		        	else
		        	{
		        		cur.close();
		        	}
		        }
		        else if (cur != null)
		        {
		        	cur.close();
		        }
			}
			
		}
		catch (Exception e) 
		{
			Log.e(TAG, "getContactNameFromPhonebook() -> ",e);
		}
       return name;
	}
	/**
	 * Counts every row with a non-empty globalUuid, including the user's own row, and returns 0
	 * when the query yields nothing.
	 */
	public int getMemberCount() 
	{
		String query = "SELECT count(_id) FROM contacts WHERE (globalUuid IS NOT NULL) AND (globalUuid !=  \"\") ";
		String countStr = getValueFromRawQuery(query);
		if(countStr != null && !countStr.isEmpty())
		{
			return Integer.parseInt(countStr);
		}
		return 0;
	}
	
	/**
	 * Returns phone -> _id for rows with no global id (null or empty) and deleted = 0, leaving out
	 * the user's own row.
	 */
	public Hashtable<String, Integer> getNonMemberContacts()
	{
		String whereClause = "(globalUuid IS NULL OR globalUuid = '') "+" AND "+ "deleted = 0";
		return fetchPhoneNumbersForNonMemberContacts(whereClause);
	}	
	public Hashtable<String, Integer> getAllContactNumbers()
	{
		// An always-true clause keeps the " AND " joined by the helper valid SQL, so every row
		// except the user's own is returned.
		String whereClause = "1 = 1";
		return fetchPhoneNumbersForNonMemberContacts(whereClause);
	}	
	/**
	 * Maps phone to _id for rows that pass whereClause and are not the user's own row. A repeated
	 * phone keeps the id of the last row read. Hashtable rejects null keys and values, so a row
	 * with a null phone throws on put, is printed and skipped.
	 */
	private Hashtable<String, Integer> fetchPhoneNumbersForNonMemberContacts(String whereClause)
	{
		SharedPrefManager prefMgr = new SharedPrefManager(this.context);
		String query = "Select phone, _id from contacts" +
						" WHERE _id <> " +prefMgr.getValue("my_contact_id") + " AND "+ whereClause;
		Cursor cur = this.getOpenDBConnection().rawQuery(query, null);
		Hashtable<String, Integer> numbersTable	= new Hashtable<String, Integer>();
		String	number;
		int phoneColumnIndex, idColIndex;
		
		if (cur.moveToFirst())
		{
			phoneColumnIndex = cur.getColumnIndex("phone");
			idColIndex = cur.getColumnIndex("_id");
			do 
			{
				try
				{
					number = cur.getString(phoneColumnIndex);
					numbersTable.put(number, Integer.parseInt(cur.getString(idColIndex)));
				}
				catch (Exception e)
				{
					System.out.println(TAG+ " composeJSON Exception:"+ e);
				}
			} while(cur.moveToNext());
			
		}
		if (cur != null)
		{
			cur.close();
		}
		this.closeDBConnection();
		return numbersTable;
	}
	
	/**
	 * Despite the name, the map is keyed by globalUuid with the phone as value; rows with an empty
	 * globalUuid are included because only NULL is filtered out, and a repeated uuid keeps the
	 * last phone read.
	 */
	public HashMap<String, String> fetchPhoneNumbersWithUUID() 
	{
		String query = "Select phone, globalUuid from contacts"
				+" WHERE globalUuid IS NOT NULL";
				
		Cursor cur = this.getOpenDBConnection().rawQuery(query, null);
		HashMap<String, String> numbersUUIDTable	= new HashMap<String, String>();
		int phoneColumnIndex, idColIndex;
		
		if (cur.moveToFirst())
		{
			phoneColumnIndex = cur.getColumnIndex("phone");
			idColIndex = cur.getColumnIndex("globalUuid");
			
			do 
			{
				// Both values are read before the put so the catch can print them for the failing
				// row.
				String envelope = cur.getString(idColIndex);
				String reveredNum = cur.getString(phoneColumnIndex);
				try
				{
					numbersUUIDTable.put(cur.getString(idColIndex), cur.getString(phoneColumnIndex));
				}
				catch (Exception e)
				{
					System.out.println(TAG+ " composeJSON Exception:"+ e);
					System.out.println(TAG+ " composeJSON UUID ->" + envelope + "Phone No. -> " + reveredNum );
				}
			} while(cur.moveToNext());
			
		}
		if (cur != null)
		{
			cur.close();
		}
		this.closeDBConnection();
		return numbersUUIDTable;
	}

	/**
	 * contactId is spliced in unquoted, so it must be numeric text. Returns "" when no row
	 * matches, and the cursor's getString result (null for a NULL column) otherwise.
	 */
	public String getPhoneContactId(String contactId) 
	{
		String query = "Select phone_book_contact_id from contacts"
				       + " WHERE _id = " + contactId;
		
		Cursor cur = this.getOpenDBConnection().rawQuery(query, null);
		String phCntactId	= "";
		int idColIndex;
		
		if (cur !=null && cur.moveToFirst())
		{
			idColIndex = cur.getColumnIndex("phone_book_contact_id");
			phCntactId = cur.getString(idColIndex);
		}
		if (cur != null)
		{
			cur.close();
		}
		this.closeDBConnection();
		return phCntactId;
	}
	/**
	 * Collects every phone except the user's own as a long; duplicates collapse in the set, and a
	 * row whose read fails is logged and skipped.
	 */
	public HashSet<Long> collectAllContactPhoneNumbers()
	{
		SharedPrefManager prefMgr = new SharedPrefManager(this.context);
		String query = "Select phone from contacts"
						+" WHERE _id <> " + prefMgr.getValue("my_contact_id");
		Cursor cur = this.getOpenDBConnection().rawQuery(query, null);
		HashSet<Long> numbers = new HashSet<Long>();
		int phoneColIndex;
		if (cur.moveToFirst())
		{
			phoneColIndex = cur.getColumnIndex("phone");
			do 
			{
				try
				{
					numbers.add(cur.getLong(phoneColIndex));
				}
				catch (Exception e)
				{
					Log.e(TAG, "collectAllContactPhoneNumbers() ->" +e);
				}
			} while(cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		this.closeDBConnection();
		return numbers;		
	}
}
