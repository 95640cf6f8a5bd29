/*
 * Collects a name and phone number, asks the server for a one-time code, and registers the user
 * once that code is confirmed in a modal dialog. Input goes from the form through
 * validateAndSubmit to sendOtpRequest, whose success callback opens the code dialog and keeps the
 * returned device id; the dialog's verify button then builds a PersonRegisterAPI request, and the
 * result comes back through onPersonRegisterSuccess or onPersonRegisterFail. On success, the phone
 * data, server-issued keys and settings, a local contact row and a notification channel id are
 * written to shared preferences and the database before moving on to RegistrationCompleteActivity.
 * One 20-second countdown timer is shared by the first request and every resend, and it hides the
 * resend option until it finishes.
 */
package com.fenrinix.app.activity.profile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.app.activity.RegistrationCompleteActivity;
import com.fenrinix.app.adapter.CountrycodeAdapter;
import com.fenrinix.app.helpers.CountryListHelper;
import com.fenrinix.app.interfaces.IInternetBasedActivity;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.WebServicePOSTResponseStatus;
import com.fenrinix.common.datatypes.pojos.Channel;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.tables.ChannelTable;
import com.fenrinix.db.tables.ContactTable;
import com.fenrinix.ui.utils.Constants;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.apiresponse.models.Country;
import com.fenrinix.webapi.apiresponse.models.otpresponse.OTPData;
import com.fenrinix.webapi.apiresponse.models.registrationresponse.PersonRegistrationResponse;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.PersonRegisterAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener for the form and OTP dialog buttons, and as the callback target
 * that PersonRegisterAPI reports results to.
 */
public class SimpleRegistrationActivity extends AlltimeBaseActivity implements View.OnClickListener, IInternetBasedActivity, PersonRegisterAPI.IPersonRegisterCallback {
    public static final String KEY_ISO = "isoCode";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_PHONE = "phoneNumber";
    public static final String KEY_USER_OTP = "varUserOtp";
    private final String TAG = SimpleRegistrationActivity.class.getName();
    TextView textView_country_code, countdown_timer;
    AppCompatEditText input_otp;
    EditText input_mobile_no, input_name;
    TextView btn_done, otp_verify, otp_cancel, otp_resend;
    APIInterface mService;
    HashMap<String, String> getUserDetails;
/**
 * Device id returned with the OTP; it is sent back in the registration request and stored as the
 * decrypt secret, and it stays empty until an OTP request succeeds.
 */
String deviceId = "";
    /**
     * Set only by sendOtpRequest and read on registration success, so they hold the number as it
     * was when the last code was requested, not as the field reads now.
     */
    private String phone_no,phone_no_with_cc;
    RelativeLayout btn_submit_layout;
    private String iso_code;
/**
 * Phone number length reported by the server on successful registration, cached under
 * "phone_number_length".
 */
private String phone_num_length;
    @Override
    protected void setContentView() {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent status flag cleared
        // for setStatusBarColor to take effect.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.pale_yellow, getTheme()));
        setContentView(R.layout.activity_phonevalidation);

    }

    @Override
    protected void initGlobalVariables() {
        // The full list is copied into countryList so filtering can clear and refill the working
        // list without losing the source; the selection defaults to iso "IN" and its flag.
        mService = ApiUtils.getServiceInterface();
        fullCountryList = CountryListHelper.getInstance(this).getCountryList();
        countryList = new ArrayList<>();
        countryList.addAll(fullCountryList);
        iso_code = "IN";
        flag_iso_code = "🇮🇳";
    }

    EditText inputSearch;
    TextView textView_country_flag;
    Dialog flagsDialog;
    RecyclerView countryListview;
    CountrycodeAdapter adapter;
    /**
     * Read by initUIVariables when it sets the flag view's text, so initGlobalVariables must run
     * first or the flag view starts empty.
     */
    private String flag_iso_code;

    CoordinatorLayout coordinatorLayout;

    @Override
    protected void initUIVariables() {
        // Builds the form, the OTP dialog and the country picker dialog; initDialog here already
        // starts the resend countdown, before any code has been requested.
        input_mobile_no = findViewById(R.id.et_mobile);
        input_name = findViewById(R.id.et_name);
        btn_done = findViewById(R.id.btn_done);
        btn_submit_layout = findViewById(R.id.btn_submit_layout);
        acceptCheckbox = findViewById(R.id.cb_privacy_consent);

        // initialize accept checkbox text
        checkboxText = findViewById(R.id.checkboxText);
        // initialize submit button
        btn_done.setOnClickListener(this);
        // The submit layout and the done button both reach validateAndSubmit through onClick.
        btn_submit_layout.setOnClickListener(this);

        // set the coordinator layout
        coordinatorLayout = findViewById(R.id.snackbar);

        // create country code picker view
        textView_country_code = findViewById(R.id.country_code_number_txt);
        textView_country_code.setOnClickListener(this);
        textView_country_flag = findViewById(R.id.tv_flag);
        textView_country_flag.setText(flag_iso_code);
        textView_country_flag.setOnClickListener(this);

        // init dialog
        initDialog();
        // requestWindowFeature has to be called before setContentView, which is why the no-title
        // feature is requested first.
        flagsDialog = new Dialog(this);
        flagsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        flagsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        flagsDialog.setContentView(R.layout.country_list_dialoge);
        flagsDialog.setCancelable(true);
        inputSearch = flagsDialog.findViewById(R.id.inputSearch);
        countryListview = flagsDialog.findViewById(R.id.countryListView);
        setInputTextListener();
        setCountryListAdapter();

        // Tapping the label re-reads the checkbox without toggling it, so only the checkbox itself
        // changes whether submit is visible.
        checkboxText.setClickable(true);
        setAcceptCheckboxText();

        acceptCheckbox.setOnClickListener(v -> onAcceptCheckboxChanged());
        checkboxText.setOnClickListener(v -> onAcceptCheckboxChanged());
    }

    /**
     * Makes the characters from offset 32 to the end of the consent string a link that opens the
     * terms page, so the localized string must be at least 32 characters long or setSpan throws.
     */
    private void setAcceptCheckboxText() {
        String text = getString(R.string.agree_terms_register);
        Spannable spannableText = new SpannableString(text);
        int secondWordStart = 32;
        spannableText.setSpan(new ClickableSpan() {
                                  @Override
                                  public void onClick(View widget) {
                                      showTermsAndPrivacy();
                                  }
                                  @Override
                                  public void updateDrawState(TextPaint ds) {
                                      // The link is drawn in the tap_target_1 color with no
                                      // underline, overriding the default link look.
                                      super.updateDrawState(ds);
                                      ds.setColor(ContextCompat.getColor(SimpleRegistrationActivity.this, R.color.tap_target_1));
                                      ds.setUnderlineText(false);
                                  }
                              },
                secondWordStart, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        checkboxText.setText(spannableText);
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        checkboxText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showTermsAndPrivacy() {
        String url = getString(R.string.url_privacy_terms);
        // Opens the terms and privacy URL in a Custom Tab rather than a WebView inside this
        // activity.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    private void onAcceptCheckboxChanged() {
        // Submit stays reachable only while consent is checked; GONE removes it from the layout
        // completely.
        if (acceptCheckbox.isChecked()) {
            btn_submit_layout.setVisibility(View.VISIBLE);
        } else {
            btn_submit_layout.setVisibility(View.GONE);
        }
    }

    CheckBox acceptCheckbox;
    TextView checkboxText;

    @Override
    public void onClick(View v) {
        // Country taps only show a toast and never open the picker, so iso_code stays "IN" unless
        // the adapter's click path is reached. A resend clears the field, restarts the countdown
        // and sends again with isResend set, which changes only the toast shown on success.
        switch (v.getId()) {
            case R.id.tv_flag:
            case R.id.country_code_number_txt:
                Utils.doShortToast(this,"As of now, only in India");
                break;
            case R.id.btn_submit_layout:
                // fall through to btn_done
            case R.id.btn_done:
                validateAndSubmit(false);
                break;
            case R.id.otp_verify:
                validateOTPForm();
                break;
            case R.id.otp_cancel:
                dialog_otp.dismiss();
                break;
            case R.id.otp_resend:
                // clear otp field. Otherwise new otp will be appended to old otp value
                input_otp.setText("");
                // disable resend otp for specified duration
                doResendTimer();
                validateAndSubmit(true);
                break;
            default:
                break;
        }
    }

    // start countdown timer so user cannot spam resend otp requests
    private void doResendTimer() {
        // Hides resend and shows the countdown, then (re)starts the shared timer;
        // resetResetCountDownTimer reverses this when the timer ends.
        otp_resend.setVisibility(View.INVISIBLE);
        countdown_timer.setVisibility(View.VISIBLE);
        startTimer();
    }

    List<Country> fullCountryList;
    List<Country> countryList;

    /**
     * Case-insensitive prefix match on country name: for example, "ind" keeps India and Indonesia
     * but not a name that only contains "ind" later. An empty search keeps every country, and each
     * call rebuilds the adapter.
     */
    private void filterArray(String search) {
        search = search.toLowerCase();
        countryList.clear();
        final ArrayList<Country> tempList = new ArrayList<>();
        for (Country temp : fullCountryList) {
            if (temp.getCountry_name().toLowerCase().startsWith(search)) {
                tempList.add(temp);
            }
        }
        countryList.addAll(tempList);
        setCountryListAdapter();
    }

    private void setInputTextListener() {
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke in the search field.
                filterArray(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * A new adapter and layout manager are set on each call. The click handler indexes
     * countryList, the filtered list, so positions match the rows shown, and only taps on the name
     * view apply a selection.
     */
    private void setCountryListAdapter() {
        try {
            adapter = new CountrycodeAdapter(this, countryList);
            countryListview.setLayoutManager(new LinearLayoutManager(this));
            countryListview.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            adapter.setOnItemClickListener(new CountrycodeAdapter.ClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    Country model = countryList.get(position);
                    if (v.getId() == R.id.txtViewCountryName) {
                        textView_country_flag.setText(model.getCountryFlag());
                        iso_code = model.getIso();
                        textView_country_code.setText(model.getCountry_code());
                        flagsDialog.cancel();

                    }
                }

                @Override
                public void onItemLongClick(int position, View v) {

                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    // send otp request to server
    public void sendOtpRequest(boolean isResend) {
        // Digits of the country code followed by the trimmed number: a code label "+91" and number
        // "12345" become "9112345". The same format is used for the registration request.
        phone_no_with_cc = getCountryCode()+getPhoneNumber(); //cc
        phone_no = getPhoneNumber();
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("isoCode", iso_code);
            mJsonObject.put("phoneNumber", phone_no_with_cc);
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            RequestBody ret = RequestBody.create(mediaType, mJsonObject.toString());

            // send otp request
            Call<APICallBackResult<OTPData>> mCall = mService.sendOtp(ret);

            // Retrofit runs the call in the background and delivers onResponse and onFailure on
            // the main thread, so the callbacks can touch views directly.
            mCall.enqueue(new Callback<APICallBackResult<OTPData>>() {
                @Override
                public void onResponse(Call<APICallBackResult<OTPData>> call, Response<APICallBackResult<OTPData>> response) {
                    try {
                        dismissProgress();
                        // A missing body throws a NullPointerException here, which the catch turns
                        // into the generic error toast.
                        String jsonResponse = response.body().getStatus();
                        if (jsonResponse != null && !jsonResponse.isEmpty()) {
                            if (jsonResponse.equalsIgnoreCase("success")) {
                                receivedOtp = response.body().getData().getOTP();   //OTP Added to text field
                                // onOTPResponse clears the code field before showing the dialog,
                                // so the received code has to be filled in after that call or it
                                // would be wiped.
                                onOTPResponse(true);
                                if (!TextUtils.isEmpty(receivedOtp))
                                    input_otp.setText(receivedOtp);
                                // The device id from this response replaces any earlier one and is
                                // later sent with the registration request.
                                deviceId = response.body().getData().getDeviceId();
                                if (isResend)
                                    Utils.doShortToast(SimpleRegistrationActivity.this,"OTP requested...");
                            } else if (jsonResponse.equalsIgnoreCase("exception")) // exception
                                Toast.makeText(SimpleRegistrationActivity.this, getResources().getString(R.string.Server_err_getOtp), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Utils.doShortToast(SimpleRegistrationActivity.this, getString(R.string.whoops_something_isn_t_right));
                        Log.e(TAG,"EXCEPTION",e);
                    }
                }

                @Override
                public void onFailure(Call<APICallBackResult<OTPData>> call, Throwable t) {
                    try {
                        t.printStackTrace();
                        Log.e(TAG,"sendOtpRequest() -> "+t.getMessage());
                        // Tells a server or network failure apart from having no connection; only
                        // the latter shows the offline status.
                        if (isConnectedToInternet()) {
                            // internet connected
                            Utils.doShortToast(SimpleRegistrationActivity.this, getResources().getString(R.string.Network_err));
                        } else {
                            // no internet
                            showOfflineStatus(getString(R.string.go_online));
                        }
                    } catch (Exception e) {
                        Utils.doShortToast(SimpleRegistrationActivity.this, getString(R.string.whoops_something_isn_t_right));
                        Log.e(TAG,"EXCEPTION",e);
                    }
                }
            });

        } catch (JSONException e) {
            // Only JSON building can fail here; the request is then never sent and nothing is
            // shown to the user.
            Log.e(TAG,"catch() -> "+e.getMessage());
        }
    }

    private void validateAndSubmit(boolean isResend) {
        // The name is checked before the phone number, and connectivity only after both pass; only
        // emptiness is tested, not format or length.
        if (!isNameValid()) {
            showInvalidOrEmptyName();
            return;
        }

        if (isPhoneNumberAvailable()) {
            if (isConnectedToInternet()) {
                // disable resend otp for specified duration
                doResendTimer();
                sendOtpRequest(isResend);
            } else {
                showOfflineStatus(getString(R.string.go_online));
            }

        } else
            showInvalidOrEmptyPhoneMessage();
    }


    private void validateOTPForm() {
        // Registration runs only for a non-empty code; the result arrives asynchronously through
        // the two PersonRegisterAPI callbacks, which dismiss the progress dialog.
        if (isOTPEntryValid()) {
            showProgressDialog("Registering..","");
            doSimpleRegistration();
        } else
            showInvalidOrEmptyOTPMessage();
    }

    /**
     * Kept in a field because onPersonRegisterSuccess needs the name and image fields to save the
     * contact and profile.
     */
    private PersonRegisterAPI.PersonRegistrationReqData personRegistrationReqData;

    private void doSimpleRegistration() {
        // initialize the registration api
        PersonRegisterAPI personRegister = new PersonRegisterAPI(this, this);
        // create the registration api's post data
        personRegistrationReqData = createRequestData(personRegister);
        // Interim decrypt values: the IV is the code written twice (code "4821" gives "48214821")
        // and the secret is the device id. On success the IV is replaced with the server's
        // security code.
        new SharedPrefManager(this).setDecryptIV(personRegistrationReqData.varOtp + personRegistrationReqData.varOtp);
        new SharedPrefManager(this).setDecryptSecret(deviceId);
        // finally register
        personRegister.personRegister(personRegistrationReqData);
    }

    /**
     * Create the request data from which data will be posted to server
     *
     * @return returns the request data
     */
    private PersonRegisterAPI.PersonRegistrationReqData createRequestData(PersonRegisterAPI personRegister) {

        // this is fields for the simple registration api request
        // we wil pass this data to person registration api
        PersonRegisterAPI.PersonRegistrationReqData requestData = personRegister.new PersonRegistrationReqData();
        // Built with personRegister.new because PersonRegistrationReqData is an inner class bound
        // to that API instance; the image URL fields are not set here.
        requestData.fullname = getInputName();
        requestData.regType = Constants.SIGN_IN_BUTTON_ID_MANUAL; //manual sign in
        requestData.isoCode = iso_code;
        requestData.phoneNumber = getCountryCode()+getPhoneNumber(); //cc
        requestData.varOtp = getInputOTP();
        requestData.deviceId = deviceId;
        return requestData;
    }

    Dialog dialog_otp;

    /**
     * If there is otp, show the entry dialog
     *
     * @param isValidResponse
     */
    private void onOTPResponse(boolean isValidResponse) {
        // Only a valid response acts. The field is cleared only when the dialog is not already
        // open; during a resend it was cleared by onClick instead.
        if (isValidResponse) {
            // response code is valid
            if (!dialog_otp.isShowing()) {
                input_otp.setText("");
                dialog_otp.show();
            }
        }
    }

    // otp returned by the server, filled into the entry field
    private String receivedOtp;

    /***
     * initialize the otp entry modal
     *
     */
    private void initDialog() {
        // A new dialog is built on each call, and onResume calls it again after a pause. It is not
        // cancelable, so it closes only through cancel, success, or an IU_100 failure.
        dialog_otp = new Dialog(this);
        dialog_otp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_otp.setContentView(R.layout.dialog_otp);
        input_otp = dialog_otp.findViewById(R.id.et_Otp);

        otp_verify = dialog_otp.findViewById(R.id.otp_verify);
        otp_verify.setOnClickListener(this);
        otp_cancel = dialog_otp.findViewById(R.id.otp_cancel);
        otp_cancel.setOnClickListener(this);
        otp_resend = dialog_otp.findViewById(R.id.otp_resend);
        otp_resend.setOnClickListener(this);
        dialog_otp.setCancelable(false);

        // countdown timer will be displayed instead of resend otp option
        countdown_timer = dialog_otp.findViewById(R.id.countdown_timer);
        countdown_timer.setVisibility(View.VISIBLE);

        // resend otp option will not be visible at start. Will be visible after timer completes countdown
        otp_resend.setVisibility(View.INVISIBLE);

        startTimer();
        timerRunning = true;

        try {
            // setLayout can fail if the window is missing; the dialog then keeps its default size.
            this.dialog_otp.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } catch (Exception ignored) {
        }
        // Asks for the keyboard to appear as soon as the dialog takes focus.
        dialog_otp.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onPersonRegisterSuccess(PersonRegistrationResponse response) {
        try {
            // Cancelling stops onFinish from running, so resend stays hidden while the success
            // flow continues.
            countDownTimer.cancel();
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
        phone_num_length = response.getVarPhoneLength();
        String dev_ID = deviceId;
        String ph_no_cc = phone_no_with_cc;
        // now put the reqd data in cache
        Hashtable<String, String> tempTable = new Hashtable<>();
        tempTable.put("iso_code", iso_code);
        tempTable.put("phone_number", phone_no); //trimmed
        tempTable.put("cc", getCountryCode());
        tempTable.put("phone_number_length", phone_num_length);
        tempTable.put("device_id", dev_ID);
        tempTable.put("phone_number_cc", ph_no_cc);
        try {
            String notif_chnl = new SharedPrefManager(this).getValue("my_notif_chnl");
            if (TextUtils.isEmpty(notif_chnl))
                createHomeNotificationChannel();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // Has to be saved before saveContactDetails and setProfileValues, which read
        // "phone_number_cc" and "phone_number" back from shared preferences.
        new SharedPrefManager(this).saveKVPair(tempTable);
        try {

            String globalId = response.getGlobalId();
            String securityCode = response.getSecurityCode();
            // first save the contact details
            long contactID = saveContactDetails(personRegistrationReqData, globalId);
            // A positive row id means the contact was inserted. Otherwise only the toast is shown,
            // and the OTP dialog stays open with the progress dialog dismissed.
            if (contactID > 0) {
                Hashtable<String, String> chat_data = new Hashtable<>();
                // Chat and cloud service keys, map keys and app settings from the response are
                // stored together for use after registration.
                chat_data.put("pubnub_pub_key", response.getPublisherKey());
                chat_data.put("pubnub_sub_key", response.getSubscriberKey());
                chat_data.put("pubnub_access_key", response.getPubnubAccessKey());
                chat_data.put("Default Group Admin Title", response.getDefaultGroupAdminTitle());
                chat_data.put("aws_access_key", response.getAwsAccessKey());
                chat_data.put("aws_secret_key", response.getAwsSecretKey());
                chat_data.put("googleApiKey", response.getGoogleApiKey());
                chat_data.put("placesApiKey", response.getPlacesApiKey());
                chat_data.put("hasRestoredGroups",String.valueOf(true));
                // Registration time is stored in the form produced by
                // TimeUtil.convertSystemTimeToPubNubTime, not as plain milliseconds.
                chat_data.put("user_reg_signin_time",String.valueOf(TimeUtil.convertSystemTimeToPubNubTime(System.currentTimeMillis())));
                // save app settings
                chat_data.put("perBroadcastRadMtrs", response.getPersBroadcastRadiusMtr());
                chat_data.put("mesgValidity", response.getMessageValidityDays());
                new SharedPrefManager(this).saveKVPair(chat_data);
                setProfileValues(personRegistrationReqData, globalId, securityCode, contactID);
                // Replaces the interim decrypt values set in doSimpleRegistration: the secret is
                // rewritten with the device id and the IV becomes the server's security code.
                new SharedPrefManager(this).setDecryptSecret(deviceId);
                new SharedPrefManager(this).setDecryptIV(securityCode);
                // if active groups were received, clear the bypass flag
                if(response.getActiveGroupModel().size()>0) {
                    new SharedPrefManager(this).setByePassGroupList(false);
                }
                dismissProgress();
                dialog_otp.dismiss();
                showSuccessDialog();
            } else {
                dismissProgress();
                Utils.doShortToast(this, getString(R.string.whoops_something_isn_t_right));
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            dismissProgress();
            Utils.doShortToast(this, getString(R.string.whoops_something_isn_t_right));
        }
    }
    private CountDownTimer countDownTimer;
    /**
     * One timer instance is created once and restarted on later calls. It counts 20 seconds in
     * 1-second ticks, and each tick shows whole seconds left: 14700 ms shows "14".
     */
    private void startTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(20000, 1000) {
                public void onTick(long millisUntilFinished) {
                    countdown_timer.setText(String.valueOf(millisUntilFinished / 1000));
                }

                public void onFinish() {
                    resetResetCountDownTimer();
                }
            };
        }
        timerRunning = true;
        countDownTimer.start();
    }

    /**
     * Runs when the countdown ends or registration fails; it makes resend available again and
     * hides the countdown.
     */
    private void resetResetCountDownTimer() {
        timerRunning = false;
        otp_resend.setVisibility(View.VISIBLE);
        countdown_timer.setVisibility(View.GONE);
    }

    @Override
    public void onPersonRegisterFail(WebServicePOSTResponseStatus reason) {
        // Any failure makes resend available at once. An IU_100 reason closes the OTP dialog;
        // other reasons leave it open so the user can retry the code.
        try {
            countDownTimer.cancel();
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
        // Switches to the main thread because the UI work below must not run on the thread the API
        // callback arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetResetCountDownTimer();

            if (reason == WebServicePOSTResponseStatus.IU_100) {
                    dismissProgress();
                    dialog_otp.dismiss();
                    Utils.doShortToast(SimpleRegistrationActivity.this, "Error. Try again");
                } else { // exception
                dismissProgress();
                    Utils.doShortToast(SimpleRegistrationActivity.this, getResources().getString(R.string.Server_err_verifyOtp));
                }
            }
        });

    }


    private void showSuccessDialog() {
        gotoNext();
    }


    private void gotoNext() {
        // finish removes this screen so back navigation does not return to registration.
        Intent intentToCompleteActivity = new Intent(this, RegistrationCompleteActivity.class);
        startActivity(intentToCompleteActivity);
        finish();
    }

    // save contact details of myself in db
    public long saveContactDetails(PersonRegisterAPI.PersonRegistrationReqData requestData, String globalId) {
        // The contact's security code is the current local time as a string, and the phone number
        // is read from preferences, so this needs the "phone_number_cc" key saved first.
        ContactTable myTable = new ContactTable(this);
        String security_code = String.valueOf(Util.getCurrentLocalTime());
        return myTable.insertContact(globalId, requestData.fullname, "-99", requestData.cloudImgUrl, requestData.localImageUrl, requestData.localThumbnailUrl, new SharedPrefManager(this).getValue("phone_number_cc"),security_code,ContactTable.IS_MEMBER>0);
    }

    // save user profile settings in shared pref
    public void setProfileValues(PersonRegisterAPI.PersonRegistrationReqData requestData, String globalId, String security_code, long contactID) {
        // The optional image paths are stored only when non-empty, so earlier stored values under
        // those keys are not overwritten with blanks.
        Hashtable<String, String> tempTable = new Hashtable<>();
        tempTable.put("my_contact_id", String.valueOf(contactID));
        tempTable.put("is_first_time_register", Boolean.TRUE.toString());
        tempTable.put("security_code", security_code);
        tempTable.put("global_id", globalId);
        tempTable.put("phone_number", new SharedPrefManager(this).getValue("phone_number"));
        tempTable.put("profile_name", requestData.fullname);
        if (!TextUtils.isEmpty(requestData.localThumbnailUrl))
            tempTable.put("my_loc_thumbnail_pic", requestData.localThumbnailUrl);
        if (!TextUtils.isEmpty(requestData.localImageUrl))
            tempTable.put("my_loc_profile_pic", requestData.localImageUrl);
        if (!TextUtils.isEmpty(requestData.cloudImgUrl))
            tempTable.put("my_cloud_prof_pic", requestData.cloudImgUrl);
        new SharedPrefManager(this).saveKVPair(tempTable);
    }
    private void createHomeNotificationChannel() {
        // Looks for an existing local notifications channel with the system channel name and
        // creates one if none exists; the id is cached only when it is positive.
        String notificationChannelName = Util.getSystemChannel();
        ChannelQueries chnlQuery = new ChannelQueries(this);
        Channel notif_chnl = chnlQuery.getLocalChannel(Util.getSystemChannel(), ChannelType.NOTIFICATIONS);
        long chnlID;
        if (notif_chnl == null)
            chnlID = createNotificationChannel(notificationChannelName);
        else
            chnlID = notif_chnl.Id;
        if(chnlID > 0)
            addNotificationChannelIdToCache(String.valueOf(chnlID));
    }

    private long createNotificationChannel(String home_name) {
        ChannelTable chnlTable = new ChannelTable(this);
        // Returns the new row id from ChannelTable, which the caller checks for a positive value
        // before caching.
        return chnlTable.insertChannel(MY_CONTACT_ID, ChannelType.NOTIFICATIONS.toString(), home_name);
    }

    private void addNotificationChannelIdToCache(String chnlID) {
        // Writes only when no id is cached yet, so the first channel id stored is kept.
        try {
            String notif_chnl = new SharedPrefManager(this).getValue("my_notif_chnl");
            if (TextUtils.isEmpty(notif_chnl))
                new SharedPrefManager(this).setNonEmpty("my_notif_chnl", String.valueOf(chnlID));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Lets onResume skip the first resume, when initUIVariables has just built the OTP dialog;
     * after any pause the dialog is rebuilt.
     */
    boolean isFirstVisit = true;
    @Override
    protected void onPause() {
        super.onPause();
        isFirstVisit = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After returning from the background the old dialog is dismissed and a fresh one is
        // built, which also restarts the resend countdown.
        if(!isFirstVisit)
        {
            // if the activity is already launched then one time dismiss the otp dialog and then re-initialize
            if(dialog_otp != null)
                dialog_otp.dismiss();
            // initialize otp dialog
            initDialog();
        }
    }

    // get the country code as digits only
    private String getCountryCode()
    {
        // Strips every non-digit from the code label: "+91" becomes "91", and an empty label
        // returns empty.
        String cc = textView_country_code.getText().toString();
        if(!cc.isEmpty())
        {
            return textView_country_code.getText().toString().replaceAll("[^0-9]", "");
        }
        else return cc;
    }
    private boolean isNameValid() {
        // Trimming means a name made only of spaces counts as missing.
        return !TextUtils.isEmpty(getInputName());
    }

    private boolean timerRunning = false;

    /**
     * Only checks that the trimmed number is non-empty; the server decides whether it is a real
     * number.
     */
    private boolean isPhoneNumberAvailable() {
        // check if string is not null or empty
        return !TextUtils.isEmpty(getPhoneNumber());
    }

    private boolean isOTPEntryValid() {
        // Any non-empty trimmed input passes; whether the code is correct is left to the
        // registration request.
        String phoneNumber = getInputOTP();
        return phoneNumber != null && !phoneNumber.isEmpty();
    }

    private String getPhoneNumber() {
        return input_mobile_no.getText().toString().trim();
    }

    private String getInputOTP() {
        return input_otp.getText().toString().trim();
    }

    private String getInputName() {
        return input_name.getText().toString().trim();
    }

    private void showInvalidOrEmptyPhoneMessage() {
        input_mobile_no.setError(getResources().getString(R.string.phoneNo_required));
        input_mobile_no.requestFocus();
    }

    private void showInvalidOrEmptyName() {
        input_name.setError(getResources().getString(R.string.name_required));
        input_name.requestFocus();
    }

    private void showInvalidOrEmptyOTPMessage() {
        Toast.makeText(this, getResources().getString(R.string.invalid_otp_entered), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Cancels the countdown when the screen stops; the rebuild in onResume starts it
            // again.
            if (timerRunning) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    timerRunning = false;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so the half-finished
        // registration survives.
        moveTaskToBack(true);
    }

    @Override
    public boolean isInternetRequiredFromStart() {
        // Marks this screen as needing a connection from the start; connectivity changes trigger
        // no action here.
        return true;
    }

    @Override
    public void onInternetChangedAction() {
    }

}
