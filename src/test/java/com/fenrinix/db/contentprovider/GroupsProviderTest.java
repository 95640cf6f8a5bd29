/*
 * Checks the name search of GroupTable.getGroupsWithQuery: of three inserted groups, the lowercase
 * query "lake" must match the two whose names contain Lake. The expected results are Lake walkers
 * first and Lakeside market (2803) second.
 */
package com.fenrinix.db.contentprovider;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.db.tables.GroupTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupsProviderTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void groupsAreFoundByNameThroughTheProvider() {
        GroupTable table = new GroupTable(context);
        for (String[] g : new String[][]{{"Lake walkers", "2801"}, {"Book club", "2802"}, {"Lakeside market", "2803"}}) {
            // Only the name and the global group id vary, so any match can come from the name
            // alone.
            table.insertGroup(g[0], "", "5", "", "", "", g[1], "", "0", "1001", 1, 0, false, false, "");
        }
        List<GlobalGroupDetail> found = table.getGroupsWithQuery(context, "lake");
        assertEquals(2, found.size());
        assertEquals("Lake walkers", found.get(0).getGroupName());
        assertEquals("2803", found.get(1).getGlobalGroupId());
    }
}
