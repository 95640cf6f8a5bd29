/*
 * Shows a dialog that finds the device's current location, turns it into a street address, lets
 * the user tag it as home, work, native home or a named other place, and saves it as a GPS
 * location profile. The scan starts on a background thread through AirLocation, the most accurate
 * fix is passed to the Geocoder, and the resulting address is posted back to the UI thread. Each
 * step moves the dialog from one LocationOnboardingStatusType to the next through changeDisplay,
 * which hides the view of the state being left, shows the view of the state being entered and sets
 * the title. Home saves go through a server call that also creates a local group and channel,
 * while the other types are saved through CreateGPSProfileHelper. The host must call setCallback
 * before the dialog can close, and MainActivity forwards permission and activity results to the
 * location helper.
 */
package com.fenrinix.app.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenrinix.app.R;
import com.fenrinix.app.activity.MainActivity;
import com.fenrinix.app.activity.broadcasts.ShowHomeBroadcastIntro;
import com.fenrinix.app.helpers.CreateGPSProfileHelper;
import com.fenrinix.app.helpers.CreateGroupLogic;
import com.fenrinix.app.interfaces.IAirLocationDialogListener;
import com.fenrinix.app.retrofitapi.ApiClient;
import com.fenrinix.app.retrofitapi.ApiInterface;
import com.fenrinix.app.retrofitapi.RequestCreateHomeLocGroup;
import com.fenrinix.app.retrofitapi.ResponseCreateHomeLocGroup;
import com.fenrinix.app.retrofitapi.RetrofitCallback;
import com.fenrinix.app.utils.MyLocationFinder.LocationFailedReason;
import com.fenrinix.comm.receive.systemprocessor.eventprocessor.helpers.SystemDisplayMessageHelper;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.HowJoined;
import com.fenrinix.common.constants.LocalProfileType;
import com.fenrinix.common.constants.LocationOnboardingStatusType;
import com.fenrinix.common.constants.UserLocationType;
import com.fenrinix.common.pojos.GPSListItem;
import com.fenrinix.common.pojos.LocationProfile;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.helper.CreateGroupDataModel;
import com.fenrinix.db.tables.ChannelTable;
import com.fenrinix.db.tables.LocationProfilesTable;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.apiresponse.listener.ISimpleTaskStatusCallback;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mumayank.com.airlocationlibrary.AirLocation;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import static com.fenrinix.app.utils.MyLocationFinder.LocationFailedReason.GPS_NOT_ON;
import static com.fenrinix.app.utils.MyLocationFinder.LocationFailedReason.NO_INTERNET;
import static com.fenrinix.app.utils.MyLocationFinder.LocationFailedReason.UNKONWN;
import static com.fenrinix.common.constants.LocalProfileType.GPS;
import static com.fenrinix.common.constants.LocationOnboardingStatusType.FAILED_GPS_NOT_ON;
import static com.fenrinix.common.constants.LocationOnboardingStatusType.LOCATION_CONFIRMED;
import static com.fenrinix.common.constants.LocationOnboardingStatusType.LOCATION_SAVING_DONE;
import static com.fenrinix.common.constants.LocationOnboardingStatusType.LOCATION_TITLE_SUBMITTED;
import static com.fenrinix.common.constants.LocationOnboardingStatusType.SCAN_IN_PROGRESS;
import static com.fenrinix.common.constants.LocationOnboardingStatusType.SCAN_SUCCESSFUL;
import static com.fenrinix.common.constants.UserLocationType.NATIVE_HOME;
import static com.fenrinix.common.constants.UserLocationType.OTHER;

public class LocationAddDialogFragment extends BaseDialogFragment {
    private static final String LOCATION_SAVE_HINT = "Location title";
    private final List<GPSListItem> gpsListItems = new ArrayList<>();
    /**
     * The views below are bound by ButterKnife in onCreateView and released in onDestroy, so only
     * code that runs while the view exists may touch them.
     */
    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.location_save_layout)
    LinearLayout saveLocationLayout;
    @BindView(R.id.location_save_status_layout)
    LinearLayout saveLocationStatusLayout;
    @BindView(R.id.active_layout)
    LinearLayout activeLayout;
    @BindView(R.id.address_field_loc_save)
    LinearLayout addressFieldAtSaveLocation;
    @BindView(R.id.address_field_loc_confirm)
    LinearLayout addressFieldAtConfirmLocation;
    @BindView(R.id.address_field_loc_save_status)
    LinearLayout addressFieldAtLocationSaveStatus;
    /**
     * Shown at the start of every scan, and the view left while a scan is pending.
     */
    @BindView(R.id.scan_progress_layout)
    LinearLayout scanInProgressLayout;
    @BindView(R.id.save_progress_caption)
    TextView saveProgressCaption;
    @BindView(R.id.save_success)
    ImageView saveSuccessTick;
    /**
     * Shown after a failed scan; tapping it hides itself and the confirm view, then starts a new
     * scan.
     */
    @BindView(R.id.retry_location_layout)
    LinearLayout retryLocationLayout;
    /**
     * Holds the scanned address after a successful scan; tapping this layout starts a new scan
     * instead of confirming.
     */
    @BindView(R.id.confirm_location_layout)
    LinearLayout confirmLocationLayout;
    @BindView(R.id.progress_view_save)
    ProgressBar saveInProgressView;
    /**
     * The four heart icons mark the chosen location type: red for the current choice, green
     * outline for the rest.
     */
    @BindView(R.id.home_heart_icon)
    ImageView homeHeartIcon;
    @BindView(R.id.work_heart_icon)
    ImageView workHeartIcon;
    @BindView(R.id.other_heart_icon)
    ImageView otherHeartIcon;
    @BindView(R.id.native_home_heart_icon)
    ImageView nativeHomeHeartIcon;
    @BindView(R.id.location_type_choices)
    LinearLayout locationTypeViews;
    /**
     * Tappable rows for the four location types; onCreateView gives each one a click listener that
     * passes its own type.
     */
    @BindView(R.id.std_loc_name_1)
    LinearLayout stdLocName1;
    @BindView(R.id.std_loc_name_2)
    LinearLayout stdLocName2;
    @BindView(R.id.std_loc_name_3)
    LinearLayout stdLocName3;
    @BindView(R.id.std_loc_name_4)
    LinearLayout stdLocName4;
    /**
     * Shows the name typed for OTHER; it goes back to "Other" when that choice is cleared.
     */
    @BindView(R.id.other_location_name_textview)
    TextView otherLocNameTextView;
    /**
     * Set in onAttach, before onCreate needs it for the geocoder; it is also cast to Activity so
     * that background results can be posted to the UI thread.
     */
    private Context mContext;
    private Unbinder unbinder;
    private Geocoder geocoder;
    private SharedPrefManager sharedPrefManager;
    /**
     * The last geocoded address, set by onAddressReceived. Confirm, save and every profile or
     * group builder read it, so saving can only follow a successful scan.
     */
    private Address lastScannedAddress;
    private NewLocationProfileCallBack newLocationProfileCallBack;
    /**
     * Stays null until a save succeeds; onDialogClose hands it to the host, so null there means
     * nothing was saved.
     */
    private LocationProfile newProfile = null;
    /**
     * When true, confirming the address saves it at once and skips the separate save step.
     */
    private boolean isHomeLoc = false;
    /**
     * The type currently chosen by the user; null means no choice, and getSaveErrors then blocks
     * saving.
     */
    private UserLocationType searchedLocationType = null;
    /**
     * The user-typed name used as the display name when the type is OTHER.
     */
    private String searchedOtherLocName = "";
    private final String TAG = getClass().getName();
    /**
     * Created on the first scan and reused for every rescan; activityResultListener also forwards
     * activity and permission results to it.
     */
    private AirLocation airLocation;

    /**
     * Besides setting the flag, this preselects HOME, so getSaveErrors passes and
     * onConfirmedAddress can save with no tap on a type.
     */
    public void setIsHomeLoc(boolean isHomeLoc) {
        this.isHomeLoc = isHomeLoc;
        searchedLocationType = UserLocationType.HOME;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the device's default locale, so address lines come back in that language.
        geocoder = new Geocoder(mContext, Locale.getDefault());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_location_current_show, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        stdLocName1.setOnClickListener(view -> onUserLocationTypeSelected(UserLocationType.HOME));
        stdLocName2.setOnClickListener(view -> onUserLocationTypeSelected(UserLocationType.WORK));
        stdLocName3.setOnClickListener(view -> onUserLocationTypeSelected(UserLocationType.NATIVE_HOME));
        stdLocName4.setOnClickListener(view -> onUserLocationTypeSelected(UserLocationType.OTHER));
        // A transparent window background, so only the inflated layout is drawn and the dialog
        // frame's own background does not show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or an outside tap also goes through onDialogClose, so the host gets
        // newProfile however the dialog is closed.
        onDialogClose();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // set full screen dialogFragment to ensure it take screen width, but height decide by content
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            Log.e(TAG, "Exception onStart", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Only MainActivity is wired to forward activity and permission results; under any other
        // host those results never reach airLocation.
        if (context instanceof MainActivity)
            ((MainActivity) context).setAirLocationDialogListener(activityResultListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Puts the dialog back in the scanning state and starts a scan. It runs when the view is first
     * created and again on each rescan or retry.
     */
    private void initView() {
        // Created here rather than in onCreate; every save path reads global_id and the other
        // credentials through it.
        sharedPrefManager = new SharedPrefManager(mContext);

        setTitle(getTitleForStatus(SCAN_IN_PROGRESS));
        showView(scanInProgressLayout);
        locationTypeViews.setVisibility(View.VISIBLE);
        // The scan is started off the UI thread; every later result that changes views is posted
        // back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getLocation();
            }
        }).start();

    }

    /**
     * Posts the change to the UI thread, so location callbacks and animation listeners can call it
     * from any thread. hideView, by contrast, changes visibility on the thread that calls it.
     */
    private void showView(View view) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    private void setTitle(String title) {
        dialogTitle.setText(title);
    }

    /**
     * Shows the view that belongs to the state being entered. For example,
     * changeDisplay(SCAN_IN_PROGRESS, SCAN_SUCCESSFUL) hides scanInProgressLayout and then, here,
     * shows confirmLocationLayout.
     */
    private void showToState(LocationOnboardingStatusType status) {
        LinearLayout passiveLayout = null;

        switch (status) {
            case SCAN_IN_PROGRESS:
                // The scanning view fades in over 800 ms instead of appearing at once.
                animateView(scanInProgressLayout, true);
                break;

            case FAILED_GPS_NOT_ON:
                passiveLayout = retryLocationLayout;
                break;

            case SCAN_SUCCESSFUL:
                passiveLayout = confirmLocationLayout;
                break;

            case LOCATION_CONFIRMED:
                passiveLayout = saveLocationLayout;
                break;

            case LOCATION_TITLE_SUBMITTED:
                passiveLayout = saveLocationStatusLayout;
                break;

            // The status layout is already visible from LOCATION_TITLE_SUBMITTED, so this case
            // only changes its caption and adds the tick.
            case LOCATION_SAVING_DONE:
                saveProgressCaption.setText("Location has been saved");
                passiveLayout = null;
                showView(saveSuccessTick);
                break;
        }

        if (passiveLayout != null) {
            showView(passiveLayout);
        }

    }

    /**
     * Hides the view that belongs to the state being left. LOCATION_SAVING_DONE has no case, so
     * leaving it hides nothing.
     */
    private void hideFromState(LocationOnboardingStatusType status) {
        View activeLayout = null;

        switch (status) {
            case SCAN_IN_PROGRESS:
                activeLayout = scanInProgressLayout;
                break;

            case FAILED_GPS_NOT_ON:
                activeLayout = retryLocationLayout;
                break;

            case SCAN_SUCCESSFUL:
                activeLayout = confirmLocationLayout;
                break;

            case LOCATION_CONFIRMED:
                activeLayout = saveLocationLayout;
                break;

            // Only the progress bar is hidden, so the status layout and its address stay on screen
            // for the done state.
            case LOCATION_TITLE_SUBMITTED:
                activeLayout = saveInProgressView;
                break;
        }

        if (activeLayout != null) {
            hideView(activeLayout);
        }
    }

    /**
     * Failures can come from location callbacks and from the geocoding step, so the view changes
     * are posted to the UI thread.
     */
    private void handleLocationFailed(final LocationFailedReason locationFailedReason) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                // GPS_NOT_ON and UNKONWN change the layout to the retry view. NO_INTERNET just
                // shows a toast and leaves the scanning view on screen.
                if (locationFailedReason == GPS_NOT_ON) {
                    changeDisplay(SCAN_IN_PROGRESS, FAILED_GPS_NOT_ON);
                } else if (locationFailedReason == NO_INTERNET) {
                    Utils.doLongToast(mContext, "Internet must be turned on");
                } else if (locationFailedReason == UNKONWN) {
                    Utils.doLongToast(mContext, "Failed to get location. Reason unknown");
                    changeDisplay(SCAN_IN_PROGRESS, FAILED_GPS_NOT_ON);
                }
            }
        });


    }

    /**
     * Each state's layout has its own gps_Address text view, so the lookup is scoped to the given
     * parent to reach that state's copy.
     */
    private TextView getAddressView(View parent) {
        return parent.findViewById(R.id.gps_Address);

    }

    private TextView getAddressTitleView(View parent) {
        return parent.findViewById(R.id.address_title);
    }

    private void doAddressParsing(Address address) {

    }

    private void showHomeBroadcastIntroPage() {
        Intent userIntent = new Intent(getActivity(), ShowHomeBroadcastIntro.class);
        userIntent.putExtra("homeBrdInfoBtnTxt", "Back to Save");
        startActivity(userIntent);
    }

    /**
     * Sets the icon of the type still stored in searchedLocationType back to the outline. Callers
     * turn the new icon red first and store the new type afterwards. For example, with HOME
     * chosen, tapping WORK turns the work heart red, this method turns the home heart green, and
     * then WORK is stored.
     */
    private void resetOldHeartSelection() {
        if (searchedLocationType == UserLocationType.HOME) {
            homeHeartIcon.setImageResource(R.drawable.heart_outline_green);
        } else if (searchedLocationType == UserLocationType.WORK) {
            workHeartIcon.setImageResource(R.drawable.heart_outline_green);
        } else if (searchedLocationType == NATIVE_HOME) {
            nativeHomeHeartIcon.setImageResource(R.drawable.heart_outline_green);
        } else if (searchedLocationType == OTHER) {
            searchedOtherLocName = "Other";
            otherLocNameTextView.setText("Other");
            otherHeartIcon.setImageResource(R.drawable.heart_outline_green);
        }
    }

    /**
     * Changes the chosen type. A second tap on the current type clears it, OTHER opens a name
     * prompt and is chosen only once a name is submitted, and the rest are chosen at once.
     */
    private void onUserLocationTypeSelected(UserLocationType selectedLocationType) {
        //selecting the already chosen type again just deselects it
        if (searchedLocationType != null && searchedLocationType == selectedLocationType) {
            resetOldHeartSelection();
            searchedLocationType = null;
            return;
        }
        if (selectedLocationType == OTHER) {
            showSaveOtherLocTypeDialog();
        } else {
            if (selectedLocationType == UserLocationType.HOME) {

                // HOME is refused while the local table already holds a home profile; the toast is
                // shown and the current choice is left as it was.
                LocationProfilesTable profileTable = new LocationProfilesTable(mContext);
                LocationProfile profile = profileTable.getHomeUserLocationProfile();
                if (profile != null) {
                    Utils.doShortToast(mContext, getString(R.string.duplicate_home_loc_mesg));
                    return;
                }

                homeHeartIcon.setImageResource(R.drawable.heart_red);
            } else if (selectedLocationType == UserLocationType.WORK) {
                workHeartIcon.setImageResource(R.drawable.heart_red);
            } else if (selectedLocationType == NATIVE_HOME) {
                nativeHomeHeartIcon.setImageResource(R.drawable.heart_red);
            }

            resetOldHeartSelection();
            searchedLocationType = selectedLocationType;

        }

    }

    /**
     * Bound to taps on active_layout and also reached from onCancel. It reports newProfile to the
     * host, which is null if nothing was saved, and then dismisses.
     */
    @OnClick(R.id.active_layout)
    void onDialogClose() {
        newLocationProfileCallBack.onNewLocationDialogClose(newProfile);
        dismiss();
    }

    /**
     * Both branches move from SCAN_SUCCESSFUL to LOCATION_CONFIRMED. The home branch goes straight
     * on to save; the other branch copies the address into the save layout and waits for the user
     * to tap save.
     */
    @OnClick(R.id.address_field_loc_confirm)
    void onConfirmedAddress() {
        if (isHomeLoc) { //in case of for home location, we don't need user to press Save . Some data is needed now for further parts of flow
            changeDisplay(SCAN_SUCCESSFUL, LOCATION_CONFIRMED);
            onSaveLocation();
        } else {
            changeDisplay(SCAN_SUCCESSFUL, LOCATION_CONFIRMED);
            getAddressView(saveLocationLayout).setText(getDisplayAddress(lastScannedAddress));
        }
    }

    /**
     * Clears the shown result and runs a full new scan with the same AirLocation instance.
     */
    @OnClick(R.id.confirm_location_layout)
    void onRescanSelected() {
        hideView(confirmLocationLayout);
        initView();
    }

    @OnClick(R.id.retry_location_layout)
    void onRetryAfterGPSFix() {
        hideView(retryLocationLayout);
        hideView(confirmLocationLayout);
        initView();
    }

    /**
     * Reached by a tap on the save field, or directly from onConfirmedAddress for home. Nothing
     * changes on screen until a type has been chosen.
     */
    @OnClick(R.id.address_field_loc_save)
    void onSaveLocation() {
        String locError = getSaveErrors();
        if (!TextUtils.isEmpty(locError)) {
            Utils.doShortToast(mContext, locError);
        } else {
            changeDisplay(LOCATION_CONFIRMED, LOCATION_TITLE_SUBMITTED);
            getAddressView(saveLocationStatusLayout).setText(getDisplayAddress(lastScannedAddress));
            // HOME is saved through the server request that also creates the home group; every
            // other type becomes a local GPS profile through the helper.
            if (searchedLocationType == UserLocationType.HOME) {
                createHomeLocProfile(lastScannedAddress);
            } else {
                startCreateGPSProfile(lastScannedAddress);
            }
        }
    }

    /**
     * A null fromStatus only shows the new state. toStatus is still needed for the title, because
     * getTitleForStatus switches on it and a switch cannot take null.
     */
    private void changeDisplay(LocationOnboardingStatusType fromStatus, LocationOnboardingStatusType toStatus) {
        if (fromStatus != null)
            hideFromState(fromStatus);

        if (toStatus != null)
            showToState(toStatus);

        setTitle(getTitleForStatus(toStatus));
    }

    /**
     * The prompt cannot be cancelled by touch, so only a submit or the cancel callback closes it.
     * Cancelling leaves the previous choice untouched.
     */
    void showSaveOtherLocTypeDialog() {
        SavedOtherAddressNameDialogFragment savedAddressNameDialogF = new SavedOtherAddressNameDialogFragment();
        savedAddressNameDialogF.setCallback(new SavedOtherAddressNameDialogFragment.ISubmitCallBack() {
            @Override
            public void onNameSubmitted(String name) {
                searchedOtherLocName = name;
                otherLocNameTextView.setText(searchedOtherLocName);
                otherHeartIcon.setImageResource(R.drawable.heart_red);
                // The previous type is still stored at this point, so its icon is reset before
                // OTHER replaces it.
                resetOldHeartSelection();
                searchedLocationType = OTHER;
            }

            @Override
            public void onNameCancelled() {
                savedAddressNameDialogF.dismiss();
            }
        });
        savedAddressNameDialogF.setCancelable(false);
        savedAddressNameDialogF.show(getActivity().getSupportFragmentManager(), TAG);
    }

    /**
     * Builds the AirLocation helper only on the first call, then starts a location request every
     * time. The result arrives in onSuccess or onFailure.
     */
    private void getLocation() {
        if (airLocation == null) {
            airLocation = new AirLocation(getActivity(), new AirLocation.Callback() {
                @Override
                public void onSuccess(ArrayList<Location> locations) {
                    Location location = null;
                    float maxAccuracy = 0;
                    // Worked example: accuracies of 30, 12 and 20 m keep 30 first, since nothing
                    // is kept yet, then switch to 12 because 12 < 30, and skip 20; the 12 m fix is
                    // used.
                    if (locations != null && locations.size() > 0) {
                        for (Location loc : locations) {
                            // Keeps the most accurate fix, the one with the smallest getAccuracy()
                            // radius. If the list is null or empty, location stays null.
                            // getAddressFromLocation then fails inside its try and returns null,
                            // so the dialog offers a retry.
                            if (location == null || loc.getAccuracy() < maxAccuracy) {
                                maxAccuracy = loc.getAccuracy();
                                location = loc;
                            }
                        }
                    }

                    // Logs the accuracy of the kept fix; it stays 0 when no fix was received.
                    Log.e("onSuccess accuracy", String.valueOf(maxAccuracy));
                    processNewLocationResult(location);
                }

                @Override
                public void onFailure(AirLocation.LocationFailedEnum locationFailedEnum) {
                    Log.e("onFailure", locationFailedEnum.toString());

                    LocationFailedReason failureType = UNKONWN;
                    // A refused permission, or location left off, leads to the GPS retry screen.
                    // Every other failure is reported as UNKONWN, and NO_INTERNET is never
                    // produced by this mapping.
                    switch (locationFailedEnum) {
                        case GOOGLE_PLAY_API_NOT_AVAILABLE:
                            break;
                        case HIGH_PRECISION_LOCATION_NA_TRY_AGAIN_PREFERABLY_WITH_NETWORK_CONNECTIVITY:
                            break;
                        case LOCATION_OPTIMIZATION_PERMISSION_NOT_GRANTED:
                        case LOCATION_PERMISSION_NOT_GRANTED:
                            failureType = GPS_NOT_ON;
                            break;
                        case COULD_NOT_OPTIMIZE_DEVICE_HARDWARE:
                            break;
                    }
                    handleLocationFailed(failureType);
                }
            }, true, (long) 10000, "Enable location from settings to proceed");
        }
        airLocation.start();
    }

    /**
     * Turns a fix into an address; no address means a retry through UNKONWN. Any other exception
     * is only logged, and the dialog then stays in the scanning state.
     */
    private void processNewLocationResult(Location location) {
        try {
            Address receivedAddress = getAddressFromLocation(location);
            if (receivedAddress != null)
                onAddressReceived(receivedAddress);
            else
                handleLocationFailed(UNKONWN);
        } catch (Exception e) {
            Log.e("LocationAddDialogFragment", "Exception", e);
        }
    }

    private Address getAddressFromLocation(Location location) {
        Address receivedAddress = null;

        // Asks the geocoder for at most one result. Any exception, or an empty list, gives null,
        // and the caller then offers a retry.
        try {
            List<Address> addresses =
                    geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                receivedAddress = addresses.get(0);
            }


        } catch (Exception e) {
            Log.e("LocationAddDialogFragment", "Exception", e);
        }
        return receivedAddress;
    }

    /**
     * The address is stored before the UI update is posted, so the confirm and save handlers that
     * follow always see it.
     */
    public void onAddressReceived(Address address) {
        lastScannedAddress = address;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                changeDisplay(SCAN_IN_PROGRESS, SCAN_SUCCESSFUL);
                getAddressView(confirmLocationLayout).setText(getDisplayAddress(address));
            }
        });

    }

    /**
     * Fades alpha from 0 to 1 to appear, or from 1 to 0 to disappear, over 800 ms. When it ends,
     * the view is made visible or GONE so that its visibility matches the final alpha.
     */
    private void animateView(final View view, final boolean isAppearAnim) {
        float from = 1;
        float to = 0;
        if (isAppearAnim) {
            from = 0;
            to = 1;
        }
        view.setAlpha(from);

        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", to);

        anim.setDuration(800);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                //do nothing
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                //do nothing
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isAppearAnim)
                    showView(view);
                else
                    hideView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                //do nothing
            }
        });
        anim.start();
    }

    /**
     * Only the first address line is used, both for every address view and for the saved profile
     * text.
     */
    private String getDisplayAddress(Address address) {
        return address.getAddressLine(0);
    }

    /**
     * Maps each state to its dialog title; a state with no case gets an empty title.
     */
    private String getTitleForStatus(LocationOnboardingStatusType locationOnboardingStatus) {
        switch (locationOnboardingStatus) {
            case SCAN_IN_PROGRESS:
                return "Accessing location";
            case FAILED_GPS_NOT_ON:
                return "GPS Alert";
            case SCAN_SUCCESSFUL:
                return "Current location";
            case LOCATION_CONFIRMED:
                return "Save Location";
            case LOCATION_TITLE_SUBMITTED:
                return "Saving Location";
            case LOCATION_SAVING_DONE:
                return "Done!";
        }

        return "";
    }

    /**
     * An empty string means the save may go ahead; the only check is that a location type has been
     * chosen.
     */
    private String getSaveErrors() {
        String errors = "";
        if (searchedLocationType == null)
            errors = "The Location type must be selected";

        return errors;
    }

    private boolean isSaved() {
        return newProfile != null;
    }

    /**
     * Must be called before the dialog closes, because onDialogClose calls this callback without
     * checking it.
     */
    public void setCallback(NewLocationProfileCallBack newLocationProfileCallBack) {
        this.newLocationProfileCallBack = newLocationProfileCallBack;
    }

    /**
     * Builds the profile from the scanned address and the current choice, then hands it to
     * CreateGPSProfileHelper. Both of its results are posted to the UI thread.
     */
    private void startCreateGPSProfile(Address address) {
        final LocationProfile profile = new LocationProfile();
        profile.displayName = getLocationTypeString(searchedLocationType, searchedOtherLocName);
        profile.locationAddress = address.getAddressLine(0);
        // Adding "" to a null sub-locality gives the text "null", so an address without one stores
        // that word.
        profile.locality = address.getSubLocality() + "";
        profile.userLocationType = searchedLocationType;
        profile.setActive(true);
        profile.setStarRating(0);
        profile.setGpsLat(address.getLatitude());
        profile.setGpsLong(address.getLongitude());
        // global_id must be a stored numeric string; otherwise Long.parseLong throws before
        // anything is saved.
        profile.setGlobalUserId(Long.parseLong(sharedPrefManager.getValue("global_id")));
        profile.setCreatedOnUTC(Util.getCurrentUTCTime());
        profile.cityId = "";
        profile.locationType = GPS;
        profile.profileVersionId = "1";

        final CreateGPSProfileHelper createGPSProfileLogic = new CreateGPSProfileHelper(mContext, profile);
        createGPSProfileLogic.setCallback(new ISimpleTaskStatusCallback() {
            @Override
            public void onTaskSuccess(String details) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A dialog closed while saving has no views left; the profile is still kept.
                        if (getView() != null)
                            changeDisplay(LOCATION_TITLE_SUBMITTED, LOCATION_SAVING_DONE);
                        newProfile = createGPSProfileLogic.getSavedProfile();
                    }
                });

            }

            @Override
            public void onTaskFailure(String errors) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the dialog stays in the saving state with only a toast;
                        // closing it then reports a null profile.
                        Utils.doLongToast(mContext, "Unable to create Location Profile. Try later");
                    }
                });
            }
        });
        createGPSProfileLogic.doProfileCreation();
    }

    /**
     * Sends the home-group request asynchronously: credentials, whether a GPS profile is already
     * active, country code, public name, coordinates, first address line and the postal code, or
     * "" when there is none.
     */
    private void createHomeLocProfile(Address address) {

        RequestCreateHomeLocGroup reqCreateHome = new RequestCreateHomeLocGroup(getAuthMemberModel(),
                hasActiveLocationAlready(GPS), "", address.getCountryCode(),
                getPublicNameForGroup(), address.getLatitude(), address.getLongitude(),
                "", address.getAddressLine(0), address.getPostalCode() == null ? "" : address.getPostalCode());

        Retrofit client = ApiClient.Companion.getClient();
        ApiInterface apiService = client.create(ApiInterface.class);

        Call<APICallBackResult<ResponseCreateHomeLocGroup>> call = apiService.createHomeLocGroup(reqCreateHome);
        call.enqueue(new RetrofitCallback<APICallBackResult<ResponseCreateHomeLocGroup>>() {
            @Override
            public void onSuccess(Response<APICallBackResult<ResponseCreateHomeLocGroup>> response) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The steps run in order: save the local profile, then the group, channel
                        // and cards that depend on it. If the profile insert fails, none of the
                        // later steps run.
                        ResponseCreateHomeLocGroup respData = response.body().getData();
                        if (respData != null) {
                            LocationProfile locationProfile = createLocationProfile(respData);
                            if (locationProfile != null) {
                                newProfile = locationProfile;
                                long groupId = createLocalHomeGroup(respData);
                                ChannelType channelType = ChannelType.getChannelTypeForGroupType(GroupType.PUBL_BROADCAST);
                                // The local group id and channel id are narrowed to int through
                                // Util.safeLongToInt before they are passed on.
                                long channelId = createLocalChannel(Util.safeLongToInt(groupId), channelType, respData.getChannelName());
                                new SystemDisplayMessageHelper(mContext).
                                        saveCardsForHomeGroupCreator(channelType, respData.getGlobalGroupId(), Util.safeLongToInt(channelId));
                                if (getView() != null)
                                    changeDisplay(LOCATION_TITLE_SUBMITTED, LOCATION_SAVING_DONE);
                                // Stores the server's group id for this user's home group.
                                sharedPrefManager.setNonEmpty("myHomeglobalGroupId", respData.getGlobalGroupId());
                            }

                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.doLongToast(mContext, "Unable to create Location Profile. Try later");
                    }
                });

            }

            @Override
            public void onError(List<String> errorList) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Server-side errors are handled like transport failures: a toast, and no
                        // change to the dialog.
                        Utils.doLongToast(mContext, "Unable to create Location Profile. Try later");
                    }
                });

            }
        });
    }

    private boolean hasActiveLocationAlready(LocalProfileType locationType) {
        LocationProfilesTable locationProfilesTable = new LocationProfilesTable(mContext);
        LocationProfile activeProfile = locationProfilesTable.getActiveLocationProfile(locationType);
        // True when any GPS profile is already marked active. The home group request sends this
        // value as isActive.
        boolean hasAlready = (activeProfile != null);
        return hasAlready;
    }

    /**
     * Builds the same profile fields as startCreateGPSProfile, adds the server's GPS profile id
     * and inserts the row directly. An insert result of -1 is treated as a duplicate home, with a
     * toast and a null return.
     */
    private LocationProfile createLocationProfile(ResponseCreateHomeLocGroup respData) {
        LocationProfile locationProfile = new LocationProfile();
        locationProfile.displayName = getLocationTypeString(searchedLocationType, searchedOtherLocName);
        locationProfile.userLocationType = searchedLocationType;
        locationProfile.locationAddress = lastScannedAddress.getAddressLine(0);
        locationProfile.locality = lastScannedAddress.getSubLocality() + "";
        locationProfile.setActive(true);
        locationProfile.setStarRating(0);
        locationProfile.setGpsGlobalProfileId(respData.getGpsLocProfileId());
        locationProfile.setGpsLat(lastScannedAddress.getLatitude());
        locationProfile.setGpsLong(lastScannedAddress.getLongitude());
        locationProfile.setGlobalUserId(Long.parseLong(sharedPrefManager.getValue("global_id")));
        locationProfile.setCreatedOnUTC(Util.getCurrentUTCTime());
        locationProfile.cityId = "";
        locationProfile.locationType = GPS;
        locationProfile.profileVersionId = "1";

        LocationProfilesTable locationProfilesTable = new LocationProfilesTable(mContext);
        long rtn = locationProfilesTable.insertLocationProfile(locationProfile);
        if (rtn == -1) {
            Utils.doShortToast(mContext, mContext.getString(R.string.duplicate_home_loc_mesg));
            return null;
        }

        return locationProfile;
    }

    /**
     * Fills a local public broadcast group from the server response and the scanned address, with
     * an empty member list. isHomeGroup is true only when the server returned a GPS profile id.
     * The returned id is the one CreateGroupLogic assigns during doLogic.
     */
    private long createLocalHomeGroup(ResponseCreateHomeLocGroup respData) {
        CreateGroupLogic createGroupLogic = new CreateGroupLogic(mContext, GroupType.PUBL_BROADCAST);
        CreateGroupDataModel createGroupDataModel = new CreateGroupDataModel();
        createGroupDataModel.groupMembers = new ArrayList<>();
        createGroupDataModel.GlobalGroupId = respData.getGlobalGroupId();
        createGroupDataModel.isConfidential = false;
        createGroupDataModel.howJoined = HowJoined.ADDED.getTypeValue();
        createGroupDataModel.GroupDesc = "";
        createGroupDataModel.GroupName = getPublicNameForGroup();
        createGroupDataModel.address = lastScannedAddress.getAddressLine(0);
        createGroupDataModel.cloudImage = "";
        createGroupDataModel.localImagePath = "";
        createGroupDataModel.localThumbnail = "";
        createGroupDataModel.createdBy = Long.parseLong(sharedPrefManager.getValue("global_id"));
        createGroupDataModel.qrCodeCloudUrl = respData.getQrCode();
        createGroupDataModel.webUrl = respData.getWebUrl();
        createGroupDataModel.publicGroupId = respData.getPublicGroupId();
        createGroupDataModel.publicGroupCode = respData.getPublicGroupCode();
        createGroupDataModel.creatorPublicId = respData.getGroupCreatorPublicId();
        createGroupDataModel.creatorQrCode = respData.getGroupCreatorQrCodeUrl();
        createGroupDataModel.monthlyQuota = respData.getQuota();
        createGroupDataModel.isVerified = false;
        createGroupDataModel.latitude = lastScannedAddress.getLatitude();
        createGroupDataModel.longitude = lastScannedAddress.getLongitude();
        createGroupDataModel.gpsLocProfId = respData.getGpsLocProfileId();
        createGroupDataModel.isHomeGroup = !TextUtils.isEmpty(respData.getGpsLocProfileId());
        createGroupLogic.doLogic(createGroupDataModel);

        long localgroupId = createGroupLogic.getLocalGroupId();
        return localgroupId;
    }

    /**
     * Prefers the public sender name and falls back to profile_name when it is empty. The request
     * and the local group both use it, so their names match.
     */
    private String getPublicNameForGroup() {
        String groupName = sharedPrefManager.getPublicSenderName();
        if (TextUtils.isEmpty(groupName)) {
            groupName = sharedPrefManager.getValue("profile_name");
        }
        return groupName;
    }

    /**
     * Stores the channel type by its toString form under the given local group id, and returns the
     * new channel's row id.
     */
    private long createLocalChannel(Integer localGroupId, ChannelType channelType, String channelName) {
        ChannelTable channelTable = new ChannelTable(mContext);
        return channelTable.insertChannel(localGroupId, channelType.toString(), channelName);
    }

    /**
     * Builds the request credentials from stored security_code, device_id and global_id values.
     */
    private AuthMemberModel getAuthMemberModel() {
        return new AuthMemberModel(sharedPrefManager.getValue("security_code"), sharedPrefManager.getValue("device_id"),
                sharedPrefManager.getValue("global_id"));
    }

    /**
     * Static, so other classes can get the same display name. A null type gives "other", and OTHER
     * returns otherName as it is: (WORK, "Gym") gives "Work", while (OTHER, "Gym") gives "Gym".
     */
    public static String getLocationTypeString(UserLocationType userLocationType, String otherName) {
        String profileDisplayName = "other";
        if (userLocationType != null) {
            switch (userLocationType) {

                case HOME:
                    profileDisplayName = "Home";
                    break;
                case WORK:
                    profileDisplayName = "Work";
                    break;
                case NATIVE_HOME:
                    profileDisplayName = "Native Home";
                    break;
                case OTHER:
                    profileDisplayName = otherName;
                    break;
            }
        }
        return profileDisplayName;
    }

    /**
     * Passes forwarded results to airLocation. That field is set by the first getLocation, which
     * starts as soon as the view is created.
     */
    IAirLocationDialogListener activityResultListener = new IAirLocationDialogListener() {
        @Override
        public void onAirResult(int requestCode, int resultCode, Intent data) {
            airLocation.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onAirPermission(int requestCode, String[] permissions, int[] grantResults) {
            airLocation.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    };


    /**
     * Implemented by the host to receive the saved profile, or null, when the dialog closes.
     */
    public interface NewLocationProfileCallBack {

        void onNewLocationDialogClose(LocationProfile newLocationProfile);
    }


}
