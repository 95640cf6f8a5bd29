/*
 * A bottom sheet for editing a phone number: it shows the number as a country code plus a local
 * part, lets the user pick another country from a searchable dialog and passes the result to a
 * registered callback. onCreateView binds the annotated views through ButterKnife, and
 * onViewCreated builds the country dialog, fills its adapter and pre-fills the local number. The
 * click handler looks up the tapped position in countryList, the list most recently passed to the
 * adapter, so selection follows the current filter. On update the local part must not be empty,
 * and the country code is reduced to its digits before the callback gets a NewPhoneNumber.
 */
package com.fenrinix.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.fenrinix.app.R;
import com.fenrinix.app.adapter.CountrycodeAdapter;
import com.fenrinix.app.helpers.CountryListHelper;
import com.fenrinix.webapi.apiresponse.models.Country;

import java.util.ArrayList;
import java.util.List;

public class EditPhoneNumberBottomSheet extends BottomSheetDialogFragment {

    /**
     * Supplied by the caller; it is null only through the no-argument constructor, and
     * onViewCreated treats null as the signal to dismiss.
     */
    private final Context context;
    private List<Country> countryList;
    private List<Country> fullCountryList;

    private final String phoneNumberWithOutCC;
    private final String countryCode;
    private Dialog flagsDialog;
    /**
     * Starts as the helper's ISO code for the initial countryCode, is replaced when a country is
     * picked, and is sent as the iso of NewPhoneNumber.
     */
    private String isoCode;
    private RecyclerView countryRecyclerView;
    private Unbinder unbinder;

    @BindView(R.id.textView_countryCodeNumber)TextView countryCodeNumberTextView;
    @BindView(R.id.textView_countryCodeFlag)TextView countryCodeFlagTextView;
    @BindView(R.id.editText_mobileNumber)EditText phoneNumberEditText;
    /**
     * Set through setCallBack; it must be set before the update button is pressed, because
     * validateAndSubmit calls it without a null check.
     */
    private OnEditUpdateCallBack callBack;

    /**
     * Used by the framework when it recreates the sheet. The number and the callback are not kept,
     * so such a sheet closes itself in onViewCreated.
     */
    public EditPhoneNumberBottomSheet() {
        this(null, null, null);
    }

    public EditPhoneNumberBottomSheet(Context context, String phoneNumberWithOutCC, String countryCode) {
        this.context = context;
        this.phoneNumberWithOutCC = phoneNumberWithOutCC;
        this.countryCode = countryCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_edit_phone_number,container,false);
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (context == null) {
            dismissAllowingStateLoss();
            return;
        }

        // These lambdas read the flagsDialog field only when clicked, so they open whichever
        // dialog initFlagsDialog assigned last.
        countryCodeNumberTextView.setOnClickListener(v -> flagsDialog.show());

        countryCodeFlagTextView.setOnClickListener(v -> flagsDialog.show());

        flagsDialog = new Dialog(context);
        flagsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        flagsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        flagsDialog.setContentView(R.layout.country_list_dialoge);
        flagsDialog.setCancelable(true);

        // Order matters: initFlagsDialog assigns countryRecyclerView and countryList, and
        // setCountryListAdapter uses both.
        initFlagsDialog();
        setCountryListAdapter();

        phoneNumberEditText.setText(phoneNumberWithOutCC);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind sets the bound view fields to null and removes the click listeners; calling it a
        // second time throws IllegalStateException.
        unbinder.unbind();
    }

    @OnClick(R.id.imageView_close)
    void onCloseClick(){
        dismiss();
    }

    @OnClick(R.id.updateButton)
    void onUpdateClick(){
        validateAndSubmit();
    }


    private void initFlagsDialog(){

        // The helper supplies the full country list and the lookups from a dialling code to an ISO
        // code and to a flag for the initial countryCode.
        CountryListHelper helper = CountryListHelper.getInstance(context);

        fullCountryList = helper.getCountryList();
        // countryList starts with every country; filterArray only reads fullCountryList, so each
        // search starts again from the full list.
        countryList = new ArrayList<>();
        countryList.addAll(fullCountryList);

        isoCode = helper.getISOCodeForCountry(countryCode);
        String flagCode = helper.getFlagCodeForCountry(countryCode);
        countryCodeFlagTextView.setText(flagCode);
        countryCodeNumberTextView.setText(countryCode);

        flagsDialog = new Dialog(context);
        flagsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        flagsDialog.setContentView(R.layout.country_list_dialoge);
        flagsDialog.setCancelable(true);

        // Both views are looked up in the dialog's own content, which setContentView has just set.
        EditText inputSearch = flagsDialog.findViewById(R.id.inputSearch);
        countryRecyclerView = flagsDialog.findViewById(R.id.countryListView);

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change to the search text filters the list again and builds a new adapter.
                filterArray(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void setCountryListAdapter() {
        try {

            // A new adapter is built on every call, including every filter change; any exception
            // is printed and otherwise ignored.
            CountrycodeAdapter countrycodeAdapter = new CountrycodeAdapter(context, countryList);
            countryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            countryRecyclerView.setAdapter(countrycodeAdapter);
            countrycodeAdapter.notifyDataSetChanged();

            countrycodeAdapter.setOnItemClickListener(new CountrycodeAdapter.ClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // position indexes countryList as last filtered: after typing "in", position 0
                    // is the first country whose name starts with "in".
                    Country selectedCountry = countryList.get(position);
                    // Only a click on the country-name view selects a country; clicks on other
                    // views in the row do nothing.
                    if (v.getId() == R.id.txtViewCountryName) {

                        countryCodeFlagTextView.setText(selectedCountry.getCountryFlag());

                        //store iso code for the update call
                        isoCode = selectedCountry.getIso();

                        countryCodeNumberTextView.setText(selectedCountry.getCountry_code());
                        // The dialog closes only after the flag, isoCode and code label have been
                        // updated.
                        flagsDialog.cancel();
                    }
                }

                @Override
                public void onItemLongClick(int position, View v) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void filterArray(String s) {

        // The match is a case-insensitive prefix: "uni" matches a name beginning "United" but not
        // one that only contains it, and an empty query matches every name.
        s = s.toLowerCase();
        // The list is cleared and refilled in place, and the adapter is then rebuilt from it.
        countryList.clear();
        List<Country> filterArray = new ArrayList<>();
        for (Country model : fullCountryList) {
            String name = model.getCountry_name();
            if (name.toLowerCase().startsWith(s)) {
                filterArray.add(model);
            }
        }

        countryList.addAll(filterArray);
        setCountryListAdapter();
    }

    private void validateAndSubmit(){
        if (isPhoneNumberAvailable()){
            callBack.onUpdatePhoneNumber(new NewPhoneNumber(isoCode,getCountryCode(),getPhoneNumber()));
        }else {
            showInvalidOrEmptyPhoneMessage();
        }
    }

    /**
     * Only emptiness after trimming is checked; no format or length rule applies.
     */
    private boolean isPhoneNumberAvailable(){
        return !getPhoneNumber().isEmpty();
    }

    private void showInvalidOrEmptyPhoneMessage(){
        phoneNumberEditText.setError(getResources().getString(R.string.phoneNo_required));
    }

    private String getPhoneNumber(){
        return phoneNumberEditText.getText().toString().trim();
    }

    /**
     * Every non-digit is removed, so a label "+44" becomes "44"; an empty label is returned
     * unchanged.
     */
    private String getCountryCode(){
        String codeText = countryCodeNumberTextView.getText().toString();
        if (!codeText.isEmpty()){
            return countryCodeNumberTextView.getText().toString().replaceAll("[^0-9]", "");
        }else {
            return codeText;
        }
    }

    public void setCallBack(OnEditUpdateCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnEditUpdateCallBack{
        void onUpdatePhoneNumber(NewPhoneNumber newPhoneNumber);
    }

    /**
     * The value passed to the callback; as a non-static inner class it keeps a reference to the
     * sheet, and phoneNumber joins the digits-only code and the local part, e.g. "1" and "5550100"
     * give "15550100".
     */
    public class NewPhoneNumber{
        private final String iso;
        private final String countryCode;
        private final String phoneNumberWithOutCC;
        private final String phoneNumber;

        /**
         * The arguments come in the order ISO code, country code, local number; validateAndSubmit
         * passes them in that order.
         */
        NewPhoneNumber(String isoCode,String countryCode,String phoneNumberWithOutCC){
            this.iso = isoCode;
            this.countryCode = countryCode;
            this.phoneNumberWithOutCC = phoneNumberWithOutCC;
            this.phoneNumber = countryCode + phoneNumberWithOutCC;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getIso() {
            return iso;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getPhoneNumberWithOutCC() {
            return phoneNumberWithOutCC;
        }
    }
}
