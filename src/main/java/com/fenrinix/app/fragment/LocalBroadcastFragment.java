/*
 * Shows a location-based feed of public broadcast messages for the user's active GPS location
 * profile, using a local message table and refreshing it from a web API. Each resume picks the
 * active profile and fills the list from the table. It then asks the server for messages newer
 * than the newest stored one. Server messages are converted, saved and only counted; the user
 * moves them into the list by tapping the update button. Saved attachments start background
 * downloads whose progress arrives as EventBus events that patch both the table and the adapter.
 * Flags set by lifecycle callbacks, the host's listener and EventBus decide what onResume does.
 */
package com.fenrinix.app.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.app.activity.MainActivity;
import com.fenrinix.app.activity.profile.UpdatePublicProfileActivity;
import com.fenrinix.app.adapter.GPSBroadcastListAdapter;
import com.fenrinix.app.dialog.PublicGroupPreviewBottomSheetFragment;
import com.fenrinix.app.helpers.CreateGPSProfileHelper;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.app.interfaces.IFragmentListener;
import com.fenrinix.app.notification.NotificationModel;
import com.fenrinix.app.notification.NotificationUtils;
import com.fenrinix.app.retrofitapi.ApiClient;
import com.fenrinix.app.retrofitapi.ApiInterface;
import com.fenrinix.app.retrofitapi.RequestPuBcastsForGPS;
import com.fenrinix.app.retrofitapi.ResponsePuBcastListResult;
import com.fenrinix.app.retrofitapi.RetrofitCallback;
import com.fenrinix.app.utils.TileDrawable;
import com.fenrinix.comm.eventobjects.NewGroupLoadEvent;
import com.fenrinix.comm.eventobjects.NotificationCheckEvent;
import com.fenrinix.common.FeedProcessorHelper;
import com.fenrinix.common.communicationobjects.Communication;
import com.fenrinix.common.communicationobjects.GlobalFeed;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.LocalProfileType;
import com.fenrinix.common.constants.MediaCloudProgressState;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.constants.PollType;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherEvent;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherPoll;
import com.fenrinix.common.datatypes.messageobjects.MessageItemWeblink;
import com.fenrinix.common.datatypes.messageobjects.MessagePollData;
import com.fenrinix.common.datatypes.messageobjects.MessageWeblinkData;
import com.fenrinix.common.datatypes.pojos.Channel;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.eventobjects.RefreshPollMessageIndexEvent;
import com.fenrinix.common.pojos.LocationProfile;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaDownloadEvent;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.MessageLike;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.LocationProfilesTable;
import com.fenrinix.db.tables.PuBcastMessagesTable;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.PuBcastMessageTransformHelper;
import com.fenrinix.webapi.apiresponse.basemodel.APICallBackResult;
import com.fenrinix.webapi.apiresponse.listener.IS3MediaDownloadTask;
import com.fenrinix.webapi.apiresponse.models.broadcastresponse.PuBcastFeedList;
import com.fenrinix.webapi.cloudUploads.AwsS3Client;
import com.fenrinix.webapi.downloads.S3DownloadWithCallbacks;
import com.fenrinix.webapi.servicecalls.GetPollDataAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;
import com.fenrinix.webapi.servicehelpers.GetLargeTextAPICaller;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Implements the adapter's sender-selected callback so that tapping a sender in a row opens that
 * group's profile sheet through the host activity. The host must be a MainActivity, because
 * onCreate casts the activity to it.
 */
public class LocalBroadcastFragment extends Fragment implements GPSBroadcastListAdapter.GPSMessageSelectedCallBack {

    /**
     * Chooses between the onboarding layout and the data layout in showPageMode.
     */
    private enum PageMode {
        GPS_SETUP, // active profile is NOT set
        SHOW_DATA  // active profile is SET
    }
    protected LinearLayoutManager mLayoutManager;

    private final String STATE_KEY = "RECYCLER_STATE";
    private final int INIT_SIZE = 100;
    private final int THRESHOLD = 80;
    private final int BUFFER_SIZE = 100;
    private final int LINKED_LIST_TRIM_AT_SIZE = 700;
    private final int LINKED_LIST_TRIM_ITEMS_COUNT = 100;
    private final boolean isSoundsLoaded = false;
    private final int messageReceivedSoundId = -1;

    private Parcelable mRecyclerViewState;

    public MainActivity activity;
    public AlltimeBaseActivity baseActivity;
    public SharedPrefManager sharedPrefManager;
    private SoundPool soundPool;
    private boolean isPaused = false;
    /**
     * Mirrors the stored pull-to-refresh flag, so the preference is written only on the first pull
     * ever and not on every refresh.
     */
    private boolean isPullRefreshed = false;
    /**
     * True when the current fetch was started by the user; showNewMessagesAvailStatus uses it to
     * show the "No new updates" notice only for manual refreshes. onResume clears it before any
     * automatic reload or fetch.
     */
    private boolean IS_MANUALLY_REFRESHED = false;

    private final String STATUS_LABEL_CHECKING_SERVER_UPDATES = "checking updates...";
    private final String STATUS_LABEL_INIT_NO_INTERNET = "No Internet. Connect for updates";
    private final String SEARCH_STATUS_LABEL_CITY_CHECK = "finding more...";
    private final String SEARCH_STATUS_LABEL_CITY_RESULTS = "loading items: ";
    private final String NEW_MESSAGE = "New message";
    private static final String LOCATION_SAVE_HINT = "Location title";
    private static final String PROGRESS_DISPLAY_MESSAGE = "Posting ";
    private static final String CHECKING_LOCATION_STRING_FMT = "Checking %s location";
    private static final int REQUEST_ACTIVITY_LOC_PERM_CODE = 340;
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    //Profile and settings objects
    private LocationProfile activeLocationProfile;

    /**
     * When true, the next onResume does nothing except clear it. It is set through
     * setOnResumeDefaultLoading(false) on the listener registered in onAttach.
     */
    private boolean SKIP_ON_RESUME = false;
    /**
     * Set by a NewGroupLoadEvent; the next onResume then does a full reload and clears it.
     */
    private boolean WAS_NEW_PROFILE_CREATED = false;
    /**
     * Set in every onPause. When no other flag applies, onResume clears it and only fetches from
     * the server instead of rebuilding the list from the table.
     */
    private boolean WAS_PAUSED = false;
    IFragmentListener locChangedListener;
    TextView permRetryLocationButton, retryAccessLocationButton;
    LinearLayout permDeniedLayout, retryLocationLayout;
    /**
     * Cached own global id; getMyGlobalUserId reads it from preferences again while it is empty.
     */
    String myGlobalUserId = "";
    Unbinder unbinder;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.refreshHintLayout)
    RelativeLayout swipeRefreshHintLayout;

    @BindView(R.id.data_layout)
    RelativeLayout dataLayout;

    @BindView(R.id.composeHomeFAB)
    FloatingActionButton composeHomeFAB;

    @BindView(R.id.messages_loading_state)
    LinearLayout messagesLoadingState;
    @BindView(R.id.footer_layout)
    LinearLayout footerLayout;
    @BindView(R.id.onboarding_statuses)
    LinearLayout onBoardingStatuses;

    @BindView(R.id.unreadctTextView)
    TextView unreadCountTextview;
    @BindView(R.id.unreadct_desc)
    TextView unreadCountDesc;
    @BindView(R.id.btn_UpdateCards)
    LinearLayout buttonUpdateCards;
    @BindView(R.id.update_button_progressbar)
    ProgressBar buttonUpdateProgressbar;

    //**** /for searching and/or changing location in live mode
    @BindView(R.id.no_messages_layout)
    LinearLayout noMessagesLayout;

    @BindView(R.id.no_messages_layout_basic_state)
    LinearLayout noRecordsBasicState;
    @BindView(R.id.no_messages_layout_checking_state)
    LinearLayout noRecordsIsCheckingState;
    @BindView(R.id.no_messages_layout_new_mesgs_state)
    LinearLayout noRecordsHasNewMessagesLayout;

    @BindView(R.id.checking_your_location_textview)
    TextView checkingNewLocationTextView;
    @BindView(R.id.no_result_message)
    TextView noRecordsMessage;
    @BindView(R.id.post_to_whatsapp)
    TextView postToWhatsApp;
    //***** /for searching and/or changing location in live mode

    @BindView(R.id.init_access_req)
    RelativeLayout accessLocationReqLayout;

    @BindView(R.id.access_button)
    TextView initAccessButton;

    @BindView(R.id.broadcast_init_layout)
    LinearLayout onboardingInitLayout;
    @BindView(R.id.set_location_layout)
    LinearLayout setInitLocationLayout;

    @BindView(R.id.pullToRefreshButton)
    LinearLayout refreshButton;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerview;
    /**
     * Owns the list data. addDataToAdapterWithSmoothScroll and updateLikesForOldMessages change
     * getData directly, and the fragment then sends the matching notify calls itself.
     */
    protected GPSBroadcastListAdapter recyclerviewAdapter;

    private CreateGPSProfileHelper gpsMemberProfileHelper;

    protected String TAG = Util.getTAG(LocalBroadcastFragment.class);

    /**
     * Resolved once in onCreate from the current theme and used as the swipe spinner colours.
     */
    int primaryColor = 0, primaryDarkColor = 0;

    public LocalBroadcastFragment() {

    }

    /**
     * Both activity fields point at the same host instance, and the casts throw if the host is not
     * a MainActivity. The preference reads happen here, before any view exists, so onViewCreated
     * and the refresh listener can use the values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (AlltimeBaseActivity) getActivity();
        activity = (MainActivity) getActivity();
        sharedPrefManager = new SharedPrefManager(activity);
        myGlobalUserId = sharedPrefManager.getValue("global_id");
        isPullRefreshed = sharedPrefManager.getIfHomePullRefreshed();
        primaryColor = activity.getResources().getColor(R.color.colorPrimary, getContext().getTheme());
        primaryDarkColor = activity.getResources().getColor(R.color.colorPrimaryDark, getContext().getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gps_broadcasts, container, false);
    }

    /**
     * Views are bound before any of them is touched, and the adapter is attached with an empty
     * list. Data is loaded later, from onResume through reload or a server fetch.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);
        swipeRefreshLayout.setColorSchemeColors(primaryColor, primaryDarkColor);
        messagesLoadingState.setVisibility(View.VISIBLE);

        setClickListeners();

        //add patterned background
        ImageView imageView = view.findViewById(R.id.image);
        // Wraps the pattern drawable so it repeats across the ImageView instead of stretching.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_pattern2);
        TileDrawable tileDrawable = new TileDrawable(drawable, Shader.TileMode.REPEAT);
        imageView.setImageDrawable(tileDrawable);

        initRecyclerView();
        // Runs on its own thread and touches no views, so it can start before any data is shown.
        startOldDataCleanupThread();
    }

    /**
     * Clears the profile and switches to the onboarding layout. It also stops any refresh spinner
     * and hides the hint, since no fetch can run without a profile.
     */
    void showNoActiveProfile() {
        activeLocationProfile = null;
        showPageMode(PageMode.GPS_SETUP);

        onInitLocationSetupView();
        messagesLoadingState.setVisibility(View.GONE);
        noMessagesLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshHintLayout.setVisibility(View.GONE);
    }

    /**
     * Precondition: activeLocationProfile is non-null, because its distUnit is read below. Local
     * rows are shown first and the server fetch starts afterwards, so the list appears even when
     * the network is slow or offline.
     */
    void showDataForActiveProfile() {
        showPageMode(PageMode.SHOW_DATA);

        List<PuBcastViewModel> messageModels = getInitAnnouncementsFromLocalDb();
        List<Long> groupIds = new GroupAdminQueries(getContext()).getAllGlobalGroupIds();
        String myHomeGlobalGroupId = sharedPrefManager.getValue("myHomeglobalGroupId");

        applyAdapterValuesForLocation(messageModels, groupIds, activeLocationProfile.distUnit, myHomeGlobalGroupId);

        if (messageModels != null && messageModels.size() > 0)
            setDataAvailableView();
        else
            setNoDataAvailableView();

        initServerUpdates();
    }

    /**
     * The adapter settings are applied before the rows are inserted, so newly bound rows already
     * see the group ids, the home group id and the distance unit. A null list becomes empty, which
     * makes the insert do nothing.
     */
    private void applyAdapterValuesForLocation(List<PuBcastViewModel> models, List<Long> existingGroupIds, final String distanceUnit, String myHomeGlobalGroupId) {
        if (models == null)
            models = new ArrayList<>();

        recyclerviewAdapter.setexistingGroupIdList(existingGroupIds);
        recyclerviewAdapter.setMyHomeGroupGlobalId(myHomeGlobalGroupId);
        recyclerviewAdapter.setNewLocationDistUnit(distanceUnit);
        addDataToAdapterWithSmoothScroll(models);
    }

    /**
     * With no profile, the format fills the template with an empty name.
     */
    private void setCheckingStateProfileName() {
        // set the profile name on the progress screen
        String profileName = activeLocationProfile != null ? activeLocationProfile.displayName : "";
        String msg = String.format(CHECKING_LOCATION_STRING_FMT, profileName);
        checkingNewLocationTextView.setText(msg);
    }

    /**
     * Empty list with nothing pending: shows the basic no-messages panel and hides the checking
     * and new-messages panels.
     */
    private void setViewToEmptyState() {
        messagesLoadingState.setVisibility(View.GONE);
        noMessagesLayout.setVisibility(View.VISIBLE);

        noRecordsBasicState.setVisibility(View.VISIBLE);
        noRecordsIsCheckingState.setVisibility(View.GONE);

        noRecordsHasNewMessagesLayout.setVisibility(View.GONE);
    }

    /**
     * Empty list while a location is being checked; the panel text names the active profile.
     */
    private void setViewFromEmptyToCheckingForNewState() {
        messagesLoadingState.setVisibility(View.GONE);
        noMessagesLayout.setVisibility(View.VISIBLE);

        noRecordsBasicState.setVisibility(View.GONE);
        noRecordsIsCheckingState.setVisibility(View.VISIBLE);

        setCheckingStateProfileName();

        noRecordsHasNewMessagesLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the loading indicator over the list area and hides the footer.
     */
    private void setNewMessagesLoadingState() {
        messagesLoadingState.setVisibility(View.VISIBLE);
        noMessagesLayout.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
    }

    /**
     * Empty list, but the server has saved new messages: shows the panel for that case and hides
     * the other two.
     */
    private void setViewFromEmptyToNewMessageArrived() {
        messagesLoadingState.setVisibility(View.GONE);
        noMessagesLayout.setVisibility(View.VISIBLE);

        noRecordsBasicState.setVisibility(View.GONE);
        noRecordsIsCheckingState.setVisibility(View.GONE);

        noRecordsHasNewMessagesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the empty and loading panels and shows the footer.
     */
    private void setDataAvailableView() {
        noMessagesLayout.setVisibility(View.GONE);
        messagesLoadingState.setVisibility(View.GONE);

        footerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Also stops the swipe spinner and hides its hint, because this state is reached at the end of
     * a fetch as well as on first load.
     */
    private void setNoDataAvailableView() {
        noMessagesLayout.setVisibility(View.VISIBLE);
        messagesLoadingState.setVisibility(View.GONE);

        footerLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshHintLayout.setVisibility(View.GONE);
    }

    /**
     * A null list becomes empty, so the adapter always starts with a list it can add to. Stable
     * ids are off, so updates rely on the position-based notify calls used in this class.
     */
    private void createAdapter(List<PuBcastViewModel> models) {
        if (models == null)
            models = new ArrayList<PuBcastViewModel>();

        recyclerviewAdapter = new GPSBroadcastListAdapter(getContext(), LocalBroadcastFragment.this, models);
        recyclerviewAdapter.setHasStableIds(false);
    }

    /**
     * Called once from onViewCreated. Later reloads clear and refill this same adapter rather than
     * creating a new one.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setHasFixedSize(false);
        createAdapter(null);
        recyclerview.setAdapter(recyclerviewAdapter);
    }

    /**
     * Prefers the profile flagged active for the GPS type. Otherwise it takes the last profile in
     * the list of GPS profiles and marks it active, so the next load finds it directly. With no
     * GPS profiles at all the field stays null, and reload then shows onboarding.
     */
    private void loadSavedActiveProfile() {
        activeLocationProfile = new LocationProfilesTable(activity).getActiveLocationProfile(LocalProfileType.GPS);

        if (activeLocationProfile == null) {
            List<LocationProfile> myGPSProfiles = new LocationProfilesTable(activity).getMyGPSProfiles(LocationProfilesTable.ProfileFilterType.GPS);
            if (myGPSProfiles != null && myGPSProfiles.size() > 0) {
                activeLocationProfile = myGPSProfiles.get(myGPSProfiles.size() - 1);
                new LocationProfilesTable(activity).setAsActiveProfile(activeLocationProfile.localGPSMemberProfileId, LocalProfileType.GPS);
            }
        }
    }

    /**
     * Deletes downloaded media of old non-member messages at most once per calendar day, tracked
     * by the stored last-cleanup date string compared with today's string.
     */
    private void startOldDataCleanupThread() {
        Thread cleanupPrivateImages = new Thread(new Runnable() {
            @Override
            public void run() {
                if (sharedPrefManager != null) {
                    String lastCleanupDate = sharedPrefManager.getLastCleanupDate();
                    // The first run ever only records today; no files are deleted until the date
                    // string changes.
                    if (TextUtils.isEmpty(lastCleanupDate)) {
                        lastCleanupDate = Util.getCleanupDateToday();
                        sharedPrefManager.setLastCleanupDate(lastCleanupDate);
                    } else {
                        String todayDate = Util.getCleanupDateToday();
                        if (!lastCleanupDate.equalsIgnoreCase(todayDate)) {
                            //check and cleanup non member images
                            try {
                                // The validity period is stored as text. A value that does not
                                // parse throws into the outer catch, and the date is still stored
                                // below, so that day's cleanup is skipped rather than retried.
                                String messageValidityDays = sharedPrefManager.getValue("mesgValidity");
                                int ageInDays = Integer.parseInt(messageValidityDays);
                                long timeStampStartPoint13Digit = TimeUtil.getTimeInMillis13DigitSince(ageInDays);
                                //this timestamp will be 13 digit, need 17 digit stamp to match with DB data
                                long multiplier = 10000;
                                long timeStampStartPoint = timeStampStartPoint13Digit * multiplier;
                                final List<PuBcastMessagesTable.OldMemberData> oldMemberDataList = new PuBcastMessagesTable(LocalBroadcastFragment.this.getContext()).selectOldNonMemberMedia(timeStampStartPoint);
                                // Each row is handled in its own try, so one bad path or JSON
                                // string does not stop the rest.
                                for (PuBcastMessagesTable.OldMemberData data : oldMemberDataList) {
                                    try {
                                        // Image rows keep a single file path in media. Rows of the
                                        // other type keep a JSON array of local items, and each
                                        // item's local image path is deleted quietly.
                                        if (data.messageType == MessageType.IMAGE.getTypeValue()) {
                                            if (!TextUtils.isEmpty(data.media)) {
                                                File delFile = new File(data.media);
                                                if (delFile.exists()) {
                                                    delFile.delete();
                                                }
                                            }
                                        } else if (data.messageType == MessageType.OTHER.getTypeValue()) {
                                            List<MediaLocalItem> mediaList = Util.getMediaArrayLocalList(JsonParser.parseString(data.media));
                                            for (MediaLocalItem item : mediaList) {
                                                if (!TextUtils.isEmpty(item.getLocalImagePath())) {
                                                    FileUtils.deleteQuietly(new File(item.getLocalImagePath()));
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.e(TAG, e.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                            }

                            // Written after the try, so today counts as done even when the query
                            // or the parsing failed.
                            sharedPrefManager.setLastCleanupDate(todayDate);
                        }
                    }
                }
            }
        });
        cleanupPrivateImages.start();

    }

    private void onInitLocationSetupView() {
        onboardingInitLayout.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the location profiles sheet through the host only when online and while the activity
     * is still alive. When offline, it shows the host's offline status instead.
     */
    private void initLocationAccess() {
        if (baseActivity.isConnectedToInternet()) {
            if (activity != null && !activity.isDestroyed()) {
                activity.onShowLocationProfilesBottomSheet(3);
            }
        } else {
                baseActivity.showOfflineStatus(getString(R.string.go_online));
        }
    }

    private boolean isFirstSet() {
        return recyclerviewAdapter.getItemCount() == 0;
    }

    /**
     * Called on the UI thread after a fetch, with the number of messages saved. Zero shows a white
     * "No new updates" notice, but only for manual refreshes, and fades it in and out. A positive
     * count is shown in the primary colour: 1 gives "1 New message" and 3 gives "3 New messages".
     */
    private void showNewMessagesAvailStatus(int newMsgCount) {
        if (newMsgCount == 0) {
            if (wasManuallyRefreshed()) {
                unreadCountTextview.setText("");
                unreadCountDesc.setText("No new updates");
                unreadCountTextview.setTextColor(getResources().getColor(R.color.color_white, activity.getTheme()));
                unreadCountDesc.setTextColor(getResources().getColor(R.color.color_white, activity.getTheme()));
                buttonUpdateCards.setVisibility(View.VISIBLE);
                animateShowHideView(buttonUpdateCards, true);
            }
        } else {
            buttonUpdateCards.setVisibility(View.VISIBLE);
            unreadCountTextview.setTextColor(getResources().getColor(R.color.colorPrimary, activity.getTheme()));
            unreadCountDesc.setTextColor(getResources().getColor(R.color.colorPrimary, activity.getTheme()));
            unreadCountTextview.setText(String.valueOf(newMsgCount));
            unreadCountDesc.setText(newMsgCount == 1 ? NEW_MESSAGE : NEW_MESSAGE + "s");
        }

        // When the list is still empty, the empty-state panel changes too: the basic panel for
        // zero, or the new-messages panel otherwise.
        if (recyclerviewAdapter.getData() == null || recyclerviewAdapter.getData().size() == 0) {
            if (newMsgCount == 0)
                setViewToEmptyState();
            else
                setViewFromEmptyToNewMessageArrived();
        }
    }

    /**
     * Also hides the button's progress bar, so a finished load leaves no spinner behind.
     */
    private void hideNewMessageAvailStatus() {
        unreadCountTextview.setText("");
        buttonUpdateCards.setVisibility(View.GONE);
        buttonUpdateProgressbar.setVisibility(View.GONE);
    }

    /**
     * Posts to the UI thread because network callbacks call it. It stops the spinner, hides the
     * hint and shows the footer.
     */
    private void hideAPICallProgressIndicator() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshHintLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showAPICallProgressIndicator() {
    }

    /**
     * Posts the toast to the UI thread, so background threads and network callbacks can call it.
     */
    private void toastOnUIThread(final String message, final boolean longToast){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(longToast)
                    Utils.doLongToast(getContext(), message);
                else
                    Utils.doShortToast(getContext(), message);            }
        });
    }

    /**
     * Used when the list is empty. Without an active profile it returns an empty list instead of
     * querying the table.
     */
    private List<PuBcastViewModel> getInitAnnouncementsFromLocalDb() {
        if (activeLocationProfile != null) {
            return new PuBcastMessagesTable(getContext()).getRecentData(1000, activeLocationProfile.gpsGlobalProfileId, 0, true);
        }
        return new LinkedList<PuBcastViewModel>();
    }

    /**
     * Used when the list already has rows. Rows are always inserted at index 0, so item 0 is the
     * newest, and its local id is passed to the query as the last shown id; an empty list passes
     * 0.
     */
    private List<PuBcastViewModel> getNewAnnouncementsFromLocalDb() {
        if (activeLocationProfile != null) {
            long lastMessageLocalId = 0;
            if (recyclerviewAdapter.getData() != null && recyclerviewAdapter.getData().size() > 0) {
                lastMessageLocalId = recyclerviewAdapter.getData().get(0).getPuBcastContext().localMessageId;
            }
            return new PuBcastMessagesTable(getContext()).getRecentData(0, activeLocationProfile.gpsGlobalProfileId, lastMessageLocalId, true);
        }
        return new LinkedList<PuBcastViewModel>();
    }

    /**
     * Switches between the two top-level layouts. The loading indicator is shown only with the
     * data layout, and the unread button is reset in both modes.
     */
    private void showPageMode(PageMode mode) {
        onboardingInitLayout.setVisibility(mode == PageMode.GPS_SETUP ? View.VISIBLE : View.GONE);
        dataLayout.setVisibility(mode == PageMode.SHOW_DATA ? View.VISIBLE : View.GONE);
        messagesLoadingState.setVisibility(mode == PageMode.SHOW_DATA ? View.VISIBLE : View.GONE);
        hideNewMessageAvailStatus();
    }

    private void hideLocationOnboardingMessage() {
        onboardingInitLayout.setVisibility(View.GONE);
    }

    /**
     * The fade-in runs from alpha 0 to 1 over 1000 ms with no delay. When it ends, the listener
     * chains a fade-out from 1 to 0 that waits 1000 ms and lasts 500 ms, so the view shows for
     * about 2.5 s in all. Afterwards the view stays VISIBLE at alpha 0.
     */
    private void animateShowHideView(final View view, final boolean isAppearAnim) {

        float from = isAppearAnim ? 0f: 1f;
        float to = isAppearAnim ? 1f: 0f;

        int delay = isAppearAnim ? 0: 1000;//for fade out delay 1sec
        int duration = isAppearAnim ? 1000: 500;//for fade in duration is 1 sec
        // Alpha is set here because the animator gets only the end value and starts from the
        // view's current alpha.
        view.setAlpha(from);
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha",
                to);
        fade.setStartDelay(delay);
        fade.setDuration(duration);
        Animator.AnimatorListener mListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the appear step chains another animation, so the pair runs once and stops.
                if (isAppearAnim) {
                    animateShowHideView(view, false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };
        fade.addListener(mListener);
        fade.start();
    }

    /**
     * Registers a listener on the host activity. A profile change reloads the list, and turning
     * default loading off makes the next onResume skip its work once.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainActivity) {
            ((MainActivity) context).setFragmentListener(new IFragmentListener() {
                @Override
                public void onProfileChanged() {
                    LocalBroadcastFragment.this.reload(false);
                }

                @Override
                public void setOnResumeDefaultLoading(boolean isEnabled) {
                    if (isEnabled)
                        enableOnResume();
                    else
                        setSkipOnResume();
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        locChangedListener = null;
    }

    /**
     * Wires the onboarding tap, the unread button, the compose button, the share text and
     * pull-to-refresh. It must run after binding, since it uses the bound views.
     */
    private void setClickListeners() {
        setInitLocationLayout.setOnClickListener(
                (View view) -> {
                    initLocationAccess();
                }
        );

        buttonUpdateCards.setOnClickListener(
                (View view) -> {
                    // The unread button moves the rows saved by earlier fetches from the table
                    // into the list; a fetch never inserts into the adapter itself.
                    loadNewDBItemsToRecyclerView();
                }
        );

        composeHomeFAB.setOnClickListener(
                (View view) -> {
                    onComposeFABClicked();
                }
        );

        postToWhatsApp.setOnClickListener(
                (View view) -> {
                    onShareMessageToWhatsApp();
                }
        );

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The preference is written only on the first pull ever; later pulls find the
                // field already true.
                if (!isPullRefreshed) {
                    sharedPrefManager.setPullRefreshedState();
                    isPullRefreshed = true;
                }
                refreshButton.setVisibility(View.GONE);

                swipeRefreshHintLayout.setVisibility(View.VISIBLE);
                // Marks the fetch as manual before it starts, so a zero result can show the "No
                // new updates" notice.
                flagManuallyRefreshed(true);

                checkOnlineForNewBroadcasts();
            }
        });

    }

    /**
     * The smooth scroll is posted 200 ms later so it runs after the inserted rows are laid out.
     * The plain jump is posted to run on the view's next pass.
     */
    protected void scrollToMostRecent(final boolean smoothScroll, final int index) {
        if (recyclerview != null) {
            if (smoothScroll) {
                recyclerview.postDelayed(() -> recyclerview.smoothScrollToPosition(index), 200);

            } else {
                recyclerview.post(() -> recyclerview.scrollToPosition(index));
            }
        }
    }

    /**
     * Sends the promo text as plain text to the app named by the intent's package. If no activity
     * can take the intent, a toast is shown instead.
     */
    private void onShareMessageToWhatsApp() {
        String message = getString(R.string.whatsapp_promo_mesg);

        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp");

        whatsappIntent.putExtra(Intent.EXTRA_TEXT, message);
        // Skipped entirely when the fragment has no activity or the activity is destroyed.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            if (whatsappIntent.resolveActivity(getActivity().getPackageManager()) == null) {
                Utils.doShortToast(getContext(), "Please install whatsapp first.");
                return;
            }

            startActivity(whatsappIntent);
        }
    }

    /**
     * Posting needs a home group, a public sender name and a stored date of birth. If any one is
     * missing, the profile settings page opens instead of the home group's chat.
     */
    private void onComposeFABClicked() {
        GlobalGroupDetail homeGroupDetail = getHomeGroupDetail();
        String publicSenderName = sharedPrefManager.getPublicSenderName();
        String regDoB = sharedPrefManager.getValue("date_of_birth");

        boolean isHomeGroupExists = (homeGroupDetail != null);
        boolean isPublicSenderNamePresent = !TextUtils.isEmpty(publicSenderName);
        boolean isRegDoBPresent = !TextUtils.isEmpty(regDoB);

        if (isHomeDataCollectionRequired(isHomeGroupExists, isPublicSenderNamePresent, isRegDoBPresent) ) {
            showPublicProfileSettingPage(homeGroupDetail, publicSenderName, isRegDoBPresent);
        } else {
            showHomeGroupBroadcastPage(homeGroupDetail);
        }
    }

    /**
     * True when at least one of the three is missing.
     */
    private boolean isHomeDataCollectionRequired(boolean isHomeGroupExists, boolean isPublicSenderNamePresent, boolean isRegDoBPresent) {
        return !isHomeGroupExists || !isPublicSenderNamePresent || !isRegDoBPresent;
    }

    private void showHomeGroupBroadcastPage(GlobalGroupDetail homeGroupDetail) {
        if (homeGroupDetail != null) {
            Intent intent = getIntentForHomeGroupBroadcastPage(homeGroupDetail);
            getContext().startActivity(intent);
        }
    }

    /**
     * The address is empty when there is no home group, and the date-of-birth flag is sent as the
     * string "true" or "false".
     */
    private void showPublicProfileSettingPage(GlobalGroupDetail homeGroupDetail, String publicSenderName, Boolean isDoBPresent) {
        String address = (homeGroupDetail == null) ? "" : homeGroupDetail.getAddress();
        Intent intent = new Intent(activity, UpdatePublicProfileActivity.class);
        intent.putExtra("address", address);
        intent.putExtra("publicName", publicSenderName);
        intent.putExtra("RegDoB", String.valueOf(isDoBPresent));
        getContext().startActivity(intent);
    }

    /**
     * Looks up the stored public-group channel for the group's local id and builds a chat intent
     * from the channel's id and global name. The channel must exist, since its fields are read
     * without a check.
     */
    private Intent getIntentForHomeGroupBroadcastPage(GlobalGroupDetail globalGroupDetail) {
        if (globalGroupDetail != null) {
            Channel channel = new ChannelQueries(getContext()).getChannelForContact(globalGroupDetail.getLocalGroupId(), ChannelType.PUBLIC_GROUP.getTypeValue());
            return new IntentHelper(getContext()).createChatIntent(String.valueOf(globalGroupDetail.getLocalGroupId()), ChannelType.PUBLIC_GROUP.toString(), String.valueOf(channel.Id), channel.globalChannelName);
        }
        return null;
    }

    /**
     * The home group id is read from preferences. An empty id returns null without a query, which
     * the compose flow treats as a missing home group.
     */
    private GlobalGroupDetail getHomeGroupDetail() {
        String globalHomeGroupId = new SharedPrefManager(getContext()).getValue("myHomeglobalGroupId");
        if (!TextUtils.isEmpty(globalHomeGroupId)) {
            return new GroupAdminQueries(getContext()).getGroupForGlobalGroupId(globalHomeGroupId);
        } else
            return null;
    }

    /**
     * Shows a "Stacking up.." label and a spinner on the unread button, then reads rows and
     * inserts them. The read and the insert run inside runOnUiThread, so the adapter data is
     * changed only on the UI thread; the outer threads only hand the work over.
     */
    private void loadNewDBItemsToRecyclerView() {
        unreadCountTextview.setText("Stacking up..");
        unreadCountDesc.setText("");
        buttonUpdateProgressbar.setVisibility(View.VISIBLE);

        Thread initiatorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread loaderThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LocalBroadcastFragment.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final List<PuBcastViewModel> queryModels = new LinkedList<>();
                                List<PuBcastViewModel> initAnnouncementsFromLocalDb;
                                // An empty list takes the initial read; otherwise only rows newer
                                // than the top item are read.
                                if (recyclerviewAdapter.getData().isEmpty()) {
                                    initAnnouncementsFromLocalDb = getInitAnnouncementsFromLocalDb();
                                } else {
                                    initAnnouncementsFromLocalDb = getNewAnnouncementsFromLocalDb();
                                }

                                addDataToAdapterWithSmoothScroll(initAnnouncementsFromLocalDb);

                                // When rows were inserted, the normal data view returns and the
                                // button hides. When none were, the empty view shows and the
                                // button stays visible with its spinner stopped.
                                if (initAnnouncementsFromLocalDb != null && initAnnouncementsFromLocalDb.size() > 0) {
                                    Thread loaderThread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LocalBroadcastFragment.this.activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    setDataAvailableView();
                                                    buttonUpdateProgressbar.setVisibility(View.GONE);
                                                    hideNewMessageAvailStatus();

                                                }
                                            });
                                        }
                                    });
                                    loaderThread.start();
                                }else{

                                    Thread loaderThread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LocalBroadcastFragment.this.activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    setNoDataAvailableView();
                                                    buttonUpdateProgressbar.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    });
                                    loaderThread.start();
                                }
                            }
                        });
                    }
                });
                loaderThread.start();
            }
        });
        initiatorThread.start();

    }

    /**
     * Newer rows go in at index 0 as one block, which keeps the newest first. With more than 4
     * rows, the list first jumps to index 3 and then smooth-scrolls to 0. For example, 10 new rows
     * make the list jump to position 3 and then glide the last three positions. Null or empty
     * input changes nothing.
     */
    private void addDataToAdapterWithSmoothScroll(List<PuBcastViewModel> initAnnouncementsFromLocalDb) {
        if (initAnnouncementsFromLocalDb != null && !initAnnouncementsFromLocalDb.isEmpty()) {
            recyclerviewAdapter.getData().addAll(0, initAnnouncementsFromLocalDb);
            recyclerviewAdapter.notifyItemRangeInserted(0, initAnnouncementsFromLocalDb.size());
            if (initAnnouncementsFromLocalDb.size() > 4) {
                scrollToMostRecent(false, 3);
            }
            scrollToMostRecent(true, 0);
        }
    }

    /**
     * Turns server messages into view models, saves each to the local table and starts its
     * attachment downloads. Only rows saved with a positive local id are returned. Each message is
     * handled in its own try, so a parse or lookup failure skips and logs just that message.
     */
    private List<PuBcastViewModel> processViewModels(List<PuBcastFeedList.PuBcastFeedGroupData> groupData, List<PuBcastFeedList.PubCastFeedMessage> messageList) {
        List<PuBcastViewModel> viewModels = new ArrayList<>();
        List<Integer> indexesToRemove = new ArrayList<>();
        for (PuBcastFeedList.PubCastFeedMessage message : messageList) {
            try {

                PuBcastFeedList.PuBcastFeedGroupData groupDetails = null;
                // Uses the first group entry whose global group id equals the message's; a message
                // with no matching group is dropped.
                for (PuBcastFeedList.PuBcastFeedGroupData data : groupData) {
                    if (data.globalGroupId.equals(message.globalGroupId)) {
                        groupDetails = data;
                        break;
                    }
                }

                if (groupDetails != null) {
                    PuBcastMessageTransformHelper helper = new PuBcastMessageTransformHelper();
                    FeedProcessorHelper processorHelper = new FeedProcessorHelper();


                    // The message body arrives as a JSON string and is parsed into the feed object
                    // whose communication drives the conversion.
                    GlobalFeed globalFeed = new Gson().fromJson(message.globalFeed, GlobalFeed.class);
                    Communication communication = globalFeed.getCommunication();

                    PuBcastViewModel viewModel = helper.convertToViewModel(message.globalMessageId, communication, groupDetails, processorHelper, getContext());
                    if (viewModel != null) {
                        viewModel.getPuBcastContext().distance = message.distance == null ? 0.0 : message.distance.doubleValue();

                        // A null or non-positive distance becomes 0.0; any other value is
                        // converted to its display form.
                        if (message.distance == null || message.distance <= 0)
                            viewModel.getPuBcastContext().distance = 0.0;
                        else
                            viewModel.getPuBcastContext().distance = Util.getDisplayFriendlyDistance(message.distance);

                        viewModel.getPuBcastContext().phoneNumber = message.senderPhone;
                        viewModel.getPuBcastContext().likesCount = message.likesCount;

                        viewModel.getPuBcastContext().isHomeGroup = groupDetails.isPersonalGroup();
                        // For a personal group, the sender's display name replaces the group name.
                        if (groupDetails.isPersonalGroup()) {
                            viewModel.getPuBcastContext().groupName = communication.getSenderDisplayName();
                        }
                        // Rows are tagged with the active profile's id so later local reads for
                        // this profile find them. If the profile is null here, the line throws and
                        // the message is skipped.
                        viewModel.getPuBcastContext().globalLocProfileId = activeLocationProfile.gpsGlobalProfileId;
                        viewModel.getPuBcastContext().channelType = ChannelType.PUBLIC_GROUP;

                        // Downloads start only after saving, because their callbacks write file
                        // paths back to the row by its local id.
                        long newMessageId = new PuBcastMessagesTable(getContext()).savePubCastMessage(viewModel);
                        if (newMessageId > 0) {
                            viewModel.getPuBcastContext().localMessageId = newMessageId;
                            //start an http request to S3 for downloading image
                            if (viewModel.getMessageType().isWebLink()) {
                                // Weblink rows carry only an attachment id; processWeblink fetches
                                // the attachment JSON and stores it.
                                String weblinkId = ((MessageItemWeblink) viewModel.getMessageItem()).getAttachmentWebId();
                                if (!TextUtils.isEmpty(weblinkId)) {
                                    processWeblink(weblinkId, newMessageId);
                                }

                            }

                            if (viewModel.getMessageItem().getMessageType() == MessageType.OTHER) {
                                MessageItemOther messageItemOther = (MessageItemOther) viewModel.getMessageItem();
                                MessageOtherType messageOtherType = MessageOtherType.getMessageOtherType(messageItemOther.getMessageOtherType());
                                // Only the poll, media-array and event subtypes start extra work
                                // here.
                                switch (messageOtherType) {
                                    case TXT_POLL:
                                    case IMG_POLL:
                                        processPollDownloads(viewModel);
                                        break;
                                    case MEDIA_ARRAY:
                                        processImageStackDownloads(viewModel);
                                        break;
                                    case EVENT:
                                        processEventDownloads(viewModel);
                                        break;
                                }
                            }

                            viewModels.add(viewModel);
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "Exception", ex);
            }
        }

        if (!indexesToRemove.isEmpty()) {
            for (Integer index : indexesToRemove) {
                viewModels.remove(index.intValue());
            }
        }

        return viewModels;
    }

    /**
     * Compares the sender's global id with the user's own, ignoring case; a null communication
     * counts as not self.
     */
    public boolean senderIsSelf(Communication communication) {
        if (communication != null) {
            String senderGuid = communication.getSenderGlobalUUID();
            return senderGuid.equalsIgnoreCase(getMyGlobalUserId());
        }

        return false;
    }

    private String getMyGlobalUserId() {
        if (TextUtils.isEmpty(myGlobalUserId))
            myGlobalUserId = sharedPrefManager.getValue("global_id");

        return myGlobalUserId;
    }

    /**
     * Fetches the large-text JSON for the attachment id and stores it on the row. Then, on a new
     * thread, it parses the JSON and, if there is an image URL, downloads that single image to the
     * same row.
     */
    private void processWeblink(String weblinkId, final long newMessageId) {
        final MessageType messageType = MessageType.WEBLINK;
        GetLargeTextAPICaller caller = new GetLargeTextAPICaller(getContext(), new GetLargeTextAPICaller.IGetLargeTextAPICallback() {
            @Override
            public void onGetLargeTextAPISuccess(JsonElement webLinkAttachmentData) {
                if (webLinkAttachmentData != null) {
                    // The JSON is stored first, so the row has its attachment text even if the
                    // image download fails.
                    new PuBcastMessagesTable(getContext()).updateWeblinkJson(newMessageId, webLinkAttachmentData.toString());

                    Thread weblinkDownloader = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //extract image cloud data and start s3 download
                            try {
                                MessageWeblinkData weblinkData = JsonUtil.convertJsonToObject(MessageWeblinkData.class, webLinkAttachmentData);
                                if (!TextUtils.isEmpty(weblinkData.imageUrl)) {
                                    MediaArrayCloudRef cloudRef = new MediaArrayCloudRef(weblinkData.imageUrl, MessageType.IMAGE);
                                    List<MediaArrayCloudRef> mediaArrayCloudRefs = new ArrayList<MediaArrayCloudRef>();
                                    mediaArrayCloudRefs.add(cloudRef);
                                    // One image cloud ref built from the URL is handed to
                                    // doMediaPrivateDownloads with this row's local id.
                                    doMediaPrivateDownloads(mediaArrayCloudRefs, messageType, newMessageId);

                                }
                            } catch (Exception ex) {
                                Log.e(TAG, "Exception", ex);
                            }
                        }
                    });

                    weblinkDownloader.start();
                }
            }

            @Override
            public void onGetLargeTextAPIFailure(GetLargeTextAPICaller.GetLargeTextAPIFailureType getLargeTextAPIFailureType, String errorMsg) {
            }
        });

        caller.callAPI(weblinkId);
    }

    private void processImageStackDownloads(PuBcastViewModel viewModel) {
        MessageItemOther messageItem = (MessageItemOther) viewModel.getMessageItem();

        JsonElement cloudRefs = messageItem.getCloudRefs();
        List<MediaLocalItem> localMediaRefs = Util.getMediaArrayLocalList(messageItem.getData());
        String textMesg = messageItem.getText();

        if (cloudRefs != null) {
            List<MediaArrayCloudRef> mediaArrayCloudRefs = JsonUtil.getCloudMediaArray(cloudRefs);
        }
    }

    /**
     * Only polls that have poll data start a fetch of the poll details.
     */
    private void processPollDownloads(PuBcastViewModel viewModel) {
        MessagePollData pollData = ((MessageItemOtherPoll) viewModel.getMessageItem()).getMessagePollData();
        if (pollData != null) {
            downloadPollData(pollData);
        }
    }

    private void processEventDownloads(PuBcastViewModel viewModel) {
        MessageItemOtherEvent event = (MessageItemOtherEvent) viewModel.getMessageItem();
        TextUtils.isEmpty(event.getMessageEventData().eventPhotoCloudUrl);
    }

    /**
     * Builds the auth model from the stored token, device id and global id, then requests poll
     * details by the poll's global id. Failures are logged by reason name.
     */
    private void downloadPollData(MessagePollData pollData) {
        String myGlobalId = new SharedPrefManager(getContext()).getValue("global_id");
        String myToken = new SharedPrefManager(getContext()).getValue("security_code");
        String deviceId = new SharedPrefManager(getContext()).getValue("device_id");

        PollType pollType = PollType.getPollType(pollData.pollType);

        GetPollDataAPI api = new GetPollDataAPI(new GetPollDataAPI.IGetPollDetailsCallback() {
            @Override
            public void onGetPollDetailsSuccess(JsonElement data) {
            }

            @Override
            public void onGetPollDetailsFailure(GetPollDataAPI.FailureReason failureReason) {
                Log.e(TAG, failureReason.name());
            }
        });


        GetPollDataAPI.GetPollDataServiceModel pollDetailModel = api.new GetPollDataServiceModel();
        pollDetailModel.setAuthModel(new AuthMemberModel(myToken, deviceId, myGlobalId));
        pollDetailModel.setPollId(pollData.globalPollId);

        api.getPollData(pollDetailModel);
    }

    /**
     * A null or empty ref list starts nothing. On success, a single file is stored as the row's
     * local path and several are stored as a JSON array of local items. Failures are only logged.
     */
    private void doMediaPrivateDownloads(List<MediaArrayCloudRef> mediaArrayCloudRefs, MessageType messageType, long localMessageId) {
        MediaEntityType mediaEntityType = MediaEntityType.PUBDATE_DOWNL_CACHE_HACK;
        if (mediaArrayCloudRefs != null && mediaArrayCloudRefs.size() > 0) {
            IS3MediaDownloadTask s3MediaDownloadTask = new IS3MediaDownloadTask() {
                @Override
                public void onDownloadAllSuccess(List<MediaLocalItem> localItemList, MessageType downloadedMessageType) {
                    if (localItemList != null && localItemList.size() > 0) {
                        if (localItemList.size() == 1) {
                            new PuBcastMessagesTable(LocalBroadcastFragment.this.getContext()).updateLocalPath(localMessageId, localItemList.get(0).getLocalImagePath());
                        } else {
                            Gson gson = new Gson();
                            String arrayString = gson.toJson(localItemList);
                            new PuBcastMessagesTable(LocalBroadcastFragment.this.getContext()).updateLocalMediaArray(localMessageId, arrayString);
                        }
                    }
                }

                @Override
                public void onAnyFailure(AwsS3Client.S3FailureReasons s3FailureReasons) {
                    Log.e(TAG, "Private download failed");
                }
            };

            S3DownloadWithCallbacks s3MediaDownloader = new S3DownloadWithCallbacks(getContext(), mediaArrayCloudRefs, mediaEntityType, messageType);
            s3MediaDownloader.downloadMedia(s3MediaDownloadTask);

        }

    }

    /**
     * Returns how many messages were saved, not how many arrived; 0 also covers the case where
     * every message was dropped.
     */
    private int processServerUpdates(ResponsePuBcastListResult responsepPuBcastListResult) {
        int returnAmt = 0;

        List<PuBcastViewModel> viewModels = processViewModels(responsepPuBcastListResult.getGroupData(), responsepPuBcastListResult.getPubCastMessageList());

        if (viewModels != null && !viewModels.isEmpty())
            returnAmt = viewModels.size();

        return returnAmt;
    }

    //region HTTPRequests
    private void getServerUpdatesForGPS() {
        // Runs on the thread started by startServerUpdatesThread and does nothing without an
        // active profile.
        Long requestStartTime = 0L;
        List<String> likeMessageIds = new ArrayList<String>();

        if (activeLocationProfile != null) {
            String localProfileId = activeLocationProfile.gpsGlobalProfileId;

            if (!TextUtils.isEmpty(localProfileId)) {
                List<PuBcastViewModel> viewModels = new PuBcastMessagesTable(getContext()).getLastReceivedMessageToPullFromServer(localProfileId);
                if (viewModels != null && viewModels.size() > 0) {
                    // Asks only for messages after the newest stored one: a stored stamp of 5000
                    // requests from 6000. With nothing stored, the start time stays 0.
                    requestStartTime = Long.valueOf(viewModels.get(0).getPuBcastContext().messageTimeStamp) + 1000L;
                }
                // Message ids sent with the request; the like list in the response is matched
                // against the shown rows below.
                likeMessageIds = new PuBcastMessagesTable(getContext()).getMessageIdsForLikes(localProfileId);
            }

            String myCityId = activeLocationProfile.cityId;
            String myStateCode = activeLocationProfile.stateCode;
            Double latNum = activeLocationProfile.getGpsLat();
            Double longNum = activeLocationProfile.getGpsLong();
            requestStartTime = (requestStartTime == null) ? 0 : requestStartTime;

            RequestPuBcastsForGPS requestObj = new RequestPuBcastsForGPS(AuthMemberModel.createAuthMemberModel(getContext()), latNum, longNum,
                    "1", requestStartTime, myCityId, myStateCode, likeMessageIds);

            // Copied into an effectively final local so the callback can read it.
            long finalRequestStartTime = requestStartTime;
            ApiClient.Companion.getClient().create(ApiInterface.class).getBroadcastsForGPS(requestObj).enqueue(new RetrofitCallback<APICallBackResult<ResponsePuBcastListResult>>() {
                @Override
                public void onError(List<String> errors) {
                    // Both error callbacks stop the spinner and show a short toast; the stored
                    // data and the list stay as they were.
                    hideAPICallProgressIndicator();
                    toastOnUIThread("Unable to get updates :|",false);
                }

                @Override
                public void onSuccess(Response<APICallBackResult<ResponsePuBcastListResult>> response) {
                    // A missing body or result only stops the spinner.
                    if(response.body() != null && response.body().resultData != null){
                        ResponsePuBcastListResult responsePuBcastListResult = response.body().resultData;
                        boolean hasNewMessages = false;

                        List<PuBcastFeedList.PubCastFeedMessage> messageList = responsePuBcastListResult.getPubCastMessageList();

                        if(messageList != null && responsePuBcastListResult.getPubCastMessageList().size() >0){
                            hasNewMessages = true;
                        }

                        //likes data is applied even when no new messages came
                        List<MessageLike> likesList = responsePuBcastListResult.getMessageLikes();
                        List<Integer> updatableLikeIndexes = new ArrayList<>();
                        // Likes are applied to the table and to the adapter models before new
                        // messages are processed. A failure here is logged and does not stop the
                        // message handling.
                        try {
                            updatableLikeIndexes = updateLikesForOldMessages(likesList);
                        }catch (Exception ex){
                            Log.e(TAG, ex.getMessage());
                        }

                        if(hasNewMessages){
                            int returnAmt = 0;
                            try {
                                // Conversion and saving happen here, before the UI-thread block
                                // below, which only adjusts views.
                                returnAmt = processServerUpdates(responsePuBcastListResult);
                            }catch (Exception ex){
                                Log.e(TAG, ex.getMessage());
                            }
                            int finalReturnAmt = returnAmt;
                            List<Integer> finalUpdatableLikeIndexes = updatableLikeIndexes;
                            LocalBroadcastFragment.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Nothing saved and an empty list shows the empty panel;
                                    // messages saved into an empty list show the new-messages
                                    // panel instead.
                                    if (finalReturnAmt == 0) {
                                        if (recyclerviewAdapter.getData().size() == 0) {
                                            setNoDataAvailableView();
                                        }
                                    } else {
                                        if (recyclerviewAdapter.getData().size() == 0) {
                                            setViewFromEmptyToNewMessageArrived();
                                        }
                                    }

                                    // Like changes are refreshed only when there are rows to
                                    // notify.
                                    if(recyclerviewAdapter.getData().size() > 0){
                                        updateRecyclerviewForLikes(finalUpdatableLikeIndexes);
                                    }

                                    // The count is hidden only when this was the first fetch for
                                    // an empty store (start time 0) and nothing was saved. Every
                                    // other outcome, including zero after a manual refresh,
                                    // reaches showNewMessagesAvailStatus.
                                    if (!(finalRequestStartTime == 0 && finalReturnAmt == 0)) {
                                        showNewMessagesAvailStatus(finalReturnAmt);
                                    }

                                    hideAPICallProgressIndicator();
                                }
                            });
                        }else{
                            // With no new messages, only the like changes are refreshed, and the
                            // empty view is kept while the list is empty.
                            List<Integer> finalUpdatableLikeIndexes = updatableLikeIndexes;
                            LocalBroadcastFragment.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (recyclerviewAdapter.getData().size() == 0) {
                                        setNoDataAvailableView();
                                    }

                                    updateRecyclerviewForLikes(finalUpdatableLikeIndexes);

                                    hideAPICallProgressIndicator();
                                }
                            });
                        }
                    }
                    else{
                        hideAPICallProgressIndicator();
                    }
                }

                @Override
                public void onFailure() {
                    hideAPICallProgressIndicator();
                    toastOnUIThread("failed to get updates",false);
                }
            });
        }
    }

    /**
     * Each index is notified separately, and a failing one is logged without stopping the rest.
     */
    private void updateRecyclerviewForLikes(List<Integer> updatedLikeIndexes) {
        if(updatedLikeIndexes != null && !updatedLikeIndexes.isEmpty()){
            for(Integer updatableIndex: updatedLikeIndexes){
                try {
                  recyclerviewAdapter.notifyItemChanged(updatableIndex);
                }
                catch (Exception ex){
                    Log.e(TAG, "Exception", ex);
                }
            }
        }
    }

    /**
     * Writes the server's like counts to the table, then updates matching adapter models in place
     * and returns their positions. For each like that has a count, the first shown model with the
     * same global message id (ignoring case) and a different count is changed. A row showing 3
     * likes with a server count of 5 becomes 5, and its index is returned. Null or empty input
     * returns an empty list without touching the table.
     */
    private List<Integer> updateLikesForOldMessages(List<MessageLike> likesList) {
        List<Integer> updatedMessages = new ArrayList<>();
        if(likesList == null || likesList.isEmpty()){
            return updatedMessages;
        }

        new PuBcastMessagesTable(getContext()).updateLikes(likesList);

        List<PuBcastViewModel> olderRecords = recyclerviewAdapter.getData();
        for(MessageLike likedMesg: likesList){
          if(likedMesg.likeCount != null){
              for(PuBcastViewModel itemModel : olderRecords){
                  if(itemModel.getPuBcastContext().globalMessageId.equalsIgnoreCase(likedMesg.globalMessageId)){
                      if(itemModel.getPuBcastContext().likesCount != likedMesg.likeCount.intValue()) {
                          itemModel.getPuBcastContext().likesCount = likedMesg.likeCount;
                          updatedMessages.add(olderRecords.indexOf(itemModel));
                          break;
                      }
                  }
              }
           }
        }
        return updatedMessages;
    }
    //endregion

    private void initServerUpdates() {
        // When offline, it shows the host's offline status and stops the spinner without fetching.
        if(!activity.isConnectedToInternet()) {
            baseActivity.showOfflineStatus(getString(R.string.go_online));
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshHintLayout.setVisibility(View.GONE);
            return;
        }

        // When online, the hint is shown and the request runs on a new thread, so the UI thread
        // does not wait on the network.
        swipeRefreshHintLayout.setVisibility(View.VISIBLE);

        showAPICallProgressIndicator();

        startServerUpdatesThread();
    }

    private void startServerUpdatesThread() {
        Thread refreshCaller = new Thread(new Runnable() {
            @Override
            public void run() {
                getServerUpdatesForGPS();
            }
        });
        refreshCaller.start();
    }

    //region progressbar

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MediaDownloadEvent downloadEvent) {
        // Delivered on the main thread, so the adapter is updated directly. "started" marks the
        // row as in progress. Retry and network failure clear the mark and show a toast when
        // offline. A disk-space problem only clears the mark.
        if (downloadEvent != null) {
            switch (downloadEvent.downloadProgressStatus) {
                case started:
                    recyclerviewAdapter.getS3ProgressHelper().addToProgressListIfMissing(downloadEvent.messageId);
                    recyclerviewAdapter.updateViewItem(downloadEvent.messageId);
                    break;
                case retry:
                case network_failure:
                    recyclerviewAdapter.getS3ProgressHelper().removeFromProgressList(downloadEvent.messageId);
                    recyclerviewAdapter.updateViewItem(downloadEvent.messageId);
                    if (!NetworkUtil.isConnectedToInternet(getContext())) {
                        toastOnUIThread(getString(R.string.internet_conn_required), false);
                    }
                    break;
                case disk_space_issue:
                    recyclerviewAdapter.getS3ProgressHelper().removeFromProgressList(downloadEvent.messageId);
                    recyclerviewAdapter.updateViewItem(downloadEvent.messageId);
                    break;
                case success:
                    recyclerviewAdapter.getS3ProgressHelper().removeFromProgressList(downloadEvent.messageId);
                    // For a single downloaded file, video and PDF rows store the thumbnail path
                    // and every other type stores the image path, in both the table and the
                    // adapter.
                    if (downloadEvent.localItemList != null && downloadEvent.localItemList.size() == 1) {
                        if (downloadEvent.messageType.isVideo() || downloadEvent.messageType.isPDF()) {
                            new PuBcastMessagesTable(getContext()).updateLocalThumbPath(downloadEvent.messageId, downloadEvent.localItemList.get(0).getLocalThumbnailPath());
                            recyclerviewAdapter.updateFilePath(downloadEvent.messageId, downloadEvent.localItemList.get(0).getLocalThumbnailPath());
                        } else {
                            String newLocalPath = downloadEvent.localItemList.get(0).getLocalImagePath();
                            new PuBcastMessagesTable(getContext()).updateLocalPath(downloadEvent.messageId, newLocalPath);
                            recyclerviewAdapter.updateImagePath(downloadEvent.messageId, newLocalPath);
                        }

                    } else {
                        // Any other result is stored as a JSON array of local items and passed to
                        // the adapter as a list.
                        Gson gson = new Gson();
                        String downloadedMediaArrayJson = gson.toJson(downloadEvent.localItemList);
                        new PuBcastMessagesTable(getContext()).updateLocalMediaArray(downloadEvent.messageId, downloadedMediaArrayJson);
                        recyclerviewAdapter.updateImageArrayPath(downloadEvent.messageId, downloadEvent.localItemList);
                    }
                    break;
            }
        }
    }

    private String getProgressDisplayMessage(MessageType messageType, int messageCount) {
        switch (messageType) {
            case TEXT:
                return PROGRESS_DISPLAY_MESSAGE + " message";
            case IMAGE:
                if (messageCount == 1)
                    return PROGRESS_DISPLAY_MESSAGE + " image";
                else
                    return PROGRESS_DISPLAY_MESSAGE + " images";
            case VIDEO:
                return PROGRESS_DISPLAY_MESSAGE + " video";
            default:
                return PROGRESS_DISPLAY_MESSAGE + " ";
        }
    }

    //endregion


    //region Lifecycle methods

    @Override
    public void onStart() {
        super.onStart();
        // Registers for EventBus events while the fragment is started.
        checkBackOnEventBus();
    }

    /**
     * EventBus rejects a second registration of the same subscriber, so both onStart and onResume
     * check first.
     */
    private void checkBackOnEventBus() {
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }


    /**
     * Unbinds the views, releases the sound pool if there is one and unregisters from EventBus. An
     * exception is logged, so destruction itself goes on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (unbinder != null)
                unbinder.unbind();
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            Log.e(TAG,"onDestroy", e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Records the pause so the next onResume can choose a server fetch over a full reload.
     */
    @Override
    public void onPause() {
        super.onPause();

        setPausedState();

    }

    /**
     * Decides what to load, in this order. A pending skip is consumed and nothing loads. A
     * new-profile flag forces a full reload and is then cleared. A return from pause only fetches
     * from the server. Otherwise the list is rebuilt. The manual flag is cleared first, so any
     * result from this pass counts as automatic.
     */
    @Override
    public void onResume() {
        super.onResume();

        checkBackOnEventBus();

        if(shouldIgnoreOnResume()){
            enableOnResume();
        }
        else {
            flagManuallyRefreshed(false);
            if(isNewProfileFlagged()) {
                reload(false);
                flagNewProfileCreated(false);
            }else if(wasPaused()) {
                releasePausedState();
                checkOnlineForNewBroadcasts();
            }else
                reload(false);
        }
    }

    //endregion

    private void reload(boolean manuallyRefreshed){
        // Reads the active profile again, empties the adapter, then either shows local data and
        // starts a fetch or shows the onboarding view. An exception is logged, and the views stay
        // as they were at that point.
        try {

            flagManuallyRefreshed(manuallyRefreshed);

            loadSavedActiveProfile();

            recyclerviewAdapter.clearData();
            recyclerviewAdapter.notifyDataSetChanged();
                if (hasActiveLocationProfile()) {
                    showDataForActiveProfile();
                } else {
                    showNoActiveProfile();
                }
            }catch (Exception ex){
            Log.e(TAG, "Exception", ex);
        }
    }

    /**
     * Nothing is fetched without an active profile.
     */
    private void checkOnlineForNewBroadcasts()
    {
        if(hasActiveLocationProfile()){
            initServerUpdates();
        }

    }

    private boolean downloadHasStarted(long messageId) {
        MediaCloudProgressState state = recyclerviewAdapter.getS3ProgressHelper().getProgressStatus(messageId);
        return state != null && state == MediaCloudProgressState.started;
    }

    /**
     * Reads one stored message again by its local id and swaps it into the adapter, clearing its
     * progress mark. Ids of 0 or less, and ids with no stored row, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUpdatedEvent(RefreshPollMessageIndexEvent event) {
        if (event.getLocalMessageId() >0) {
            List<PuBcastViewModel> models = new PuBcastMessagesTable(getContext()).getPuBcastMessage(event.getLocalMessageId());
            if (models != null && models.size() > 0) {
                recyclerviewAdapter.getS3ProgressHelper().removeFromProgressList(event.getLocalMessageId());
                recyclerviewAdapter.reloadItem(event.getLocalMessageId(), models.get(0));
            }
        }
    }

    /**
     * Shows a reminder notification that greets the user by the stored profile name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowNotification(NotificationCheckEvent event) {
        NotificationModel notificationModel = new NotificationModel();

        String profileName = new SharedPrefManager(getContext()).getValue("profile_name");
        notificationModel.setTitle("Hi " + profileName);
        String mesgText = "A gentle reminder. You've not posted or checked Fenrinix in a while";
        notificationModel.setMessageText(mesgText);

        NotificationUtils notificationUtils = new NotificationUtils();
        notificationUtils.showDefaultNotification(getContext(), notificationModel, NotificationUtils.NOTIF_ID_MESG);
    }

    /**
     * Delivered on the posting thread with priority 1. It only sets the flag that the next
     * onResume reads, so it touches no views.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void setNewGroupLoad(NewGroupLoadEvent event) {
        try {
            flagNewProfileCreated(true);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }

    }

    //Controller - flags
    private void enableOnResume(){
        this.SKIP_ON_RESUME = false;
    }

    private void flagManuallyRefreshed(boolean isManuallyRefreshed){
        this.IS_MANUALLY_REFRESHED = isManuallyRefreshed;
    }

    private void flagNewProfileCreated(boolean isCreated){
        WAS_NEW_PROFILE_CREATED = isCreated;
    }

    private boolean hasActiveLocationProfile(){
        return this.activeLocationProfile != null;
    }

    //Controller - getters
    private boolean isNewProfileFlagged(){
        return this.WAS_NEW_PROFILE_CREATED;
    }

    private void releasePausedState(){
        this.WAS_PAUSED = false;
    }

    private void setPausedState() {
        this.WAS_PAUSED = true;
    }

    private void setSkipOnResume(){
        this.SKIP_ON_RESUME = true;
    }

    private boolean shouldIgnoreOnResume() {
        return SKIP_ON_RESUME;
    }

    private boolean wasManuallyRefreshed() {
        return IS_MANUALLY_REFRESHED;
    }

    private boolean wasPaused() {
        return WAS_PAUSED;
    }

    protected int getChannelId() {
        return 0;
    }

    /**
     * Called by the adapter when a row's sender is tapped; opens the group profile sheet through
     * the host activity.
     */
    @Override
    public void onSenderSelected(String senderId) {
        baseActivity.showGroupProfileView(senderId, PublicGroupPreviewBottomSheetFragment.CallingSource.OTHERS);
    }

}
