// Stand-in for the Places SDK (com.google.android.libraries.places), used because no registry serves it.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The search screen: each typed query goes to android.location.Geocoder off the main thread, and
 * the picked address comes back as a Place with RESULT_OK, or a Status with RESULT_ERROR.
 */
public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Place> places = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText queryText;
    private Geocoder geocoder;

    private final Runnable search = new Runnable() {
        @Override
        public void run() {
            String query = queryText.getText().toString().trim();
            if (!query.isEmpty()) {
                find(query);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a device geocoder the screen closes at once with RESULT_ERROR. The Places SDK
        // needs no geocoder, since it searches through its own web service.
        if (!Geocoder.isPresent()) {
            fail("No geocoder on this device");
            return;
        }
        geocoder = new Geocoder(this);
        queryText = new EditText(this);
        queryText.setSingleLine(true);
        queryText.setHint(getIntent().getStringExtra(Autocomplete.EXTRA_HINT));
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(search);
                handler.postDelayed(search, 300);
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, places.get(position)));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(queryText);
        root.addView(list);
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(search);
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * From API 33 the geocoder answers through a listener; before that it blocks, so it runs on
     * the executor.
     */
    private void find(String query) {
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query, 10, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    show(query, addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    handler.post(() -> fail(errorMessage));
                }
            });
        } else {
            executor.execute(() -> {
                try {
                    show(query, geocoder.getFromLocationName(query, 10));
                } catch (IOException e) {
                    handler.post(() -> fail(e.getMessage()));
                }
            });
        }
    }

    private void show(String query, List<Address> addresses) {
        Intent intent = getIntent();
        List<String> fields = intent.getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        List<String> types = intent.getStringArrayListExtra(Autocomplete.EXTRA_TYPES);
        String[] countries = intent.getStringArrayExtra(Autocomplete.EXTRA_COUNTRIES);
        LatLngBounds bias = intent.getParcelableExtra(Autocomplete.EXTRA_BIAS);
        // Filters work only on the types guessed by typesOf, and only CITIES and establishment are
        // understood. Any other filter value keeps every address, whereas the Places service
        // filters on its own data.
        boolean cities = types != null && types.contains("CITIES");
        boolean establishments = types != null && types.contains("establishment");
        List<Address> kept = new ArrayList<>();
        for (Address address : addresses == null ? Collections.<Address>emptyList() : addresses) {
            List<Place.Type> placeTypes = typesOf(address);
            if (inCountries(address, countries) && (!cities || placeTypes.contains(Place.Type.LOCALITY))
                    && (!establishments || placeTypes.contains(Place.Type.ESTABLISHMENT))) {
                kept.add(address);
            }
        }
        // The bias here only sorts the geocoder's answers by straight-line distance from the
        // centre of the bounds, and no answer is dropped.
        if (bias != null) {
            LatLng center = bias.getCenter();
            kept.sort(Comparator.comparingDouble(a -> distance(center, a)));
        }
        List<Place> found = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (Address address : kept) {
            Place place = toPlace(address, fields, cities);
            found.add(place);
            labels.add(nameOf(address, cities) + "\n" + lineOf(address));
        }
        handler.post(() -> {
            if (!isFinishing() && query.equals(queryText.getText().toString().trim())) {
                places.clear();
                places.addAll(found);
                adapter.clear();
                adapter.addAll(labels);
            }
        });
    }

    private void fail(String message) {
        setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.ERROR, message)));
        finish();
    }

    private static boolean inCountries(Address address, String[] countries) {
        boolean any = false;
        if (countries != null) {
            for (String country : countries) {
                if (country != null && !country.isEmpty()) {
                    any = true;
                    if (country.equalsIgnoreCase(address.getCountryCode())) {
                        return true;
                    }
                }
            }
        }
        return !any;
    }

    private static float distance(LatLng center, Address address) {
        float[] result = new float[1];
        Location.distanceBetween(center.latitude, center.longitude, address.getLatitude(), address.getLongitude(), result);
        return result[0];
    }

    /**
     * Types are guessed from which address fields are filled. A locality whose feature name is
     * missing or equal to it counts as LOCALITY, and a feature name that matches none of the other
     * fields counts as ESTABLISHMENT. Places instead returns types from its own data.
     */
    private static List<Place.Type> typesOf(Address address) {
        List<Place.Type> types = new ArrayList<>();
        String feature = address.getFeatureName();
        if (address.getLocality() != null && (feature == null || feature.equals(address.getLocality()))) {
            types.add(Place.Type.LOCALITY);
        }
        if (address.getThoroughfare() != null) {
            types.add(Place.Type.STREET_ADDRESS);
        }
        if (feature != null && !Arrays.asList(address.getLocality(), address.getSubLocality(), address.getThoroughfare(),
                address.getSubThoroughfare(), address.getPostalCode(), address.getSubAdminArea(), address.getAdminArea(),
                address.getCountryName()).contains(feature)) {
            types.add(Place.Type.ESTABLISHMENT);
        }
        return types;
    }

    private static String nameOf(Address address, boolean city) {
        if (city) {
            return address.getLocality();
        }
        return address.getFeatureName() != null ? address.getFeatureName() : lineOf(address);
    }

    private static String lineOf(Address address) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            line.append(i > 0 ? ", " : "").append(address.getAddressLine(i));
        }
        return line.toString();
    }

    private static void addComponent(List<AddressComponent> components, String name, String shortName) {
        if (name != null) {
            components.add(new AddressComponent(name, shortName != null ? shortName : name));
        }
    }

    /**
     * Components follow the Places order: number, street, sublocality, locality, admin areas,
     * country, postal code. The geocoder knows no extent, so the viewport is the point itself.
     */
    private static Place toPlace(Address address, List<String> fields, boolean city) {
        String name = nameOf(address, city);
        LatLng latLng = address.hasLatitude() && address.hasLongitude()
                ? new LatLng(address.getLatitude(), address.getLongitude()) : null;
        List<AddressComponent> components = new ArrayList<>();
        addComponent(components, address.getSubThoroughfare(), null);
        addComponent(components, address.getThoroughfare(), null);
        addComponent(components, address.getSubLocality(), null);
        addComponent(components, address.getLocality(), null);
        addComponent(components, address.getSubAdminArea(), null);
        addComponent(components, address.getAdminArea(), null);
        addComponent(components, address.getCountryName(), address.getCountryCode());
        addComponent(components, address.getPostalCode(), null);
        boolean all = fields == null;
        // IDs are built as name@latitude,longitude, so unlike Places IDs they cannot be looked up
        // again through the Places service.
        return new Place(
                all || fields.contains("ID") ? name + "@" + address.getLatitude() + "," + address.getLongitude() : null,
                all || fields.contains("NAME") ? name : null,
                all || fields.contains("ADDRESS") ? lineOf(address) : null,
                all || fields.contains("PHONE_NUMBER") ? address.getPhone() : null,
                all || fields.contains("LAT_LNG") ? latLng : null,
                (all || fields.contains("VIEWPORT")) && latLng != null ? new LatLngBounds(latLng, latLng) : null,
                all || fields.contains("TYPES") ? typesOf(address) : null,
                all || fields.contains("ADDRESS_COMPONENTS") ? new AddressComponents(components) : null);
    }
}
