package com.fenrinix.app.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenrinix.app.R;
import com.fenrinix.app.helpers.IntentHelper;

/**
 * Registration step between RegistrationCompleteActivity and SetFirstLocationActivity. Continue
 * asks for the notification permission where Android needs one (13 and up), then moves on
 * whatever the answer.
 */
public class AllowNotificationsActivity extends AppCompatActivity {

    private static final int REQUEST_POST_NOTIFICATIONS = 126;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allow_notifications);
        findViewById(R.id.allow_notif_button).setOnClickListener(view -> requestNotificationPermission());
    }

    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_POST_NOTIFICATIONS);
        } else {
            gotoNext();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_POST_NOTIFICATIONS) {
            gotoNext();
        }
    }

    private void gotoNext() {
        startActivity(new IntentHelper(this).setFirstLocationActivity());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled during registration
    }
}
