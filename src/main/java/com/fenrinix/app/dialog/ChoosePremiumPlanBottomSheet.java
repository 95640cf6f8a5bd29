package com.fenrinix.app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrinix.app.R;
import com.fenrinix.ui.bottomsheet.BaseBottomSheetDialog;

/**
 * Offers the two upgrades of a basic plan: Premium (choice 2) and Premium Plus (choice 3). A tap
 * hands the choice to the callback and closes the sheet.
 */
public class ChoosePremiumPlanBottomSheet extends BaseBottomSheetDialog {

    private final IPremiumPlanChoiceCallback callback;

    public ChoosePremiumPlanBottomSheet(IPremiumPlanChoiceCallback callback) {
        this.callback = callback;
    }

    public interface IPremiumPlanChoiceCallback {
        void onPremiumUpgradeProductChosen(int choiceId);
    }

    @Override
    public View provideBodyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_choose_premium_plan, container, false);
        view.findViewById(R.id.premium_plan_option).setOnClickListener(v -> onPlanChosen(2));
        view.findViewById(R.id.premium_plus_plan_option).setOnClickListener(v -> onPlanChosen(3));
        return view;
    }

    private void onPlanChosen(int choiceId) {
        callback.onPremiumUpgradeProductChosen(choiceId);
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideActionButton();
        setData(0, getString(R.string.premium_plan_title), "");
    }

    @Override
    public void onActionButtonClicked() {
    }

    @Override
    public Void onActivityResultReceived(int requestCode, int resultCode, Intent data) {
        return null;
    }
}
