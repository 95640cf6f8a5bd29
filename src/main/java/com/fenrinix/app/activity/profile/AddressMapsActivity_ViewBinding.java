/*
 * Binds AddressMapsActivity's view fields and click handlers for ButterKnife. The constructor
 * looks up each view by resource ID under a root view and assigns it to the activity's field.
 * Three views also get debounced click listeners that call the activity's handler methods. unbind
 * sets the same fields to null, removes those listeners and can be called only once.
 */
package com.fenrinix.app.activity.profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class AddressMapsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then uses the null as its already-cleared check.
   */
  private AddressMapsActivity target;

  /**
   * This field and the next two keep the clickable views so that unbind can detach their
   * listeners.
   */
  private View addressView;

  private View changeView;

  private View confirmView;

  @UiThread
  public AddressMapsActivity_ViewBinding(AddressMapsActivity target) {
    // The window's decor view is used as the lookup root, so the activity's content view must
    // already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressMapsActivity_ViewBinding(final AddressMapsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is missing or the view is not of the given class.
    // The quoted description names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_custom, "field 'toolbar'", Toolbar.class);
    target.pageName = Utils.findRequiredViewAsType(source, R.id.tvPageName, "field 'pageName'", TextView.class);
    target.cityTextView = Utils.findRequiredViewAsType(source, R.id.textView_city, "field 'cityTextView'", TextView.class);
    // findRequiredView and castView are called separately because the raw view is needed again to
    // attach the click listener.
    view = Utils.findRequiredView(source, R.id.textView_address, "field 'establishmentTextView' and method 'onAddressTextViewClick'");
    target.establishmentTextView = Utils.castView(view, R.id.textView_address, "field 'establishmentTextView'", TextView.class);
    addressView = view;
    // DebouncingOnClickListener ignores extra clicks that arrive in quick succession, so doClick
    // runs once for a burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddressTextViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_change, "field 'changeButton' and method 'changeCity'");
    target.changeButton = Utils.castView(view, R.id.textView_change, "field 'changeButton'", TextView.class);
    changeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeCity();
      }
    });
    target.infoCardView = Utils.findRequiredViewAsType(source, R.id.location_type_cardView, "field 'infoCardView'", CardView.class);
    target.displayAddressTextView = Utils.findRequiredViewAsType(source, R.id.textView_disp_address, "field 'displayAddressTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_confirm, "field 'confirmButton' and method 'onConfirmButtonClick'");
    target.confirmButton = Utils.castView(view, R.id.button_confirm, "field 'confirmButton'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmButtonClick();
      }
    });
    target.stdLocName1 = Utils.findRequiredViewAsType(source, R.id.std_loc_name_1, "field 'stdLocName1'", LinearLayout.class);
    target.stdLocName2 = Utils.findRequiredViewAsType(source, R.id.std_loc_name_2, "field 'stdLocName2'", LinearLayout.class);
    target.stdLocName3 = Utils.findRequiredViewAsType(source, R.id.std_loc_name_3, "field 'stdLocName3'", LinearLayout.class);
    target.stdLocName4 = Utils.findRequiredViewAsType(source, R.id.std_loc_name_4, "field 'stdLocName4'", LinearLayout.class);
    target.otherLocNameTextView = Utils.findRequiredViewAsType(source, R.id.other_location_name_textview, "field 'otherLocNameTextView'", TextView.class);
    target.homeHeartIcon = Utils.findRequiredViewAsType(source, R.id.home_heart_icon, "field 'homeHeartIcon'", ImageView.class);
    target.workHeartIcon = Utils.findRequiredViewAsType(source, R.id.work_heart_icon, "field 'workHeartIcon'", ImageView.class);
    target.nativeHomeHeartIcon = Utils.findRequiredViewAsType(source, R.id.native_home_heart_icon, "field 'nativeHomeHeartIcon'", ImageView.class);
    target.otherHeartIcon = Utils.findRequiredViewAsType(source, R.id.other_heart_icon, "field 'otherHeartIcon'", ImageView.class);
    target.locationSaveChoicesLayout = Utils.findRequiredViewAsType(source, R.id.location_type_choices, "field 'locationSaveChoicesLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressMapsActivity target = this.target;
    // A second call to unbind throws here, before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.pageName = null;
    target.cityTextView = null;
    target.establishmentTextView = null;
    target.changeButton = null;
    target.infoCardView = null;
    target.displayAddressTextView = null;
    target.confirmButton = null;
    target.stdLocName1 = null;
    target.stdLocName2 = null;
    target.stdLocName3 = null;
    target.stdLocName4 = null;
    target.otherLocNameTextView = null;
    target.homeHeartIcon = null;
    target.workHeartIcon = null;
    target.nativeHomeHeartIcon = null;
    target.otherHeartIcon = null;
    target.locationSaveChoicesLayout = null;

    // Detaching each listener breaks the reference its anonymous class holds to the activity.
    // Setting the field to null then releases the view itself.
    addressView.setOnClickListener(null);
    addressView = null;
    changeView.setOnClickListener(null);
    changeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
