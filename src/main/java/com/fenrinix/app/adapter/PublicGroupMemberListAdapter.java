/*
 * Shows a list of group members. Each row is a GroupAdminListItemView filled from a
 * GroupProfileMemberListItem, with its chat icon hidden.
 */
package com.fenrinix.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrinix.app.R;
import com.fenrinix.ui.listitem.GroupAdminListItemView;
import com.fenrinix.ui.model.GroupProfileMemberListItem;

import java.util.ArrayList;
import java.util.List;

public class PublicGroupMemberListAdapter extends RecyclerView.Adapter<PublicGroupMemberListAdapter.ViewHolder> {
    /**
     * Holds the caller's list itself, not a copy, so changes to it appear only after the adapter
     * is notified. It must not be null, since getItemCount reads its size.
     */
    public List<GroupProfileMemberListItem> memberViewItemList;

   public  PublicGroupMemberListAdapter(ArrayList<GroupProfileMemberListItem> memberViewItemList) {
       this.memberViewItemList = memberViewItemList;
   }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_adminlist_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
       GroupProfileMemberListItem memberItem = memberViewItemList.get(position);
        holder.adminListView.setData(memberItem);
        // Runs after setData, so the icon stays hidden on every bind, including for recycled rows,
        // whatever setData does to it.
        holder.adminListView.getChatIcon().setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return memberViewItemList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled by ButterKnife.bind in the constructor. The holder sets no listeners of its own.
         */
        @BindView(R.id.adminlistitem) GroupAdminListItemView adminListView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
