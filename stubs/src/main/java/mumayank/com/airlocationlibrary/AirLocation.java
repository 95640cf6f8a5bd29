// Stand-in for AirLocation (mumayank.com.airlocationlibrary), used because no registry serves it.
package mumayank.com.airlocationlibrary;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Gets the device location from android.location.LocationManager (GPS and network providers).
 * It asks for the location permission, and for location to be switched on, through the activity;
 * the activity hands the answers back via onRequestPermissionsResult and onActivityResult.
 */
public class AirLocation {

    public interface Callback {
        void onSuccess(ArrayList<Location> locations);

        void onFailure(LocationFailedEnum locationFailedEnum);
    }

    public enum LocationFailedEnum {
        LOCATION_PERMISSION_NOT_GRANTED,
        LOCATION_OPTIMIZATION_PERMISSION_NOT_GRANTED,
        COULD_NOT_OPTIMIZE_DEVICE_HARDWARE,
        HIGH_PRECISION_LOCATION_NA_TRY_AGAIN_PREFERABLY_WITH_NETWORK_CONNECTIVITY,
        /**
         * Nothing in this stub raises GOOGLE_PLAY_API_NOT_AVAILABLE or the high-precision
         * try-again value. AirLocation reports these from its Google Play services location
         * checks.
         */
        GOOGLE_PLAY_API_NOT_AVAILABLE
    }

    private static final int REQUEST_PERMISSIONS = 1235;
    private static final int REQUEST_LOCATION_SETTINGS = 1236;

    private final Activity activity;
    private final Callback callback;
    private final boolean isLocationRequiredOnlyOneTime;
    private final long locationInterval;
    private final String toastTextWhenOpenAppSettingsIfPermissionsPermanentlyDenied;
    private final LocationManager locationManager;
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (isLocationRequiredOnlyOneTime) {
                locationManager.removeUpdates(this);
            }
            callback.onSuccess(new ArrayList<>(Collections.singletonList(location)));
        }
    };

    public AirLocation(Activity activity, Callback callback, boolean isLocationRequiredOnlyOneTime, long locationInterval,
                       String toastTextWhenOpenAppSettingsIfPermissionsPermanentlyDenied) {
        this.activity = activity;
        this.callback = callback;
        this.isLocationRequiredOnlyOneTime = isLocationRequiredOnlyOneTime;
        this.locationInterval = locationInterval;
        this.toastTextWhenOpenAppSettingsIfPermissionsPermanentlyDenied = toastTextWhenOpenAppSettingsIfPermissionsPermanentlyDenied;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * May be called from any thread; the work runs on the main thread.
     */
    public void start() {
        activity.runOnUiThread(() -> {
            if (hasPermission()) {
                requestLocation();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSIONS);
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        if (hasPermission()) {
            requestLocation();
            return;
        }
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Denied for good: only the app's settings screen can grant it now.
            Toast.makeText(activity, toastTextWhenOpenAppSettingsIfPermissionsPermanentlyDenied, Toast.LENGTH_LONG).show();
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        }
        callback.onFailure(LocationFailedEnum.LOCATION_PERMISSION_NOT_GRANTED);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOCATION_SETTINGS) {
            return;
        }
        if (isEnabled(LocationManager.GPS_PROVIDER) || isEnabled(LocationManager.NETWORK_PROVIDER)) {
            requestLocation();
        } else {
            callback.onFailure(LocationFailedEnum.LOCATION_OPTIMIZATION_PERMISSION_NOT_GRANTED);
        }
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isEnabled(String provider) {
        return locationManager.isProviderEnabled(provider);
    }

    /**
     * Listens on every enabled provider; with none enabled it opens the location settings.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation() {
        boolean listening = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (isEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, locationInterval, 0, listener, Looper.getMainLooper());
                listening = true;
            }
        }
        if (!listening) {
            try {
                // Where AirLocation shows Google Play services' in-app dialog to turn location on,
                // this stub opens the system location settings screen. It checks the providers
                // again in onActivityResult.
                activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
            } catch (ActivityNotFoundException e) {
                callback.onFailure(LocationFailedEnum.COULD_NOT_OPTIMIZE_DEVICE_HARDWARE);
            }
        }
    }
}
