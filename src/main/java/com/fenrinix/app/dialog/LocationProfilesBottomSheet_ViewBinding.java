/*
 * Looks up five views in the bottom sheet's inflated layout by id, casts each to its declared type
 * and stores it in the sheet's fields. unbind clears those fields and detaches from the sheet, so
 * it can run only once for each binding.
 */
package com.fenrinix.app.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class LocationProfilesBottomSheet_ViewBinding implements Unbinder {
  private LocationProfilesBottomSheet target;

  public LocationProfilesBottomSheet_ViewBinding(LocationProfilesBottomSheet target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another class; the quoted
    // text names the field in that error.
    target.gpsProfilesRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_gpsProfiles, "field 'gpsProfilesRecyclerView'", RecyclerView.class);
    target.useSearchedLocation = Utils.findRequiredViewAsType(source, R.id.use_searched_location, "field 'useSearchedLocation'", LinearLayout.class);
    target.addCurrentLocation = Utils.findRequiredViewAsType(source, R.id.add_current_location, "field 'addCurrentLocation'", LinearLayout.class);
    target.emptyStateLayout = Utils.findRequiredViewAsType(source, R.id.empty_state_profiles_layout, "field 'emptyStateLayout'", LinearLayout.class);
    target.emptyMessage = Utils.findRequiredViewAsType(source, R.id.empty_message, "field 'emptyMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    LocationProfilesBottomSheet target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the reference first makes a second unbind call fail on the null check above instead
    // of clearing the fields again.
    this.target = null;

    target.gpsProfilesRecyclerView = null;
    target.useSearchedLocation = null;
    target.addCurrentLocation = null;
    target.emptyStateLayout = null;
    target.emptyMessage = null;
  }
}
