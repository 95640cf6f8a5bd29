/*
 * Shows a list of GlobalGroupDetail groups as rows and turns taps into navigation. On each bind it
 * looks up the current user's membership in the group's local database to decide the active flag
 * and builds a GroupListItem. The ViewHolder then renders name, subtitle, image and verified icon
 * from that item. A row tap goes through onChatOpenRequest, which refuses while the group is
 * connecting, asks to connect a bookmarked broadcast group, or opens the chat for the group's
 * channel. An avatar tap opens the group profile unless the group is only bookmarked.
 */
package com.fenrinix.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.app.dialog.PublicGroupPreviewBottomSheetFragment;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.HowJoined;
import com.fenrinix.common.datatypes.pojos.Channel;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.ui.listitem.GroupListItemView;
import com.fenrinix.ui.model.GroupListItem;
import com.fenrinix.ui.utils.Utils;

import java.util.ArrayList;

public class BroadcasterListAdapter extends RecyclerView.Adapter<BroadcasterListAdapter.ViewHolder> {
    String TAG = Util.getTAG(GroupListItemView.class);
    /**
     * Shared with the caller and read by position at bind and click time. This adapter issues no
     * change notifications itself, so a caller that changes the list must notify it.
     */
    public ArrayList<GlobalGroupDetail> groupList;
    String myGlobalId;
    long MY_CONTACT_ID;
    String myHomeGlobalGroupId;
    private final Context context;
    /**
     * Public group id currently being connected. Tapping a public broadcast row whose
     * publicGroupId matches it, ignoring case, only shows a toast. The empty default never
     * matches, because the check first requires a non-empty publicGroupId.
     */
    public String connectingPublicGroupId = "";
    AlltimeBaseActivity baseActivity;

    public BroadcasterListAdapter(AlltimeBaseActivity context, ArrayList<GlobalGroupDetail> groupList, String myGlobalId) {
        this.baseActivity = context;
        this.context = context;
        this.groupList = groupList;
        this.myGlobalId = myGlobalId;
        // Long.parseLong throws NumberFormatException if the stored value is not a decimal number,
        // and it rejects null as well. The adapter can therefore only be built after that value is
        // saved.
        MY_CONTACT_ID = Long.parseLong(new SharedPrefManager(context).getValue("my_contact_id"));
        myHomeGlobalGroupId = new SharedPrefManager(context).getValue("myHomeglobalGroupId");
    }

    @Override
    public BroadcasterListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_group_list_item, parent, false);
        BroadcasterListAdapter.ViewHolder viewHolder = new BroadcasterListAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BroadcasterListAdapter.ViewHolder holder, int position) {
        GlobalGroupDetail groupItem = groupList.get(position);
        int localPublicGroupId = groupItem.getLocalGroupId();
        GroupAdminQueries groupAdminQueries = new GroupAdminQueries(context);
        // Runs a membership query on every bind. With no member record for myGlobalId, the user
        // counts as inactive in that group.
        GroupMember myMemberObj = groupAdminQueries.getGroupMemberForGlobalUserId(localPublicGroupId, myGlobalId);
        boolean amIActiveInGroup = myMemberObj != null ? myMemberObj.isActive() : false;

        GroupType groupType = GroupType.getGroupType(groupItem.getGroupType());
        GroupListItem groupListItem = new GroupListItem(groupItem.getGroupName(),
                groupItem.getImageUri(), groupItem.getAddress(), amIActiveInGroup, groupType);

        groupListItem.setVerified(groupItem.isVerified());
        groupListItem.setOperatedByUs(groupItem.getIsOperatedByUs());
        // A group is treated as a home group exactly when it is not a business group. myHomeGroup
        // additionally needs a non-empty stored home id matching the group's global id, ignoring
        // case.
        groupListItem.setHomeGroup(!groupItem.isBusiness());
        groupListItem.setMyHomeGroup(!TextUtils.isEmpty(myHomeGlobalGroupId) && myHomeGlobalGroupId.equalsIgnoreCase(groupItem.getGlobalGroupId()));

        holder.setData(groupListItem);
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.grouplistitem)
        GroupListItemView groupView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            groupView.getRowLayout().setOnClickListener(v -> {
                // getBindingAdapterPosition returns NO_POSITION while the item is being removed or
                // the data changed without a new layout. The guard skips the tap rather than index
                // groupList with -1.
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) onChatOpenRequest(position);
            });
            groupView.getCircleLayout().setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) onGroupProfileRequest(position);
            });
        }


        public void setData(GroupListItem groupItem) {
            groupView.getGroupName().setText(groupItem.getGroupName());
            // The user's own home takes precedence. Other home groups show the star label if
            // verified and the broadcast radius otherwise, and business groups show their address.
            // For example, an unverified home group with a radius of 500 reads Within 500m, and a
            // business group with an empty address reads Location is unknown.
            if (groupItem.isMyHomeGroup()) {
                groupView.getAddress().setText("Your Home");
            } else {
                if (groupItem.getIsHomeGroup()) {
                    if (groupItem.isVerified()) {
                        groupView.getAddress().setText("Fenrinix star");
                    } else {
                        groupView.getAddress().setText("Within " + Utils.getPersonalBroadcastRadMtrs(context) + "m");
                    }
                } else {
                    if (TextUtils.isEmpty(groupItem.getAddress())) {
                        groupView.getAddress().setText("Location is unknown");
                    } else {
                        groupView.getAddress().setText(groupItem.getAddress());
                    }
                }
            }

            // A non-empty image URL shows the thumbnail loaded by Glide, falling back to the
            // generic avatar on a load error; otherwise the default home icon is shown. Both
            // branches set both visibilities, so a recycled row never keeps the previous row's
            // visibility state.
            if (groupItem.getImageUrl() != null && !groupItem.getImageUrl().isEmpty()) {
                groupView.getGroupIcon().setVisibility(View.GONE);
                groupView.getThumbnail().setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions()
                        .error(R.drawable.avatar_generic)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(groupView.getContext()).load(groupItem.getImageUrl())
                        .apply(options)
                        .into(groupView.getThumbnail());

            } else {
                groupView.getGroupIcon().setVisibility(View.VISIBLE);
                groupView.getThumbnail().setVisibility(View.GONE);
                groupView.getGroupIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_my_home));
            }
            showAuthenticityStatus(groupItem.isVerified(), groupItem.isOperatedByUs());
        }

        /**
         * Shows the verified icon for verified groups and hides it otherwise, so a recycled row is
         * reset either way.
         */
        private void showAuthenticityStatus(boolean isVerified, boolean isOperatedByUs) {
            if (isVerified)
                groupView.getVerifiedIcon().setVisibility(View.VISIBLE);
            else
                groupView.getVerifiedIcon().setVisibility(View.GONE);
        }

    }

    /**
     * A bookmarked public group has no profile to show yet, so the user is told to join first. A
     * null entry in the list is ignored.
     */
    private void onGroupProfileRequest(int adapterPosition) {

        GlobalGroupDetail globalGroupDetail = groupList.get(adapterPosition);
        if (globalGroupDetail != null) {
            if (isBookedMarkedPublicGroup(globalGroupDetail)) {
                Utils.doLongToast(context, "Bookmark. Must join the group");
            } else {
                showGroupProfileActivity(globalGroupDetail);
            }
        }
    }

    private void showGroupProfileActivity(GlobalGroupDetail selectedGroup) {

        String groupId = String.valueOf(selectedGroup.getLocalGroupId());
        String groupType = selectedGroup.getGroupType();

        Intent intent = new IntentHelper(context).createGroupProfileIntent(
                groupId,
                groupType);
        context.startActivity(intent);
    }

    /**
     * Only the Yes button continues, into onBookmarkConnectConfirmed with the given public group
     * id; No just dismisses.
     */
    private void showConfirmationToBookmarkConnectDialog(String title, String message,
                                                         String publicGroupId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(R.string.yes,
                (arg0, arg1) -> onBookmarkConnectConfirmed(publicGroupId));
        alertDialogBuilder.setNegativeButton(R.string.no, (dialog, id) -> dialog.dismiss());
        AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();

    }

    private void onBookmarkConnectConfirmed(String publicGroupId) {
        AlltimeBaseActivity activity = baseActivity;
        // Hands the public group id to the base activity, which shows the group's profile view
        // flagged as called from OTHERS.
        activity.showGroupProfileView(publicGroupId, PublicGroupPreviewBottomSheetFragment.CallingSource.OTHERS);
    }

    /**
     * Checks run in order: the connecting guard first, then the bookmark case, and only then the
     * chat lookup. If the group type maps to no channel type, or no channel exists for the group,
     * the tap does nothing.
     */
    private void onChatOpenRequest(int adapterPosition) {

        String groupId;
        GlobalGroupDetail selectedGroup = groupList.get(adapterPosition);
        if (selectedGroup.getGroupType().equalsIgnoreCase(GroupType.PUBL_BROADCAST.toString()) && !TextUtils.isEmpty(selectedGroup.getPublicGroupId()) && selectedGroup.getPublicGroupId().equalsIgnoreCase(connectingPublicGroupId)) {
            Utils.doShortToast(context, "Group updation in progress");
        } else {
            if (isBookedMarkedPublicGroup(selectedGroup)) {
                showConfirmationToBookmarkConnectDialog("Connect?",
                        "Will connect to this Broadcast group and update this bookmark", selectedGroup.getPublicGroupId());
            } else {
                groupId = String.valueOf(selectedGroup.getLocalGroupId());
                // The same group type string must parse as an int here; Integer.parseInt throws
                // NumberFormatException otherwise.
                int groupType = Integer.parseInt(selectedGroup.getGroupType());

                GroupType.getGroupType(groupType);
                ChannelType channelType = GroupType.mapToChannelType(groupType);
                if (channelType != null) {
                    ChannelQueries channelQueries = new ChannelQueries(context);
                    // The local group id is used as the contact id for the channel lookup. The
                    // chat intent receives the channel's Id as a string and its global channel
                    // name.
                    Channel channel = channelQueries.getChannelForContact(Long.parseLong(groupId), channelType.getTypeValue());
                    if (channel != null) {
                        Intent intent = new IntentHelper(context).createChatIntent(groupId,
                                channelType.toString(),
                                channel.Id + "",
                                channel.globalChannelName);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * True only when all three hold: the type is public broadcast, the stored global_id has no
     * member record in the group, and howJoined equals BOOKMARKED. The && chain stops at the first
     * false, so the database is queried only for public broadcast groups.
     */
    private boolean isBookedMarkedPublicGroup(GlobalGroupDetail globalGroupDetail) {
        return globalGroupDetail.getGroupType().equalsIgnoreCase(GroupType.PUBL_BROADCAST.toString())
                && new GroupAdminQueries(context).getGroupMemberForGlobalUserId(globalGroupDetail.getLocalGroupId(),
                new SharedPrefManager(context).getValue("global_id")) == null
                && globalGroupDetail.getHowJoined() == HowJoined.BOOKMARKED.getTypeValue();
    }
}
