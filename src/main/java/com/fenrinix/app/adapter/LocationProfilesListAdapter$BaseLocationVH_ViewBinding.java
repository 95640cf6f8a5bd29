/*
 * Binds the name and active-badge views shared by every location row onto a
 * LocationProfilesListAdapter.BaseLocationVH. Each view is looked up in the row view, and the
 * lookup fails if the view is missing or has the wrong type. unbind nulls both fields and may run
 * only once.
 */
package com.fenrinix.app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class LocationProfilesListAdapter$BaseLocationVH_ViewBinding implements Unbinder {
  private LocationProfilesListAdapter.BaseLocationVH target;

  @UiThread
  public LocationProfilesListAdapter$BaseLocationVH_ViewBinding(
      LocationProfilesListAdapter.BaseLocationVH target, View source) {
    this.target = target;

    // Both lookups search the given row view, so every layout whose holder uses this binding must
    // contain both ids.
    target.profileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'profileName'", TextView.class);
    target.activeBadge = Utils.findRequiredViewAsType(source, R.id.active_loc, "field 'activeBadge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationProfilesListAdapter.BaseLocationVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileName = null;
    target.activeBadge = null;
  }
}
