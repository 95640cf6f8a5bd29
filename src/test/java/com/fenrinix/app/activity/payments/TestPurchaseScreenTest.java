/*
 * Follows GooglePaymentMainActivity's two buttons to the credits screen and the plan screen. Each
 * started intent is read from Robolectric and used to build the next activity. Toasts accumulate
 * through the test, so waiting for one, two and then three toasts marks each billing attempt in
 * turn: buying credits, buying the plan and restoring. After each, a purchase built by paid goes
 * to handlePurchase, and the status text stays empty.
 */
package com.fenrinix.app.activity.payments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.GooglePaymentMainActivity;
import com.fenrinix.testutil.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The test-purchase screen: with no Play Store here billing is unavailable, so nothing is bought; a "paid"
 * purchase is only ever made here, in the test.
 */
@RunWith(RobolectricTestRunner.class)
public class TestPurchaseScreenTest {

    /**
     * The exact text the screens toast when billing can't start.
     */
    private static final String UNAVAILABLE = "Billing service is currently unavailable. Please try again later.";

    private static Purchase paid(String product) throws Exception {
        // Builds the purchase from JSON as Play reports it, with the token derived from the
        // product name and acknowledged set to false.
        return new Purchase(new JSONObject().put("orderId", "GPA.2").put("productId", product).put("purchaseState", 0)
                .put("purchaseToken", "token-" + product).put("acknowledged", false).toString(), "signature");
    }

    @Test
    public void testPurchasesStayUnbought() throws Exception {
        GooglePaymentMainActivity main = Robolectric.buildActivity(GooglePaymentMainActivity.class).setup().get();
        main.findViewById(R.id.btn_addcredits).performClick();
        Intent credits = shadowOf(main).getNextStartedActivity();
        // The credits intent carries a fixed global group id.
        assertEquals("2170", credits.getStringExtra("GlobalGroupId"));
        Consumable consumable = Robolectric.buildActivity(Consumable.class, credits).setup().get();
        consumable.findViewById(R.id.btn_addcredits).performClick();
        // The toast count is checked rather than its text, so the wait ends only on this button's
        // first toast.
        TestServer.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        consumable.handlePurchase(paid(Consumable.PRODUCT_ADD_CREDITS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) consumable.findViewById(R.id.tv_status)).getText().toString());

        main.findViewById(R.id.btn_premiumplus).performClick();
        Intent plan = shadowOf(main).getNextStartedActivity();
        // The plan screen is told which product to offer through the nonConsumableItem extra.
        assertEquals(NonConsumable.PRODUCT_PREMIUMPLUS_PLAN, plan.getStringExtra("nonConsumableItem"));
        NonConsumable nonConsumable = Robolectric.buildActivity(NonConsumable.class, plan).setup().get();
        nonConsumable.findViewById(R.id.btn_premium).performClick();
        TestServer.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        nonConsumable.handlePurchase(paid(NonConsumable.PRODUCT_PREMIUMPLUS_PLAN));
        // Restoring also needs billing, so it raises a third toast with the same text.
        nonConsumable.findViewById(R.id.btn_restore).performClick();
        TestServer.await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) nonConsumable.findViewById(R.id.tv_status)).getText().toString());
    }
}
