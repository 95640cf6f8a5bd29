/*
 * Lets a business owner pick one of three paid broadcast plans for a group location, pays for it
 * through Google Play Billing and then moves on to CreateGroupActivity. At start it reads the
 * location id and verified map data from the intent, opens a BillingClient and fetches the plan
 * offerings for the stored ISO code to fill the three plan cards. A plan click creates a server
 * order, keeps its id in fenrinixOrderId, then queries the matching Play product and launches the
 * purchase sheet. A completed purchase is acknowledged, consumed and confirmed with the server,
 * and the plan type the server returns is forwarded to CreateGroupActivity. The refresh link asks
 * the server for that plan type directly.
 */
package com.fenrinix.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.groups.CreateGroupActivity;
import com.fenrinix.app.dialog.WarningDialog;
import com.fenrinix.app.retrofitapi.ApiClient;
import com.fenrinix.app.retrofitapi.ApiInterface;
import com.fenrinix.app.retrofitapi.RequestAllPremiumOfferings;
import com.fenrinix.app.retrofitapi.RequestGroupLocPayStatus;
import com.fenrinix.app.retrofitapi.RequestOrderForGroupLoc;
import com.fenrinix.app.retrofitapi.RequestPaymentConfForLoc;
import com.fenrinix.app.retrofitapi.ResponseBroadcastUpgradeOfferings;
import com.fenrinix.app.retrofitapi.ResponseConfirmPayment;
import com.fenrinix.app.retrofitapi.ResponseGroupLocPayStatus;
import com.fenrinix.app.retrofitapi.ResponseGroupOrder;
import com.fenrinix.app.retrofitapi.RetrofitCallback;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.datatypes.pojos.MapVerifiedData;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResultList;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The base class supplies the lifecycle hooks overridden below (setContentView,
 * initGlobalVariables, initUIVariables), along with TAG, getAuthModel and the progress dialog
 * helpers used throughout.
 */
public class ChooseBusinessPlansActivity extends AlltimeBaseActivity {

    /**
     * ButterKnife.bind in initUIVariables fills these views. They form three parallel sets, one
     * per plan card (basic, premium, premium plus), and populateUI picks the set by the offering's
     * regular product id; premium plus has no max radius view.
     */
    @BindView(R.id.basic_plan_choice)
    LinearLayout basicPlanChoice;
    @BindView(R.id.premium_plan_choice)
    LinearLayout premiumPlanChoice;
    @BindView(R.id.premium_plus_plan_choice)
    LinearLayout premiumPlusPlanChoice;
    @BindView(R.id.basic_pricing)
    TextView basicPricingTextView;
    @BindView(R.id.basic_credits)
    TextView basicCreditsTextView;
    @BindView(R.id.basic_max_radius)
    TextView basicMaxRadiusTextView;
    @BindView(R.id.premium_credits)
    TextView premiumCreditsTextView;
    @BindView(R.id.premium_pricing)
    TextView premiumPricingTextView;
    @BindView(R.id.premium_max_radius)
    TextView premiumMaxRadiusTextView;
    @BindView(R.id.premiumplus_credits)
    TextView premiumPlusCreditsTextView;
    @BindView(R.id.premiumplus_pricing)
    TextView premiumPlusPricingTextView;
    @BindView(R.id.premium_plus_bonus_layout)
    RelativeLayout premiumPlusBonusLayout;
    @BindView(R.id.plus_bonus_count_textview)
    TextView premiumPlusBonusCountTextView;
    @BindView(R.id.basic_bonus_layout)
    RelativeLayout basicBonusLayout;
    @BindView(R.id.basic_bonus_count_textview)
    TextView basicBonusCountTextView;
    @BindView(R.id.premium_bonus_layout)
    RelativeLayout premiumBonusLayout;
    @BindView(R.id.premium_bonus_count_textview)
    TextView premiumBonusCountTextView;
    /**
     * Hidden at first and shown after a failed or cancelled purchase or a missing Play product.
     * Tapping it calls callGetPayStatusForGroupLocAPI, which moves on if the server already
     * records a paid plan.
     */
    @BindView(R.id.refresh_status)
    TextView refreshStatus;

    /**
     * Built once in initGlobalVariables and shared by the product query, purchase launch,
     * acknowledge and consume steps. It must exist before a plan click reaches
     * GetSingleInAppDetail, and onDestroy ends its connection.
     */
    private BillingClient billingClient;


    /**
     * loadingLayout covers mainLayout until the offerings call answers. On an API error the
     * progress view is swapped for retryLayout after a short delay.
     */
    @BindView(R.id.loadingFull)
    RelativeLayout loadingLayout;
    @BindView(R.id.textViewStatus)
    TextView loadingMessage;
    @BindView(R.id.mainLayout)
    LinearLayout mainLayout;
    @BindView(R.id.progress)
    LinearLayout progress;
    @BindView(R.id.progress_view)
    ProgressBar progressBar;
    @BindView(R.id.retryLayout)
    LinearLayout retryLayout;
    @BindView(R.id.textViewRetryMessage)
    TextView retryMessage;
    /**
     * Parsed from the string extra "groupLocationId". An empty, missing or "0" value leaves it at
     * 0, and inferIntentValues then throws, so later calls never run with 0.
     */
    private int groupLocationId = 0;
    private Unbinder unbinder;
    /**
     * Copied from the "From_Post_Reg" string extra through Boolean.parseBoolean, so only "true" in
     * any letter case gives true. It is forwarded unchanged to the next screen.
     */
    private Boolean isFromPostReg = false;
    /**
     * Set by showAPIProgress and cleared by hideAPIProgress, so it mirrors whether the progress
     * dialog is up.
     */
    private boolean UPDATE_IN_PROGRESS = false;
    /**
     * Server order id from the create-order call. It is cleared on each plan click and read by
     * callPaymentConfirmationAPI, which pairs the Play purchase with that order.
     */
    String fenrinixOrderId = "";
    /**
     * The offerings list from callGetAllPremiumOfferingsAPI, searched by getDataForProduct. It
     * stays null until that call succeeds with a list.
     */
    List<ResponseBroadcastUpgradeOfferings> data;
    /**
     * isoCode comes from the "iso_code" shared preference and is sent with both the offerings
     * request and the create-order request.
     */
    String isoCode = "",placeId = "";
    /**
     * Read from the "mapVerifiedData" extra. prepareIntentForNext reads its fields, so it must be
     * present by the time a purchase or pay-status check succeeds.
     */
    MapVerifiedData mapVerifiedData = null;
    @Override
    protected void setContentView() {
        super.setContentView(R.layout.activity_choose_biz_plans);
    }

    /**
     * The intent is read before the billing client is built, so a missing location id throws
     * before any billing connection is opened.
     */
    @Override
    protected void initGlobalVariables() {
        
        inferIntentValues();
        // The listener set here receives every result of launchBillingFlow; enablePendingPurchases
        // lets the library also report purchases that have not completed yet.
        billingClient = BillingClient.newBuilder( this)
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {
                    // Each returned purchase goes through acknowledge, consume and server
                    // confirmation in handlePurchase. On this path the inline spinner stays
                    // visible until a later step replaces the screen.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (Purchase purchase : list) {
                            Log.d(TAG, "Response is OK");
                            handlePurchase(purchase);
                        }
                    } else {
                        // Cancellation only gets an extra log line and then takes the same path as
                        // any other failure: the spinner is hidden and the refresh link is
                        // offered.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            Log.d(TAG, "User cancelled");
                        }
                        progressBar.setVisibility(View.GONE);
                        refreshStatus.setVisibility(View.VISIBLE);
                    }

                }).build();
        establishConnection();

    }

    /**
     * Starts the Play Billing connection. A failed setup is reported as a toast through
     * handleBillingError, and each time the library reports the service lost, a new connection
     * attempt starts from the callback.
     */
    void establishConnection() {

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    Log.d(TAG, "Connection Established");
                } else {
                    handleBillingError(billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Connection NOT Established");
                // Reconnecting from inside the disconnect callback is a new asynchronous request,
                // not a nested call that grows the stack.
                establishConnection();
            }
        });

    }


    /**
     * Views must be bound before setClickListeners and showInitLoadingView touch them. The loading
     * overlay stays up until the offerings call answers.
     */
    @Override
    protected void initUIVariables() {
        unbinder = ButterKnife.bind(this);
        setClickListeners();

        showInitLoadingView("Loading info");
        loadData();

    }

    /**
     * Location id and map data are read through intent.getExtras(), so the intent must carry
     * extras. For example, an id extra of "42" gives 42, while an empty or missing one leaves 0,
     * and the check at the end throws IllegalArgumentException.
     */
    private void inferIntentValues() {
        Intent intent = getIntent();
        String value = getIntent().getStringExtra("From_Post_Reg");
        if (!TextUtils.isEmpty(value)) {
            isFromPostReg = Boolean.parseBoolean(value);
        }
        // The value is cast to String, so an int extra under this key throws ClassCastException,
        // and a non-numeric string throws NumberFormatException from parseInt.
        if (!TextUtils.isEmpty((String) intent.getExtras().get("groupLocationId"))) {
            groupLocationId = Integer.parseInt((String) intent.getExtras().get("groupLocationId"));
        }
        mapVerifiedData = (MapVerifiedData) intent.getExtras().get("mapVerifiedData");
        SharedPrefManager sp = new SharedPrefManager(this);
        isoCode = sp.getValue("iso_code");
        if (groupLocationId == 0) throw new IllegalArgumentException("groupLocationId is required");

    }

    private void setClickListeners() {
        retryLayout.setOnClickListener(view -> {
            tryLoadingAgain();
        });
        refreshStatus.setOnClickListener(view ->
        {
            callGetPayStatusForGroupLocAPI();

        });

    }


    /**
     * Plan type 1 is basic. The same number is matched against each offering's regular product id
     * and sent as the order's plan type; 2 and 3 work the same way for premium and premium plus.
     */
    @OnClick(R.id.basic_plan_choice)
    void onBasicSelected() {
        onSubmit(1);
    }

    @OnClick(R.id.premium_plan_choice)
    void onPremiumSelected() {
        onSubmit(2);
    }

    @OnClick(R.id.premium_plus_plan_choice)
    void onPremiumPlusSelected() {
        onSubmit(3);
    }

    /**
     * Clearing the order id first means an id from an earlier attempt is not carried into a new
     * one.
     */
    private void onSubmit(int broadcastPlanType) {
        fenrinixOrderId = "";
        callcreateOrderAPI(broadcastPlanType);
    }

    /**
     * Always false, so callcreateOrderAPI always sends the regular price and regular Play product
     * id.
     */
    private boolean isCouponApplied() {
        return false;
    }

    /**
     * The flag is set either way; the argument only picks the dialog text. True shows "Updating.."
     * (used while a purchase is acknowledged), and false shows "Loading.." (used for the order and
     * pay-status calls).
     */
    private void showAPIProgress(boolean isInProgress) {

        UPDATE_IN_PROGRESS = true;
        String status = isInProgress ? "Updating.." : "Loading..";
        showProgressDialog(status, "");
    }

    /**
     * Clears the flag and dismisses the dialog opened by showAPIProgress. The API callbacks call
     * it before showing a toast, dialog or new screen.
     */
    private void hideAPIProgress() {
        UPDATE_IN_PROGRESS = false;
        dismissProgress();
    }


    /**
     * Shows the full-screen loading overlay with the given text and hides the plan cards.
     */
    private void showInitLoadingView(String message) {
        loadingMessage.setText(message);
        loadingLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);

    }


    /**
     * Without a connection, only a toast is shown; the loading overlay stays up and no retry view
     * is offered from here.
     */
    private void loadData() {
        if (NetworkUtil.isConnectedToInternet(this))
            callGetAllPremiumOfferingsAPI();
        else
            Utils.doLongToast(this, "Internet is required");
    }

    /**
     * Fills the given intent with the extras for CreateGroupActivity and returns the same object.
     * Numbers travel as strings: plan type 2 becomes "2" and location id 42 becomes "42", the same
     * string form this screen reads groupLocationId and From_Post_Reg in.
     */
    private Intent prepareIntentForNext(Intent intent, int broadcastPlanType) {
        intent.putExtra("GroupType", GroupType.PUBL_BROADCAST.toString());
        intent.putExtra("Business name", mapVerifiedData.businessName);
        intent.putExtra("latitude", String.valueOf(mapVerifiedData.latitude));
        intent.putExtra("longitude", String.valueOf(mapVerifiedData.longitude));
        intent.putExtra("groupLocationId", String.valueOf(groupLocationId));
        intent.putExtra("address", mapVerifiedData.address);
        intent.putExtra("PhNoWithCC", mapVerifiedData.businessPhoneWithCC);
        intent.putExtra("broadcastPlanType", String.valueOf(broadcastPlanType));
        intent.putExtra("From_Post_Reg", String.valueOf(isFromPostReg));

        return intent;
    }


    /*******************
     API CALLS
     *******************/

    private void callGetAllPremiumOfferingsAPI() {
        // Requests every plan offering for the user's ISO code. The response list is kept in data
        // for getDataForProduct and also drives the plan cards.
        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);
        Call<APICallBackResultList<ResponseBroadcastUpgradeOfferings>> apiCall = apiInterface.getAllPremiumOfferings(new RequestAllPremiumOfferings(getAuthModel(),isoCode));
        apiCall.enqueue(new RetrofitCallback<APICallBackResultList<ResponseBroadcastUpgradeOfferings>>() {
            @Override
            public void onSuccess(Response<APICallBackResultList<ResponseBroadcastUpgradeOfferings>> response) {
                // Offerings without a regular price stay in data but are not shown. The loading
                // overlay is removed below even when the body or list is null, which leaves the
                // cards with their layout defaults.
                if ((response.body() != null) && (response.body().getData() != null)) {

                    data = response.body().getData();

                    for (ResponseBroadcastUpgradeOfferings planData : data) {
                        if (planData.getRegular() != null)
                            populateUI(planData);
                    }
                }
                loadingLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(List<String> apiError) {
                // API errors and transport failures both end in the delayed retry view, and
                // tapping it runs this method again through tryLoadingAgain.
                showRetryWithMessage(getString(R.string.api_call_went_wrong));
            }

            @Override
            public void onFailure() {
                showRetryWithMessage(getString(R.string.api_call_went_wrong));
            }
        });
    }

    /**
     * Shown when the server cannot tie a purchase to a plan; the activity stays open behind the
     * dialog.
     */
    private void showContactSupportPage() {
        new WarningDialog().showDialog(ChooseBusinessPlansActivity.this, "Error",
                "For help, please contact our support team", null, true);

    }

    /**
     * Used from the refresh link. It asks the server which plan, if any, has been paid for this
     * location. A non-zero plan type opens CreateGroupActivity just as a confirmed purchase does,
     * while errors and failures show a toast and close this screen.
     */
    private void callGetPayStatusForGroupLocAPI() {
        // The inline spinner is hidden because the progress dialog takes over from here.
        progressBar.setVisibility(View.GONE);
        showAPIProgress(false);

        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);
        Call<APICallBackResult<ResponseGroupLocPayStatus>> apiCall =
                apiInterface.getPayStatusForGroupLoc(new RequestGroupLocPayStatus(getAuthModel(), groupLocationId));
        apiCall.enqueue(new RetrofitCallback<APICallBackResult<ResponseGroupLocPayStatus>>() {
            @Override
            public void onSuccess(Response<APICallBackResult<ResponseGroupLocPayStatus>> response) {
                if ((response.body() != null) && (response.body().resultData != null)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideAPIProgress();
                            // The plan type comes from the server, not from the card last clicked;
                            // for example, 3 opens the next screen as premium plus.
                            int planType = response.body().resultData.getBroadcastPlanType();
                            // 0 means no plan has been paid for
                            if (planType == 0) {
                                new WarningDialog().showDialog(ChooseBusinessPlansActivity.this, "No Purchase",
                                        "No payment was recorded. Choose a plan for Payment. If any issues, call us",
                                        null, true);

                            } else {
                                Intent intent = new Intent(ChooseBusinessPlansActivity.this, CreateGroupActivity.class);
                                // If CreateGroupActivity is already in the task,
                                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above it instead
                                // of starting a second copy, and finish() then removes this
                                // screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent = prepareIntentForNext(intent, planType);
                                startActivity(intent);
                                finish();

                            }

                        }
                    });
                }
            }

            @Override
            public void onError(List<String> apiError) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideAPIProgress();
                        Utils.doShortToast(ChooseBusinessPlansActivity.this,
                                getString(R.string.api_call_went_wrong));
                        // Unlike the create-order path, every pay-status error closes the screen.
                        finish();
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideAPIProgress();
                        // A failure is reported as missing internet only when the device has no
                        // connection at the time of the callback; otherwise the generic
                        // unknown-error text is shown.
                        if (!NetworkUtil.isConnectedToInternet(ChooseBusinessPlansActivity.this)) {
                            Utils.doShortToast(ChooseBusinessPlansActivity.this,
                                    getString(R.string.internet_conn_required));
                        } else {
                            Utils.doShortToast(ChooseBusinessPlansActivity.this,
                                    getString(R.string.api_call_unknown));
                        }
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Runs after consumeAsync answers. It sends the server the order id from callcreateOrderAPI
     * together with the Play order id, purchase token and signature, and the server replies with a
     * plan type.
     */
    private void callPaymentConfirmationAPI(Purchase purchase) {
        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);
        Call<APICallBackResult<ResponseConfirmPayment>> apiCall = apiInterface.confirmPaymentForLocation(
                new RequestPaymentConfForLoc(getAuthModel(), groupLocationId, fenrinixOrderId, purchase.getOrderId(),
                        purchase.getPurchaseToken(), purchase.getSignature()));
        apiCall.enqueue(new RetrofitCallback<APICallBackResult<ResponseConfirmPayment>>() {
            @Override
            public void onSuccess(Response<APICallBackResult<ResponseConfirmPayment>> response) {
                if ((response.body() != null) && (response.body().resultData != null)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideAPIProgress();
                            // As with the pay-status call, 0 means no plan is recorded for the
                            // location. Here that leads to the support dialog instead of the next
                            // screen.
                            int planType = response.body().resultData.getBroadcastPlanType();
                            if (planType == 0) {
                                showContactSupportPage();
                            } else {
                                Intent intent = new Intent(ChooseBusinessPlansActivity.this, CreateGroupActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent = prepareIntentForNext(intent, planType);
                                startActivity(intent);
                                finish();

                            }

                        }
                    });
                }
            }

            @Override
            public void onError(List<String> apiError) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideAPIProgress();
                        // PAY-002 keeps the screen open with the support dialog; any other error
                        // code shows a toast and finishes.
                        if (apiError.contains("PAY-002")) {
                            showContactSupportPage();
                        } else {
                            Utils.doShortToast(ChooseBusinessPlansActivity.this,
                                    getString(R.string.api_call_went_wrong));
                            finish();

                        }

                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideAPIProgress();
                        if (!NetworkUtil.isConnectedToInternet(ChooseBusinessPlansActivity.this)) {
                            Utils.doShortToast(ChooseBusinessPlansActivity.this,
                                    getString(R.string.internet_conn_required));
                        } else {
                            Utils.doShortToast(ChooseBusinessPlansActivity.this,
                                    getString(R.string.api_call_unknown));
                        }
                        finish();
                    }
                });
            }
        });

    }

    /**
     * Looks up the offering for the chosen plan, then registers an order with the server using the
     * regular Play product id and its price formatted to two decimals, so 4.5 becomes "4.50". The
     * Play purchase starts only after the server answers with an order id, so a purchase launched
     * from here always has that id in fenrinixOrderId.
     */
    private void callcreateOrderAPI(int broadcastPlanType) {
        // getDataForProduct reads data, so a plan can be ordered only after the offerings call has
        // filled it.
        ResponseBroadcastUpgradeOfferings prodRegularOffer=getDataForProduct(broadcastPlanType);

        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);

        showAPIProgress(false);

        String amountVal = "",productIdVal="";

         if (!isCouponApplied()) {
             amountVal = getFormattedAmount(prodRegularOffer.getRegular().getCost().getAmount());
             productIdVal=prodRegularOffer.getRegular().getPlayStoreProdId();
        }

        // The plan type and product id come from the same click, and the group type is always
        // public broadcast.
        Call<APICallBackResult<ResponseGroupOrder>> apiCall =
                apiInterface.createOrderForGroupLoc(new RequestOrderForGroupLoc(getAuthModel(), isoCode,
                        groupLocationId, GroupType.PUBL_BROADCAST.getTypeValue(), broadcastPlanType
                        , "", productIdVal, amountVal));

        apiCall.enqueue(new RetrofitCallback<APICallBackResult<ResponseGroupOrder>>() {
            @Override
            public void onSuccess(Response<APICallBackResult<ResponseGroupOrder>> response) {
                // The dialog is dismissed before GetSingleInAppDetail shows the inline spinner in
                // its place.
                hideAPIProgress();
                if ((response.body() != null) && (response.body().resultData != null)) {
                    fenrinixOrderId = response.body().resultData.getOrderId();
                    GetSingleInAppDetail(prodRegularOffer.getRegular().getPlayStoreProdId());
                }
            }

            @Override
            public void onError(List<String> apiError) {
                hideAPIProgress();
                // CUP-001 leaves the screen open so another plan can be chosen; any other error
                // code closes it.
                if (apiError.contains("CUP-001")) {
                    Utils.doShortToast(ChooseBusinessPlansActivity.this,
                            getString(R.string.coupon_already_used));

                } else {
                    Utils.doShortToast(ChooseBusinessPlansActivity.this,
                            getString(R.string.api_call_went_wrong));
                    finish();

                }
            }

            @Override
            public void onFailure() {
                hideAPIProgress();
                if (!NetworkUtil.isConnectedToInternet(ChooseBusinessPlansActivity.this)) {
                    Utils.doShortToast(ChooseBusinessPlansActivity.this,
                            getString(R.string.internet_conn_required));
                } else {
                    Utils.doShortToast(ChooseBusinessPlansActivity.this,
                            getString(R.string.api_call_unknown));
                }
                finish();

            }
        });


    }


    /************************
     Playstore api calls
     **************/
    void GetSingleInAppDetail(String productId) {
        // This spinner is hidden by the purchases listener's non-OK path or a missing product.
        progressBar.setVisibility(View.VISIBLE);
        // Queries Play for one in-app (one-time) product. The list type allows several, but only
        // this id is requested.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams queryProductDetailsParams =QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        // No product (e.g. billing unavailable): as for a failed purchase, the
                        // refresh link lets the user ask the server for the pay status.
                        if (productDetailsList.isEmpty()) {
                            progressBar.setVisibility(View.GONE);
                            refreshStatus.setVisibility(View.VISIBLE);
                            // The reason is also shown as a toast, using the same response-code
                            // mapping as connection and acknowledge failures.
                            handleBillingError(billingResult.getResponseCode());
                            return;
                        }
                        // Only the first entry is used, which matches the single id requested
                        // above.
                        LaunchPurchaseFlow(productDetailsList.get(0));
                    }
                });
    }

    /**
     * Opens the Play purchase sheet for one product. Its outcome does not come back here; it goes
     * to the purchases listener set in initGlobalVariables.
     */
    void LaunchPurchaseFlow(ProductDetails productDetails) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
        );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // This activity is passed as the host for the purchase sheet.
        billingClient.launchBillingFlow(this, billingFlowParams);
    }


    /**
     * Runs the post-purchase chain for a purchase not yet acknowledged: show the "Updating.."
     * dialog, acknowledge, consume, then confirm with the server. A purchase that is already
     * acknowledged is passed over entirely, with no dialog, consume or confirmation.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.isAcknowledged() == false) {
            // Posted to the main thread because the dialog touches views, whichever thread
            // delivers the purchase.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAPIProgress(true);
                }
            });

            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            // Consume runs only after a successful acknowledge. On failure the reason is shown as
            // a toast and the chain stops here.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                if (billingResult.getResponseCode() ==
                        BillingClient.BillingResponseCode.OK) {
                    ConsumePurchase(purchase);
                } else {
                    handleBillingError(billingResult.getResponseCode());
                }

            });
        }
    }

    /**
     * Consuming the purchase lets the same in-app Play product be bought again.
     */
    void ConsumePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // The server is told about the purchase whatever the consume result was, because
                // billingResult is not read here.
                callPaymentConfirmationAPI(purchase);
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Maps a Play Billing response code to a short user message and shows it as a toast on the
     * main thread. ERROR and any code not listed share the unknown-error text; for example, an
     * empty product list returned with OK gives "An unknown error occurred."
     */
    private void handleBillingError(int errorCode) {
        String errorMessage = "";
        switch (errorCode) {
            case BillingResponseCode.SERVICE_DISCONNECTED:
                errorMessage = "Billing service has been disconnected. Please try again later.";
                break;
            case BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingResponseCode.BILLING_UNAVAILABLE:
                errorMessage = "Billing service is currently unavailable. Please try again later.";
                break;
            case BillingResponseCode.FEATURE_NOT_SUPPORTED:
                errorMessage = "This feature is not supported on your device.";
                break;
            case BillingResponseCode.SERVICE_TIMEOUT:
                errorMessage = "Billing service timed out. Please try again later.";
                break;
            case BillingResponseCode.ITEM_NOT_OWNED:
                errorMessage = "You do not own this item.";
                break;
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                errorMessage = "You already own this item.";
                break;
            case BillingResponseCode.ITEM_UNAVAILABLE:
                errorMessage = "This item is not available for purchase.";
                break;
            case BillingResponseCode.USER_CANCELED:
                errorMessage = "The purchase has been canceled.";
                break;
            case BillingResponseCode.DEVELOPER_ERROR:
                errorMessage = "An error occurred while processing the request. Please try again later.";
                break;
            case BillingResponseCode.ERROR:
                errorMessage = "An unknown error occurred.";
                break;
            default:
                errorMessage = "An unknown error occurred.";
                break;
        }

        // Every branch above sets non-empty text, so this check always passes and a toast is
        // always shown.
        if (!TextUtils.isEmpty(errorMessage)) {

            // Copied to a final local because errorMessage is reassigned above, and the Runnable
            // can only capture effectively final variables.
            String finalString = errorMessage;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.doShortToast(ChooseBusinessPlansActivity.this, finalString);
                }
            });

        }

    }

    /*************
     Bottom block for UI changes
     *******************/

    private ResponseBroadcastUpgradeOfferings getDataForProduct(int broadcastPlanType)
    {

        // Returns the first offering whose regular product id equals the plan type; plan 2, for
        // example, returns the offering whose regular product id is 2. If nothing matches, it
        // returns null.
        for (ResponseBroadcastUpgradeOfferings obj : data) {
           if(obj.getRegular().getProductId()==broadcastPlanType)
               return obj;
        }

        return null;
    }
    /**
     * Fills one plan card from one offering. The parameter shadows the data field, so every use of
     * data here means that single offering. The card is chosen by the regular product id: 1 basic,
     * 2 premium, 3 premium plus.
     */
    private void populateUI(ResponseBroadcastUpgradeOfferings data) {
        boolean isOfferAvailable = false;
        isOfferAvailable = data.getOffer() != null;
        if (data.getRegular() != null) {
            int productId = data.getRegular().getProductId();
            String currency = data.getRegular().getCost().getCurrencyDisplay();
            String credits = String.valueOf(data.getRegular().getMonthlyCredits());
            String amount = getFormattedAmount(data.getRegular().getCost().getAmount());
            String offerAmount = "";
            if (isOfferAvailable) {
                offerAmount = String.valueOf(data.getOffer().getCost().getAmount());
            }


            // Only the basic and premium cards have a radius view, so premium plus shows no
            // radius.
            if (isBasicProduct(productId)) {
                String radius = getMaxRadiusFromMeters(data.getRegular().getDistanceInMeters());
                basicMaxRadiusTextView.setText(radius);
            } else if (isPremiumProduct(productId)) {
                String radius = getMaxRadiusFromMeters(data.getRegular().getDistanceInMeters());
                premiumMaxRadiusTextView.setText(radius);
            }
            // Price and credits ignore any id other than 1, 2 and 3.
            setCostOfBroadcast(currency, amount, productId);
            setCredits(credits, productId);

            // A zero bonus hides the badge. The final else branches cover id 3 and also any other
            // id, so an unknown id lands on the premium plus card.
            if (data.getRegular().getBonusCredits() == 0) {
                if (isBasicProduct(productId)) {
                    basicBonusLayout.setVisibility(View.GONE);
                } else if (isPremiumProduct(productId)) {
                    premiumBonusLayout.setVisibility(View.GONE);
                } else {
                    premiumPlusBonusLayout.setVisibility(View.GONE);
                }
            } else {
                // upgrade_credits_count is a format string, filled here with the bonus count as
                // text.
                String bonusCreditsText = String.format(getResources().
                        getString(R.string.upgrade_credits_count), String.valueOf(data.getRegular().getBonusCredits()));
                if (isBasicProduct(productId)) {
                    basicBonusLayout.setVisibility(View.VISIBLE);
                    basicBonusCountTextView.setText(bonusCreditsText);
                } else if (isPremiumProduct(productId)) {
                    premiumBonusLayout.setVisibility(View.VISIBLE);
                    premiumBonusCountTextView.setText(bonusCreditsText);
                } else {
                    premiumPlusBonusLayout.setVisibility(View.VISIBLE);
                    premiumPlusBonusCountTextView.setText(bonusCreditsText);
                }
            }
        }
    }

    /**
     * Plan ids are fixed numbers, and the same values are sent to the server as broadcastPlanType:
     * 1 basic, 2 premium, 3 premium plus.
     */
    private boolean isBasicProduct(int productId) {
        return productId == 1;
    }

    private boolean isPremiumProduct(int productId) {
        return productId == 2;
    }

    private boolean isPremiumPlusProduct(int productId) {
        return productId == 3;
    }

    /**
     * Does the same view switch as the end of a successful offerings call: it hides the loading
     * overlay and shows the plan cards.
     */
    public void initUI() {
        loadingLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Whole kilometres from 1000 m upward, with integer division dropping the remainder: 2500
     * gives "2 Km radius", 1000 gives "1 Km radius" and 750 gives "750 m radius".
     */
    private String getMaxRadiusFromMeters(int meters) {
        if (meters >= 1000) {
            String value = meters / 1000 + " Km";
            return String.format("%s radius", value);
        } else {
            String value = meters + " m";
            return String.format("%s radius", value);
        }
    }

    private void setCostOfBroadcast(String currency, String priceText, int productId) {
        if (isBasicProduct(productId)) {
            showPricingTextView(basicPricingTextView, currency, priceText);
        } else if (isPremiumProduct(productId)) {
            showPricingTextView(premiumPricingTextView, currency, priceText);
        } else if (isPremiumPlusProduct(productId)) {
            showPricingTextView(premiumPlusPricingTextView, currency, priceText);
        }
    }

    /**
     * fmt_upgrade_premium_choice_cost is filled with the currency first and the price second.
     */
    private void showPricingTextView(TextView pricingText, String currency, String priceText) {
        pricingText.setText(getString(R.string.fmt_upgrade_premium_choice_cost, currency, priceText));
    }

    /**
     * Always two decimals with at least one integer digit: 4.5 gives "4.50", 0.25 gives "0.25" and
     * 12 gives "12.00". The same text appears on the cards and is sent as the order amount.
     */
    private String getFormattedAmount(Float value) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value);
    }

    private void setCredits(String value, int productId) {
        if (isBasicProduct(productId)) {
            basicCreditsTextView.setText(getString(R.string.fmt_upgrade_premium_choice_credits, value));
        } else if (isPremiumProduct(productId)) {
            premiumCreditsTextView.setText(getString(R.string.fmt_upgrade_premium_choice_credits, value));
        } else if (isPremiumPlusProduct(productId)) {
            premiumPlusCreditsTextView.setText(getString(R.string.fmt_upgrade_premium_choice_credits, value));
        }
    }

    /**
     * Called from the retry layout. It swaps the retry layout for the progress view and repeats
     * the offerings request, which shows the retry layout again if it fails.
     */
    private void tryLoadingAgain() {
        retryLayout.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        callGetAllPremiumOfferingsAPI();
    }

    /**
     * Back presses are swallowed without calling super, so the user leaves this screen through the
     * flows that call finish().
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Waits 1200 ms before swapping the progress view for the retry message. new Handler() uses
     * the calling thread's Looper, so this must run on a thread that has one, such as the main
     * thread.
     */
    private void showRetryWithMessage(final String message) {
        int waitTime = 1200;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                retryMessage.setText(message);
                progress.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);

            }
        }, waitTime);
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {

        // Views are unbound after super.onDestroy. endConnection sits in a try block, which also
        // catches the NullPointerException that occurs when the intent check threw before the
        // billing client was built.
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();

        try {
            billingClient.endConnection();
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
