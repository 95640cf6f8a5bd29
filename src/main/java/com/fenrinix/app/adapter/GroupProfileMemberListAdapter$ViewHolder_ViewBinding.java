/*
 * Assigns the GroupProfileMemberListAdapter holder's adminListView field from the view with id
 * adminlistitem under the given root, and sets it back to null when unbind is called.
 */
package com.fenrinix.app.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;
import com.fenrinix.ui.listitem.GroupAdminListItemView;

public class GroupProfileMemberListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupProfileMemberListAdapter.ViewHolder target;

  public GroupProfileMemberListAdapter$ViewHolder_ViewBinding(
      GroupProfileMemberListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.adminListView = Utils.findRequiredViewAsType(source, R.id.adminlistitem, "field 'adminListView'", GroupAdminListItemView.class);
  }

  @Override
  public void unbind() {
    GroupProfileMemberListAdapter.ViewHolder target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adminListView = null;
  }
}
