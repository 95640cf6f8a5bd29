/*
 * Binds a LocationAddDialogFragment's view fields and click handlers to views found in a source
 * view tree, and later releases them. The constructor looks up each required view by resource id
 * and assigns it to a field on the target. It then attaches debouncing click listeners that
 * forward to the fragment's handler methods, and keeps the clicked views so they can be detached
 * later. unbind works once per instance: it clears the target's view fields, removes the five
 * listeners and drops every held reference, so any later call throws.
 */
package com.fenrinix.app.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class LocationAddDialogFragment_ViewBinding implements Unbinder {
  /**
   * The fragment receiving the bindings. It is non-null from construction until unbind, and its
   * null state is how unbind detects a second call.
   */
  private LocationAddDialogFragment target;

  /**
   * This field and the four below hold the clickable views only so that unbind can remove their
   * listeners, since the target has no fields for them.
   */
  private View dialogCloseView;

  private View confirmLocationButtonView;

  private View rescanAtConfirmView;

  private View connectionRetryButtonView;

  private View saveSubmitButtonView;

  public LocationAddDialogFragment_ViewBinding(final LocationAddDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent from source or the view is not of the given
    // class, and the quoted field name goes into that error message. A layout missing any of these
    // ids therefore stops construction before any listener is attached.
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    target.saveSuccessTick = Utils.findRequiredViewAsType(source, R.id.save_success, "field 'saveSuccessTick'", ImageView.class);
    target.addressFieldAtConfirmLocation = Utils.findRequiredViewAsType(source, R.id.address_field_loc_confirm, "field 'addressFieldAtConfirmLocation'", LinearLayout.class);
    target.addressFieldAtSaveLocation = Utils.findRequiredViewAsType(source, R.id.address_field_loc_save, "field 'addressFieldAtSaveLocation'", LinearLayout.class);
    target.addressFieldAtLocationSaveStatus = Utils.findRequiredViewAsType(source, R.id.address_field_loc_save_status, "field 'addressFieldAtLocationSaveStatus'", LinearLayout.class);
    target.saveInProgressView = Utils.findRequiredViewAsType(source, R.id.progress_view_save, "field 'saveInProgressView'", ProgressBar.class);
    target.saveProgressCaption = Utils.findRequiredViewAsType(source, R.id.save_progress_caption, "field 'saveProgressCaption'", TextView.class);
    target.activeLayout = Utils.findRequiredViewAsType(source, R.id.active_layout, "field 'activeLayout'", LinearLayout.class);
    target.scanInProgressLayout = Utils.findRequiredViewAsType(source, R.id.scan_progress_layout, "field 'scanInProgressLayout'", LinearLayout.class);
    target.confirmLocationLayout = Utils.findRequiredViewAsType(source, R.id.confirm_location_layout, "field 'confirmLocationLayout'", LinearLayout.class);
    target.saveLocationLayout = Utils.findRequiredViewAsType(source, R.id.location_save_layout, "field 'saveLocationLayout'", LinearLayout.class);
    target.saveLocationStatusLayout = Utils.findRequiredViewAsType(source, R.id.location_save_status_layout, "field 'saveLocationStatusLayout'", LinearLayout.class);
    target.retryLocationLayout = Utils.findRequiredViewAsType(source, R.id.retry_location_layout, "field 'retryLocationLayout'", LinearLayout.class);
    target.locationTypeViews = Utils.findRequiredViewAsType(source, R.id.location_type_choices, "field 'locationTypeViews'", LinearLayout.class);
    target.stdLocName1 = Utils.findRequiredViewAsType(source, R.id.std_loc_name_1, "field 'stdLocName1'", LinearLayout.class);
    target.stdLocName2 = Utils.findRequiredViewAsType(source, R.id.std_loc_name_2, "field 'stdLocName2'", LinearLayout.class);
    target.stdLocName3 = Utils.findRequiredViewAsType(source, R.id.std_loc_name_3, "field 'stdLocName3'", LinearLayout.class);
    target.stdLocName4 = Utils.findRequiredViewAsType(source, R.id.std_loc_name_4, "field 'stdLocName4'", LinearLayout.class);
    target.otherLocNameTextView = Utils.findRequiredViewAsType(source, R.id.other_location_name_textview, "field 'otherLocNameTextView'", TextView.class);
    target.homeHeartIcon = Utils.findRequiredViewAsType(source, R.id.home_heart_icon, "field 'homeHeartIcon'", ImageView.class);
    target.workHeartIcon = Utils.findRequiredViewAsType(source, R.id.work_heart_icon, "field 'workHeartIcon'", ImageView.class);
    target.nativeHomeHeartIcon = Utils.findRequiredViewAsType(source, R.id.native_home_heart_icon, "field 'nativeHomeHeartIcon'", ImageView.class);
    target.otherHeartIcon = Utils.findRequiredViewAsType(source, R.id.other_heart_icon, "field 'otherHeartIcon'", ImageView.class);
    // The local view is reused for each clickable view. Each one is stored in its field before its
    // listener is set, so unbind can reach every view that received a listener.
    view = Utils.findRequiredView(source, R.id.dialog_close, "method 'onDialogClose'");
    dialogCloseView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap on close calls onDialogClose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDialogClose();
      }
    });
    // The confirm button forwards to onConfirmedAddress with the same debouncing as close.
    view = Utils.findRequiredView(source, R.id.confirm_location_button, "method 'onConfirmedAddress'");
    confirmLocationButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmedAddress();
      }
    });
    // The rescan option on the confirm screen forwards to onRescanSelected.
    view = Utils.findRequiredView(source, R.id.rescan_at_confirm, "method 'onRescanSelected'");
    rescanAtConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRescanSelected();
      }
    });
    // The retry button forwards to onRetryAfterGPSFix.
    view = Utils.findRequiredView(source, R.id.connection_retry_button, "method 'onRetryAfterGPSFix'");
    connectionRetryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryAfterGPSFix();
      }
    });
    // The save button forwards to onSaveLocation. Debouncing keeps a quick double tap from
    // reaching the handler twice.
    view = Utils.findRequiredView(source, R.id.save_submit_button, "method 'onSaveLocation'");
    saveSubmitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveLocation();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled first. A repeated unbind then throws
    // IllegalStateException at the check, instead of failing partway through the clearing below.
    LocationAddDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block, any fragment code that reads these view fields gets null, so handlers
    // still running after unbind must not rely on them.
    target.dialogTitle = null;
    target.saveSuccessTick = null;
    target.addressFieldAtConfirmLocation = null;
    target.addressFieldAtSaveLocation = null;
    target.addressFieldAtLocationSaveStatus = null;
    target.saveInProgressView = null;
    target.saveProgressCaption = null;
    target.activeLayout = null;
    target.scanInProgressLayout = null;
    target.confirmLocationLayout = null;
    target.saveLocationLayout = null;
    target.saveLocationStatusLayout = null;
    target.retryLocationLayout = null;
    target.locationTypeViews = null;
    target.stdLocName1 = null;
    target.stdLocName2 = null;
    target.stdLocName3 = null;
    target.stdLocName4 = null;
    target.otherLocNameTextView = null;
    target.homeHeartIcon = null;
    target.workHeartIcon = null;
    target.nativeHomeHeartIcon = null;
    target.otherHeartIcon = null;

    // Removing each listener stops clicks arriving after unbind from calling into the fragment,
    // which each anonymous listener still references through the captured target.
    dialogCloseView.setOnClickListener(null);
    dialogCloseView = null;
    confirmLocationButtonView.setOnClickListener(null);
    confirmLocationButtonView = null;
    rescanAtConfirmView.setOnClickListener(null);
    rescanAtConfirmView = null;
    connectionRetryButtonView.setOnClickListener(null);
    connectionRetryButtonView = null;
    saveSubmitButtonView.setOnClickListener(null);
    saveSubmitButtonView = null;
  }
}
