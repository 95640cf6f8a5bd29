package com.fenrinix.app.fragment;

import android.content.Context;

import com.fenrinix.db.tables.GroupTable;

public class GroupTableUpgrade {


    /**
     * Creating an instance immediately runs GroupTable.addOperatedByColumns with the given context.
     */
    public GroupTableUpgrade(Context context) {
        GroupTable groupTable = new GroupTable(context);
        groupTable.addOperatedByColumns();

    }


}
