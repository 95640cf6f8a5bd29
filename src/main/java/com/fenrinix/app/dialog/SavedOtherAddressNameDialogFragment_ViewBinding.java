/*
 * Binds the location name input and the save and cancel buttons of the address naming dialog into
 * its fields. unbind clears them and refuses a second call by throwing.
 */
package com.fenrinix.app.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class SavedOtherAddressNameDialogFragment_ViewBinding implements Unbinder {
  private SavedOtherAddressNameDialogFragment target;

  public SavedOtherAddressNameDialogFragment_ViewBinding(
      SavedOtherAddressNameDialogFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not an EditText; the quoted text names the
    // field in the message.
    target.newLocNameEditText = Utils.findRequiredViewAsType(source, R.id.new_location_name, "field 'newLocNameEditText'", EditText.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.save_button, "field 'submitButton'", TextView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelButton'", TextView.class);
  }

  @Override
  public void unbind() {
    SavedOtherAddressNameDialogFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.newLocNameEditText = null;
    target.submitButton = null;
    target.cancelButton = null;
  }
}
