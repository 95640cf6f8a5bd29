/*
 * Finds the GroupListItemView with id grouplistitem in the row view and stores it in the holder's
 * groupView, throwing if the layout lacks it. unbind nulls that field and throws
 * IllegalStateException on a second call.
 */
package com.fenrinix.app.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;
import com.fenrinix.ui.listitem.GroupListItemView;

public class BroadcasterListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BroadcasterListAdapter.ViewHolder target;

  public BroadcasterListAdapter$ViewHolder_ViewBinding(BroadcasterListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.groupView = Utils.findRequiredViewAsType(source, R.id.grouplistitem, "field 'groupView'", GroupListItemView.class);
  }

  @Override
  public void unbind() {
    BroadcasterListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupView = null;
  }
}
