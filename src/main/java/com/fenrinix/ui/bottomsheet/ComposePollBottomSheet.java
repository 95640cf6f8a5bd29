/*
 * Runs a bottom sheet where the user writes a poll question, fills in text or image options and
 * picks an expiry time, then turns the input into a PollDetails. For a broadcast group the details
 * go straight to the listener; otherwise PollCreator creates the poll and reports back through the
 * callback methods here. The options list and the rows in optionsContainer are kept in step by
 * index, so row i edits options.get(i). The static imagePickerOptionPosition records which row a
 * gallery pick belongs to. Callers should set the group type, listener and options before the view
 * is built, because rendering and submitting read them.
 */
package com.fenrinix.ui.bottomsheet;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.PollType;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.pojos.PollChoice;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.helper.GalleryImageSaverCore;
import com.fenrinix.ui.R;
import com.fenrinix.ui.model.FormFieldOption;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;
import com.fenrinix.webapi.servicehelpers.PollCreator;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine4;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

/**
 * Implements the PollCreator callback so that server-side creation reports success or failure back
 * to this sheet, which then closes itself or shows a toast.
 */
public class ComposePollBottomSheet extends BaseBottomSheetDialog implements PollCreator.IPollCreatorCallback {
    /**
     * Request code passed to Matisse.forResult; onActivityResultReceived acts only on results
     * carrying this code.
     */
    private static final int PICK_IMAGE_GALLERY = 2;
    /**
     * Static, so one value is shared by every instance. -1 means no row is waiting for an image.
     * chooseImage sets it, and a result that is not OK resets it.
     */
    private static int imagePickerOptionPosition = -1;
    Context context;
    String TAG;
    /**
     * Hours ahead of now used for the picker's default date, its minimum date and the warning
     * toast.
     */
    private final int POLL_CLOSE_MIN_HRS = 4;
    /**
     * Upper bound checked only at submit time, in isPollExpiryValid.
     */
    private final int POLL_CLOSE_MAX_DAYS = 14;
    /**
     * The add button is hidden once the options list reaches this size.
     */
    private final int MAXIMUM_POLL_OPTIONS = 4;
    private ImageView iconAdd;
    private LinearLayout optionsContainer;
    /**
     * Model behind the option rows. It must be supplied through setOptions before onViewCreated,
     * since renderOptions and the add button read it directly.
     */
    private List<FormFieldOption> options;
    /**
     * Passed unchanged to PollCreator; it has no effect on the broadcast path.
     */
    private boolean isConfidential = false;
    private AppCompatEditText inputQuestion;
    private SingleDateAndTimePicker expiryDatePicker;
    /**
     * Must be set before submit: onActionButtonClicked throws when it is null and a listener
     * exists. It picks the broadcast path or the server path and sets the media type used for
     * saved images.
     */
    private GroupType groupType = null;
    private String myGlobalUUID;
    private String myDeviceId;
    private String mySecCode;
    private ComposePollBottomSheetListener listener;
    protected KProgressHUD progressHUD;
    AuthMemberModel authMemberModel;
    private final String cal_scroll_message = "";
    TextWatcher nameTextWatcher;
    private TextView nameRemainingCountText;
    private static final int QUESTION_MAX_LEN = 70;
    /**
     * Kept up to date by questionTextWatcher; submission reads the EditText itself through
     * getPollQuestion.
     */
    private String question;

    /**
     * onCreate reads the arguments back under the same three keys, so both places must use
     * matching keys.
     */
    public static ComposePollBottomSheet newInstance(String global_id, String device_id, String sec_code) {
        ComposePollBottomSheet fragment = new ComposePollBottomSheet();
        Bundle args = new Bundle();
        args.putString("global_id", global_id);
        args.putString("device_id", device_id);
        args.putString("security_code", sec_code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG and context are assigned only inside this branch, so without arguments both stay
        // null.
        if (getArguments() != null) {
            myGlobalUUID = getArguments().getString("global_id");
            myDeviceId = getArguments().getString("device_id");
            mySecCode = getArguments().getString("security_code");
            TAG = Util.getTAG(ComposePollBottomSheet.class);
            this.context = getContext();
        }
        // Joda time is initialised here, before configureDatePicker calls DateTime.now while the
        // body view is built.
        JodaTimeAndroid.init(getContext());
    }

    @Override
    public View provideBodyView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_compose_poll, container, false);
        optionsContainer = v.findViewById(R.id.options_container);
        iconAdd = v.findViewById(R.id.icon_add_form_field);
        inputQuestion = v.findViewById(R.id.question);
        expiryDatePicker = v.findViewById(R.id.dob_picker);
        nameRemainingCountText = v.findViewById(R.id.question_rem_count);
        // The question field gets two watchers: this one updates the remaining-count label, and
        // questionTextWatcher caches the text.
        nameTextWatcher = getWordCountTextWatcher(nameRemainingCountText, QUESTION_MAX_LEN);
        inputQuestion.addTextChangedListener(nameTextWatcher);
        configureDatePicker();
        iconAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new row's index is the current child count, and the option appended next
                // gets the same index. Its OptionTextWatcher therefore writes into the right model
                // entry.
                if(options.size() <= MAXIMUM_POLL_OPTIONS){
                    String nextOptionLabel = getNextOptionLabel();
                    optionsContainer.addView(getFormField(optionsContainer.getChildCount(), null, nextOptionLabel));
                    options.add(new FormFieldOption(nextOptionLabel, ""));
                    showAndHideAdd();
                }
            }
        });
        inputQuestion.addTextChangedListener(questionTextWatcher);
        return v;
    }

    /**
     * Sets both the default date and the minimum date to now plus POLL_CLOSE_MIN_HRS; for example,
     * at 10:20 both become 14:20. The change listener only warns and never moves the picker back.
     */
    private void configureDatePicker() {
        expiryDatePicker.setDefaultDate(DateTime.now().plusHours(POLL_CLOSE_MIN_HRS).toDate());
        expiryDatePicker.setDisplayHours(true);
        expiryDatePicker.setDisplayYears(false);
        expiryDatePicker.setVisibleItemCount(3);
        expiryDatePicker.setIsAmPm(true);
        DateTime.now().get(DateTimeFieldType.minuteOfHour());
        expiryDatePicker.setMinDate(DateTime.now().plusHours(POLL_CLOSE_MIN_HRS).toDate());
        expiryDatePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(String displayed, Date date) {
                Calendar selectedCal = Calendar.getInstance();
                selectedCal.setTime(expiryDatePicker.getDate());
                selectedCal.set(Calendar.MINUTE, 0);
                selectedCal.set(Calendar.SECOND, 0);
                selectedCal.set(Calendar.MILLISECOND, 0);
                Calendar maxDateCal = Calendar.getInstance();
                DateTime maxDaysFromNow = DateTime.now().plusDays(POLL_CLOSE_MAX_DAYS);
                maxDateCal.setTime(maxDaysFromNow.toDate());
                selectedCal.set(Calendar.MINUTE, 0);
                selectedCal.set(Calendar.SECOND, 0);
                selectedCal.set(Calendar.MILLISECOND, 0);

                Calendar minDateCal = Calendar.getInstance();
                DateTime minHoursFromNow = DateTime.now().plusHours(POLL_CLOSE_MIN_HRS);
                minDateCal.setTime(minHoursFromNow.toDate());
                minDateCal.set(Calendar.MINUTE, 0);
                minDateCal.set(Calendar.SECOND, 0);
                minDateCal.set(Calendar.MILLISECOND, 0);
                // Both times are cut to the whole hour before this compare, so a pick in the same
                // hour as the minimum does not warn. Example: now 10:20, minimum 14:20; a pick of
                // 14:50 and the minimum both become 14:00, so no toast. It only warns and leaves
                // the picked date in place.
                if(selectedCal.getTimeInMillis() < minDateCal.getTimeInMillis()){
                    Utils.doShortToast(getContext(), "Set a minimum of 4 hours");
                }
            }
        });
    }

    /**
     * Returns IMAGE as soon as any option has a file path, TEXT when the list is non-empty and no
     * option has one, and null for a null or empty list. Option text is not checked. Example:
     * [text, image] counts one and then breaks with IMAGE; three text rows give a count of 3 and
     * TEXT.
     */
    private PollType getPollType() {
        PollType pollType = null;
        if(options == null){
            return null;
        }
        int optionsWithTextCount = 0;
        for(FormFieldOption pollOption: options){
            if(!TextUtils.isEmpty(pollOption.getFilePath())){
                pollType = PollType.IMAGE;
                break;
            }
            optionsWithTextCount++;
        }
        if(optionsWithTextCount > 0 && pollType == null){
            pollType = PollType.TEXT;
        }
        return pollType;
    }

    /**
     * Counts only options that have text or an image, as getPollChoices filters them. Three rows
     * with one left blank give 2 choices and pass.
     */
    private boolean hasMinimumChoices() {
        boolean minChoices = false;
        List<PollChoice> pollChoices = getPollChoices();
        if(pollChoices.size() >= 2)    {
            minChoices = true;
        }
        return minChoices;
    }

    /**
     * Does nothing without a listener. It checks in order: group type, non-empty question, expiry
     * within the maximum, and at least two usable choices. The first check that fails stops the
     * submit.
     */
    @Override
    public void onActionButtonClicked() {
        if(listener != null){
            if(groupType == null){
                throw new IllegalArgumentException("Group type is not set");
            }
            if(TextUtils.isEmpty(inputQuestion.getText())){
                inputQuestion.setError("Question is required");
                inputQuestion.requestFocus();
                return;
            }
            if(!isPollExpiryValid()){
                return;
            }
            if(hasMinimumChoices()){
                PollDetails pollDetails = new PollDetails();
                pollDetails.setPollChoices(getPollChoices());
                pollDetails.setPollQuestion(getPollQuestion());
                // At least two choices exist at this point, so options is non-empty and
                // getPollType does not return null here.
                pollDetails.setPollType(getPollType().toString());
                pollDetails.setCreatedBy(myGlobalUUID);
                // The creation time uses local time, while the end date is converted to UTC
                // milliseconds by getPollExpiry.
                pollDetails.setCreatedOn(String.valueOf(Util.getCurrentLocalTime()));
                pollDetails.setPollEndDate(String.valueOf(getPollExpiry()));
                // Broadcast polls are handed to the listener and the sheet closes at once. Other
                // groups go through PollCreator and close only in onPollCreationSuccess.
                if(groupType.isBroadcast()){
                    listener.onPollComposed(pollDetails);
                    hideBottomSheet();
                }else{
                    createPoll(pollDetails);
                }
            }else{
                Utils.doShortToast(getContext(), "Atleast 2 valid choices is required");
            }
        }
    }

    /**
     * Checks only the upper bound; the lower bound rests on the picker's minimum date and the
     * warning toast. The pick is cut to the whole hour and compared with now plus 14 days exactly.
     * Example: now 10:20 Monday, limit 10:20 two weeks later; a pick of 10:45 that day becomes
     * 10:00 and passes, while 11:00 fails with a toast.
     */
    private boolean isPollExpiryValid() {
        boolean isValid = true;
        Calendar selectedCal = Calendar.getInstance();
        selectedCal.setTime(expiryDatePicker.getDate());
        selectedCal.set(Calendar.MINUTE, 0);
        selectedCal.set(Calendar.SECOND, 0);
        selectedCal.set(Calendar.MILLISECOND, 0);
        Calendar maxDateCal = Calendar.getInstance();
        DateTime maxDaysFromNow = DateTime.now().plusDays(POLL_CLOSE_MAX_DAYS);
        maxDateCal.setTime(maxDaysFromNow.toDate());
        selectedCal.set(Calendar.MINUTE, 0);
        selectedCal.set(Calendar.SECOND, 0);
        selectedCal.set(Calendar.MILLISECOND, 0);
        if (selectedCal.getTimeInMillis() > maxDateCal.getTimeInMillis()) {
            isValid = false;
            Utils.doShortToast(getContext(), "Set expiry to a maximum of 14 days");
        }
        return isValid;
    }

    /**
     * The progress HUD is shown after the request starts. Both success and failure callbacks
     * dismiss it.
     */
    private void createPoll(PollDetails pollDetails){
        PollCreator pollCreator = new PollCreator(getContext(), pollDetails, isConfidential, this);
        pollCreator.createPoll();
        showProgressDialog("Creating", "");
    }

    private Date getDefaultDateForExpiry() {
        DateTime minHoursFromNow = DateTime.now().plusHours(POLL_CLOSE_MIN_HRS);
        return minHoursFromNow.toDate();
    }

    /**
     * Called after each add or image delete so the add icon follows the current option count.
     */
    private void showAndHideAdd() {
        if(options.size() >= MAXIMUM_POLL_OPTIONS){
            iconAdd.setVisibility(View.GONE);
        } else {
            iconAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one option row. The listeners capture position, so the row always writes into
     * options.get(position), and rows must stay at their index in both the container and the list.
     * A non-null pollOption prefills its label and text; otherwise only optionLabel is shown.
     */
    private View getFormField(int position, FormFieldOption pollOption, String optionLabel) {
        View formfieldItem = getLayoutInflater().inflate(R.layout.form_field_poll_option, null);
        if(pollOption != null){
            TextView optionLabelValue =  formfieldItem.findViewById(R.id.option_label);
            optionLabelValue.setText(pollOption.getLabel());
            EditText optionvalue = formfieldItem.findViewById(R.id.option_input);
            optionvalue.setText(pollOption.getOptionValue());
        }else{
            TextView optionLabelValue =  formfieldItem.findViewById(R.id.option_label);
            optionLabelValue.setText(optionLabel);
        }

        ImageView chooseImage = formfieldItem.findViewById(R.id.icon_choose_image);
        ImageView imagePreview = formfieldItem.findViewById(R.id.image_preview);
        ImageView deleteImage = formfieldItem.findViewById(R.id.icon_delete);
        RelativeLayout layoutImagePreview = formfieldItem.findViewById(R.id.layout_image_preview);
        chooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // API 33 and above need READ_MEDIA_IMAGES, older versions READ_EXTERNAL_STORAGE.
                // When the permission is not granted this click only shows a toast and does not
                // open the picker.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                        chooseImage(position);
                    } else {
                        Utils.doShortToast(getContext(), "Require Storage permissions. Enable in Settings.");
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        chooseImage(position);
                    } else {
                        Utils.doShortToast(getContext(), "Require Storage permissions. Enable in Settings.");
                    }
                }
            }
        });
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears this row's image. setText("") below fires the row's OptionTextWatcher, so
                // the model's option value also becomes empty.
                chooseImage.setVisibility(View.VISIBLE);
                layoutImagePreview.setVisibility(View.GONE);
                options.get(position).setFilePath("");
                EditText optionInput = formfieldItem.findViewById(R.id.option_input);
                optionInput.setText("");
                optionInput.setEnabled(true);
                // This row's text is cleared and re-enabled. The other rows are refreshed only
                // when no option still holds an image.
                if(getPollType() != PollType.IMAGE){
                    makeTextOptionsEditable();
                }
                showAndHideAdd();
            }
        });
        // The watcher is attached after any prefill, so setting the initial text does not write
        // back into the model.
        EditText optionvalue = formfieldItem.findViewById(R.id.option_input);
        optionvalue.addTextChangedListener(new OptionTextWatcher(position));
        return formfieldItem;
    }

    /**
     * Reports the length after each edit, treating a null Editable as length 0. It only updates
     * the counter and does not limit input.
     */
    private TextWatcher getWordCountTextWatcher(TextView remainingCountTextView, int maxCharacterLimit) {
        TextWatcher nameTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    onTextCounterLengthChanged(remainingCountTextView, maxCharacterLimit, s.length());
                } else {
                    onTextCounterLengthChanged(remainingCountTextView, maxCharacterLimit, 0);
                }
            }
        };
        return nameTextWatcher;
    }

    /**
     * Hides the counter when the field is empty; otherwise shows the text built by Util from the
     * limit and the current length.
     */
    public void onTextCounterLengthChanged(TextView remainingCountTextView, int maxCharacterLimit, int currentlengthLength) {
        if (currentlengthLength == 0) {
            remainingCountTextView.setVisibility(View.GONE);
        } else {
            remainingCountTextView.setVisibility(View.VISIBLE);
            setRemainingCountText(remainingCountTextView, Util.getEditTextRemCountDisplayText(maxCharacterLimit, currentlengthLength));
        }
    }

    public void setRemainingCountText(TextView  remainingCountTextView, String msg) {
        remainingCountTextView.setText(msg);
        // Fades to half opacity over 100 ms, then back to full over 250 ms. The listener is
        // cleared before the second animation so its end does not run this callback again.
        remainingCountTextView.animate().alpha(0.5f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                remainingCountTextView.animate().setListener(null).alpha(1.0f).setDuration(250);
            }
        });
    }

    /**
     * Copies the question text on every change into the question field.
     */
    private final TextWatcher questionTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int i1, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int i1, int i2, int i3) {
            question = s.toString().toString();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Writes the row's current text into the option at its fixed position on every change. This
     * includes text set by code, such as "(Image picked)" from updateFormField, which becomes the
     * choice text of image options.
     */
    private class OptionTextWatcher implements TextWatcher {
        private final int position;

        public OptionTextWatcher(int pos){
            position = pos;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int i1, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            FormFieldOption option = options.get(position);
            option.setOptionValue(text.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_CODE_GALLERY_PERM){
            if (grantResults.length == 1){
                int permitted = grantResults[0];
            }
        }
    }

    /**
     * Request code used for the runtime permission request in chooseImage.
     */
    private final int REQUEST_CODE_GALLERY_PERM = 1002;

    /**
     * Stores the row position first so the later activity result can be matched to its row. It
     * checks the version-specific permission again, then opens Matisse for a single image or asks
     * for the permission.
     */
    private void chooseImage(int position){
        imagePickerOptionPosition = position;
        if (Build.VERSION.SDK_INT >= 33) {
            int permissionCheck = ContextCompat.checkSelfPermission(getContext(),  Manifest.permission.READ_MEDIA_IMAGES);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .showSingleMediaType(true)
                        .countable(true)
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine4())
                        .enableComment(false)
                        .forResult(PICK_IMAGE_GALLERY);
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_CODE_GALLERY_PERM);
            }
        } else {
            int permissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .showSingleMediaType(true)
                        .countable(true)
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine4())
                        .enableComment(false)
                        .forResult(PICK_IMAGE_GALLERY);
            }else{
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_GALLERY_PERM);
            }
        }
    }

    /**
     * Builds choices in option order and skips options with neither text nor image. Example: rows
     * "A", "" and an image row give two choices, the second carrying the local image path.
     */
    private List<PollChoice> getPollChoices() {
        List<PollChoice> pollChoices = new ArrayList<>();
        for(FormFieldOption pollOption: options){
            PollChoice pollChoice = new PollChoice();
            pollChoice.setChoiceText(pollOption.getOptionValue());
            if(!TextUtils.isEmpty(pollOption.getFilePath())){
                pollChoice.setLocalImage(pollOption.getFilePath());
            }
            if(!TextUtils.isEmpty(pollChoice.getChoiceText()) ||
                    !TextUtils.isEmpty(pollChoice.getLocalImage())){
                pollChoices.add(pollChoice);
            }
        }
        return pollChoices;
    }

    /**
     * Refreshes every row through updateFormField. Rows without a file path are re-enabled and
     * lose their preview.
     */
    private void makeTextOptionsEditable() {
        int pos = 0;
        for(FormFieldOption pollOption: options){
            updateFormField(pos);
            pos++;
        }
    }

    /**
     * Trimmed, so surrounding spaces are not sent.
     */
    private String getPollQuestion() {
        return inputQuestion.getText().toString().trim();
    }

    /**
     * Picker time converted by TimeUtil from local time to UTC, in epoch milliseconds.
     */
    private long getPollExpiry() {
        return TimeUtil.convertLocalToUTC(expiryDatePicker.getDate()).getTime();
    }

    /**
     * Accepts only an OK result for PICK_IMAGE_GALLERY with extras, a pending row and a non-empty
     * first path. The image behind the first returned Uri is saved through GalleryImageSaverCore,
     * and the saved path is stored on the row, which is then refreshed. Any exception is logged
     * and shown as a toast; other results reset the pending row to -1.
     */
    @Override
    public Void onActivityResultReceived(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == PICK_IMAGE_GALLERY && resultCode == Activity.RESULT_OK
                && data != null && data.getExtras() != null) {
            try {
                ArrayList<String> selectedItemsPath = data.getExtras().getStringArrayList("extra_result_selection_path");
                data.getExtras().getString("comment");
                data.getExtras().getString("media_type");
                if (imagePickerOptionPosition >= 0 &&
                        selectedItemsPath != null && selectedItemsPath.size() > 0 &&
                        !TextUtils.isEmpty(selectedItemsPath.get(0))) {
                    GalleryImageSaverCore galleryImageSaver = new GalleryImageSaverCore(getActivity());
                    // The path list is only checked for a non-empty first entry; the image
                    // actually saved comes from this Uri.
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    Uri uri = mSelected.get(0);
                    String requiredImagePath = galleryImageSaver.saveGalleryImageToPath(uri, getMediaEntityType());
                    // An empty saved path leaves the row unchanged, with no toast.
                    if(!TextUtils.isEmpty(requiredImagePath)){
                        options.get(imagePickerOptionPosition).setFilePath(requiredImagePath);
                        updateFormField(imagePickerOptionPosition);
                    }
                }
            }catch(Exception e){
                Log.e(TAG, "EXCEPTION", e);
                Utils.doShortToast(getContext(), "Unable to attach the image");
            }
        }else{
            imagePickerOptionPosition = -1;
        }
        return null;
    }

    /**
     * Public broadcast groups save images as PUBLIC_GROUP_PROF; every other group type, null
     * included, uses GROUP_PROF_IMG.
     */
    private MediaEntityType getMediaEntityType() {
        return groupType == GroupType.PUBL_BROADCAST ? MediaEntityType.PUBLIC_GROUP_PROF : MediaEntityType.GROUP_PROF_IMG;
    }

    /**
     * With a file path the row shows the preview, hides the chooser, disables the input and sets
     * it to "(Image picked)". The row's watcher copies that text into the option value. Without a
     * file path the preview is cleared and the input re-enabled. A position with no matching child
     * view is skipped.
     */
    private void updateFormField(int position) {
        View formFieldView = optionsContainer.getChildAt(position);
        FormFieldOption fieldOption = options.get(position);
        if(formFieldView != null && fieldOption != null){
            ImageView chooseImage = formFieldView.findViewById(R.id.icon_choose_image);
            ImageView imagePreview = formFieldView.findViewById(R.id.image_preview);
            RelativeLayout layoutImagePreview = formFieldView.findViewById(R.id.layout_image_preview);
            if(!TextUtils.isEmpty(fieldOption.getFilePath())){
                String imagePath = fieldOption.getFilePath();
                showImage(imagePath, imagePreview);
                chooseImage.setVisibility(View.GONE);
                layoutImagePreview.setVisibility(View.VISIBLE);
                View optionValueField = formFieldView.findViewById(R.id.option_input);
                optionValueField.setEnabled(false);
                EditText optionValueText = formFieldView.findViewById(R.id.option_input);
                optionValueText.setText("(Image picked)");
            } else {
                imagePreview.setImageDrawable(null);
                chooseImage.setVisibility(View.VISIBLE);
                layoutImagePreview.setVisibility(View.GONE);
                View optionValueField = formFieldView.findViewById(R.id.option_input);
                optionValueField.setEnabled(true);
            }
        }
    }

    /**
     * Posts the toast to the activity's UI thread. When offline, the connection message is shown
     * whatever the failure type; when online, Perm gets the generic message and every other type
     * the retry message.
     */
    public void showFailureMessage(PollCreator.PollCreatorFailureType failureType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isConnectedToInternet(getContext())) {
                    if (failureType == PollCreator.PollCreatorFailureType.Perm) {
                        Utils.doShortToast(context, "Whoops. Unknown issue");
                    } else {
                        Utils.doShortToast(context, "Unable to publish. Try after a while");
                    }
                } else {
                    Utils.doShortToast(context, context.getString(R.string.internet_conn_required));
                }
            }
        });
    }

    /**
     * Loads the local path with Glide, fitting it to the view, and falls back to the generic
     * avatar if loading fails.
     */
    private void showImage(String path, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .error(R.drawable.avatar_generic)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this).load(path).apply(options).into(imageView);
    }

    /**
     * Numbers from the current child count, so it must be called before the new row is added; with
     * two rows present the placeholder becomes 3.
     */
    private String getNextOptionLabel() {
        int childCount = optionsContainer.getChildCount();
        // The label template uses "_" as the placeholder for the option number
        String optionSequenceString = getString(R.string.lbl_poll_options_sequence);
        return optionSequenceString.replace("_", String.valueOf(childCount+1));
    }

    /**
     * The header is set first, then the rows are rendered from options, which must already be set.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData(R.drawable.icon_poll, getString(R.string.lbl_poll), getString(R.string.create));
        renderOptions();
    }

    /**
     * Clears and rebuilds every row. Because pollOption is non-null here, each row shows the
     * option's own label rather than the generated one.
     */
    private void renderOptions(){
        optionsContainer.removeAllViews();
        for(FormFieldOption fieldOption: options){
            optionsContainer.addView(getFormField(options.indexOf(fieldOption), fieldOption, getNextOptionLabel()));
        }
    }

    /**
     * Closes the progress HUD, hands the created message to the listener, then closes the sheet.
     */
    @Override
    public void onPollCreationSuccess(MessageItemOther pollMessageItem) {
        dismissProgress();
        listener.onNewPollReady(pollMessageItem);
        hideBottomSheet();
    }

    @Override
    public void onPollCreationFailure(PollCreator.PollCreatorFailureType pollCreatorFailureType, String errorMessage) {
        dismissProgress();
        showFailureMessage(pollCreatorFailureType);
    }

    /**
     * The first call creates the HUD with its label. Later calls change the text only while the
     * HUD is showing, so a call made after dismissal shows the earlier label again.
     */
    @Override
    public void showProgressDialog(String message, String details) {
        if (progressHUD == null) {
            progressHUD = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(message);
            if (!TextUtils.isEmpty(details)) {
                progressHUD.setDetailsLabel(details);
            }
        } else if(progressHUD.isShowing()) {
            setProgressMessage(message, details);
        }
        progressHUD.show();
    }

    /**
     * Safe to call when no HUD was ever created.
     */
    @Override
    public void dismissProgress(){
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
    }

    /**
     * Has no effect while the HUD is hidden or not yet created.
     */
    public void setProgressMessage(String messageHeader, String messageBody) {
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.setLabel(messageHeader);
            progressHUD.setDetailsLabel(messageBody);
        }
    }

    public void setConfidential(boolean confidential) {
        isConfidential = confidential;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public void setListener(ComposePollBottomSheetListener listener) {
        this.listener = listener;
    }

    /**
     * onPollComposed receives the details for broadcast groups; onNewPollReady receives the
     * message after PollCreator reports success.
     */
    public interface ComposePollBottomSheetListener{
        void onPollComposed(PollDetails pollDetails);
        void onNewPollReady(MessageItemOther pollMessageItem);
    }

    /**
     * Keeps the given list itself, so edits made in the sheet change the caller's list.
     */
    public void setOptions(List<FormFieldOption> options){
        this.options = options;
    }
}
