/*
 * Finds this screen's three button views by id, assigns them to its fields, and sets them back to
 * null on unbind.
 */
package com.fenrinix.app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class SetFirstLocationActivity_ViewBinding implements Unbinder {
  private SetFirstLocationActivity target;

  @UiThread
  public SetFirstLocationActivity_ViewBinding(SetFirstLocationActivity target) {
    // With no root given, views are searched from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetFirstLocationActivity_ViewBinding(SetFirstLocationActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the layout or the view has
    // another type.
    target.setBusinessButton = Utils.findRequiredViewAsType(source, R.id.setBusiness, "field 'setBusinessButton'", LinearLayout.class);
    target.setHomeButton = Utils.findRequiredViewAsType(source, R.id.setHome, "field 'setHomeButton'", LinearLayout.class);
    target.notNowButton = Utils.findRequiredViewAsType(source, R.id.notNowButton, "field 'notNowButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetFirstLocationActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setBusinessButton = null;
    target.setHomeButton = null;
    target.notNowButton = null;
  }
}
