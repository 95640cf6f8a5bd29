/*
 * Inflates a shared base layout, finds the header views, and inserts the subclass's body view into
 * the body container during onCreateView. The header setters and action-button visibility calls
 * use views found there, so they only work after the view has been created. A single progress HUD
 * is created lazily and shown over the sheet, and dismissProgress hides it only if it is on
 * screen.
 */
package com.fenrinix.ui.bottomsheet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.fenrinix.ui.R;

/**
 * Bottom sheet with a header row (icon, title, action button) above the body its subclass
 * provides. Activity results sent to the sheet reach the subclass through
 * onActivityResultReceived.
 */
public abstract class BaseBottomSheetDialog extends BottomSheetDialogFragment {

    private ImageView iconImageView;
    private TextView titleTextView;
    private TextView actionButton;
    private KProgressHUD progressHUD;

    public abstract View provideBodyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void onActionButtonClicked();

    /**
     * Called for every result the sheet receives, after the superclass has handled it; the return
     * value is ignored.
     */
    public abstract Void onActivityResultReceived(int requestCode, int resultCode, Intent data);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_base, container, false);
        iconImageView = view.findViewById(R.id.bottom_sheet_icon);
        titleTextView = view.findViewById(R.id.bottom_sheet_title);
        actionButton = view.findViewById(R.id.bottom_sheet_action);
        actionButton.setOnClickListener(v -> onActionButtonClicked());
        ViewGroup body = view.findViewById(R.id.bottom_sheet_body);
        // The body container is passed as parent so the body's layout params resolve against it.
        // The subclass must return a view that is not yet attached, since addView attaches it
        // here.
        body.addView(provideBodyView(inflater, body, savedInstanceState));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResultReceived(requestCode, resultCode, data);
    }

    /**
     * An icon of 0 hides the icon. The action button keeps its visibility.
     */
    public void setData(int iconResId, String title, String actionText) {
        if (iconResId != 0) {
            iconImageView.setImageResource(iconResId);
            iconImageView.setVisibility(View.VISIBLE);
        } else {
            iconImageView.setVisibility(View.GONE);
        }
        titleTextView.setText(title);
        actionButton.setText(actionText);
    }

    public void hideBottomSheet() {
        dismiss();
    }

    public void hideActionButton() {
        actionButton.setVisibility(View.GONE);
    }

    public void showActionButton() {
        actionButton.setVisibility(View.VISIBLE);
    }

    /**
     * One HUD is created and reused; a later call changes its labels.
     */
    public void showProgressDialog(String title, String details) {
        if (progressHUD == null) {
            progressHUD = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(title);
            // On first creation, an empty details text leaves the details label unset.
            if (!TextUtils.isEmpty(details)) {
                progressHUD.setDetailsLabel(details);
            }
        } else {
            // On reuse, the details label is replaced even when the new details text is empty.
            progressHUD.setLabel(title);
            progressHUD.setDetailsLabel(details);
        }
        progressHUD.show();
    }

    public void dismissProgress() {
        // Does nothing when no HUD has been created yet or when it is already hidden.
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
    }
}
