// Stand-in for florent37's SingleDateAndTimePicker (com.github.florent37.singledateandtimepicker), used because no registry serves it.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A row of NumberPicker wheels: days (a date within a year of today), day of month, month, year,
 * hour, minute and AM/PM. By default days, hours and minutes show; the picker_display* layout
 * attributes (picker_displayDays, picker_displayDaysOfMonth, picker_displayMonth,
 * picker_displayYears, picker_displayHours, picker_displayMinutes) and picker_mustBeOnFuture
 * change that when declared. The date stays within the min, max and future limits.
 */
public class SingleDateAndTimePicker extends LinearLayout {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final int DAYS_AROUND_TODAY = 365;

    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    private final Calendar calendar = Calendar.getInstance(DateHelper.getTimeZone());
    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private final NumberPicker days, daysOfMonth, months, years, hours, minutes, amPm;
    private Date minDate, maxDate;
    private boolean mustBeOnFuture;
    private boolean isAmPm;
    private int specialFormat;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        isAmPm = !DateFormat.is24HourFormat(context);
        days = addWheel(true, this::formatDay);
        daysOfMonth = addWheel(false, value -> {
            Calendar day = (Calendar) calendar.clone();
            day.set(Calendar.DAY_OF_MONTH, value);
            return new SimpleDateFormat(specialFormat == 1 ? "EEE d" : "d", Locale.getDefault()).format(day.getTime());
        });
        months = addWheel(false, value -> new DateFormatSymbols().getShortMonths()[value]);
        years = addWheel(false, String::valueOf);
        hours = addWheel(true, value -> isAmPm ? String.valueOf(value == 0 ? 12 : value) : String.format(Locale.getDefault(), "%02d", value));
        minutes = addWheel(true, value -> String.format(Locale.getDefault(), "%02d", value));
        amPm = addWheel(isAmPm, value -> new DateFormatSymbols().getAmPmStrings()[value]);
        // Attributes are matched by their raw names on the layout tag, so a value that comes from
        // a style or theme never reaches this picker, unlike the library, which reads its
        // attributes as styled attributes.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            switch (attrs.getAttributeName(i)) {
                case "picker_displayDays": show(days, attrs.getAttributeBooleanValue(i, true)); break;
                case "picker_displayDaysOfMonth": show(daysOfMonth, attrs.getAttributeBooleanValue(i, false)); break;
                case "picker_displayMonth": show(months, attrs.getAttributeBooleanValue(i, false)); break;
                case "picker_displayYears": show(years, attrs.getAttributeBooleanValue(i, false)); break;
                case "picker_displayHours": show(hours, attrs.getAttributeBooleanValue(i, true)); break;
                case "picker_displayMinutes": show(minutes, attrs.getAttributeBooleanValue(i, true)); break;
                case "picker_mustBeOnFuture": mustBeOnFuture = attrs.getAttributeBooleanValue(i, false); break;
                // Any other picker_ attribute, such as picker_textColor, picker_curved or
                // picker_visibleItemCount, falls here and has no effect, unlike the library, which
                // applies them to its wheels.
                default: break;
            }
        }
        update();
    }

    private NumberPicker addWheel(boolean visible, NumberPicker.Formatter formatter) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setFormatter(formatter);
        wheel.setTag(formatter);
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        wheel.setOnValueChangedListener((picker, oldValue, newValue) -> onPicked(picker, newValue));
        show(wheel, visible);
        addView(wheel);
        return wheel;
    }

    private static void show(NumberPicker wheel, boolean visible) {
        wheel.setVisibility(visible ? VISIBLE : GONE);
    }

    private long localDay(long millis) {
        return Math.floorDiv(millis + DateHelper.getTimeZone().getOffset(millis), DAY_MILLIS);
    }

    private long firstDay() {
        return localDay(System.currentTimeMillis()) - DAYS_AROUND_TODAY;
    }

    private String formatDay(int value) {
        long day = firstDay() + value;
        if (day == localDay(System.currentTimeMillis())) {
            return "Today";
        }
        Calendar date = (Calendar) calendar.clone();
        date.add(Calendar.DAY_OF_YEAR, (int) (day - localDay(calendar.getTimeInMillis())));
        return new SimpleDateFormat("EEE d MMM", Locale.getDefault()).format(date.getTime());
    }

    private void onPicked(NumberPicker picker, int value) {
        if (picker == days) {
            calendar.add(Calendar.DAY_OF_YEAR, (int) (firstDay() + value - localDay(calendar.getTimeInMillis())));
        } else if (picker == hours) {
            calendar.set(isAmPm ? Calendar.HOUR : Calendar.HOUR_OF_DAY, value);
        } else if (picker == minutes) {
            calendar.set(Calendar.MINUTE, value);
        } else if (picker == amPm) {
            calendar.set(Calendar.AM_PM, value);
        } else {
            // Day of month, month or year: keep the day within the new month.
            int field = picker == daysOfMonth ? Calendar.DAY_OF_MONTH : picker == months ? Calendar.MONTH : Calendar.YEAR;
            int dayOfMonth = field == Calendar.DAY_OF_MONTH ? value : calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(field, value);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        update();
        StringBuilder displayed = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            NumberPicker wheel = (NumberPicker) getChildAt(i);
            if (wheel.getVisibility() == VISIBLE) {
                String text = ((NumberPicker.Formatter) wheel.getTag()).format(wheel.getValue());
                displayed.append(displayed.length() > 0 ? " " : "").append(text);
            }
        }
        for (OnDateChangedListener listener : listeners) {
            listener.onDateChanged(displayed.toString(), getDate());
        }
    }

    /**
     * Keeps the date within its limits and sets every wheel from it.
     */
    private void update() {
        long now = System.currentTimeMillis();
        if (minDate != null && calendar.getTimeInMillis() < minDate.getTime()) {
            calendar.setTime(minDate);
        }
        if (mustBeOnFuture && calendar.getTimeInMillis() < now) {
            calendar.setTimeInMillis(now);
        }
        if (maxDate != null && calendar.getTimeInMillis() > maxDate.getTime()) {
            calendar.setTime(maxDate);
        }
        int year = Calendar.getInstance(DateHelper.getTimeZone()).get(Calendar.YEAR);
        setWheel(days, 0, 2 * DAYS_AROUND_TODAY, (int) (localDay(calendar.getTimeInMillis()) - firstDay()));
        setWheel(daysOfMonth, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        setWheel(months, 0, 11, calendar.get(Calendar.MONTH));
        setWheel(years, Math.min(year - 100, calendar.get(Calendar.YEAR)), Math.max(year + 100, calendar.get(Calendar.YEAR)), calendar.get(Calendar.YEAR));
        setWheel(hours, 0, isAmPm ? 11 : 23, calendar.get(isAmPm ? Calendar.HOUR : Calendar.HOUR_OF_DAY));
        setWheel(minutes, 0, 59, calendar.get(Calendar.MINUTE));
        setWheel(amPm, 0, 1, calendar.get(Calendar.AM_PM));
    }

    private static void setWheel(NumberPicker wheel, int min, int max, int value) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(false);
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    public Date getDate() {
        return calendar.getTime();
    }

    public void setDefaultDate(Date date) {
        calendar.setTime(date);
        update();
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
        update();
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        update();
    }

    public void setMustBeOnFuture(boolean mustBeOnFuture) {
        this.mustBeOnFuture = mustBeOnFuture;
        update();
    }

    public void setIsAmPm(boolean isAmPm) {
        this.isAmPm = isAmPm;
        show(amPm, isAmPm);
        update();
    }

    /**
     * 1 shows the weekday on the day-of-month wheel, e.g. "Mon 5".
     */
    public void setSpecialFormat(int specialFormat) {
        this.specialFormat = specialFormat;
        update();
    }

    /**
     * NumberPicker always shows three rows.
     */
    public void setVisibleItemCount(int visibleItemCount) {
    }

    public void setDisplayDays(boolean displayDays) {
        show(days, displayDays);
    }

    public void setDisplayDaysOfMonth(boolean displayDaysOfMonth) {
        show(daysOfMonth, displayDaysOfMonth);
    }

    public void setDisplayMonths(boolean displayMonths) {
        show(months, displayMonths);
    }

    public void setDisplayYears(boolean displayYears) {
        show(years, displayYears);
    }

    public void setDisplayHours(boolean displayHours) {
        show(hours, displayHours);
    }

    public void setDisplayMinutes(boolean displayMinutes) {
        show(minutes, displayMinutes);
    }
}
