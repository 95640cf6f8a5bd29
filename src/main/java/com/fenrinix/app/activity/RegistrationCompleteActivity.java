/*
 * Final registration screen, which prepares the app's folders before moving on. The next button
 * runs checkStorageAccess, then doWork, then setupFolders, which creates AppBasicFoldersSetupUtil
 * with this activity as its IAppSetupTracker and starts doAppFolderSetup. The util reports back
 * through the tracker callbacks. Completion marks setup done and opens the allow-notifications
 * screen; failure or an SD card issue shows the message as a long toast on the UI thread. Back
 * navigation is ignored.
 */
package com.fenrinix.app.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenrinix.app.R;
import com.fenrinix.app.dialog.WarningDialog;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.app.utils.AppBasicFoldersSetupUtil;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.ui.utils.Utils;

public class RegistrationCompleteActivity extends AppCompatActivity implements AppBasicFoldersSetupUtil.IAppSetupTracker{


    private Unbinder unbinder;

    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage permission
     * answer.
     */
    public static final int PERMISSION_REQUEST_WRITE_EXTERNAL = 124;
    String profileFolder;
    String appRootFolderPath;
    AppBasicFoldersSetupUtil setupHelper;
    /**
     * Set only by onCompleteAppSetup; once true, doWork just rereads the stored "profile_path"
     * instead of running setup again.
     */
    boolean isAppSetupComplete = false;
    String settingsFolder;

    @BindView(R.id.nextButton)
    RelativeLayout nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_complete);
        unbinder = ButterKnife.bind(this);
        //do app setup, i.e. folders, dbs etc.
        nextButton.setOnClickListener(view->{
            checkStorageAccess();
        });

    }

    private void gotoNext(){
        startActivity(new IntentHelper(this).createAllowNotifIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSION_REQUEST_WRITE_EXTERNAL){
            // An empty grantResults array, as for an interrupted request, is treated the same as a
            // denial.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                //all okay
                doWork();
            } else {
                new WarningDialog().showDialog(this, "Cannot continue", "Permission denied. Storage Permission is needed to save content", null, true);
            }
        }
    }

    private void doWork(){
        if(!isAppSetupComplete){
            setupFolders();
        } else {
            profileFolder = new SharedPrefManager(this).getValue("profile_path");
        }
    }

    private void checkStorageAccess(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            doWork();
        } else {
            doWork();
        }

    }

    private void setupFolders(){
        // Passing this as the tracker routes the util's results to onCompleteAppSetup,
        // onFailedAppSetup or onSDCardIssue.
        setupHelper = new AppBasicFoldersSetupUtil(this, this, true);
        setupHelper.doAppFolderSetup();
        profileFolder = new SharedPrefManager(this).getValue("profile_path");
    }

    @Override
    public void onCompleteAppSetup(){
        // The flag is set before navigating, so any later doWork call skips folder setup.
        isAppSetupComplete = true;
        gotoNext();
    }

    @Override
    public void onFailedAppSetup(String displayErrorMessage) {
        // Posted with runOnUiThread so the toast is shown on the main thread, whichever thread
        // reports the failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.doLongToast(RegistrationCompleteActivity.this, displayErrorMessage);
            }
        });
    }

    @Override
    public void onSDCardIssue(String displayErrorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.doLongToast(RegistrationCompleteActivity.this, displayErrorMessage);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
