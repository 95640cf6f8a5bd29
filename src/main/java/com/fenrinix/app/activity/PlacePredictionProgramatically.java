/*
 * Runs a Google Places autocomplete search on the caller's behalf and hands the chosen place back
 * as the activity result. onCreate first reads the API key from the config table and initialises
 * Places, then requires the "placeSearchType" extra. It then configures the
 * AutocompleteSupportFragment: country restriction, optional bias to the stored city box, and
 * fields, filter and hint chosen by search type. Finally it clicks the fragment's hidden search
 * button itself, so the search opens without a tap. A selection returns RESULT_OK with the Place
 * under "place", and an error returns RESULT_CANCELED.
 */
package com.fenrinix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.fenrinix.app.R;
import com.fenrinix.app.helpers.CountryListHelper;
import com.fenrinix.common.constants.ConstantClass;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.tables.AlltimeConfigTable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class
PlacePredictionProgramatically extends AppCompatActivity {

    private static final String TAG = PlacePredictionProgramatically.class.getSimpleName();
    String placesApiKey;
    private AutocompleteSupportFragment autocompleteFragment;
    /**
     * Replaced from the intent extra in onCreate. Only PLACE_SEARCH_TYPE_ADDR and
     * PLACE_SEARCH_TYPE_BIZ change the fragment's fields, filter and hint; any other value leaves
     * the fragment's own defaults in place.
     */
    Integer typeOfPlaceSearch = 0;
    SharedPrefManager sharedPrefManager;
    /**
     * Same fields as addressFields plus PHONE_NUMBER, used only for business searches.
     */
    private final List<Place.Field> establishmentsFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.VIEWPORT, Place.Field.LAT_LNG, Place.Field.PHONE_NUMBER,
            Place.Field.TYPES, Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS);
    private final List<Place.Field> addressFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.VIEWPORT, Place.Field.LAT_LNG, Place.Field.TYPES,
            Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS);
    String countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autocomplete);

        sharedPrefManager = new SharedPrefManager(this);
        placesApiKey = new AlltimeConfigTable(this).getAlltimeConfigValue("placesApiKey");
        // Initialize the SDK
        Places.initialize(this, placesApiKey);

        Intent intent = getIntent();
        // getIntExtra cannot tell a missing extra from an explicit 0, so absence is checked first
        // and aborts onCreate with an exception.
        if(!intent.hasExtra("placeSearchType")){
            throw new IllegalArgumentException("Place search type not provided");
        }
        typeOfPlaceSearch = intent.getIntExtra("placeSearchType", 0);

        // Maps the stored "cc" value to an ISO country code, which setCountries below uses to
        // limit predictions to that country.
        countryCode = CountryListHelper.getInstance(this).getISOCodeForCountry(new SharedPrefManager(this).getValue("cc"));
        // Initialize the SDK with the application context if not done yet
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), placesApiKey);
        }

        // Initialize the AutocompleteSupportFragment.
        autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        autocompleteFragment.setCountries(countryCode);
        autocompleteFragment.getView().findViewById(R.id.places_autocomplete_search_button).setVisibility(View.GONE);
        // The location bias is applied only when a north-east city latitude is stored, because
        // getDefaultCityLatLong parses the four stored corner values.
        if (isDefaultCityAvailable()) {
            autocompleteFragment.setLocationBias(RectangularBounds.newInstance(getDefaultCityLatLong()));
        }
        // Fields, filter and hint are set before the programmatic click below, so the search that
        // click opens carries them.
        setPlaceResultFields();
        setFilter();
        setSearchHint();
        //hide button
        autocompleteFragment.getView().findViewById(R.id.places_autocomplete_search_button).setVisibility(View.GONE);
        autocompleteFragment.getView().setVisibility(View.VISIBLE);
        // Opening the search here means the activity shows the autocomplete straight away instead
        // of waiting for the user to tap.
        autocompleteFragment.getView().findViewById(R.id.places_autocomplete_search_button).callOnClick();
        // Set up a PlaceSelectionListener to handle the response.
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                autocompleteFragment.getView().setVisibility(View.GONE);
                Intent resultIntent = new Intent();
                // The Place object travels back to the caller as a Parcelable extra under the key
                // "place".
                resultIntent.putExtra("place", place);
                setResult(RESULT_OK, resultIntent);
                finish();
            }

            @Override
            public void onError(@NonNull Status status) {
                Intent resultIntent = new Intent();
                // The result intent is empty, so the caller sees only RESULT_CANCELED and no error
                // details.
                setResult(RESULT_CANCELED, resultIntent);
                finish();
            }
        });
    }

    /**
     * Address searches omit PHONE_NUMBER; business searches request it.
     */
    private void setPlaceResultFields(){
        if(typeOfPlaceSearch == ConstantClass.PLACE_SEARCH_TYPE_ADDR){
            autocompleteFragment.setPlaceFields(addressFields);
        } else if (typeOfPlaceSearch == ConstantClass.PLACE_SEARCH_TYPE_BIZ){
            autocompleteFragment.setPlaceFields(establishmentsFields);
        }
    }

    private void setFilter(){
        if(typeOfPlaceSearch == ConstantClass.PLACE_SEARCH_TYPE_ADDR){
            //no need to set typefilter
        } else if (typeOfPlaceSearch == ConstantClass.PLACE_SEARCH_TYPE_BIZ){
            // Business searches are limited to the "establishment" place type, while address
            // searches stay unfiltered.
            autocompleteFragment.setTypesFilter(Collections.singletonList("establishment"));
        }
    }

    private void setSearchHint(){
        if(typeOfPlaceSearch == ConstantClass.PLACE_SEARCH_TYPE_ADDR){
            autocompleteFragment.setHint(getString(R.string.map_search_address_hint));
        } else if (typeOfPlaceSearch == ConstantClass.PLACE_SEARCH_TYPE_BIZ){
            autocompleteFragment.setHint(getString(R.string.map_search_business_hint));
        }
    }

    private boolean isDefaultCityAvailable() {
        // Only the north-east latitude key decides availability; the other three corner values are
        // not checked here.
        return !TextUtils.isEmpty(sharedPrefManager.getValue("north_east_city_lat"));
    }

    private LatLngBounds getDefaultCityLatLong() {
        // Returns null only when both the north-east and south-west latitudes are empty; onCreate
        // reaches this method only after isDefaultCityAvailable has returned true.
        if (TextUtils.isEmpty(sharedPrefManager.getValue("north_east_city_lat")) &&
                TextUtils.isEmpty(sharedPrefManager.getValue("south_west_city_lat"))) {
            return null;
        }
        // add points (Locate North-East and South-West)
        LatLng NE = new LatLng(Double.parseDouble(sharedPrefManager.getValue("north_east_city_lat")),
                Double.parseDouble(sharedPrefManager.getValue("north_east_city_lng")));
        LatLng SW = new LatLng(Double.parseDouble(sharedPrefManager.getValue("south_west_city_lat")),
                Double.parseDouble(sharedPrefManager.getValue("south_west_city_lng")));

        // LatLngBounds takes the south-west corner first. For example, SW (12.8, 77.4) and NE
        // (13.1, 77.8) give the box from 12.8 to 13.1 latitude and 77.4 to 77.8 longitude.
        LatLngBounds latLngBounds = new LatLngBounds(SW, NE);
        return latLngBounds;
    }
}
