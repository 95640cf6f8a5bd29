/*
 * Binds the group preview sheet's views into the fragment's fields and wires five clickable views
 * to its handlers through debounced listeners. The constructor fills fields and listeners in one
 * pass; unbind reverses both by nulling every field and removing each listener. The five private
 * View fields exist only so that unbind can reach the clicked views, two of which have no field on
 * the fragment. A binding is single use: after unbind, the target is gone and a second call
 * throws.
 */
package com.fenrinix.app.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fenrinix.app.R;

public class PublicGroupPreviewBottomSheetFragment_ViewBinding implements Unbinder {
  private PublicGroupPreviewBottomSheetFragment target;

  /**
   * Holds the same view as connectButtonCard, kept here so unbind can detach its listener.
   */
  private View connectButtonView;

  private View phoneNumberView;

  private View localStarInfoView;

  /**
   * Close views are stored only here, since the fragment binds them for clicks and keeps no field
   * for them.
   */
  private View closeImageView;

  private View closePlaceHolderView;

  public PublicGroupPreviewBottomSheetFragment_ViewBinding(
      final PublicGroupPreviewBottomSheetFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener: first found untyped, then cast,
    // then given the listener.
    View view;
    target.headerView = Utils.findRequiredView(source, R.id.header_view, "field 'headerView'");
    target.groupNameTextView = Utils.findRequiredViewAsType(source, R.id.textView_groupName, "field 'groupNameTextView'", TextView.class);
    target.noOfMembersTextView = Utils.findRequiredViewAsType(source, R.id.textView_noOfMembers, "field 'noOfMembersTextView'", TextView.class);
    target.groupBannerImageView = Utils.findRequiredViewAsType(source, R.id.view_groupImageBanner, "field 'groupBannerImageView'", ImageView.class);
    target.memberIconImageView = Utils.findRequiredViewAsType(source, R.id.imageView_memberIcon, "field 'memberIconImageView'", ImageView.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_address, "field 'addressLayout'", RelativeLayout.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.textView_address, "field 'addressTextView'", TextView.class);
    target.textViewDistance = Utils.findRequiredViewAsType(source, R.id.textView_distance, "field 'textViewDistance'", TextView.class);
    target.groupDescription = Utils.findRequiredViewAsType(source, R.id.group_description, "field 'groupDescription'", TextView.class);
    // The description names both the field and the method, so a missing view produces an error
    // that points at either use.
    view = Utils.findRequiredView(source, R.id.connectnowButton, "field 'connectButtonCard' and method 'onJoinGroupClick'");
    target.connectButtonCard = Utils.castView(view, R.id.connectnowButton, "field 'connectButtonCard'", CardView.class);
    connectButtonView = view;
    // DebouncingOnClickListener drops repeated taps that arrive before the first one is handled,
    // so a quick double tap on join calls onJoinGroupClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoinGroupClick();
      }
    });
    target.infoModeLayout = Utils.findRequiredViewAsType(source, R.id.info_mode_layout, "field 'infoModeLayout'", NestedScrollView.class);
    target.shimmerFrameLayout = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmerFrameLayout'", ShimmerFrameLayout.class);
    target.verifiedIcon = Utils.findRequiredViewAsType(source, R.id.verified_icon, "field 'verifiedIcon'", ImageView.class);
    target.callBusinessLayout = Utils.findRequiredViewAsType(source, R.id.call_business_layout, "field 'callBusinessLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.textView_phone_number, "field 'textViewPhoneNumber' and method 'onPhoneNumberClicked'");
    target.textViewPhoneNumber = Utils.castView(view, R.id.textView_phone_number, "field 'textViewPhoneNumber'", TextView.class);
    phoneNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneNumberClicked();
      }
    });
    target.fenrinixStarLayout = Utils.findRequiredViewAsType(source, R.id.locanstar_layout, "field 'fenrinixStarLayout'", RelativeLayout.class);
    target.joinProgressBar = Utils.findRequiredViewAsType(source, R.id.joinProgressBar, "field 'joinProgressBar'", ProgressBar.class);
    target.joinedMessageLayout = Utils.findRequiredViewAsType(source, R.id.joinedMessageLayout, "field 'joinedMessageLayout'", LinearLayout.class);
    target.inactiveMessageLayout = Utils.findRequiredViewAsType(source, R.id.inactiveMessageLayout, "field 'inactiveMessageLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.local_star_info, "field 'localStarInfoTextView' and method 'onLocalStarInfoClicked'");
    target.localStarInfoTextView = Utils.castView(view, R.id.local_star_info, "field 'localStarInfoTextView'", TextView.class);
    localStarInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocalStarInfoClicked();
      }
    });
    // This view gets only a click handler, so it is found without a cast and stored nowhere on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.imageView_close, "method 'onCloseClick'");
    closeImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    // A second close view routes to the same handler, so both close controls behave the same.
    view = Utils.findRequiredView(source, R.id.imageView_closePlaceHolder, "method 'onCloseClick'");
    closePlaceHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    PublicGroupPreviewBottomSheetFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // All twenty fragment fields are nulled so the fragment holds no views after its view
    // hierarchy is gone.
    target.headerView = null;
    target.groupNameTextView = null;
    target.noOfMembersTextView = null;
    target.groupBannerImageView = null;
    target.memberIconImageView = null;
    target.addressLayout = null;
    target.addressTextView = null;
    target.textViewDistance = null;
    target.groupDescription = null;
    target.connectButtonCard = null;
    target.infoModeLayout = null;
    target.shimmerFrameLayout = null;
    target.verifiedIcon = null;
    target.callBusinessLayout = null;
    target.textViewPhoneNumber = null;
    target.fenrinixStarLayout = null;
    target.joinProgressBar = null;
    target.joinedMessageLayout = null;
    target.inactiveMessageLayout = null;
    target.localStarInfoTextView = null;

    // Removing each listener drops the views' link to the anonymous listener, which captures the
    // fragment as target.
    connectButtonView.setOnClickListener(null);
    connectButtonView = null;
    phoneNumberView.setOnClickListener(null);
    phoneNumberView = null;
    localStarInfoView.setOnClickListener(null);
    localStarInfoView = null;
    closeImageView.setOnClickListener(null);
    closeImageView = null;
    closePlaceHolderView.setOnClickListener(null);
    closePlaceHolderView = null;
  }
}
