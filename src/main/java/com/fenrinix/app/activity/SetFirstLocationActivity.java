/*
 * Post-registration screen with three choices: pick a home location from a bottom sheet of GPS
 * location profiles, open the maps screen for a public broadcast group, or skip to home. Choosing
 * either of the first two relabels the skip button. The bottom sheet is created once and reused.
 * When the sheet asks for location permission, the request goes out with a fixed request code.
 * onRequestPermissionsResult matches that code and either reopens the sheet's location dialog on
 * grant or points the user to app settings on denial. Views are bound by ButterKnife in
 * initGlobalVariables and unbound in onDestroy.
 */
package com.fenrinix.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.groups.MapsActivity;
import com.fenrinix.app.dialog.LocationProfilesBottomSheet;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.pojos.LocationProfile;
import com.fenrinix.db.tables.LocationProfilesTable;

public class SetFirstLocationActivity extends AlltimeBaseActivity {



    /**
     * Built lazily on the first home-location click and kept for later clicks, so the same sheet
     * and callback are shown again. onRequestPermissionsResult also reads it to reach the sheet
     * after a grant.
     */
    LocationProfilesBottomSheet bottomSheetFragment = null;

    @BindView(R.id.setBusiness)
    LinearLayout setBusinessButton;
    @BindView(R.id.setHome)
    LinearLayout setHomeButton;
    @BindView(R.id.notNowButton)
    TextView notNowButton;


    /**
     * Used both when asking for fine location from the sheet and when matching the result;
     * onRequestPermissionsResult ignores results with any other code.
     */
    private static final int REQUEST_BOTTOMSHEET_LOC_PERM_CODE = 360;
    /**
     * Handle returned by ButterKnife.bind and released in onDestroy; unbinding it a second time
     * throws.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_set_first_location);
    }

    @Override
    protected void initGlobalVariables() {
        // Binds the three button fields. initUIVariables reads them, so it depends on this having
        // run first, or the fields stay null.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void initUIVariables() {
        setHomeButton.setOnClickListener(view -> {
            showLocationProfilesBottomSheet();
        });
        setBusinessButton.setOnClickListener(view -> {
            showBusinessMapsActivity();
        });
        notNowButton.setOnClickListener((view -> gotoHome()));



    }

    private void setSkipToGoHome() {
        // Once the user has started either setup path, the skip button reads as going home; its
        // click still calls gotoHome.
        notNowButton.setText(R.string.go_home);
    }


    public void showLocationProfilesBottomSheet() {
        setSkipToGoHome();

        if (bottomSheetFragment == null) {
            bottomSheetFragment = LocationProfilesBottomSheet.newInstance(this, new LocationProfilesBottomSheet.ILocationListActionsCallback() {
                @Override
                public void onLocationProfileSelected(LocationProfile locationProfile) {
                    // A null selection leaves this screen open; a real profile closes it.
                    if (locationProfile != null) {
                        finish();
                    }
                }

                @Override
                public void onLocationPermissionRequired() {
                    // Routes through requestLocationPermissions so the result comes back with
                    // REQUEST_BOTTOMSHEET_LOC_PERM_CODE and can be handed back to the sheet.
                    requestLocationPermissions(REQUEST_BOTTOMSHEET_LOC_PERM_CODE);
                }

                @Override
                public void onLocationProfileDeleted(LocationProfile locationProfile, boolean isActiveLocation) {

                }

                @Override
                public void setActivityStateChange(boolean activityState) {

                }

                @Override
                public void onInternetIsRequired() {
                    // The Handler uses the calling thread's looper and shows the offline message
                    // 1000 ms later.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Log.d("Handler", "Running Handler");
                            showOfflineStatus(getString(R.string.go_online));
                        }
                    }, 1000);
                }


            }, LocationProfilesTable.ProfileFilterType.GPS, 2);
        }

        // Shows the same instance each time, using its own tag.
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    public void requestLocationPermissions(int userRequestType) {
        // If the system says a rationale is due, the request waits behind a snackbar action;
        // otherwise it is made at once. Both paths pass the caller's code, so the result is routed
        // back by it.
        if (ActivityCompat.shouldShowRequestPermissionRationale(SetFirstLocationActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            showSnackbar(R.string.permission_rationale, R.string.open,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ActivityCompat.requestPermissions(SetFirstLocationActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    userRequestType);
                        }
                    });
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    userRequestType);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.i(TAG, "onRequestPermissionResult");

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_BOTTOMSHEET_LOC_PERM_CODE) {

            // An empty result array means the prompt was dismissed without an answer, and nothing
            // else happens. Only the first entry is checked because a single permission is
            // requested.
            if (grantResults.length == 0) {
                Log.i(TAG, "User interaction was cancelled.");

            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                // Check if bottomsheet is active or not then show the location dialog
                if (bottomSheetFragment != null && bottomSheetFragment.isVisible()) {
                    // Reopens the sheet's location step only while the sheet is still on screen.
                    // If the sheet was dismissed during the prompt, nothing is shown.
                    bottomSheetFragment.showLocationDialog();
                }
            } else {

                showSnackbar(R.string.permission_denied_explanation, R.string.settings,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Opens this app's details page in system settings so the user can
                                // grant the permission by hand. The flags run that page in a
                                // separate task that is not kept in history or listed in recents.
                                Intent intent = new Intent();
                                intent.setAction(
                                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + getPackageName()));

                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                                startActivity(intent);
                            }
                        });
            }
        }
    }

    private void showSnackbar(int mainTextStringId, int actionStringId,
                              View.OnClickListener listener) {
        // Indefinite length keeps the message until its action is tapped or it is dismissed; it is
        // anchored to the root content view.
        Snackbar.make(findViewById(android.R.id.content), getString(mainTextStringId), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    private void showBusinessMapsActivity() {
        setSkipToGoHome();
        Intent mapsIntent = new Intent(this, MapsActivity.class);
        // CLEAR_TOP closes activities above an existing MapsActivity in the task instead of
        // stacking another. This screen is not finished, so it is still there on return.
        mapsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Both extras are strings: the group type as its toString text, and the flag as the text
        // "true".
        mapsIntent.putExtra("GroupType", GroupType.PUBL_BROADCAST.toString());
        mapsIntent.putExtra("From_Post_Reg", String.valueOf(true));
        startActivity(mapsIntent);
    }

    private void gotoHome() {
        IntentHelper intentHelper = new IntentHelper(SetFirstLocationActivity.this);
        // IntentHelper builds the home intent. Finishing afterwards drops this screen, so pressing
        // back from home does not come back here.
        Intent homeIntent = intentHelper.createHeaderIntent(true);
        startActivity(homeIntent);
        // finish the activity
        finish();
    }

    private void showLocationDialog() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the superclass teardown.
        unbinder.unbind();
    }

    /**
     * Back press is swallowed because super is not called, so back does not leave this screen; it
     * closes through its buttons or a profile selection.
     */
    @Override
    public void onBackPressed() {

    }
}
