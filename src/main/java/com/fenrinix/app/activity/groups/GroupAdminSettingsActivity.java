/*
 * Shows and edits the admin settings of one broadcast group: its plan, credit balance and business
 * location. Setup reads the local group id from the launching intent and loads that group's row
 * from the local database. The UI step then binds views, wires clicks and fetches the admin
 * settings from the server. A successful fetch copies the response into fields such as plan type,
 * address, location id, credit counts and store product ids, which the click handlers and display
 * methods read afterwards. Location picking, plan upgrades and credit purchases run as child
 * activities whose results come back through onActivityResult, which either posts the new location
 * or fetches the settings again.
 */
package com.fenrinix.app.activity.groups;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.app.dialog.ChoosePremiumPlanBottomSheet;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.app.interfaces.IInternetBasedActivity;
import com.fenrinix.app.retrofitapi.ApiClient;
import com.fenrinix.app.retrofitapi.ApiInterface;
import com.fenrinix.app.retrofitapi.RequestAddGroupLocation;
import com.fenrinix.app.retrofitapi.RequestDeleteGroupLocation;
import com.fenrinix.app.retrofitapi.RequestGroupAdminSettings;
import com.fenrinix.app.retrofitapi.ResponseAddGroupLocation;
import com.fenrinix.app.retrofitapi.ResponseGroupAdminSettings;
import com.fenrinix.app.retrofitapi.RetrofitCallback;
import com.fenrinix.common.constants.BroadcastPlanType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.GroupTable;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GroupAdminSettingsActivity extends AlltimeBaseActivity implements IInternetBasedActivity {
    private final int BROADCAST_MESSAGE_VIEW_HEIGHT = 0;
    /**
     * Request codes that let onActivityResult tell the map picker, upgrade and buy-credits results
     * apart; each child activity is started with exactly one of them.
     */
    private static final int REQUEST_CODE_VERIFY_BUSINESS = 1002;

    private static final int REQUEST_UPGRADE_PREMIUM = 1003;
    private static final int REQUEST_BUY_CREDITS = 1004;

    /**
     * Credit counters filled by populateDataPoints from each settings response; they stay zero
     * until the first successful fetch.
     */
    private int currentAvailCredits = 0, quotaUsed = 0, freeCreditsInPlan = 0;
    private String address;
    /**
     * Kept as a string and parsed to long only when posted to the server; it is set from the
     * intent, from the map picker result or from the server, and nulled after a delete.
     */
    private String groupLocationId;
    private String phoneNumber;
    String groupName;
    private long localGroupId;
    /**
     * Holds BIZ_BASIC until a settings response replaces it, so the upgrade click and the plan
     * display both branch on this field.
     */
    BroadcastPlanType broadcastPlanType = BroadcastPlanType.BIZ_BASIC;
    GroupType groupType = null;
    GlobalGroupDetail groupDetail = null;
    String globalGroupId;

    NestedScrollView nestedScroll;
    RelativeLayout loadingLayout;
    LinearLayout progress;
    LinearLayout retryLayout;
    TextView retryMessage;
    TextView accTypeMoreInfoLink;
    TextView buyCreditsLink;
    LinearLayout upgradeToPremiumLink;
    Animation slideUpAnimation;
    Animation slideDownAnimation;
    int curtainCount = 0;

    CollapsingToolbarLayout collapsingToolbarLayout;
    Toolbar toolbar;
    LinearLayout accountStatusLayout;
    ImageView accountTypeImageView;
    TextView currentAccountTypeTextView,
            freeCreditsInPlanTextView,
            creditsUsedTextView,
            creditsAvailableTextView;

    // Location layout
    LinearLayout attachBusinessLayout;
    LinearLayout addBroadcastLocationLayout;
    TextView addressTextView;
    ImageView deleteAddressImageView;
    LinearLayout selectedBroadcastAddressLayout;
    TextView broadcastAddressUpdateTVButton;
    TextView validateBusinessTVButton;
    TextView localBroadcastDescription;

    /**
     * Store product ids stay empty until a settings response fills them, so upgrade or buy flows
     * started before then pass empty ids.
     */
    String googlePlayAddCreditsProductId = "";
    String googlePlayPremiumUpgradeProductId = "";
    String googlePlayPremiumPlusProductId = "";

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_group_settings);
    }

    @Override
    protected void initGlobalVariables() {
        // The int extra is widened to long, and the default 0 doubles as the marker for a missing
        // id, which is rejected just below.
        localGroupId = getIntent().getIntExtra("GroupId", 0);
        groupLocationId = getIntent().getStringExtra("groupLocationId");

        // An empty or missing location id becomes "0" so that addLocation can still parse it.
        if (TextUtils.isEmpty(groupLocationId))
            groupLocationId = "0";

        // Without a group id nothing on this screen can load, so setup fails at once instead of
        // showing an empty screen.
        if (localGroupId == 0) {
            throw new IllegalArgumentException("Group ID must be passed");
        }
        GroupAdminQueries dbGroupAdmin = new GroupAdminQueries(this);
        // Returns null when no local row matches the id; the check below turns that into an
        // exception.
        groupDetail = dbGroupAdmin.getGroupForId(localGroupId);

        if (groupDetail == null) {
            throw new IllegalArgumentException("Group Id is not valid");
        }
        // These three values feed the upgrade and buy-credits intents and the global id used in
        // every API request.
        groupType = GroupType.getGroupType(groupDetail.getGroupType());
        globalGroupId = groupDetail.getGlobalGroupId();
        groupName = groupDetail.getGroupName();
    }

    @Override
    protected void initUIVariables() {
        // Views must be bound before the listeners and the fetch touch them.
        // prepareUIForLocalBroadcastGroup runs here while address is still null, so the validate
        // button starts visible, and it runs again once the fetch fills address.
        initGroupSettingsUI();
        setupActionBar();

        setClickListeners();
        populateCurrentValues();
        prepareUIForLocalBroadcastGroup();
    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            collapsingToolbarLayout.setTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // The up arrow goes through onBackPressed, so it closes the screen the same way the back
        // key does.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // Back only finishes; a RESULT_OK reaches the caller only if a location add succeeded
        // earlier and called setResult.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initGroupSettingsUI() {
        toolbar = findViewById(R.id.toolbar);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);

        attachBusinessLayout = findViewById(R.id.broadcast_account_attach_business);
        accountStatusLayout = findViewById(R.id.broadcast_account_status_layout);
        accountTypeImageView = findViewById(R.id.accountTypeImage);
        currentAccountTypeTextView = findViewById(R.id.currentAccountType);
        freeCreditsInPlanTextView = findViewById(R.id.accountFreeCredits);
        accTypeMoreInfoLink = findViewById(R.id.creditsMoreInfo);
        upgradeToPremiumLink = findViewById(R.id.upgradeToPremium);
        buyCreditsLink = findViewById(R.id.buyMoreCreditsLink);

        loadingLayout = findViewById(R.id.loadingLayout);
        nestedScroll = findViewById(R.id.nestedScroll);
        retryLayout = findViewById(R.id.retryLayout);
        retryMessage = findViewById(R.id.textViewRetryMessage);
        progress = findViewById(R.id.progress);

        // Biz location view
        addBroadcastLocationLayout = findViewById(R.id.broadcast_location_layout);
        addressTextView = findViewById(R.id.textView_address);
        deleteAddressImageView = findViewById(R.id.imageView_deleteAddress);
        selectedBroadcastAddressLayout = findViewById(R.id.local_broadcast_selected_address);
        broadcastAddressUpdateTVButton = findViewById(R.id.broadcast_address_update);
        validateBusinessTVButton = findViewById(R.id.open_validate_business);
        localBroadcastDescription = findViewById(R.id.local_broadcast_subtitle);

        creditsUsedTextView = findViewById(R.id.credits_used);
        creditsAvailableTextView = findViewById(R.id.credits_available);
    }

    private void prepareUIForLocalBroadcastGroup() {
        // The validate-business button is hidden only for public broadcast groups that already
        // have an address; every other case shows it.
        if (groupType == GroupType.PUBL_BROADCAST && !TextUtils.isEmpty(address)) {
            // The group is local and Business location link exists
            validateBusinessTVButton.setVisibility(View.GONE);
            return;
        }
        validateBusinessTVButton.setVisibility(View.VISIBLE);
    }

    private void populateCurrentValues() {
        // When offline, the retry layout appears at once with no message; tapping it goes through
        // tryLoadingAgain.
        if (NetworkUtil.isConnectedToInternet(this)) {
            callGetGroupAdminSettingsAPI();
        } else {
            progress.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setClickListeners() {
        accTypeMoreInfoLink.setOnClickListener(view -> showMoreInfoAboutAccountTypes());
        upgradeToPremiumLink.setOnClickListener(view -> gotoUpgradeToPremium());
        buyCreditsLink.setOnClickListener(view -> gotoBuyCredits());

        retryLayout.setOnClickListener(view -> tryLoadingAgain());
        // Opens the map picker and expects the chosen location back under
        // REQUEST_CODE_VERIFY_BUSINESS.
        validateBusinessTVButton.setOnClickListener(view -> startActivityForResult(MapsActivity.start(this, false), REQUEST_CODE_VERIFY_BUSINESS));
        broadcastAddressUpdateTVButton.setOnClickListener(view -> addLocation());

        deleteAddressImageView.setOnClickListener(view -> deleteLocation());
    }

    private void addLocation() {
        // Posts the current location id for this group; getGlobalGroupId yields 0 when the group
        // has no global id.
        if (!TextUtils.isEmpty(groupLocationId))
            callAddGroupLocationAPI(getGlobalGroupId(), Long.parseLong(groupLocationId));
    }

    private void deleteLocation() {
        // Removal needs confirmation: only the Yes button calls deleteAddress, and No just
        // dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Remove?");
        builder.setMessage(R.string.remove_verif_loc);
        builder.setPositiveButton(R.string.yes,
            (dialogInterface, i) -> deleteAddress());
        builder.setNegativeButton(R.string.no,
            (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    private void deleteAddress() {
        if (!TextUtils.isEmpty(groupLocationId))
            callDeleteGroupLocationAPI(getGlobalGroupId(), Long.parseLong(groupLocationId));
    }

    /**
     * Returns 0 for an empty global id instead of parsing it; a non-empty id is parsed as a
     * decimal long.
     */
    private long getGlobalGroupId() {
        if (TextUtils.isEmpty(globalGroupId))
            return 0;
        return Long.parseLong(globalGroupId);
    }

    private void gotoUpgradeToPremium() {

        if (!NetworkUtil.isConnectedToInternet(this)) {
            Utils.doShortToast(this, getString(R.string.internet_conn_required));
            return;
        }
        // A basic plan lets the user pick a plan from a bottom sheet, while a premium plan goes
        // straight to choice 3. Any other plan type does nothing on this click.
        if (broadcastPlanType == BroadcastPlanType.BIZ_BASIC) {
            // Plan Selection Bottom sheet
            new ChoosePremiumPlanBottomSheet(new ChoosePremiumPlanBottomSheet.IPremiumPlanChoiceCallback() {
                @Override
                public void onPremiumUpgradeProductChosen(int planChoice) {
                    // The sheet reports 0 when it has no usable product, which is shown as a
                    // configuration error instead of opening the upgrade screen.
                    if (planChoice == 0) {
                        Utils.doShortToast(GroupAdminSettingsActivity.this, "Product configuration error. Cannot proceed");
                    } else {
                        gotoUpgradePlan(planChoice);
                    }
                }
            }).show(getSupportFragmentManager(), "TAG");

        } else if (broadcastPlanType == BroadcastPlanType.BIZ_PREMIUM) {
            gotoUpgradePlan(3);
        }
    }

    private void gotoUpgradePlan(int planChoice) {
        String googleProductId = "";
        // Only choice 2 maps to the premium upgrade product; every other choice, including the 3
        // sent for premium accounts, uses the premium plus product.
        if (planChoice == 2) {
            googleProductId = googlePlayPremiumUpgradeProductId;
        } else {
            googleProductId = googlePlayPremiumPlusProductId;
        }

        Intent intent = new IntentHelper(this).showUpgradeToPremiumActivity(
            globalGroupId, groupName,
            groupType.getTypeValue(),
            planChoice, googleProductId);
        // A RESULT_OK from the upgrade screen makes onActivityResult fetch the settings again.
        startActivityForResult(intent, REQUEST_UPGRADE_PREMIUM);
    }

    private void gotoBuyCredits() {
        if (!NetworkUtil.isConnectedToInternet(this)) {
            Utils.doShortToast(this, getString(R.string.internet_conn_required));
            return;
        }

        Intent buyCreditsIntent = new IntentHelper(this).showBuyCreditsActivity(
            globalGroupId, groupName,
            groupType.getTypeValue(), googlePlayAddCreditsProductId);
        // A RESULT_OK from the purchase screen triggers a settings fetch, which refreshes the
        // credit figures.
        startActivityForResult(buyCreditsIntent, REQUEST_BUY_CREDITS);
    }

    /**
     * Swaps the retry layout for the progress view before fetching; if the device is still offline
     * the fetch shows the retry layout again after its delay.
     */
    private void tryLoadingAgain() {
        retryLayout.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        callGetGroupAdminSettingsAPI();
    }

    private void onPremiumUpgrade() {
        // After an upgrade, the new plan and credits come from a fresh server fetch, not from the
        // child activity's result data.
        populateCurrentValues();
    }

    private void onRechargedCredits() {
        populateCurrentValues();
    }

    private void showMoreInfoAboutAccountTypes() {
        // The account type details page is opened in a browser tab instead of inside the app.
        showWebpage("https://broadcast-info.example/broadcast-groups-details.html");
    }

    private void showWebpage(String url) {
        // Opens the URL in a Custom Tab built with default settings.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a location is picked, the address appears in the pending state (update button
        // shown, delete icon hidden) and is posted to the server at once. Results other than
        // RESULT_OK are ignored for all three request codes.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_VERIFY_BUSINESS) {
            setAddress(data);
            showLocationUpdatePendingView();
            addLocation();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_UPGRADE_PREMIUM) {
            onPremiumUpgrade();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_BUY_CREDITS) {
            onRechargedCredits();
        }
    }

    private MediaEntityType getWelcomeMessageMediaEntityType() {
        // Public broadcast groups use public media; every other group type uses chat media.
        if (groupType == GroupType.PUBL_BROADCAST)
            return MediaEntityType.PUBLIC_MEDIA;
        else
            return MediaEntityType.CHAT_MEDIA;
    }

    /**
     * Reads the address, location id and phone number extras from the picker result; overwriting
     * groupLocationId here is what lets addLocation post the newly chosen location.
     */
    private void setAddress(Intent data) {
        selectedBroadcastAddressLayout.setVisibility(View.VISIBLE);
        addressTextView.setText(data.getStringExtra("address"));
        groupLocationId = data.getStringExtra("groupLocationId");
        address = data.getStringExtra("address");
        phoneNumber = data.getStringExtra("PhNoWithCC");
    }

    private void showBroadcastPlanValues(ResponseGroupAdminSettings plan) {

        // A group with no plan hides the whole account status block and skips all credit figures.
        if (broadcastPlanType == BroadcastPlanType.NO_PLAN) {
            accountStatusLayout.setVisibility(View.GONE);
            return;
        }
        accountStatusLayout.setVisibility(View.VISIBLE);

        // Writes the plan's free credits into the same text view that the personal branch later
        // overwrites with a radius.
        showQuotaInPlan();

        // Computed from the response itself, not from the fields populateDataPoints set, though
        // both come from the same settings object.
        int calculatedCreditBalance = getCalculatedCreditBalance(plan);
        if (broadcastPlanType == BroadcastPlanType.BIZ_BASIC) {
            creditsUsedTextView.setText(String.valueOf(quotaUsed) + KM_TOKEN);
            creditsUsedTextView.setVisibility(View.VISIBLE);
            creditsAvailableTextView.setText(String.valueOf(calculatedCreditBalance) + KM_TOKEN);
            currentAccountTypeTextView.setText(R.string.basic_plan_text);
            accountTypeImageView.setImageResource(R.drawable.basic_biz_plan_icon);
            upgradeToPremiumLink.setVisibility(View.VISIBLE);
            buyCreditsLink.setVisibility(View.VISIBLE);
        } else if (broadcastPlanType == BroadcastPlanType.PERSONAL) {
            currentAccountTypeTextView.setText(R.string.personal_plan_text);
            accountTypeImageView.setImageResource(R.drawable.personal_plan_icon);
            // The personal radius comes from Utils as a string of meters and is parsed before
            // being formatted as a radius label.
            int markerRadMtrs = Integer.parseInt(Utils.getPersonalBroadcastRadMtrs(this));
            setBasicRadiusFromMeters(markerRadMtrs);
            upgradeToPremiumLink.setVisibility(View.GONE);
            buyCreditsLink.setVisibility(View.GONE);

            creditsUsedTextView.setText(String.valueOf(quotaUsed) + KM_TOKEN);
            creditsUsedTextView.setVisibility(View.VISIBLE);
            creditsAvailableTextView.setText(String.valueOf(calculatedCreditBalance) + KM_TOKEN);
        } else if (broadcastPlanType == BroadcastPlanType.BIZ_PREMIUM) {
            switchToPremiumAccountView(calculatedCreditBalance);
        } else {
            switchToPremiumPlusAccountView(calculatedCreditBalance);
        }
    }

    private int getCalculatedCreditBalance(ResponseGroupAdminSettings plan) {
        // Unused free credits plus purchased credits. With 100 free, 30 used and 50 bought, 100 -
        // 30 = 70 and 70 + 50 = 120. With 120 used, usage is over the free amount, so the free
        // part counts as 0 and the result is just 50.
        int quotaInPlan = plan.getFreeCreditsPerMonth();
        int quotaUsedThisMonth = plan.getQuotaUsed();
        if (quotaUsedThisMonth > quotaInPlan)
            quotaUsedThisMonth = 0;
        else
            quotaUsedThisMonth = quotaInPlan - quotaUsedThisMonth;

        return quotaUsedThisMonth + plan.getCreditsAvailable();
    }

    private void showQuotaInPlan() {
        freeCreditsInPlanTextView.setText(String.format(getString(R.string.fmt_free_biz_credits_per_plan),
            String.valueOf(freeCreditsInPlan)));
    }

    private void setBasicRadiusFromMeters(int planRadMtrs) {
        String stringToSet;
        // Meters of 1000 or more become whole kilometers by integer division, so 2500 shows as "2
        // Km radius". Smaller values keep meters, so 800 shows as "800m radius".
        if (planRadMtrs >= 1000) {
            stringToSet = String.format("%s radius", (planRadMtrs / 1000) + " Km");
        } else {
            stringToSet = String.format("%s radius", (planRadMtrs) + "m");
        }
        freeCreditsInPlanTextView.setText(stringToSet);
    }

    private void switchToPremiumAccountView(int creditBalance) {
        // Premium accounts can only buy credits, so the upgrade link is hidden and the buy link
        // shown.
        upgradeToPremiumLink.setVisibility(View.GONE);
        buyCreditsLink.setVisibility(View.VISIBLE);

        creditsAvailableTextView.setVisibility(View.VISIBLE);
        currentAccountTypeTextView.setText(R.string.premium_plan_text);
        accountTypeImageView.setImageResource(R.drawable.premium_biz_plan_icon);
        creditsUsedTextView.setText(String.valueOf(quotaUsed) + KM_TOKEN);
        creditsUsedTextView.setVisibility(View.VISIBLE);
        creditsAvailableTextView.setText(String.valueOf(creditBalance) + KM_TOKEN);
        creditsAvailableTextView.setVisibility(View.VISIBLE);
    }

    private void switchToPremiumPlusAccountView(int creditBalance) {

        // Upgrade option is not available; only buy credits available
        upgradeToPremiumLink.setVisibility(View.GONE);
        buyCreditsLink.setVisibility(View.VISIBLE);

        creditsAvailableTextView.setVisibility(View.VISIBLE);
        currentAccountTypeTextView.setText(R.string.premium_plus_plan_text);
        accountTypeImageView.setImageResource(R.drawable.premium_plus_biz_plan_icon);

        creditsUsedTextView.setText(String.valueOf(quotaUsed) + KM_TOKEN);
        creditsUsedTextView.setVisibility(View.VISIBLE);
        creditsAvailableTextView.setText(String.valueOf(creditBalance) + KM_TOKEN);
        creditsAvailableTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Suffix added to every credit figure, so credit counts are shown as a radius in kilometers.
     */
    static final String KM_TOKEN = " Km radius";

    private void showBroadcastLocationValues() {
        // An empty address or a NO_PLAN account shows the add-location prompt and hides both the
        // selected address and the update button. Otherwise the stored address is shown with the
        // existing-location text.
        if (TextUtils.isEmpty(address) || broadcastPlanType == BroadcastPlanType.NO_PLAN) {
            showBusinessLocationLayout();
            String localBroadText = getResources().getString(R.string.add_local_biz_mesg);
            localBroadcastDescription.setText(localBroadText);
            showLocationNotAvailableView();
        } else {
            showLocationValues(address);
            selectedBroadcastAddressLayout.setVisibility(View.VISIBLE);
            localBroadcastDescription.setText(getResources().getString(R.string.exist_local_biz_mesg));
        }
    }

    private void callGetGroupAdminSettingsAPI() {
        // This check repeats the one in populateDataPoints' caller because tryLoadingAgain comes
        // here directly; offline shows the no-internet message in the retry layout.
        if (!NetworkUtil.isConnectedToInternet(this)) {
            showRetryWithMessage(getString(R.string.no_internet));
            return;
        }
        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);

        // The request carries the auth model and the numeric global group id, which is 0 when the
        // group has none.
        Call<APICallBackResult<ResponseGroupAdminSettings>> groupAdminSettingsCall =
            apiInterface.getGroupAdminSettings(
                new RequestGroupAdminSettings(
                    getAuthModel(),
                    getGlobalGroupId()));

        groupAdminSettingsCall.enqueue(new RetrofitCallback<APICallBackResult<ResponseGroupAdminSettings>>() {
            @Override
            public void onError(List<String> errorMessages) {
                // Error responses and transport failures both end in the same retry layout with a
                // generic message.
                showRetryWithMessage(getString(R.string.api_call_went_wrong));
            }

            @Override
            public void onSuccess(Response<APICallBackResult<ResponseGroupAdminSettings>> response) {
                // populateDataPoints must run first because the display methods below read the
                // fields it sets rather than the response.
                ResponseGroupAdminSettings settings = response.body().resultData;
                populateDataPoints(settings);

                // Runs again now that address is known, so a public group with an address loses
                // the validate button.
                prepareUIForLocalBroadcastGroup();
                showBroadcastPlanValues(response.body().resultData);
                showBroadcastLocationValues();
                // The loading layout stays until the first successful response; only then is the
                // scrolling content shown.
                loadingLayout.setVisibility(View.GONE);
                nestedScroll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                showRetryWithMessage(getString(R.string.api_call_went_wrong));
            }
        });
    }

    private void callAddGroupLocationAPI(Long globalGroupId, Long groupLocationId) {
        if (!NetworkUtil.isConnectedToInternet(this)) {
            Utils.doShortToast(this, getString(R.string.no_internet));
            return;
        }
        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);
        Call<APICallBackResult<ResponseAddGroupLocation>> addGroupLocationCall =
            apiInterface.addGroupLocation(
                new RequestAddGroupLocation(
                    getAuthModel(), globalGroupId, groupLocationId
                ));

        // The add location call is queued; its callbacks run later and report through toasts.
        addGroupLocationCall.enqueue(new RetrofitCallback<APICallBackResult<ResponseAddGroupLocation>>() {
            @Override
            public void onError(List<String> errorMessages) {
                Utils.doShortToast(GroupAdminSettingsActivity.this, "Update failed. Try later");
            }

            @Override
            public void onSuccess(Response<APICallBackResult<ResponseAddGroupLocation>> response) {
                // The returned location is saved to the local group row and shown, then the
                // settings are fetched again to refresh the plan and location views. setResult
                // marks the screen as changed for whatever started it.
                dbAddGroupLocation(response.body().resultData);
                showLocationValues(response.body().resultData.getAddress());
                Utils.doShortToast(GroupAdminSettingsActivity.this, "Group Location has been updated");
                populateCurrentValues();
                validateBusinessTVButton.setVisibility(View.GONE);
                accountStatusLayout.setVisibility(View.VISIBLE);
                setResult(RESULT_OK, null);
            }

            @Override
            public void onFailure() {
                Utils.doShortToast(GroupAdminSettingsActivity.this, getString(R.string.api_call_went_wrong));
            }
        });
    }

    private void callDeleteGroupLocationAPI(Long globalGroupId, Long groupLocationId) {
        if (!NetworkUtil.isConnectedToInternet(this)) {
            Utils.doShortToast(this, getString(R.string.no_internet));
            return;
        }
        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);
        Call<APICallBackResult<Object>> addGroupLocationCall =
            apiInterface.deleteGroupLocation(
                new RequestDeleteGroupLocation(
                    getAuthModel(), globalGroupId, groupLocationId
                ));

        // The delete call is queued; on success the location is cleared locally and the validate
        // button shown again so a new location can be picked.
        addGroupLocationCall.enqueue(new RetrofitCallback<APICallBackResult<Object>>() {
            @Override
            public void onError(List<String> errorMessages) {
                Utils.doShortToast(GroupAdminSettingsActivity.this, "Update failed. Try later");
            }

            @Override
            public void onSuccess(Response<APICallBackResult<Object>> response) {
                // Clears the local row and the fields before the views are reset, so a later add
                // or delete without a new pick does nothing.
                dbRemoveGroupLocation();
                showLocationNotAvailableView();
                validateBusinessTVButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                Utils.doShortToast(GroupAdminSettingsActivity.this, getString(R.string.api_call_went_wrong));
            }
        });
    }


    private void showLocationNotAvailableView() {
        // The update button is hidden together with the address because there is nothing pending
        // to post.
        selectedBroadcastAddressLayout.setVisibility(View.GONE);
        broadcastAddressUpdateTVButton.setVisibility(View.GONE);
    }

    private void showLocationUpdatePendingView() {
        // The delete icon is hidden while the picked address has not yet been posted;
        // showLocationValues decides on it again after a successful add.
        deleteAddressImageView.setVisibility(View.GONE);
        selectedBroadcastAddressLayout.setVisibility(View.VISIBLE);
        broadcastAddressUpdateTVButton.setVisibility(View.VISIBLE);
    }

    private void dbAddGroupLocation(ResponseAddGroupLocation broadLocModel) {
        GroupTable dbGroup = new GroupTable(this);
        // The location counts as set in the local row only when the server returned a location id
        // above zero.
        dbGroup.updateGroupLocation(
            String.valueOf(localGroupId),
            broadLocModel.getAddress(),
            broadLocModel.getWebUrl(),
            broadLocModel.getStoreCode(),
            broadLocModel.getGroupLocationId() > 0);
    }

    private void dbRemoveGroupLocation() {
        GroupTable dbGroup = new GroupTable(this);
        // Empty strings and false clear the location columns of this group's local row.
        dbGroup.updateGroupLocation(
            String.valueOf(localGroupId),
            "",
            "",
            "",
            false);
        localBroadcastDescription.setText(getString(R.string.add_local_biz_mesg));
        selectedBroadcastAddressLayout.setVisibility(View.GONE);
        // With both fields null, the empty checks in addLocation and deleteAddress make those
        // actions no-ops until a new location is picked.
        groupLocationId = null;
        address = null;
    }

    private void showLocationValues(String address) {
        addBroadcastLocationLayout.setVisibility(View.VISIBLE);
        addressTextView.setText(address);
        // A location shown from the server has no pending update, so the update button is hidden.
        broadcastAddressUpdateTVButton.setVisibility(View.GONE);

        // Only business groups may remove their location, so the delete icon depends on the local
        // group row.
        if (groupDetail.isBusiness()) {
            deleteAddressImageView.setVisibility(View.VISIBLE);
        } else {
            deleteAddressImageView.setVisibility(View.GONE);
        }
    }

    private void showBusinessLocationLayout() {
        addBroadcastLocationLayout.setVisibility(View.VISIBLE);
    }

    private void hideAddLocationTeaser() {
        addBroadcastLocationLayout.setVisibility(View.GONE);
    }

    private void showRetryWithMessage(String errorMessage) {
        // The retry message, hidden progress and retry layout appear 1200 ms after the failure,
        // not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                retryMessage.setText(errorMessage);
                progress.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        }, 1200);
    }

    private void populateDataPoints(ResponseGroupAdminSettings settings) {
        // Every successful fetch overwrites these fields, including address and groupLocationId,
        // replacing any value set earlier from the intent or the picker.
        broadcastPlanType = settings.getAccountType();

        currentAvailCredits = settings.getCreditsAvailable();
        address = settings.getAddress();
        groupLocationId = settings.getGroupLocationId();

        freeCreditsInPlan = settings.getFreeCreditsPerMonth();
        quotaUsed = settings.getQuotaUsed();

        googlePlayPremiumUpgradeProductId = settings.getPremiumPlayStoreProdId();
        googlePlayPremiumPlusProductId = settings.getPremiumPlusPlayStoreProdId();
        googlePlayAddCreditsProductId = settings.getAddCreditsPlayStoreProdId();
    }

    public void onTextCounterLengthChanged(TextView counterTV, int maxLen, int curLen) {
        // Util builds the remaining-count text from the maximum and current lengths.
        setRemainingCountText(counterTV, Util.getEditTextRemCountDisplayText(maxLen, curLen));
    }

    public void setRemainingCountText(final TextView counterTV, String cntText) {
        counterTV.setText(cntText);
        // Fades the counter to half opacity over 100 ms and then back to full over 250 ms.
        counterTV.animate().alpha(0.5f).setDuration(100)
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The listener is cleared first because the animator keeps it, and otherwise
                    // this end callback would fire again after the fade-in and repeat forever.
                    counterTV.animate().setListener(null).alpha(1).setDuration(250);
                }
            });
    }

    private TextWatcher getWordCountTextWatcher(TextView counterTextView, int maxLength) {
        // Only afterTextChanged does work; it reports the new length to the counter on each edit.
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable is counted as length 0.
                if (s != null) {
                    onTextCounterLengthChanged(counterTextView, maxLength, s.length());
                } else {
                    onTextCounterLengthChanged(counterTextView, maxLength, 0);
                }

            }
        };
    }

    @Override
    public boolean isInternetRequiredFromStart() {
        // Offline start is allowed because this screen handles missing connectivity itself with
        // the retry layout.
        return false;
    }

    @Override
    public void onInternetChangedAction() {

    }
}
