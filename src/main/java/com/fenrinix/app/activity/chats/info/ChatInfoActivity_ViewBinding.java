/*
 * Ties ChatInfoActivity's annotated view fields and its refresh click handler to views found under
 * a root view, and undoes that on unbind. The one-argument constructor uses the activity window's
 * decor view as the root. Each lookup fails if the id is missing or the view has the wrong type,
 * and the quoted field names go into that error message. unbind clears every field and the click
 * listener. It may be called only once.
 */
package com.fenrinix.app.activity.chats.info;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrinix.app.R;

public class ChatInfoActivity_ViewBinding implements Unbinder {
  private ChatInfoActivity target;

  /**
   * Holds the refresh layout so unbind can detach its click listener.
   */
  private View view7f0a031a;

  public ChatInfoActivity_ViewBinding(ChatInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChatInfoActivity_ViewBinding(final ChatInfoActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_custom, "field 'toolbar'", Toolbar.class);
    target.pageName = Utils.findRequiredViewAsType(source, R.id.tvPageName, "field 'pageName'", TextView.class);
    target.messageViewFrameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout_messageView, "field 'messageViewFrameLayout'", FrameLayout.class);
    target.seenCountTextView = Utils.findRequiredViewAsType(source, R.id.textView_seenCount, "field 'seenCountTextView'", TextView.class);
    target.likesCountTextView = Utils.findRequiredViewAsType(source, R.id.textView_likesCount, "field 'likesCountTextView'", TextView.class);
    // One lookup serves both the refreshLayout field and the click wiring, so the error text names
    // both.
    view = Utils.findRequiredView(source, R.id.linearLayout_refresh, "field 'refreshLayout' and method 'refresh'");
    target.refreshLayout = Utils.castView(view, R.id.linearLayout_refresh, "field 'refreshLayout'", LinearLayout.class);
    view7f0a031a = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession before calling
    // refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    target.lastRefreshedLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_lastRefreshed, "field 'lastRefreshedLayout'", LinearLayout.class);
    target.refreshTextView = Utils.findRequiredViewAsType(source, R.id.textView_refresh, "field 'refreshTextView'", TextView.class);
    target.refreshedTimeTextView = Utils.findRequiredViewAsType(source, R.id.textView_lastRefreshedTime, "field 'refreshedTimeTextView'", TextView.class);
    target.refreshImageView = Utils.findRequiredViewAsType(source, R.id.imageView_refresh, "field 'refreshImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatInfoActivity target = this.target;
    // Clearing target first makes any later unbind fail fast instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.pageName = null;
    target.messageViewFrameLayout = null;
    target.seenCountTextView = null;
    target.likesCountTextView = null;
    target.refreshLayout = null;
    target.lastRefreshedLayout = null;
    target.refreshTextView = null;
    target.refreshedTimeTextView = null;
    target.refreshImageView = null;

    view7f0a031a.setOnClickListener(null);
    view7f0a031a = null;
  }
}
