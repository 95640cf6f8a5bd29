package com.fenrinix.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrinix.app.retrofitapi.ResponseRequestedPin;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * What the device gives the app in these tests: a geocoder over a list of known addresses (every
 * Geocoder the app makes reads it), the SMS with the business PIN (the server stand-in sends it
 * back as testOtp), and a user typing in the place search screen.
 */
public final class Device {

    static final List<Address> ADDRESSES = new ArrayList<>();

    private Device() {
    }

    static void address(String feature, String line, double lat, double lng, String phone) {
        Address a = new Address(Locale.US);
        a.setFeatureName(feature);
        a.setAddressLine(0, line);
        a.setLocality("Bengaluru");
        a.setAdminArea("Karnataka");
        a.setCountryName("India");
        a.setCountryCode("IN");
        a.setPostalCode("560001");
        a.setLatitude(lat);
        a.setLongitude(lng);
        a.setPhone(phone);
        ADDRESSES.add(a);
    }

    static Location fix(double lat, double lng) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(8);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** A user's tap; the next one comes after the screen has handled it. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types the query in the place search screen the intent opens, picks the first hit and returns
     * the screen's result.
     */
    static Intent search(Intent intent, String query) {
        Activity screen = Robolectric.buildActivity(AutocompleteActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(query);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ((ListView) root.getChildAt(1)).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    @Implements(Geocoder.class)
    public static class KnownAddresses {

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> near = new ArrayList<>(ADDRESSES);
            near.sort(Comparator.comparingDouble(a -> Math.hypot(a.getLatitude() - lat, a.getLongitude() - lng)));
            return near.subList(0, Math.min(max, near.size()));
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (Address a : ADDRESSES) {
                if (found.size() < max && (a.getFeatureName() + a.getAddressLine(0)).toLowerCase().contains(name.toLowerCase())) {
                    found.add(a);
                }
            }
            listener.onGeocode(found);
        }
    }

    @Implements(ResponseRequestedPin.class)
    public static class Sms {
        static String pin;

        @RealObject
        ResponseRequestedPin reply;

        @Implementation
        public String getTestOtp() {
            return pin = ReflectionHelpers.getField(reply, "testOtp");
        }
    }
}
