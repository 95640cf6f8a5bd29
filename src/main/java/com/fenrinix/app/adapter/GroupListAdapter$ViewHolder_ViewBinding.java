/*
 * Assigns the GroupListAdapter holder's groupView field from the view with id grouplistitem under
 * the given root, and clears it again on unbind.
 */
package com.fenrinix.app.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;
import com.fenrinix.ui.listitem.GroupListItemView;

public class GroupListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupListAdapter.ViewHolder target;

  public GroupListAdapter$ViewHolder_ViewBinding(GroupListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.groupView = Utils.findRequiredViewAsType(source, R.id.grouplistitem, "field 'groupView'", GroupListItemView.class);
  }

  @Override
  public void unbind() {
    GroupListAdapter.ViewHolder target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupView = null;
  }
}
