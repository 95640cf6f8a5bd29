/*
 * Copies the publisher screen's views into fields of a BroadcastPublisherActivity and releases
 * them again, following the ButterKnife Unbinder contract. The constructor looks up each view by
 * id under a root view and assigns it to the matching field of the target. unbind sets each of
 * those fields back to null. Every lookup is required, so a missing id or a view of another class
 * throws during construction with the field name in the message. No listeners are attached by this
 * binding.
 */
package com.fenrinix.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;
import com.fenrinix.ui.wheelview.WheelPicker;

public class BroadcastPublisherActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as released.
   */
  private BroadcastPublisherActivity target;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set or
   * the required lookups throw.
   */
  public BroadcastPublisherActivity_ViewBinding(BroadcastPublisherActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  /**
   * Any root view works, so the fields can also be bound from a subtree instead of the whole
   * window.
   */
  public BroadcastPublisherActivity_ViewBinding(BroadcastPublisherActivity target, View source) {
    this.target = target;

    // The string argument is used only in the exception message that names the field.
    target.iconClose = Utils.findRequiredViewAsType(source, R.id.iconClose, "field 'iconClose'", ImageView.class);
    target.localBroadcastInfo = Utils.findRequiredViewAsType(source, R.id.localBroadcastInfo, "field 'localBroadcastInfo'", LinearLayout.class);
    target.costLayout = Utils.findRequiredViewAsType(source, R.id.cost_layout, "field 'costLayout'", LinearLayout.class);
    target.broadcastDistTextView = Utils.findRequiredViewAsType(source, R.id.broadcastDist, "field 'broadcastDistTextView'", TextView.class);
    // Several fields are bound from ids with different names (this one from premiumRangePicker,
    // costOfBroadcast from costCredits, messageBackground from image), so look up the id, not the
    // field name, when editing the layout.
    target.broadcastRadiusPicker = Utils.findRequiredViewAsType(source, R.id.premiumRangePicker, "field 'broadcastRadiusPicker'", WheelPicker.class);
    target.costOfBroadcast = Utils.findRequiredViewAsType(source, R.id.costCredits, "field 'costOfBroadcast'", TextView.class);
    target.currentAccountTypeTextView = Utils.findRequiredViewAsType(source, R.id.currentAccountType, "field 'currentAccountTypeTextView'", TextView.class);
    target.accountTypeImage = Utils.findRequiredViewAsType(source, R.id.accountTypeImage, "field 'accountTypeImage'", ImageView.class);
    target.upgradeToPremium = Utils.findRequiredViewAsType(source, R.id.upgradeToPremium, "field 'upgradeToPremium'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", LinearLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingFull, "field 'loadingLayout'", RelativeLayout.class);
    target.availableCreditsTextView = Utils.findRequiredViewAsType(source, R.id.availCreditCount, "field 'availableCreditsTextView'", TextView.class);
    target.availableDistTextView = Utils.findRequiredViewAsType(source, R.id.available_dist, "field 'availableDistTextView'", TextView.class);
    target.freeCreditsInPlanTextView = Utils.findRequiredViewAsType(source, R.id.accountFreeCredits, "field 'freeCreditsInPlanTextView'", TextView.class);
    target.buyMoreCreditsTextView = Utils.findRequiredViewAsType(source, R.id.buyMoreCreditsLink, "field 'buyMoreCreditsTextView'", TextView.class);
    target.nestedScroll = Utils.findRequiredViewAsType(source, R.id.nestedScroll, "field 'nestedScroll'", NestedScrollView.class);
    target.retryLayout = Utils.findRequiredViewAsType(source, R.id.retryLayout, "field 'retryLayout'", LinearLayout.class);
    target.retryMessage = Utils.findRequiredViewAsType(source, R.id.textViewRetryMessage, "field 'retryMessage'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", LinearLayout.class);
    target.loadingMessage = Utils.findRequiredViewAsType(source, R.id.textViewStatus, "field 'loadingMessage'", TextView.class);
    target.broadcastAddressTextView = Utils.findRequiredViewAsType(source, R.id.broadcastAddress, "field 'broadcastAddressTextView'", TextView.class);
    target.accTypeMoreInfoLink = Utils.findRequiredViewAsType(source, R.id.creditsMoreInfo, "field 'accTypeMoreInfoLink'", TextView.class);
    target.messageBackground = Utils.findRequiredViewAsType(source, R.id.image, "field 'messageBackground'", ImageView.class);
    target.changeLocationTextView = Utils.findRequiredViewAsType(source, R.id.change_location, "field 'changeLocationTextView'", TextView.class);
    // The button's container and its text are bound separately, so each can be shown, hidden or
    // styled on its own.
    target.publishButtonLayout = Utils.findRequiredViewAsType(source, R.id.btn_submit_layout, "field 'publishButtonLayout'", RelativeLayout.class);
    target.publishButton = Utils.findRequiredViewAsType(source, R.id.publishButton, "field 'publishButton'", TextView.class);
    target.changeCallVisibilityIcon = Utils.findRequiredViewAsType(source, R.id.changePhoneVisibilityIcon, "field 'changeCallVisibilityIcon'", TextView.class);
    target.callButtonStatusText = Utils.findRequiredViewAsType(source, R.id.callButtonStatusText, "field 'callButtonStatusText'", TextView.class);
    target.confirmPhoneBackground = Utils.findRequiredViewAsType(source, R.id.confirmPhoneBackground, "field 'confirmPhoneBackground'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BroadcastPublisherActivity target = this.target;
    // A second unbind throws here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so this binding stops referring to the activity even if
    // a later step throws.
    this.target = null;

    // Nulls exactly the fields set in the constructor; activity code that reads them after unbind
    // gets null.
    target.iconClose = null;
    target.localBroadcastInfo = null;
    target.costLayout = null;
    target.broadcastDistTextView = null;
    target.broadcastRadiusPicker = null;
    target.costOfBroadcast = null;
    target.currentAccountTypeTextView = null;
    target.accountTypeImage = null;
    target.upgradeToPremium = null;
    target.recyclerView = null;
    target.mainLayout = null;
    target.loadingLayout = null;
    target.availableCreditsTextView = null;
    target.availableDistTextView = null;
    target.freeCreditsInPlanTextView = null;
    target.buyMoreCreditsTextView = null;
    target.nestedScroll = null;
    target.retryLayout = null;
    target.retryMessage = null;
    target.progress = null;
    target.loadingMessage = null;
    target.broadcastAddressTextView = null;
    target.accTypeMoreInfoLink = null;
    target.messageBackground = null;
    target.changeLocationTextView = null;
    target.publishButtonLayout = null;
    target.publishButton = null;
    target.changeCallVisibilityIcon = null;
    target.callButtonStatusText = null;
    target.confirmPhoneBackground = null;
  }
}
