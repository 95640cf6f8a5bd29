/*
 * Lists a group's members on its profile; each row shows the member's data, an optional role label
 * and, for anyone other than the current user, a chat icon. The viewer's own admin and helpdesk
 * roles are read through IGroupProfileAdapterData on every bind. Together with the channel type
 * they decide whether role labels are shown and what they say. Taps go to
 * IGroupMemberSelectedCallback.
 */
package com.fenrinix.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrinix.app.R;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.ui.listitem.GroupAdminListItemView;
import com.fenrinix.ui.model.GroupProfileMemberListItem;

import java.util.ArrayList;
import java.util.List;

public class GroupProfileMemberListAdapter extends RecyclerView.Adapter<GroupProfileMemberListAdapter.ViewHolder> {

    /**
     * Asked on every bind, so a change in the viewer's roles shows once rows are bound again.
     */
    public interface IGroupProfileAdapterData {
        boolean getMyAdminRole();
        boolean getMyHelpdeskRole();
    }

    private final IGroupMemberSelectedCallback selectedCallback;
    private final ChannelType channelType;
    public List<GroupProfileMemberListItem> memberViewItemList;
    private final IGroupProfileAdapterData adapterDataInterface;

    public GroupProfileMemberListAdapter(ChannelType channelType,
                                         ArrayList<GroupProfileMemberListItem> memberModels,
                                         IGroupMemberSelectedCallback callback,
                                         IGroupProfileAdapterData i) {
        this.memberViewItemList = memberModels;
        this.selectedCallback = callback;
        this.channelType = channelType;

        this.adapterDataInterface = i;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_adminlist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupProfileMemberListItem item = memberViewItemList.get(position);
        boolean isCurrentUser = item.isMe();

        boolean isAdminRole = !TextUtils.isEmpty(item.getAdminRole());
        boolean isMemberTitle = !TextUtils.isEmpty(item.getMemberTitle());

        boolean isMyAdmin = adapterDataInterface.getMyAdminRole();
        boolean isMyHelpdesk = adapterDataInterface.getMyHelpdeskRole();

        holder.adminListView.setData(item);

        boolean showAdminRole = false;
        // Example: in a broadcast channel, a viewer who is neither admin nor helpdesk sees a role
        // label only on their own row. In other channel types the label is shown on every row.
        if (channelType.isBroadcast()) {
            if (isCurrentUser ||//I always can see my role
                    isMyAdmin || //all admins can see all other role members
                    isMyHelpdesk) {//all helpdesk can see all other role members
                showAdminRole = true;
            }
        } else showAdminRole = true;

        // The chat icon listener is set again on every bind, so a reused holder always reports its
        // current item.
        if (!isCurrentUser) {
            holder.adminListView.getChatIcon().setVisibility(View.VISIBLE);
            holder.adminListView.getChatIcon().setOnClickListener(view -> {
                selectedCallback.onChatIconClick(item);
            });
        } else {
            holder.adminListView.getChatIcon().setVisibility(View.GONE);
        }

        if (showAdminRole) {
            holder.adminListView.getMemberRoleTextView().setVisibility(View.VISIBLE);
        } else {
            holder.adminListView.getMemberRoleTextView().setVisibility(View.GONE);
        }

        // When the member has a title, this block leaves the label text as setData left it.
        if (!isMemberTitle) {
            // For ordinary viewers only an admin role is written; otherwise the label keeps its
            // earlier text.
            if (!isMyHelpdesk && !isMyAdmin) {
                if (isAdminRole) {
                    holder.adminListView.getMemberRoleTextView().setText(item.getAdminRole());
                }
            } else {//I am admin / helpdesk
                if (isAdminRole) {
                    holder.adminListView.getMemberRoleTextView().setText(item.getAdminRole());
                } else if (channelType.isBroadcast()) {
                    holder.adminListView.getMemberRoleTextView().setText(R.string.public_member);
                } else {
                    // This overrides the visibility set above: admins and helpdesk in
                    // non-broadcast channels see no label for members without a role.
                    holder.adminListView.getMemberRoleTextView().setVisibility(View.GONE);
                }
            }
        }

        // A tap on the row reports the member and whether it is the current user.
        holder.adminListView.setOnClickListener (view ->
             selectedCallback.onGroupMemberSelected(item, isCurrentUser));
    }

    @Override
    public int getItemCount() {
        return memberViewItemList.size();
    }

    // ================= ViewHolder class =====================
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.adminlistitem)
        GroupAdminListItemView adminListView;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    // =============== callbacks ================
    public interface IGroupMemberSelectedCallback {
        void onGroupMemberSelected(GroupProfileMemberListItem member, boolean isCurrentUser);
        void onChatIconClick(GroupProfileMemberListItem member);
    }
}
