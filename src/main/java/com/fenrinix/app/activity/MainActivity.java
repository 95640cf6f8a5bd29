package com.fenrinix.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.fenrinix.app.R;
import com.fenrinix.app.activity.profile.SimpleRegistrationActivity;
import com.fenrinix.app.activity.profile.view.MyProfileActivity;
import com.fenrinix.app.dialog.LocationProfilesBottomSheet;
import com.fenrinix.app.fragment.LocalBroadcastFragment;
import com.fenrinix.app.fragment.RecentChatListFragment;
import com.fenrinix.app.fragment.StatusFragment;
import com.fenrinix.app.interfaces.IAirBottomSheetListener;
import com.fenrinix.app.interfaces.IAirLocationDialogListener;
import com.fenrinix.app.interfaces.IFragmentListener;
import com.fenrinix.common.constants.LocalProfileType;
import com.fenrinix.common.pojos.LocationProfile;
import com.fenrinix.db.tables.LocationProfilesTable;
import com.fenrinix.ui.AppHeader;

/**
 * Launcher and home screen. Without a registered user (no global_id) it opens
 * SimpleRegistrationActivity and closes. Otherwise the AppHeader on top shows the active location
 * and opens the profile, and the BottomNavigation switches between the local broadcasts, the
 * group list and the status tab. It serves its fragments, the location sheet and the location
 * dialog with listeners and forwards activity and permission results to them.
 */
public class MainActivity extends AlltimeBaseActivity implements BottomNavigation.BottomNavigationListener {

    private static final int REQUEST_BOTTOMSHEET_LOC_PERM_CODE = 350;

    private AppHeader appHeader;
    private boolean isFromPostReg = false;
    private int selectedFragmentIndex = -1;
    private LocationProfilesBottomSheet locationProfilesBottomSheet;
    private IFragmentListener fragmentListener;
    private IAirLocationDialogListener airLocationDialogListener;
    private IAirBottomSheetListener airBottomSheetListener;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initGlobalVariables() {
        // "true" when opened at the end of registration, see IntentHelper.createHeaderIntent.
        isFromPostReg = Boolean.parseBoolean(getIntent().getStringExtra("From_Post_Reg"));
    }

    @Override
    protected void initUIVariables() {
        // The tabs read the user's ids, so none is added before registration.
        if (TextUtils.isEmpty(myGlobalUUID)) {
            startActivity(new Intent(this, SimpleRegistrationActivity.class));
            finish();
            return;
        }
        appHeader = findViewById(R.id.app_header);
        appHeader.getLeftImageView().setOnClickListener(v -> showMyProfile());
        appHeader.getCurrentLocationProfileView().setOnClickListener(
                v -> onShowLocationProfilesBottomSheet(LocationProfilesBottomSheet.CALLER_GENERAL));

        BottomNavigation bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setBottomNavigationListener(this);
        bottomNavigation.gotoFragment(BottomNavigation.HOME_FRAGMENT_INDEX);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appHeader != null)
            showActiveLocationName();
    }

    /**
     * Tapping the tab already shown keeps it as it is.
     */
    @Override
    public void onFragmentSelected(int index) {
        if (index < 0 || index == selectedFragmentIndex)
            return;
        Fragment fragment;
        if (index == BottomNavigation.HOME_FRAGMENT_INDEX)
            fragment = new LocalBroadcastFragment();
        else if (index == 1)
            fragment = new RecentChatListFragment();
        else if (index == 2)
            fragment = new StatusFragment();
        else
            return;
        selectedFragmentIndex = index;
        // The home tab sets a new listener when it attaches.
        fragmentListener = null;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    private void showMyProfile() {
        Intent intent = new Intent(this, MyProfileActivity.class);
        intent.putExtra("GlobalUserId", myGlobalUUID);
        startActivity(intent);
    }

    private void showActiveLocationName() {
        LocationProfile activeProfile = new LocationProfilesTable(this).getActiveLocationProfile(LocalProfileType.GPS);
        appHeader.setLocationName(activeProfile == null ? "" : activeProfile.displayName);
    }

    public void showLocationProfilesBottomSheet(int callingPurpose) {
        onShowLocationProfilesBottomSheet(callingPurpose);
    }

    /**
     * callingPurpose is one of LocationProfilesBottomSheet's CALLER_ values.
     */
    public void onShowLocationProfilesBottomSheet(int callingPurpose) {
        locationProfilesBottomSheet = LocationProfilesBottomSheet.newInstance(this, new LocationProfilesBottomSheet.ILocationListActionsCallback() {
            @Override
            public void onLocationProfileSelected(LocationProfile clickedProfile) {
                if (clickedProfile != null)
                    onLocationProfilesChanged();
            }

            @Override
            public void onLocationPermissionRequired() {
                // The answer comes back to onRequestPermissionsResult under this code.
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_BOTTOMSHEET_LOC_PERM_CODE);
            }

            @Override
            public void onInternetIsRequired() {
                showOfflineStatus(getString(R.string.go_online));
            }

            @Override
            public void setActivityStateChange(boolean isChanged) {
                // While the sheet has another screen open, returning from it must not reload the feed.
                if (fragmentListener != null)
                    fragmentListener.setOnResumeDefaultLoading(!isChanged);
            }

            @Override
            public void onLocationProfileDeleted(LocationProfile deletedLocationProfile, boolean isNoProfilesLeft) {
                onLocationProfilesChanged();
            }
        }, LocationProfilesTable.ProfileFilterType.GPS, callingPurpose);
        locationProfilesBottomSheet.show(getSupportFragmentManager(), locationProfilesBottomSheet.getTag());
    }

    private void onLocationProfilesChanged() {
        if (fragmentListener != null)
            fragmentListener.onProfileChanged();
        showActiveLocationName();
    }

    public void setFragmentListener(IFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    public void setAirLocationDialogListener(IAirLocationDialogListener airLocationDialogListener) {
        this.airLocationDialogListener = airLocationDialogListener;
    }

    public void setAirLocationBottomSheetListener(IAirBottomSheetListener airBottomSheetListener) {
        this.airBottomSheetListener = airBottomSheetListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (airLocationDialogListener != null)
            airLocationDialogListener.onAirResult(requestCode, resultCode, data);
        // The location sheet asked the user to switch location settings on.
        if (requestCode == LocationProfilesBottomSheet.SETTINGS_REQUEST && resultCode == RESULT_OK
                && airBottomSheetListener != null)
            airBottomSheetListener.onLocationSettingsOn();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (airLocationDialogListener != null)
            airLocationDialogListener.onAirPermission(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_BOTTOMSHEET_LOC_PERM_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && locationProfilesBottomSheet != null && locationProfilesBottomSheet.isVisible()) {
            locationProfilesBottomSheet.showLocationDialog();
        }
    }

    /**
     * After registration the screens of that flow may still lie below; back closes them too.
     */
    @Override
    public void onBackPressed() {
        if (isFromPostReg)
            finishAffinity();
        else
            super.onBackPressed();
    }
}
