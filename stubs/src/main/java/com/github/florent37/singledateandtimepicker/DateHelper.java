// Stand-in for florent37's SingleDateAndTimePicker (com.github.florent37.singledateandtimepicker), used because no registry serves it.
package com.github.florent37.singledateandtimepicker;

import java.util.TimeZone;

public final class DateHelper {

    private DateHelper() {
    }

    /**
     * The zone the picker shows dates in: the device's.
     */
    public static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }
}
