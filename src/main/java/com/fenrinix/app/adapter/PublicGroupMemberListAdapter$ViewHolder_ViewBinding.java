/*
 * Connects a PublicGroupMemberListAdapter.ViewHolder to its row: the constructor finds the admin
 * list item view in the row view and stores it on the holder, and unbind clears that field and the
 * binding's target.
 */
package com.fenrinix.app.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrinix.app.R;
import com.fenrinix.ui.listitem.GroupAdminListItemView;

public class PublicGroupMemberListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PublicGroupMemberListAdapter.ViewHolder target;

  @UiThread
  public PublicGroupMemberListAdapter$ViewHolder_ViewBinding(
      PublicGroupMemberListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.adminListView = Utils.findRequiredViewAsType(source, R.id.adminlistitem, "field 'adminListView'", GroupAdminListItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicGroupMemberListAdapter.ViewHolder target = this.target;
    // A repeated unbind finds target already null and throws, so each binding is released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adminListView = null;
  }
}
