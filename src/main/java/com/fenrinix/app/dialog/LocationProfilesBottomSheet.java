/*
 * Shows the user's GPS location profiles from the local profiles table in a bottom sheet. From
 * there the user can pick a profile, add one from the current GPS position or from a map search,
 * or delete one through the web API. newInstance stores the context, callback, filter type and
 * calling purpose on the instance, onCreate builds the adapter in doInit, and provideBodyView
 * binds the views and attaches that adapter, so doInit must run before the view is built. The
 * adapter's gpsMemberProfiles list is the state shared by the add and delete paths, and
 * checkEmptyState must follow each change to it. Every outcome is reported to the host through
 * ILocationListActionsCallback.
 */
package com.fenrinix.app.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.app.activity.MainActivity;
import com.fenrinix.app.activity.profile.AddressMapsActivity;
import com.fenrinix.app.adapter.LocationProfilesListAdapter;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.app.interfaces.IAirBottomSheetListener;
import com.fenrinix.app.utils.AppAlertDialogUtil;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.LocalProfileType;
import com.fenrinix.common.constants.UserLocationType;
import com.fenrinix.common.datatypes.pojos.Channel;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.pojos.LocationProfile;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.GroupMemberTable;
import com.fenrinix.db.tables.GroupTable;
import com.fenrinix.db.tables.LocationProfilesTable;
import com.fenrinix.db.tables.PuBcastMessagesTable;
import com.fenrinix.ui.bottomsheet.BaseBottomSheetDialog;
import com.fenrinix.ui.bottomsheet.ComposePollBottomSheet;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.servicecalls.DeleteLocationProfileAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import mumayank.com.airlocationlibrary.AirLocation;

public class LocationProfilesBottomSheet extends BaseBottomSheetDialog {

    /**
     * Context passed to newInstance, used for the database tables, dialogs and profile activation
     * instead of the fragment's own context.
     */
    private Context context;
    /**
     * Receiver of every outcome of this sheet; set in newInstance and replaceable through
     * setListener.
     */
    private  ILocationListActionsCallback locationSelectedCallback;
    /**
     * Passed to getMyGPSProfiles to choose which profiles are loaded; the CITY value also hides
     * the add-current-location row.
     */
    LocationProfilesTable.ProfileFilterType filterType;
    SharedPrefManager sharedPrefManager;
    /**
     * True only when callingPurpose is CALLER_POST_REGISTRATION; then results go straight to the
     * callback and the home screen instead of updating the list.
     */
    private Boolean isPostRegHomeLoc = false;
    /**
     * One of the three CallingPurpose constants, stored by newInstance.
     */
    private int callingPurpose;
    /**
     * Built in doInit; its public gpsMemberProfiles list is edited directly by the add and delete
     * paths below.
     */
    private LocationProfilesListAdapter profilesListAdapter;
    /**
     * Returned by ButterKnife.bind in provideBodyView and released in onDestroy.
     */
    private Unbinder unbinder;
    private String myGlobalUUID;
    private String myDeviceId;
    private String mySecCode;
    private String TAG;

    /**
     * Stored by setTitle during provideBodyView and handed to setData in onViewCreated.
     */
    String title;
    /**
     * Read by checkLocationPermission to test whether the GPS provider is enabled.
     */
    private LocationManager locationManager;
    private AirLocation airLocation;
    private Activity activity;
    /**
     * Request code for the location-settings resolution dialog; that result is delivered to the
     * host activity, not to this sheet.
     */
    public static int SETTINGS_REQUEST = 1244;

    // constants for callingPurpose
    public static final int CALLER_CREATE_HOME = 1;
    /**
     * Post-registration caller: sets isPostRegHomeLoc and, like CALLER_CREATE_HOME, starts with an
     * empty list and the home title.
     */
    public static final int CALLER_POST_REGISTRATION = 2;
    /**
     * General caller: the list shows every profile loaded for the filter type.
     */
    public static final int CALLER_GENERAL = 3;

    /**
     * Source-only annotation so lint can limit the int passed to newInstance to the three caller
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {CALLER_CREATE_HOME, CALLER_POST_REGISTRATION, CALLER_GENERAL})
    public @interface CallingPurpose {}
    /**
     * Null until ButterKnife.bind runs in provideBodyView, as are the other bound views.
     */
    @BindView(R.id.recyclerView_gpsProfiles)
    RecyclerView gpsProfilesRecyclerView;

    /**
     * Shown in place of the list when the adapter's list is empty.
     */
    @BindView(R.id.empty_state_profiles_layout)
    LinearLayout emptyStateLayout;
    @BindView(R.id.empty_message)
    TextView emptyMessage;
    /**
     * Row that starts the current-location flow; the row below starts the map search flow.
     */
    @BindView(R.id.add_current_location) LinearLayout addCurrentLocation;
    @BindView(R.id.use_searched_location) LinearLayout useSearchedLocation;


    /**
     * An empty Bundle is set so that getArguments is non-null in onCreate and initialisation runs;
     * the other inputs are kept in fields. Example: callingPurpose 2 gives isPostRegHomeLoc true,
     * 1 or 3 give false.
     */
    public static LocationProfilesBottomSheet newInstance(
            Context context, ILocationListActionsCallback locationSelectedCallback,
            LocationProfilesTable.ProfileFilterType filterType, @LocationProfilesBottomSheet.CallingPurpose int callingPurpose
    ) {
        LocationProfilesBottomSheet bottomSheet = new LocationProfilesBottomSheet();
        bottomSheet.setArguments(new Bundle());
        bottomSheet.context = context;
        bottomSheet.locationSelectedCallback = locationSelectedCallback;
        bottomSheet.filterType = filterType;
        bottomSheet.sharedPrefManager = new SharedPrefManager(context);
        bottomSheet.callingPurpose = callingPurpose;
        bottomSheet.isPostRegHomeLoc = callingPurpose == CALLER_POST_REGISTRATION;
        return bottomSheet;
    }

    /**
     * Reads the stored credentials, builds the adapter through doInit and gets the location
     * service; provideBodyView relies on all of this having happened.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            myGlobalUUID = sharedPrefManager.getValue("global_id");
            myDeviceId = sharedPrefManager.getValue("device_id");
            mySecCode = sharedPrefManager.getValue("security_code");
            TAG = Util.getTAG(ComposePollBottomSheet.class);
            activity = getActivity();
            // Must precede provideBodyView, which reads profilesListAdapter in showGPSProfilesList
            // and checkEmptyState.
            doInit();
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    /**
     * Marks the chosen profile active in the table, by its local id and the GPS type, only when it
     * is not already active; then reports it and closes the sheet.
     */
    private void doOnLocationProfileSelected(LocationProfile locationProfile) {
        if (!locationProfile.getActive())
            new LocationProfilesTable(context).setAsActiveProfile(locationProfile.getLocalGPSMemberProfileId(), LocalProfileType.GPS);
        locationSelectedCallback.onLocationProfileSelected(locationProfile);
        dismiss();
    }

    /**
     * Loads the profiles for filterType and builds the adapter with callbacks for selecting and
     * deleting a row.
     */
    public void doInit() {
        // Get all my profiles
        LocationProfilesTable locationProfilesTable = new LocationProfilesTable(context);
        List<LocationProfile> gpsMemberProfiles = locationProfilesTable.getMyGPSProfiles(filterType);
        List<LocationProfile> filteredGpsMemberProfiles;
        // In both home flows the loaded profiles are dropped, so the list starts empty and only a
        // profile added in this sheet appears; for CALLER_GENERAL all loaded profiles are shown.
        if (isPostRegHomeLoc || callingPurpose == CALLER_CREATE_HOME)
            filteredGpsMemberProfiles = new ArrayList<>();
        else
            filteredGpsMemberProfiles = gpsMemberProfiles;

        profilesListAdapter = new LocationProfilesListAdapter(
                filteredGpsMemberProfiles, new LocationProfilesListAdapter.ILocationProfileSelectedCallback() {
            @Override
            public void onLocationProfileSelected(LocationProfile locationProfile) {
                doOnLocationProfileSelected(locationProfile);
            }
            @Override
            public void onLocationProfileDelete(LocationProfile locationProfile) {
                // A profile counts as the one behind the user's own home broadcast group only if
                // it is of HOME type, the stored group id is non-empty, that group exists locally,
                // and its global location profile id matches the profile's global id ignoring
                // case.
                Boolean isMyCreatedHomeGroupProfile = false;
                String myCreatedHomeGlobalGroupId = sharedPrefManager.getValue("myHomeglobalGroupId");
                if (locationProfile.userLocationType == UserLocationType.HOME && !TextUtils.isEmpty(myCreatedHomeGlobalGroupId)) {
                    GroupAdminQueries groupAdminQueries = new GroupAdminQueries(context);
                    GlobalGroupDetail myCreatedHomeGroup = groupAdminQueries.getGroupForGlobalGroupId(myCreatedHomeGlobalGroupId);
                    if (myCreatedHomeGroup != null) {
                        String groupGlobalLocProfId = myCreatedHomeGroup.getGlobalLocProfId();
                        if (!TextUtils.isEmpty(groupGlobalLocProfId) && locationProfile.gpsGlobalProfileId.equalsIgnoreCase(groupGlobalLocProfId)) {
                            isMyCreatedHomeGroupProfile = true;
                        }
                    }
                }

                // The stored home group id is passed to the API only in the home-group case;
                // otherwise an empty string is sent, which also stops the local group cleanup
                // after success.
                if (isMyCreatedHomeGroupProfile) {
                    String message = getString(R.string.confirm_delete_home_location);
                    AppAlertDialogUtil alertDialogUtil = new AppAlertDialogUtil();
                    alertDialogUtil.showYesNoAlertDialog(context, message, "Also deletes Home broadcast group", (dialog, which) -> {
                        callDeleteLocationProfileAPI(locationProfile, myCreatedHomeGlobalGroupId);
                    });

                } else {
                    String message = getString(R.string.confirm_delete_location);
                    AppAlertDialogUtil alertDialogUtil = new AppAlertDialogUtil();
                    alertDialogUtil.showYesNoAlertDialog(context, message, "This will also delete messages related to this location", (dialog, which) -> {
                        callDeleteLocationProfileAPI(locationProfile, "");
                    });
                }
            }
        });
    }

    /**
     * Inflates and binds the layout, then sets title, empty message and click handlers by calling
     * purpose before attaching the adapter.
     */
    @Override
    public View provideBodyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gpsprofileslist_layout, container, false);
        // Binding must come first, because every @BindView field used below is null until then.
        unbinder = ButterKnife.bind(this, view);
        if (filterType == LocationProfilesTable.ProfileFilterType.CITY) {
            // adding the current location is not offered for city profiles
            addCurrentLocation.setVisibility(View.GONE);
        }
        // Both home flows share the home title and empty-state message; any other purpose gets the
        // general ones.
        if (isPostRegHomeLoc || callingPurpose == CALLER_CREATE_HOME) {
            setTitle("Set Home Location");
            emptyMessage.setText(getResources().getString(R.string.loc_prof_empty_state_homeadd_mesg));
        }
        else {
            setTitle("Manage your Locations");
            emptyMessage.setText(getResources().getString(R.string.loc_prof_empty_state_normal_mesg));

        }
        // Attaches the adapter built in doInit and sets the empty-state visibility.
        showGPSProfilesList();
        addCurrentLocation.setOnClickListener(v -> {
            onAddCurrentLocationClicked();
        });
        useSearchedLocation.setOnClickListener(v-> {
            showAddressMapActivity();
        });
        checkEmptyState();
        return view;
    }

    /**
     * Only when the host is MainActivity, a listener is registered there whose
     * onLocationSettingsOn opens the add dialog, which is how the flow resumes after the settings
     * resolution started in buttonSwitchGPS_ON.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            ((MainActivity) context).setAirLocationBottomSheetListener(new IAirBottomSheetListener() {
                @Override
                public void onLocationSettingsOn() {
                    showLocationDialog();
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Shows the empty-state layout or the list depending on whether the adapter's list has
     * entries; it must be called after each change to that list.
     */
    private void checkEmptyState(){
        if(profilesListAdapter.gpsMemberProfiles.isEmpty()) {
            emptyStateLayout.setVisibility(View.VISIBLE);
            gpsProfilesRecyclerView.setVisibility(View.GONE);
        }
        else {
            emptyStateLayout.setVisibility(View.GONE);
            gpsProfilesRecyclerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The sheet's action button only closes the sheet.
     */
    @Override
    public void onActionButtonClicked() {
        dismiss();
    }

    /**
     * Does nothing unless the host is an AlltimeBaseActivity. With internet and fine location
     * permission it goes on to the GPS check; without permission it asks the host and stays open;
     * without internet it tells the host and closes.
     */
    private void onAddCurrentLocationClicked() {
        if (getActivity() instanceof AlltimeBaseActivity) {
            AlltimeBaseActivity activity = (AlltimeBaseActivity) getActivity();
            Boolean isConnectedToInternet = activity.isConnectedToInternet();

            if (isConnectedToInternet) {
                int permissionState = ActivityCompat.checkSelfPermission(
                        getActivity(), Manifest.permission.ACCESS_FINE_LOCATION
                );
                if (permissionState == PackageManager.PERMISSION_GRANTED) {
                    checkLocationPermission();
                } else {
                    locationSelectedCallback.onLocationPermissionRequired();
                }
            } else {
                locationSelectedCallback.onInternetIsRequired();
                dismiss();
            }
        }
    }
    /**
     * Checks whether the GPS provider is enabled, not a permission: if on, the add dialog opens
     * directly, otherwise location settings are requested.
     */
    private void checkLocationPermission() {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showLocationDialog();
        } else {
            buttonSwitchGPS_ON();
        }
    }
    /**
     * Asks Play Services whether a high-accuracy request can be met; on success the add dialog
     * opens, a resolvable failure shows the system dialog to turn location on, and any other
     * failure leaves the sheet as it is.
     */
    public void buttonSwitchGPS_ON(){
        // Create a location request with desired interval and priority
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000); // 10 seconds
        locationRequest.setFastestInterval(5000); // 5 seconds

        // Build a LocationSettingsRequest object with the location request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true); // Ask the user to enable location settings

        // Get the SettingsClient object from the Google Play Services API
        SettingsClient settingsClient = LocationServices.getSettingsClient(getActivity());

        // Check if the location settings are satisfied, otherwise prompt the user to enable location settings
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());

        // If the location settings are satisfied, show the location dialog
        task.addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                showLocationDialog();
            }
        });


        // If the location settings are not satisfied, show a dialog to ask the user to enable location settings
        task.addOnFailureListener(getActivity(), new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException apiException = (ResolvableApiException) e;
                        // The outcome comes back to the host activity under SETTINGS_REQUEST; an
                        // IntentSender failure is only printed.
                        apiException.startResolutionForResult(getActivity(), SETTINGS_REQUEST);// This method displays the dialog
                    } catch (IntentSender.SendIntentException x) {
                        x.printStackTrace();

                    }
                }
            }
        });

    }
    /**
     * Forwards to the host; true is sent before a child dialog or activity is shown, false once
     * its result is back.
     */
    private void setActivityStateChange(boolean isChange) {
        locationSelectedCallback.setActivityStateChange(isChange);
    }


    /**
     * Outside post-registration the host is told a child activity is opening, matching the false
     * sent in the result handler; the extra carries the flag as the string "true" or "false".
     */
    private void showAddressMapActivity() {

        if (!isPostRegHomeLoc)
            locationSelectedCallback.setActivityStateChange(true);
        Intent intent = AddressMapsActivity.start(getContext());
        intent.putExtra("From_Post_Reg",String.valueOf(isPostRegHomeLoc));
        resultForMapAddressIntent.launch(intent);
    }



    /**
     * Registered as a field initializer so registration happens when the fragment is constructed,
     * before it is created, as the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> resultForMapAddressIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // getNewProfileFromResult gives null for any result other than RESULT_OK.
                    LocationProfile locationProfile = getNewProfileFromResult(result);
                    // In post-registration the profile is handed on even when the result was not
                    // OK, so the callback can receive null there. A saved home opens the home
                    // screen, as adding the current location does.
                    if(isPostRegHomeLoc) {
                        if (locationProfile != null) gotoHome();
                        locationSelectedCallback.onLocationProfileSelected(locationProfile);
                        dismiss();
                    }
                    else {
                        setActivityStateChange(false);
                        // Only an OK result with a profile changes the list: it is marked active,
                        // appended after resetActiveLocation is called on the adapter, and
                        // reported.
                        if(result.getResultCode() == Activity.RESULT_OK) {
                            if (locationProfile!=null) {
                                locationProfile.setActive(true);
                                profilesListAdapter.resetActiveLocation();
                                profilesListAdapter.gpsMemberProfiles.add(locationProfile);
                                profilesListAdapter.notifyDataSetChanged();
                                locationSelectedCallback.onLocationProfileSelected(locationProfile);
                                // A new home location in the create-home flow closes the sheet,
                                // any other location keeps the list open.
                                if(locationProfile.userLocationType == UserLocationType.HOME && callingPurpose == CALLER_CREATE_HOME){
                                    dismiss();
                                }
                                else {
                                    checkEmptyState();
                                }
                            }
                        }
                        else if (result.getResultCode() == AutocompleteActivity.RESULT_ERROR) {
                            // Handle the error.
                            Status status = Autocomplete.getStatusFromIntent(result.getData());
                            // A place-search error is only logged; the list stays as it was.
                            Log.i(TAG, status.getStatusMessage());
                        } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                            // The user canceled the operation.
                            Intent intent = result.getData();
                            // A cancel with data shows a toast only when its "cancel_type" extra
                            // equals "failed" ignoring case; a cancel without data does nothing.
                            if (intent != null){
                                Bundle bundle = intent.getExtras();
                                String cancelType = bundle.getString("cancel_type");
                                if (!TextUtils.isEmpty(cancelType) && cancelType.equalsIgnoreCase("failed"))
                                    Utils.doLongToast(getContext(), "Could not save to your Locations. Try later");
                            }
                        }
                    }
                }
            }
    );

    /**
     * Returns the profile carried under "locProfAddress" in an OK result's extras, or null for any
     * other result code.
     */
    private LocationProfile getNewProfileFromResult(ActivityResult result) {
        LocationProfile locationProfile = null;
        if(result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            Bundle bundle = intent.getExtras();
            locationProfile = (LocationProfile) bundle.get("locProfAddress");
        }
        return locationProfile;
    }

    /**
     * Raises the host's state flag and opens the add-location dialog, in home mode for both home
     * flows; the dialog's close callback decides what follows.
     */
    public void showLocationDialog() {
        setActivityStateChange(true);
        LocationAddDialogFragment dialogFragment = new LocationAddDialogFragment();
        if(isPostRegHomeLoc || (callingPurpose == CALLER_CREATE_HOME))
            dialogFragment.setIsHomeLoc(true);
        dialogFragment.setCallback(new LocationAddDialogFragment.NewLocationProfileCallBack() {
            @Override
            public void onNewLocationDialogClose(LocationProfile profile) {
                // In post-registration the home screen is opened and the sheet dismissed before
                // the profile is reported to the host.
                if (isPostRegHomeLoc) {
                    try{
                        gotoHome();
                        dismiss();
                        locationSelectedCallback.onLocationProfileSelected(profile);
                    }
                    catch (Exception ex){
                        gotoHome();
                        dismiss();
                    }

                }
                else {
                    setActivityStateChange(false);
                    // A null profile from the dialog leaves the sheet open with only the state
                    // flag cleared; a non-null one is added as active, reported, and closes the
                    // sheet.
                    if (profile != null) {
                        profile.setActive(true);
                        profilesListAdapter.resetActiveLocation();
                        profilesListAdapter.gpsMemberProfiles.add(profile);
                        profilesListAdapter.notifyDataSetChanged();
                        locationSelectedCallback.onLocationProfileSelected(profile);
                        dismiss();
                    }
                }
            }
        });
        // Not cancelable, so the dialog's own close callback is the way out of it.
        dialogFragment.setCancelable(false);
        dialogFragment.show(getActivity().getSupportFragmentManager(), Util.getTAG(LocationProfilesBottomSheet.class));
    }
    private void takeUserToBroadcastPage(){
        String homeGlobalGroupId = sharedPrefManager.getValue("myHomeglobalGroupId");
        if (!TextUtils.isEmpty(homeGlobalGroupId)) {
            GroupAdminQueries groupAdminQueries = new GroupAdminQueries(getContext());
            GlobalGroupDetail homeGroup = groupAdminQueries.getGroupForGlobalGroupId(homeGlobalGroupId);
            if (homeGroup != null) {
                // To get the channel Id for Home Group public channel
                int localGroupId = homeGroup.getLocalGroupId();
                ChannelQueries channelQueries = new ChannelQueries(getContext());
                Channel groupChannel = channelQueries.getChannelForContact(localGroupId, ChannelType.PUBLIC_GROUP.getTypeValue());
                IntentHelper intentHelper = new IntentHelper(getContext());
                Intent chatIntent = intentHelper.createChatIntent(
                        String.valueOf(localGroupId), ChannelType.PUBLIC_GROUP.toString(), String.valueOf(groupChannel.Id), groupChannel.globalChannelName
                );
                getContext().startActivity(chatIntent);
            }
        }
    }
    /**
     * Starts the intent built by IntentHelper.createHeaderIntent(true) from this fragment's
     * context.
     */
    private void gotoHome(){

        IntentHelper intentHelper = new IntentHelper(getContext());
        Intent headerIntent = intentHelper.createHeaderIntent(true);
        getContext().startActivity(headerIntent);
    }
    /**
     * Configures the RecyclerView, then attaches the adapter and updates the empty state.
     */
    private void showGPSProfilesList() {
        prepareRecyclerView();
        gpsProfilesRecyclerView.setAdapter(profilesListAdapter);
        if(!profilesListAdapter.gpsMemberProfiles.isEmpty()) {
            profilesListAdapter.notifyDataSetChanged();
        }
        checkEmptyState();
    }

    /**
     * Sets a vertical linear layout, the default animator and a divider drawn with
     * R.drawable.divider.
     */
    private void prepareRecyclerView(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        gpsProfilesRecyclerView.setLayoutManager(mLayoutManager);
        gpsProfilesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                mLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        gpsProfilesRecyclerView.addItemDecoration(dividerItemDecoration );
    }

    /**
     * Returns null because this sheet takes child results through resultForMapAddressIntent
     * instead.
     */
    @Override
    public Void onActivityResultReceived(int requestsCode, int resultCode, Intent data) {
        return null;
    }

    /**
     * Hides the action button and passes the title stored by provideBodyView, with the label
     * "DONE", to setData.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideActionButton();
        setData(0,title,"DONE");
    }

    /**
     * Releases the ButterKnife view bindings made in provideBodyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Replaces the callback that newInstance set.
     */
    public void setListener(ILocationListActionsCallback locationSelectedCallback) {
        this.locationSelectedCallback = locationSelectedCallback;
    }

    public void setTitle(String title){
        this.title  =  title;
    }


    /**
     * Events the host receives from this sheet.
     */
    public interface ILocationListActionsCallback {
        void onLocationProfileSelected(LocationProfile clickedProfile);
        void onLocationPermissionRequired();
        void onInternetIsRequired();
        /**
         * True while a dialog or activity opened by this sheet is in front of it, false once it
         * has returned.
         */
        void setActivityStateChange(boolean isChanged);
        /**
         * isNoProfilesLeft is true when the adapter's list is empty after the removal.
         */
        void onLocationProfileDeleted(LocationProfile deletedLocationProfile, boolean isNoProfilesLeft);
    }

    /**
     * Reads the security code, global id and device id from shared preferences on each call and
     * passes them as code, device, global.
     */
    private AuthMemberModel getAuthMemberModel() {
        String secCode = sharedPrefManager.getValue("security_code");
        String globalID = sharedPrefManager.getValue("global_id");
        String deviceID = sharedPrefManager.getValue("device_id");
        AuthMemberModel authMemberModel = new AuthMemberModel(secCode, deviceID, globalID);
        return authMemberModel;
    }

    /**
     * Offline it only shows a toast. Online it shows progress and sends the delete; on success the
     * profile leaves the local table and the list, home group records are removed when
     * homeNewGroupId is non-empty, and the host is told.
     */
    public void callDeleteLocationProfileAPI(LocationProfile profileToBeDeleted, String homeNewGroupId) {
        if (NetworkUtil.isConnectedToInternet(getContext())) {
            showProgressDialog("Deleting..", "Location profile");

            DeleteLocationProfileAPI callAPI = new DeleteLocationProfileAPI(new DeleteLocationProfileAPI.ICallback() {
                @Override
                public void onDeleteGPSMemberProfileSuccess() {
                    new LocationProfilesTable(getContext()).deleteProfile(profileToBeDeleted.getLocalGPSMemberProfileId());
                    List<LocationProfile> gpsProfiles = profilesListAdapter.gpsMemberProfiles;
                    // Finds the list position by global profile id ignoring case. Example: ids [a,
                    // b, c] with b deleted give deletedPosition 1; an id not in the list leaves -1
                    // and the list untouched.
                    int i = 0, deletedPosition = -1;
                    boolean isNoProfileLeft = false;
                    for (LocationProfile profile : gpsProfiles) {
                        if(profile.gpsGlobalProfileId.equalsIgnoreCase(profileToBeDeleted.gpsGlobalProfileId)) {
                            deletedPosition = i;
                            break;
                        }
                        i++;
                    }
                    if(deletedPosition > -1) {
                        profilesListAdapter.gpsMemberProfiles.remove(deletedPosition);
                        profilesListAdapter.notifyDataSetChanged();
                        checkEmptyState();
                    }
                    // delete  broadcast  related to home location
                    try {
                        if ((profileToBeDeleted.userLocationType == UserLocationType.HOME) && !TextUtils.isEmpty(homeNewGroupId)) {
                            // Home location is deleted
                            // Delete group details from local db.
                            GroupAdminQueries groupAdminQueries = new GroupAdminQueries(context);
                            GlobalGroupDetail myCreatedHomeGroup = groupAdminQueries.getGroupForGlobalGroupId(homeNewGroupId);
                            if (myCreatedHomeGroup != null) {
                                int localGroupId = myCreatedHomeGroup.getLocalGroupId();
                                GroupMemberTable groupMemberTable = new GroupMemberTable(context);
                                // Deletes the group's members, then the group row, both by local
                                // group id, then its broadcast messages by global group id.
                                groupMemberTable.deleteGroupMembers(String.valueOf(localGroupId));

                                GroupTable groupTable = new GroupTable(context);
                                groupTable.deleteGroup(String.valueOf(localGroupId));

                                PuBcastMessagesTable messagesTable = new PuBcastMessagesTable(context);
                                messagesTable.deleteAll(myCreatedHomeGroup.getGlobalGroupId());
                            }
                        }
                    }
                    catch (Exception ex) {
                        Log.e(TAG, "Exception", ex);
                    }
                    // remove from sharedpref
                    if (profileToBeDeleted.userLocationType == UserLocationType.HOME)
                        sharedPrefManager.removeKey("myHomeglobalGroupId");

                    // The empty check happens after the removal, so deleting the last listed
                    // profile reports true.
                    if(profilesListAdapter.gpsMemberProfiles.size() == 0)
                        isNoProfileLeft = true;
                    locationSelectedCallback.onLocationProfileDeleted(profileToBeDeleted, isNoProfileLeft);
                    // The progress dialog closes only after the table, the list and the host have
                    // been updated.
                    dismissProgress();
                }

                @Override
                public void onDeleteGPSMemberProfileFailure(DeleteLocationProfileAPI.FailureReason reason) {
                    Utils.doLongToast(getContext(), "Failed to delete. Try later");
                    dismissProgress();
                }
            });

            // Built as an inner class of this API instance, carrying the credentials from shared
            // preferences.
            DeleteLocationProfileAPI.DeleteGPSMemberProfileServiceModel serviceModel = callAPI.new DeleteGPSMemberProfileServiceModel(getAuthMemberModel());
            serviceModel.globalGPSProfileId = profileToBeDeleted.gpsGlobalProfileId;
            // Empty string for deletes that are not tied to the user's home broadcast group.
            serviceModel.globalGroupId = homeNewGroupId;

            callAPI.delete(serviceModel);
        } else {
            Utils.doShortToast(getContext(), getString(R.string.internet_conn_required));
        }
    }
}
