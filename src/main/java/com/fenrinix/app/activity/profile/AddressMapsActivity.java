/*
 * Lets the user pick a city with Places Autocomplete, then an address inside it through a separate
 * prediction screen, and shows both on a Google Map before confirming the choice. The city and
 * address pickers report back through two activity result launchers, which fill cityPlace and
 * addressPlace and then refresh the labels, the camera and the confirm button. The chosen city is
 * also written to shared preferences, so that setMapLocation and getDefaultCityLatLong can restore
 * it on a later visit. On confirm, the picked place's coordinates are reverse geocoded into a
 * LocationProfile. That profile is either returned straight to the caller when saving is disabled,
 * or saved: a HOME type goes through a server call that also creates a local group and channel,
 * and any other type goes through CreateGPSProfileHelper. The heart toggles keep
 * searchedLocationType and searchedOtherLocName, which every profile built here uses for its type
 * and display name.
 */
package com.fenrinix.app.activity.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.app.activity.PlacePredictionProgramatically;
import com.fenrinix.app.activity.broadcasts.ShowHomeBroadcastIntro;
import com.fenrinix.app.dialog.LocationAddDialogFragment;
import com.fenrinix.app.dialog.SavedOtherAddressNameDialogFragment;
import com.fenrinix.app.dialog.WarningDialog;
import com.fenrinix.app.helpers.CountryListHelper;
import com.fenrinix.app.helpers.CreateGPSProfileHelper;
import com.fenrinix.app.helpers.CreateGroupLogic;
import com.fenrinix.app.retrofitapi.ApiClient;
import com.fenrinix.app.retrofitapi.ApiInterface;
import com.fenrinix.app.retrofitapi.RequestCreateHomeLocGroup;
import com.fenrinix.app.retrofitapi.ResponseCreateHomeLocGroup;
import com.fenrinix.app.retrofitapi.RetrofitCallback;
import com.fenrinix.comm.receive.systemprocessor.eventprocessor.helpers.SystemDisplayMessageHelper;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.ConstantClass;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.HowJoined;
import com.fenrinix.common.constants.LocalProfileType;
import com.fenrinix.common.constants.UserLocationType;
import com.fenrinix.common.pojos.LocationProfile;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.helper.CreateGroupDataModel;
import com.fenrinix.db.tables.AlltimeConfigTable;
import com.fenrinix.db.tables.ChannelTable;
import com.fenrinix.db.tables.LocationProfilesTable;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.apiresponse.listener.ISimpleTaskStatusCallback;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Source : Google Place Autocomplete, Find place from list of cities for the country and place a pin
 */

public class AddressMapsActivity extends AlltimeBaseActivity {
    /**
     * Used both as the log tag and as the fragment tag for the dialog that names an OTHER
     * location.
     */
    private final String TAG = getClass().getName();
    /**
     * ISO country code resolved in initGlobalVariables from the stored "cc" preference value.
     */
    String countryCode;
    private Unbinder binder;
    private SupportMapFragment mapFragment;
    private final int REQUEST_CODE_CITIES = 1;
    private final int REQUEST_CODE_ADDRESS = 2;
    /**
     * cityName holds the city name read from preferences in setMapLocation, and the address search
     * is also allowed when it is non-empty; address holds the picked place's formatted address,
     * and a non-empty one makes the confirm button visible.
     */
    private String cityName, address;
    /**
     * Place returned by the address search. Its coordinates are reverse geocoded at confirm time,
     * so it must be set before any confirm path runs.
     */
    private Place addressPlace;
    /**
     * Set only by the city autocomplete; while it is null, the city saved in shared preferences is
     * used for the camera and for the address search gate.
     */
    private Place cityPlace;
    private final LocationProfile newProfile = null;
    /**
     * Type names of each picked address place; setAddress appends to this list on every pick, so
     * names from repeated picks accumulate.
     */
    private final List<String> types = new ArrayList<>();

    /**
     * Fields requested from the city autocomplete; setCity reads the name, id, viewport and
     * address components from the returned place.
     */
    private final List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.VIEWPORT,
            Place.Field.LAT_LNG, Place.Field.TYPES, Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS);
    @BindView(R.id.tvPageName)
    TextView pageName;
    @BindView(R.id.textView_city)
    TextView cityTextView;
    @BindView(R.id.textView_disp_address)
    TextView displayAddressTextView;
    @BindView(R.id.textView_address)
    TextView establishmentTextView;
    @BindView(R.id.home_heart_icon)
    ImageView homeHeartIcon;
    @BindView(R.id.work_heart_icon)
    ImageView workHeartIcon;
    @BindView(R.id.native_home_heart_icon)
    ImageView nativeHomeHeartIcon;
    @BindView(R.id.other_heart_icon)
    ImageView otherHeartIcon;
    @BindView(R.id.other_location_name_textview)
    TextView otherLocNameTextView;
    @BindView(R.id.textView_change)
    TextView changeButton;
    @BindView(R.id.toolbar_custom)
    Toolbar toolbar;
    @BindView(R.id.location_type_choices)
    LinearLayout locationSaveChoicesLayout;
    @BindView(R.id.location_type_cardView)
    CardView infoCardView;
    /*Made visible once a searched address with a full address text is set*/
    @BindView(R.id.button_confirm)
    Button confirmButton;

    @BindView(R.id.std_loc_name_1)
    LinearLayout stdLocName1;
    @BindView(R.id.std_loc_name_2)
    LinearLayout stdLocName2;
    @BindView(R.id.std_loc_name_3)
    LinearLayout stdLocName3;
    @BindView(R.id.std_loc_name_4)
    LinearLayout stdLocName4;
    /**
     * Location type chosen through the heart toggles; null means nothing is chosen, which blocks
     * confirm when saving is enabled. It is preset to HOME in the home flow.
     */
    private UserLocationType searchedLocationType = null;
    /**
     * Label used for an OTHER location; resetOldHeartSelection sets it back to "Other" when OTHER
     * is deselected.
     */
    private String searchedOtherLocName = "";
    /**
     * True when the int extra "disableAddrSaving" is above zero; the type choices are then hidden,
     * and confirm returns the geocoded profile to the caller without saving anything.
     */
    boolean disableAddressSaving = false;
    /**
     * Parsed from the string extra "From_Post_Reg"; only text equal to "true", ignoring case,
     * makes it true. When true, HOME is preselected and the info card stays hidden.
     */
    private boolean isHomeLoc = false;
    /**
     * Key read from the config table and passed to Places.initialize before any autocomplete
     * intent is built.
     */
    String placesApiKey;

    /**
     * Handles the address prediction screen: RESULT_OK carries the chosen Place in the "place"
     * extra, result code 2 shows an error toast, and any other code, such as backing out, changes
     * nothing.
     */
    ActivityResultLauncher<Intent> resultForAddressIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        addressPlace = data.getParcelableExtra("place");
                        setAddress();
                    } else if (result.getResultCode() == 2) { // error result
                        Utils.doShortToast(AddressMapsActivity.this, "Unknown error. Try later");
                    }
                }
            });

    /**
     * Handles the full-screen city autocomplete: RESULT_OK yields the chosen Place and applies it
     * through setCity, while code 2 only logs the returned status message.
     */
    ActivityResultLauncher<Intent> resultForCityIntent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        cityPlace = Autocomplete.getPlaceFromIntent(data);
                        setCity();
                    } else if (result.getResultCode() == 2) { // error result
                        Status status = Autocomplete.getStatusFromIntent(result.getData());
                        Log.i(TAG, status.getStatusMessage());
                    }
                }
            });


    /**
     * Only builds the intent, and the caller launches it. Results come back through setResult with
     * the extra "locProfAddress", or with RESULT_CANCELED when the activity is left or creation
     * fails.
     */
    public static Intent start(Context context) {
        Intent intent = new Intent(context, AddressMapsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_map_address);
    }

    @Override
    protected void initGlobalVariables() {
        // Must run first, because isHomeLoc, which it sets, decides the default location type at
        // the end of this method.
        inferIntentValues();
        sharedPrefManager = new SharedPrefManager(this);
        AlltimeConfigTable configTable = new AlltimeConfigTable(this);
        placesApiKey = configTable.getAlltimeConfigValue("placesApiKey");
        // Places has to be initialized here, before changeCity builds an Autocomplete intent.
        Places.initialize(this, placesApiKey);
        // Maps the stored country value "cc" to its ISO code through CountryListHelper.
        String cc = CountryListHelper.getInstance(this).getISOCodeForCountry(new SharedPrefManager(this).getValue("cc"));
        countryCode = cc;
        if (isHomeLoc) {
            searchedLocationType = UserLocationType.HOME; //By default save address as home address
        }
    }

    private void inferIntentValues() {
        Intent intent = getIntent();
        disableAddressSaving = intent.getIntExtra("disableAddrSaving", 0) > 0;
        String isHomeLocString = intent.getStringExtra("From_Post_Reg");
        if(!TextUtils.isEmpty(isHomeLocString)) {
            isHomeLoc = Boolean.parseBoolean(isHomeLocString);
        }
    }

    @Override
    protected void initUIVariables() {
        // Binding must come before anything below touches a bound view; the Unbinder is released
        // in onDestroy.
        binder = ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pageName.setText("");
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        //Setup Google Map Fragment
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
        // The map-ready callback positions the camera through setMapLocation. Without the
        // fragment, no camera setup happens.
        if (mapFragment != null) {
            mapFragment.getMapAsync(googleMap -> setMapLocation());
        }
        // Confirm needs no location type when saving is disabled, so the choices are hidden.
        locationSaveChoicesLayout.setVisibility(disableAddressSaving? View.GONE:View.VISIBLE);
        // In the home flow the type is fixed to HOME, so the card holding the type choices is
        // hidden.
        if(isHomeLoc) {
            infoCardView.setVisibility(View.GONE);
        }

        // Each row toggles its type, and tapping the row that is already selected clears the
        // selection (see onUserLocationTypeSelected).
        stdLocName1.setOnClickListener(v -> onUserLocationTypeSelected(UserLocationType.HOME));
        stdLocName2.setOnClickListener(v -> onUserLocationTypeSelected(UserLocationType.WORK));
        stdLocName3.setOnClickListener(v -> onUserLocationTypeSelected(UserLocationType.NATIVE_HOME));
        stdLocName4.setOnClickListener(v -> onUserLocationTypeSelected(UserLocationType.OTHER));
    }


    @Override
    public void onBackPressed() {

        // No result is set here, so a caller waiting for a result receives RESULT_CANCELED.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle events are forwarded to the map fragment, and the same is done in onPause and
        // onLowMemory.
        mapFragment.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapFragment.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapFragment.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binder.unbind();
    }

    @OnClick({R.id.textView_address})
    void onAddressTextViewClick() {
        // The address search needs a known city, either one picked in this session or one stored
        // in preferences. Until a new place comes back, the confirm button is greyed and the info
        // card is hidden; setAddress restores both.
        if (cityPlace != null || !TextUtils.isEmpty(cityName)) {
            confirmButton.setBackgroundColor(getResources().getColor(R.color.darkGrey));
            infoCardView.setVisibility(View.GONE);
            Intent intent = new Intent(this, PlacePredictionProgramatically.class);
            // Tells the prediction screen to search addresses rather than cities.
            intent.putExtra("placeSearchType", ConstantClass.PLACE_SEARCH_TYPE_ADDR);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            resultForAddressIntent.launch(intent);
        } else
            Toast.makeText(this, R.string.select_city_error_msg, Toast.LENGTH_SHORT).show();
    }


    @OnClick({R.id.textView_city})
    void changeCity() {
        // The country code is recomputed from preferences on each tap, and the search is limited
        // to cities in that country.
        String cc = CountryListHelper.getInstance(this).getISOCodeForCountry(new SharedPrefManager(this).getValue("cc"));
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).setTypeFilter(TypeFilter.CITIES)
                .setHint(getString(R.string.city)).setCountry(cc).build(this);
        resultForCityIntent.launch(intent);
    }

    private LatLngBounds getCityViewLatLngBounds() {
        if (cityPlace != null) {
            return cityPlace.getViewport();
        }
        return getDefaultCityLatLong();
    }

    private String getCityId() {
        String cityId = sharedPrefManager.getValue("city_id");
        if (cityPlace != null) {
            cityId = cityPlace.getId();
        }
        return cityId;
    }

    @OnClick(R.id.button_confirm)
    void onConfirmButtonClick() {
        // Return-only path: the place is reverse geocoded and the profile goes back to the caller
        // unsaved. A failed geocode shows a toast and keeps the activity open.
        if(disableAddressSaving) {
            Address geocoded = getAddress();
            if (geocoded == null) {
                Utils.doShortToast(this, "Unknown error. Try later");
                return;
            }
            LocationProfile address = getLocationProfile(geocoded);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("locProfAddress", address);
            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            // When saving is enabled, a location type must be selected before anything is created.
            if (searchedLocationType == null) {
                Utils.doShortToast(this, "The Location type must be selected");
            } else {
                // HOME needs a server-side home group, so it takes the network path; every other
                // type is created through CreateGPSProfileHelper.
                if (searchedLocationType == UserLocationType.HOME) {
                    createHomeLocProfile();
                } else {
                    startCreateGPSProfile();
                }
            }
        }
    }

    /**
     * Runs once the map is ready. If no city has been picked this session and a stored city name
     * exists, the camera goes to the stored city; otherwise the button reads "set" and the camera
     * is centred on the user's country.
     */
    private void setMapLocation() {
        // Also refreshes the field that onAddressTextViewClick checks to allow an address search.
        String cityName = sharedPrefManager.getValue("city_name"); //city name from Shared prefs
        this.cityName = cityName;
        if (cityPlace == null && !TextUtils.isEmpty(cityName)) {
            setDefaultCity();
        } else {
            changeButton.setText(R.string.set);
            String country = CountryListHelper.getInstance(this).getFullNameForCountry(new SharedPrefManager(this).getValue("cc"));
            Geocoder gc = new Geocoder(this, Locale.getDefault());
            try {
                // The full country name is forward geocoded and the first match is used. No match,
                // or an I/O error, leaves the camera where it is.
                List<Address> addressList = gc.getFromLocationName(country, 1);
                if (addressList != null && addressList.size() > 0) {
                    LatLng latLng = new LatLng(addressList.get(0).getLatitude(),
                            addressList.get(0).getLongitude());
                    mapFragment.getMapAsync(googleMap -> googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng)));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles the chosen type. Example: with HOME selected, tapping WORK turns the WORK heart red,
     * then the HOME heart is cleared, then the type becomes WORK; tapping WORK again clears its
     * heart and sets the type back to null.
     */
    private void onUserLocationTypeSelected(UserLocationType selectedLocType) {
        boolean isSelectedTwice = searchedLocationType != null && searchedLocationType == selectedLocType;
        if (isSelectedTwice) {
            resetOldHeartSelection();
            searchedLocationType = null;
        } else if (selectedLocType == UserLocationType.OTHER) {
            // For OTHER, the type changes only when the naming dialog submits a name.
            showSaveOtherLocTypeDialog();
        } else {
            if (selectedLocType == UserLocationType.HOME) {
                LocationProfilesTable profilesTable = new LocationProfilesTable(this);
                // A second home profile is refused while one exists in the local table, and the
                // current selection stays unchanged.
                if (profilesTable.getHomeUserLocationProfile() != null) {
                    Utils.doShortToast(this, getString(R.string.duplicate_home_loc_mesg));
                    return;
                }
                homeHeartIcon.setImageResource(R.drawable.heart_red);
                Intent intent = new Intent(this, ShowHomeBroadcastIntro.class);
                startActivity(intent);
            } else if (selectedLocType == UserLocationType.WORK) {
                workHeartIcon.setImageResource(R.drawable.heart_red);
            } else if (selectedLocType == UserLocationType.NATIVE_HOME) {
                nativeHomeHeartIcon.setImageResource(R.drawable.heart_red);
            }
            // This must run before the assignment below, because it reads the old type to decide
            // which heart to reset.
            resetOldHeartSelection();
            searchedLocationType = selectedLocType;
        }
    }

    /**
     * Applies the picked city: it sets the label, switches the button to "change", clears the
     * address label and, if a viewport exists, saves the city and centres the camera on it.
     */
    private void setCity() {
        AddressComponents addressComponents = cityPlace.getAddressComponents();
        String countryCode = "";
        // When the place has more than three address components, the short name of the third one
        // is stored as the country code; otherwise an empty code is stored.
        if (addressComponents != null && addressComponents.asList().size() > 3) {
            AddressComponent component = addressComponents.asList().get(2);
            countryCode = component.getShortName();
        }
        cityTextView.setText(cityPlace.getName());
        changeButton.setText(R.string.change);
        establishmentTextView.setText("");
        LatLngBounds latlong = cityPlace.getViewport();
        if (latlong != null) {
            // These saved values are read back by setMapLocation, setDefaultCity and
            // getDefaultCityLatLong on later visits. With no viewport, nothing is saved and the
            // camera stays put.
            sharedPrefManager.setDefaultCityValue(cityPlace.getName(), cityPlace.getId(), countryCode);
            sharedPrefManager.setDefaultCityNorthEastLat(latlong.northeast.latitude);
            sharedPrefManager.setDefaultCityNorthEastLng(latlong.northeast.longitude);

            sharedPrefManager.setDefaultCitySouthWestLat(latlong.southwest.latitude);
            sharedPrefManager.setDefaultCitySouthWestLng(latlong.southwest.longitude);
            mapFragment.getMapAsync(googleMap -> {
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latlong.getCenter()));
                // Zooms to level 10 over 2000 ms after the camera jumps to the viewport centre.
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
            });
        }
    }

    /**
     * Shows the stored city name and moves the camera to the stored city bounds, if any exist.
     */
    private void setDefaultCity() {
        String storedCity = this.cityName;
        if (TextUtils.isEmpty(storedCity)) {
            changeButton.setText(R.string.set_map);
        } else {
            changeButton.setText(R.string.change);
            cityTextView.setText(storedCity);
        }

        // Null bounds, meaning no coordinates are stored, leave the camera unchanged.
        LatLngBounds latlong = getDefaultCityLatLong();
        if (latlong != null) {
            mapFragment.getMapAsync(googleMap -> {
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latlong.getCenter()));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
            });
        }
    }

    /**
     * Rebuilds the city viewport from the four stored corner coordinates, and returns null when
     * both stored latitudes are empty. The LatLngBounds constructor takes the south-west corner
     * first.
     */
    private LatLngBounds getDefaultCityLatLong() {
        LatLngBounds latLngBounds = null;
        if ((!TextUtils.isEmpty(sharedPrefManager.getValue("north_east_city_lat"))) ||
                (!TextUtils.isEmpty(sharedPrefManager.getValue("south_west_city_lat")))
        ) {
            LatLng cityNorthEast = new LatLng(Double.parseDouble(sharedPrefManager.getValue("north_east_city_lat")),
                    Double.parseDouble(sharedPrefManager.getValue("north_east_city_lng")));
            LatLng citySouthWest = new LatLng(Double.parseDouble(sharedPrefManager.getValue("south_west_city_lat")),
                    Double.parseDouble(sharedPrefManager.getValue("south_west_city_lng")));
            latLngBounds = new LatLngBounds(citySouthWest, cityNorthEast);
        }
        return latLngBounds;
    }

    /**
     * Applies the picked address: it updates the labels, shows confirm when a formatted address
     * exists, marks and zooms the map, records the place types and re-enables the confirm colour.
     */
    private void setAddress() {
        this.establishmentTextView.setText(addressPlace.getName());
        displayAddressTextView.setText(addressPlace.getName());
        this.address = addressPlace.getAddress();
        if (this.address != null && !this.address.isEmpty()) {
            // Only a non-empty formatted address makes the confirm button visible, which keeps
            // confirm from running before addressPlace is set.
            showAddressAvailableStatus();
        }
        mapFragment.getMapAsync(googleMap -> {
            if (addressPlace.getLatLng() != null) {
                // Each pick adds another marker, and earlier markers stay on the map. The camera
                // zooms to level 20 on the place.
                Marker marker = googleMap.addMarker(new MarkerOptions().position(addressPlace.getLatLng()).title(addressPlace.getName()));
                marker.showInfoWindow();
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(addressPlace.getLatLng(), 20));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(20), 2000, null);
            }
        });
        if (addressPlace.getTypes() != null) {
            for (com.google.android.libraries.places.api.model.Place.Type type : addressPlace.getTypes()) {
                types.add(type.name());
            }
        }
        // The info card with the type choices comes back for the normal flow but stays hidden in
        // the home flow.
        if(isHomeLoc) {
            infoCardView.setVisibility(View.GONE);
        } else {
            infoCardView.setVisibility(View.VISIBLE);
        }
        confirmButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    private void showAddressAvailableStatus() {
        displayAddressTextView.setText(address);
        confirmButton.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the outline heart for the currently stored type; a null type changes nothing. For
     * OTHER, it also resets the name label to "Other".
     */
    private void resetOldHeartSelection() {
        if (searchedLocationType == UserLocationType.HOME) {
            homeHeartIcon.setImageResource(R.drawable.heart_outline_green);
        } else if (searchedLocationType == UserLocationType.WORK) {
            workHeartIcon.setImageResource(R.drawable.heart_outline_green);
        } else if (searchedLocationType == UserLocationType.NATIVE_HOME) {
            nativeHomeHeartIcon.setImageResource(R.drawable.heart_outline_green);
        } else if (searchedLocationType == UserLocationType.OTHER) {
            searchedOtherLocName = "Other";
            otherLocNameTextView.setText("Other");
            otherHeartIcon.setImageResource(R.drawable.heart_outline_green);
        }
    }

    /**
     * The dialog cannot be dismissed from outside, so it closes only by submit or cancel. Cancel
     * leaves the previous selection as it was.
     */
    void showSaveOtherLocTypeDialog() {
        final SavedOtherAddressNameDialogFragment dialogFragment = new SavedOtherAddressNameDialogFragment();
        dialogFragment.setCallback(new SavedOtherAddressNameDialogFragment.ISubmitCallBack() {
            @Override
            public void onNameSubmitted(String name) {
                searchedOtherLocName = name;
                otherLocNameTextView.setText(name);
                otherHeartIcon.setImageResource(R.drawable.heart_red);
                // This runs before the type is set to OTHER, so the heart of the previously
                // selected type is the one cleared.
                resetOldHeartSelection();
                searchedLocationType = UserLocationType.OTHER;
            }

            @Override
            public void onNameCancelled() {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), TAG);
    }


    private String getCountryCode() {
        return sharedPrefManager.getValue("cc");
    }

    /**
     * Reverse geocodes the picked place's coordinates and returns the first match, or null when
     * there is no match or an I/O error occurs.
     */
    private Address getAddressFromLocation() {
        Geocoder gc = new Geocoder(this, Locale.getDefault());
        Address address = null;
        try {
            List<Address> addressList = gc.getFromLocation(addressPlace.getLatLng().latitude, addressPlace.getLatLng().longitude, 1);
            if (addressList != null && !addressList.isEmpty()) {
                address = addressList.get(0);
            }
        } catch (IOException e) {
            Log.e(TAG, "Exception", e);
        }
        return address;
    }

    private void setSelectedLocActive() {
    }

    private void showInfoDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_address_saved_status, null);

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setView(view)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }


    /**
     * Creates the home location. It reverse geocodes the place, sends a create-home-group request,
     * and on success stores the profile, group, channel and home cards locally before returning
     * the profile. A failed geocode does nothing.
     */
    private void createHomeLocProfile() {
        Address addressFromloc = getAddressFromLocation();
        if (addressFromloc != null) {
            RequestCreateHomeLocGroup requestCreateHomeLocGroup;
            try {
                double userLatitude = addressFromloc.getLatitude();
                double userLongitude = addressFromloc.getLongitude();
                // The request carries the geocoded coordinates, address line and postal code, plus
                // whether an active GPS profile already exists locally. Any exception while
                // building it shows a warning and stops.
                requestCreateHomeLocGroup = new RequestCreateHomeLocGroup(getAuthMemberModel(), hasActiveLocationAlready(LocalProfileType.GPS), "",
                        addressFromloc.getCountryCode(), getPublicNameForGroup(), userLatitude, userLongitude,
                        "", addressFromloc.getAddressLine(0), addressFromloc.getPostalCode());
            } catch (Exception e) {
                new WarningDialog().showDialog(this, "", "Error. Try another location", null, true);
                return;
            }


            // The request runs asynchronously, and every callback posts its UI and database work
            // to the main thread.
            ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);
            Call<APICallBackResult<ResponseCreateHomeLocGroup>> request = apiInterface.createHomeLocGroup(requestCreateHomeLocGroup);
            request.enqueue(new RetrofitCallback<APICallBackResult<ResponseCreateHomeLocGroup>>() {

                @Override
                public void onSuccess(@NonNull Response<APICallBackResult<ResponseCreateHomeLocGroup>> model) {
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    ResponseCreateHomeLocGroup data = model.body().getData();
                                    // If the response has no data, nothing happens and the
                                    // activity stays open.
                                    if (data != null) {
                                        // The profile is built from a fresh reverse geocode of the
                                        // picked place, falling back to addressFromloc from the
                                        // first lookup, which the group below uses.
                                        Address profileAddress = getAddress();
                                        LocationProfile profile = createLocationProfile(profileAddress != null ? profileAddress : addressFromloc, data.getGpsLocProfileId());
                                        // A null profile means the local insert was rejected, and
                                        // createLocationProfile has already shown a toast. No
                                        // group or channel is created, and the activity stays
                                        // open.
                                        if (profile != null) {
                                            profile.gpsGlobalProfileId = data.getGpsLocProfileId();
                                            // The group takes its address and coordinates from the
                                            // first geocode, and the channel is linked to the new
                                            // local group id.
                                            long groupId = createLocalHomeGroup(data, addressFromloc);
                                            ChannelType channelType = ChannelType.getChannelTypeForGroupType(GroupType.PUBL_BROADCAST);
                                            long channelId = createLocalChannel(Util.safeLongToInt(groupId), channelType, data.getChannelName());
                                            // The server's global group id is kept under
                                            // "myHomeglobalGroupId".
                                            sharedPrefManager.setNonEmpty("myHomeglobalGroupId", data.getGlobalGroupId());
                                            SystemDisplayMessageHelper displayMessagesHelper = new SystemDisplayMessageHelper(AddressMapsActivity.this);
                                            displayMessagesHelper.saveCardsForHomeGroupCreator(channelType, data.getGlobalGroupId(),
                                                    Util.safeLongToInt(channelId));
                                            Intent resultIntent = new Intent();
                                            resultIntent.putExtra("locProfAddress", profile);
                                            setResult(RESULT_OK, resultIntent);
                                            finish();
                                        }
                                    }
                                }
                            }
                    );
                }

                @Override
                public void onFailure() {
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Failures only show a toast, so the user can confirm again;
                                    // onError below does the same.
                                    Utils.doLongToast(AddressMapsActivity.this, "Unable to create Location Profile. Try later");
                                }
                            }
                    );
                }
                @Override
                public void onError(@NonNull List<String> errorList) {
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Utils.doLongToast(AddressMapsActivity.this, "Unable to create Location Profile. Try later");
                                }
                            }
                    );
                }
            });
        }
    }

    /**
     * Prefers the public sender name and falls back to the stored profile name when it is empty.
     */
    private String getPublicNameForGroup() {
        String name = sharedPrefManager.getPublicSenderName();
        if (TextUtils.isEmpty(name)) {
            name = sharedPrefManager.getValue("profile_name");
        }
        return name;
    }


    /**
     * Non-home path: it reverse geocodes the place and hands the built profile to
     * CreateGPSProfileHelper. A failed geocode does nothing.
     */
    private void startCreateGPSProfile() {
        Address address = getAddress();
        if (address != null) {
            LocationProfile profile = getLocationProfile(address);
            CreateGPSProfileHelper helper = new CreateGPSProfileHelper(this, profile);
            helper.setCallback(new ISimpleTaskStatusCallback() {
                @Override
                public void onTaskSuccess(String msg) {
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Intent resultIntent = new Intent();
                                    // On success, the caller receives the profile as saved by the
                                    // helper.
                                    resultIntent.putExtra("locProfAddress", helper.getSavedProfile());
                                    setResult(RESULT_OK, resultIntent);
                                    finish();
                                }
                            }
                    );
                }

                @Override
                public void onTaskFailure(String msg) {
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Intent resultIntent = new Intent();
                                    // On failure, the caller receives RESULT_CANCELED with
                                    // "cancel_type" set to "failed".
                                    resultIntent.putExtra("cancel_type", "failed");
                                    setResult(RESULT_CANCELED, resultIntent);
                                    finish();
                                }
                            }
                    );
                }
            });
            helper.doProfileCreation();
        }
    }

    /**
     * Same lookup as getAddressFromLocation: the first reverse geocode match for the picked place,
     * or null.
     */
    private Address getAddress() {
        Address address = null;
        Geocoder gc = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addressList = gc.getFromLocation(addressPlace.getLatLng().latitude, addressPlace.getLatLng().longitude, 1);
            if (addressList != null && !addressList.isEmpty()) {
                address = addressList.get(0);
            }
        } catch (IOException e) {
            Log.e(TAG, "Exception", e);
        }
        return address;
    }

    /*Builds a location profile from the geocoded address*/
    private LocationProfile getLocationProfile(Address address) {
        LocationProfile locationProfile = new LocationProfile();
        // The display name comes from the selected type and, for OTHER, from the name given in the
        // dialog.
        locationProfile.displayName = LocationAddDialogFragment.getLocationTypeString(searchedLocationType, searchedOtherLocName);
        locationProfile.locationAddress = address.getAddressLine(0);
        locationProfile.locality = "" + address.getSubLocality();
        locationProfile.userLocationType = searchedLocationType;
        // A new profile is always saved as the active one.
        locationProfile.setActive(true);
        locationProfile.setStarRating(0);
        locationProfile.setGpsLat(address.getLatitude());
        locationProfile.setGpsLong(address.getLongitude());
        locationProfile.setGlobalUserId(Long.parseLong(sharedPrefManager.getValue("global_id")));
        locationProfile.setCreatedOnUTC(Util.getCurrentUTCTime());
        locationProfile.cityId = "";
        locationProfile.locationType = LocalProfileType.GPS;
        // The profile is saved as the local GPS type at version "1", with an empty city id.
        locationProfile.profileVersionId = "1";
        return locationProfile;
    }

    /**
     * True when the local table already holds an active profile of the given type.
     */
    private boolean hasActiveLocationAlready(LocalProfileType type) {
        return new LocationProfilesTable(this).getActiveLocationProfile(type) != null;
    }

    /**
     * Builds the same fields as getLocationProfile; the home path uses it before adding the server
     * id.
     */
    private LocationProfile createLocationProfileObject(Address address) {
        LocationProfile locationProfile = new LocationProfile();
        locationProfile.displayName = LocationAddDialogFragment.getLocationTypeString(searchedLocationType, searchedOtherLocName);
        locationProfile.userLocationType = searchedLocationType;
        locationProfile.locationAddress = address.getAddressLine(0);
        locationProfile.locality = "" + address.getSubLocality();
        locationProfile.setActive(true);
        locationProfile.setStarRating(0);
        locationProfile.setGpsLat(address.getLatitude());
        locationProfile.setGpsLong(address.getLongitude());
        locationProfile.setGlobalUserId(Long.parseLong(sharedPrefManager.getValue("global_id")));
        locationProfile.setCreatedOnUTC(Util.getCurrentUTCTime());
        locationProfile.cityId = "";
        locationProfile.locationType = LocalProfileType.GPS;
        locationProfile.profileVersionId = "1";
        return locationProfile;
    }
    /**
     * Adds the server's GPS profile id and inserts the profile locally. An insert result of -1
     * shows the duplicate-home toast and returns null; otherwise the new local row id is stored on
     * the profile.
     */
    private LocationProfile createLocationProfile(Address address, String globalGPSProfileId) {
        LocationProfile locationProfile = createLocationProfileObject(address);
        locationProfile.setGpsGlobalProfileId(globalGPSProfileId);
        //Insert item into local DB
        LocationProfilesTable profilesTable = new LocationProfilesTable(this);
        int locationProfId = profilesTable.insertLocationProfile(locationProfile);
        if (locationProfId == -1) {
            Utils.doShortToast(this, getString(R.string.duplicate_home_loc_mesg));
            return null;
        }
        locationProfile.setLocalGPSMemberProfileId(locationProfId);
        return locationProfile;
    }

    /**
     * Fills a public broadcast group model from the server response, the geocoded address and
     * stored preferences, then runs CreateGroupLogic and returns the local group id it produced.
     */
    private long createLocalHomeGroup(ResponseCreateHomeLocGroup responseData, Address address) {
        CreateGroupLogic createGroupLogic = new CreateGroupLogic(this, GroupType.PUBL_BROADCAST);
        CreateGroupDataModel createGroupDataModel = new CreateGroupDataModel();
        boolean isConfidential = false;
        createGroupDataModel.groupMembers = new ArrayList<>();
        createGroupDataModel.GlobalGroupId = responseData.getGlobalGroupId();
        createGroupDataModel.isConfidential = isConfidential;
        createGroupDataModel.howJoined = HowJoined.ADDED.getTypeValue();
        createGroupDataModel.GroupDesc = "";
        createGroupDataModel.GroupName = getPublicNameForGroup();
        createGroupDataModel.address = address.getAddressLine(0);
        createGroupDataModel.cloudImage = "";
        createGroupDataModel.localImagePath = "";
        createGroupDataModel.localThumbnail = "";
        createGroupDataModel.createdBy = Long.parseLong(sharedPrefManager.getValue("global_id"));
        createGroupDataModel.qrCodeCloudUrl = responseData.getQrCode();
        createGroupDataModel.webUrl = responseData.getWebUrl();
        createGroupDataModel.publicGroupId = responseData.getPublicGroupId();
        createGroupDataModel.publicGroupCode = responseData.getPublicGroupCode();
        createGroupDataModel.creatorPublicId = responseData.getGroupCreatorPublicId();
        createGroupDataModel.creatorQrCode = responseData.getGroupCreatorQrCodeUrl();
        createGroupDataModel.monthlyQuota = responseData.getQuota();
        createGroupDataModel.isVerified = false;
        createGroupDataModel.latitude = address.getLatitude();
        createGroupDataModel.longitude = address.getLongitude();
        createGroupDataModel.gpsLocProfId = responseData.getGpsLocProfileId();
        // Marked as a home group only when the response carries a non-empty GPS profile id.
        createGroupDataModel.isHomeGroup = !TextUtils.isEmpty(responseData.getGpsLocProfileId());
        createGroupDataModel.phoneNumber = new SharedPrefManager(this).getValue("phone_number_cc");
        createGroupLogic.doLogic(createGroupDataModel);
        return createGroupLogic.getLocalGroupId();
    }

    /**
     * Inserts a channel row for the local group, storing the channel type as its enum name, and
     * returns the new row id.
     */
    private long createLocalChannel(Integer groupId, ChannelType channelType,
                                    String channelName)  {
        ChannelTable channelTable = new ChannelTable(this);
        long id = channelTable.insertChannel(groupId, channelType.toString(), channelName);
        return id;
    }
    /**
     * Credentials come from preferences; the constructor takes the security code, then the device
     * id, then the global id.
     */
    private AuthMemberModel getAuthMemberModel() {
        String secCode = sharedPrefManager.getValue("security_code");
        String globalId = sharedPrefManager.getValue("global_id");
        String deviceId = sharedPrefManager.getValue("device_id");

        return new AuthMemberModel(secCode, deviceId, globalId);
    }
}
