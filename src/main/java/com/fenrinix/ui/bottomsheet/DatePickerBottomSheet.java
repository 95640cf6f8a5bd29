/*
 * Offers a bottom-sheet wheel picker for either a calendar date or a time of day and passes the
 * chosen instant back as milliseconds. The caller must set the title, the future-only flag and the
 * special format before the sheet is shown, because provideBodyView and onViewCreated read them
 * while building the view. Tapping the action button reports the pick through the callback and
 * closes the sheet.
 */
package com.fenrinix.ui.bottomsheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.ui.R;

import java.util.Calendar;

public class DatePickerBottomSheet extends BaseBottomSheetDialog
{

    SingleDateAndTimePicker dateAndTimePicker;
    private final DateType dateType;
    private String title;
    private final OnDateSelectedCallBack callBack;
    private boolean isFuture;
    private int specialFormatIndicator;

    public DatePickerBottomSheet(DateType dateType, OnDateSelectedCallBack callBack) {
        this.dateType = dateType;
        this.callBack = callBack;
    }

    @Override
    public View provideBodyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bottomsheet_dialog_date_time_layout, container, false);
        dateAndTimePicker = root.findViewById(R.id.dob_picker);


        // Zero is the default when setSpecialFormat was never called. Zero and negative values
        // leave the picker's own format in place.
        if(specialFormatIndicator > 0){
            dateAndTimePicker.setSpecialFormat(specialFormatIndicator);
        }

        return root;
    }

    @Override
    public void onActionButtonClicked() {
        // For ONLY_DATE the time fields are cleared to midnight, since AM_PM 0 with HOUR 0 is
        // 12:00 AM. A pick of 5 March at 3:40 PM thus becomes 5 March 00:00:00.000 local time
        // before conversion. ONLY_TIME keeps whatever date the picker holds.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateAndTimePicker.getDate());
        if(dateType == DateType.ONLY_DATE){
            calendar.set(Calendar.AM_PM, 0);
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND,0);
        }
        // The callback gets the epoch milliseconds of the Date returned by
        // TimeUtil.convertLocalToUTC, not those of the local calendar value.
        callBack.onOnDateSelected(TimeUtil.convertLocalToUTC(calendar.getTime()).getTime());
        dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ONLY_TIME shows hour and minute wheels with AM/PM and hides every date wheel. The other
        // type shows day of month, month and year and hides the time wheels.
        if(dateType == DateType.ONLY_TIME) {
            dateAndTimePicker.setDisplayHours(true);
            dateAndTimePicker.setIsAmPm(true);
            dateAndTimePicker.setDisplayMinutes(true);
            dateAndTimePicker.setDisplayDaysOfMonth(false);
            dateAndTimePicker.setDisplayDays(false);
            dateAndTimePicker.setDisplayMonths(false);
            dateAndTimePicker.setDisplayYears(false);
        }
        else {
            dateAndTimePicker.setDisplayHours(false);
            dateAndTimePicker.setDisplayMinutes(false);
            dateAndTimePicker.setDisplayDays(false);
            dateAndTimePicker.setDisplayDaysOfMonth(true);
            dateAndTimePicker.setDisplayMonths(true);
            dateAndTimePicker.setDisplayYears(true);
        }

        // The flag is applied here rather than in setFuture, so setFuture only takes effect if it
        // is called before the view is created.
        dateAndTimePicker.setMustBeOnFuture(isFuture);

        setData(0, title, "DONE");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Void onActivityResultReceived(int requestCode, int resultCode, @Nullable Intent intent) {
        return null;
    }

    public void setFuture(boolean future){
        isFuture = future;
    }

    public void setSpecialFormat(int format){
        specialFormatIndicator = format;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public interface OnDateSelectedCallBack{
        void onOnDateSelected(long date);
    }

    public enum DateType {
        ONLY_DATE(1),
        ONLY_TIME(2);
        private final int dateType;

        DateType(int dateType) {
            this.dateType = dateType;
        }
    }

    public enum ConfigurationData {
        DEFAULT,
        DATE_FUTURE_ONLY,
        TIME_FUTURE_ONLY;
    }
}
