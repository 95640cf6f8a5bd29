/*
 * Shows the user's groups as rows: a tap on the row opens the group's chat and a tap on the round
 * icon opens its profile. For each row, binding reads the user's membership from the database to
 * mark groups the user belongs to. It also compares the group's global id with the home group id
 * stored in shared preferences to label the home group. A row tap runs a fixed chain of checks
 * before a chat opens: home-group profile setup, a public group still being connected, then a
 * bookmark that needs confirmation. connectingPublicGroupId is set from outside the adapter and
 * marks the broadcast group that is currently being connected.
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
import com.fenrinix.app.activity.MainActivity;
import com.fenrinix.app.activity.profile.UpdatePublicProfileActivity;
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

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {
    private final Context context;
    public ArrayList<GlobalGroupDetail> groupList;
    /**
     * Empty means no connection is in progress; it is compared case-insensitively with the row's
     * public group id.
     */
    public String connectingPublicGroupId = "";
    MainActivity mainActivity;
    String TAG = Util.getTAG(GroupListItemView.class);
    String myGlobalId;
    long MY_CONTACT_ID;
    String myHomeGlobalGroupId;

    public GroupListAdapter(MainActivity activity, ArrayList<GlobalGroupDetail> groupList, String myGlobalId) {
        this.mainActivity = activity;
        this.context = activity;
        this.groupList = groupList;
        this.myGlobalId = myGlobalId;
        // Throws NumberFormatException if my_contact_id is absent or is not a decimal number, so
        // the adapter can't be built without it.
        MY_CONTACT_ID = Long.parseLong(new SharedPrefManager(activity).getValue("my_contact_id"));
        // Read once here, but checkIfMyHomeGroup and setupPublicProfileIfHomeGroup read the
        // preference again on every call, so they see later changes.
        myHomeGlobalGroupId = new SharedPrefManager(activity).getValue("myHomeglobalGroupId");
    }

    @Override
    public GroupListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_list_item, parent, false);
        return new GroupListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupListAdapter.ViewHolder holder, int position) {
        GlobalGroupDetail item = groupList.get(position);
        int localGroupId = item.getLocalGroupId();
        // One database lookup per bind; a group counts as the user's own only if a membership row
        // exists and is active.
        GroupMember member = new GroupAdminQueries(context).getGroupMemberForGlobalUserId(localGroupId, myGlobalId);
        boolean isMyGroup = false;

        if (member != null)
            isMyGroup = member.isActive();

        GroupType myGroupType = GroupType.getGroupType(item.getGroupType());
        GroupListItem groupItem = new GroupListItem(item.getGroupName(), item.getImageUri(), item.getAddress(), isMyGroup, myGroupType);
        groupItem.setVerified(item.isVerified());
        groupItem.setOperatedByUs(item.getIsOperatedByUs());
        // Every non-business group is treated as a home group; only those can be marked as the
        // user's own home group.
        groupItem.setHomeGroup(!item.isBusiness());

        if (!item.isBusiness()) {
            groupItem.setMyHomeGroup(this.checkIfMyHomeGroup(item.getGlobalGroupId()));
        }

        holder.setData(groupItem);
    }

    private boolean checkIfMyHomeGroup(String groupGloablId) {
        String homeGroupGlobalId = new SharedPrefManager(context).getValue("myHomeglobalGroupId");
        // A missing or empty stored id never matches, and the comparison ignores case.
        if (!TextUtils.isEmpty(homeGroupGlobalId) && homeGroupGlobalId.equalsIgnoreCase(groupGloablId)) return true;
        return false;
    }

    private void onGroupProfileRequest(int position) {
        GlobalGroupDetail globalGroup = groupList.get(position);
        if (globalGroup == null) return;

        // Bookmarked broadcast groups the user has not joined get a toast instead of a profile.
        if (isBookedMarkedPublicGroup(globalGroup)) {
            Utils.doLongToast(context, "Bookmark. Must join the group");
            return;
        }

        showGroupProfileActivity(globalGroup);
    }

    private void showGroupProfileActivity(GlobalGroupDetail groupDetail) {
        String groupId = String.valueOf(groupDetail.getLocalGroupId());
        String groupType = groupDetail.getGroupType();
        Intent intent = new IntentHelper(context).createGroupProfileIntent(groupId, groupType);
        context.startActivity(intent);
    }

    private void showConfirmationToBookmarkConnectDialog(String title, String message, String pubilcGroupId) {
        final AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(title);
        b.setMessage(message);
        // Yes opens the public group preview through MainActivity; No only closes the dialog.
        b.setPositiveButton(R.string.yes, (dialog, which) -> onBookmarkConnectConfirmed(pubilcGroupId));
        b.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());

        AlertDialog a = b.create();
        a.show();
    }

    private void onBookmarkConnectConfirmed(String pubilcGroupId) {
        mainActivity.showGroupProfileView(pubilcGroupId, PublicGroupPreviewBottomSheetFragment.CallingSource.OTHERS);
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    /**
     * Checks run in order, and each one can end the tap: home-group profile setup, connection in
     * progress, bookmark confirmation, and only then the chat.
     */
    private void onChatOpenRequest(int position) {
        GlobalGroupDetail globalGroup = groupList.get(position);

        if (!globalGroup.isBusiness()) {
           if(setupPublicProfileIfHomeGroup(globalGroup)) return;   }

        // Example: if connectingPublicGroupId is "abc" and this broadcast row's public id is
        // "ABC", the toast shows and no chat opens.
        if (globalGroup.getGroupType().equalsIgnoreCase(GroupType.PUBL_BROADCAST.toString())
                && !TextUtils.isEmpty(globalGroup.getPublicGroupId())
                && globalGroup.getPublicGroupId().equalsIgnoreCase(connectingPublicGroupId)) {
            Utils.doShortToast(context, "Group updation in progress");
            return;
        }

        if (isBookedMarkedPublicGroup(globalGroup)) {
            showConfirmationToBookmarkConnectDialog("Connect?", "Will connect to this Broadcast group and update this bookmark", globalGroup.getPublicGroupId());
            return;
        }
        String groupId = String.valueOf(globalGroup.getLocalGroupId());
        // The stored group type is a numeric string; parseInt throws if it is not numeric.
        int myGroupType = Integer.parseInt(globalGroup.getGroupType());
        GroupType groupType = GroupType.getGroupType(myGroupType);
        ChannelType channelType = GroupType.mapToChannelType(myGroupType);
        // If the type has no channel type, or no channel is stored for this group, the tap does
        // nothing.
        if (channelType != null) {
            ChannelQueries queries = new ChannelQueries(context);
            Channel channel = queries.getChannelForContact(Long.parseLong(groupId), channelType.getTypeValue());
            if (channel != null) {
                Intent intent = new IntentHelper(context).createChatIntent(groupId,
                        channelType.toString(), "" + channel.Id, channel.globalChannelName);
                context.startActivity(intent);
            }
        }
    }

    private boolean setupPublicProfileIfHomeGroup(GlobalGroupDetail globalGroup) {
        SharedPrefManager spm = new SharedPrefManager(context);
        String myHomeGroupGlobalId = spm.getValue("myHomeglobalGroupId");
        // Runs only for the row whose global id matches the stored home group id.
        if(!TextUtils.isEmpty(myHomeGroupGlobalId) && myHomeGroupGlobalId.equalsIgnoreCase(globalGroup.getGlobalGroupId())){
                String publicName = spm.getPublicSenderName();
                String d = spm.getValue("date_of_birth");
                boolean isRegDoB = !TextUtils.isEmpty(d);
                // Setup is required when the public name or the stored date of birth is empty; for
                // example, a name set with an empty date_of_birth opens the setup screen instead
                // of the chat.
                if (isHomeDataCollectionRequired(globalGroup != null, !TextUtils.isEmpty(publicName),isRegDoB)) {
                    showPublicProfileSettingPage(globalGroup, publicName, isRegDoB);
                    return true;
                }
        }
        return false;
    }

    private void showPublicProfileSettingPage(GlobalGroupDetail globalGroup, String publicName, Boolean isRegDoB) {
        String address = globalGroup == null ? "" : globalGroup.getAddress();
        // context is the MainActivity given to the constructor, so the cast holds.
        Intent intent = new Intent((MainActivity) context, UpdatePublicProfileActivity.class);
        intent.putExtra("address", address);
        intent.putExtra("publicName", publicName);
        // The date-of-birth flag is sent as the text "true" or "false", not as a boolean extra.
        intent.putExtra("RegDoB", String.valueOf(isRegDoB));
        mainActivity.startActivity(intent);
    }

    private boolean isBookedMarkedPublicGroup(GlobalGroupDetail selectedGroup) {
        // Bookmarked means all three hold: the type is broadcast, there is no membership row for
        // the stored global_id (not the myGlobalId field), and the join method is BOOKMARKED.
        return selectedGroup.getGroupType().equalsIgnoreCase(GroupType.PUBL_BROADCAST.toString())
                && new GroupAdminQueries(context).getGroupMemberForGlobalUserId(selectedGroup.getLocalGroupId(), new SharedPrefManager(context).getValue("global_id")) == null
                && selectedGroup.getHowJoined() == HowJoined.BOOKMARKED.getTypeValue();
    }

    private boolean isHomeDataCollectionRequired(boolean isGroupDetailExists, boolean isPublicNamePresent, boolean isRegDoB) {
        // True as soon as any one of the three pieces of data is missing.
        return (!isGroupDetailExists || !isPublicNamePresent || !isRegDoB);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.grouplistitem)
        GroupListItemView groupView;

        public ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

            // Each handler reads the position at tap time, so a recycled holder acts on its
            // current row, and NO_POSITION taps are ignored.
            groupView.getRowLayout().setOnClickListener((view1 -> {
                int pos = getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) onChatOpenRequest(pos);
            }));
            groupView.getCircleLayout().setOnClickListener((view1 -> {
                int pos = getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) onGroupProfileRequest(pos);
            }));
        }

        public void setData(GroupListItem item) {
            groupView.getGroupName().setText(item.getGroupName());
            // The label is chosen in this order: the user's own home group, then another home
            // group (verified or showing the broadcast radius), then the address, with a fixed
            // text when the address is empty.
            if (item.isMyHomeGroup()) {
                groupView.getAddress().setText("Your Home");
            } else if (item.getIsHomeGroup()) {
                if (item.isVerified()) {
                    groupView.getAddress().setText("Fenrinix star");
                } else {
                    groupView.getAddress().setText("Within " + Utils.getPersonalBroadcastRadMtrs(context) + "m");
                }
            } else {
                if (TextUtils.isEmpty(item.getAddress()))
                    groupView.getAddress().setText("Location is unknown");
                else groupView.getAddress().setText(item.getAddress());
            }

            // Both branches set the visibility of the icon and the thumbnail, because holders are
            // reused. On a failed load Glide shows the generic avatar.
            if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
                groupView.getGroupIcon().setVisibility(View.GONE);
                groupView.getThumbnail().setVisibility(View.VISIBLE);
                RequestOptions requestOptions = new RequestOptions()
                        .error(R.drawable.avatar_generic)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(groupView.getContext())
                        .load(item.getImageUrl())
                        .apply(requestOptions)
                        .into(groupView.getThumbnail());
            } else {
                groupView.getGroupIcon().setVisibility(View.VISIBLE);
                groupView.getThumbnail().setVisibility(View.GONE);
                groupView.getGroupIcon().setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.icon_my_home));
            }

            showAuthenticityStatus(item.isVerified(), item.isOperatedByUs());
        }

        private void showAuthenticityStatus(boolean isVerifiedStatus, boolean isFenrinixRecomended) {
            // Both states are set explicitly so a reused holder doesn't keep the icon from another
            // row.
            if (isVerifiedStatus) {
                groupView.getVerifiedIcon().setVisibility(View.VISIBLE);
            } else {
                groupView.getVerifiedIcon().setVisibility(View.GONE);
            }
        }
    }
}
