package com.fenrinix.common.constants;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public enum ScheduleType {

    ///A single date with no time.
    SINGLE_FULLDAY(1),

    ////A full date followed by just a time.
    SINGLE_DAY_AT_TIME(2),

    ////A full date followed by a start time and an end time.
    SINGLE_DAY_START_END(3),

    ////Schedule for start date and end date but might have specific range of days in between.
    ////Or IN OTHER WORDS might NOT be for the WHOLE DAY i.e. does not have biggest range possible
    ////within each date.
    MULTI_DAYS_START_END(4),

    ///Schedule for a start date and end date with no times.
    MULTI_DAYS(5);

    ///Temporarily populate with enumerables from above and insert in to HashMap so
    // enumerable value can be quickly obtained just based on an ID.
    private final static Map<Integer, ScheduleType> enumTable = new HashMap<>();
    static {
        for(ScheduleType tempEnum: ScheduleType.values()) {
            enumTable.put(tempEnum.getTypeValue(), tempEnum);
        }
    }

    ///helper method which will return 'enum' reference when an int type value is provided.
    public static ScheduleType getScheduleType(int scheduleType) {
        return enumTable.get(scheduleType);
    }

    public static ScheduleType getScheduleType(String scheduleType) {
        return enumTable.get(Integer.parseInt(scheduleType));
    }

    ///Enumerable starts with or increments from "int" value.
    private final int scheduleType;

    ScheduleType(int scheduleType) {
        this.scheduleType = scheduleType;
    }

    ///Using toString() helps ensure reverse-lookup can be undertaken via an int value ONLY.
    @Override
    public String toString() {
        return String.valueOf(this.scheduleType);
    }

    ///Returns the int value associated with the enumerable for other uses such as labeling data values.
    public int getTypeValue() {
        return this.scheduleType;
    }

    /**
     * Classifies by which parts are filled; TextUtils.isEmpty treats null and "" alike. Example:
     * (d, "", "", "") gives SINGLE_FULLDAY, (d, t1, d, t2) gives SINGLE_DAY_START_END and (d1, "",
     * d2, "") gives MULTI_DAYS.
     */
    public static ScheduleType identifyScheduleType(String startDate,
                                                    String startTime,
                                                    String endDate,
                                                    String endTime) {
        boolean singleDay = true;
        boolean noEndTime = true;
        boolean noStartOrEndTime = true;

        ScheduleType scheduleType = SINGLE_FULLDAY;

        // A missing end date means a single day. Dates are compared ignoring case.
        if (!TextUtils.isEmpty(endDate)) {
            singleDay = startDate.equalsIgnoreCase(endDate);
        }

        // noEndTime is read only for single days, so it stays true otherwise.
        if (singleDay) {
            noEndTime = TextUtils.isEmpty(endTime);
        }

        if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
            noStartOrEndTime = true;
        } else {
            noStartOrEndTime = false;
        }

        // An end time with no start time still gives SINGLE_DAY_START_END, since only noEndTime is
        // checked.
        if (singleDay) {
            ///Only one date needs to be parse i.e. just start date
            if (noStartOrEndTime) {
                scheduleType = SINGLE_FULLDAY;
            } else if (noEndTime) {
                scheduleType = SINGLE_DAY_AT_TIME;
            } else {
                scheduleType = SINGLE_DAY_START_END;
            }
        } else {
            // Here either time alone is enough for MULTI_DAYS_START_END.
            if (noStartOrEndTime) {
                scheduleType = MULTI_DAYS;
            } else {
                scheduleType = MULTI_DAYS_START_END;
            }
        }

        return scheduleType;
    }

    ///Start date is required. Could be full day or not, could be with end date or not.
    ///But if end date differs, start and end times must both be given or both be left out.
    public static boolean isValid(String startDate,
                                  String startTime,
                                  String endDate,
                                  String endTime) {
        boolean isValid = false;

        // An empty or null start date is always invalid.
        if(!TextUtils.isEmpty(startDate)) {
            // Equal dates, ignoring case, pass whatever the times. A null or empty end date never
            // equals a filled start date, so it falls to the time check: (d, t, "", "") is
            // invalid, while (d, "", "", "") is valid.
            if (startDate.equalsIgnoreCase(endDate)) {
                isValid = true;
            } else {
                boolean hasStartTime = false, hasEndTime = false;

                if (!TextUtils.isEmpty(startTime)) {
                    hasStartTime = true;
                }
                if (!TextUtils.isEmpty(endTime)) {
                    hasEndTime = true;
                }

                ///NOTE: start time with end time, or no times at all, is VALID but
                ///only one of the two times is INVALID!!!
                if ((hasStartTime && hasEndTime)
                        || (!hasStartTime && !hasEndTime)) {
                    isValid = true;
                }
            }
        }

        return isValid;
    }
}
