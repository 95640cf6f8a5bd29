/*
 * Binds a GPS location row onto LocationProfilesListAdapter.GPSLocationVH after the base binding
 * has filled the shared name and badge fields. It then sets the holder's own profileName, the
 * address text, the tappable location layout and the delete control. unbind clears these four
 * fields before handing off to the base unbind, which clears the shared ones.
 */
package com.fenrinix.app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class LocationProfilesListAdapter$GPSLocationVH_ViewBinding extends LocationProfilesListAdapter$BaseLocationVH_ViewBinding {
  private LocationProfilesListAdapter.GPSLocationVH target;

  @UiThread
  public LocationProfilesListAdapter$GPSLocationVH_ViewBinding(
      LocationProfilesListAdapter.GPSLocationVH target, View source) {
    super(target, source);

    this.target = target;

    // profileName is looked up again because GPSLocationVH declares its own field of that name,
    // separate from the base class field. Both lookups use the same id in the same row, so both
    // fields end up holding one view.
    target.profileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'profileName'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'addressText'", TextView.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.location_layout, "field 'locationLayout'", LinearLayout.class);
    target.deleteIcon = Utils.findRequiredViewAsType(source, R.id.more_layout, "field 'deleteIcon'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationProfilesListAdapter.GPSLocationVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileName = null;
    target.addressText = null;
    target.locationLayout = null;
    target.deleteIcon = null;

    // The base fields are cleared last. A repeated call throws at this level before it reaches the
    // base.
    super.unbind();
  }
}
