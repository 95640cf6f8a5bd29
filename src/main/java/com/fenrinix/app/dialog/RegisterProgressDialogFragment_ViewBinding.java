/*
 * Binds the continue link and confirmation message of the registration dialog into its fields and
 * clears both on unbind, which may be called only once.
 */
package com.fenrinix.app.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class RegisterProgressDialogFragment_ViewBinding implements Unbinder {
  private RegisterProgressDialogFragment target;

  public RegisterProgressDialogFragment_ViewBinding(RegisterProgressDialogFragment target,
      View source) {
    this.target = target;

    target.continueLink = Utils.findRequiredViewAsType(source, R.id.link_continue, "field 'continueLink'", TextView.class);
    target.confirmMessage = Utils.findRequiredViewAsType(source, R.id.conf_message, "field 'confirmMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran.
    RegisterProgressDialogFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.continueLink = null;
    target.confirmMessage = null;
  }
}
