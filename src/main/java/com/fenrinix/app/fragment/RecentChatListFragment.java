/*
 * Shows the current user's subscribed groups as a vertical list, loaded from the local database by
 * the activity's global UUID, with an empty-state layout shown instead when there are no rows.
 * prepareData clears and refills one list object in place, and that same object is handed to
 * GroupListAdapter. After each refill, the adapter is notified and showMessageIfEmpty runs.
 * EventBus registration is added in onStart and onResume and dropped in onStop and onDestroy.
 * While registered, new-group events insert a row at the top, and profile-change events reload a
 * group on a worker thread and patch its row on the UI thread. The host activity reports a group
 * being joined through the listener callback, which marks that row as pending in the adapter.
 */
package com.fenrinix.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.app.activity.MainActivity;
import com.fenrinix.app.adapter.GroupListAdapter;
import com.fenrinix.comm.eventobjects.GroupProfileUpdateEvent;
import com.fenrinix.comm.eventobjects.NewGroupDisplayEvent;
import com.fenrinix.comm.eventobjects.NewMessageDisplayEvent;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.queries.PubcastQueries;
import com.fenrinix.db.viewdata.RecentChatListSearchItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Must be hosted by MainActivity, because onCreate casts the host to that type and later code
 * reads its myGlobalUUID and calls runOnUiThread on it.
 */
public class RecentChatListFragment extends Fragment implements AlltimeBaseActivity.IRecentChatFragmentListener {

    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getName();
    private MainActivity activity;
    /**
     * Set in onViewCreated and released in onDestroy; calling unbind a second time throws, which
     * the catch there absorbs.
     */
    private Unbinder unbinder;
    @BindView(R.id.emptyViewContent)
    RelativeLayout emptyViewLayout;
    @BindView(R.id.recycler_subscribed)
    RecyclerView recyclerViewSubscribed;
    @BindView(R.id.search_recyclerview)
    RecyclerView searchResultsRecyclerView;
    @BindView(R.id.search_layer)
    FrameLayout searchLayer;
    @BindView(R.id.search_emptyView)
    TextView searchEmptyTextView;
    @BindView(R.id.no_result_layout)
    LinearLayout noSearchResultLayout;
    @BindView(R.id.md_banner_text)
    TextView changeNotificationTextView;
    @BindView(R.id.frameLayout)
    FrameLayout statusFrameLayout;
    /**
     * Created once in onCreate and then only cleared, refilled or inserted into, never reassigned,
     * so the reference given to the adapter stays the same object.
     */
    private ArrayList<GlobalGroupDetail> subscribedGroupList;

    private GroupListAdapter groupListAdapter;
    /**
     * Set by onPause so that onResume reloads only after a real pause, not on the first resume
     * after the view is created.
     */
    private boolean isPaused = false;
    private final List<RecentChatListSearchItem> searchItemList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A host that is not a MainActivity makes this cast throw ClassCastException.
        activity = (MainActivity) getActivity();
        subscribedGroupList = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recent_chat_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before showMessageIfEmpty runs below, since it reads the bound
        // layouts.
        unbinder = ButterKnife.bind(this, view);

        // Filled before the adapter is built, so the adapter starts with the loaded rows.
        prepareData();

        groupListAdapter = new GroupListAdapter(activity, subscribedGroupList, activity.myGlobalUUID);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerViewSubscribed.setLayoutManager(layoutManager);
        recyclerViewSubscribed.setItemAnimator(new DefaultItemAnimator());
        recyclerViewSubscribed.setAdapter(groupListAdapter);
        groupListAdapter.notifyDataSetChanged();
        showMessageIfEmpty();
    }


    private void showMessageIfEmpty() {
        // A size of zero switches the screen to the empty-state layout; any row switches back to
        // the list.
        if (subscribedGroupList == null || subscribedGroupList.size() <= 0) {
            recyclerViewSubscribed.setVisibility(View.GONE);
            emptyViewLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerViewSubscribed.setVisibility(View.VISIBLE);

            emptyViewLayout.setVisibility(View.GONE);
        }
    }

    private void prepareData() {
        // Loads the groups for which the activity's global UUID has a member status.
        PubcastQueries pubcastQueries = new PubcastQueries(activity);
        ArrayList<GlobalGroupDetail> allSubscribedGlobalGroupList =
                pubcastQueries.getGroupsListByMemberStatus(activity.myGlobalUUID);
        // Clears and refills rather than assigning a new list, so the object passed to the adapter
        // sees the new rows.
        subscribedGroupList.clear();

        subscribedGroupList.addAll(allSubscribedGlobalGroupList);

    }


    /*
    Incoming Msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NewMessageDisplayEvent event) {
        try {

            // Broadcast and notification channels are ignored before any other field of the event
            // is read.
            if (event.getChannelType().isBroadcast() ||
                    event.getChannelType() == ChannelType.NOTIFICATIONS) {
                return;
            }
            event.getReceivingChannelName();
            ChannelType channelType = event.getChannelType();
            if (event.getMessageOrigin() == NewMessageDisplayEvent.MessageOrigin.RECEIVED && (
                    channelType.isMutualChat()
                            || channelType.isGroupMemberChat()
                            || channelType.isKeyContactChat())) {
                String senderUUID = event.getSenderUUID();
                if (!TextUtils.isEmpty(senderUUID)) {
                }
            }

        } catch (Exception e) {
            // Exceptions are logged instead of thrown, so a bad event does not propagate out of
            // EventBus delivery on the main thread.
            Log.e(TAG, "onMessageEvent()", e);
        }
    }


    private void enableEventBus() {
        EventBus eventBus = EventBus.getDefault();
        // enableEventBus runs from both onStart and onResume, and EventBus rejects registering the
        // same subscriber twice, so the check is needed.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        enableEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The binding throws IllegalStateException if it was already cleared; the empty catch
            // absorbs that.
            unbinder.unbind();
        } catch (Exception e) {
        }// do nothing

        try {
            // Often already unregistered by onStop; any failure here is swallowed.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Events stop arriving while the fragment is stopped; onStart and onResume register
            // again.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Events sent while stopped were never received, so the list is reloaded from the database
        // after a pause.
        if (isPaused) {
            isPaused = false;
            prepareData();
            groupListAdapter.notifyDataSetChanged();
            showMessageIfEmpty();

        }
        //setting up event Bus so events can be sent to this page as well
        enableEventBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    public boolean isActivityValid() {
        // True only while a host is attached and is neither finishing nor destroyed.
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NewGroupDisplayEvent event) {
        try {
            // The new group is read by id and put at index 0, and notifyItemInserted(0) refreshes
            // only that row. If it is the first group, showMessageIfEmpty then swaps out the
            // empty-state layout, and the banner announces the addition.
            GroupAdminQueries groupAdminQueries = new GroupAdminQueries(activity);
            GlobalGroupDetail newSubscribedPubcastGroup = groupAdminQueries.getGroupForId(event.newGroupId);
            subscribedGroupList.add(0, newSubscribedPubcastGroup); // adding group to 0th position
            groupListAdapter.notifyItemInserted(0);
            showMessageIfEmpty();
            setStatusMessage(getString(R.string.added_grp_notif_mesg));

        } catch (Exception exce) {
            Log.e(TAG, exce.toString());
        }
    }


    /**
     * Walks the adapter's list and returns the index of the first case-insensitive public-id
     * match, else -1; a null or empty id also gives -1. Example: ids [a1, B2, c3] and "b2" gives
     * 1.
     */
    private int getSubscribedGroupMatchingPosition(String publicGroupId) {
        int position = 0;
        boolean isFound = false;
        if (!TextUtils.isEmpty(publicGroupId)) {
            for (GlobalGroupDetail globalGroupDetail : groupListAdapter.groupList) {
                if (globalGroupDetail.getPublicGroupId().equalsIgnoreCase(publicGroupId)) {
                    isFound = true;
                    break;
                }
                position++;
            }
        }

        if (!isFound) {
            position = -1;
        }
        return position;
    }

    /**
     * Same scan as above but matches on the global group id; a null or empty id, or no match,
     * gives -1.
     */
    private int getSubscribedGroupMatchingPositionByGlobalId(String globalGroupId) {
        int position = 0;
        boolean isFound = false;
        if (!TextUtils.isEmpty(globalGroupId)) {
            for (GlobalGroupDetail globalGroupDetail : groupListAdapter.groupList) {
                if (globalGroupDetail.getGlobalGroupId().equalsIgnoreCase(globalGroupId)) {
                    isFound = true;
                    break;
                }
                position++;
            }
        }

        if (!isFound) {
            position = -1;
        }
        return position;
    }

    /**
     * Shows the banner frame and puts the given text in it.
     */
    private void setStatusMessage(String instructionTxt) {
        statusFrameLayout.setVisibility(View.VISIBLE);
        changeNotificationTextView.setText(instructionTxt);
    }

    private void hideStatusMessage() {
        statusFrameLayout.setVisibility(View.GONE);
        changeNotificationTextView.setText("");
    }

    /**
     * -1 means no row is waiting to connect; set by the join callback and reset by
     * removeGroupConnectPendingPosition.
     */
    int groupConnectPendingPosition = -1;

    @Override
    public void onBroadcastGroupJoinedCallback(String connectingPublicGroupId) {
        // The adapter gets the connecting id even when no row matches; a row is redrawn only when
        // its index is found.
        groupListAdapter.connectingPublicGroupId = connectingPublicGroupId;
        groupConnectPendingPosition = getSubscribedGroupMatchingPosition(connectingPublicGroupId);
        if (isGroupConnectPending()) {
            groupListAdapter.notifyItemChanged(groupConnectPendingPosition);
        }
    }

    /**
     * Reloads the changed group on a background thread and refreshes its row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfilechangeEvent(GroupProfileUpdateEvent event) {
        try {
            // The group id is parsed and the database read on a new thread, so the main thread is
            // not blocked.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    findAndUpdateItem(Integer.parseInt(event.getGroupId()));
                }
            }).start();
        } catch (Exception e) {
            Log.e("Exception", "", e);
        }
    }

    /**
     * Runs on a worker thread. Reloads the group, then on the UI thread finds the row by local
     * group id and passes the reloaded name and image to it.
     */
    private void findAndUpdateItem(int groupId) {
        // Runs off the main thread; only the query happens here, and the list is not touched.
        GroupAdminQueries groupAdminQueries = new GroupAdminQueries(activity);
        final GlobalGroupDetail updatedGroupDetail = groupAdminQueries.getGroupForId(groupId);

        // The list is searched on the UI thread, where the other handlers also change it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int updatingIndex = -1;
                int listCount = subscribedGroupList.size();
                for (int i = 0; i < listCount; i++) {
                    // Rows are matched on local group id, not on public or global id; the first
                    // match wins.
                    if (subscribedGroupList.get(i).getLocalGroupId() == updatedGroupDetail.getLocalGroupId()) {
                        updatingIndex = i;
                        break;
                    }
                }
                if (updatingIndex > -1) {
                    updateItem(updatingIndex, updatedGroupDetail);
                }
            }
        });
    }

    private void updateItem(final int updatingIndex, final GlobalGroupDetail globalGroupDetail) {
        // Nothing is posted once the host is finishing or destroyed.
        if (isActivityValid()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (updatingIndex > -1) {
                        // The index was found on the UI thread and is used here on the UI
                        // thread. Only the image and name are copied into the existing row object.
                        GlobalGroupDetail groupDetail = subscribedGroupList.get(updatingIndex);
                        groupDetail.setCloudImageUri(globalGroupDetail.getImageUri());
                        groupDetail.setGroupName(globalGroupDetail.getGroupName());
                        groupListAdapter.notifyItemChanged(updatingIndex);
                    }
                }
            });
        }
    }


    private boolean isGroupConnectPending() {
        // Any index of 0 or more counts as pending; -1 is the cleared state.
        return groupConnectPendingPosition > -1;
    }

    public void removeGroupConnectPendingPosition(){
        groupConnectPendingPosition = -1;
    }




}
