/*
 * Ties EditPhoneNumberBottomSheet to its inflated layout. The constructor finds the three
 * annotated fields by id and attaches click listeners that call onCloseClick and onUpdateClick.
 * unbind undoes both steps and clears its own target, so a second call throws
 * IllegalStateException.
 */
package com.fenrinix.app.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class EditPhoneNumberBottomSheet_ViewBinding implements Unbinder {
  private EditPhoneNumberBottomSheet target;

  private View closeView;

  private View updateView;

  public EditPhoneNumberBottomSheet_ViewBinding(final EditPhoneNumberBottomSheet target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has another type, so a wrong
    // layout breaks at bind time rather than at first use.
    target.countryCodeNumberTextView = Utils.findRequiredViewAsType(source, R.id.textView_countryCodeNumber, "field 'countryCodeNumberTextView'", TextView.class);
    target.countryCodeFlagTextView = Utils.findRequiredViewAsType(source, R.id.textView_countryCodeFlag, "field 'countryCodeFlagTextView'", TextView.class);
    target.phoneNumberEditText = Utils.findRequiredViewAsType(source, R.id.editText_mobileNumber, "field 'phoneNumberEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imageView_close, "method 'onCloseClick'");
    closeView = view;
    // DebouncingOnClickListener ignores further clicks that arrive right after one has been
    // handled, so a quick double tap gives a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.updateButton, "method 'onUpdateClick'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpdateClick();
      }
    });
  }

  @Override
  public void unbind() {
    EditPhoneNumberBottomSheet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryCodeNumberTextView = null;
    target.countryCodeFlagTextView = null;
    target.phoneNumberEditText = null;

    // closeView and updateView are kept only so their listeners can be removed here.
    closeView.setOnClickListener(null);
    closeView = null;
    updateView.setOnClickListener(null);
    updateView = null;
  }
}
