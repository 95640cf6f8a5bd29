/*
 * Runs the in-app purchase that upgrades a group to a premium product, using both the app's own
 * server and the Play Billing client. On creation it reads the group and product from the
 * launching intent, connects billing and fetches offerings, which fill in the regular price, the
 * monthly credits and an optional featured offer. A coupon can be checked with the server. Whether
 * a coupon is applied is known only from the visibility of the validated-coupon row, while the
 * amount and gateway product it yields are kept in fields. Submitting needs the terms checkbox,
 * then creates a server order, queries the product, launches billing, acknowledges and consumes a
 * new purchase, and asks the server to verify it before returning RESULT_OK.
 */
package com.fenrinix.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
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
import com.fenrinix.app.retrofitapi.ApiClient;
import com.fenrinix.app.retrofitapi.ApiInterface;
import com.fenrinix.app.retrofitapi.RequestBroadcastPremiumUpgradeOfferings;
import com.fenrinix.app.retrofitapi.RequestCouponValidCheck;
import com.fenrinix.app.retrofitapi.RequestPaymentVerification;
import com.fenrinix.app.retrofitapi.RequestPremiumUpgradeOrder;
import com.fenrinix.app.retrofitapi.ResponseBroadcastUpgradeOfferings;
import com.fenrinix.app.retrofitapi.ResponseCouponValidity;
import com.fenrinix.app.retrofitapi.ResponseGroupOrder;
import com.fenrinix.app.retrofitapi.RetrofitCallback;
import com.fenrinix.app.utils.AppAlertDialogUtil;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class UpgradeToPremiumActivity extends AlltimeBaseActivity {

    private static final String TAG = Util.getTAG(UpgradeToPremiumActivity.class);

    @BindView(R.id.iconClose)
    ImageView iconClose;

    @BindView(R.id.page_title)
    TextView pageTitle;

    @BindView(R.id.product_name)
    TextView productNameTextView;

    @BindView(R.id.content_offer)
    LinearLayout offerLayout;

    @BindView(R.id.offer_title)
    TextView offerTitleTextView;

    @BindView(R.id.offer_price_string)
    TextView offerPriceTextView;

    @BindView(R.id.free_credits_count)
    TextView freeCreditsCountTextView;

    @BindView(R.id.coupon_code_string)
    TextView couponCodeTextView;

    @BindView(R.id.offer_enter_apply)
    LinearLayout couponEntryLayout;

    @BindView(R.id.coupon_code_input_text)
    EditText couponCodeInputText;

    @BindView(R.id.paste_button_layout)
    LinearLayout pasteActionLayout;

    @BindView(R.id.btn_apply_coupon)
    Button applyCouponBtn;

    @BindView(R.id.coupon_instruction_message)
    TextView couponInstructionMessage;

    @BindView(R.id.validated_coupon)
    LinearLayout validatedCouponLayout;

    @BindView(R.id.delete_coupon)
    ImageView deleteCouponIcon;

    @BindView(R.id.validated_coupon_text)
    TextView validatedCouponTextView;

    @BindView(R.id.order_summary)
    LinearLayout orderSummaryLayout;

    @BindView(R.id.final_duration)
    TextView orderSummaryDurationTextView;

    @BindView(R.id.final_cost)
    TextView orderSummaryCostTextView;

    @BindView(R.id.pay_statement)
    TextView payStatementTextView;

    @BindView(R.id.cb_post_mesg)
    CheckBox agreedToTermsCheckbox;

    @BindView(R.id.btn_submit_layout)
    RelativeLayout submitBtnLayout;

    @BindView(R.id.publishButton)
    TextView submitBtn;

    /**
     * Group and product values read from the intent by inferIntentValues; globalGroupId must be a
     * decimal number because order creation parses it with Long.parseLong, and a null or
     * non-numeric value throws NumberFormatException there.
     */
    String globalGroupId = "";
    String groupName = "";
    String isoCode = "";
    Integer groupType = 0;
    Integer fenrinixProductId = 0;
    /**
     * Raised by showAPIProgress and lowered by hideAPIProgress.
     */
    private boolean UPDATE_IN_PROGRESS = false;
    /**
     * Product ids sent to the server; only PRODUCT_ID_UPGRADE_TO_PREMIUM is compared in this
     * class, and any other id is labelled Premium plus.
     */
    private final int PRODUCT_ID_UPGRADE_TO_PREMIUM = 2;
    private final int PRODUCT_ID_UPGRADE_TO_PREMIUM_PLUS = 3;
    /**
     * Offerings from the server; null until the offerings call succeeds, while onCouponApply,
     * resetPayButton, order creation and the featured-coupon checks dereference it, so they rely
     * on that call having finished.
     */
    ResponseBroadcastUpgradeOfferings data = null;
    /**
     * Server order id returned by order creation and sent back during payment verification;
     * cleared on each submit.
     */
    String fenrinixOrderId = "";
    String productName = "";
    private final String PAY_TEXT = "Pay ";
    /**
     * Currency display and regular amount from the offerings; PAY_CURR prefixes every amount shown
     * on the pay button and in the coupon order summary.
     */
    private String PAY_CURR = "";
    private Float PAY_AMT = 0.0f;
    /**
     * Amount returned by coupon validation; zero whenever no coupon is applied.
     */
    private Float APPLIED_COUPON_AMT = 0.0f;
    /**
     * A duration of exactly 99 is shown as lifetime instead of going through the plural resource.
     */
    private final Integer LIFETIME_DURATION = 99;
    /**
     * Gateway product ids: the one without a coupon comes from the intent and is required, and the
     * one with a coupon comes from a valid coupon response and is cleared on reset.
     */
    String gatewayProductIdWithCoupon = "";
    String gatewayProductIdWITHOUTCoupon = "";

    /**
     * Missing string extras come back null; a missing productId falls back to
     * PRODUCT_ID_UPGRADE_TO_PREMIUM, and the name is Premium plan for id 2 and Premium plus for
     * any other id such as 3. The ISO code comes from shared preferences, not from the intent.
     */
    private void inferIntentValues() {
        Intent data = getIntent();
        globalGroupId = data.getStringExtra("GlobalGroupId");
        groupName = data.getStringExtra("GroupName");
        groupType = data.getIntExtra("GroupType", 0);
        fenrinixProductId = data.getIntExtra("productId", PRODUCT_ID_UPGRADE_TO_PREMIUM);
        gatewayProductIdWITHOUTCoupon = data.getStringExtra("googlePlayProductId");
        isoCode = new SharedPrefManager(this).getValue("iso_code");
        productName = (fenrinixProductId == PRODUCT_ID_UPGRADE_TO_PREMIUM) ? "Premium plan" : "Premium plus";
    }

    /**
     * Supplies the layout whose views ButterKnife binds in initUIVariables.
     */
    @Override
    protected void setContentView() {
        super.setContentView(R.layout.activity_upgrade_to_premium);
    }

    @Override
    protected void initGlobalVariables() {
        inferIntentValues();
        // Without a gateway product id there is nothing to buy, so the screen is finished;
        // finish() does not return from this method, so the billing client below is still built.
        if (TextUtils.isEmpty(gatewayProductIdWITHOUTCoupon)) {
            Utils.doShortToast(UpgradeToPremiumActivity.this, "Error. Bad Configuration");
            finish();
        }
        // Purchase updates arrive here after launchBillingFlow; only an OK code with a non-null
        // list is handled, each purchase goes to handlePurchase, and other codes such as a user
        // cancel show nothing from this listener.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener((result, list) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (Purchase purchase : list) {
                            Log.d(TAG, "Response is OK");
                            handlePurchase(purchase);
                        }
                    }
                })
                .build();
        establishConnection();
    }

    /**
     * Connects the billing client. A failed setup is reported through handleBillingError, and a
     * lost connection starts a new attempt because the disconnect callback calls this method
     * again.
     */
    void establishConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Connection Established");
                } else {
                    handleBillingError(billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Connection NOT Established");
                establishConnection();
            }
        });
    }

    /**
     * Views must be bound before populateData and setClickListeners touch them, so binding comes
     * first; populateData also starts the offerings request.
     */
    @Override
    protected void initUIVariables() {
        unbinder = ButterKnife.bind(this);
        populateData();
        setClickListeners();
    }

    /**
     * Paste fills in the featured offer's coupon, apply checks the typed text, and the delete icon
     * clears the coupon. Both the pay text and the layout around it submit.
     */
    private void setClickListeners() {
        pasteActionLayout.setOnClickListener(view -> onCouponApply());
        applyCouponBtn.setOnClickListener((view -> {
            onApplyCoupon();
        }));
        deleteCouponIcon.setOnClickListener((view -> resetCouponEntryUI()));
        agreedToTermsCheckbox.setOnClickListener((view -> onAgreeToTermsChanged()));
        submitBtn.setOnClickListener((view -> onSubmit()));
        submitBtnLayout.setOnClickListener((view -> onSubmit()));
        iconClose.setOnClickListener((view -> doCancel()));
    }

    /**
     * Closing asks for confirmation, and only the positive answer finishes the screen, through
     * onCancelConfirmed.
     */
    private void doCancel() {
        new AppAlertDialogUtil().showYesNoAlertDialog(this, "Cancel Upgrade?", R.string.are_you_sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        onCancelConfirmed();
                    }
                });
    }

    /**
     * Titles come from productName, set in inferIntentValues; the rest of the screen fills in when
     * the offerings arrive.
     */
    private void populateData() {
        String title = "Upgrade to " + productName;
        pageTitle.setText(title);
        productNameTextView.setText(productName);

        couponInstructionMessage.setText(getString(R.string.apply_any_upgrade_coupon));
        callPremiumupgradeOfferingsAPI();
    }

    /**
     * Loads regular and offer pricing for the ISO code and product; an error or transport failure
     * finishes the screen, since nothing can be bought without prices.
     */
    private void callPremiumupgradeOfferingsAPI() {
        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);
        showAPIProgress(false);
        apiInterface.getOfferingsForPremiumUpgrade(
                new RequestBroadcastPremiumUpgradeOfferings(getAuthModel(), isoCode, fenrinixProductId))
                .enqueue(new RetrofitCallback<APICallBackResult<ResponseBroadcastUpgradeOfferings>>() {
                    @Override
                    public void onError(List<String> errors) {
                        hideAPIProgress();
                        Utils.doShortToast(UpgradeToPremiumActivity.this, getString(R.string.failed_to_load_try_later));
                        finish();
                    }

                    @Override
                    public void onSuccess(Response<APICallBackResult<ResponseBroadcastUpgradeOfferings>> response) {
                        if (response.body() != null && response.body().resultData != null) {
                            data = response.body().resultData;
                            // The regular price drives the pay statement, the monthly credits and
                            // the pay button; for example, currency "$" and amount 4.5 make the
                            // button read "Pay $4.50".
                            if (data.getRegular() != null) {
                                String fmt = getResources().getString(R.string.fmt_string_upgrade_regular_price,
                                        data.getRegular().getCost().getCurrencyDisplay(),
                                        getFormattedAmount(data.getRegular().getCost().getAmount()));
                                payStatementTextView.setText(fmt);
                                // The credit count is put in front of the fixed text, for example
                                // 50 gives "50 Credits per month".
                                freeCreditsCountTextView.setText(String.format("%s Credits per month", String.valueOf(data.getRegular().getMonthlyCredits())));
                                PAY_CURR = data.getRegular().getCost().getCurrencyDisplay();
                                PAY_AMT = data.getRegular().getCost().getAmount();
                                updatePayButtonAmount(getFormattedAmount(PAY_AMT));
                            }
                            // The offer card shows only when the server sends an offer. A duration
                            // of 99 reads lifetime; any other value, such as 2, picks the plural
                            // form for quantity 2 and passes 2 as the argument.
                            if (data.getOffer() != null) {
                                offerLayout.setVisibility(View.VISIBLE);
                                String currencyDisplay = data.getOffer().getCost().getCurrencyDisplay();
                                int duration = data.getOffer().getDuration();
                                String cost = getFormattedAmount(data.getOffer().getCost().getAmount());
                                String costStm;

                                String dur;
                                if (duration == LIFETIME_DURATION) {
                                    dur = "lifetime";
                                } else {
                                    dur = getResources().getQuantityString(R.plurals.premium_offer_year,
                                            data.getOffer().getDuration(), data.getOffer().getDuration());
                                }
                                costStm = getResources().getString(R.string.premium_upgrade_offer_stm, currencyDisplay,
                                        cost, dur);
                                offerPriceTextView.setText(costStm);
                                String couponCode = data.getOffer().getCoupon();
                                couponCodeTextView.setText(getFormattedCouponCodeString(couponCode));
                                // An empty offer title leaves whatever text the view already
                                // holds.
                                if (!TextUtils.isEmpty(data.getOffer().getTitle())) {
                                    offerTitleTextView.setText(data.getOffer().getTitle());
                                }
                            } else {
                                offerLayout.setVisibility(View.GONE);
                            }
                            hideAPIProgress();
                        }
                    }

                    @Override
                    public void onFailure() {
                        hideAPIProgress();
                        // A failure with no connection gets the connectivity message, and any
                        // other failure gets the generic one.
                        if (!NetworkUtil.isConnectedToInternet(UpgradeToPremiumActivity.this)) {
                            Utils.doShortToast(UpgradeToPremiumActivity.this, getString(R.string.internet_conn_required));
                        } else {
                            Utils.doShortToast(UpgradeToPremiumActivity.this, getString(R.string.api_call_unknown));
                        }
                        finish();
                    }
                });
    }

    /**
     * Sends the server order id together with the Play order id, purchase token and signature so
     * the server can verify the payment. The progress dialog was opened by handlePurchase, and
     * each callback closes it through runOnUiThread.
     */
    private void callPaymentConfirmationAPI(Purchase purchase) {
        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);
        apiInterface.verifyPaymentSignature(
                new RequestPaymentVerification(getAuthModel(), globalGroupId, fenrinixOrderId, purchase.getOrderId(),
                        purchase.getPurchaseToken(), purchase.getSignature()))
                .enqueue(new RetrofitCallback<APICallBackResult<Object>>() {
                    @Override
                    public void onError(List<String> errors) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideAPIProgress();
                                Utils.doShortToast(UpgradeToPremiumActivity.this, getString(R.string.api_call_went_wrong));
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(Response<APICallBackResult<Object>> response) {
                        // Only a body with non-null resultData counts as success; the activity
                        // then returns RESULT_OK with no data intent and closes.
                        if (response.body() != null && response.body().resultData != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideAPIProgress();
                                    Utils.doShortToast(UpgradeToPremiumActivity.this, getString(R.string.premium_upgr_success));
                                    setResult(RESULT_OK, null);
                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideAPIProgress();
                                if (!NetworkUtil.isConnectedToInternet(UpgradeToPremiumActivity.this)) {
                                    Utils.doShortToast(UpgradeToPremiumActivity.this, getString(R.string.internet_conn_required));
                                } else {
                                    Utils.doShortToast(UpgradeToPremiumActivity.this, getString(R.string.api_call_unknown));
                                }
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * Fills the input with the featured offer's coupon and validates it; this relies on the
     * offerings having loaded with an offer.
     */
    private void onCouponApply() {
        couponCodeInputText.setText(data.getOffer().getCoupon());
        onApplyCoupon();
    }

    /**
     * Validates the typed coupon for this product and ISO code. A valid reply stores its amount
     * and gateway product id for order creation and switches to the applied layout.
     */
    private void onApplyCoupon() {
        if (TextUtils.isEmpty(getEnteredCoupon())) {
            Utils.doShortToast(UpgradeToPremiumActivity.this, "Enter a coupon");
            return;
        }
        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);
        showAPIProgress(false);
        apiInterface.isCouponValid(new RequestCouponValidCheck(getAuthModel(), isoCode, getEnteredCoupon(), fenrinixProductId))
                .enqueue(new RetrofitCallback<APICallBackResult<ResponseCouponValidity>>() {
                    @Override
                    public void onError(List<String> errors) {
                        hideAPIProgress();
                        // The error list is matched by code: ORD-001 gets the invalid-coupon text
                        // and anything else gets the generic one, and in both cases the screen
                        // finishes.
                        if (errors.contains("ORD-001")) {
                            // INVALID COUPON ERROR
                            Utils.doShortToast(UpgradeToPremiumActivity.this, getString(R.string.coupon_invalid));
                        } else {
                            Utils.doShortToast(UpgradeToPremiumActivity.this, getString(R.string.api_call_went_wrong));
                        }
                        finish();
                    }

                    @Override
                    public void onSuccess(Response<APICallBackResult<ResponseCouponValidity>> response) {
                        hideAPIProgress();
                        if (response.body() != null && response.body().resultData != null) {
                            ResponseCouponValidity responseData = response.body().resultData;
                            if (responseData.isValid()) {
                                APPLIED_COUPON_AMT = responseData.getAmount();
                                gatewayProductIdWithCoupon = responseData.getGatewayProductId();
                                showCouponAppliedUI(responseData);
                            } else {
                                String msg;
                                // An offerEnds of zero is reported as invalid and any other value
                                // as expired; in both cases the input is cleared so the user can
                                // type again.
                                if (responseData.getOfferEnds() == 0) {
                                    msg = "Coupon is invalid";
                                } else {
                                    msg = "Coupon has expired";
                                }
                                couponCodeInputText.setText("");
                                Utils.doShortToast(UpgradeToPremiumActivity.this, msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        hideAPIProgress();
                        if (!NetworkUtil.isConnectedToInternet(UpgradeToPremiumActivity.this)) {
                            Utils.doShortToast(UpgradeToPremiumActivity.this, getString(R.string.internet_conn_required));
                        } else {
                            Utils.doShortToast(UpgradeToPremiumActivity.this, getString(R.string.api_call_unknown));
                        }
                        finish();
                    }
                });
    }

    /**
     * Only changes the button's colour; onSubmit checks the box itself, so an unchecked box blocks
     * payment whatever the colour.
     */
    private void onAgreeToTermsChanged() {
        if (agreedToTermsCheckbox.isChecked()) {
            submitBtnLayout.setBackgroundResource(R.drawable.bg_button_green);
        } else {
            submitBtnLayout.setBackgroundResource(R.drawable.bg_rounded_sq_gray);
        }
    }

    /**
     * The order id is cleared before a new order, so verification never carries the id of an
     * earlier attempt.
     */
    private void onSubmit() {
        if (agreedToTermsCheckbox.isChecked()) {
            fenrinixOrderId = "";
            callcreateOrderAPI();
        } else {
            Utils.doShortToast(UpgradeToPremiumActivity.this, getString(R.string.must_agree_terms_conditions));
        }
    }

    /**
     * Builds the text as "Pay " + currency + amount, for example "Pay " + "$" + "49.50".
     */
    private void updatePayButtonAmount(String amount) {
        String amt = PAY_CURR + amount;
        submitBtn.setText(PAY_TEXT + amt);
    }

    /**
     * Puts the regular price back after a coupon is removed; needs data with a regular cost.
     */
    private void resetPayButton() {
        String origCost = getFormattedAmount(data.getRegular().getCost().getAmount());
        updatePayButtonAmount(origCost);
    }

    /**
     * Creates the server order with the price and gateway product in effect. With a coupon
     * applied, for example amount 49.5, it sends "49.50" and the coupon's gateway id; otherwise it
     * sends the regular amount and the intent's gateway id. The coupon field's text is sent in
     * both cases.
     */
    private void callcreateOrderAPI() {
        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);
        showAPIProgress(false);
        // CUR holds the formatted amount, not a currency.
        String CUR = "";
        String PROD_ID = "";
        if (isCouponApplied()) {
            CUR = getFormattedAmount(APPLIED_COUPON_AMT);
            PROD_ID = gatewayProductIdWithCoupon;
        } else {
            CUR = getFormattedAmount(data.getRegular().getCost().getAmount());
            PROD_ID = gatewayProductIdWITHOUTCoupon;
        }
        apiInterface.createOrderForPremiumAccount(
                new RequestPremiumUpgradeOrder(getAuthModel(), isoCode, Long.parseLong(globalGroupId), groupType,
                        fenrinixProductId, getEnteredCoupon(), PROD_ID, CUR))
                .enqueue(new RetrofitCallback<APICallBackResult<ResponseGroupOrder>>() {
                    @Override
                    public void onError(List<String> errors) {
                        hideAPIProgress();
                        // CUP-001 keeps the screen open so another coupon, or none, can be used;
                        // every other error finishes the screen.
                        if (errors.contains("CUP-001")) {
                            // COUPON ALREADY USED ERROR
                            Utils.doShortToast(UpgradeToPremiumActivity.this, getString(R.string.coupon_already_used));
                        } else {
                            Utils.doShortToast(UpgradeToPremiumActivity.this, getString(R.string.api_call_went_wrong));
                            finish();
                        }
                    }

                    @Override
                    public void onSuccess(Response<APICallBackResult<ResponseGroupOrder>> response) {
                        hideAPIProgress();
                        if (response.body() != null && response.body().resultData != null) {
                            // The order id is kept for verification, and then billing details are
                            // queried to start payment; a body without resultData stops the flow
                            // here.
                            fenrinixOrderId = response.body().resultData.getOrderId();
                            GetSingleInAppDetail();
                        }
                    }

                    @Override
                    public void onFailure() {
                        hideAPIProgress();
                        if (!NetworkUtil.isConnectedToInternet(UpgradeToPremiumActivity.this)) {
                            Utils.doShortToast(UpgradeToPremiumActivity.this, getString(R.string.internet_conn_required));
                        } else {
                            Utils.doShortToast(UpgradeToPremiumActivity.this, getString(R.string.api_call_unknown));
                        }
                        finish();
                    }
                });
    }

    private String getPhoneNumber() {
        return sharedPrefManager.getValue("phone_number_cc");
    }

    /**
     * Created in initGlobalVariables and ended in onDestroy; every purchase step goes through this
     * one client.
     */
    private BillingClient billingClient;

    /**
     * Looks up the in-app product for the intent's gateway id, which is the product id without a
     * coupon, and launches billing for the first result.
     */
    void GetSingleInAppDetail() {
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(gatewayProductIdWITHOUTCoupon)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                // No product (e.g. billing unavailable): the purchase stays unpaid.
                if (productDetailsList.isEmpty()) {
                    handleBillingError(billingResult.getResponseCode());
                    return;
                }
                //Launch Billing Flow
                LaunchPurchaseFlow(productDetailsList.get(0));
            }
        });
    }

    /**
     * Opens the Play purchase sheet for a single product; the outcome arrives in the purchases
     * listener set in initGlobalVariables.
     */
    void LaunchPurchaseFlow(ProductDetails productDetails) {
        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
        );
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * A purchase that is already acknowledged is left alone. Otherwise it is acknowledged and, on
     * OK, consumed; a failed acknowledgement goes to handleBillingError.
     */
    void handlePurchase(final Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The progress dialog shows the Updating.. text while acknowledgement,
                    // consumption and verification run.
                    showAPIProgress(true);
                }
            });
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, result -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    ConsumePurchase(purchase);
                } else {
                    handleBillingError(result.getResponseCode());
                }
            });
        }
    }

    /**
     * Consumes the purchase by its token; the listener moves on to server verification whatever
     * result the consume call reports.
     */
    void ConsumePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                callPaymentConfirmationAPI(purchase);
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Maps a billing response code to a toast. Codes not listed, OK included, fall to the
     * unknown-error text; for example, an OK reply with an empty product list shows "An unknown
     * error occurred."
     */
    private void handleBillingError(int responseCode) {
        String message = "";

        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                message = "Billing service timed out. Please try again later.";
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                message = "This feature is not supported on your device.";
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                message = "Billing service has been disconnected. Please try again later.";
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                message = "Billing service is currently unavailable. Please try again later.";
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                message = "Billing service is currently unavailable. Please try again later.";
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                message = "The purchase has been canceled.";
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                message = "This item is not available for purchase.";
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                // Occurs when developer errors, such as using the wrong SKU
                message = "An error occurred while processing the request. Please try again later.";
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                message = "You already own this item.";
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                message = "You do not own this item.";
                break;
            default:
                message = "An unknown error occurred.";
                break;
        }

        if (!TextUtils.isEmpty(message)) {
            // message is reassigned in the switch, so it is not effectively final; this copy lets
            // the Runnable capture it.
            String finalString = message;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.doShortToast(UpgradeToPremiumActivity.this, finalString);
                }
            });
        }
    }

    /**
     * Switches to the applied state: hides the entry field and the featured offer, shows the
     * validated coupon row that isCouponApplied reads, and builds the order summary.
     */
    private void showCouponAppliedUI(ResponseCouponValidity validityData) {
        applyCouponBtn.setVisibility(View.GONE);
        couponCodeInputText.setVisibility(View.GONE);
        validatedCouponTextView.setText(getEnteredCoupon());
        deleteCouponIcon.setVisibility(View.VISIBLE);
        validatedCouponLayout.setVisibility(View.VISIBLE);
        offerLayout.setVisibility(View.GONE);
        couponInstructionMessage.setText(getString(R.string.coupon_applied_success));

        //STEP : order summary
        int duration = validityData.getDuration();
        String dur;
        // Same duration rule as the offer card: 99 is lifetime, and any other value, such as 1,
        // goes through the plural resource with quantity 1.
        if (duration == LIFETIME_DURATION) {
            dur = "lifetime";
        } else {
            dur = getResources().getQuantityString(R.plurals.premium_offer_year, duration, duration);
        }
        orderSummaryLayout.setVisibility(View.VISIBLE);
        String couponDurationStm = getString(R.string.fmt_string_premium_validity, productName, dur);
        orderSummaryDurationTextView.setText(couponDurationStm);
        // The total is the coupon's amount, the price the order is made with.
        String finalCostStm = getString(R.string.fmt_string_premium_final_cost, PAY_CURR,
                getFormattedAmount(validityData.getAmount()));
        orderSummaryCostTextView.setText(finalCostStm);

        //Update PAY button with total amount
        updatePayButtonAmount(getFormattedAmount(validityData.getAmount()));
        // Closes the keyboard left open from typing the coupon.
        hideKeyboard();
    }

    /**
     * The coupon state is read from the UI: a visible validated row means a coupon is applied.
     */
    private boolean isCouponApplied() {
        return (validatedCouponLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Uses the focused view's window token, or the decor root's token when nothing has focus; any
     * failure is only logged.
     */
    private void hideKeyboard() {
        try {
            if (getCurrentFocus() != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
            } else {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error downing keyboard", e);
        }
    }

    /**
     * Returns to the no-coupon state. It clears the amount and the coupon gateway id, hides the
     * validated row so isCouponApplied turns false, shows the offer card again only if an offer
     * exists, and puts the regular price back on the button.
     */
    private void resetCouponEntryUI() {
        APPLIED_COUPON_AMT = 0.0f;
        gatewayProductIdWithCoupon = "";
        couponCodeInputText.setText("");
        applyCouponBtn.setVisibility(View.VISIBLE);
        couponCodeInputText.setVisibility(View.VISIBLE);
        deleteCouponIcon.setVisibility(View.GONE);
        validatedCouponLayout.setVisibility(View.GONE);

        orderSummaryLayout.setVisibility(View.GONE);

        couponInstructionMessage.setText(getString(R.string.apply_any_upgrade_coupon));
        if (data.getOffer() != null) {
            offerLayout.setVisibility(View.VISIBLE);
        } else {
            offerLayout.setVisibility(View.GONE);
        }
        resetPayButton();
    }

    /**
     * Compares the entered text with the offer's coupon ignoring case, so save10 matches SAVE10;
     * empty input gives false. Needs data with an offer.
     */
    private boolean isAppliedFeaturedCoupon() {
        if (!TextUtils.isEmpty(getEnteredCoupon())) {
            return (getEnteredCoupon().equalsIgnoreCase(data.getOffer().getCoupon()));
        }
        return false;
    }

    /**
     * True when the offer carries a non-empty coupon; needs data with an offer.
     */
    private boolean isFeaturedCouponAvailable() {
        return (!TextUtils.isEmpty(data.getOffer().getCoupon()));
    }

    private String getEnteredCoupon() {
        return couponCodeInputText.getText().toString();
    }

    private String getFormattedCouponCodeString(String couponCode) {
        return getResources().getString(R.string.coupon_code_string, couponCode);
    }

    /**
     * Always gives two decimals, for example 4.5 becomes 4.50 and 199 becomes 199.00; the decimal
     * separator follows the default locale.
     */
    private String getFormattedAmount(Float amount) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(amount);
    }

    private Unbinder unbinder;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Unbinds the views and ends billing; an exception from endConnection is logged rather than
     * thrown during teardown.
     */
    @Override
    protected void onDestroy() {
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

    /**
     * Tells the caller that the user backed out: RESULT_CANCELED, with the extra cancel set to
     * true.
     */
    private void onCancelConfirmed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("cancel", true);
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * isUpdating picks Updating.. for the purchase stage and Loading.. for server calls; the flag
     * is set before the dialog is shown.
     */
    private void showAPIProgress(boolean isUpdating) {
        UPDATE_IN_PROGRESS = true;
        String msg = (isUpdating) ? "Updating.." : "Loading..";
        showProgressDialog(msg, "");
    }

    /**
     * Clears the flag and dismisses whatever progress dialog showAPIProgress opened.
     */
    private void hideAPIProgress() {
        UPDATE_IN_PROGRESS = false;
        dismissProgress();
    }

    private void onCancelDismissed(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }

    /**
     * Back goes through the same confirmation as the close icon instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        doCancel();
    }

}
