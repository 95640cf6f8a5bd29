/*
 * Shows a form where the user sets a public name, a broadcast location and, when the launching
 * intent says no birth date is on record, a birth date, then sends them to the server. The intent
 * extras seed the address, name and birth-date flag, and the address can be replaced by picking a
 * GPS location profile from a bottom sheet. Submit checks the name and address, checks
 * connectivity, builds a JSON request from the inner model class and posts it through Retrofit. On
 * a success status the public name is stored in preferences and in the local home group, the birth
 * year is saved if it was asked for, and the home group's chat screen opens. Closing or pressing
 * back asks for confirmation and returns a canceled result.
 */
package com.fenrinix.app.activity.profile;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.app.dialog.LocationProfilesBottomSheet;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.app.interfaces.IInternetBasedActivity;
import com.fenrinix.app.utils.AppAlertDialogUtil;
import com.fenrinix.comm.eventobjects.NewGroupLoadEvent;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.datatypes.pojos.Channel;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.pojos.LocationProfile;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.GroupTable;
import com.fenrinix.db.tables.LocationProfilesTable;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.requestinterfaces.APIInterface;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePublicProfileActivity extends AlltimeBaseActivity implements View.OnClickListener, IInternetBasedActivity {

    /**
     * Request code passed to requestLocationPermissions when the bottom sheet reports that
     * location permission is needed.
     */
    private static final int REQUEST_BOTTOMSHEET_LOC_PERM_CODE = 360;
    private final String TAG = UpdatePublicProfileActivity.class.getName();
    @BindView(R.id.public_name_et)
    EditText publicNameEditText;

    @BindView(R.id.dob_picker)
    SingleDateAndTimePicker dobPicker;

    @BindView(R.id.submit_btn_layout)
    RelativeLayout submitBtnLayout;
    @BindView(R.id.locNotAvailLayout)
    RelativeLayout locNotAvailLayout;
    @BindView(R.id.locAddressLayout)
    RelativeLayout locAddressLayout;

    @BindView(R.id.dobPickerLayout)
    LinearLayout dobPickerLayout;

    @BindView(R.id.setHome)
    LinearLayout setHomeButton;

    @BindView(R.id.iconClose)
    ImageView iconClose;

    @BindView(R.id.address1)
    TextView address1;
    @BindView(R.id.link_dob_info)
    TextView linkToDoBInfo;

    /**
     * Broadcast location. It comes from the intent extra or a picked location profile, and
     * isformValid requires it to be non-empty.
     */
    String address = "";
    String pubName = "";
    /**
     * True when the launching intent's RegDoB extra parses as true. The birth-date picker is then
     * hidden, and no birth year is saved after success.
     */
    boolean hasDob = false;
    private APIInterface service;
    private Unbinder unbinder;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_update_public_prof);
    }

    @Override
    protected void initGlobalVariables() {
        // getStringExtra returns null for an absent key, and the later TextUtils.isEmpty checks
        // treat that the same as an empty string.
        service = ApiUtils.getServiceInterface();
        address = this.getIntent().getStringExtra("address");
        pubName = this.getIntent().getStringExtra("publicName");
        final String regHasDOB = getIntent().getStringExtra("RegDoB");
        if (!TextUtils.isEmpty(regHasDOB)) {
            // Boolean.parseBoolean gives true only for "true" in any letter case, so any other
            // text such as "yes" leaves hasDob false.
            hasDob = Boolean.parseBoolean(regHasDOB);
        }
    }

    @Override
    protected void initUIVariables() {
        // Binding must happen before any of the annotated view fields below are used. The returned
        // Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        submitBtnLayout.setOnClickListener(this);

        dobPicker.setDividerPadding(Utils.dpToPx(this, 2));
        // Both the default date and the latest selectable date are today minus 13 years, so the
        // picker opens at the youngest allowed age.
        dobPicker.setDefaultDate(getMaxDateForRegistration());
        dobPicker.setMaxDate(getMaxDateForRegistration());
        dobPicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(String displayedDate, Date date) {
                // Warn when the picked date makes the user younger than 13
                Calendar selectedCal = Calendar.getInstance();
                // Both calendars reset hour, minute, second and AM/PM to midnight, so the
                // comparison is by date. Milliseconds are left unchanged.
                selectedCal.setTime(date);
                selectedCal.set(Calendar.HOUR, 0);
                selectedCal.set(Calendar.MINUTE, 0);
                selectedCal.set(Calendar.SECOND, 0);
                selectedCal.set(Calendar.AM_PM, Calendar.AM);

                Calendar minAgeCal = Calendar.getInstance();
                minAgeCal.setTime(DateTime.now().minusYears(13).toDate());
                minAgeCal.set(Calendar.HOUR, 0);
                minAgeCal.set(Calendar.MINUTE, 0);
                minAgeCal.set(Calendar.SECOND, 0);
                minAgeCal.set(Calendar.AM_PM, Calendar.AM);

                // A date after the cutoff means a user younger than 13. For example, a date one
                // day after the cutoff shows the toast, and the cutoff day itself does not. The
                // toast is only a warning; the picked date stays selected.
                if (selectedCal.getTimeInMillis() > minAgeCal.getTimeInMillis()) {
                    Utils.doShortToast(UpdatePublicProfileActivity.this, "Should be 13 years or older");
                }
            }
        });

        linkToDoBInfo.setOnClickListener(view -> showDoBInfo());

        setHomeButton.setOnClickListener(view -> showLocationProfilesBottomSheet());
        iconClose.setOnClickListener(view -> doCancel());

        // An empty or absent address shows the "not available" layout in place of the address
        // layout.
        if (TextUtils.isEmpty(address)) {
            locNotAvailLayout.setVisibility(View.VISIBLE);
            locAddressLayout.setVisibility(View.GONE);
        } else {
            showLocationAddress(address);
        }
        publicNameEditText.setText(pubName);
        // The picker is shown only when no birth date is on record.
        if (hasDob) {
            dobPickerLayout.setVisibility(View.GONE);
        } else {
            dobPickerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches from the "not available" layout to the address layout and shows the given text.
     */
    private void showLocationAddress(String address) {
        locNotAvailLayout.setVisibility(View.GONE);
        locAddressLayout.setVisibility(View.VISIBLE);
        address1.setText(address);
    }

    private void showDoBInfo() {
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_dob_why, null);
        showInfoDialog(dialogView);
    }

    /**
     * The dialog is not cancelable, so it closes only through its OK button.
     */
    private void showInfoDialog(View dialogView) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Asks for confirmation first; only a positive answer reaches onCancelConfirmed.
     */
    private void doCancel() {
        AppAlertDialogUtil alertDialogUtil = new AppAlertDialogUtil();
        alertDialogUtil.showYesNoAlertDialog(this, "Cancel Home Broadcast?", R.string.are_you_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCancelConfirmed();
            }

        });
    }

    /**
     * Returns RESULT_CANCELED with a boolean "cancel" extra set to true to the launching activity,
     * then closes this screen.
     */
    private void onCancelConfirmed() {
        Intent cancelIntent = new Intent();
        cancelIntent.putExtra("cancel", true);
        setResult(RESULT_CANCELED, cancelIntent);
        finish();
    }

    /**
     * Builds the request's auth block from three values in shared preferences: security code,
     * device id and global id.
     */
    private AuthMemberModel getAuthMemberModel() {
        return new AuthMemberModel(sharedPrefManager.getValue("security_code"),
                sharedPrefManager.getValue("device_id"),
                sharedPrefManager.getValue("global_id"));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit_btn_layout) {
            updateProfile();
        }
    }

    /**
     * Opens a bottom sheet of location profiles filtered to the GPS type. The callback below
     * updates the address or handles the sheet's permission and connectivity needs.
     */
    public void showLocationProfilesBottomSheet() {
        LocationProfilesBottomSheet sheet = LocationProfilesBottomSheet.newInstance(this, new LocationProfilesBottomSheet.ILocationListActionsCallback() {
            @Override
            public void onLocationProfileSelected(LocationProfile locationProfile) {
                // A null selection leaves the current address unchanged. A real selection replaces
                // it, updates the screen and posts a NewGroupLoadEvent on the default EventBus.
                if (locationProfile != null) {
                    address = locationProfile.locationAddress;
                    showLocationAddress(address);
                    NewGroupLoadEvent groupLoadEvent = new NewGroupLoadEvent();
                    EventBus.getDefault().post(groupLoadEvent);
                }
            }

            @Override
            public void onLocationPermissionRequired() {
                requestLocationPermissions(REQUEST_BOTTOMSHEET_LOC_PERM_CODE);
            }

            @Override
            public void onInternetIsRequired() {
                // The offline status appears after a 1000 ms delay. The handler is bound to the
                // looper of the thread that runs this callback.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Log.d("Handler", "Running Handler");
                        showOfflineStatus(getString(R.string.go_online));
                    }
                }, 1000);
            }

            // Left empty: state changes and deletions reported by the sheet are not acted on here.
            @Override
            public void setActivityStateChange(boolean changed) {

            }

            @Override
            public void onLocationProfileDeleted(LocationProfile locationProfile, boolean status) {
            }

        }, LocationProfilesTable.ProfileFilterType.GPS, 1);
        sheet.show(getSupportFragmentManager(), sheet.getTag());
    }

    /**
     * When Android says a rationale should be shown, the request waits until the user taps the
     * snackbar action; otherwise it is made at once. Either way the result comes back with the
     * given request code.
     */
    public void requestLocationPermissions(final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showSnackbar(R.string.permission_rationale, R.string.open, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(UpdatePublicProfileActivity.this,
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                            requestCode);
                }
            });
        } else {
            // No rationale needed; request the location permission directly.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    requestCode);
        }
    }

    /**
     * The snackbar is indefinite and sits on the content root, so it stays until it is dismissed
     * or its action is tapped.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        Snackbar.make(findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    /**
     * Runs only when the form is valid and a connection is present. The progress dialog opened
     * here is closed in the API callback.
     */
    private void updateProfile() {
        if (isformValid()) {
            if (!NetworkUtil.isConnectedToInternet(this)) {
                Utils.doShortToast(this, getString(R.string.internet_conn_required));
                return;
            }
            // createRequestData reads this activity's views. The instance passed in serves only as
            // the outer object that creates the inner model.
            final UpdatePublicProfileServiceModel serviceModel = createRequestData(new UpdatePublicProfileActivity());
            showProgressDialog("updating", "");
            callUpdatePublicProfileAPI(serviceModel);
        }
    }

    /**
     * Sends the model as a JSON body and handles the reply asynchronously. A "success" status
     * updates local data and navigates, an "exception" status shows an error toast, and any other
     * status only closes the progress dialog.
     */
    public void callUpdatePublicProfileAPI(final UpdatePublicProfileServiceModel serviceModel) {
        String request = serviceModel.makeJSONString();
        Log.e(TAG, "calling updatePublicProfile webservice");

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, request);

        Call<APICallBackResult<Object>> call = service.updatePublicProfile(requestBody);
        call.enqueue(new Callback<APICallBackResult<Object>>() {
            @Override
            public void onResponse(Call<APICallBackResult<Object>> call, Response<APICallBackResult<Object>> response) {
                try {
                    dismissProgress();
                    // A null body or a null status throws here. The catch below handles it with an
                    // error toast.
                    String status = response.body().getStatus();
                    Log.e(TAG, "updatePublicProfile onResponse");
                    if (status.equalsIgnoreCase("success")) {
                        Log.e(TAG, "updatePublicProfile Successful");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                (new SharedPrefManager(UpdatePublicProfileActivity.this)).setPublicName(serviceModel.publicName);
                                String homeGlobalGroupId = (new SharedPrefManager(UpdatePublicProfileActivity.this)).getValue("myHomeglobalGroupId");
                                // The local home group is renamed to the new public name only when
                                // a home group id is stored.
                                if (!TextUtils.isEmpty(homeGlobalGroupId)) {
                                    GroupTable groupTable = new GroupTable(UpdatePublicProfileActivity.this);
                                    groupTable.updateGroupName(homeGlobalGroupId, serviceModel.publicName);
                                }
                                // The birth year is saved only when the picker was shown on this
                                // screen.
                                if (!hasDob) {
                                    setDobStatus();
                                }
                                // Navigates and finishes only if the home group is found locally;
                                // otherwise the user stays on this screen.
                                showHomeGroupBroadcastPage();
                            }
                        });
                    } else if (status.equalsIgnoreCase("exception")) {
                        Log.e(TAG, "exception on processing");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.doShortToast(UpdatePublicProfileActivity.this, "Error. Try later");
                            }
                        });

                    }

                } catch (Exception e) {
                    // Any failure while reading the response, including a missing body, ends here.
                    Log.e(TAG, "EXCEPTION", e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.doShortToast(UpdatePublicProfileActivity.this, "Error. Try again, later.");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<APICallBackResult<Object>> call, Throwable t) {
                // Reached on a network failure or a failure to convert the response. It closes the
                // progress dialog and shows a toast on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        Utils.doShortToast(UpdatePublicProfileActivity.this, "Error. Try again, later.");
                    }
                });
            }
        });
    }

    /**
     * Stores only the four-digit year of the picked date, as text, under "date_of_birth".
     */
    private void setDobStatus() {
        Calendar dobCal = Calendar.getInstance();
        dobCal.setTime(dobPicker.getDate());
        (new SharedPrefManager(UpdatePublicProfileActivity.this)).setNonEmpty("date_of_birth", String.valueOf(dobCal.get(Calendar.YEAR)));
    }

    private Date getMaxDateForRegistration() {
        // The latest allowed birth date: the current moment minus 13 years, computed with
        // Joda-Time so leap days are handled.
        return DateTime.now().minusYears(13).toDate();
    }

    /**
     * Looks up the home group by the id stored in preferences. Returns null when no id is stored;
     * otherwise returns whatever the group query returns.
     */
    private GlobalGroupDetail getHomeGroupDetail() {
        String myHomeglobalGroupId = (new SharedPrefManager(this)).getValue("myHomeglobalGroupId");
        if (!TextUtils.isEmpty(myHomeglobalGroupId)) {
            GroupAdminQueries groupDbOperator = new GroupAdminQueries(UpdatePublicProfileActivity.this);
            return groupDbOperator.getGroupForGlobalGroupId(myHomeglobalGroupId);
        }
        return null;
    }

    private void showHomeGroupBroadcastPage() {
        GlobalGroupDetail myHomeGroupDetail = getHomeGroupDetail();
        if (myHomeGroupDetail != null) {
            Intent homeBroadcastIntent = getIntentForHomeGroupBroadcastPage(myHomeGroupDetail);
            // If the target activity is already in the task, FLAG_ACTIVITY_CLEAR_TOP removes the
            // activities above it before it is shown.
            homeBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeBroadcastIntent);
            finish();
        }
    }

    /**
     * Finds the public-group channel for the group's local id. It then builds a chat intent from
     * the group id, the channel type name, the channel id and the global channel name.
     */
    private Intent getIntentForHomeGroupBroadcastPage(GlobalGroupDetail globalGroupDetail) {
        if (globalGroupDetail != null) {
            ChannelQueries channelTable = new ChannelQueries(UpdatePublicProfileActivity.this);
            Channel channel = channelTable.getChannelForContact(globalGroupDetail.getLocalGroupId(), ChannelType.PUBLIC_GROUP.getTypeValue());
            return new IntentHelper(UpdatePublicProfileActivity.this).createChatIntent(String.valueOf(globalGroupDetail.getLocalGroupId()), ChannelType.PUBLIC_GROUP.toString(), String.valueOf(channel.Id), channel.globalChannelName);
        }
        return null;
    }

    private UpdatePublicProfileServiceModel createRequestData(UpdatePublicProfileActivity activity) {
        Calendar dobCal = Calendar.getInstance();
        // The picker is read even when it is hidden. In that case it still holds its default of 13
        // years ago.
        dobCal.setTime(dobPicker.getDate());
        UpdatePublicProfileServiceModel serviceModel = activity.new UpdatePublicProfileServiceModel();
        serviceModel.setAuthModel(getAuthMemberModel());
        serviceModel.setPublicName(publicNameEditText.getText().toString().trim());
        serviceModel.dobDate = dobCal.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. For example, March is 2 in
        // Calendar and is sent as 3.
        serviceModel.dobMonth = dobCal.get(Calendar.MONTH) + 1;
        serviceModel.dobYear = dobCal.get(Calendar.YEAR);
        return serviceModel;
    }

    private boolean isformValid() {
        // The checks run in order: a missing name is reported before a missing address, and only
        // the first failure is shown.
        if (TextUtils.isEmpty(publicNameEditText.getText().toString())) {
            publicNameEditText.setError("Public name can be your Name or different");
            publicNameEditText.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(address)) {
            Utils.doShortToast(UpdatePublicProfileActivity.this, "Set Broadcast location");
            return false;
        }
        return true;
    }

    @Override
    public boolean isInternetRequiredFromStart() {
        // Reports to the IInternetBasedActivity contract that a connection is needed from the
        // start.
        return true;
    }

    @Override
    public void onInternetChangedAction() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the close icon instead of closing at once.
        doCancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view bindings. The binding class throws if it is unbound a second time.
        unbinder.unbind();
    }

    public class UpdatePublicProfileServiceModel {

        @SerializedName("auth")
        @Expose
        private AuthMemberModel authModel;

        @SerializedName("publicName")
        @Expose
        private String publicName;

        /**
         * Day of the month, 1 to 31.
         */
        @SerializedName("dateofBirth")
        @Expose
        private Integer dobDate;

        /**
         * Holds the month number, 1 to 12, under the key as it stands.
         */
        @SerializedName("monthYearOfBirth")
        @Expose
        private Integer dobMonth;

        @SerializedName("yearOfBirth")
        @Expose
        private Integer dobYear;

        public String makeJSONString() {
            // The builder does not call excludeFieldsWithoutExposeAnnotation, so @Expose has no
            // effect here. By Gson's default, null fields are left out of the JSON.
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

        public void setAuthModel(AuthMemberModel authModel) {
            this.authModel = authModel;
        }

        public void setPublicName(String publicName) {
            this.publicName = publicName;
        }

    }

}
