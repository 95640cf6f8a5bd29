/*
 * Connects a MapsActivity to its layout's views and sends clicks on the city text, establishment
 * text, verify, confirm and claim views to the activity's handler methods. The constructor finds
 * each view under the source by id and assigns it to the target's field. For each of the five
 * clickable views, it also keeps the view privately and sets a listener that debounces repeated
 * taps. unbind reverses this once: it nulls the fields, detaches the listeners and drops the
 * stored views.
 */
package com.fenrinix.app.activity.groups;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

/**
 * A null target means unbind has already run, and any further unbind call throws.
 */
public class MapsActivity_ViewBinding implements Unbinder {
  private MapsActivity target;

  private View view7f0a0560;

  private View view7f0a0557;

  private View view7f0a00f7;

  private View view7f0a0130;

  private View view7f0a00f4;

  /**
   * Searches the window's decor view, so the activity's content view must be set before this
   * binding is created.
   */
  public MapsActivity_ViewBinding(MapsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id, or a view that is not the requested class, aborts
   * binding with an exception that quotes the description text.
   */
  public MapsActivity_ViewBinding(final MapsActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_custom, "field 'toolbar'", Toolbar.class);
    target.pageName = Utils.findRequiredViewAsType(source, R.id.tvPageName, "field 'pageName'", TextView.class);
    // Assignments do not follow the order of the field declarations; each clickable view goes into
    // the private field whose listener unbind later removes, for example the city text into
    // view7f0a0557.
    view = Utils.findRequiredView(source, R.id.textView_city, "field 'cityTextView' and method 'onCityClick'");
    target.cityTextView = Utils.castView(view, R.id.textView_city, "field 'cityTextView'", TextView.class);
    view7f0a0557 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_establishment, "field 'establishmentTextView' and method 'onBusinessTextViewClick'");
    target.establishmentTextView = Utils.castView(view, R.id.textView_establishment, "field 'establishmentTextView'", TextView.class);
    view7f0a0560 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBusinessTextViewClick();
      }
    });
    // changeButton is bound only as a field; no listener is attached here, so any click behaviour
    // for it has to be set up by the activity itself.
    target.changeButton = Utils.findRequiredViewAsType(source, R.id.textView_change, "field 'changeButton'", TextView.class);
    target.infoCardView = Utils.findRequiredViewAsType(source, R.id.cardView_info, "field 'infoCardView'", CardView.class);
    target.businessTextView = Utils.findRequiredViewAsType(source, R.id.textView_businessName, "field 'businessTextView'", TextView.class);
    target.phoneNumberTextView = Utils.findRequiredViewAsType(source, R.id.textView_phoneNumber, "field 'phoneNumberTextView'", TextView.class);
    // verifyAction is cast to TextView even though its id names a button; castView checks only the
    // class, so the layout view must be a TextView or a subclass such as Button.
    view = Utils.findRequiredView(source, R.id.button_verify, "field 'verifyAction' and method 'onVerifyBusinessClick'");
    target.verifyAction = Utils.castView(view, R.id.button_verify, "field 'verifyAction'", TextView.class);
    view7f0a00f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerifyBusinessClick();
      }
    });
    // confirmButton is cast to Button, a narrower type than the other clickable views, so
    // replacing it in the layout with a plain TextView would make binding fail.
    view = Utils.findRequiredView(source, R.id.button_confirm, "field 'confirmButton' and method 'onConfirmButtonClick'");
    target.confirmButton = Utils.castView(view, R.id.button_confirm, "field 'confirmButton'", Button.class);
    view7f0a00f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmButtonClick();
      }
    });
    // The claim view is stored in view7f0a0130, and unbind removes its listener last.
    view = Utils.findRequiredView(source, R.id.claim_business, "field 'claimButton' and method 'onClaimClick'");
    target.claimButton = Utils.castView(view, R.id.claim_business, "field 'claimButton'", TextView.class);
    view7f0a0130 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClaimClick();
      }
    });
    target.tickBusiness = Utils.findRequiredViewAsType(source, R.id.tick_business, "field 'tickBusiness'", ImageView.class);
  }

  @Override
  public void unbind() {
    MapsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.pageName = null;
    target.cityTextView = null;
    target.establishmentTextView = null;
    target.changeButton = null;
    target.infoCardView = null;
    target.businessTextView = null;
    target.phoneNumberTextView = null;
    target.verifyAction = null;
    target.confirmButton = null;
    target.claimButton = null;
    target.tickBusiness = null;

    // All five clickable views lose their listeners so that stale handlers can no longer call into
    // the unbound activity.
    view7f0a0557.setOnClickListener(null);
    view7f0a0557 = null;
    view7f0a0560.setOnClickListener(null);
    view7f0a0560 = null;
    view7f0a00f7.setOnClickListener(null);
    view7f0a00f7 = null;
    view7f0a00f4.setOnClickListener(null);
    view7f0a00f4 = null;
    view7f0a0130.setOnClickListener(null);
    view7f0a0130 = null;
  }
}
