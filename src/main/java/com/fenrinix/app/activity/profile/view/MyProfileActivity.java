/*
 * Shows the signed-in user's profile, read from shared preferences, and lets them change their
 * full name, public name and phone number, open two web pages, and turn on notifications. Setup is
 * split across the setContentView, initGlobalVariables and initUIVariables overrides, and
 * initUIVariables ends by calling showMyProfile, which builds a ProfileViewModel from stored
 * values. A full-name edit goes through UpdateUserProfileAPI and returns through the ICallback
 * methods, with currentChange recording which kind of edit is pending; a public-name edit posts a
 * JSON body straight through the Retrofit service. A phone change takes two steps: a successful
 * OTP request fills changeNumberServiceModel, then verifying sends that model through
 * ChangeNumberAPI, whose success callback writes the new number to preferences.
 */
package com.fenrinix.app.activity.profile.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.app.fragment.EditPhoneNumberBottomSheet;
import com.fenrinix.app.helpers.CountryListHelper;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.ThumbnailGeneratorUtil;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.tables.ContactTable;
import com.fenrinix.db.tables.GroupTable;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.apiresponse.models.otpresponse.OTPData;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.ChangeNumberAPI;
import com.fenrinix.webapi.servicecalls.ReportSpamAPI;
import com.fenrinix.webapi.servicecalls.UpdateUserProfileAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.util.Hashtable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Controller for showing user profile settings.
 * Allows the user to edit their name, phone number
 */
public class MyProfileActivity extends AlltimeBaseActivity implements ChangeNumberAPI.ICallback, UpdateUserProfileAPI.ICallback, ReportSpamAPI.IReportSpamCallBack {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so that
     * only the notification-permission reply is handled there.
     */
    private  final int MY_PERMISSIONS_NOTIF = 1234;

    /**
     * Read from the "GlobalUserId" intent extra in inferIntentValues; null when the launching
     * intent has no such extra.
     */
    String globalUserId;

    /**
     * Read from the "GroupMemberId" intent extra; 0 when the extra is absent.
     */
    int groupMemberId;


    /**
     * otpDialog is created once and reused for every OTP round. editNameDialog is rebuilt on each
     * name or public-name tap and shared by both, so callbacks dismiss whichever one was opened
     * last.
     */
    private Dialog otpDialog,editNameDialog;
    /**
     * Kept so onMobileNumberChangeSuccess can close the sheet once the number has changed.
     */
    private EditPhoneNumberBottomSheet editPhoneNumberBottomSheet;

    /**
     * Last OTP returned by the server; it is also copied into otpEditText.
     */
    private String otp;
    /**
     * Replaced on each verify and kept so onDestroy can cancel the call still running.
     */
    private ChangeNumberAPI changeNumberAPI;
    private UpdateUserProfileAPI updateUserProfileAPI;
    /**
     * Snapshot of stored profile values built in showMyProfile and updated in place after
     * successful edits, so later dialogs open with the new values.
     */
    private ProfileViewModel profileViewModel;
    /**
     * Number chosen in the bottom sheet; it is set before the OTP request and read again on
     * resend, when the change model is built, and when saving on success.
     */
    private EditPhoneNumberBottomSheet.NewPhoneNumber newPhoneNumberObject;
    /**
     * Stays null until an OTP request succeeds; sendOTPtoServer refuses to verify while it is
     * null.
     */
    private ChangeNumberAPI.ChangeNumberServiceModel changeNumberServiceModel;
    /**
     * JSON keys of the OTP request body built in sendOtpRequest.
     */
    private static final String KEY_ISO = "isoCode";
    private static final String KEY_PHONE = "phoneNumber";
    /**
     * Bound in initOtpDialog, so it is null until the first phone edit opens the dialog.
     */
    private EditText otpEditText;

    private APIInterface service;
    /**
     * Device id taken from the OTP response; it is sent in the change model and saved once the
     * change succeeds.
     */
    private String deviceId;

    /**
     * The views below are bound by ButterKnife in initGlobalVariables and are null before that
     * call.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.textView_profileName)
    TextView usernameTextView;

    @BindView(R.id.public_name_textView)
    TextView publicNameTextView;

    @BindView(R.id.textView_phoneNumber)
    TextView phoneNumberTextView;

    @BindView(R.id.tv_flag)
    TextView textView_country_flag;

    @BindView(R.id.footer)
    LinearLayout footerLayout;

    @BindView(R.id.textView_versionCode)
    TextView versionCodeTextView;

    @BindView(R.id.copyright_layout)
    RelativeLayout copyrightLayout;

    @BindView(R.id.phone_layout)
    RelativeLayout editPhoneNumberLayout;

    @BindView(R.id.name_layout)
    RelativeLayout editNameLayout;
    @BindView(R.id.legal_option)
    RelativeLayout legalOption;
    @BindView(R.id.website_option)
    RelativeLayout websiteOption;
    @BindView(R.id.imageView_editName)
    ImageView imageViewEditName;
    @BindView(R.id.changeNotifStatus)
    TextView changeNotifStatusTextView;
    @BindView(R.id.textView_curr_status)
    TextView currentNotifStatusTextView;

    /**
     * Returned by ButterKnife.bind and released in onDestroy.
     */
    private Unbinder unbinder;



    /**
     * Values of currentChange; onUpdateUserProfileSuccess picks its branch from them.
     */
    public static final int NO_CHANGES = 0, NAME_CHANGE = 1, PIC_CHANGE = 2;
    /**
     * Set to NAME_CHANGE before the request and reset to NO_CHANGES only in the success callback.
     */
    private int currentChange = NO_CHANGES;

    /**
     * Pending values applied only on success; newLocalPath and newCloudUrl are read only in the
     * PIC_CHANGE branch.
     */
    private String newName, newQuotes, newLocalPath, newCloudUrl;
    /**
     * flag_iso_code holds the flag text shown beside the number, looked up from the stored country
     * code.
     */
    private String flag_iso_code, iso_code;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_show_profile);
    }

    /**
     * Binds views to the layout set by setContentView, so it must run after that and before any
     * bound view is used in initUIVariables.
     */
    @Override
    protected void initGlobalVariables() {
        service = ApiUtils.getServiceInterface();
        unbinder = butterknife.ButterKnife.bind(this);
        inferIntentValues();
    }

    @Override
    protected void initUIVariables() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.profile);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // The navigation icon and the system back both go through onBackPressed, which only
        // finishes the activity.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        copyrightLayout.setOnLongClickListener(v -> showMyAccountLog());

        versionCodeTextView.setText(getString(R.string.version_disp_text) + "1.10");
        // Tapping the change label asks for POST_NOTIFICATIONS; the labels update in
        // onRequestPermissionsResult.
        changeNotifStatusTextView.setOnClickListener(v -> {
            reqPostNotifPermission();
        });

        showMyProfile();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cancels any profile or number-change call still running, then unbinds the views as the
        // last step.
        super.onDestroy();
        if (updateUserProfileAPI != null) {
            updateUserProfileAPI.killCall();
        }
        if (changeNumberAPI != null) {
            changeNumberAPI.killCall();
        }

        unbinder.unbind();
    }

    @OnClick(R.id.legal_option)
     void onLegalOptionClicked() {
        showWebpage("https://company.example/terms.html");
    }

    @OnClick(R.id.website_option)
    void onWebsiteOptionClicked() {
        showWebpage("https://company.example");
    }

    /**
     * Opens the url in a Custom Tab with a primary-colored toolbar, pinned to the Chrome package.
     * If launching throws, for example when no app handles that package, the url is copied to the
     * clipboard with a toast asking the user to paste it. The failure toast appears only if the
     * copy also throws. A null clipboard service shows nothing at all.
     */
    private  void showWebpage(String url) {
        try
        {
            Uri uri = Uri.parse(url);
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            CustomTabColorSchemeParams params = new CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .build();
            builder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_LIGHT, params);

            CustomTabsIntent  view = builder.build();
            view.intent.setPackage("com.android.chrome");
            view.launchUrl(this, uri);
        }catch (Exception ex)
        {
            try
            {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText("text", url);
                    clipboard.setPrimaryClip(clip);
                    Utils.doShortToast(this, "Copied Url. Paste in browser");
                }
            }catch (Exception ex2)
            {
                Utils.doShortToast(this, "Failed to open website");
            }
        }
    }
    /**
     * Opens the bottom sheet prefilled with the current number without country code and the stored
     * "cc". The sheet hands its result to onUpdatePhoneNumber, which starts the OTP flow.
     */
    @OnClick(2131362498)
    void onEditPhoneNumberClick() {

        editPhoneNumberBottomSheet = new EditPhoneNumberBottomSheet(this,
                profileViewModel.getPhoneNumberWithOutCC(), sharedPrefManager.getValue("cc"));
        editPhoneNumberBottomSheet.setCallBack(this::onUpdatePhoneNumber);
        editPhoneNumberBottomSheet.show(getSupportFragmentManager(), TAG);

    }


    /**
     * Builds a fresh dialog on every tap, prefilled with the current full name. Update passes the
     * trimmed text to updateName, and the dialog stays open until the success callback dismisses
     * it.
     */
    @OnClick(2131362497)
    void onEditNameClick() {
        editNameDialog = new Dialog(this);
        // A transparent window background lets only the layout's own background show around the
        // content.
        editNameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editNameDialog.setContentView(R.layout.dialog_edit_name_layout);
        editNameDialog.setCanceledOnTouchOutside(true);

        AppCompatEditText editText_name =editNameDialog.findViewById(R.id.editText_name);
        TextView update_btn = editNameDialog.findViewById(R.id.textView_update);
        TextView cancel_btn = editNameDialog.findViewById(R.id.textView_cancel);

        editText_name.setText(profileViewModel.getName());

        update_btn.setOnClickListener(v -> {
            updateName(editText_name.getText().toString().trim());
        });

        cancel_btn.setOnClickListener(v -> {
            editNameDialog.dismiss();
        });

        editNameDialog.show();
    }


    /**
     * Reuses the name dialog layout for the public name, with the title replaced. Update sends the
     * trimmed text to updateProfileName, which rejects empty input.
     */
    @OnClick(2131362917)
    void onPublicNameEditClick() {
        editNameDialog = new Dialog(this);
        editNameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editNameDialog.setContentView(R.layout.dialog_edit_name_layout);
        editNameDialog.setCanceledOnTouchOutside(true);

        AppCompatEditText editText_name =editNameDialog.findViewById(R.id.editText_name);

        editText_name.setText(profileViewModel.getPublicName());

        TextView page_title = editNameDialog.findViewById(R.id.page_title);
        page_title.setText("Public Name");
        TextView update_btn = editNameDialog.findViewById(R.id.textView_update);
        TextView cancel_btn = editNameDialog.findViewById(R.id.textView_cancel);

        update_btn.setOnClickListener(v -> {
            updateProfileName(editText_name.getText().toString().trim());
        });
        cancel_btn.setOnClickListener(v -> {
            editNameDialog.dismiss();
        });
        editNameDialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_PERMISSIONS_NOTIF)
        {
            if (grantResults.length == 0) {
                showNotifPermissionNotGranted();

            } else {
                // Check if the notification permission has been granted
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showNotifPermissionGranted();
                }
            }
        }
    }


    /**
     * Marks notifications as on and hides the change label, since there is nothing left to
     * request.
     */
    private void showNotifPermissionGranted() {
        currentNotifStatusTextView.setText("On");
        changeNotifStatusTextView.setVisibility(View.GONE);
    }

    /**
     * Marks notifications as off and shows the change label so the user can request the
     * permission.
     */
    private void showNotifPermissionNotGranted() {
        currentNotifStatusTextView.setText("Off");
        changeNotifStatusTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Checks connectivity first, then requires non-empty text; for example, "  " trims to "" and
     * is rejected with a toast. The model carries only auth and publicName; fullName stays null.
     */
    private void updateProfileName(String newName) {
        if(!NetworkUtil.isConnectedToInternet(this)) {
            Utils.doShortToast(this,getString(R.string.internet_conn_required));
            return;
        }
        if(TextUtils.isEmpty(newName))
        {
            Utils.doShortToast(this,getString(R.string.public_name_required));
            return;
        }
        UpdateProfileNameServiceModel serviceModel = new UpdateProfileNameServiceModel();
        serviceModel.setAuthModel(getAuthMemberModel());
        serviceModel.setPublicName(newName);

        showProgressDialog("updating", "");
        callUpdateProfileNameAPI(serviceModel);
    }

    /**
     * Records newName and NAME_CHANGE before firing the request so onUpdateUserProfileSuccess
     * knows what to apply. Stored values and labels stay unchanged until that callback runs.
     */
    private void updateName(String newName) {
        if(!NetworkUtil.isConnectedToInternet(this)) {
            Utils.doShortToast(this,getString(R.string.internet_conn_required));
            return;
        }
        this.newName = newName;
        currentChange = NAME_CHANGE;
        // A new API object per request; onDestroy can cancel only the latest one.
        updateUserProfileAPI = new UpdateUserProfileAPI(this);
        UpdateUserProfileAPI.UpdateUserProfileServiceModel serviceModel = updateUserProfileAPI.new UpdateUserProfileServiceModel();
        serviceModel.setAuthModel(getAuthMemberModel());
        serviceModel.setFullName(newName);
        updateUserProfileAPI.updateUserProfile(serviceModel);

        showProgressDialog("updating", "");
    }


    /**
     * Receives the number from the bottom sheet, keeps it, creates the OTP dialog on first use,
     * shows it and asks the server for an OTP. When offline, no dialog opens and nothing is
     * requested.
     */
    private void onUpdatePhoneNumber(EditPhoneNumberBottomSheet.NewPhoneNumber newPhoneNumberObject) {
        if (isConnectedToInternet()) {
            this.newPhoneNumberObject = newPhoneNumberObject;
            if (otpDialog == null) {
                initOtpDialog();
            }

            // Avoids showing the dialog again when it is already visible, for example on a second
            // submit from the sheet.
            if (!otpDialog.isShowing()) {
                otpDialog.show();
            }
            sendOtpRequest(newPhoneNumberObject.getIso(), newPhoneNumberObject.getPhoneNumber());
        } else {
            showOfflineStatus(getString(R.string.go_online));
        }
    }


    /**
     * Returns true so the long click counts as handled.
     */
    private boolean showMyAccountLog() {
        Utils.doShortToast(this, "Live : " + myGlobalUUID);
        return true;
    }


    private void reqPostNotifPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                MY_PERMISSIONS_NOTIF);
    }


    /**
     * Rebuilds the view model from preferences and fills the labels. An empty public name shows a
     * placeholder. The notification status comes from the live permission state each time this
     * runs.
     */
    private void showMyProfile() {
        profileViewModel = createMyProfileViewModel();

        usernameTextView.setText(profileViewModel.getName());
        publicNameTextView.setText(TextUtils.isEmpty(profileViewModel.getPublicName()) ? "-Not Set-" : profileViewModel.getPublicName());
        phoneNumberTextView.setText(profileViewModel.getPhoneNumber());
        flag_iso_code = CountryListHelper.getInstance(this).getFlagCodeForCountry(profileViewModel.getCC());
        textView_country_flag.setText(flag_iso_code);
        footerLayout.setVisibility(View.VISIBLE);
        editPhoneNumberLayout.setVisibility(View.VISIBLE);
        editNameLayout.setVisibility(View.VISIBLE);
        imageViewEditName.setVisibility(View.VISIBLE);
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            showNotifPermissionGranted();
        } else {
            showNotifPermissionNotGranted();
        }
    }

    /**
     * Each field is read fresh from its own preference key on every call, so the model reflects
     * whatever was last saved.
     */
    private ProfileViewModel createMyProfileViewModel() {
        ProfileViewModel profileViewModel = new ProfileViewModel();
        profileViewModel.setName(sharedPrefManager.getValue("profile_name"));
        profileViewModel.setCC(sharedPrefManager.getValue("cc"));
        profileViewModel.setPhoneNumberWithOutCC(sharedPrefManager.getValue("phone_number"));
        profileViewModel.setPhoneNumber(sharedPrefManager.getValue("phone_number_cc"));
        profileViewModel.setQuotes(sharedPrefManager.getValue("my quotes"));
        profileViewModel.setLocalProfileThumbUrl(sharedPrefManager.getValue("my_loc_profile_pic"));
        profileViewModel.setLocalQrUrl(sharedPrefManager.getValue("local_qr_image_path"));
        profileViewModel.setPublicName(sharedPrefManager.getValue("publicName"));

        return profileViewModel;
    }


    private void inferIntentValues() {
        Intent intent = getIntent();
        globalUserId = intent.getStringExtra("GlobalUserId");
        groupMemberId = intent.getIntExtra("GroupMemberId", 0);
    }

    /**
     * Credentials attached to each request: the stored security code, the stored device id and
     * myGlobalUUID.
     */
    private AuthMemberModel getAuthMemberModel() {
        return new AuthMemberModel(sharedPrefManager.getValue("security_code"),
                sharedPrefManager.getValue("device_id"),
                myGlobalUUID);
    }



    /**
     * Posts {"isoCode": iso, "phoneNumber": number} through service.sendOtp without blocking. A
     * null body or an "exception" status shows a server-error toast, and "success" continues in
     * onOtpRequestSuccess. A network failure shows the offline message only if connectivity has
     * actually been lost.
     */
    public void sendOtpRequest(String iso, String phoneNumberWithOutCC) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_ISO, iso);
            jsonObject.put(KEY_PHONE, phoneNumberWithOutCC);

            Log.d(TAG, jsonObject.toString());

            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            Call<APICallBackResult<OTPData>> sendOtpRequest = service.sendOtp(body);
            sendOtpRequest.enqueue(new Callback<APICallBackResult<OTPData>>() {
                @Override
                public void onResponse(@NonNull Call<APICallBackResult<OTPData>> call, @NonNull Response<APICallBackResult<OTPData>> response) {

                    if (response.body() == null) {
                        Toast.makeText(MyProfileActivity.this, getResources()
                                .getString(R.string.Server_err_getOtp), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String status = response.body().getStatus();

                    // A null or empty status ends handling with no message.
                    if (status == null || status.isEmpty()) {

                    } else if (status.equalsIgnoreCase("success")) {
                        onOtpRequestSuccess(response);

                    } else if (status.equalsIgnoreCase("exception")) {
                        Toast.makeText(MyProfileActivity.this, getResources()
                                .getString(R.string.Server_err_getOtp), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<APICallBackResult<OTPData>> call, Throwable t) {

                    t.printStackTrace();
                    Log.e(TAG, "getOTP onFailure: ");
                    if (!isConnectedToInternet()) {
                        showOfflineStatus(getString(R.string.go_online));
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Autofills the field with the received OTP so the user can press verify directly, and keeps
     * the device id. Builds the change model with auth from the stored security code, device id
     * and "global_id", a null third argument, and the new number and ISO; the OTP itself is added
     * later in sendOTPtoServer.
     */
    private void onOtpRequestSuccess(Response<APICallBackResult<OTPData>> response) {
        otp = response.body().getData().getOTP();
        setOtp(otp);

        deviceId = response.body().getData().getDeviceId();

        AuthMemberModel authMember = new AuthMemberModel(sharedPrefManager.getValue("security_code"),
                sharedPrefManager.getValue("device_id"),
                sharedPrefManager.getValue("global_id"));

        changeNumberServiceModel = new ChangeNumberAPI.ChangeNumberServiceModel(authMember, deviceId, null,
                newPhoneNumberObject.getPhoneNumber(), newPhoneNumberObject.getIso());
    }

    private void setOtp(String otp) {
        otpEditText.setText(otp);
    }

    /**
     * Built once. Resend clears the field and asks again for the same number; verify passes the
     * trimmed text; cancel only dismisses, keeping the pending number and model.
     */
    private void initOtpDialog() {
        otpDialog = new Dialog(this);
        otpDialog.setContentView(R.layout.dialog_otp);
        otpDialog.setCanceledOnTouchOutside(true);

        //bind id's otp dialog
        otpEditText = otpDialog.findViewById(R.id.et_Otp);
        TextView resendTextView = otpDialog.findViewById(R.id.otp_resend);
        TextView verifyTextView = otpDialog.findViewById(R.id.otp_verify);
        TextView cancelTextView = otpDialog.findViewById(R.id.otp_cancel);

        resendTextView.setOnClickListener(v -> {
            otpEditText.setText("");
            sendOtpRequest(newPhoneNumberObject.getIso(), newPhoneNumberObject.getPhoneNumber());
        });

        verifyTextView.setOnClickListener(v -> validateOTPForm(otpEditText.getText().toString().trim()));

        cancelTextView.setOnClickListener(v -> {
            otpDialog.dismiss();
        });
    }

    /**
     * Empty input gets the invalid-OTP toast without contacting the server.
     */
    private void validateOTPForm(String enteredOTP) {
        if (enteredOTP.isEmpty()) {
            showInvalidOrEmptyOTPMessage();
        } else {
            sendOTPtoServer(enteredOTP);
        }
    }

    /**
     * Needs the model from a successful OTP request; without it the same invalid-OTP toast is
     * shown. Closes the dialog, puts the entered OTP into the model and starts the change, with
     * progress shown until a callback arrives.
     */
    private void sendOTPtoServer(String otpString) {
        if (changeNumberServiceModel == null) {
            showInvalidOrEmptyOTPMessage();
            return;
        }
        if (isConnectedToInternet()) {
            if (otpDialog.isShowing()) {
                otpDialog.dismiss();
            }
            changeNumberAPI = new ChangeNumberAPI(this);
            changeNumberServiceModel.setOtp(otpString);
            changeNumberAPI.changeNumber(changeNumberServiceModel);
            showProgressDialog("Updating", "");
        } else {
            showOfflineStatus(getString(R.string.go_online));
        }
    }

    private void showInvalidOrEmptyOTPMessage() {
        Toast.makeText(this, R.string.invalid_otp_entered, Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the new number under several keys in one batch and again through dedicated setters,
     * then updates the label and the view model and closes the sheet. For example, a number
     * "9876543210" without country code stores phone_number_length "10".
     */
    @Override
    public void onMobileNumberChangeSuccess() {
        dismissProgress();

        // Hashtable throws NullPointerException on a null value, so every field put here, deviceId
        // included, must be non-null.
        Hashtable<String, String> keyValPairs = new Hashtable<>();
        keyValPairs.put("iso_code", newPhoneNumberObject.getIso());
        keyValPairs.put("phone_number", newPhoneNumberObject.getPhoneNumberWithOutCC());
        keyValPairs.put("cc", newPhoneNumberObject.getCountryCode());
        keyValPairs.put("phone_number_length", String.valueOf(newPhoneNumberObject.getPhoneNumberWithOutCC().trim().length()));
        keyValPairs.put("phone_number_cc", newPhoneNumberObject.getPhoneNumber());
        keyValPairs.put("device_id", deviceId);

        new SharedPrefManager(this).saveKVPair(keyValPairs);
        sharedPrefManager.saveDeviceId(deviceId);
        sharedPrefManager.setPhoneNumberWithOutCC(newPhoneNumberObject.getPhoneNumberWithOutCC());
        sharedPrefManager.setPhoneNumberWithCC(newPhoneNumberObject.getPhoneNumber());
        phoneNumberTextView.setText(newPhoneNumberObject.getPhoneNumber());
        profileViewModel.setPhoneNumber(newPhoneNumberObject.getPhoneNumber());
        profileViewModel.setPhoneNumberWithOutCC(newPhoneNumberObject.getPhoneNumberWithOutCC());

        // Dismisses only if the sheet is still on screen.
        if(editPhoneNumberBottomSheet!=null && editPhoneNumberBottomSheet.isVisible())
            editPhoneNumberBottomSheet.dismiss();

        Toast.makeText(this, R.string.change_phone_number_success_msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMobileNumberChangeFailure(ChangeNumberAPI.FailureReason reason) {
        dismissProgress();
        Log.e(TAG, "Error -> " + reason.name());
        Toast.makeText(this, R.string.change_phone_number_failure_msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * NAME_CHANGE writes the name to the view model, the label, preferences and the user's own
     * contact row, then closes the dialog. PIC_CHANGE makes a thumbnail from newLocalPath in place
     * of the old one, stores both paths and updates the contact images. Either way currentChange
     * returns to NO_CHANGES.
     */
    @Override
    public void onUpdateUserProfileSuccess() {
        if (currentChange == NAME_CHANGE) {
            profileViewModel.setName(newName);
            usernameTextView.setText(newName);
            sharedPrefManager.setProfileName(newName);

            String contactId = sharedPrefManager.getValue("my_contact_id");
            new ContactTable(this).updateContactName(contactId, newName);
            if (editNameDialog != null && editNameDialog.isShowing()) {
                editNameDialog.dismiss();
            }
            newName = "";

        } else if(currentChange == PIC_CHANGE) {

            String old_thumb_path = sharedPrefManager.getValue("profile_thumb_path");
            String new_thumb_path = new ThumbnailGeneratorUtil().createThumbnail(newLocalPath,old_thumb_path);

            sharedPrefManager.setLocalProfilePath(newLocalPath);
            sharedPrefManager.setLocalThumbProfilePath(new_thumb_path);
            profileViewModel.setCloudProfileImageUrl(newCloudUrl);

            String contactId = sharedPrefManager.getValue("my_contact_id");

           // Long.parseLong throws NumberFormatException if the stored contact id is null or not
           // numeric.
           new ContactTable(this).updateContactImages(Long.parseLong(contactId),newCloudUrl,newLocalPath,new_thumb_path);

            newCloudUrl = "";
            newLocalPath = "";
        }
        currentChange = NO_CHANGES;
        dismissProgress();
        Utils.doShortToast(this,getString(R.string.update_profile_success_msg));

    }

    @Override
    public void onUpdateUserProfileFailed(UpdateUserProfileAPI.FailureReason reason) {
        dismissProgress();
        Utils.doShortToast(this,getString(R.string.update_profile_failure_msg));
    }


    public class UpdateProfileNameServiceModel {
        @SerializedName("auth")
        @Expose
        private AuthMemberModel authModel;
        @SerializedName("fullName")
        @Expose
        private String fullName;
        @SerializedName("publicName")
        @Expose
        private String publicName;

        public String makeJSONString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }
        public void setPublicName(String publicName) {
            this.publicName = publicName;
        }
    }

    @Override
    public void onReportSpamSuccess() {
        dismissProgress();
        Utils.doShortToast(this, "Reported");
    }

    @Override
    public void onReportSpamFailed(ReportSpamAPI.FailureReason reason) {
        dismissProgress();
        Utils.doShortToast(this, "Something didn't go well");
    }

    /**
     * Copies the new public name onto the locally stored home group, but only when a group id is
     * stored.
     */
    private void updateLocalHomeGroupName(String publicName) {
        String groupId = sharedPrefManager.getValue("myHomeglobalGroupId");
        if(!TextUtils.isEmpty(groupId)) {
            new GroupTable(this).updateGroupName(groupId, publicName);
        }
    }

    /**
     * Posts the model through service.updateProfileName and dismisses progress as soon as a
     * response arrives. "success" saves the public name to preferences, the view model, the label
     * and the home group; "exception" closes the dialog with an error toast; any other status only
     * ends progress.
     */
    public void callUpdateProfileNameAPI(UpdateProfileNameServiceModel serviceModel) {
        String jsonString = serviceModel.makeJSONString();
        Log.e(TAG, "calling UpdateUserProfileAPI webservice");

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonString);
        Call<APICallBackResult<Object>> updateProfileName = service.updateProfileName(body);
        updateProfileName.enqueue(new Callback<APICallBackResult<Object>>() {
            @Override
            public void onResponse(Call<APICallBackResult<Object>> call, final Response<APICallBackResult<Object>> response) {

                try{
                    dismissProgress();
                    String status = response.body().getStatus();

                    Log.e(TAG, "updateProfileName onResponse");
                    if (status.equalsIgnoreCase("success")) {
                        Log.e(TAG, "updateProfileName Successful");
                        // runOnUiThread runs the block at once when already on the main thread and
                        // otherwise posts it there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //save publicname
                                new SharedPrefManager(MyProfileActivity.this).setPublicName(serviceModel.publicName);
                                profileViewModel.setPublicName(serviceModel.publicName);
                                publicNameTextView.setText(serviceModel.publicName);
                                updateLocalHomeGroupName(serviceModel.publicName);
                                editNameDialog.dismiss();
                                Utils.doShortToast(MyProfileActivity.this,"Public name was updated");
                            }
                        });

                    } else if (status.equalsIgnoreCase("exception")) {
                        Log.e(TAG, "exception on processing");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                editNameDialog.dismiss();
                                Utils.doShortToast(MyProfileActivity.this,"Error. Try later");
                            }
                        });

                    }
                }catch (Exception exception) {
                    Log.e(TAG, "EXCEPTION", exception);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            editNameDialog.dismiss();
                            Utils.doShortToast(MyProfileActivity.this,"Error. Unknown issue.");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<Object>> call, Throwable t) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editNameDialog.dismiss();
                        Utils.doShortToast(MyProfileActivity.this,"Error. Unknown issue.");
                    }
                });
            }
        });
    }

}
