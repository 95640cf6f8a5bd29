/*
 * Connects ViewScheduleActivity's @BindView fields and @OnClick methods to the views in its
 * layout, and undoes that in unbind. The constructor looks up each view under a root view, casts
 * it to the field's type and stores it on the activity. It also attaches click listeners that call
 * onReload for the location hint layout and onAddToScheduleClick for the add-event button. unbind
 * clears those fields and listeners, and it can succeed only once per instance.
 */
package com.fenrinix.app.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.card.MaterialCardView;
import com.fenrinix.app.R;
import com.fenrinix.ui.ToolbarLight;

public class ViewScheduleActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields; null after unbind.
   */
  private ViewScheduleActivity target;

  private View hintLayoutClickView;
  private View addEventClickView;

  public ViewScheduleActivity_ViewBinding(ViewScheduleActivity target) {
    // Uses the window's decor view as the search root, so every id in the content view is
    // reachable.
    this(target, target.getWindow().getDecorView());
  }

  public ViewScheduleActivity_ViewBinding(final ViewScheduleActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field in the message, if the
    // id is missing or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ToolbarLight.class);
    target.eventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'eventTitle'", TextView.class);
    target.startTimeLine = Utils.findRequiredViewAsType(source, R.id.start_time_line, "field 'startTimeLine'", TextView.class);
    target.endTimeLine = Utils.findRequiredViewAsType(source, R.id.end_time_line, "field 'endTimeLine'", TextView.class);
    target.eventDesc = Utils.findRequiredViewAsType(source, R.id.event_desc, "field 'eventDesc'", TextView.class);
    target.eventImageCard = Utils.findRequiredViewAsType(source, R.id.event_image_card, "field 'eventImageCard'", MaterialCardView.class);
    target.eventImage = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'eventImage'", ImageView.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.loc_map_layout, "field 'locationLayout'", LinearLayout.class);
    target.mapImageCardView = Utils.findRequiredViewAsType(source, R.id.map_image_cardview, "field 'mapImageCardView'", MaterialCardView.class);
    target.locationAddress = Utils.findRequiredViewAsType(source, R.id.location_address, "field 'locationAddress'", TextView.class);
    target.viewMapLayout = Utils.findRequiredViewAsType(source, R.id.view_map, "field 'viewMapLayout'", LinearLayout.class);
    // The hint layout is both a field and a click target, so it is looked up once, then cast for
    // the field and kept for its listener.
    view = Utils.findRequiredView(source, R.id.loc_hint_layout, "field 'hintLayout' and method 'onReload'");
    target.hintLayout = Utils.castView(view, R.id.loc_hint_layout, "field 'hintLayout'", LinearLayout.class);
    hintLayoutClickView = view;
    // DebouncingOnClickListener ignores further clicks until its posted reset runs, so a rapid
    // double tap triggers onReload once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReload();
      }
    });
    target.hintText = Utils.findRequiredViewAsType(source, R.id.loc_hint_text, "field 'hintText'", TextView.class);
    target.mapImage = Utils.findRequiredViewAsType(source, R.id.event_map_image, "field 'mapImage'", ImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
    target.mapImageUnavailLayout = Utils.findRequiredViewAsType(source, R.id.map_Image_unavail_layout, "field 'mapImageUnavailLayout'", LinearLayout.class);
    target.mapImageUnavailText = Utils.findRequiredViewAsType(source, R.id.map_Image_unavail_text, "field 'mapImageUnavailText'", TextView.class);
    target.trackedMessageLayout = Utils.findRequiredViewAsType(source, R.id.tracked_message, "field 'trackedMessageLayout'", FrameLayout.class);
    target.textViewExpiredMessage = Utils.findRequiredViewAsType(source, R.id.textView_expiredMessage, "field 'textViewExpiredMessage'", TextView.class);
    // The add-event button has no field, only a click method, so just its listener view is kept.
    view = Utils.findRequiredView(source, R.id.button_addEvent, "method 'onAddToScheduleClick'");
    addEventClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddToScheduleClick();
      }
    });
  }

  @Override
  public void unbind() {
    ViewScheduleActivity target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.eventTitle = null;
    target.startTimeLine = null;
    target.endTimeLine = null;
    target.eventDesc = null;
    target.eventImageCard = null;
    target.eventImage = null;
    target.locationLayout = null;
    target.mapImageCardView = null;
    target.locationAddress = null;
    target.viewMapLayout = null;
    target.hintLayout = null;
    target.hintText = null;
    target.mapImage = null;
    target.rootLayout = null;
    target.mapImageUnavailLayout = null;
    target.mapImageUnavailText = null;
    target.trackedMessageLayout = null;
    target.textViewExpiredMessage = null;

    // Listeners are removed so the views no longer keep references to the activity.
    hintLayoutClickView.setOnClickListener(null);
    hintLayoutClickView = null;
    addEventClickView.setOnClickListener(null);
    addEventClickView = null;
  }
}
