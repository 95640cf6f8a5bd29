/*
 * Runs an in-app purchase screen for buying a single credits product for a group and reports each
 * completed purchase to the server. Setup reads the member id from shared preferences and the
 * group id from the launching intent. It then builds a billing client whose update listener passes
 * each returned purchase to handlePurchase, and connects. Tapping add credits queries the product
 * and launches the store's billing flow. A completed purchase is acknowledged, consumed, and its
 * store order id, token and signature are sent for verification before the screen closes. Restore
 * queries existing in-app purchases only to update a status label. Back asks for confirmation
 * before finishing as cancelled.
 */
package com.fenrinix.app.activity.payments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.android.billingclient.api.QueryPurchasesParams;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.app.retrofitapi.ApiClient;
import com.fenrinix.app.retrofitapi.ApiInterface;
import com.fenrinix.app.retrofitapi.RequestPaymentVerification;
import com.fenrinix.app.retrofitapi.RetrofitCallback;
import com.fenrinix.app.utils.AppAlertDialogUtil;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class Consumable extends AlltimeBaseActivity {

    /**
     * Product id used both to query the store and to match returned purchases; it must equal the
     * in-app product id configured in the store listing.
     */
    public static final String PRODUCT_ADD_CREDITS = "01_buy_credits";
    /**
     * Callers must supply a non-empty group id, because initGlobalVariables closes the screen when
     * the extra is missing or empty.
     */
    public static Intent getStartIntent(Context context, String globalGroupId) {
        Intent intent = new Intent(context, Consumable.class);
        intent.putExtra("GlobalGroupId", globalGroupId);
        return intent;
    }

    Button btn_addCredits, btn_restore;
    TextView tv_status;
    private BillingClient billingClient;


    /**
     * List form of the product ids, used by GetListsInAppDetail to query every id in one request;
     * it currently holds only the credits product.
     */
    private ArrayList<String> purchaseItemIDs = new ArrayList<String>() {{
        add(PRODUCT_ADD_CREDITS);

    }};
    private String TAG = Util.getTAG(Consumable.class);
    public SharedPrefManager sharedPrefManager;

    public String myGlobalUUID = "";
    public String globalGroupId = "";
    String fenrinixOrderId = "";
    /**
     * True while the verification request's progress dialog is showing; showAPIProgress sets it
     * and hideAPIProgress clears it.
     */
    private boolean UPDATE_IN_PROGRESS = false;

    @Override
    protected void setContentView() {
        super.setContentView(R.layout.activity_consumable);
    }

    @Override
    protected void initGlobalVariables() {
        sharedPrefManager = new SharedPrefManager(this);
        this.myGlobalUUID = sharedPrefManager.getValue("global_id");

        // finish does not return from this method, so the billing client below is still built and
        // connected when the group id is empty.
        globalGroupId = getIntent().getStringExtra("GlobalGroupId");
        if (TextUtils.isEmpty(globalGroupId)) {
            Utils.doShortToast(this, "Product configuration error");
            finish();
        }

        // The update listener receives the outcome of launchBillingFlow: with an OK code, each
        // purchase in the list goes to handlePurchase, while user cancellations and errors are
        // only logged. enablePendingPurchases must be called for the billing library to build the
        // client.
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener((billingResult, list) -> {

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

        // Connects as soon as the client exists; the product query behind the add credits button
        // runs on this same client.
        establishConnection();
    }

    @Override
    protected void initUIVariables() {

        btn_addCredits = findViewById(R.id.btn_addcredits);
        btn_restore = findViewById(R.id.btn_restore);
        tv_status = findViewById(R.id.tv_status);

        // Each tap starts a fresh product-details query, and the billing flow launches only once
        // the store answers with details.
        btn_addCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetSingleInAppDetail();
            }
        });
        btn_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restorePurchases();
            }
        });

    }

    /**
     * Back never closes the screen directly; it shows a yes/no dialog whose listener calls
     * onCancelConfirmed.
     */
    @Override
    public void onBackPressed() {
        doCancel();
    }

    /**
     * When the service disconnects, this method calls itself with a new listener, so the
     * connection is retried each time it drops; a setup result other than OK is only logged and is
     * not retried.
     */
    void establishConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Connection Established");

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
     * Queries only the credits product, as an INAPP product; the first ProductDetails returned is
     * the one used to launch the purchase.
     */
    void GetSingleInAppDetail() {
        ArrayList<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
        skuList.add(QueryProductDetailsParams.Product.newBuilder()
            .setProductId(PRODUCT_ADD_CREDITS)
            .setProductType(BillingClient.ProductType.INAPP)
            .build());


        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(skuList).build();
        billingClient.queryProductDetailsAsync(
            queryProductDetailsParams,
            new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult,
                                                     List<ProductDetails> productDetailsList) {
                    // Nothing to launch when the product could not be found
                    if (productDetailsList.isEmpty()) {
                        // An empty list can come with an OK code when the store does not know the
                        // id; handleBillingError then reports the item as unavailable, and any
                        // other code as a service problem.
                        handleBillingError(billingResult.getResponseCode());
                        return;
                    }
                    // Because exactly one product was queried, index 0 is that product.
                    LaunchPurchaseFlow(productDetailsList.get(0));


                }
            });
    }

    /**
     * Builds the same query as GetSingleInAppDetail, but for every id in purchaseItemIDs, and only
     * logs each formatted price without launching anything.
     */
    void GetListsInAppDetail() {
        ArrayList<QueryProductDetailsParams.Product> skuList = new ArrayList<>();

        for (String productId : purchaseItemIDs) {
            skuList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(skuList).build();
        billingClient.queryProductDetailsAsync(
            queryProductDetailsParams,
            new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(
                    BillingResult billingResult,
                    List<ProductDetails> productDetailsList) {

                    for (ProductDetails productDetails : productDetailsList) {

                        Log.d(TAG, "IN APP item Price" + productDetails
                            .getOneTimePurchaseOfferDetails().getFormattedPrice());

                    }
                }
            });
    }

    /**
     * Consumes by purchase token, which lets the same credits product be bought again; the
     * listener then marks the status label and starts server verification with the original
     * purchase.
     */
    void ConsumePurchase(Purchase item) {

        ConsumeParams consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(item.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.d("TAG", "Consuming Successful: " + purchaseToken);
                tv_status.setText("Product Consumed");
                //Now you can provide users with content.
                callPaymentConfirmationAPI(item);
            }
        };


        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * launchBillingFlow shows the store's purchase sheet over this activity; the result arrives
     * later through the update listener set in initGlobalVariables, not from this call.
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
     * Only unacknowledged purchases go further. After an OK acknowledgement, each product id in
     * the purchase is compared with PRODUCT_ADD_CREDITS ignoring case, and a match leads to
     * consumption and then verification. Purchases that are already acknowledged are left alone
     * here.
     */
    void handlePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the acknowledge operation.
                    for (String item : purchase.getProducts()) {
                        if (item.equalsIgnoreCase(PRODUCT_ADD_CREDITS)) {
                            Log.d("TAG", "Purchase is successful");
                            tv_status.setText("Yay! Purchased");
                            ConsumePurchase(purchase);
                        }
                    }
                }
            });
        }
    }

    /**
     * Make API call to grants payment from server end
     */
    private void callPaymentConfirmationAPI(Purchase item) {

        // Sends the auth model, group id, the local order id field, and the store's order id,
        // token and signature so the server can check the purchase; the progress dialog opened
        // next stays up until a callback hides it.
        ApiInterface apiInterface = ApiClient.Companion.getClient().create(ApiInterface.class);
        showAPIProgress(false);

        Call<APICallBackResult<Object>> verifyPaymentSignature =
            apiInterface.verifyPaymentSignature(new RequestPaymentVerification(
                getAuthModel(),
                globalGroupId,
                fenrinixOrderId,
                item.getOrderId(),
                item.getPurchaseToken(),
                item.getSignature()
            ));
        verifyPaymentSignature.enqueue(new RetrofitCallback<APICallBackResult<Object>>() {

            @Override
            public void onError(List<String> errorList) {
                hideAPIProgress();
                Utils.doShortToast(Consumable.this, getString(R.string.api_call_went_wrong));
                finish();
            }

            @Override
            public void onSuccess(Response<APICallBackResult<Object>> response) {
                if (response.body() == null || response.body().resultData == null) {

                    return;
                }
                // On a body with result data, the screen shows the success toast and returns
                // RESULT_OK with no data intent to the starting activity.
                hideAPIProgress();

                Utils.doShortToast(Consumable.this, getString(R.string.recharge_success));
                setResult(RESULT_OK, null);
                finish();
            }

            @Override
            public void onFailure() {
                hideAPIProgress();

                // On a transport failure, the message depends on connectivity: offline shows the
                // internet-required text, otherwise a generic unknown-error text; either way the
                // screen closes.
                if (!NetworkUtil.isConnectedToInternet(Consumable.this)) {
                    Utils.doShortToast(Consumable.this, getString(R.string.internet_conn_required));
                } else {
                    Utils.doShortToast(Consumable.this, getString(R.string.api_call_unknown));
                }
                finish();
            }
        });
    }

    /**
     * isUpdating only picks the label: true shows "Updating..", and false, the value passed by
     * callPaymentConfirmationAPI, shows "Loading..".
     */
    private void showAPIProgress(boolean isUpdating) {
        UPDATE_IN_PROGRESS = true;
        showProgressDialog(isUpdating ? "Updating.." : "Loading..", "");
    }

    private void hideAPIProgress() {
        UPDATE_IN_PROGRESS = false;
        dismissProgress();
    }

    @Override
    protected AuthMemberModel getAuthModel() {
        return new AuthMemberModel(sharedPrefManager.getValue("security_code"),
            sharedPrefManager.getValue("device_id"),
            myGlobalUUID);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    private void doCancel() {
        new AppAlertDialogUtil().showYesNoAlertDialog(this, "Cancel purchase?",
            R.string.are_you_sure,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onCancelConfirmed();
                }
            });
    }

    /**
     * Adds cancel=true to the result intent, so the starting activity can tell a confirmed user
     * cancel apart from other exits that also end as RESULT_CANCELED.
     */
    private void onCancelConfirmed() {
        Intent intent = new Intent();
        intent.putExtra("cancel", true);
        this.setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Builds a second billing client with an empty update listener and stores it in billingClient,
     * so purchase updates delivered to that client after a restore no longer reach handlePurchase.
     */
    void restorePurchases() {

        final BillingClient finalBillingClient1 =
                BillingClient.newBuilder(this).enablePendingPurchases()
                        .setListener((billingResult, list) -> {
                        })
                        .build();
        billingClient = finalBillingClient1;
        BillingClient finalBillingClient = finalBillingClient1;
        finalBillingClient1.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==
                        BillingClient.BillingResponseCode.OK) {

                    // Asks the store for the user's owned INAPP purchases; a match on the credits
                    // product only updates the status label and the log, and nothing is granted or
                    // consumed.
                    finalBillingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP).build(),
                            (billingResult1, list) -> {
                                if (billingResult1.getResponseCode() ==
                                        BillingClient.BillingResponseCode.OK) {
                                    if (list.size() > 0) {
                                        Log.d("TAG", "IN APP SUCCESS RESTORE: " + list);
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).getProducts().contains(PRODUCT_ADD_CREDITS)) {
                                                tv_status.setText("Add Credits Restored");
                                                Log.d("TAG", "Product id 01_buy_credits will restore here");
                                            }
                                        }
                                    } else {
                                        tv_status.setText("Nothing found to Restored");
                                        Log.d("TAG", "In APP Not Found To Restore");
                                    }
                                }
                            });
                } else {
                    // A failed setup reaches handleBillingError with a code other than OK, so the
                    // user sees the service-unavailable message.
                    handleBillingError(billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });


    }

    /**
     * Tells the user why nothing can be bought or restored, as the other purchase screens do.
     */
    private void handleBillingError(int responseCode) {
        // An OK code reaches this method only from a successful query with nothing in it, for
        // example an empty product list for an unknown id; any other code, such as a service
        // failure, gets the generic unavailable message.
        String errorMessage = responseCode == BillingClient.BillingResponseCode.OK
                ? "This item is not available for purchase."
                : "Billing service is currently unavailable. Please try again later.";
        // Billing callbacks are not guaranteed to arrive on the main thread, so the toast is
        // posted to the UI thread.
        runOnUiThread(() -> Utils.doShortToast(Consumable.this, errorMessage));
    }
}
