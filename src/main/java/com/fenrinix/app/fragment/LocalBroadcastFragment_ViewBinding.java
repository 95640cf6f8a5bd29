/*
 * Binds twenty-four view fields of LocalBroadcastFragment to views in its layout by id and sets
 * them back to null on unbind. No click listeners are attached here, only field references. Every
 * lookup is required: a missing id or a view of the wrong type makes the constructor fail, so all
 * of these ids must exist in whatever layout the fragment inflates. After unbind the fragment must
 * not touch these fields, since each one is null, and a second unbind throws IllegalStateException
 * because the target has already been cleared.
 */
package com.fenrinix.app.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenrinix.app.R;

public class LocalBroadcastFragment_ViewBinding implements Unbinder {
  private LocalBroadcastFragment target;

  public LocalBroadcastFragment_ViewBinding(LocalBroadcastFragment target, View source) {
    this.target = target;

    // The unread count comes as a pair of views: a description label and the text that shows the
    // number.
    target.unreadCountDesc = Utils.findRequiredViewAsType(source, R.id.unreadct_desc, "field 'unreadCountDesc'", TextView.class);
    target.unreadCountTextview = Utils.findRequiredViewAsType(source, R.id.unreadctTextView, "field 'unreadCountTextview'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerview'", RecyclerView.class);
    target.noRecordsMessage = Utils.findRequiredViewAsType(source, R.id.no_result_message, "field 'noRecordsMessage'", TextView.class);
    // initAccessButton is bound as a TextView, and refreshButton and buttonUpdateCards as
    // LinearLayouts, so the views with these ids must be of these types or their subclasses.
    target.initAccessButton = Utils.findRequiredViewAsType(source, R.id.access_button, "field 'initAccessButton'", TextView.class);
    target.setInitLocationLayout = Utils.findRequiredViewAsType(source, R.id.set_location_layout, "field 'setInitLocationLayout'", LinearLayout.class);
    target.refreshButton = Utils.findRequiredViewAsType(source, R.id.pullToRefreshButton, "field 'refreshButton'", LinearLayout.class);
    target.buttonUpdateCards = Utils.findRequiredViewAsType(source, R.id.btn_UpdateCards, "field 'buttonUpdateCards'", LinearLayout.class);
    target.buttonUpdateProgressbar = Utils.findRequiredViewAsType(source, R.id.update_button_progressbar, "field 'buttonUpdateProgressbar'", ProgressBar.class);
    target.onBoardingStatuses = Utils.findRequiredViewAsType(source, R.id.onboarding_statuses, "field 'onBoardingStatuses'", LinearLayout.class);
    target.onboardingInitLayout = Utils.findRequiredViewAsType(source, R.id.broadcast_init_layout, "field 'onboardingInitLayout'", LinearLayout.class);
    // dataLayout and accessLocationReqLayout must be RelativeLayouts in the layout, unlike most of
    // the other containers, which are LinearLayouts.
    target.dataLayout = Utils.findRequiredViewAsType(source, R.id.data_layout, "field 'dataLayout'", RelativeLayout.class);
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footer_layout, "field 'footerLayout'", LinearLayout.class);
    target.accessLocationReqLayout = Utils.findRequiredViewAsType(source, R.id.init_access_req, "field 'accessLocationReqLayout'", RelativeLayout.class);
    target.noMessagesLayout = Utils.findRequiredViewAsType(source, R.id.no_messages_layout, "field 'noMessagesLayout'", LinearLayout.class);
    // The layout needs a Material FloatingActionButton under this id.
    target.composeHomeFAB = Utils.findRequiredViewAsType(source, R.id.composeHomeFAB, "field 'composeHomeFAB'", FloatingActionButton.class);
    target.postToWhatsApp = Utils.findRequiredViewAsType(source, R.id.post_to_whatsapp, "field 'postToWhatsApp'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.swipeRefreshHintLayout = Utils.findRequiredViewAsType(source, R.id.refreshHintLayout, "field 'swipeRefreshHintLayout'", RelativeLayout.class);
    // The three no-messages layouts for the new-messages, basic and checking states are bound as
    // separate fields.
    target.noRecordsHasNewMessagesLayout = Utils.findRequiredViewAsType(source, R.id.no_messages_layout_new_mesgs_state, "field 'noRecordsHasNewMessagesLayout'", LinearLayout.class);
    target.noRecordsBasicState = Utils.findRequiredViewAsType(source, R.id.no_messages_layout_basic_state, "field 'noRecordsBasicState'", LinearLayout.class);
    target.noRecordsIsCheckingState = Utils.findRequiredViewAsType(source, R.id.no_messages_layout_checking_state, "field 'noRecordsIsCheckingState'", LinearLayout.class);
    target.checkingNewLocationTextView = Utils.findRequiredViewAsType(source, R.id.checking_your_location_textview, "field 'checkingNewLocationTextView'", TextView.class);
    target.messagesLoadingState = Utils.findRequiredViewAsType(source, R.id.messages_loading_state, "field 'messagesLoadingState'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LocalBroadcastFragment target = this.target;
    // The target is cleared before the fields, so this check makes any second unbind fail instead
    // of running against a fragment that is already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list matches the constructor field for field; a field added there must be cleared here
    // too, or the fragment keeps a reference to a view that has been destroyed.
    target.unreadCountDesc = null;
    target.unreadCountTextview = null;
    target.recyclerview = null;
    target.noRecordsMessage = null;
    target.initAccessButton = null;
    target.setInitLocationLayout = null;
    target.refreshButton = null;
    target.buttonUpdateCards = null;
    target.buttonUpdateProgressbar = null;
    target.onBoardingStatuses = null;
    target.onboardingInitLayout = null;
    target.dataLayout = null;
    target.footerLayout = null;
    target.accessLocationReqLayout = null;
    target.noMessagesLayout = null;
    target.composeHomeFAB = null;
    target.postToWhatsApp = null;
    target.swipeRefreshLayout = null;
    target.swipeRefreshHintLayout = null;
    target.noRecordsHasNewMessagesLayout = null;
    target.noRecordsBasicState = null;
    target.noRecordsIsCheckingState = null;
    target.checkingNewLocationTextView = null;
    target.messagesLoadingState = null;
  }
}
