/*
 * Shows three buttons, and each one starts another screen using an intent built when it is
 * clicked. The credits button goes through Consumable.getStartIntent with a group id. The two plan
 * buttons go through NonConsumable.getStartIntent and differ only in the plan id string they pass.
 * The listeners are anonymous classes, and they store the intent in a shared field.
 */
package com.fenrinix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrinix.app.R;
import com.fenrinix.app.activity.payments.Consumable;
import com.fenrinix.app.activity.payments.NonConsumable;

public class GooglePaymentMainActivity extends AppCompatActivity {

    /**
     * Overwritten on each click; holds the intent that was started last.
     */
    Intent intent = null;
    Button btn_addcredits, btn_premium, btn_premiumplus;
    /**
     * Passed unchanged to Consumable.getStartIntent when the credits button is clicked.
     */
    String globalGroupId = "2170";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_payment_main);
        init();
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and returns
     * null for an id it does not find.
     */
    private void init() {

        btn_addcredits = findViewById(R.id.btn_addcredits);
        btn_premium = findViewById(R.id.btn_premium);
        btn_premiumplus = findViewById(R.id.btn_premiumplus);

        btn_addcredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = Consumable.getStartIntent(GooglePaymentMainActivity.this, globalGroupId);
                startActivity(intent);
            }
        });
        btn_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = NonConsumable.getStartIntent(GooglePaymentMainActivity.this,"02_premium_plan");
                startActivity(intent);
            }
        });

        btn_premiumplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = NonConsumable.getStartIntent(GooglePaymentMainActivity.this,"03_premiumplus_plan");
                startActivity(intent);
            }
        });
    }
}
