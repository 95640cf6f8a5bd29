/*
 * Inflates a name-entry layout, binds its views with ButterKnife, and wires the save and cancel
 * buttons to a callback set through setCallback. Save checks the trimmed text before reporting it.
 * The binding made in onCreateView is released in onDestroyView, so the bound views are usable
 * only between those two calls.
 */
package com.fenrinix.app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenrinix.app.R;

/**
 * Asks for the name of an "other" location. Save hands the trimmed name to the callback and
 * closes; cancel only tells the callback, which closes the dialog.
 */
public class SavedOtherAddressNameDialogFragment extends BaseDialogFragment {

    @BindView(R.id.new_location_name)
    EditText newLocNameEditText;
    @BindView(R.id.save_button)
    TextView submitButton;
    @BindView(R.id.cancel_button)
    TextView cancelButton;

    private Unbinder unbinder;
    private ISubmitCallBack callback;

    public interface ISubmitCallBack {
        void onNameSubmitted(String name);
        void onNameCancelled();
    }

    public void setCallback(ISubmitCallBack callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_saved_other_address_name, container, false);
        unbinder = ButterKnife.bind(this, view);
        submitButton.setOnClickListener(v -> onSubmitClicked());
        cancelButton.setOnClickListener(v -> callback.onNameCancelled());
        return view;
    }

    /**
     * A blank or whitespace-only entry, such as three spaces that trim to an empty string, sets an
     * error on the field and returns focus to it. The dialog stays open and the callback is not
     * called.
     */
    private void onSubmitClicked() {
        String name = newLocNameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            newLocNameEditText.setError(getString(R.string.other_loc_name_required));
            newLocNameEditText.requestFocus();
            return;
        }
        callback.onNameSubmitted(name);
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references bound in onCreateView; unbinder is assigned only there, so
        // this relies on onCreateView having run first.
        unbinder.unbind();
    }
}
