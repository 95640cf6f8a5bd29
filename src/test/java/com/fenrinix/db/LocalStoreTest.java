/*
 * Runs under Robolectric against the app's SQLite storage. One test opens DBHelper and reads
 * sqlite_master to check that each expected table exists at schema version 1. One stores a contact
 * through ContactTable and reads it back. One checks that SecuredConstants answers only from the
 * alltime_config rows that existed at its latest initInstance call.
 */
package com.fenrinix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import com.fenrinix.common.datatypes.pojos.ContactDetail;
import com.fenrinix.db.cachedata.SecuredConstants;
import com.fenrinix.db.helper.DBHelper;
import com.fenrinix.db.tables.AlltimeConfigTable;
import com.fenrinix.db.tables.ContactTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void dbHelperCreatesEveryTable() {
        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        Set<String> tables = new HashSet<>();
        // sqlite_master lists every schema object, so the type filter keeps indexes, views and
        // triggers out of the set.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        for (String t : new String[]{"alltime_config", "contacts", "channels", "messages", "groups", "GroupMember",
                "uniqref", "schedules", "location_profiles", "pubcasts"}) {
            // The table name is the failure message, so a failing run names the missing table;
            // extra tables do not fail the test.
            assertTrue(t, tables.contains(t));
        }
        assertEquals(1, db.getVersion());
    }

    @Test
    public void contactTableStoresAndReadsAContact() {
        ContactTable table = new ContactTable(context);
        long id = table.insertContact("41", "Ann", "0", null, null, null, "15550001", null, true);
        // A positive id shows the insert gave back a new row id.
        assertTrue(id > 0);

        ContactDetail contact = table.getContactForGlobalUserId("41");
        assertEquals("Ann", contact.getDisplayName());
        assertEquals("15550001", contact.getPhoneNumberWithCC());
        // An unknown global user id yields null, not an empty contact.
        assertNull(table.getContactForGlobalUserId("42"));
    }

    @Test
    public void securedConstantsReadStoredConfigBackAfterInit() {
        // This first init runs while alltime_config holds no global_id, so the values it loads
        // have none.
        SecuredConstants.initInstance(context);
        // what an earlier run of the app stored
        new AlltimeConfigTable(context).insert("global_id", "77");
        // The row written after init is not visible yet, because getReadOnly answers from what the
        // last initInstance loaded and not from the table.
        assertNull(SecuredConstants.getReadOnly("global_id"));

        SecuredConstants.initInstance(context);
        assertEquals("77", SecuredConstants.getReadOnly("global_id"));

        // An empty string must leave the stored 77 in place, while a non-empty device_id is
        // written; the third init then reloads both.
        SecuredConstants.getInstance().setNonEmpty(context, "global_id", "");
        SecuredConstants.getInstance().setNonEmpty(context, "device_id", "d-1");
        SecuredConstants.initInstance(context);
        assertEquals("77", SecuredConstants.getReadOnly("global_id"));
        assertEquals("d-1", SecuredConstants.getReadOnly("device_id"));
    }
}
