/*
 * Lets the user pick a city and then a business on a map, prove they control that business's phone
 * number, and then moves on to group creation, plan selection or an admin prompt. A city comes
 * from the Places autocomplete screen and a business comes from PlacePredictionProgramatically;
 * both are shown on the map fragment. Verification takes one of two paths. If the business phone
 * equals the user's own number, the existing establishment is checked directly; otherwise a PIN is
 * requested, entered in an OTP dialog and validated on the server. Every path ends in
 * showVerified. The fields cityPlace, establishmentPlace, isBusinessOwner, types,
 * verifiedBusinessData and isVerified carry state between these steps. A business must be picked
 * before claim, verify or confirm, and confirm only acts after showVerified has run.
 */
package com.fenrinix.app.activity.groups;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.app.activity.ChooseBusinessPlansActivity;
import com.fenrinix.app.activity.PlacePredictionProgramatically;
import com.fenrinix.app.dialog.AddBusinessNumberRequestDialog;
import com.fenrinix.app.dialog.WarningDialog;
import com.fenrinix.app.helpers.CountryListHelper;
import com.fenrinix.app.retrofitapi.ApiClient;
import com.fenrinix.app.retrofitapi.ApiInterface;
import com.fenrinix.app.retrofitapi.RequestCheckEstablishment;
import com.fenrinix.app.retrofitapi.RequestPinForLocation;
import com.fenrinix.app.retrofitapi.RequestValidatePinForLocation;
import com.fenrinix.app.retrofitapi.ResponseCheckEstablishment;
import com.fenrinix.app.retrofitapi.ResponseRequestedPin;
import com.fenrinix.app.retrofitapi.RetrofitCallback;
import com.fenrinix.app.utils.AppAlertDialogUtil;
import com.fenrinix.common.constants.ConstantClass;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.datatypes.pojos.MapVerifiedData;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.tables.AlltimeConfigTable;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.servicecalls.AddBroadcasterForEstablishmentAPI;
import com.fenrinix.webapi.servicecalls.CheckBusinessClaimAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

/**
 * Screen hosting the business map. The base class supplies sharedPrefManager, progress dialogs,
 * getAuthModel and myGlobalUUID, and calls the setContentView/initGlobalVariables/initUIVariables
 * hooks overridden here.
 */
public class MapsActivity extends AlltimeBaseActivity {

    /**
     * Tag for Log calls, taken from the runtime class name.
     */
    private final String TAG = getClass().getName();
    /**
     * REQUEST_CODE_CITIES tags the city autocomplete launch so that onActivityResult can recognise
     * its result.
     */
    private final int REQUEST_CODE_CITIES = 1, REQUEST_CODE_BUSINESS = 2;
    /**
     * These views are injected by ButterKnife in initUIVariables and stay null until that binding
     * runs.
     */
    @BindView(R.id.tvPageName)
    TextView pageName;
    @BindView(R.id.textView_city)
    TextView cityTextView;
    @BindView(R.id.textView_change)
    TextView changeButton;
    @BindView(R.id.textView_businessName)
    TextView businessTextView;
    @BindView(R.id.claim_business)
    TextView claimButton;
    @BindView(R.id.tick_business)
    ImageView tickBusiness;
    @BindView(R.id.textView_establishment)
    TextView establishmentTextView;
    @BindView(R.id.textView_phoneNumber)
    TextView phoneNumberTextView;
    @BindView(R.id.button_verify)
    TextView verifyAction;
    @BindView(R.id.button_confirm)
    Button confirmButton;
    @BindView(R.id.cardView_info)
    CardView infoCardView;
    @BindView(R.id.toolbar_custom)
    Toolbar toolbar;
    /**
     * Kept so that onDestroy can release the ButterKnife bindings.
     */
    private Unbinder binder;
    /**
     * Found in initUIVariables. onResume, onPause and onLowMemory dereference it directly, so they
     * depend on the layout providing R.id.fragment_map.
     */
    private SupportMapFragment mapFragment;
    /**
     * address is copied from the business place in showVerified and forwarded to the next screen;
     * cityName is read from preferences once the map is ready.
     */
    private String address, cityName;
    /**
     * cityPlace comes from the autocomplete result and establishmentPlace from the business
     * picker. Claim, verify, confirm and the request builders all dereference establishmentPlace,
     * so it must be set first.
     */
    private Place cityPlace, establishmentPlace;
    /**
     * Rebuilt on every showBusinessOtpDialog call, so a resend replaces the previous dialog and
     * its token.
     */
    private Dialog otpDialog;

    private EditText otpEditText;
    /**
     * Holds the server's answer from the last successful verification. It stays null until then,
     * and onConfirmButtonClick returns early while it is null.
     */
    private ResponseCheckEstablishment verifiedBusinessData;
    /**
     * Set true only in showVerified. It is reset when the user picks a city, picks a business or
     * starts a new verify.
     */
    private boolean isVerified = false;

    /**
     * Names of the selected place's types. setBusiness refills this same list instance, and
     * createRequestPinServiceModel sends it with the pin request.
     */
    private final List<String> types = new ArrayList<>();

    /**
     * The flag travels as a string. true becomes "true", and a null Boolean becomes "null", which
     * initGlobalVariables parses to false.
     */
    public static Intent start(Context context, Boolean isFromPostReg) {
        Intent intent = new Intent(context, MapsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("From_Post_Reg", String.valueOf(isFromPostReg));
        return intent;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_map_business);
    }

    @Override
    protected void initGlobalVariables() {
        // A missing or empty extra leaves isFromPostReg at its default false.
        String input = getIntent().getStringExtra("From_Post_Reg");
        if (!TextUtils.isEmpty(input)) {
            isFromPostReg = Boolean.parseBoolean(input);
        }

        // Places must be initialised before the autocomplete intent or the business picker runs.
        // The API key is read from the config table under "placesApiKey".
        Places.initialize(MapsActivity.this, new AlltimeConfigTable(this).getAlltimeConfigValue("placesApiKey"));
    }

    @Override
    protected void initUIVariables() {
        // Binding must come first, because setSupportActionBar and every view access below need
        // the injected fields.
        binder = ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // The support action bar exists at this point because the toolbar was just installed as
        // the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pageName.setText("");
        // The up arrow routes to onBackPressed, which only finishes, so a caller waiting for a
        // result gets RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
        if (mapFragment != null) {
            // The ready map instance is ignored here. setMapLocation and the other camera helpers
            // ask for it again through getMapAsync.
            mapFragment.getMapAsync(googleMap -> setMapLocation());
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle events are forwarded to the map fragment so the map pauses and resumes with
        // the screen.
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
        // Unbinding after super.onDestroy drops the view references held by the injected fields.
        binder.unbind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check that the result was from the autocomplete widget.
        if (requestCode == REQUEST_CODE_CITIES) {
            if (resultCode == RESULT_OK) {
                // The returned Place carries only the fields requested in onCityClick, which is
                // why VIEWPORT and ADDRESS_COMPONENTS are included there for setCity.
                cityPlace = Autocomplete.getPlaceFromIntent(data);
                setCity();
                Log.i(TAG, "Place: " + cityPlace.getName() + ", " + cityPlace.getId());
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i(TAG, status.getStatusMessage());
            }
        }
    }

    @OnClick(R.id.claim_business)
    void onClaimClick() {
        // The claim button is shown only by setBusiness when the place has no phone number, so
        // establishmentPlace is set by the time this runs.
        checkBusinessNumberApproval();
    }

    /**
     * @see {@link #cityTextView}
     */
    @OnClick(R.id.textView_city)
    void onCityClick() {
        // Choosing a new city invalidates any earlier verification: the flag is cleared, confirm
        // is greyed out and the info card is hidden.
        isVerified = false;
        confirmButton.setBackgroundColor(getResources().getColor(R.color.darkGrey));
        infoCardView.setVisibility(View.GONE);

        // Set the fields to specify which types of place data to return after user selected a place.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.VIEWPORT, Place.Field.LAT_LNG, Place.Field.PHONE_NUMBER, Place.Field.TYPES, Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS);
        // The dial code stored under "cc" is converted to an ISO country code so the suggestions
        // are limited to the user's country.
        String countryCode = CountryListHelper.getInstance(this).getISOCodeForCountry(new SharedPrefManager(this).getValue("cc"));

        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                .setTypeFilter(TypeFilter.CITIES).setHint(getString(R.string.city)).setCountry(countryCode).build(MapsActivity.this);
        startActivityForResult(intent, REQUEST_CODE_CITIES);
    }

    /**
     * Returns the chosen city's viewport when there is one; otherwise it returns the bounds last
     * stored in preferences by setCity.
     */
    private LatLngBounds getCityViewLatLngBounds() {
        if (cityPlace != null) {
            return cityPlace.getViewport();
        } else {
            return getDefaultCityLatLong();
        }
    }

    /**
     * Prefers the place id of the city picked in this session and falls back to the stored
     * "city_id"; the pin request sends this value.
     */
    private String getCityId() {
        if (cityPlace != null) {
            return cityPlace.getId();
        } else {
            return sharedPrefManager.getValue("city_id");
        }
    }

    /**
     * @see {@link #establishmentTextView}
     */
    @OnClick(R.id.textView_establishment)
    void onBusinessTextViewClick() {

        // Picking a business invalidates any earlier verification, in the same way onCityClick
        // does.
        isVerified = false;
        confirmButton.setBackgroundColor(getResources().getColor(R.color.darkGrey));
        infoCardView.setVisibility(View.GONE);

        // A city counts as chosen if it was picked in this session or if a stored city name was
        // loaded by setMapLocation once the map became ready.
        if (cityPlace == null && TextUtils.isEmpty(cityName)) {
            Toast.makeText(MapsActivity.this, R.string.select_city_error_msg, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, PlacePredictionProgramatically.class);
            intent.putExtra("placeSearchType", ConstantClass.PLACE_SEARCH_TYPE_BIZ);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            resultForBusinessIntent.launch(intent);
        }
    }

    /**
     * Launcher for the business picker; it is registered in the instance initializer below.
     */
    ActivityResultLauncher<Intent> resultForBusinessIntent;

    /**
     * Receives the business place picked in {@link PlacePredictionProgramatically}.
     */
    {
        // registerForActivityResult must run before the activity reaches STARTED, so the instance
        // initializer registers it while the activity is being constructed.
        resultForBusinessIntent =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                        new ActivityResultCallback<ActivityResult>() {
                            @Override
                            public void onActivityResult(ActivityResult result) {
                                if (result.getResultCode() == RESULT_OK) {
                                    Intent data = result.getData();
                                    // The picker returns the chosen Place as the "place"
                                    // parcelable extra; setBusiness then fills the UI from it.
                                    establishmentPlace = data.getParcelableExtra("place");
                                    setBusiness();
                                    Log.i(TAG, "Place: " + establishmentPlace.getName() + ", " + establishmentPlace.getId());

                                } else if (result.getResultCode() == AutocompleteActivity.RESULT_ERROR) {
                                    Utils.doShortToast(MapsActivity.this, "Unknown error. Try later");
                                } else if (result.getResultCode() == RESULT_CANCELED) {
                                    // The user canceled the operation.
                                    establishmentTextView.setText("");
                                }
                            }
                        });
    }

    /**
     * @see {@link #verifyAction}
     */
    @OnClick(R.id.button_verify)
    void onVerifyBusinessClick() {
        // isBusinessOwner was set by showVerifyButton. When the business phone matches the user's
        // own number, the establishment is checked directly with the place id and the user's
        // number. Otherwise a PIN is requested for the business number.
        isVerified = false;
        String phMobile = sharedPrefManager.getValue("phone_number_cc");
        if (isBusinessOwner) {
            callCheckExistingEstablishmentAPI(establishmentPlace.getId(), phMobile);
        } else {
            callRequestPinForValidationAPI();
        }
    }

    private void callRequestPinForValidationAPI() {

        // A new service proxy is created for each call. The request model can be null when
        // geocoding fails, as createRequestPinServiceModel describes.
        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);
        apiInterface.requestPinForLocation(createRequestPinServiceModel()).enqueue(new RetrofitCallback<APICallBackResult<ResponseRequestedPin>>() {
            @Override
            public void onSuccess(Response<APICallBackResult<ResponseRequestedPin>> responseData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        if (responseData != null && responseData.body() != null) {
                            ResponseRequestedPin data = responseData.body().getData();
                            // The token is required because showBusinessOtpDialog passes it back
                            // as serverVerificationId when the PIN is validated.
                            if (data != null && !TextUtils.isEmpty(data.getTokenId())) {
                                showBusinessOtpDialog(data);
                            } else {
                                Utils.doShortToast(MapsActivity.this, "OTP request failed. Try later");
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(List errors) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        Toast.makeText(MapsActivity.this, getString(R.string.generate_pin_error_msg), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure() {
                dismissProgress();
                MapsActivity.this.onFailure();
            }
        });

        // The progress dialog opens right after enqueueing; every callback branch dismisses it.
        showProgressDialog(getString(R.string.please_wait), getString(R.string.generating_your_pin));
    }

    /**
     * Chooses the toast text by connectivity: no connection gets the internet-required message,
     * and anything else gets the generic API failure message.
     */
    private void onFailure() {
        if (!NetworkUtil.isConnectedToInternet(this)) {
            Utils.doShortToast(this, getResources().getString(R.string.internet_conn_required));
        } else {
            Utils.doShortToast(this, getResources().getString(R.string.api_call_unknown));
        }
    }

    /**
     * Callback for the establishment check. Each branch switches to the UI thread before touching
     * dialogs. On success the server's resultData goes to showVerified, and a missing body leaves
     * the screen unverified.
     */
    private RetrofitCallback getCheckExistingEstablishmentAPICallback() {
        return new RetrofitCallback<APICallBackResult<ResponseCheckEstablishment>>() {
            @Override
            public void onError(List<String> errors) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        Utils.doShortToast(MapsActivity.this, getString(R.string.common_failure_msg));
                    }
                });
            }

            @Override
            public void onSuccess(Response<APICallBackResult<ResponseCheckEstablishment>> responseData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        if (responseData != null && responseData.body() != null) {
                            showVerified(responseData.body().resultData);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        MapsActivity.this.onFailure();
                    }
                });
            }
        };
    }

    /**
     * Builds the pin and create-location request from a reverse geocode of the business position.
     * Latitude and longitude are sent as decimal strings, for example 12.5 becomes "12.5".
     */
    private RequestPinForLocation createRequestPinServiceModel() {
        RequestPinForLocation requestPinServiceModel = null;

        // Returns null if the geocoder throws IOException, finds no match, or a NullPointerException
        // occurs, for example when the place has no LatLng. The caller enqueues whatever is returned. Only the
        // first geocoder match is used.
        try {
            LatLng latLng = establishmentPlace.getLatLng();
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            // maxResults is 1, so an empty match list makes get(0) throw
            // IndexOutOfBoundsException, which the catch below handles.
            Address geoCodedBusinessAddress = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1).get(0);

            requestPinServiceModel = new RequestPinForLocation(
                    getAuthMemberModel(),
                    getVerifiedPhoneNumber(),
                    geoCodedBusinessAddress.getCountryName(),
                    geoCodedBusinessAddress.getAdminArea(),
                    null,
                    getCityId(),
                    geoCodedBusinessAddress.getLocality(),
                    geoCodedBusinessAddress.getSubLocality(),
                    null,
                    establishmentPlace.getAddress(),
                    geoCodedBusinessAddress.getPostalCode(),
                    String.valueOf(latLng.latitude),
                    String.valueOf(latLng.longitude),
                    "1",
                    establishmentPlace.getId(),
                    "1",
                    "1",
                    types
            );

        } catch (IOException | IndexOutOfBoundsException e) {
            Log.e(TAG, "IOException  -> " + e.getMessage());
        } catch (NullPointerException nullE) {
            Log.e(TAG, "NullPointerException  -> " + nullE.getMessage());
        }

        return requestPinServiceModel;
    }

    /**
     * Called only on the owner path. The place id and the user's own number are sent, and the same
     * RetrofitCallback shape as the other calls routes the answer to showVerified.
     */
    private void callCheckExistingEstablishmentAPI(String placeId, String phoneMobile) {

        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);
        RequestCheckEstablishment requestCheckEstablishment = new RequestCheckEstablishment(getAuthModel(), placeId, phoneMobile);
        apiInterface.checkEstablishment(requestCheckEstablishment).enqueue(getCheckExistingEstablishmentAPICallback());
        showProgressDialog(getString(R.string.please_wait), getString(R.string.checking));
    }

    /**
     * Reached from confirm for an owner with no paid plan and no existing location. On success,
     * showVerified replaces verifiedBusinessData and keeps isVerified true, so the user must press
     * confirm again to continue with the new data.
     */
    private void callCreateVerifiedBizAPI() {

        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);
        apiInterface.createVerifiedGroupLocation(createRequestPinServiceModel()).enqueue(new RetrofitCallback<APICallBackResult<ResponseCheckEstablishment>>() {
            @Override
            public void onSuccess(Response<APICallBackResult<ResponseCheckEstablishment>> responseData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseData != null && responseData.body() != null) {
                            showVerified(responseData.body().resultData);
                        }
                    }
                });
            }

            @Override
            public void onError(List errors) {
                dismissProgress();
                WarningDialog warningDialog = new WarningDialog();
                warningDialog.showDialog(MapsActivity.this, "Error. Try later", "Error while registering the business location for you", null, true);
            }

            @Override
            public void onFailure() {
                dismissProgress();
                MapsActivity.this.onFailure();
            }
        });

        showProgressDialog(getString(R.string.please_wait), getString(R.string.checking));
    }

    /**
     * Cleans the business number with the stored dial code and phone length, then compares it as a
     * long with the stored "phone_number_cc". For example, "919876543210" against the stored
     * "919876543210" gives true. Empty input or any exception, such as a non-numeric value, gives
     * false.
     */
    private boolean isBizNumberSameAsPersonalNum(String businessPhoneNumber) {
        try {
            if (!TextUtils.isEmpty(businessPhoneNumber)) {
                String cc = sharedPrefManager.getValue("cc");
                String phoneLen = sharedPrefManager.getValue("phone_number_length");
                if (TextUtils.isEmpty(phoneLen)) {
                    // When no phone length is stored, the default constant is used so that
                    // cleaning still has a length to work with.
                    phoneLen = ConstantClass.INDIA_MOBILE_PHONE_LEN;
                }
                String newP = Util.cleanPhoneNumber(businessPhoneNumber, cc, Integer.parseInt(phoneLen));
                long businessNumber = Long.parseLong(newP);
                long profileNumber = Long.parseLong(sharedPrefManager.getValue("phone_number_cc"));

                return businessNumber == profileNumber;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * @see {@link #confirmButton}
     */
    @OnClick(R.id.button_confirm)
    void onConfirmButtonClick() {

        // Decision order once verified. A caller expecting a result gets one when the location id
        // is positive. An existing business leads either to a warning, when the user is its
        // current admin, or to the add-admin prompt. An owner of a new business goes to the
        // create-group screen if a plan is paid, to the plans screen if a location exists, and
        // otherwise to the create-location call. A non-owner goes to the plans screen.
        if (isVerified) {
            if (verifiedBusinessData == null) {
                return;
            }
            // Opened for a result (GroupAdminSettingsActivity): the verified location goes back.
            if (getCallingActivity() != null && verifiedBusinessData.getGroupLocId() > 0) {
                sendBackResults();
                return;
            }
            boolean isExistingBiz = isExistingBusiness();
            if (isExistingBiz) {
                // myGlobalUUID is parsed as an int so it can be compared with the stored admin id
                // of the existing business.
                if (verifiedBusinessData.getOldGlobalUserId() == Integer.parseInt(myGlobalUUID)) {
                    showActiveAdminAddingHimself();
                    return;
                } else {
                    // The owner flag decides both the prompt wording and whether the add-admin
                    // request asks for owner status.
                    boolean superAdmin = isBusinessOwner;
                    promptForAddAdminForBusinessAPI(verifiedBusinessData.getOldGroupId(), superAdmin);
                }
            }

            if (!isExistingBiz) {
                if (isBusinessOwner) {

                    boolean hasPackage = hasBusinessPaidForAPlan();
                    boolean existingLocation = verifiedBusinessData.getGroupLocId() > 0;
                    // Reached only when hasPackage and existingLocation are both false. For
                    // example, oldPlanType 0 and groupLocId 0 for an owner lead to
                    // callCreateVerifiedBizAPI.
                    boolean newBizAndNewLoc = !hasPackage && !existingLocation;

                    if (hasPackage) {
                        showCreateGroupScreen();
                    } else if (existingLocation) {
                        showBusinessPlans();
                    } else if (newBizAndNewLoc) {
                        callCreateVerifiedBizAPI();
                    }
                } else {
                    showBusinessPlans();
                }
            }
        } else {
            Toast.makeText(this, R.string.verify_your_business_error_msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands the verified business to the create-group screen and finishes, so this screen leaves
     * the back stack.
     */
    private void showCreateGroupScreen() {
        Intent createGroupIntent = new Intent(this, CreateGroupActivity.class);
        createGroupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        createGroupIntent = prepareIntentForNext(createGroupIntent);
        startActivity(createGroupIntent);
        finish();
    }

    /**
     * Same hand-off as showCreateGroupScreen, but the target is plan selection.
     */
    private void showBusinessPlans() {
        Intent intent = new Intent(this, ChooseBusinessPlansActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent = prepareIntentForNext(intent);
        startActivity(intent);
        finish();
    }

    /**
     * Asks for confirmation before joining an existing business. Only the positive button sends
     * the add-admin request; the group id is passed on as a string.
     */
    private void promptForAddAdminForBusinessAPI(int existingGlobalGroupId, boolean superAdmin) {
        new AppAlertDialogUtil().showYesNoAlertDialog(this, superAdmin ? "Join registered Business?" : "Add as Broadcaster?",
                superAdmin ? "You will now be Super Admin for the Business" : "Adding as admin will help to broadcast for this business",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        callAddAdminForBusinessAPI(String.valueOf(existingGlobalGroupId), superAdmin);
                    }
                });
    }

    private void showActiveAdminAddingHimself() {
        WarningDialog warningDialog = new WarningDialog();
        warningDialog.showDialog(this, "Business exists", "This business was already verified and you're currently its super admin", null, true);
    }

    /**
     * On success the progress dialog is dismissed and nothing else changes. On failure the message
     * depends on superAdmin. Any exception while building or sending the request is only logged.
     */
    private void callAddAdminForBusinessAPI(String groupId, Boolean superAdmin) {
        try {

            AddBroadcasterForEstablishmentAPI.ICallback callback = new AddBroadcasterForEstablishmentAPI.ICallback() {
                @Override
                public void onSuccess() {
                    dismissProgress();
                }

                @Override
                public void onFailure(AddBroadcasterForEstablishmentAPI.FailureReason failureReason, List<String> errors) {
                    dismissProgress();
                    String m = superAdmin ? "Unexpected error. You may try again later" : "Your Business Admin can also add you from the Business profile page";
                    WarningDialog warningDialog = new WarningDialog();
                    warningDialog.showDialog(MapsActivity.this, "Error. Try later", m, null, true);
                }
            };

            AddBroadcasterForEstablishmentAPI addAdminAPI = new AddBroadcasterForEstablishmentAPI(callback);

            //============================data for request
            AddBroadcasterForEstablishmentAPI.AddBroadcasterServiceModel serviceModel = addAdminAPI.new AddBroadcasterServiceModel();
            serviceModel.setAuthModel(getAuthMemberModel());
            serviceModel.setGroupId(groupId);
            serviceModel.setIsBusinessOwnerStatus(isBusinessOwner);
            //============================//data for request

            addAdminAPI.addBroadcaster(serviceModel);
            showProgressDialog(getString(R.string.please_wait), getString(R.string.generating_your_pin));
        } catch (Exception e) {
            Log.e(TAG, "Exception  -> " + e.getMessage());
        }
    }

    /**
     * Requires a picked business with a LatLng and a non-null verifiedBusinessData. Plain extras
     * and a MapVerifiedData object carry the same values. "GlobalGroupId" is stored as an int
     * extra, while the object holds it as a string.
     */
    private Intent prepareIntentForNext(Intent intentToPrepare) {
        intentToPrepare.putExtra("GroupType", GroupType.PUBL_BROADCAST.toString());
        intentToPrepare.putExtra("From_Post_Reg", String.valueOf(isFromPostReg));
        intentToPrepare.putExtra("Business name", establishmentPlace.getName());
        intentToPrepare.putExtra("latitude", String.valueOf(establishmentPlace.getLatLng().latitude));
        intentToPrepare.putExtra("longitude", String.valueOf(establishmentPlace.getLatLng().longitude));
        intentToPrepare.putExtra("groupLocationId", String.valueOf(verifiedBusinessData.getGroupLocId()));
        intentToPrepare.putExtra("address", address);
        intentToPrepare.putExtra("PhNoWithCC", getVerifiedPhoneNumber());
        intentToPrepare.putExtra("broadcastPlanType", String.valueOf(verifiedBusinessData.getOldPlanType()));
        intentToPrepare.putExtra("GlobalGroupId", verifiedBusinessData.getOldGroupId());
        intentToPrepare.putExtra("mapVerifiedData", getMapVerifiedData());

        return intentToPrepare;
    }

    /**
     * Packs the same values as prepareIntentForNext into one object, with numeric ids turned into
     * strings and the Places id added.
     */
    private MapVerifiedData getMapVerifiedData() {
        MapVerifiedData mapVerifiedData = new MapVerifiedData();
        mapVerifiedData.groupType = GroupType.PUBL_BROADCAST.toString();
        mapVerifiedData.fromPostReg = String.valueOf(isFromPostReg);
        mapVerifiedData.businessName = establishmentPlace.getName();
        mapVerifiedData.latitude = String.valueOf(establishmentPlace.getLatLng().latitude);
        mapVerifiedData.longitude = String.valueOf(establishmentPlace.getLatLng().longitude);
        mapVerifiedData.groupLocId = String.valueOf(verifiedBusinessData.getGroupLocId());
        mapVerifiedData.address = address;
        mapVerifiedData.businessPhoneWithCC = getVerifiedPhoneNumber();
        mapVerifiedData.broadcastPlanType = String.valueOf(verifiedBusinessData.getOldPlanType());
        mapVerifiedData.globalGroupId = String.valueOf(verifiedBusinessData.getOldGroupId());
        mapVerifiedData.placeId = establishmentPlace.getId();

        return mapVerifiedData;
    }

    /**
     * Returns the verified business to the calling screen with RESULT_OK and closes this screen.
     */
    private void sendBackResults() {
        setResult(RESULT_OK, prepareIntentForNext(new Intent()));
        finish();
    }

    /**
     * An old group id of 0 or below means the server has no registered business for this place.
     */
    private boolean isExistingBusiness() {
        return verifiedBusinessData.getOldGroupId() > 0;
    }

    /**
     * A plan type of 0 or below counts as no paid plan.
     */
    private boolean hasBusinessPaidForAPlan() {
        return verifiedBusinessData.getOldPlanType() > 0;
    }

    /**
     * Runs when the map is ready. If no city was picked and a city name is stored, the map shows
     * that stored city. Otherwise the label becomes "set" and the map is centred on the user's
     * country, found by geocoding the full country name for the stored "cc" code.
     */
    private void setMapLocation() {
        cityName = sharedPrefManager.getValue("city_name");
        if (cityPlace == null && !TextUtils.isEmpty(cityName)) {
            setDefaultCity();
        } else {
            changeButton.setText(R.string.set);
            String countryName = CountryListHelper.getInstance(this).getFullNameForCountry(new SharedPrefManager(this).getValue("cc"));
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            try {
                // Only the first geocoder match is used; an empty or null result leaves the camera
                // unchanged.
                List<Address> addressList = geocoder.getFromLocationName(countryName, 1);
                if (addressList != null && addressList.size() > 0) {
                    LatLng latLng = new LatLng(addressList.get(0).getLatitude(), addressList.get(0).getLongitude());
                    mapFragment.getMapAsync(googleMap -> googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng)));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built fresh from three stored preference values for each request that needs it.
     */
    private AuthMemberModel getAuthMemberModel() {
        return new AuthMemberModel(sharedPrefManager.getValue("security_code"), sharedPrefManager.getValue("device_id"), sharedPrefManager.getValue("global_id"));
    }

    /**
     * Shows the picked city, clears any business text and hides confirm. When the place has a
     * viewport, it is stored as the new default city, then the camera moves to its centre and
     * zooms to level 10 over 2000 ms.
     */
    private void setCity() {
        confirmButton.setVisibility(View.GONE);
        AddressComponents addComp = cityPlace.getAddressComponents();
        // The ISO code is read from the third address component only when there are more than
        // three components. With four components the third's short name is used; with three or
        // fewer the code is "".
        String isoCode = (addComp != null && addComp.asList().size() > 3) ? addComp.asList().get(2).getShortName() : "";

        cityTextView.setText(cityPlace.getName());
        changeButton.setText(R.string.change);
        establishmentTextView.setText("");

        LatLngBounds bounds = cityPlace.getViewport();
        if (bounds != null) {
            // These stored values are what getDefaultCityLatLong and getCityId read on later
            // visits.
            sharedPrefManager.setDefaultCityValue(cityPlace.getName(), cityPlace.getId(), isoCode);
            sharedPrefManager.setDefaultCityNorthEastLat(bounds.northeast.latitude);
            sharedPrefManager.setDefaultCityNorthEastLng(bounds.northeast.longitude);
            sharedPrefManager.setDefaultCitySouthWestLat(bounds.southwest.latitude);
            sharedPrefManager.setDefaultCitySouthWestLng(bounds.southwest.longitude);
            mapFragment.getMapAsync(googleMap -> {
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(bounds.getCenter()));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
            });
        }

    }

    /**
     * Restores the label and camera for the stored default city, zooming to level 10 at the centre
     * of the stored bounds.
     */
    private void setDefaultCity() {
        if (TextUtils.isEmpty(cityName)) {
            changeButton.setText(R.string.set_map);
        } else {
            changeButton.setText(R.string.change);
            cityTextView.setText(cityName);
        }

        final LatLngBounds latLngBounds = getDefaultCityLatLong();
        mapFragment.getMapAsync(googleMap -> {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLngBounds.getCenter()));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
        });
    }

    /**
     * Rebuilds the stored city bounds from four preference strings. LatLngBounds takes the
     * south-west corner first, and the Maps API rejects bounds whose south latitude is above the
     * north latitude.
     */
    private LatLngBounds getDefaultCityLatLong() {
        LatLng northEast = new LatLng(Double.parseDouble(sharedPrefManager.getValue("north_east_city_lat")), Double.parseDouble(sharedPrefManager.getValue("north_east_city_lng")));
        LatLng southWest = new LatLng(Double.parseDouble(sharedPrefManager.getValue("south_west_city_lat")), Double.parseDouble(sharedPrefManager.getValue("south_west_city_lng")));

        return new LatLngBounds(southWest, northEast);
    }

    /**
     * Shows the picked business, hides confirm and re-arms the verify action. The place's phone
     * number decides between the verify path and the claim path. A marker is placed and the camera
     * zooms to level 20.
     */
    private void setBusiness() {
        confirmButton.setVisibility(View.GONE);
        verifyAction.setEnabled(true);
        verifyAction.setText(R.string.verify);
        establishmentTextView.setText(establishmentPlace.getName());
        businessTextView.setText(establishmentPlace.getName());
        String phoneNumber = establishmentPlace.getPhoneNumber();

        // Without a phone number nothing can receive a PIN, so the tick and verify action are
        // hidden and the claim button is shown.
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            showVerifyButton(phoneNumber);
        } else {
            tickBusiness.setVisibility(View.GONE);
            phoneNumberTextView.setText(R.string.phone_number_not_available_info_msg);
            verifyAction.setVisibility(View.GONE);
            claimButton.setVisibility(View.VISIBLE);
        }

        mapFragment.getMapAsync(googleMap -> {
            // The LatLng is checked inside the callback because the marker and camera calls need a
            // position.
            if (establishmentPlace.getLatLng() != null) {
                MarkerOptions markerOptions = new MarkerOptions().position(establishmentPlace.getLatLng()).title(establishmentPlace.getName());

                Marker marker = googleMap.addMarker(markerOptions);
                marker.showInfoWindow();
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(establishmentPlace.getLatLng(), 20));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(20), 2000, null);
            }
        });

        // The info card is shown again here after onCityClick or onBusinessTextViewClick hid it.
        infoCardView.setVisibility(View.VISIBLE);

        // collect the place types sent along with the pin request
        types.clear();
        if (establishmentPlace.getTypes() != null) {
            for (Place.Type type : establishmentPlace.getTypes()) {
                types.add(type.name());
            }
        }

    }

    /**
     * Restyles the verify action as plain grey text once verification succeeds.
     */
    private void removeVerifyActionBackground() {
        //this has to be rewritten or looked for a build way using button drawable
        verifyAction.setTextColor(getResources().getColor(R.color.gray, getTheme()));
        verifyAction.setBackgroundResource(0);
    }

    /**
     * Restyles the verify action as a green button while verification is still possible.
     */
    private void setVerifyActionBackground() {
        //this has to be rewritten or looked for a build way using button drawable
        verifyAction.setTextColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        verifyAction.setBackgroundResource(R.drawable.bg_button_green);
    }

    /**
     * Kept as a field so the submit and fail callbacks can dismiss the same dialog.
     */
    AddBusinessNumberRequestDialog addBusinessNumberRequestDialog = null;
    /**
     * isFromPostReg comes from the start extra and is forwarded to later screens. isBusinessOwner
     * is recomputed in showVerifyButton each time a phone number is shown.
     */
    Boolean isFromPostReg = false;
    Boolean isBusinessOwner = false;

    /**
     * Opens a request form prefilled with the business name, address and the user's public name.
     * Submitting hides the claim button and shows a follow-up note; a failure shows a retry note.
     * Any exception while showing the dialog is only printed.
     */
    private void showNoClaimOptionsDialog(CheckBusinessClaimAPI.CheckBusinessClaimServiceModel serviceModel) {
        try {
            addBusinessNumberRequestDialog = new AddBusinessNumberRequestDialog(MapsActivity.this, serviceModel,
                    new AddBusinessNumberRequestDialog.ISaveBusinessRequestCallback() {
                        @Override
                        public void onBusinessRequestSubmitted() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    claimButton.setVisibility(View.GONE);
                                    phoneNumberTextView.setText("Regarding verification, our team will contact you");
                                    addBusinessNumberRequestDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onBusinessRequestFailed() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    phoneNumberTextView.setText("Unable to submit request to the Tessaro team. Please try later");
                                    addBusinessNumberRequestDialog.dismiss();
                                }
                            });
                        }
                    });
            addBusinessNumberRequestDialog.setBusinessName(establishmentPlace.getName());
            addBusinessNumberRequestDialog.setPersonName(getPublicNameForSender());
            addBusinessNumberRequestDialog.setAddress(establishmentPlace.getAddress());
            addBusinessNumberRequestDialog.setCancelable(true);
            addBusinessNumberRequestDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the stored public sender name and falls back to "profile_name" when it is empty.
     */
    private String getPublicNameForSender() {
        String name = "";
        SharedPrefManager sharedPrefManager = new SharedPrefManager(this);
        name = sharedPrefManager.getPublicSenderName();
        if (TextUtils.isEmpty(name)) {
            name = sharedPrefManager.getValue("profile_name");
        }

        return name;
    }

    /**
     * Called with the place's phone from setBusiness, or with the server's phone after a
     * successful claim check. Empty input changes nothing; otherwise ownership is recomputed and
     * the verify action is shown in place of claim.
     */
    private void showVerifyButton(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        isBusinessOwner = isBizNumberSameAsPersonalNum(phoneNumber);

        tickBusiness.setVisibility(View.VISIBLE);
        phoneNumberTextView.setText(phoneNumber);
        verifyAction.setVisibility(View.VISIBLE);
        setVerifyActionBackground();
        claimButton.setVisibility(View.GONE);
    }

    /**
     * Builds the PIN entry dialog from the server response. The token is captured for validation,
     * and the phone type chooses the SMS or voice icon and instructions: "mobile", in any case,
     * means SMS.
     */
    private void showBusinessOtpDialog(ResponseRequestedPin data) {

        String serverVerificationId = data.getTokenId();
        String actualOtpFromServer = data.getTestOtp();
        String phoneType = data.getPhoneTypeText();

        otpDialog = new Dialog(this);
        otpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        otpDialog.setContentView(R.layout.dialog_business_otp);
        otpDialog.setCanceledOnTouchOutside(true);

        otpEditText = otpDialog.findViewById(R.id.et_Otp);
        ImageView imageView = otpDialog.findViewById(R.id.otp_device_icon);
        TextView tvPhno = otpDialog.findViewById(R.id.wait_phone_number);
        TextView messageText = otpDialog.findViewById(R.id.wait_message);

        TextView resend = otpDialog.findViewById(R.id.otp_resend);
        TextView verify = otpDialog.findViewById(R.id.otp_verify);
        TextView cancel = otpDialog.findViewById(R.id.otp_cancel);

        String msgStr;

        if (phoneType.equalsIgnoreCase("mobile")) {
            imageView.setImageDrawable(getDrawable(R.drawable.common_full_open_on_phone));
            msgStr = getString(R.string.fmt_sms_otp_instr);
        } else {
            imageView.setImageDrawable(getDrawable(R.drawable.hand_phone));
            msgStr = getString(R.string.fmt_voice_otp_instr);
        }

        tvPhno.setText(getVerifiedPhoneNumber());
        messageText.setText(msgStr);
        // Resend dismisses the dialog, clears the field and runs the verify click again. That
        // requests a new PIN and builds a new dialog with a new token.
        resend.setOnClickListener(view -> {
            otpDialog.dismiss();
            otpEditText.setText("");
            onVerifyBusinessClick();
        });

        // The typed PIN is trimmed before it is checked and sent with the token from this
        // response.
        verify.setOnClickListener(view -> validateOTPForm(otpEditText.getText().toString().trim(), serverVerificationId));

        cancel.setOnClickListener(view -> otpDialog.dismiss());

        try {
            // The window is widened to full width; any failure here is ignored and the dialog
            // still shows.
            otpDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
        }
        otpDialog.show();
    }

    /**
     * An empty PIN keeps the dialog open and marks the field with an error; anything else is sent
     * to the server.
     */
    private void validateOTPForm(String otpFromEditText, String serverVerificationId) {
        if (otpFromEditText.isEmpty()) {
            otpEditText.setError("Please enter your OTP");
            otpEditText.requestFocus();
        } else {
            sendOTPtoServer(otpFromEditText, serverVerificationId);
        }
    }

    /**
     * The OTP dialog is dismissed before the call so that the progress dialog is not shown over
     * it.
     */
    private void sendOTPtoServer(String otpFromEditText, String serverVerificationId) {
        if (otpDialog.isShowing()) {
            otpDialog.dismiss();
        }
        callValidatePinForEstablishmentAPI(serverVerificationId, otpFromEditText);
        showProgressDialog(getString(R.string.please_wait), getString(R.string.generating_your_pin_progress_msg));
    }

    /**
     * Sends the token and the typed PIN. A successful body goes to showVerified; errors show a
     * toast or the connectivity-based failure message.
     */
    private void callValidatePinForEstablishmentAPI(String serverVerificationId, String otpFromEditText) {

        RequestValidatePinForLocation requestValidatePinForLocation = new RequestValidatePinForLocation(getAuthMemberModel(), serverVerificationId, otpFromEditText);
        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);

        apiInterface.validatePinForLocation(requestValidatePinForLocation).enqueue(new RetrofitCallback<APICallBackResult<ResponseCheckEstablishment>>() {
            @Override
            public void onSuccess(Response<APICallBackResult<ResponseCheckEstablishment>> responseData) {
                dismissProgress();
                if (responseData != null && responseData.body() != null) {
                    showVerified(responseData.body().resultData);
                }
            }

            @Override
            public void onError(List errors) {
                dismissProgress();
                Utils.doShortToast(MapsActivity.this, getResources().getString(R.string.business_pin_verify_error_msg));
            }

            @Override
            public void onFailure() {
                dismissProgress();
                MapsActivity.this.onFailure();
            }
        });
    }

    /**
     * Asks the server whether the user may claim this phoneless business. If the claim is allowed,
     * the server's phone is used to show the verify action. Otherwise the request dialog opens
     * with the same service model.
     */
    private void checkBusinessNumberApproval() {

        CheckBusinessClaimAPI.ICallback callback;

        CheckBusinessClaimAPI checkBusinessClaimAPI = new CheckBusinessClaimAPI();
        CheckBusinessClaimAPI.CheckBusinessClaimServiceModel serviceModel = getModelToCheckBusinessClaim(checkBusinessClaimAPI);
        callback = new CheckBusinessClaimAPI.ICallback() {
            @Override
            public void onCheckBusinessClaimSuccess(CheckBusinessClaimAPI.CheckBusinessClaimResponseData responseData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        if (responseData != null && responseData.getClaimStatus()) {
                            showVerifyButton(responseData.getPhone());
                        } else {
                            showNoClaimOptionsDialog(serviceModel);
                        }
                    }
                });
            }

            @Override
            public void onCheckBusinessClaimFailure(CheckBusinessClaimAPI.FailureReason failureReason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        Utils.doLongToast(MapsActivity.this, "Error while checking your claim");
                    }
                });
            }
        };

        checkBusinessClaimAPI.setCallback(callback);
        checkBusinessClaimAPI.checkBusinessClaim(serviceModel);
        showProgressDialog(getString(R.string.please_wait), getString(R.string.checking_claims_availability_info_msg));
    }

    /**
     * Requires a picked business with a LatLng. The request carries the stored ISO code, the
     * user's own number with dial code, the place id and the position as strings.
     */
    private CheckBusinessClaimAPI.CheckBusinessClaimServiceModel getModelToCheckBusinessClaim(CheckBusinessClaimAPI checkBusinessClaimAPI) {

        LatLng latLng = establishmentPlace.getLatLng();
        String isoCode = sharedPrefManager.getValue("iso_code");

        //============================data for request
        CheckBusinessClaimAPI.CheckBusinessClaimServiceModel serviceModel = checkBusinessClaimAPI.new CheckBusinessClaimServiceModel();
        serviceModel.setAuthModel(getAuthModel());
        serviceModel.setIsoCode(isoCode);
        serviceModel.setPhone(getMyPhoneNumberWithCC());
        serviceModel.setPlaceId(establishmentPlace.getId());
        serviceModel.setLatitude(String.valueOf(latLng.latitude));
        serviceModel.setLongitude(String.valueOf(latLng.longitude));
        return serviceModel;
    }

    private String getCountryCode() {
        return sharedPrefManager.getValue("cc");
    }

    private String getMyPhoneNumberWithCC() {
        return sharedPrefManager.getValue("phone_number_cc");
    }

    /**
     * Uses the business's own number when the place has one, else the user's number, and then
     * formats it for dialling. After a claim the place still has no number, so the user's number
     * is used.
     */
    private String getVerifiedPhoneNumber() {
        String phoneNumberWithCC = TextUtils.isEmpty(establishmentPlace.getPhoneNumber()) ? getMyPhoneNumberWithCC() : establishmentPlace.getPhoneNumber();
        return getCallablePhoneNumber(phoneNumberWithCC);
    }

    /**
     * Formats a number with the stored dial code and phone length, using the default length
     * constant when none is stored.
     */
    public String getCallablePhoneNumber(String number) {
        String phoneLen = sharedPrefManager.getValue("phone_number_length");
        if (TextUtils.isEmpty(phoneLen)) {
            phoneLen = ConstantClass.INDIA_MOBILE_PHONE_LEN;
        }

        return Util.getDialFriendlyPhoneNum(number, getCountryCode(), Integer.parseInt(phoneLen));
    }

    /**
     * Common end of every verification path. It clears the progress dialog, marks the business
     * verified, locks the verify action and enables confirm. It then stores the server data and
     * the place address that the later screens receive.
     */
    private void showVerified(ResponseCheckEstablishment data) {

        dismissProgress();
        isVerified = true;
        setVerifyButtonToVerifiedStatus();
        showConfirmButton();

        verifiedBusinessData = data;
        address = establishmentPlace.getAddress();
    }

    /**
     * Disables the verify action so the same business is not verified twice; only setBusiness
     * re-enables it.
     */
    private void setVerifyButtonToVerifiedStatus() {
        verifyAction.setEnabled(false);
        verifyAction.setText(R.string.verified);
        removeVerifyActionBackground();
    }

    /**
     * The dark colour marks confirm as usable, replacing the grey set by the city and business
     * pickers.
     */
    private void showConfirmButton() {
        confirmButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        confirmButton.setVisibility(View.VISIBLE);
    }

}
