/*
 * Shows a dialog that lets the user submit a business verification request for a phone number and
 * reports the outcome to its caller. The constructor sets up the window, binds the views and wires
 * the close and contact actions. Tapping the contact option swaps it for a progress indicator and
 * sends a SaveBusinessRequestAPI request. That request is built from the check-claim model plus
 * the person name, business name and address set through the setters. The API callback returns to
 * the activity's UI thread before hiding the progress bar and notifying the caller.
 */
package com.fenrinix.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenrinix.app.R;
import com.fenrinix.webapi.servicecalls.CheckBusinessClaimAPI;
import com.fenrinix.webapi.servicecalls.SaveBusinessRequestAPI;

public class AddBusinessNumberRequestDialog extends Dialog {


    @BindView(R.id.contact_me)
    TextView txtContactMe;

    @BindView(R.id.progress_bar_saving)
    ProgressBar progressBarSaving;

    @BindView(R.id.dialog_title)
    TextView txtTitle;

    @BindView(R.id.dialog_close)
    ImageView closeDialogBtn;

    @BindView(R.id.button_title_text)
    TextView buttonTitleText;

    private final Unbinder unbinder;

    /**
     * Supplies the auth data, ISO code, phone, place id and GPS coordinates for the request; it is
     * read when the request is built, not when the dialog is created.
     */
    final CheckBusinessClaimAPI.CheckBusinessClaimServiceModel model;
    private final ISaveBusinessRequestCallback callback;
    /**
     * These three values default to empty strings and are read only when the request is built, so
     * setters take effect only if called before the user taps the contact option.
     */
    String personName = "";
    String businessName = "";
    String address = "";
    Activity activity;

    public AddBusinessNumberRequestDialog(Activity activity, CheckBusinessClaimAPI.CheckBusinessClaimServiceModel model, ISaveBusinessRequestCallback callback) {
        super(activity, R.style.DialogFragmentTheme);

        this.activity = activity;
        this.model = model;
        this.callback = callback;

        // Window setup order matters: the no-title feature has to be requested before
        // setContentView, and views can only be bound once the layout is set.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_business_number_options);
        unbinder = ButterKnife.bind(this);

        txtTitle.setText("Status");
        closeDialogBtn.setOnClickListener(view -> dismiss());
        txtContactMe.setOnClickListener(view -> contactMe());
    }

    private void contactMe() {
        // Hiding the contact option prevents a second tap while the request is in flight; neither
        // outcome makes it visible again.
        txtContactMe.setVisibility(View.GONE);
        progressBarSaving.setVisibility(View.VISIBLE);
        buttonTitleText.setText("Please wait..");
        saveBusinessVerificationRequest();
    }

    private void saveBusinessVerificationRequest() {

        // Each branch posts its view changes and the caller notification to the activity's UI
        // thread, since views must only be touched from that thread.
        SaveBusinessRequestAPI.ICallback requestListener = new SaveBusinessRequestAPI.ICallback() {

            @Override
            public void onSaveBusinessRequestSuccess(boolean apiresponse) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBarSaving.setVisibility(View.GONE);
                        callback.onBusinessRequestSubmitted();
                    }
                });

            }

            @Override
            public void onSaveBusinessRequestFailure(SaveBusinessRequestAPI.FailureReason failureReason) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBarSaving.setVisibility(View.GONE);
                        callback.onBusinessRequestFailed();
                    }
                });
            }
        };

        SaveBusinessRequestAPI spapi = new SaveBusinessRequestAPI(requestListener);
        spapi.saveBusinessVerificationRequest(getModelToSaveBusinessRequest(spapi));
    }

    private SaveBusinessRequestAPI.SaveBusinessRequestServiceModel getModelToSaveBusinessRequest(SaveBusinessRequestAPI spapi) {
        // SaveBusinessRequestServiceModel is an inner class of the API, so it is created through
        // the same API instance that will send it.
        SaveBusinessRequestAPI.SaveBusinessRequestServiceModel model = spapi.new SaveBusinessRequestServiceModel();
        model.setAuthModel(this.model.getAuthModel());
        model.setIsoCode(this.model.getIsoCode());
        model.setPhone(this.model.getPhoneNumber());
        model.setPlaceId(this.model.getPlaceId());
        // The check-claim model's GPS latitude and longitude map onto the request's latitude and
        // longitude fields.
        model.setLatitude(this.model.getGpsLat());
        model.setLongitude(this.model.getGpsLong());
        model.setBusinessName(businessName);
        model.setPersonName(personName);
        model.setAddress(address);
        return model;
    }



    public void setAddress(String address) {
        this.address = address;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public interface ISaveBusinessRequestCallback {
        void onBusinessRequestSubmitted();
        void onBusinessRequestFailed();
    }
}
