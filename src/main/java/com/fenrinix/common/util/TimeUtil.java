/*
 * Converts and formats timestamps for display in three units: 17-digit tokens (milliseconds ×
 * 10000), 13-digit millisecond values and 10-digit second values. Token inputs are divided by
 * 10000 before they go into a Date, and removePubNubTimeExtras and convertSystemTimeToPubNubTime
 * convert between the two scales. Every elapsed-time formatter follows the same ladder: whole
 * years first, then days, then hours, then minutes. Each one reads the current clock on every
 * call. Day checks (isToday, isSameDay) compare UTC calendar fields, while the display formatters
 * use the default zone.
 */
package com.fenrinix.common.util;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class TimeUtil {

    /**
     * Expects a 17-digit token, not milliseconds, because the delegate divides by 10000.
     */
    public static String Unix17DigitTimeTokenToDisplayTime (long longTimeStampWithTrailingZeros){

        return convertPubNubToDisplayTime(longTimeStampWithTrailingZeros);
    }

    /**
     * The timestamp is in milliseconds, and "today" means the same UTC calendar date as now, not
     * the same local date.
     */
    public static boolean isToday(long timestamp) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        Calendar now = Calendar.getInstance(tz);
        Calendar timeToCheck = Calendar.getInstance(tz);
        timeToCheck.setTimeInMillis(timestamp);
        return isSameDay(now, timeToCheck);
    }

    /**
     * Compares only year, month and day-of-month, each in the calendar's own zone, so two
     * calendars in different zones can disagree on the same instant.
     */
    public static boolean isSameDay(Calendar cal, Calendar tarCal) {
        return tarCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                tarCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
                tarCal.get(Calendar.DATE) == cal.get(Calendar.DATE);
    }

    /**
     * Both instants are read in UTC, so values 1 ms before and after UTC midnight count as
     * different days.
     */
    public static boolean isSameDay(long utcTimestamp1, long utcTimestamp2) {
        TimeZone utcTz = TimeZone.getTimeZone("UTC");
        Calendar timeToCheck1 = Calendar.getInstance(utcTz);
        timeToCheck1.setTimeInMillis(utcTimestamp1);
        Calendar timeToCheck2 = Calendar.getInstance(utcTz);
        timeToCheck2.setTimeInMillis(utcTimestamp2);
        return timeToCheck2.get(Calendar.YEAR) == timeToCheck1.get(Calendar.YEAR) &&
                timeToCheck2.get(Calendar.MONTH) == timeToCheck1.get(Calendar.MONTH) &&
                timeToCheck2.get(Calendar.DATE) == timeToCheck1.get(Calendar.DATE);
    }

    /**
     * Steps back a number of whole days from the calendar returned by Util.getUTCTimeAtMidNight; a
     * negative count moves forward instead.
     */
    public static long getTimeInMillis13DigitSince(int days) {
        Calendar calendar = Util.getUTCTimeAtMidNight();
        calendar.add(Calendar.DATE,-days);
        return calendar.getTimeInMillis();
    }

    /***
     * Given a pubnub 17 digit stamp, this returns a nice format.
     */
    public static String convertPubNubToDisplayTime(long pubnubTime) {

        long cleaned;

        // Any exception is logged and the method returns the literal "xx" instead of throwing.
        try {
            cleaned=      removePubNubTimeExtras(pubnubTime);

            // Clearing the default zone and the user.timezone property makes the next default
            // lookup derive the device zone again, so the formatter below uses the current zone.
            TimeZone.setDefault(null);
            System.setProperty("user.timezone", "");
            TimeZone.setDefault(null);
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();
            tz.getDisplayName(false, TimeZone.SHORT);
            tz.getRawOffset();

            /* date formatter in local timezone */
            SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM hh:mm a", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getDefault());
            String localTime = sdf.format(new Date(cleaned));
            return localTime;

        } catch (Exception e) {
            Log.e("EX >>>>>>", e.toString());
        }
        return "xx";
    }

    /**
     * Normalises to milliseconds by digit count. More than 13 digits keeps the first 13, so a
     * 17-digit token loses its last 4 digits. Exactly 10 digits is treated as seconds, so
     * 1234567890 becomes 1234567890000. Any other length passes through unchanged.
     */
    public static long getCleanTimeStamp(long epoch) {
        String s = String.valueOf(epoch);
        if (s.length() > 13) {
            epoch = Long.parseLong(s.substring(0,13));
        }
        else if (s.length() == 10){
            epoch = Long.parseLong(s);
            epoch = epoch * 1000L;
        }
        else{
            epoch = Long.parseLong(s);
        }
        return epoch;
    }

    public static Calendar getUTCCalendarInstance() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Unlike getCleanTimeStamp, shorter inputs are right-padded with zeros, so 1234567890 becomes
     * 1234567890000 and 12345 becomes 1234500000000. Longer inputs are cut to 13 digits.
     */
    public static long ensure13DigitTimeStamp(long input) {
        String s = String.valueOf(input);
        int length = s.length();

        if (length == 13) {
            return input;
        } else if (length < 13) {
            s = StringUtils.rightPad(s, 13, "0");
        } else if (length > 13) {
            s = s.substring(0,13);
        }

        return Long.parseLong(s);
    }

    /**
     * Formats time of day only, in the default zone and locale; the input must be milliseconds,
     * not a token.
     */
    public static String convertToChatTime(long timestamp) {

        Date date = new Date(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat("h:mm a", Locale.getDefault());

        return formatter.format(date);
    }

    /**
     * Multiplies milliseconds by 10000 to get the 17-digit token scale, so 1234567890123 becomes
     * 12345678901230000.
     */
    public static long convertSystemTimeToPubNubTime(long pubnubTime) {

        return  pubnubTime *10000;

    }

    /**
     * Integer division drops the 4 extra token digits: 12345678901230000 becomes 1234567890123.
     */
    public static long removePubNubTimeExtras(long pubnubTime) {

        return  pubnubTime /10000;

    }

    /**
     * Same ladder as the static overload, but the token division is applied only when create is
     * true; otherwise the input is taken as milliseconds.
     */
    private String getFormattedElapsedTime(long pubnubTime, boolean create) {

        Date createDate;
        Date now;
        String result = "";

        // when set, the input is a 17 digit pubnub token
        if (create) {
            pubnubTime = pubnubTime/10000L;
        }
        createDate = new Date(pubnubTime);

        now = new Date();

        // 1 year +
        long lDays = TimeUnit.MILLISECONDS.toDays(now.getTime() - createDate.getTime());

        double year = lDays / 365d;

        int yearInt = (int)year;

        if (yearInt ==1) {
            result = yearInt + " yr ago";
            return result;
        }
        else if (yearInt > 1) {
            result = yearInt + " yrs ago";
            return result;
        }

        // 1 + days.
        if (lDays > 1) {
            if (lDays <= 7) {
                result = lDays + " days ago";


            } else if (lDays > 7 && lDays <=17) {
                int weeks = (int) (lDays / 7L);

                if (weeks > 1) {
                    result = weeks + " weeks ago";
                } else {
                    result = weeks + " week ago";
                }
            } else {

                // date format
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd hh:mm a");
                result = sdf.format(new Date(pubnubTime));

            }


        } else if (lDays == 1) {
            result = lDays + " day ago";
        } else {

            long hrs = TimeUnit.MILLISECONDS.toHours(now.getTime() - createDate.getTime());

            // note: this would mean less than an hour had passed
            if (hrs < 1) {

                // show mins instead.
                long mins = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - createDate.getTime());

                if (mins > 1)
                    result = mins + " mins ago";
                else {
                    result = " just now";
                }
            }
            else if (hrs == 1) {
                result = hrs + " hr ago";
            }
            else {
                result = hrs + " hrs ago";
            }


        }


        return result;
    }

    /**
     * Takes a token. Whole years come from days / 365 truncated, so 729 days gives "1 yr ago".
     * Spans of 2 to 7 days give "N days ago". Spans of 8 to 13 days give "1 week ago" and 14 to 17
     * days give "2 weeks ago". Longer spans are shown as a date. Under a day the result is hours,
     * and under an hour it is minutes; 0 or 1 minute, or a future time, falls through to " just
     * now" with its leading space.
     */
    public static String getFormattedElapsedTime(long pubnubTime) {


        Date createDate;
        Date now;
        String result = "";

        createDate = new Date(pubnubTime/10000L);
        now = new Date();

        // 1 year +
        long lDays = TimeUnit.MILLISECONDS.toDays(now.getTime() - createDate.getTime());

        double year = lDays / 365d;

        int yearInt = (int)year;

        if (yearInt ==1) {
            result = yearInt + " yr ago";
            return result;
        }
        else if (yearInt > 1) {
            result = yearInt + " yrs ago";
            return result;
        }

        // 1 + days.
        if (lDays > 1) {
            if (lDays <= 7) {
                result = lDays + " days ago";


            } else if (lDays > 7 && lDays <=17) {
                int weeks = (int) (lDays / 7L);

                if (weeks > 1) {
                    result = weeks + " weeks ago";
                } else {
                    result = weeks + " week ago";
                }
            } else {

                // date format
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd hh:mm a");
                // Uses the pattern's default-locale, default-zone formatting, and has no year,
                // since spans of a year or more returned earlier.
                result = sdf.format(new Date(createDate.getTime()));

            }


        } else if (lDays == 1) {
            result = lDays + " day ago";
        } else {

            long hrs = TimeUnit.MILLISECONDS.toHours(now.getTime() - createDate.getTime());

            // note: this would mean less than an hour had passed
            if (hrs < 1) {

                // show mins instead.
                long mins = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - createDate.getTime());

                if (mins > 1)
                    result = mins + " mins ago";
                else {
                    result = " just now";
                }
            }
            else if (hrs == 1) {
                result = hrs + " hr ago";
            }
            else {
                result = hrs + " hrs ago";
            }


        }


        return result;
    }



    // pubnub token
    public static String getListFriendlyPubnubElapsedTime (long pubnubTime) {

        return getListFriendlyElapsedTime(pubnubTime/10000L);
    }

    /**
     * Shorter list labels: years without "ago", "Yesterday" for exactly one day, "N days ago" for
     * 2 to 3 days, and a bare "MMM dd" date beyond that. Under a day it gives hours, and under an
     * hour it hands the raw difference to getElapsedMinutes.
     */
    private static String getListFriendlyElapsedTime(long pubnubTime) {

        Date createDate;
        Date now;
        String result = "";


        createDate = new Date(pubnubTime);
        now = new Date();


        // 1 + days.
        long lDays = TimeUnit.MILLISECONDS.toDays(now.getTime() - createDate.getTime());

        double year = lDays / 365d;

        int yearInt = (int)year;

        if (yearInt ==1) {
            result = yearInt + " yr";
            return result;
        }
        else if (yearInt > 1) {
            result = yearInt + " yrs";
            return result;
        }

        if (lDays > 1) {

            if (lDays <= 3) {
                result = getElapsedDays(lDays) + " ago";
            } else {
                // date format
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
                result = sdf.format(new Date(pubnubTime));
            }



        } else if (lDays == 1) {
            result = "Yesterday";
        }
        else {

            long hrs = TimeUnit.MILLISECONDS.toHours(now.getTime() - createDate.getTime());

            // note: this would mean less than an hour had passed
            if (hrs < 1) {

                // show mins instead.
                result = getElapsedMinutes(now.getTime() - createDate.getTime());
            }

            else if (hrs == 1) {
                result = hrs + " hr ago";
            }

            else {
                result = hrs + " hrs ago";
            }



        }


        return result;
    }

    /**
     * Maps 0 minutes to "just now", 1 to "1 min ago" and more to "N mins ago". A negative
     * difference from a future time also lands on "1 min ago".
     */
    private static String getElapsedMinutes(long timePassed) {
        String res = "";
        long mins = TimeUnit.MILLISECONDS.toMinutes(timePassed);

        if (mins == 0)
            res = "just now";
        else if (mins > 1)
            res = mins + " mins ago";
        else
            res = "1 min ago";

        return res;
    }

    /**
     * Only the count 1 gets the singular; callers append " ago" themselves when needed.
     */
    private static String getElapsedDays(long days) {
        String res = "";

        if (days ==1)
            res = "1 day";
        else
            res = days + " days";

        return res;
    }



    private static String getElapsedHours(long createTime) {
        String res = "";

        Date now =  new Date();
        long hrs = TimeUnit.MILLISECONDS.toHours(now.getTime() - createTime);

        if (hrs ==1)
            res = hrs + " hr ago";
        else
            res = hrs + " hrs ago";

        return res;
    }

    //polls
    public static String getPollEndDateFormatted(String pollEndDate) {

        String res = "";

        if (!TextUtils.isEmpty(pollEndDate)) {

            // Keeps the first 13 characters so that a 17-digit token string reads as milliseconds.
            if(pollEndDate.length() > 13){
                pollEndDate = pollEndDate.substring(0,13);
            }

            long aLong = Long.parseLong(pollEndDate);
            Date d_UTCTime = new Date(aLong);

            Date pollEndDate_local = convertUTCToLocal(d_UTCTime);

            long pollEndDateInMillis = pollEndDate_local.getTime();


            long nowMillis = Util.getCurrentLocalTime();

            // Remaining time is the raw parsed end value minus Util.getCurrentLocalTime(), so both
            // must be on the same millisecond scale.
            long timeRemaining = (aLong - nowMillis);

            if (timeRemaining <= 0) return "Expired";

            long lDays = TimeUnit.MILLISECONDS.toDays(timeRemaining);

            double year = lDays / 365d;

            int yearInt = (int)year;

            // Any span of 365 days or more gets the singular unit, so 800 days shows "2 yr".
            if (yearInt >=1) {
                res = yearInt + " yr";
                return res;
            }


            // Exactly one day falls through to the hour branch, so 30 hours left shows "30 hrs"
            // rather than "1 day".
            if (lDays > 1) {

                res = getElapsedDays(lDays);



            }
            else {

                long hrs = TimeUnit.MILLISECONDS.toHours(timeRemaining);

                // note: this would mean less than an hour had passed
                if (hrs < 1) {

                    // show mins instead.
                    res = TimeUnit.MILLISECONDS.toMinutes(timeRemaining)+ " mins";
                }

                else if (hrs == 1) {
                    res = hrs + " hr";
                }

                else {
                    res = hrs + " hrs";
                }



            }

        }

        return res;
    }


    /**
     * Formats and then parses with the same UTC formatter, so the returned Date is the input
     * instant cut to whole seconds. A parse failure returns the input itself.
     */
    public static Date convertLocalToUTC(Date input) {

        try {

            java.text.DateFormat utcdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
            utcdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar c = Calendar.getInstance();
            c.setTime(input);
            String format = utcdf.format(c.getTime());
            Date date2 = utcdf.parse(format);
            return new Date(date2.getTime());

        } catch (Exception ex) {
            // fall back to the unconverted date
        }

        return input;
    }

    /**
     * Both the format and the parse use the default zone, so the result is the input instant cut
     * to whole seconds. On failure the input object is returned as is.
     */
    public static Date convertUTCToLocal(Date input) {
        try {

            SimpleDateFormat utcdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

            utcdf.setTimeZone(TimeZone.getDefault());
            String format = utcdf.format(input);
            Date date2 = utcdf.parse(format);
            return new Date(date2.getTime());

        } catch (Exception ex) {
            // fall back to the unconverted date
        }

        return input;
    }

}
