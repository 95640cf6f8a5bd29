package com.fenrinix.common.constants;

import java.util.HashMap;
import java.util.Map;

public enum ScheduleSource {

    GROUP_CAL_EVENT(1),
    GROUP_MESG_EVENT(2),
    FENRINIX_MESG_EVENT(3),
    MANUAL(4);

    ///Temporarily populate with enumerables from above and insert in to HashMap so
    // enumerable value can be quickly obtained just based on an ID.
    private final static Map<Integer, ScheduleSource> enumTable = new HashMap<>();
    static {
        // Though it sits above the field declaration, this runs after all constants are built, so
        // each scheduleSourceVal is already set.
        for(ScheduleSource tempEnum: ScheduleSource.values()) {
            enumTable.put(tempEnum.getTypeValue(), tempEnum);
        }
    }

    ///helper method which will return 'enum' reference when an int value is provided as parameter.
    public static ScheduleSource getScheduleSource(int scheduleSource) {
        // Returns null for codes outside 1 to 4.
        return enumTable.get(scheduleSource);
    }

    /**
     * Parses first: "4" gives MANUAL and "0" gives null, while null or non-numeric text throws
     * NumberFormatException.
     */
    public static ScheduleSource getScheduleSource(String scheduleSource) {
        ScheduleSource source = enumTable.get(Integer.parseInt(scheduleSource));
        return source;
    }

    ///Enumerable starts with "int" value.
    private final int scheduleSourceVal;

    ScheduleSource(int scheduleSourceVal) {
        this.scheduleSourceVal = scheduleSourceVal;
    }

    ///Using toString() helps ensure reverse-lookup can be undertaken via an int value ONLY.
    @Override
    public String toString() {
        return String.valueOf(this.scheduleSourceVal);
    }

    ///Returns the int value associated with the enumerable for other uses such as labeling data values.
    public int getTypeValue() {
        return this.scheduleSourceVal;
    }
}
