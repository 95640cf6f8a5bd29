/*
 * Tests the ordering flows for a credits pack, a Premium upgrade and a business plan against
 * TestServer, which setUp starts along with a Retrofit ApiInterface. register saves a user and its
 * iso code. homeGroup builds on it to create a home group through the API and return its global
 * id, and openAddCredits opens AddCreditsActivity for that group. Each flow fills in the screen,
 * ticks the terms and submits, and TestServer.await polls until the order id comes back.
 * assertUnpaid then checks the billing toast and that the screen is still open. A purchase built
 * by paid() is then fed to handlePurchase to show the screen still does not close.
 */
package com.fenrinix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.Purchase;
import com.fenrinix.app.R;
import com.fenrinix.app.dialog.ChooseCreditPackDialogFragment;
import com.fenrinix.app.dialog.ChoosePremiumPlanBottomSheet;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.app.retrofitapi.ApiClient;
import com.fenrinix.app.retrofitapi.ApiInterface;
import com.fenrinix.app.retrofitapi.RequestCreateHomeLocGroup;
import com.fenrinix.app.retrofitapi.RequestPinForLocation;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.datatypes.pojos.MapVerifiedData;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.testutil.TestServer;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Payments through the screens and the server stand-in. With no Play Store here billing answers that it is
 * unavailable and every purchase stays unpaid; a "paid" purchase is only ever made here, in the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /**
     * The exact toast shown when billing cannot connect; assertUnpaid compares against it.
     */
    private static final String UNPAID = "Billing service has been disconnected. Please try again later.";

    private final Context context = ApplicationProvider.getApplicationContext();
    private ApiInterface api;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        api = ApiClient.Companion.getClient().create(ApiInterface.class);
    }

    /** A registered user, with the iso code registration keeps. */
    private void register(String phone) {
        TestServer.register(context, phone);
        // saveKVPair takes a Hashtable, so the Map.of entry is copied into one; "IN" matches the
        // country sent when the home group is made.
        new SharedPrefManager(context).saveKVPair(new Hashtable<>(Map.of("iso_code", "IN")));
    }

    private String homeGroup(String phone) throws Exception {
        register(phone);
        // execute() runs the call on the test thread; an error answer leaves body() null, so the
        // chain throws and the test fails there.
        return api.createHomeLocGroup(new RequestCreateHomeLocGroup(AuthMemberModel.createAuthMemberModel(context), true, "",
                "IN", "Asha", 12.97, 77.59, "", "1 MG Road", "560001")).execute().body().resultData.getGlobalGroupId();
    }

    private AddCreditsActivity openAddCredits(String phone) throws Exception {
        // The intent is built with IntentHelper, with the name "Asha" matching the group homeGroup
        // made.
        return Robolectric.buildActivity(AddCreditsActivity.class, new IntentHelper(context).showBuyCreditsActivity(
                homeGroup(phone), "Asha", GroupType.PUBL_BROADCAST.getTypeValue(), "01_buy_credits")).setup().get();
    }

    /** A purchase as Play would report it paid: made by the test alone. */
    static Purchase paid(String product) throws Exception {
        // acknowledged is false so the purchase looks fresh from Play, and the token is built from
        // the product, e.g. "token-02_premium_plan".
        return new Purchase(new JSONObject().put("orderId", "GPA.1").put("productId", product).put("purchaseState", 0)
                .put("purchaseToken", "token-" + product).put("acknowledged", false).toString(), "signature");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertUnpaid(Activity a) {
        // Only the latest toast is compared, so earlier messages in the same test don't matter.
        assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void creditsPackIsOrderedAndStaysUnpaid() throws Exception {
        AddCreditsActivity a = openAddCredits("919800001001");
        // The offer text arrives from the server after setup, so the test polls for it.
        TestServer.await(() -> a.offerPriceTextView.getText().toString().contains("500 credits"));
        assertEquals("Regular price: \u20B9 1.00 for 1 credit", a.payStatementTextView.getText().toString());

        a.couponCodeInputText.setText("NOPE");
        a.applyCouponBtn.performClick();
        // A rejected coupon also empties the input field, as the next line checks.
        TestServer.await(() -> "Coupon is invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", a.couponCodeInputText.getText().toString());

        a.pickCreditsBtn.performClick();
        idle();
        // The pack dialog is the screen's only fragment at this point, hence index 0.
        ChooseCreditPackDialogFragment packs = (ChooseCreditPackDialogFragment) a.getSupportFragmentManager().getFragments().get(0);
        GridView grid = packs.requireView().findViewById(R.id.gridviewCredits);
        assertEquals(3, grid.getCount());
        // Position 1 is the second of the three packs.
        grid.performItemClick(null, 1, 1);
        idle();
        // At the regular price of ₹1.00 per credit, 500 credits come to ₹500.00, the amount on the
        // pay button.
        assertEquals("500", a.creditsRequiredTextView.getText().toString());
        assertEquals("Pay \u20B9500.00", a.submitBtn.getText().toString());

        // The terms box is ticked first; the order is submitted only after that.
        a.agreedToTermsCheckbox.performClick();
        a.submitBtnLayout.performClick();
        // The order id is set once the server answers the submit, before billing is tried.
        TestServer.await(() -> !a.fenrinixOrderId.isEmpty());
        assertUnpaid(a);
        a.handlePurchase(paid("05_buy_credits_500"));
        idle();
        assertFalse(a.isFinishing());
    }

    @Test
    public void creditsCouponAloneIsOrdered() throws Exception {
        AddCreditsActivity a = openAddCredits("919800001002");
        TestServer.await(() -> a.data != null);
        // No code is typed: the paste action alone gets a coupon validated, bringing the price to
        // ₹399.00.
        a.pasteActionLayout.performClick();
        TestServer.await(() -> a.validatedCouponLayout.getVisibility() == View.VISIBLE);
        assertEquals("Pay \u20B9399.00", a.submitBtn.getText().toString());
        a.agreedToTermsCheckbox.performClick();
        a.submitBtnLayout.performClick();
        TestServer.await(() -> !a.fenrinixOrderId.isEmpty());
        assertUnpaid(a);
    }

    @Test
    public void premiumUpgradeIsOrderedAndStaysUnpaid() throws Exception {
        String groupId = homeGroup("919800001003");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicInteger choice = new AtomicInteger();
        // The sheet reports the picked plan through choice::set; the Premium option reports 2.
        new ChoosePremiumPlanBottomSheet(choice::set).show(host.getSupportFragmentManager(), "TAG");
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.premium_plan_option).performClick();
        idle();
        assertEquals(2, choice.get());

        // as GroupAdminSettingsActivity.gotoUpgradePlan starts it for the choice
        Intent intent = new IntentHelper(context).showUpgradeToPremiumActivity(groupId, "Asha",
                GroupType.PUBL_BROADCAST.getTypeValue(), choice.get(), "02_premium_plan");
        // The intent carries the choice from the sheet, so the screen opens for plan 2.
        UpgradeToPremiumActivity a = Robolectric.buildActivity(UpgradeToPremiumActivity.class, intent).setup().get();
        TestServer.await(() -> a.data != null);
        assertEquals("Upgrade to Premium plan", a.pageTitle.getText().toString());
        assertEquals("Half price for the first year", a.offerTitleTextView.getText().toString());

        a.couponCodeInputText.setText("PLUS2YEARS");   // a Premium plus coupon
        a.applyCouponBtn.performClick();
        // The coupon is rejected on this Premium screen.
        TestServer.await(() -> "Coupon is invalid".equals(ShadowToast.getTextOfLatestToast()));
        a.couponCodeInputText.setText("PREMIUM50");
        a.applyCouponBtn.performClick();
        TestServer.await(() -> a.validatedCouponLayout.getVisibility() == View.VISIBLE);
        // the coupon's amount is the price to pay, as the order is made
        assertEquals("You pay \u20B9 1249.00", a.orderSummaryCostTextView.getText().toString());
        // The price must be on screen, not only set on the view.
        TestServer.assertShown(a.orderSummaryCostTextView);

        a.agreedToTermsCheckbox.performClick();
        a.submitBtnLayout.performClick();
        TestServer.await(() -> !a.fenrinixOrderId.isEmpty());
        assertUnpaid(a);
        // Even a purchase marked paid leaves the billing toast as the latest and the screen open.
        a.handlePurchase(paid("02_premium_plan"));
        idle();
        assertUnpaid(a);
    }

    @Test
    public void businessPlanIsOrderedUnpaidAndPayStatusSaysSo() throws Exception {
        String phone = "919800001004";
        register(phone);
        // the location MapsActivity has verified for the user's own business number
        int locId = api.createVerifiedGroupLocation(new RequestPinForLocation(AuthMemberModel.createAuthMemberModel(context),
                phone, "India", "Karnataka", null, "", "Bengaluru", null, null, "2 MG Road", "560001", "12.97", "77.59",
                "1", "place-1004", "1", "1", null)).execute().body().resultData.getGroupLocId();
        // The location id goes in as a string, with an empty MapVerifiedData.
        Intent intent = new Intent(context, ChooseBusinessPlansActivity.class)
                .putExtra("groupLocationId", String.valueOf(locId)).putExtra("mapVerifiedData", new MapVerifiedData());
        ChooseBusinessPlansActivity a = Robolectric.buildActivity(ChooseBusinessPlansActivity.class, intent).setup().get();
        // The layout shows only after the plan prices load, so the price checks wait on it.
        TestServer.await(() -> a.mainLayout.isShown());
        assertEquals("\u20B9 999.00", a.basicPricingTextView.getText().toString());
        assertEquals("\u20B9 5999.00", a.premiumPlusPricingTextView.getText().toString());

        // Picking a plan orders it at once; the refresh button showing marks that the order came
        // back.
        a.premiumPlusPlanChoice.performClick();
        TestServer.await(() -> a.refreshStatus.isShown());
        assertFalse(a.fenrinixOrderId.isEmpty());
        assertUnpaid(a);

        // Asking for the pay status reports that nothing was bought.
        a.refreshStatus.performClick();
        TestServer.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.warning_title) != null));
        // The dialog is found among all shown dialogs by having a warning_title view.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.warning_title) != null).findFirst().get();
        assertEquals("No Purchase", ((TextView) dialog.findViewById(R.id.warning_title)).getText().toString());
        assertFalse(a.isFinishing());
    }
}
