/*
 * Lets a user buy credits for a group through Google Play Billing, priced and checked by the app's
 * own server. initGlobalVariables reads the intent extras and connects a BillingClient, and
 * initUIVariables binds the views and loads the server's offerings (regular unit price, an
 * optional promotional offer, credit packs). The user either applies a coupon or picks a pack;
 * both set selectedCreditsModel and put an amount on the pay button. Submitting creates a server
 * order, looks up that Play product and launches the purchase. The purchases listener then
 * acknowledges and consumes the purchase and sends its token and signature with the server order
 * id for verification, finishing with RESULT_OK. groupName must be read by initGlobalVariables
 * before populateData shows it.
 */
package com.fenrinix.app.activity;

import android.app.Activity;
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
import com.fenrinix.app.dialog.ChooseCreditPackDialogFragment;
import com.fenrinix.app.retrofitapi.ApiClient;
import com.fenrinix.app.retrofitapi.ApiInterface;
import com.fenrinix.app.retrofitapi.CreditPack;
import com.fenrinix.app.retrofitapi.RequestBroadcastRechargeOfferings;
import com.fenrinix.app.retrofitapi.RequestCouponValidCheck;
import com.fenrinix.app.retrofitapi.RequestPaymentVerification;
import com.fenrinix.app.retrofitapi.RequestRechargeCreditsOrder;
import com.fenrinix.app.retrofitapi.ResponseCouponValidity;
import com.fenrinix.app.retrofitapi.ResponseCreditTopupOfferings;
import com.fenrinix.app.retrofitapi.ResponseGroupOrder;
import com.fenrinix.app.retrofitapi.RetrofitCallback;
import com.fenrinix.app.utils.AppAlertDialogUtil;
import com.fenrinix.common.datatypes.pojos.Schedule;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.ui.model.CreditsModel;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class AddCreditsActivity extends AlltimeBaseActivity {

    /**
     * Used as the log tag and as the fragment tag when the credit pack picker is shown.
     */
    private static final String TAG = Util.getTAG(AddCreditsActivity.class);
    private Unbinder unbinder;
    private boolean UPDATE_IN_PROGRESS = false;
    // App Purchase
    private BillingClient     billingClient;
    /**
     * Passed as the last argument of RequestCouponValidCheck in onApplyCoupon, the only place it
     * is read.
     */
    private final int         PRODUCT_ID_CREDITS = 4;

    Schedule schedule;
    @BindView(R.id.delete_coupon)
    ImageView deleteCouponIcon;
    @BindView(R.id.coupon_code_string)
    TextView couponCodeTextView;
    @BindView(R.id.group_name)
    TextView groupNameTextView;
    @BindView(R.id.publishButton)
    TextView submitBtn;
    @BindView(R.id.btn_apply_coupon)
    Button applyCouponBtn;
    @BindView(R.id.paste_button_layout)
    LinearLayout pasteActionLayout;
    @BindView(R.id.pay_statement)
    TextView payStatementTextView;
    @BindView(R.id.offer_title)
    TextView offerTitleTextView;
    @BindView(R.id.order_summary)
    LinearLayout orderSummaryLayout;
    @BindView(R.id.final_miles)
    TextView orderSummaryCreditsReqTextView;
    @BindView(R.id.final_cost)
    TextView orderSummaryCostTextView;
    @BindView(R.id.coupon_code_input_text)
    EditText couponCodeInputText;
    @BindView(R.id.validated_coupon)
    LinearLayout validatedCouponLayout;
    @BindView(R.id.validated_coupon_text)
    TextView validatedCouponTextView;
    /**
     * Tapping it asks for confirmation before cancelling, the same path the back button takes.
     */
    @BindView(R.id.iconClose) ImageView iconClose;

    @BindView(R.id.offer_price_string)
    TextView offerPriceTextView;
    @BindView(R.id.coupon_instruction_message)
    TextView couponInstructionMessage;
    @BindView(R.id.offer_enter_apply)
    LinearLayout couponEntryLayout;
    @BindView(R.id.cb_post_mesg)
    CheckBox agreedToTermsCheckbox;
    @BindView(R.id.btn_submit_layout)
    RelativeLayout submitBtnLayout;
    @BindView(R.id.recharge_credits_quantity)
    LinearLayout quantityLayout;
    @BindView(R.id.content_offer)
    LinearLayout offerLayout;

    /**
     * Stays null until callTopupOfferingsAPI succeeds with a body. onCouponPaste,
     * resetCouponEntryUI and showCreditsPickerDialog read it without a null check, so they depend
     * on that load having finished.
     */
    ResponseCreditTopupOfferings data = null;
    /**
     * fenrinixOrderId is filled by the create-order call and later sent for payment verification.
     * globalGroupId must be numeric text because callcreateOrderAPI parses it as a long. isoCode
     * comes from shared preferences and goes with every server request.
     */
    String fenrinixOrderId = "", globalGroupId = "", groupName = "", isoCode = "";
    Integer groupType = 0;
    /**
     * Regular price of one credit, copied from the offerings in showRegularPricing.
     */
    Float COST_PER_MILE = 0.0f;
    /**
     * Holds the amount of a valid coupon; resetCouponEntryUI sets it back to zero when the coupon
     * is removed.
     */
    private Float APPLIED_COUPON_AMT = 0.0f;
    /**
     * Currency prefix for the pay button and order summary. It stays empty if the offerings carry
     * no regular pricing.
     */
    private String CURRENCY_DISP = "";
    private String CURRENCY_CODE = "";
    @BindView(R.id.pick_credits)
    ImageView pickCreditsBtn;
    @BindView(R.id.creditsRequiredInputText)
    TextView creditsRequiredTextView;
    /**
     * onSubmit compares the button text with this value: a button showing only this prefix means
     * no amount has been chosen yet.
     */
    private final String PAY_TEXT = "Pay ";

    /**
     * The product, quantity and price being bought, set by a valid coupon or by the pack picker.
     * It is read without a null check when the order is created. onSubmit's pay-text check keeps
     * that from happening before either one has set it.
     */
    CreditsModel selectedCreditsModel = null;

    @Override
    protected void setContentView() {
        super.setContentView(R.layout.activity_recharge_credits);
    }

    @Override
    protected void initGlobalVariables() {
        // Intent values come first, so that the group id, group name and iso code are ready before
        // anything uses them.
        inferIntentValues();
        // The listener set here receives the outcome of every launchBillingFlow call made by
        // LaunchPurchaseFlow. Pending purchases are enabled on this client.
        billingClient  = BillingClient.newBuilder(AddCreditsActivity.this)
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {
                    // Only an OK result with a purchase list goes on to handlePurchase.
                    // Cancellations and other codes are only logged here, with no toast.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (Purchase purchase : list) {
                            Log.d(TAG, "Response is OK");
                            handlePurchase(purchase);
                        }
                    } else {
                        Log.d(TAG, "Response NOT OK");
                    }
                })
                .build();

        // Connection starts once at setup. GetSingleInAppDetail later assumes the client is ready
        // by the time the user submits.
        establishConnection();
    }

    /**
     * Connects the billing client. A setup result other than OK becomes a toast through
     * handleBillingError, with no retry. A dropped service connection starts a new connection at
     * once.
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
                // Reconnects right away by calling itself, so every disconnect triggers another
                // startConnection.
                establishConnection();
            }
        });
    }

    @Override
    protected void initUIVariables() {
        // Views must be bound before populateData and the click listeners touch them.
        unbinder = ButterKnife.bind(this);
        populateData();
        setClickListeners();
    }

    private void setClickListeners() {
        pasteActionLayout.setOnClickListener(v -> onCouponPaste());
        applyCouponBtn.setOnClickListener(v -> onApplyCoupon());
        deleteCouponIcon.setOnClickListener(v -> resetCouponEntryUI());
        pickCreditsBtn.setOnClickListener(v -> onConfirmQuantity());
        agreedToTermsCheckbox.setOnClickListener(v -> onAgreeToTermsChanged());
        submitBtnLayout.setOnClickListener(v -> onSubmit());
        iconClose.setOnClickListener(v -> doCancel());
    }

    /**
     * Asks the user to confirm cancelling. Only the positive answer has a handler, and it ends the
     * activity through onCancelConfirmed.
     */
    private void doCancel() {
        new AppAlertDialogUtil().showYesNoAlertDialog(this,
         "Cancel purchase?",
                R.string.are_you_sure,
                (dialog, which) -> onCancelConfirmed());
    }

    private void populateData() {
        groupNameTextView.setText(groupName);
        couponInstructionMessage.setText(getString(R.string.apply_any_recharge_coupon));
        callTopupOfferingsAPI();
    }

    /**
     * Loads the pricing shown on this screen. A success with a body stores it in data and renders
     * the regular price and the offer. A success without a body returns and leaves data null. Any
     * error or failure shows a toast and closes the activity, so the screen is never used without
     * offerings after a failed call.
     */
    private void callTopupOfferingsAPI() {
        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);
        showAPIProgress(false);
        apiInterface.getCreditsTopupData(new RequestBroadcastRechargeOfferings(getAuthModel(), isoCode)).enqueue(new RetrofitCallback<APICallBackResult<ResponseCreditTopupOfferings>>() {
            @Override public void onError(List<String> errorCodes) {
                hideAPIProgress();
                Utils.doShortToast(AddCreditsActivity.this, getString(R.string.failed_to_load_try_later));
                finish();
            }
            @Override public void onSuccess(Response<APICallBackResult<ResponseCreditTopupOfferings>> response) {
                hideAPIProgress();
                // data stays null on this path, and no pricing or offer is rendered.
                if (response.body() == null || response.body().resultData == null) return;
                data = response.body().resultData;
                // Sets COST_PER_MILE and CURRENCY_DISP, which later button and summary text rely
                // on.
                showRegularPricing();
                showDefaultOffers();
                hideAPIProgress();
            }
            @Override public void onFailure() {
                hideAPIProgress();
                // Tells a missing connection apart from any other call failure so the toast can
                // say which one it was.
                if (!NetworkUtil.isConnectedToInternet(AddCreditsActivity.this)) Utils.doShortToast(AddCreditsActivity.this, getString(R.string.internet_conn_required));
                else Utils.doShortToast(AddCreditsActivity.this, getString(R.string.api_call_unknown));
                finish();
            } });
    }

    /**
     * Copies the promotional offer's coupon into the input and applies it at once. This reads
     * data.getOffer() without a null check.
     */
    private void onCouponPaste() {
        couponCodeInputText.setText(data.getOffer().getCoupon());
        onApplyCoupon();
    }

    /**
     * Checks the entered coupon on the server. An empty input only shows a toast, with no request.
     * A valid coupon fixes the product, quantity and price. An invalid one clears the input and
     * says whether it was unknown or expired.
     */
    private void onApplyCoupon() {
        if (TextUtils.isEmpty(getEnteredCoupon())) {
            Utils.doShortToast(this, "Enter a coupon");
            return;
        }

        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);
        showAPIProgress(false);
        // The typed coupon text is read again for the request, so it is whatever the input holds
        // at tap time.
        apiInterface.isCouponValid(new RequestCouponValidCheck(getAuthModel(), isoCode, getEnteredCoupon(), PRODUCT_ID_CREDITS)).enqueue(new RetrofitCallback<APICallBackResult<ResponseCouponValidity>>() {
            @Override public void onError(List<String> errorCodes) {
                hideAPIProgress();
                Utils.doShortToast(AddCreditsActivity.this, getString(R.string.api_call_went_wrong));
                finish();
            }
            @Override public void onSuccess(Response<APICallBackResult<ResponseCouponValidity>> response) {
                if (response.body() == null || response.body().resultData == null) return;

                ResponseCouponValidity couponValidity = response.body().resultData;
                if (couponValidity.isValid()) {
                    APPLIED_COUPON_AMT = couponValidity.getAmount();
                    // The coupon's own Play product and amount are what the order and purchase use.
                    selectedCreditsModel = new CreditsModel(couponValidity.getGatewayProductId(), getEnteredCoupon(), couponValidity.getMiles(), couponValidity.getAmount());
                    showCouponAppliedUI(couponValidity);
                    updatePayButtonAmount(getFormattedAmount(couponValidity.getAmount()));
                } else {
                    // getOfferEnds decides the message. For example 0 gives "Coupon is invalid",
                    // and any other value gives "Coupon has expired".
                    long expiry = couponValidity.getOfferEnds();
                    String message = "";
                    // no end date means the coupon never existed
                    if (expiry == 0)
                        message = "Coupon is invalid";
                    else
                        message = "Coupon has expired";
                    // Clears the rejected code so the next attempt starts from an empty field.
                    couponCodeInputText.setText("");
                    Utils.doShortToast(AddCreditsActivity.this, message);
                }
                hideAPIProgress();
                // Hides the keyboard after either outcome, so it no longer covers the updated
                // layout.
                runOnUiThread(() -> hideKeyboard());
            }

            @Override public void onFailure() {
                hideAPIProgress();
                if (!NetworkUtil.isConnectedToInternet(AddCreditsActivity.this)) Utils.doShortToast(AddCreditsActivity.this, getString(R.string.internet_conn_required));
                else Utils.doShortToast(AddCreditsActivity.this, getString(R.string.api_call_unknown));
                finish();
            } });
    }

    /**
     * Only changes the submit button's background. The actual check on the terms happens in
     * onSubmit.
     */
    private void onAgreeToTermsChanged() {
        if (agreedToTermsCheckbox.isChecked())
            submitBtnLayout.setBackgroundResource(R.drawable.bg_button_green);
        else
            submitBtnLayout.setBackgroundResource(R.drawable.bg_rounded_sq_gray);
    }

    /**
     * Checks in order before ordering. First the terms box must be ticked. Without a coupon, the
     * quantity must be positive; for example, an empty quantity parses to 0 and stops here after
     * getCreditsRequired's toast. Last, a button reading only "Pay " (case-insensitive) means
     * nothing has been priced yet. An applied coupon skips the quantity check, because the coupon
     * fixes the quantity.
     */
    private void onSubmit() {
        if (!agreedToTermsCheckbox.isChecked()) {
            Utils.doShortToast(this, getString(R.string.must_agree_terms_conditions));
            return;
        } else if (validatedCouponLayout.getVisibility() != View.VISIBLE && getCreditsRequired() <= 0) {
            return;
        } else if (submitBtn.getText().toString().equalsIgnoreCase(PAY_TEXT)) {
            Utils.doShortToast(this, getString(R.string.confirm_quantity));
            return;
        }

        // recharge credits
        fenrinixOrderId = "";
        // The order id is cleared first, so a failed order does not leave an earlier id behind for
        // payment verification.
        callcreateOrderAPI();
    }

    /**
     * Creates the server order for the selected product and price, then moves on to the Play
     * purchase. Error code "CUP-001" only shows the coupon-used toast and keeps the screen open.
     * Other errors and failures close it.
     */
    private void callcreateOrderAPI() {
        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);
        showAPIProgress(false);
        // An empty field counts as 0, which is the case on the coupon path when no pack was
        // picked.
        int creditsRequested = creditsRequiredTextView.getText().length() > 0
                ? Integer.parseInt(creditsRequiredTextView.getText().toString())
                : 0;
        // The coupon text may be empty here when a pack was chosen instead. The price goes as a
        // string made by String.valueOf on the float. Long.parseLong throws if globalGroupId is
        // null or not a number.
        apiInterface.createOrderForCreditRecharge(new RequestRechargeCreditsOrder(getAuthModel(), isoCode, Long.parseLong(globalGroupId), groupType, getEnteredCoupon(), creditsRequested, selectedCreditsModel.productId, String.valueOf(selectedCreditsModel.price))).enqueue(new RetrofitCallback<APICallBackResult<ResponseGroupOrder>>() {
            @Override public void onError(List<String> errorCodes) {
                hideAPIProgress();
                if (errorCodes.contains("CUP-001")) Utils.doShortToast(AddCreditsActivity.this, getString(R.string.coupon_already_used));
                else {
                    Utils.doShortToast(AddCreditsActivity.this, getString(R.string.api_call_went_wrong));
                    finish();
                }
            }

            @Override public void onSuccess(Response<APICallBackResult<ResponseGroupOrder>> response) {
                if (response.body() == null || response.body().resultData == null) return;
                ResponseGroupOrder responseGroupOrder = response.body().resultData;
                // The stored order id is the one callPaymentConfirmationAPI later sends with the
                // Play purchase.
                fenrinixOrderId = responseGroupOrder.getOrderId();
                hideAPIProgress();
                GetSingleInAppDetail();
            }

            @Override public void onFailure() {
                hideAPIProgress();
                if (!NetworkUtil.isConnectedToInternet(AddCreditsActivity.this)) Utils.doShortToast(AddCreditsActivity.this, getString(R.string.internet_conn_required));
                else Utils.doShortToast(AddCreditsActivity.this, getString(R.string.api_call_unknown));
                finish();
            }
        });
    }

    private String getPhoneNumber() {
        return sharedPrefManager.getValue("phone_number_cc");
    }

    /**
     * Queries Play for the one in-app product named by selectedCreditsModel.productId. It hands
     * the returned details to LaunchPurchaseFlow, or reports an empty result through
     * handleBillingError.
     */
    void GetSingleInAppDetail() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(selectedCreditsModel.productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        // No product (e.g. billing unavailable): the purchase stays unpaid.
                        if (productDetailsList.isEmpty()) { handleBillingError(billingResult.getResponseCode()); return; }
                        // One product was requested, so only the first entry is used.
                        LaunchPurchaseFlow(productDetailsList.get(0));
                    } }
        );

    }

    /**
     * Opens the Play purchase sheet for the given product. The value returned by launchBillingFlow
     * is ignored. The purchase result arrives later in the purchases listener set in
     * initGlobalVariables.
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
        billingClient.launchBillingFlow(AddCreditsActivity.this, billingFlowParams);
    }

    /**
     * Shows an "Updating.." dialog, then acknowledges the purchase. It goes on to consume it and
     * verify it on the server. A purchase that is already acknowledged goes no further here.
     */
    void handlePurchase(Purchase purchase) {
        runOnUiThread(() -> showAPIProgress(true));

        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // Only an OK acknowledgement leads on to consumption. Any other result ends the chain
            // at this point.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    ConsumePurchase(purchase);
                }
            });
        }
    }

    /**
     * Consuming the purchase lets the same credit product be bought again later. The server
     * verification runs once the consume callback fires.
     */
    void ConsumePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override public void onConsumeResponse(BillingResult billingResult, String s) {
                // The verification call runs whatever the consume result was; billingResult is not
                // checked.
                callPaymentConfirmationAPI(purchase);
            } });
    }

    /**
     * Replaces the coupon input with a read-only coupon line and hides the pack picker and the
     * offer. It shows an order summary built from the coupon. For example, 1 mile gives " credit"
     * and 5 give " credits". An amount of 4.999 appears as 4.99 after getFormattedAmount.
     */
    private void showCouponAppliedUI(ResponseCouponValidity couponValidity) {
        applyCouponBtn.setVisibility(View.GONE);
        couponCodeInputText.setVisibility(View.GONE);
        validatedCouponTextView.setText(getEnteredCoupon());
        deleteCouponIcon.setVisibility(View.VISIBLE);
        validatedCouponLayout.setVisibility(View.VISIBLE);
        quantityLayout.setVisibility(View.GONE);
        offerLayout.setVisibility(View.GONE);
        couponInstructionMessage.setText(getString(R.string.coupon_applied_success));
        orderSummaryLayout.setVisibility(View.VISIBLE);
        orderSummaryCreditsReqTextView.setText(getString(R.string.fmt_string_recharge_final_qty, String.valueOf(couponValidity.getMiles()), couponValidity.getMiles() == 1 ? " credit" : " credits"));
        orderSummaryCostTextView.setText(getString(R.string.fmt_string_recharge_final_cost, CURRENCY_DISP, getFormattedAmount(couponValidity.getAmount())));
        updatePayButtonAmount(getFormattedAmount(couponValidity.getAmount()));
    }

    /**
     * Undoes showCouponAppliedUI and brings back the input and the pack picker.
     * selectedCreditsModel is left as it was. Resetting the pay button to bare "Pay " still blocks
     * onSubmit until a new pack or coupon is chosen.
     */
    private void resetCouponEntryUI() {
        APPLIED_COUPON_AMT = 0.0f;
        applyCouponBtn.setVisibility(View.VISIBLE);
        couponCodeInputText.setVisibility(View.VISIBLE);
        couponCodeInputText.setText("");
        deleteCouponIcon.setVisibility(View.GONE);
        validatedCouponLayout.setVisibility(View.GONE);
        quantityLayout.setVisibility(View.VISIBLE);
        orderSummaryLayout.setVisibility(View.GONE);
        offerLayout.setVisibility(View.VISIBLE);
        couponInstructionMessage.setText(getString(R.string.apply_any_recharge_coupon));
        // The final visibility follows whether the offerings contain an offer, the same rule
        // showDefaultOffers uses.
        if (data.getOffer() != null) offerLayout.setVisibility(View.VISIBLE);
        else offerLayout.setVisibility(View.GONE);
        resetPayButton();
    }

    private void onConfirmQuantity() {
        showCreditsPickerDialog();
    }

    /**
     * Fills the promotional offer card from the offer's own cost and currency, not CURRENCY_DISP.
     * The card is hidden when the offerings carry no offer.
     */
    void showDefaultOffers() {
        if (data.getOffer() != null) {
            offerLayout.setVisibility(View.VISIBLE);
            String offeringString = getResources().getString(R.string.recharge_offer_stm, data.getOffer().getCost().getCurrencyDisplay(), getFormattedAmount(data.getOffer().getCost().getAmount()), String.valueOf(data.getOffer().getCredits()));
            offerPriceTextView.setText(offeringString);
            String couponCode = data.getOffer().getCoupon();
            couponCodeTextView.setText(getFormattedCouponCodeString(couponCode));
            // An empty title leaves the layout's default title in place.
            if (!TextUtils.isEmpty(data.getOffer().getTitle())) offerTitleTextView.setText(data.getOffer().getTitle());
        } else offerLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the price of a single credit and keeps its amount and currency for later use. Without
     * regular pricing, CURRENCY_DISP stays empty. getCreditsPackModelList also reads
     * data.getRegular() without a check, so pack choices need regular pricing present.
     */
    void showRegularPricing() {
        if (data.getRegular() != null) {
            String currencyDisplay = data.getRegular().getCost().getCurrencyDisplay();
            String offeringString = getResources().getString(R.string.fmt_string_recharge_regular_price, currencyDisplay, getFormattedAmount(data.getRegular().getCost().getAmount()), "1");
            payStatementTextView.setText(offeringString);
            COST_PER_MILE = data.getRegular().getCost().getAmount();
            CURRENCY_DISP = currencyDisplay;
            CURRENCY_CODE = data.getRegular().getCost().getCurrencyCode();
        }
    }


    /**
     * Shows the pack picker. With no packs it returns silently. The chosen pack becomes
     * selectedCreditsModel, its price goes onto the pay button and its quantity into the quantity
     * field.
     */
    void showCreditsPickerDialog() {
        if (data.getCreditPacks() == null || data.getCreditPacks().isEmpty()) return;
        List<CreditsModel> availableChoices = getCreditsPackModelList();
        if (availableChoices == null || availableChoices.isEmpty()) {
            Utils.doShortToast(AddCreditsActivity.this, "Data error. Cannot continue");
            return;
        }

        ChooseCreditPackDialogFragment cd = new ChooseCreditPackDialogFragment(availableChoices);
        cd.setCallback(new ChooseCreditPackDialogFragment.IChoiceCallBack() {
            @Override public void onChoicePicked(CreditsModel chosenModel) {
                selectedCreditsModel = chosenModel;
                updatePayButtonAmount(getFormattedAmount(selectedCreditsModel.price));
                // This quantity text is what getCreditsRequired and callcreateOrderAPI parse
                // later.
                creditsRequiredTextView.setText(String.valueOf(chosenModel.quantity), TextView.BufferType.EDITABLE);
            } });
        cd.setCancelable(true);
        cd.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Builds one choice per server pack, priced as its quantity times the regular unit amount. For
     * example, 10 credits at 0.5 give a price of 5.0, shown as "5.00". The multiplication uses
     * float arithmetic.
     */
    private List<CreditsModel> getCreditsPackModelList() {
        ArrayList<CreditsModel> choices = new ArrayList<>();
        for (CreditPack creditPack : data.getCreditPacks()) {
            CreditsModel creditsModel = new CreditsModel(creditPack.getProductId(), creditPack.getDisplayName(), creditPack.getQuantity(), creditPack.getQuantity() * data.getRegular().getCost().getAmount());
            choices.add(creditsModel);
        }
        return choices;
    }

    /**
     * Hides the soft keyboard using the focused view's window token, or the root view's token when
     * nothing has focus. Any exception is only logged.
     */
    private void hideKeyboard() {
        try {
            if (getCurrentFocus() != null)
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            else
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
        catch (Exception e) {
            Log.e(TAG, "Error downing keyboard", e);
        }
    }

    /**
     * For example, a currency prefix of "€" and an amount of "5.00" give the text "Pay €5.00".
     */
    private void updatePayButtonAmount(String amount) {
        String formattedAmt = CURRENCY_DISP + amount;
        submitBtn.setText(PAY_TEXT+formattedAmt);
    }
    private void resetPayButton() { submitBtn.setText(PAY_TEXT); }
    private String getEnteredCoupon() { return couponCodeInputText.getText().toString(); }
    private Float getCostForQuantity(Float costPerMile, Integer quantity) { return costPerMile * quantity; }
    /**
     * Parses the quantity field. Empty or non-numeric text gives 0 and an "Invalid credits
     * requested" toast, which onSubmit then treats as no quantity.
     */
    private Integer getCreditsRequired() {
        Integer creditsRequired = 0;
        try { creditsRequired = Integer.parseInt(creditsRequiredTextView.getText().toString()); }
        catch (Exception e) {
            Log.e(TAG, "Exception", e);
            creditsRequired = 0;
            Utils.doShortToast(this, "Invalid credits requested");
        }
        return creditsRequired;
    }
    private String getFormattedCouponCodeString(String couponCode) { return getResources().getString(R.string.coupon_code_string, couponCode); }

    /**
     * Always two decimals, truncated rather than rounded: 12.349 gives "12.34" and 3 gives "3.00".
     * DecimalFormat uses the default locale's symbols, so the separator can be a comma.
     */
    private String getFormattedAmount(Float amount) {
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(amount);
    }

    /**
     * Sends the group id, the server order id and the Play order id, token and signature to the
     * server for verification. A success with a body returns RESULT_OK and closes the screen.
     * Errors and failures show a toast and also close it. UI work goes through runOnUiThread.
     */
    private void callPaymentConfirmationAPI(Purchase purchase) {
        ApiClient.Companion.getClient()
                .create(ApiInterface.class)
                .verifyPaymentSignature(new RequestPaymentVerification(getAuthModel(), globalGroupId, fenrinixOrderId, purchase.getOrderId(), purchase.getPurchaseToken(), purchase.getSignature()))
                .enqueue(new RetrofitCallback<APICallBackResult<Object>>() {
            @Override public void onError(List<String> errorCodes) {
                runOnUiThread(() -> {
                    hideAPIProgress();
                    Utils.doShortToast(AddCreditsActivity.this, getString(R.string.api_call_went_wrong));
                    finish();
                });
            }
            @Override public void onSuccess(Response<APICallBackResult<Object>> response) {
                if (response.body() == null || response.body().resultData == null) return;
                runOnUiThread(() -> {
                    hideAPIProgress();
                    Utils.doShortToast(AddCreditsActivity.this, getString(R.string.recharge_success));
                    setResult(RESULT_OK, null);
                    finish();
                });
            }
            @Override public void onFailure() {
                runOnUiThread(() -> {
                    hideAPIProgress();
                    if (!NetworkUtil.isConnectedToInternet(AddCreditsActivity.this)) Utils.doShortToast(AddCreditsActivity.this, getString(R.string.internet_conn_required));
                    else Utils.doShortToast(AddCreditsActivity.this, getString(R.string.api_call_unknown));
                    finish();
                });
            } });
    }

    /**
     * Turns a Play billing response code into a user message. Any code not listed, including OK,
     * gets the unknown-error text. For example, an empty product list with an OK code shows "An
     * unknown error occurred." The toast goes through runOnUiThread so that billing callbacks can
     * call this.
     */
    private void handleBillingError(int responseCode) {
        String errorMessage = "";
        switch (responseCode) {
            case BillingClient.BillingResponseCode.USER_CANCELED:
                errorMessage = "The purchase has been canceled.";
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                errorMessage = "Billing service is currently unavailable. Please try again later.";
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                errorMessage = "This item is not available for purchase.";
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                errorMessage = "An error occurred while processing the request. Please try again later.";
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                errorMessage = "You already own this item.";
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                errorMessage = "You do not own this item.";
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                errorMessage = "This feature is not supported on your device.";
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                errorMessage = "Billing service has been disconnected. Please try again later.";
                break;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                errorMessage = "Billing service timed out. Please try again later.";
                break;
            default:
                errorMessage = "An unknown error occurred.";
                break;
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            String finalErrorMessage = errorMessage;
            runOnUiThread(() -> Utils.doShortToast(AddCreditsActivity.this, finalErrorMessage));
        }
    }

    @Override protected void onStart() { super.onStart(); }

    /**
     * Releases the bound views and ends the billing connection. A failure while disconnecting is
     * only logged.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
        try { billingClient.endConnection(); }
        catch (Exception e) { Log.e(TAG, "Exception", e); }
    }

    @Override protected void onStop() { super.onStop(); }
    @Override protected void onPause() { super.onPause(); }

    /**
     * true gives an "Updating.." dialog, used while a purchase is finishing. false gives
     * "Loading..", used for server calls.
     */
    private void showAPIProgress(boolean update) {
        UPDATE_IN_PROGRESS = true;
        showProgressDialog(update ? "Updating.." : "Loading..", "");
    }

    private void hideAPIProgress() {
        UPDATE_IN_PROGRESS = false;
        dismissProgress();
    }

    /**
     * Returns RESULT_CANCELED with the extra "cancel" set to true, so the caller can tell a user
     * cancel from other outcomes.
     */
    private void onCancelConfirmed() {
        Intent intent = new Intent();
        intent.putExtra("cancel", true);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    private void onCancelDismissed(DialogInterface dialog) {
        dialog.dismiss();
    }

    /**
     * Back does not close the screen directly; it goes through the same confirmation as the close
     * icon.
     */
    @Override public void onBackPressed() {
        doCancel();
    }

    /**
     * Reads GlobalGroupId (later parsed as a long), GroupName and GroupType, which defaults to 0
     * when absent. The iso code comes from a new SharedPrefManager instance.
     */
    private void inferIntentValues() {
        Intent intent = getIntent();
        globalGroupId = intent.getStringExtra("GlobalGroupId");
        groupName = intent.getStringExtra("GroupName");
        groupType = intent.getIntExtra("GroupType", 0);
        isoCode = new SharedPrefManager(this).getValue("iso_code");
    }
}
