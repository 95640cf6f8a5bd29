/*
 * Runs a screen that sells or restores one of two one-time Google Play products through a
 * BillingClient that is created in onCreate and stored in a field. The chosen product ID comes in
 * through the start intent. The buy button queries that product's details and launches the
 * purchase flow. Results return to the client's purchase listener, which acknowledges each
 * completed purchase and updates the status text. The restore button builds and connects a new
 * client, replaces the field with it, and reports owned purchases that match either product ID.
 */
package com.fenrinix.app.activity.payments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.fenrinix.app.R;
import com.fenrinix.common.util.Util;
import com.fenrinix.ui.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class NonConsumable extends AppCompatActivity {


    /**
     * Play product IDs. These are the only values the FenrinixNonConsumables annotation accepts,
     * and the purchase and restore callbacks compare against them.
     */
    public static final String PRODUCT_PREMIUM_PLAN = "02_premium_plan";
    public static final String PRODUCT_PREMIUMPLUS_PLAN = "03_premiumplus_plan";


    Button btn_premium, btn_restore;
    TextView tv_status;

    /**
     * Double-brace initialisation makes an anonymous ArrayList subclass holding both IDs. Only
     * GetListsInAppDetail reads it.
     */
    private ArrayList<String> premiumPlanItemIDs = new ArrayList<String>() {{
        add(PRODUCT_PREMIUM_PLAN);
        add(PRODUCT_PREMIUMPLUS_PLAN);
    }};
    private BillingClient billingClient;
    private String TAG = Util.getTAG(NonConsumable.class);
    /**
     * Filled from the intent extra in onCreate and later sent as the product ID in
     * GetSingleInAppDetail.
     */
    @FenrinixNonConsumables
    private String selectedNonConsumable = "";

    /**
     * The extra key here has to match the key that onCreate reads back, or the screen finds no
     * product and closes.
     */
    public static Intent getStartIntent(Context context, @FenrinixNonConsumables String item) {

        Intent intent = new Intent(context, NonConsumable.class);
        intent.putExtra("nonConsumableItem", item);
        return intent;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_non_consumable);
        
        this.selectedNonConsumable = getIntent().getStringExtra("nonConsumableItem");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so either one
        // shows the toast and closes the screen.
        if (TextUtils.isEmpty(selectedNonConsumable)) {
            Utils.doShortToast(this, "Product configuration error");
            this.finish();
        }

        // The listener receives the result of each launchBillingFlow call made on this client. An
        // OK result with a non-null list sends every purchase to handlePurchase. Any other code,
        // such as a user cancel, is only logged.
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
                }).build();


        // startConnection is asynchronous, so init wires the buttons before the connection result
        // is known.
        establishConnection();

        init();
    }

    void init() {
        btn_premium = findViewById(R.id.btn_premium);
        btn_restore = findViewById(R.id.btn_restore);

        tv_status = findViewById(R.id.tv_status);


        btn_premium.setOnClickListener(new View.OnClickListener() {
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
     * When the service disconnects, the method calls itself to start a fresh connection on the
     * same client. A setup result other than OK is neither logged nor retried.
     */
    void establishConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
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
     * Builds a one-product INAPP query from selectedNonConsumable. Only the first returned
     * ProductDetails is used, and it is handed to LaunchPurchaseFlow.
     */
    void GetSingleInAppDetail() {
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(this.selectedNonConsumable)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList).build();


        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                         @NonNull List<ProductDetails> productDetailsList) {

                        // Nothing to launch when the product could not be found
                        if (productDetailsList.isEmpty()) {
                            // Passing on the response code lets handleBillingError tell an
                            // OK-but-empty answer (product not found) apart from a failed request.
                            handleBillingError(billingResult.getResponseCode());
                            return;
                        }
                        LaunchPurchaseFlow(productDetailsList.get(0));
                    }
                }
        );
    }


    /**
     * Queries both IDs in premiumPlanItemIDs in a single request and only logs each formatted
     * one-time price. Nothing is shown or launched.
     */
    void GetListsInAppDetail() {
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String product : this.premiumPlanItemIDs) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(product)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList).build();


        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                         @NonNull List<ProductDetails> productDetailsList) {
                        for (ProductDetails productDetails : productDetailsList) {
                            Log.d(TAG, "IN APP item Price" + productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                        }

                    }
                }
        );
    }


    /**
     * Wraps the single ProductDetails in the parameter list that the library requires. The
     * BillingResult returned by launchBillingFlow is ignored, so the outcome arrives only through
     * the client's purchase listener.
     */
    void LaunchPurchaseFlow(ProductDetails itemDetail) {
        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(

                BillingFlowParams.ProductDetailsParams.newBuilder()
                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                        .setProductDetails(itemDetail)

                        .build()
        );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
// Launch the billing flow
        billingClient.launchBillingFlow(this, billingFlowParams);

    }






    void handlePurchase(Purchase purchase) {
        // Pending purchases and purchases already acknowledged are skipped. Only a completed
        // purchase that has not been acknowledged gets an acknowledge request.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {


                    // Product IDs are compared ignoring case. If a purchase holds both products,
                    // the status text set last wins.
                    for (String SKU : purchase.getProducts()) {
                        if (SKU.equalsIgnoreCase(NonConsumable.PRODUCT_PREMIUM_PLAN)) {
                            Log.d("TAG", "Premium plan is successful" + SKU);
                            tv_status.setText("Yay! Purchased Premium plan");

                        } else if (SKU.equalsIgnoreCase(NonConsumable.PRODUCT_PREMIUMPLUS_PLAN)) {
                            Log.d("TAG", "Premium plus plan is successful" + SKU);
                            tv_status.setText("Yay! Purchased Premium plus plan");
                        }
                    }


                }
            });


        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    void restorePurchases() {

        // The new client has an empty purchase listener. It is stored in the field before
        // connecting, so later calls through billingClient use it.
        BillingClient finalBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {
                })
                .build();

        billingClient = finalBillingClient;
        finalBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    finalBillingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build(),
                            (billingResult1, list) -> {
                                if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // The list is checked for size before its contents, so a
                                    // non-empty list that holds only pending purchases leaves the
                                    // status text unchanged instead of showing the nothing-found
                                    // message.
                                    if (list.size() > 0) {

                                        Log.d("TAG", "IN APP SUCCESS RESTORE: " + list);
                                        for (int i = 0; i < list.size(); i++) {

                                            if (list.get(i).getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                                                continue;
                                            }

                                            // Unlike handlePurchase, these checks use exact,
                                            // case-sensitive matches on the product list. Either
                                            // product sets the same status text.
                                            if (list.get(i).getProducts().contains(PRODUCT_PREMIUM_PLAN)) {
                                                tv_status.setText("Credits Restored");
                                                Log.d("TAG", "Product id " + PRODUCT_PREMIUM_PLAN + " will restore here");

                                            } else if (list.get(i).getProducts().contains(PRODUCT_PREMIUMPLUS_PLAN)) {
                                                tv_status.setText("Credits Restored");
                                                Log.d("TAG", "Product id " + PRODUCT_PREMIUMPLUS_PLAN + " will restore here");

                                            }
                                        }

                                    } else {
                                        tv_status.setText("Nothing found to Restored");
                                        Log.d("TAG", "In APP Not Found To Restore");
                                    }
                                }
                            });
                } else {
                    // The non-OK setup code always picks the service-unavailable message in
                    // handleBillingError.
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
        // A response code of OK means the request worked but returned nothing, so the item is
        // reported as unavailable. Every other code is reported as a service problem.
        String errorMessage = responseCode == BillingClient.BillingResponseCode.OK
                ? "This item is not available for purchase."
                : "Billing service is currently unavailable. Please try again later.";
        // runOnUiThread posts the toast to the UI thread, so it works whichever thread the billing
        // callback arrives on.
        runOnUiThread(() -> Utils.doShortToast(NonConsumable.this, errorMessage));
    }

    /**
     * Source retention with StringDef lets lint check that annotated strings, such as
     * getStartIntent's item, are one of the two product constants. It costs nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            NonConsumable.PRODUCT_PREMIUM_PLAN,
            NonConsumable.PRODUCT_PREMIUMPLUS_PLAN
    })
    public @interface FenrinixNonConsumables {
    }
}
