package com.fenrinix.app.fragment;

import android.content.Context;

import com.fenrinix.db.tables.GroupTable;

public class TestUtil {


    /**
     * Creating an instance immediately runs GroupTable.runoneTimeExec with the given context.
     */
    public TestUtil(Context context) {
        GroupTable groupTable = new GroupTable(context);
        groupTable.runoneTimeExec();

    }


}
