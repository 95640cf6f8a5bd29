/*
 * Wraps fine-location permission checks and requests, plus a one-shot read of the fused provider's
 * last known location. The outcome goes to the single LocationReceivedCallback given at
 * construction. getLastLocation does not check the permission itself, so checkPermissions should
 * pass, or a request made through startLocationPermissionRequest should be granted, before it is
 * called.
 */
package com.fenrinix.app.utils;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class MyLocationFinder {
    public interface LocationReceivedCallback {
        void onLocationReceived(Location location);
        void onLocationFailed(LocationFailedReason reason);
    }

    /**
     * Passed with both permission requests; the activity's or fragment's permission-result handler
     * must compare against this value to recognise the reply.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    private FusedLocationProviderClient mFusedLocationClient;
    LocationReceivedCallback locationReceivedCallback;
    public MyLocationFinder(LocationReceivedCallback callback) {
        locationReceivedCallback = callback;
    }

    public boolean checkPermissions(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void startLocationPermissionRequest(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{ACCESS_FINE_LOCATION},
                REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Fragment variant, so the permission result is delivered to the fragment instead of its
     * activity.
     */
    public void startLocationPermissionRequest(Fragment fragment) {
        fragment.requestPermissions( new String[]{ACCESS_FINE_LOCATION},
                REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    private static final String TAG = "MyLocationFinder";


    /**
     * The fused client is created lazily on the first call and reused afterwards. The listener is
     * scoped to the activity, so under the Tasks API it is removed when the activity stops, and no
     * callback arrives after that.
     */
    public void getLastLocation(Activity activity) {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        }

        mFusedLocationClient.getLastLocation()
                .addOnCompleteListener(activity, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // Four outcomes: success with a location goes to onLocationReceived;
                        // success with null, meaning no cached fix, gives NO_LAST_KNOWN_LOC;
                        // failure without an exception gives GPS_NOT_ON; failure with an exception
                        // gives UNKONWN and is logged.
                        if (task.isSuccessful()) {
                            if(task.getResult() != null) {
                                locationReceivedCallback.onLocationReceived(task.getResult());
                            }else
                                locationReceivedCallback.onLocationFailed(LocationFailedReason.NO_LAST_KNOWN_LOC);
                        } else {
                            if(task.getException() == null) {
                                locationReceivedCallback.onLocationFailed(LocationFailedReason.GPS_NOT_ON);

                            }else {
                                locationReceivedCallback.onLocationFailed(LocationFailedReason.UNKONWN);
                                Log.e(TAG, "getLastLocation:exception", task.getException());
                            }
                        }
                    }
                });
    }

    public enum LocationFailedReason {
        GPS_NOT_ON, NO_INTERNET, NO_LAST_KNOWN_LOC, UNKONWN
    }

}
