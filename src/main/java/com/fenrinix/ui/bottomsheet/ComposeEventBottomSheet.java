/*
 * Collects an event's title, description, optional address, start and end date and time, and an
 * optional image, then hands a finished EVENT message item to a listener. newInstance packs the
 * user identity and a group CSV into the arguments. onCreate parses that CSV into a manual flag or
 * a GroupType, and these two values decide the ScheduleSource and the upload category. The picker
 * callbacks fill both the shared Schedule and the selected* strings, and validation reads them
 * along with the displayed texts. The action button runs validation first, then an S3 image upload
 * when one applies, then a check for a start time in the past, and finally builds the message,
 * calls the listener and hides the sheet.
 */
package com.fenrinix.ui.bottomsheet;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.gson.JsonElement;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.fenrinix.common.constants.EventType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.constants.ScheduleSource;
import com.fenrinix.common.constants.ScheduleType;
import com.fenrinix.common.datatypes.messageobjects.MessageEventData;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.pojos.Schedule;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.UploadTracker;
import com.fenrinix.common.util.Util;
import com.fenrinix.ui.R;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.cloudUploads.AwsS3Client;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine4;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * Implements AwsS3Client.AwsS3Callback so the upload started in uploadImage reports back to
 * onS3ClientSuccess or onS3ClientFailure on this same instance.
 */
public class ComposeEventBottomSheet extends BaseBottomSheetDialog implements AwsS3Client.AwsS3Callback {

    /**
     * Request code checked in onActivityResultReceived; an OK result carrying it is read as a
     * Places Autocomplete Place and shown as the address.
     */
    private final int REQUEST_CODE_ADDRESS = 1001;
    private final int REQUEST_CODE_GALLERY_PERM = 1002;

    /**
     * Bundle key shared by newInstance, which writes the CSV, and onCreate, which parses it.
     */
    private static final String GROUP_DETAIL_CSV_KEY = "group_detail";
    AppCompatEditText titleEditText, descriptionEditText, locTitle;
    Context context;
    String TAG;
    ImageView startDtImage, iconChooseImage, previewImageView, locMapPreviewImage, mapLocationSelector, iconDelete,
            startTimeImage, endTimeImage, delStartTimeImage, delEndDateImage, delEndTimeImage, endDtImage, deleteLocation;
    TextView startDateTextView,startTimeTextView, addressTextView, endDateTextView, endTimeTextView;
    RelativeLayout imagePreviewRelativeLayout;
    AuthMemberModel authMemberModel;

    /**
     * The Schedule under construction, created in onCreate. The date/time setters, the delete
     * handlers, setAddressTextView and validateAndPopulateEvent all change it, and
     * createMessageEventData reads it last.
     */
    private Schedule event;
    private String myGlobalUUID;
    private String myDeviceId;
    private String mySecCode;
    /**
     * These four formatted strings record which date and time parts the user has chosen: null or
     * empty means not chosen. The delete handlers reset them to "", and both
     * ScheduleType.identifyScheduleType and hasRequiredFields decide from their emptiness.
     */
    private String selectedStartDate;
    private String selectedStartTime;
    private String selectedEndDate;
    private String selectedEndTime;
    /**
     * First path from the picker result; empty or null means no image, which isImageSelected uses
     * to skip the upload.
     */
    private String selectedLocalImagePath;
    /**
     * Parsed from the first two CSV fields in onCreate and copied onto the event during
     * validation.
     */
    private int localGroupId;
    private long globalGroupId;
    private boolean isConfidential = false;
    /**
     * Stays null when the group code is 0 (manual) or when parsing fails.
     */
    GroupType groupType = null;
    /**
     * Used by getDefaultDateForExpiry to compute now plus this many hours.
     */
    private final int DEFAULT_EXPIRY_HOURS = 24;
    private final int MAXIMUM_EXPIRY_DAYS = 3;
    /**
     * Placeholder texts. isValid and completeSteps compare the time TextView's text with
     * PICK_TIME_DEFAULT_TEXT to tell whether a time was picked, so the delete handlers must
     * restore exactly these strings.
     */
    static final String PICK_DATE_DEFAULT_TEXT = "choose date";
    static final String PICK_TIME_DEFAULT_TEXT = "pick time";
    /**
     * Set when the group code is 0; getScheduleSource and getMediaEntityType check it before
     * groupType, so a manual sheet never reads the null groupType there.
     */
    private boolean IS_MANUAL  = false;

    /**
     * Passed to Matisse.forResult and matched in onActivityResultReceived to read the chosen image
     * path.
     */
    private static final int PICK_IMAGE_REQUEST = 100;
    private static final int PICK_IMAGE_GALLERY = 2;
    /**
     * Permission request code; onRequestPermissionsResult reopens the picker when the single
     * requested permission comes back granted.
     */
    private static final int ADD_IMAGE = 1002;

    /**
     * Receives the finished message item; onContinueCompleteSteps calls it directly, so
     * setListener has to be called before the user completes the sheet.
     */
    private ComposeEventBottomSheetListener listener;
    /**
     * Created lazily on the first showProgressDialog call and reused after that.
     */
    protected KProgressHUD progressHUD;
    LinearLayout addLocationLayout, addressLocationLayout;

    /**
     * Public no-argument constructor lets the framework recreate the fragment; all inputs come
     * from the arguments Bundle that newInstance sets.
     */
    public ComposeEventBottomSheet() {

    }

    /**
     *
     * @param myGlobalUUID global user ID of self
     * @param myDeviceId deviceID of self
     * @param mySecCode security code
     * @param groupDetailCsv local group ID, global group ID and group type in CSV format
     * @return the new bottom sheet
     */
    public static ComposeEventBottomSheet newInstance(String myGlobalUUID, String myDeviceId, String mySecCode,
                                                      String groupDetailCsv) {

        ComposeEventBottomSheet composeFragment = new ComposeEventBottomSheet();

        Bundle args = new Bundle();
        args.putString("global_id", myGlobalUUID);
        args.putString("device_id", myDeviceId);
        args.putString("security_code", mySecCode);
        // The CSV holds local group ID, global group ID and group code in that order, e.g.
        // "12,3456,2" gives localGroupId 12, globalGroupId 3456 and the GroupType for code 2.
        args.putString(GROUP_DETAIL_CSV_KEY,  groupDetailCsv);

        composeFragment.setArguments(args);

        return composeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments none of the fields are parsed and event is not created.
        if (getArguments() != null) {
            myGlobalUUID = getArguments().getString("global_id");
            myDeviceId = getArguments().getString("device_id");
            mySecCode = getArguments().getString("security_code");

            //ensuring group type is configured properly
            String groupDetailCsv = getArguments().getString(GROUP_DETAIL_CSV_KEY);
            boolean isConfigured = false;

            // Example: "5,900,0" gives localGroupId 5, globalGroupId 900 and IS_MANUAL true with
            // groupType left null. A CSV with fewer than three fields throws
            // ArrayIndexOutOfBoundsException, and a non-numeric field throws
            // NumberFormatException. Both are caught below, so isConfigured stays false.
            if(!TextUtils.isEmpty(groupDetailCsv)) {
                String[] groupDetail = groupDetailCsv.split(",");
                // String.split drops trailing empty strings, so an input made only of commas, such
                // as ",,", yields a zero-length array and is treated as not configured.
                if(groupDetail.length != 0){
                    try {
                        localGroupId = Integer.parseInt(groupDetail[0]);
                        globalGroupId = Long.parseLong(groupDetail[1]);
                        int groupCode = Integer.parseInt(groupDetail[2]);
                        if(groupCode == 0) {
                            IS_MANUAL = true;
                        } else {
                            groupType = GroupType.getGroupType(Integer.parseInt(groupDetail[2]));
                        }
                        isConfigured = true;
                    } catch (Exception e) {
                        Log.e(TAG, "bad parameters");
                    }
                }
            }
            // Shows a toast and hides the sheet, but onCreate does not return here, so the
            // Schedule below is still created.
            if(!isConfigured) {
                Utils.doShortToast(getContext(), "Wrong group identifier config");
                hideBottomSheet();
            }
            TAG = Util.getTAG(ComposePollBottomSheet.class);
            context = getContext();

            // Built after parsing because getScheduleSource depends on IS_MANUAL and groupType;
            // the source passed in is null when the group type is not one of the three message
            // group types.
            event = new Schedule(getScheduleSource());
        }
    }

    @Override
    public View provideBodyView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_compose_event, container, false);

        titleEditText = view.findViewById(R.id.title_input);
        descriptionEditText = view.findViewById(R.id.desc_input);
        locTitle = view.findViewById(R.id.location_title);
        addressTextView = view.findViewById(R.id.textView_address);
        startDtImage = view.findViewById(R.id.event_start_dt_icon);
        startDateTextView = view.findViewById(R.id.start_date);
        endDateTextView = view.findViewById(R.id.end_date);
        endTimeTextView = view.findViewById(R.id.add_end_time);
        endDtImage = view.findViewById(R.id.event_end_dt_icon);
        startTimeTextView = view.findViewById(R.id.add_start_time);
        startTimeImage = view.findViewById(R.id.event_start_time_icon);
        endTimeImage = view.findViewById(R.id.event_end_time_icon);
        delStartTimeImage = view.findViewById(R.id.event_start_time_del_icon);
        delEndDateImage = view.findViewById(R.id.event_end_date_del_icon);
        delEndTimeImage = view.findViewById(R.id.event_end_time_del_icon);
        imagePreviewRelativeLayout = view.findViewById(R.id.layout_image_preview);
        previewImageView = view.findViewById(R.id.image_preview);
        locMapPreviewImage = view.findViewById(R.id.loc_image_preview);
        mapLocationSelector = view.findViewById(R.id.icon_choose_loc);
        iconChooseImage = view.findViewById(R.id.icon_choose_image);
        iconDelete = view.findViewById(R.id.icon_delete);
        deleteLocation = view.findViewById(R.id.icon_delete1);
        addLocationLayout = view.findViewById(R.id.add_location_layout);
        addressLocationLayout = view.findViewById(R.id.address_location_layout);

        titleEditText.addTextChangedListener(titleTextWatcher);
        descriptionEditText.addTextChangedListener(descriptionTextWatcher);

        // Hides the image chooser icon at start; in this class it becomes visible again only
        // through onImageDeleteSelected.
        configureInitView();

        setClickListeners();

        return view;
    }

    private void configureInitView(){
        iconChooseImage.setVisibility(View.GONE);
    }

    /**
     * Each date or time field has an icon and a text view that call the same handler. The time
     * handlers refuse to open until the matching date is set.
     */
    private void setClickListeners(){
        iconChooseImage.setOnClickListener(v -> onChooseImageSelected());

        startDtImage.setOnClickListener(v -> onStartDateClick());

        startTimeImage.setOnClickListener(v -> onStartTimeClick());

        startDateTextView.setOnClickListener(v -> onStartDateTextClick());

        startTimeTextView.setOnClickListener(v -> onStartTimeTextClick());

        delStartTimeImage.setOnClickListener(v -> onStartTimeDelClick());

        delEndDateImage.setOnClickListener(v -> onEndDateDelClick());

        endDateTextView.setOnClickListener(v -> onEndDateTextClick());

        endTimeTextView.setOnClickListener(v -> onEndTimeTextClick());

        endTimeImage.setOnClickListener(v -> onEndTimeClick());

        endDtImage.setOnClickListener(v -> onEndDateClick());

        delEndTimeImage.setOnClickListener(v -> onEndTimeDelClick());

        iconDelete.setOnClickListener(v -> onImageDeleteSelected());

        deleteLocation.setOnClickListener(v -> deleteAddress());

        addLocationLayout.setOnClickListener(v -> onAddLocationClicked());
    }

    /**
     * Manual wins first. PUBL_BROADCAST, PVT_BROADCAST and GROUP_CHAT all map to GROUP_MESG_EVENT.
     * A null groupType or any other type returns null, which validateAndPopulateEvent turns into
     * an exception.
     */
    private ScheduleSource getScheduleSource(){
        if(IS_MANUAL){
            return ScheduleSource.MANUAL;
        }
        if(groupType == null){
            return null;
        }
        switch (groupType){
            case PUBL_BROADCAST:
            case PVT_BROADCAST:
            case GROUP_CHAT:
                return ScheduleSource.GROUP_MESG_EVENT;
        }

        return null;
    }

    /**
     * Derives the schedule type from which of the four selected strings are set, copies the view
     * contents into the event, and then runs hasRequiredFields and isValid in that order. A
     * missing source throws instead of returning false, and onActionButtonClicked does not catch
     * it.
     */
    private boolean validateAndPopulateEvent(){
         ScheduleType scheduleType = ScheduleType.identifyScheduleType(selectedStartDate, selectedStartTime,
                 selectedEndDate, selectedEndTime);
         ScheduleSource scheduleSource = getScheduleSource();

         if(scheduleSource == null){
             throw new IllegalArgumentException("Group does not offer a valid Scheduled Source");
         }

        event.setScheduleType(scheduleType);
        event.setActive(true);
        // The global user ID must be numeric; Long.parseLong throws NumberFormatException
        // otherwise.
        event.setAddedBy(Long.parseLong(myGlobalUUID));
        event.setCreatedDateUTC(Util.getCurrentUTCTime());
        event.setEventTitle(titleEditText.getText().toString());
        event.setDescription(descriptionEditText.getText().toString());
        // The hint comes from the location title field and the address from the text set by
        // setAddressTextView or cleared by deleteAddress.
        event.setLocationHint(locTitle.getText().toString());
        event.setLocation(addressTextView.getText().toString());
        event.setEventPhotoLocalPath(selectedLocalImagePath);
        event.setEventType(EventType.GROUP_EVENT);
        event.setLocalGroupId(localGroupId);
        event.setGlobalGroupId(globalGroupId);

        //validate view data
        if(hasRequiredFields(event) == false){
            return false;
        }

        return isValid(event);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one problem at a
     * time. Example: start date, start time and end date set with no end time passes every earlier
     * check and stops at "Pick end time".
     */
    private boolean hasRequiredFields(Schedule event){
        if (TextUtils.isEmpty(event.getEventTitle())) {
            titleEditText.setError("Can't be empty");
            titleEditText.requestFocus();
            return false;
        }else if (TextUtils.isEmpty(event.getDescription())) {
            descriptionEditText.setError("Can't be empty");
            descriptionEditText.requestFocus();
            return false;
        }
        else if (!TextUtils.isEmpty(event.getLocation()) && TextUtils.isEmpty(event.getLocationHint())) {
            locTitle.setError("Provide a short hint for the address");
            locTitle.requestFocus();
            return false;
        }
        else if(TextUtils.isEmpty(selectedStartDate)){
            Utils.doShortToast(getContext(), "Provide a start date");
            return false;
        } else if (!TextUtils.isEmpty(selectedEndTime) && TextUtils.isEmpty(selectedEndDate)){
            Utils.doShortToast(getContext(), "Choose end date");
            return false;
        }else if (!TextUtils.isEmpty(selectedEndTime) && TextUtils.isEmpty(selectedStartTime)){
            Utils.doShortToast(getContext(), "End time provided without start time");
            return false;
        }

        else if(!TextUtils.isEmpty(selectedEndDate) && (!TextUtils.isEmpty(selectedStartTime))
                && (TextUtils.isEmpty(selectedEndTime))){
            Utils.doShortToast(getContext(), "Pick end time");
            return false;
        }

        return true;
    }

    /**
     * The ordering checks run only when both start and end epoch values on the event are positive.
     * Equal instants are rejected only when both time texts match and a time was picked. A start
     * after the end is rejected with a date message when the displayed dates differ, and with a
     * time message when the dates match and a start time was picked.
     */
    private boolean isValid(Schedule event){
        if(event.getStartDateTime() > 0 && event.getEndDateTime() > 0) {
            if (event.getStartDateTime() == event.getEndDateTime()
                    && startTimeTextView.getText().equals(endTimeTextView.getText())
                    && !startTimeTextView.getText().equals(PICK_TIME_DEFAULT_TEXT)) {
                Utils.doShortToast(getContext(), "Start and end date/time are same");
                return false;
            } else if (!startDateTextView.getText().equals(endDateTextView.getText())
                    && event.getStartDateTime() > event.getEndDateTime()) {
                Utils.doShortToast(getContext(), "Start date must be earlier than end date");
                return false;
            } else if ((!TextUtils.isEmpty(endDateTextView.getText())) && startDateTextView.getText().equals(endDateTextView.getText())
                    && !startTimeTextView.getText().equals(PICK_TIME_DEFAULT_TEXT) && event.getStartDateTime() > event.getEndDateTime()) {
                Utils.doShortToast(getContext(), "Start time must be earlier than end time");
                return false;
            }
        }

        // Catches an end value set on the event while the start value is not positive, a case the
        // string checks in hasRequiredFields do not see.
        if(event.getEndDateTime() > 0 && event.getStartDateTime() <= 0){
            Utils.doShortToast(getContext(), "Provide a start time");
            return false;
        }

        return true;
    }

    /**
     * Handles only ADD_IMAGE. A denial or an unexpected number of results does nothing; a grant
     * goes back through showImagePicker, which checks the permission again before launching the
     * picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ADD_IMAGE: {
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImagePicker();
                }
            }
        }
    }

    /**
     * Picks the permission by API level: READ_MEDIA_IMAGES on Android 13 (TIRAMISU) and later,
     * READ_EXTERNAL_STORAGE before that. Without it, this path only shows a toast and does not
     * request the permission.
     */
    private void onChooseImageSelected(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            //tiramisu
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                showImagePicker();
            } else {
                Utils.doShortToast(getContext(), "Require Storage permissions. Enable in Settings.");
            }
        } else {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showImagePicker();
            } else {
                Utils.doShortToast(getContext(), "Require Storage permissions. Enable in Settings.");
            }
        }
    }

    /**
     * Clears the path both on the event and in the field, so isImageSelected returns false and
     * onActionButtonClicked skips the upload.
     */
    private void onImageDeleteSelected(){
        iconChooseImage.setVisibility(View.VISIBLE);
        imagePreviewRelativeLayout.setVisibility(View.GONE);
        event.setEventPhotoLocalPath("");
        selectedLocalImagePath = "";
        makeTextOptionsEditable();
    }

    /**
     * Clears the displayed address, which validateAndPopulateEvent copies into the event, and
     * swaps the delete icon back to the map selector.
     */
    void deleteAddress(){
        addressTextView.setText("");
        deleteLocation.setVisibility(View.GONE);
        mapLocationSelector.setVisibility(View.VISIBLE);
    }

    /**
     * Reveals the address inputs and hides the "add location" row that opened them.
     */
    void onAddLocationClicked(){
        addressLocationLayout.setVisibility(View.VISIBLE);
        addLocationLayout.setVisibility(View.GONE);
    }

    /**
     * Validation must pass first. IS_MANUAL is tested before groupType is dereferenced. For
     * non-manual groups a null groupType would already have thrown in validateAndPopulateEvent.
     */
    @Override
    public void onActionButtonClicked(){
        if(!validateAndPopulateEvent()){
            return;
        }

        // Uploads only for a non-manual, non-broadcast group with an image chosen. Every other
        // case goes straight to completeSteps with no cloud URL set, though the local path is
        // still copied into the message.
        if (IS_MANUAL == false && groupType.isBroadcast() == false && isImageSelected()) {
            uploadImage();
        } else {
            completeSteps();
        }
    }

    //finishes creating the event, after the image upload if there was one
    private void completeSteps() {

       // Both values are normalised with TimeUtil.ensure13DigitTimeStamp before comparing. A start
       // at or before now asks for confirmation, and an unpicked start time gets the midnight
       // wording.
       Long current = TimeUtil.ensure13DigitTimeStamp(Util.getCurrentLocalTime());
       Long startDt = TimeUtil.ensure13DigitTimeStamp(event.getStartDateTime());

        if (startDt <= current) {
            if (startTimeTextView.getText().equals(PICK_TIME_DEFAULT_TEXT)) {
                showExpiredStartTimeAlert("Starts at 12:00 am today, which occurs in the past. Continue?");
            } else {
                showExpiredStartTimeAlert("Start time occurs in the past. Continue?");
            }
        } else {
            onContinueCompleteSteps();
        }
    }

    /**
     * Builds the message, passes it to the listener and closes the sheet; it runs only after
     * validation, and after the confirmation when the start is in the past.
     */
    private void onContinueCompleteSteps(){
        MessageItemOther otherMsgItem = createMessageItem();
        listener.createEvent(otherMsgItem);
        hideBottomSheet();
    }

    /**
     * "Yes" continues with creation. "No" dismisses only the dialog, leaving the sheet open so the
     * user can adjust the dates and press the action button again.
     */
    private void showExpiredStartTimeAlert(String msg) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(getContext());
        alertbox.setTitle("Expiry Alert");
        alertbox.setMessage(msg);

        alertbox.setPositiveButton(R.string.yes,
                (dialog, which) -> onContinueCompleteSteps());

        alertbox.setNegativeButton(R.string.no,
                (arg0, arg1) -> arg0.dismiss());

        alertbox.create().show();
    }

    /**
     * Serialises the MessageEventData to JSON and wraps it in an EVENT-type MessageItemOther with
     * a fixed invitation text.
     */
    private MessageItemOther createMessageItem(){
        JsonElement eventJson = JsonUtil.convertObjectToJson(createMessageEventData());
        MessageItemOther messageItem = new MessageItemOther(MessageOtherType.EVENT, eventJson);
        messageItem.setText("You're invited");

        return  messageItem;
    }

    private boolean isImageSelected(){
        return !(TextUtils.isEmpty(selectedLocalImagePath));
    }

    /**
     * Joda DateTime of now plus DEFAULT_EXPIRY_HOURS; called at 10:00 it returns 10:00 the next
     * day.
     */
    private Date getDefaultDateForExpiry() {
        return DateTime.now().plusHours(DEFAULT_EXPIRY_HOURS).toDate();
    }

    private void uploadImage() {

        // Offline, nothing is uploaded and the sheet stays open. The progress HUD is shown before
        // the upload starts, and the result comes back through the AwsS3Callback methods.
        if(NetworkUtil.isConnectedToInternet(getContext())) {
            // The upload is described by the local path, the IMAGE message type and the category
            // chosen by getMediaEntityType.
            UploadTracker uploadInfo = new UploadTracker(selectedLocalImagePath,
                    MessageType.IMAGE,getMediaEntityType(), "0");
            // A new client is created for each upload, with this sheet as its callback.
            AwsS3Client s3Client = new AwsS3Client(getContext(), this);
            showProgressDialog("Creating event", "");
            s3Client.uploadToServer(uploadInfo);
        } else {
            Utils.doShortToast(getContext(), "Internet is required");
        }
    }

    /*
     * Gallery image picker
     */
    private void showImagePicker() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            //tiramisu
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .showSingleMediaType(true)
                        .countable(true)
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine4())
                        .enableComment(false)
                        .forResult(PICK_IMAGE_REQUEST);
            } else {
                requestPermissions(new String[] { Manifest.permission.READ_MEDIA_IMAGES },
                        ADD_IMAGE);
            }
        } else {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .showSingleMediaType(true)
                        .countable(true)
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine4())
                        .enableComment(false)
                        .forResult(PICK_IMAGE_REQUEST);
            } else {
                requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                        ADD_IMAGE);

            }
        }
    }
    /*
     * Gallery image picker end
     */

    private MediaEntityType getMediaEntityType() {
        // Manual gives MANUAL_SCHEDULE and PUBL_BROADCAST gives PUBLIC_GROUP_EVENT; every other
        // group type gives PRIVATE_GROUP_EVENT. The line below dereferences groupType, which is
        // safe only off the manual path, as onActionButtonClicked ensures.
        if(IS_MANUAL){
            return MediaEntityType.MANUAL_SCHEDULE;
        }
        GroupType groupType = GroupType.getGroupType(this.groupType.getTypeValue());
        if(groupType == GroupType.PUBL_BROADCAST){
            return MediaEntityType.PUBLIC_GROUP_EVENT;
        } else {
            return MediaEntityType.PRIVATE_GROUP_EVENT;
        }
    }

    /**
     * Copies the populated event into the message payload. The start time is normalised and
     * converted from local time to UTC epoch milliseconds, then stored as a string.
     */
    private MessageEventData createMessageEventData(){
        MessageEventData eventData = new MessageEventData();
        eventData.eventTitle = event.getEventTitle();
        eventData.eventDesc = event.getDescription();
        eventData.scheduleType = event.getScheduleType().getTypeValue();
        eventData.locLat = event.getLatitude();
        eventData.location = event.getLocation();
        eventData.locHint = event.getLocationHint();
        eventData.locLong = event.getLongitude();
        eventData.localImagePath = event.getEventPhotoLocalPath();
        eventData.eventPhotoCloudUrl = event.getEventPhotoCloudUrl();
        eventData.expTime = String.valueOf(event.getExpiryDateUTC());
        eventData.localThumbnailPath = "";

        long startTime = TimeUtil.ensure13DigitTimeStamp(event.getStartDateTime());
        eventData.startDateTime = String.valueOf(TimeUtil.convertLocalToUTC(new
                Date(startTime)).getTime());

        ScheduleType scheduleType = event.getScheduleType();

        // The two single-day schedule types carry no end, so endDateTime is filled only for other
        // schedule types and otherwise left at its default.
        if(scheduleType != ScheduleType.SINGLE_FULLDAY &&
                scheduleType != ScheduleType.SINGLE_DAY_AT_TIME){
            long endDateTime = TimeUtil.ensure13DigitTimeStamp(event.getEndDateTime());
            eventData.endDateTime = String.valueOf(TimeUtil.convertLocalToUTC(new
                    Date(endDateTime)).getTime());
        }

        return eventData;
    }

    /**
     * Stores the coordinates as "latitude,longitude", e.g. 12.5 and 77.25 become "12.5,77.25". It
     * also shows the map preview and delete icon, hides the selector, and moves focus to the
     * delete icon.
     */
    private void setAddressTextView(Place place){

        addressTextView.setText(place.getAddress());
        event.setLatLong(place.getLatLng().latitude + "," + place.getLatLng().longitude);
        locMapPreviewImage.setVisibility(View.VISIBLE);
        deleteLocation.setVisibility(View.VISIBLE);
        mapLocationSelector.setVisibility(View.GONE);
        deleteLocation.requestFocus();
    }

    /**
     * A Matisse result takes the first entry of "extra_result_selection_path" and previews it, and
     * any exception is printed while the previous selection is kept. Other OK results are read as
     * an address only when the code is REQUEST_CODE_ADDRESS. The Void return is always null.
     */
    @Override
    public Void onActivityResultReceived(int requestCode, int resultCode, Intent data) {
        if ((requestCode == PICK_IMAGE_REQUEST) && (resultCode == Activity.RESULT_OK)
                && (null != data) && (data.getExtras() != null)) {
            Uri fileUri = data.getData();

            try {
                ArrayList<String> mSelected = data.getExtras().getStringArrayList("extra_result_selection_path");
                String comment = data.getExtras().getString("comment");
                String mimeType = data.getExtras().getString("media_type");
                if(null != mSelected && mSelected.size() > 0){
                    selectedLocalImagePath = data.getExtras()
                            .getStringArrayList("extra_result_selection_path").get(0);
                    showImage(selectedLocalImagePath, previewImageView);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        } else {
            if (resultCode == Activity.RESULT_OK && null != data) {
                if(requestCode == REQUEST_CODE_ADDRESS){
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    setAddressTextView(place);
                }
            }
        }

        return null;
    }

    /**
     * Current time converted from local to UTC, returned as epoch milliseconds.
     */
    private long getStartDateTime(){
        long startDateInMilli = System.currentTimeMillis();
        Date date = new Date(startDateInMilli);
        Date utc = TimeUtil.convertLocalToUTC(date);
        return utc.getTime();
    }

    /**
     * Loads the local file with Glide using fitCenter, caches on disk, and shows the default
     * drawable while loading or on error.
     */
    private void showImage(String imagePath, ImageView previewImageVw){

        RequestOptions options = new RequestOptions()
                .error(R.drawable.no_image_default)
                .placeholder(R.drawable.no_image_default)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(getContext())
                .load(imagePath)
                .apply(options)
                .into(previewImageVw);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the sheet header with the event icon, title and the "create" action label.
        setData(R.drawable.icon_event, getString(R.string.Event),
                getString(R.string.create));
    }

    /// Start Date
    void onStartDateClick(){
        DatePickerBottomSheet dateFragment =
                new DatePickerBottomSheet(DatePickerBottomSheet.DateType.ONLY_DATE,
                        this::setStartDate);

        dateFragment.setSpecialFormat(1);
        dateFragment.setTitle("Select start date");
        dateFragment.setFuture(true);
        dateFragment.show(getActivity().getSupportFragmentManager(), null);
    }

    void onStartDateTextClick(){
        onStartDateClick();
    }
    //// End of Start Date

    /// Start Time
    void onStartTimeClick(){
        // A start time can only be picked after a start date; otherwise a long toast is shown.
        if(TextUtils.isEmpty(selectedStartDate) == false) {
            DatePickerBottomSheet timeFragment =
                    new DatePickerBottomSheet(DatePickerBottomSheet.DateType.ONLY_TIME,
                            this::setStartTime);

            timeFragment.setTitle("Pick start time");
            timeFragment.setFuture(false);
            timeFragment.show(getActivity().getSupportFragmentManager(), null);
        } else {
            Utils.doLongToast(getContext(), "Choose the start date first");
        }
    }

    /**
     * Restoring the placeholder text matters because isValid and completeSteps read it as "no
     * start time". The event's time part and the selected string are cleared together.
     */
    void onStartTimeDelClick() {
        delStartTimeImage.setVisibility(View.GONE);
        startTimeImage.setVisibility(View.VISIBLE);
        startTimeTextView.setText(PICK_TIME_DEFAULT_TEXT);
        event.delTimeFromStartDate();
        selectedStartTime = "";
        toastFullTime(true);
    }

    /**
     * Clearing the end date clears the end time too, since hasRequiredFields rejects an end time
     * without an end date.
     */
    void onEndDateDelClick(){
        delEndDateImage.setVisibility(View.GONE);
        endDtImage.setVisibility(View.VISIBLE);
        endDateTextView.setText(PICK_DATE_DEFAULT_TEXT);
        endTimeTextView.setText(PICK_TIME_DEFAULT_TEXT);
        event.resetEndDate();
        selectedEndDate = "";
        selectedEndTime = "";
        toastFullTime(false);
    }

    /**
     * Removes only the end time, keeping the end date, and resets the text to the placeholder.
     */
    void onEndTimeDelClick(){
        delEndTimeImage.setVisibility(View.GONE);
        endTimeImage.setVisibility(View.VISIBLE);
        endTimeTextView.setText(PICK_TIME_DEFAULT_TEXT);
        event.delTimeFromEndDate();
        selectedEndTime = "";
        toastFullTime(false);
    }

    void onStartTimeTextClick(){
        onStartTimeClick();
    }
    /// End of Start Time

    /// Start End Date
    void onEndDateClick(){
        DatePickerBottomSheet dateFragment =
                new DatePickerBottomSheet(DatePickerBottomSheet.DateType.ONLY_DATE,
                        this::setEndDate);

        dateFragment.setTitle("Select end date");
        dateFragment.setFuture(true);
        dateFragment.show(getActivity().getSupportFragmentManager(), null);
    }

    void onEndDateTextClick(){
        onEndDateClick();
    }
    /// End of End Date

    /// Start End time
    void onEndTimeClick(){
        // An end time needs an end date first, mirroring onStartTimeClick.
        if(TextUtils.isEmpty(selectedEndDate) == false) {
            DatePickerBottomSheet timeFragment =
                    new DatePickerBottomSheet(DatePickerBottomSheet.DateType.ONLY_TIME,
                            this::setEndTime);

            timeFragment.setTitle("Pick end time");
            timeFragment.setFuture(false);
            timeFragment.show(getActivity().getSupportFragmentManager(), null);
        } else {
            Utils.doLongToast(getContext(), "Choose the end date first");
        }
    }

    void onEndTimeTextClick(){
        onEndTimeClick();
    }

    /// End of End Time

    private void setStartDate(long date){
        event.setStartDate(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
        selectedStartDate = simpleDateFormat.format(date);
        startDateTextView.setText(selectedStartDate);
        toastFullTime(true);
    }

    /**
     * Formats with a 12-hour clock and AM/PM marker, so 14:05 shows as "02:05 PM". It also swaps
     * the start time icon for its delete icon.
     */
    private void setStartTime(long time){
        event.setStartTime(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aa");
        selectedStartTime = simpleDateFormat.format(time);
        startTimeTextView.setText(selectedStartTime);
        delStartTimeImage.setVisibility(View.VISIBLE);
        startTimeImage.setVisibility(View.GONE);
        toastFullTime(true);
    }

    /**
     * Stores the end date on the event and in the same display format as the start date.
     */
    private void setEndDate(long date){
        event.setEndDate(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
        selectedEndDate = simpleDateFormat.format(date);
        endDateTextView.setText(selectedEndDate);
        toastFullTime(false);
    }

    /**
     * Like setStartTime for the end side, enabling the end time delete icon.
     */
    private void setEndTime(long time){
        event.setEndTime(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aa");
        selectedEndTime = simpleDateFormat.format(time);
        endTimeTextView.setText(selectedEndTime);
        delEndTimeImage.setVisibility(View.VISIBLE);
        endTimeImage.setVisibility(View.GONE);
        toastFullTime(false);
    }

    private void toastFullTime(boolean start){
        //TO DO
    }

    private void makeTextOptionsEditable(){
        //TO DO
    }

    public void setConfidential(boolean bool){
        isConfidential = bool;
    }

    private final TextWatcher titleTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {}
    };

    private final TextWatcher descriptionTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {}
    };

    private void updateFormField(int position) {
       //TO DO
    }

    /**
     * Must be called before the user completes the sheet, because onContinueCompleteSteps calls
     * the listener without a check.
     */
    public void setListener(ComposeEventBottomSheetListener aListener){
        listener = aListener;
    }

    /**
     * The callback is posted to the UI thread because it touches views and the HUD. It stores the
     * cloud URL before completeSteps so createMessageEventData picks it up.
     */
    @Override
    public void onS3ClientSuccess(String url, String token) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                event.setEventPhotoCloudUrl(url);
                completeSteps();
            }
        });
    }

    /**
     * Connectivity is checked again to choose the message. Upload_Failed and Code_Exception each
     * get their own toast, and other reasons show nothing while online. The sheet stays open so
     * the user can retry.
     */
    @Override
    public void onS3ClientFailure(AwsS3Client.S3FailureReasons reason, String details) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                if(NetworkUtil.isConnectedToInternet(getContext())) {
                    if(reason == AwsS3Client.S3FailureReasons.Upload_Failed) {
                        Utils.doShortToast(context, "We're having an issue. Try after a while");
                    } else if(reason == AwsS3Client.S3FailureReasons.Code_Exception){
                        Utils.doShortToast(context, "Ouch. We have an issue, couldn't proceed");
                    }
                } else {
                    Utils.doShortToast(context, context.getString(R.string.internet_conn_required));
                }
            }
        });
    }

    /**
     * Single callback through which the finished EVENT message item leaves this sheet.
     */
    public interface ComposeEventBottomSheetListener {
        void createEvent(MessageItemOther msgItem);
    }

    /**
     * The first call creates the HUD with the label and, if non-empty, the details. A later call
     * while it is showing updates the text. A later call while it is hidden re-shows it with the
     * earlier labels, because neither branch runs.
     */
    @Override
    public void showProgressDialog(String label, String details) {
        if(progressHUD == null) {
            progressHUD = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(label);
            if(TextUtils.isEmpty(details) == false){
                progressHUD.setDetailsLabel(details);
            }

        } else if(progressHUD.isShowing()){
            setProgressMessage(label, details);
        }
        progressHUD.show();
    }

    /**
     * Dismisses only a HUD that exists and is showing, so it can be called on any path.
     */
    @Override
    public void dismissProgress(){
        if(progressHUD != null && progressHUD.isShowing()){
            progressHUD.dismiss();
        }
    }

    /**
     * Updates only a visible HUD; details are set even when empty, replacing any earlier details
     * text.
     */
    public void setProgressMessage(String label, String details){
        if(progressHUD != null && progressHUD.isShowing()){
            progressHUD.setLabel(label);
            progressHUD.setDetailsLabel(details);
        }
    }
}
