/*
 * Static helpers used across the app: string trimming and padding, URL detection and extraction
 * from clipboard text, size and count formatting, phone number normalisation, timestamp arithmetic
 * in local and UTC time, and Android permission, package and resource lookups. Most methods stand
 * alone. getValidCopiedLink chains containsUrl and then extractUrl, hasTimeExpired compares
 * against getCurrentLocalTime, and isToday and isYesterday delegate to isSameDay. Shared state is
 * two static fields: an active flag written by setAppActiveStatus and read by getIsAppActive, and
 * an atomic counter that keeps file-name timestamps strictly increasing across threads.
 */
package com.fenrinix.common.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.fenrinix.common.constants.ConstantClass;
import com.fenrinix.common.R;
import com.fenrinix.common.pojos.MediaLocalItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Class for holding common utility functions
 */

public class Util {

    /**
     * Truncates a class's simple name to at most 22 characters, so a 30-character name keeps its
     * first 22 and shorter names come back unchanged.
     */
    public static String getTAG(Class clss) {
        String tag = clss.getSimpleName();
        if (tag.length() > 22) {
            return tag.substring(0,22);
        } else {
            return tag;
        }
    }
    /**
     * Computed once at class load through getTAG, so it holds the simple name of this class.
     */
    private static final String TAG = getTAG(Util.class);
    /**
     * Holds the last value handed out by getCurrentLocalTimeForFileName. It starts at 0, so the
     * first call returns the clock time.
     */
    private static final AtomicLong LAST_FILE_TIME = new AtomicLong();

    /**
     * Starts false until setAppActiveStatus is first called, and getIsAppActive returns the last
     * value written.
     */
    private static boolean appIsActive;



    /**
     * Used for Runtime Permission requests.
     */
    public static void requestPermission(Context mContext_param, Activity mActivity_param, String permissionType, int requestCode){
        // Both branches issue the same request. The rationale case only shows a long toast first,
        // and its text is fixed whatever permissionType is passed.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity_param, permissionType)) {
            Toast.makeText(mContext_param, "Please grant permissions to record audio", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(mActivity_param, new String[]{permissionType}, requestCode);
        } else {
            ActivityCompat.requestPermissions(mActivity_param, new String[]{permissionType}, requestCode);
        }
    }

    /**
     * Returns the contact name per the length allowed
     * >>maxChar
     * if True, 15;
     * else 20;
     */
    public static String getDisplayNamePerLength(String contactName, boolean maxChar) {
        // The limit is 20 characters, or 15 when maxChar is true. A 17-character name is kept
        // whole with false but cut to 15 with true, and a null name throws.
        int counter = 20;
        if (maxChar) {
            counter = 15;
        }
        return (contactName.length() > counter)? contactName.substring(0, counter): contactName;
    }

    public static int safeLongToInt(long l) {
        // Narrows by cast and then compares with the original. A value outside the int range
        // changes, for example 2147483648L casts to -2147483648, and that triggers the exception.
        int i = (int)l;
        if ((long)i != l) {
            throw new IllegalArgumentException(l + " cannot be cast to int without changing its value.");
        }
        return i;
    }

    /******** FILE AND FOLDER MANAGEMENT ********/

    /**
     * Used for grouping of photos in cache based on date. Only supports retrieving/filtering current day of cache.
     * @return String
     */

    public static String getTodayCacheFolderName(){
        // Formats the current moment in the device's default time zone as year, month and day
        // digits.
        return new DateTime().toString("yyyyMMdd");
    }

    /**
     * Returns a simple date like so: 20171212
     *
     */
    public static String getCleanupDateToday(){
        return new DateTime().toString("yyyyMMdd");
    }

    /**
     * Validates a url
     */
    public static boolean containsUrl(String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        String regex = "^(http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/)?[a-z0-9]+([\\-\\.]{1}[a-z0-9]+)*\\.[a-z]{2,5}(:[0-9]{1,5})?(\\/.*)?$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        // Without MULTILINE, find with ^ and $ succeeds only when the whole input matches, though
        // $ may also match just before a final line terminator.
        boolean matchFound = matcher.find();
        if (matchFound) {
            return true;
        }else{
            return false;
        }
    }


    /**
     * Extracts a valid url
     */
    public static String extractUrl(String url) {
        // Uses the same anchored pattern as containsUrl, so a match returns the entire input,
        // minus any trailing line terminator, and no match returns an empty string.
        String regex = "^(http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/)?[a-z0-9]+([\\-\\.]{1}[a-z0-9]+)*\\.[a-z]{2,5}(:[0-9]{1,5})?(\\/.*)?$";
        String stringWhereUrlFound = "";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            stringWhereUrlFound = url.substring(matcher.start(0), matcher.end(0));
        }
        return stringWhereUrlFound;
    }


    public static String formatSize(Context context, long totalSize) {
        String sizeStr;
        double value = totalSize;
        // Each threshold is a tenth of the next unit: above 104857.6 bytes (0.1 MiB) the size goes
        // to size_mb, above 0.1 GiB to size_gb, otherwise to size_kb. For example, 200000 bytes
        // passes the lower threshold and is passed as 200000/1024/1024, about 0.19.
        if (value > 104857.6 * 1024) {
            sizeStr = context.getString(R.string.size_gb, totalSize / 1024f / 1024 / 1024);
        } else if (value > 104857.6) {
            sizeStr = context.getString(R.string.size_mb, totalSize / 1024f / 1024);
        } else {
            sizeStr = context.getString(R.string.size_kb, totalSize / 1024f);
        }
        return sizeStr;
    }


    /**
     * Returns a String decoded from a Base64 encoded String.
     * @param base64String
     * @return decoded String
     */
    public static String decodeBase64String(String base64String){
        try {
            // Any decoding failure, such as malformed Base64, is logged and becomes an empty
            // string, so callers cannot tell a failure from an empty payload.
            byte[] data = Base64.decode(base64String, Base64.DEFAULT);
            return new String(data, StandardCharsets.UTF_8);
        } catch(Exception e){
            Log.e(getTAG(Util.class), "EXCEPTION", e);
        }

        return "";
    }


    /**
     * This method prints a message to the console.
     * @param message
     */
    public static void showMessage(String message){
        System.out.println("*****MessageItem: " + message);
    }

    /**
     * Sets whether the app is active or not and logs to console for development confirmation purposes.
     * @param isActive
     */
    public static void setAppActiveStatus(boolean isActive){
        appIsActive = isActive;
        Log.e("ACTIVE STATUS", ((isActive)? "TRUE" : "FALSE") );
    }



    /**
     *
     * @return UTC Time as Calendar Object at midnight
     */
    public static Calendar getUTCTimeAtMidNight(){
        // Zeroes hour through millisecond on the calendar from TimeUtil and leaves its date fields
        // alone, giving the start of that calendar's current day.
        Calendar utcTime = TimeUtil.getUTCCalendarInstance();
        utcTime.set(Calendar.HOUR_OF_DAY, 0);
        utcTime.set(Calendar.MINUTE, 0);
        utcTime.set(Calendar.SECOND, 0);
        utcTime.set(Calendar.MILLISECOND, 0);

        return utcTime;
    }


    /**
     *
     * @return Local Time in milliseconds at midnight
     */
    public static long getLocalTimeAtMidNight(){
        // Applies the same zeroing to a default-zone calendar, so every moment of a local day maps
        // to the epoch milliseconds of that day's start.
        Calendar localTimeObject = getLocalTimeObject();
        localTimeObject.set(Calendar.HOUR_OF_DAY, 0);
        localTimeObject.set(Calendar.MINUTE, 0);
        localTimeObject.set(Calendar.SECOND, 0);
        localTimeObject.set(Calendar.MILLISECOND, 0);

        return localTimeObject.getTimeInMillis();
    }


    /**
     *
     * @param millisecondsTime
     * @return true | false...Has time expired: True or False
     */
    public static boolean hasTimeExpired(String millisecondsTime){
        // Empty or null input counts as expired. Longer strings are cut to 13 digits and
        // normalised by TimeUtil.ensure13DigitTimeStamp before subtracting the current time. A
        // difference of exactly 0 also counts as expired, and non-numeric text throws
        // NumberFormatException.
        if(TextUtils.isEmpty(millisecondsTime)){
            return true;
        } else{
            // Format the passed Timestamp for processing.
            if(millisecondsTime.length() > 13){
                millisecondsTime = millisecondsTime.substring(0, 13);
            }
            long  expireTime = TimeUtil.ensure13DigitTimeStamp(Long.parseLong(millisecondsTime));
            expireTime -= getCurrentLocalTime();
            return expireTime <= 0;
        }
    }

    /**
     *  Used to format a String for displaying the number of characters remaining for an
     *  edittext field.
     */
    public static String getEditTextRemCountDisplayText(int currentLen, int totalLen){
        // Produces text such as "(12/140)".
        return("("+currentLen+"/"+totalLen+")");
    }


    /**
     * Copies a file under the app's external files directory, whose relative path ends in
     * BEST/ProductDB/ plus dbName, onto the app's database file of the same name. When the source
     * is missing, only a console message is printed. Any exception is logged and swallowed, so the
     * caller gets no failure signal.
     */
    public static void copyDatabaseToExternalStorage(Context context, String dbName){
        String s="";
        try {
            File sd = context.getExternalFilesDir(null);
            String currentDBPath = s+"BEST/ProductDB/"+ dbName;
            File currentDB= context.getDatabasePath(dbName);
            File backupDB = new File(sd, currentDBPath);
            if (backupDB.exists()) {
                try (FileChannel src = new FileInputStream(backupDB).getChannel();
                     FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                    // Opening the FileOutputStream truncates the existing database file, and then
                    // a single transferFrom call writes the source into it from position 0.
                    // Try-with-resources closes both channels.
                    dst.transferFrom(src, 0, src.size());
                }
                System.out.println("Import successful");
            } else {
                System.out.println("Can't find currentDBPath");
            }
        } catch (Exception e) {
            Log.e(">>>>", e.toString());
            e.printStackTrace();
        }
    }



    /**
     * Delegates to Commons Lang, which pads on the right up to padLength with the pad string. For
     * example, ("12", 5, "0") gives "12000", and strings already at least padLength long are
     * returned as they are.
     */
    public static String doRightPad(String strToPad, int padLength, String padChar){
        return StringUtils.rightPad(strToPad,padLength,padChar);
    }

    /**
     * Returns the last length characters, so ("abcdef", 2) gives "ef". A length greater than the
     * string makes the start index negative, and substring throws.
     */
    public static String getSubstringLast(String string, int length){
        int endIndex = string.length();

        return string.substring((endIndex - length), endIndex);
    }

    /**
     * Converts metres to kilometres and floors to two decimals rather than rounding: 1567 m gives
     * 1.567, and floor(156.7)/100 = 1.56. Zero or negative input gives 0.
     */
    public static double getDisplayFriendlyDistance(double meters){
        double km = 0;
        if(meters > 0){
            km = meters/1000;
        }

        // Returns a 0.00
        km = Math.floor(km * 100) / 100;
        return km;
    }


    /**
     * Forces the value to exactly ten decimal digits. Shorter values are right-padded with zeros
     * and longer ones truncated, so 1512345678901 becomes 1512345678 and 151234567 becomes
     * 1512345670.
     */
    public static long ensure10DigitTimeStamp(long updateTime){
        String updateTimeStr = String.valueOf(updateTime);
        int updateTimeStrLen = updateTimeStr.length();
        if(updateTimeStrLen != 10){
            if(updateTimeStrLen < 10){
                updateTimeStr = Util.doRightPad(updateTimeStr, 10, "0");
            } else if(updateTimeStrLen > 10){
                updateTimeStr = updateTimeStr.substring(0, 10);
            }
        }
        return Long.parseLong(updateTimeStr);
    }






    /**
     * Values below 1000 are shown as they are, and larger values go through withSuffix, so 1500
     * becomes "1.50K". The result is also logged at error level.
     */
    public static String formatNumberToKValue(long messageTimeFromNow){
        String fmt;
        if(messageTimeFromNow>=1000000) {
            fmt = withSuffix(messageTimeFromNow);
        }else if(messageTimeFromNow >= 1000){
            fmt = withSuffix(messageTimeFromNow);
        } else {
            fmt = String.valueOf(messageTimeFromNow);
        }
        Log.e("fmt",fmt);
        return fmt;
    }


    private static String withSuffix(long count) {
        if (count < 1000) return "" + count;
        // exp counts the thousand-groups using logarithms. For 2500000, exp is 2, countInThousand
        // is 2.5 and the suffix is the second letter of KMGTPE, giving "2.50M". String.format uses
        // the default locale, so the decimal separator follows it.
        int exp = (int) (Math.log(count) / Math.log(1000));
        double countInThousand = count / Math.pow(1000, exp);
        String s = String.valueOf(countInThousand);
        if(s.endsWith(".00")){
            countInThousand = Double.parseDouble(s.replace(".00", ""));
        } else if(s.endsWith(".0")){
            countInThousand = Double.parseDouble(s.replace(".0", ""));
        }

        // Whole values print without decimals, so 3000 gives "3K"; other values keep two decimals.
        if(countInThousand % 1 == 0){
            return String.format("%.0f%c", countInThousand, "KMGTPE".charAt(exp-1));
        }else{
            return String.format("%.2f%c", countInThousand, "KMGTPE".charAt(exp-1));
        }
    }



    /**
     *
     * @return current UTC time in milliseconds.
     */
    public static long getCurrentUTCTime() {
        // Joda millis are epoch-based, so the UTC zone changes only the field values and not this
        // number.
        return new DateTime(DateTimeZone.UTC).getMillis();
    }

    /**
     * Gets the Max UTC time allowed for Videos and Audios (28 days ago)
     */
    public static long getMaxVideoAndAudioUtcTime(){
        // Subtracts the configured number of calendar days in UTC from now and returns that cutoff
        // instant in epoch milliseconds. The two methods below work the same way with their own
        // constants.
        return new DateTime(DateTimeZone.UTC).minusDays(ConstantClass.MAX_BACK_UP_VIDEOS_AND_AUDIOS_DAYS).toDateTime().getMillis();
    }

    /**
     * Gets the Max UTC time allowed for Group Images (28 days ago)
     */
    public static long getMaxGroupImageUtcTime(){
        return new DateTime(DateTimeZone.UTC).minusDays(ConstantClass.MAX_BACK_UP_GROUP_CHAT_IMAGE_DAYS).toDateTime().getMillis();
    }


    /**
     * Gets the Max UTC time allowed for Mutual Chat Images (90 days ago)
     */
    public static long getMaxMutualChatImageUtcTime(){
        return new DateTime(DateTimeZone.UTC).minusDays(ConstantClass.MAX_BACK_UP_MUTUAL_CHAT_IMAGE_DAYS).toDateTime().getMillis();
    }


    /**
     *
     * @return Local Time in milliseconds.
     */
    public static long getCurrentLocalTime() {
        // Calendar millis are epoch-based too, so at the same instant this equals
        // getCurrentUTCTime despite the name.
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    /**
     * @return Local Time in milliseconds, later than any returned before, so that two files named by it
     * in the same millisecond do not share a name.
     */
    public static long getCurrentLocalTimeForFileName() {
        // Atomically returns the larger of the clock and one past the previous result, so values
        // strictly increase even across threads. Two calls in millisecond 1000 return 1000 and
        // 1001, and a third at clock 1001 returns 1002.
        return LAST_FILE_TIME.updateAndGet(last -> Math.max(last + 1, getCurrentLocalTime()));
    }

    /**
     * Returns a  Calendar instance with current Local Time.
     * @return Calendar object
     */
    public static Calendar getLocalTimeObject() {
        // Each call returns a new Calendar in the default zone and locale, so callers may mutate
        // it, as getLocalTimeAtMidNight does.
        return Calendar.getInstance();
    }


    /**
     *
     * @param target_group_list contains names of group.
     * @return a char seq array.
     */
    public static CharSequence[] changeToCharSequence( List<String> target_group_list ){
        // Elements are copied in order into an array typed as CharSequence, and an empty list
        // gives an empty array.
        String[] str = new String[target_group_list.size()];
        str = target_group_list.toArray(str);
        CharSequence[] arr = new CharSequence[str.length];
        for (int i=0;i<str.length; i++){
            arr[i] = str[i];
        }
        return arr;
    }

    public static String[] getStringResourceArray(Activity context, int id) {
        return context.getResources().getStringArray(id);
    }

    /**
     * Only NameNotFoundException maps to false; a successful lookup means the package is
     * installed, and other exceptions propagate.
     */
    public static boolean isPackageExisted(Context context, String targetPackage){
        PackageManager pm=context.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Encodes a fixed byte array as Base64 without line wrapping and prints it to standard output.
     * Any exception is silently ignored.
     */
    public static void convertSHA1FingerPrintToBase64(){

        try {
            byte[] sha1b = new byte[]{0x11,0x22,0x33,0x44,0x55};
            String sha1 = Base64.encodeToString(sha1b, Base64.NO_WRAP);
            System.out.println("keyhashGooglePlaySignIn:"+sha1);

        } catch (Exception e) {
        }
    }

    public static String getSystemChannel(){
        return "SYSTEM_CHANNEL";
    }

    /**
     * This method and getChannelGroupName both return selfUid followed by "-INB".
     */
    public static String getInboxChannelGroupName(String selfUid) {
        return selfUid + "-INB";
    }

    public static String getChannelGroupName(String selfUid) {
        return selfUid + "-INB";
    }

    /**
     * Multiplies before dividing so integer division keeps the fraction until the end, then
     * truncates: 33 percent of 10 gives 330/100 = 3. A large product can overflow int.
     */
    public static int getCountFromPercentage(int percentage, int totalCount){
        int val=0;
        int perc=percentage;
        int total=totalCount;
        val = (perc*total)/100;
        return val;//Value
    }

    /**
     * Truncates toward zero, so a value of 1 out of 3 gives 33. A zero totalValue throws
     * ArithmeticException.
     */
    public static int getPercentageOfTotal(int value, int totalValue){
        int val=0;
        int perc=value;
        int total=totalValue;
        val = perc*100/total;
        return val;//Percentage
    }

    /**
     * Strips every non-digit and then adds a plus sign. A number that starts with the country code
     * and is longer than validNumLen gets only "+", and one of exactly validNumLen digits gets "+"
     * plus the code. So ("(555) 123-4567", "1", 10) gives "+15551234567", while other lengths are
     * returned as bare digits.
     */
    public static String getDialFriendlyPhoneNum(String fullPhoneNum, String signUpCountryCode, int validNumLen){
        String newNumber = fullPhoneNum.replaceAll("[^0-9]","");
        if(newNumber.startsWith(signUpCountryCode) && newNumber.length() > validNumLen){
            newNumber = "+" + newNumber;
        }else if(newNumber.length() == validNumLen){
            newNumber = "+" + signUpCountryCode + newNumber;
        }
        return newNumber;
    }

    /**
     * \s covers space, tab, newline, carriage return, form feed and vertical tab, but not other
     * Unicode spaces.
     */
    public static String removeWhiteSpaces(String newMsgArea) {
        // Remove all whitespaces from the string.
        return Pattern.compile("[\\s]").matcher(newMsgArea).replaceAll("");
    }

    /**
     * The local test looks at the trimmed raw input, while the length test and the result use the
     * digits only. ("555 123 4567", "1", 10) gives "15551234567", and "+1 555 123 4567" already
     * has eleven digits so it stays "15551234567". Unlike getDialFriendlyPhoneNum, no plus sign is
     * added.
     */
    public static String cleanPhoneNumber(String inputNumber, String targetCountry, int validNumLen){
        String pattern= "[^0-9]";
        String cleanedNumber = inputNumber.replaceAll(pattern,"");

        if(isLocalNumber(inputNumber.trim(), targetCountry)){
            if(cleanedNumber.length() <= validNumLen){
                cleanedNumber = targetCountry + cleanedNumber;
            }
        }
        return cleanedNumber;
    }

    /**
     * A number counts as local when it has no leading plus, or a plus followed by the target code.
     * This is a prefix test, so "+12..." also counts as local for target "1".
     */
    private static boolean isLocalNumber(String number, String targetCountry){
        boolean isLocalNumber = false;
        if(!number.startsWith("+")){
            isLocalNumber = true;
        }else if(number.startsWith("+"+targetCountry)){
            isLocalNumber = true;
        }
        return isLocalNumber;
    }

    /**
     * Returns true if date1 is the same day as date2
     * @return True | False
     */
    public static boolean isSameDay( long date1, long date2 ) {
        // Compares year, month and day in UTC rather than the device zone, so two instants on the
        // same local evening can fall on different UTC days.
        final TimeZone utc = TimeZone.getTimeZone("UTC");
        final Calendar cal1 = Calendar.getInstance(utc);
        cal1.setTimeInMillis(date1);
        final Calendar cal2 = Calendar.getInstance(utc);
        cal2.setTimeInMillis(date2);
        return cal2.get(Calendar.YEAR) == cal1.get(Calendar.YEAR) &&
                cal2.get(Calendar.MONTH) == cal1.get(Calendar.MONTH) &&
                cal2.get(Calendar.DAY_OF_MONTH) == cal1.get(Calendar.DAY_OF_MONTH);
    }


    public static boolean isToday(long millis) {
        final TimeZone utc = TimeZone.getTimeZone("UTC");
        // dateToCheck returns millis unchanged, so the result equals isSameDay(now, millis) in
        // UTC.
        Calendar today = Calendar.getInstance(utc);

        Calendar dateToCheck = Calendar.getInstance(utc);
        dateToCheck.setTimeInMillis(millis);
        return Util.isSameDay(today.getTimeInMillis(), dateToCheck.getTimeInMillis());
    }


    public static boolean isYesterday(long millis) {
        final TimeZone utc = TimeZone.getTimeZone("UTC");
        Calendar today = Calendar.getInstance(utc);

        Calendar dateToCheck = Calendar.getInstance(utc);
        dateToCheck.setTimeInMillis(millis);

        // Step back one day so month and year boundaries are handled
        today.add(Calendar.DAY_OF_MONTH, -1);
        return Util.isSameDay(today.getTimeInMillis(), dateToCheck.getTimeInMillis());

    }


    /**
     * The anonymous TypeToken keeps the List<MediaLocalItem> element type at runtime for Gson.
     * Parse errors are logged and the empty list is returned, but a null or JSON-null input makes
     * Gson return null rather than the list.
     */
    public static List<MediaLocalItem> getMediaArrayLocalList(JsonElement jsonArray) {
        List<MediaLocalItem> mediaLocalItemList=new ArrayList<>();
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<MediaLocalItem>>() {
            }.getType();
            mediaLocalItemList = gson.fromJson(jsonArray, listType);

        }catch (Exception e){
            Log.e(TAG, "EXCEPTION", e);
        }
        return mediaLocalItemList;

    }








    /**
     * Reads only the first item of the primary clip. String.valueOf turns null text into "null",
     * which fails containsUrl. Since both URL helpers use the anchored pattern, a link comes back
     * only when the whole copied text is one URL; any failure or missing clip yields an empty
     * string.
     */
    public static String getValidCopiedLink(Context context){
        try{
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null){
                if(clipboard.hasPrimaryClip()){
                    ClipData clip = clipboard.getPrimaryClip();
                    if(clip != null){
                        int itemCount = clip.getItemCount();
                        if(itemCount > 0){
                            ClipData.Item item = clip.getItemAt(0);
                            String copiedText = String.valueOf(item.getText());

                            if(!TextUtils.isEmpty(copiedText) && Util.containsUrl(copiedText)){
                                copiedText = Util.extractUrl(copiedText);
                                if(!TextUtils.isEmpty(copiedText)){
                                    return copiedText;
                                }
                            }
                        }

                    }
                }
            }
        }catch (Exception e){
            Log.e(TAG, e.toString());
        }

        return "";
    }

    /**
     * Multiplies by display density and adds 0.5 so that an int cast of the result rounds to
     * nearest. The returned float keeps that half, so 10 dp at density 2.0 gives 20.5.
     */
    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * Uses scaledDensity, which reflects the user's font scale, and adds no rounding offset,
     * unlike dp2px.
     */
    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    public static boolean getIsAppActive() {
        return appIsActive;
    }
}
