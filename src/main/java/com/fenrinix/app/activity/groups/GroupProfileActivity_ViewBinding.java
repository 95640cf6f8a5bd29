/*
 * Connects a GroupProfileActivity to the views of its layout and sends four kinds of click to its
 * handler methods, then undoes all of it in unbind. The constructor looks up each view by id under
 * the source view and stores it in a field of the target. For the edit frame, the phone number
 * text, the clear-messages row and the unfollow row, it also keeps the view in a private field and
 * installs a click listener that calls the matching method on the target. unbind may run once
 * after construction: it nulls the target's view fields, detaches the four listeners and drops the
 * stored views, so this binding no longer holds the activity or its views.
 */
package com.fenrinix.app.activity.groups;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.fenrinix.app.R;

/**
 * A non-null target marks a live binding; unbind sets it to null, and a second unbind detects
 * that.
 */
public class GroupProfileActivity_ViewBinding implements Unbinder {
  private GroupProfileActivity target;

  /**
   * Each private View field holds a clicked view only so that unbind can remove its listener; the
   * constructor sets each one in the same step that attaches the listener.
   */
  private View view7f0a025c;

  private View view7f0a056f;

  private View view7f0a02f7;

  private View view7f0a0302;

  /**
   * Uses the window's decor view as the search root, so every id below is looked up through the
   * activity's whole view tree; the content view must already be set, or the required lookups
   * fail.
   */
  public GroupProfileActivity_ViewBinding(GroupProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. A missing id, or a view that is not of the requested class, stops
   * binding with an exception that quotes the given description, so layout changes must keep each
   * id and type below.
   */
  public GroupProfileActivity_ViewBinding(final GroupProfileActivity target, View source) {
    this.target = target;

    View view;
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The edit frame is both a field and a click target, so it is fetched once as a plain View,
    // then cast for the field, kept for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.frameLayout_editGroup, "field 'editGroupLayout' and method 'onEditClick'");
    target.editGroupLayout = Utils.castView(view, R.id.frameLayout_editGroup, "field 'editGroupLayout'", FrameLayout.class);
    view7f0a025c = view;
    // The debouncing listener collapses rapid repeated taps, so a double tap calls onEditClick
    // once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
    target.groupProfileImage = Utils.findRequiredViewAsType(source, R.id.group_profile_image, "field 'groupProfileImage'", ImageView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.textView_name, "field 'nameTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.textView_address, "field 'addressTextView'", TextView.class);
    target.locationImageView = Utils.findRequiredViewAsType(source, R.id.imageView_location, "field 'locationImageView'", ImageView.class);
    target.badgeTextView = Utils.findRequiredViewAsType(source, R.id.badge_text, "field 'badgeTextView'", TextView.class);
    target.updateTitleDesc = Utils.findRequiredViewAsType(source, R.id.update_title_Desc, "field 'updateTitleDesc'", ImageView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.textView_description, "field 'descriptionTextView'", TextView.class);
    target.adminSettingsLayout = Utils.findRequiredViewAsType(source, R.id.admin_settings, "field 'adminSettingsLayout'", LinearLayout.class);
    target.textViewUnfollowGroup = Utils.findRequiredViewAsType(source, R.id.textView_unfollowGroup, "field 'textViewUnfollowGroup'", TextView.class);
    target.showAdminSettings = Utils.findRequiredViewAsType(source, R.id.show_admin_settings, "field 'showAdminSettings'", ImageView.class);
    target.verifiedLayout = Utils.findRequiredViewAsType(source, R.id.verified_layout, "field 'verifiedLayout'", LinearLayout.class);
    target.textViewClearChat = Utils.findRequiredViewAsType(source, R.id.textView_clearMessages, "field 'textViewClearChat'", TextView.class);
    target.textViewDistance = Utils.findRequiredViewAsType(source, R.id.textView_distance, "field 'textViewDistance'", TextView.class);
    // The phone number text follows the same pattern as the edit frame: one lookup serves the
    // field, the stored view and the listener that calls onPhoneNumberClicked.
    view = Utils.findRequiredView(source, R.id.textView_phone_number, "field 'phoneNumberTextView' and method 'onPhoneNumberClicked'");
    target.phoneNumberTextView = Utils.castView(view, R.id.textView_phone_number, "field 'phoneNumberTextView'", TextView.class);
    view7f0a056f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneNumberClicked();
      }
    });
    target.callBusinessLayout = Utils.findRequiredViewAsType(source, R.id.call_business_layout, "field 'callBusinessLayout'", RelativeLayout.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_address, "field 'addressLayout'", LinearLayout.class);
    // The clear-messages row is only a click target; the activity has no field for it, so the view
    // is held solely in view7f0a02f7.
    view = Utils.findRequiredView(source, R.id.layout_clearMessages, "method 'onClearChatClick'");
    view7f0a02f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearChatClick();
      }
    });
    // The unfollow row is likewise bound only for its click, and the separately bound
    // textViewUnfollowGroup inside it gets no listener of its own here.
    view = Utils.findRequiredView(source, R.id.layout_unfollowGroup, "method 'onUnfollowGroupClick'");
    view7f0a0302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnfollowGroupClick();
      }
    });
  }

  @Override
  public void unbind() {
    GroupProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collapsingToolbarLayout = null;
    target.toolbar = null;
    target.editGroupLayout = null;
    target.groupProfileImage = null;
    target.appBarLayout = null;
    target.nameTextView = null;
    target.addressTextView = null;
    target.locationImageView = null;
    target.badgeTextView = null;
    target.updateTitleDesc = null;
    target.descriptionTextView = null;
    target.adminSettingsLayout = null;
    target.textViewUnfollowGroup = null;
    target.showAdminSettings = null;
    target.verifiedLayout = null;
    target.textViewClearChat = null;
    target.textViewDistance = null;
    target.phoneNumberTextView = null;
    target.callBusinessLayout = null;
    target.addressLayout = null;

    // Listeners are cleared explicitly because the views may outlive this binding, and each
    // listener still refers to the target whose handlers it calls.
    view7f0a025c.setOnClickListener(null);
    view7f0a025c = null;
    view7f0a056f.setOnClickListener(null);
    view7f0a056f = null;
    view7f0a02f7.setOnClickListener(null);
    view7f0a02f7 = null;
    view7f0a0302.setOnClickListener(null);
    view7f0a0302 = null;
  }
}
