/*
 * Shows a poll kept inside a locally stored chat or broadcast message, lets the user vote once,
 * and shows per-choice vote counts fetched from the server. The poll is read by local message id,
 * decoded from JSON into pollDetails, and that object is the shared state: vote and stats
 * callbacks change it and write it back as JSON. initUIVariables reads pollDetails and mAdapter,
 * so it must run after initGlobalVariables. A vote goes through the chat or broadcast API
 * depending on the group type. Every network callback moves to the UI thread and drops its result
 * once the activity is destroyed.
 */
package com.fenrinix.app.activity.chats;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonElement;
import com.fenrinix.app.R;
import com.fenrinix.app.activity.AlltimeBaseActivity;
import com.fenrinix.app.adapter.TextPollChoiceAdapter;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.PollVoteStatus;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.pojos.PollChoice;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.queries.PubcastQueries;
import com.fenrinix.db.tables.PuBcastMessagesTable;
import com.fenrinix.ui.ToolbarLight;
import com.fenrinix.ui.model.TextPollChoiceViewModel;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.apiresponse.models.pollmodels.PollStats;
import com.fenrinix.webapi.apiresponse.models.pollmodels.PollStatsResult;
import com.fenrinix.webapi.servicecalls.GetPollStatsAPI;
import com.fenrinix.webapi.servicecalls.SubmitVoteForBroadcastPollAPI;
import com.fenrinix.webapi.servicecalls.SubmitVoteForChatPollAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TextPollActivity extends AlltimeBaseActivity {

    /**
     * True when the poll's creator matches the current user's UUID; a creator is treated as having
     * already voted and sees stats at once.
     */
    private boolean isMine = false;
    private PollDetails pollDetails;
    private List<TextPollChoiceViewModel> listChoices;
    private TextPollChoiceAdapter mAdapter;
    /**
     * Stays -1 until read from the intent; it picks the submission API and is sent with chat votes
     * and stats requests.
     */
    private int groupType = -1;
    private PollVoteStatus pollVoteStatus = PollVoteStatus.unvoted;
    /**
     * Key of the stored message holding the poll; inferIntentValues rejects 0.
     */
    private long localMessageId;
    /**
     * Local time of the last successful stats fetch. At 0 the gap is huge, so the first manual
     * refresh is never throttled.
     */
    private long lastRefreshed = 0;
    /**
     * Picks the table fetchPollDetails reads: PuBcastMessagesTable when true, PubcastQueries
     * otherwise.
     */
    private boolean isLocalBroadcast = false;
    /**
     * Set after a successful vote so the next refresh click skips the one-minute limit, once;
     * isOffensiveRefresh clears it.
     */
    private boolean isJustSubmitted = false;

    private Unbinder unbinder;

    @BindView(R.id.toolbar)
    ToolbarLight toolbar;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.poll_title)
    TextView pollTitle;

    @BindView(R.id.submit_btn)
    Button submitBtn;

    @BindView(R.id.textView_expiredMessage)
    TextView expiredMessageTextView;

    @BindView(R.id.textView_status)
    TextView textviewStats;

    @BindView(R.id.stats_loading_status)
    LinearLayout statsLoadingStatusLayout;

    @BindView(R.id.activity_status_progressbar)
    ProgressBar statsStatusProgressBar;

    @BindView(R.id.icon_clock)
    ImageView clockIcon;

    @BindView(R.id.lbl_time)
    TextView textViewExpiry;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_text_poll);
    }

    @Override
    protected void initGlobalVariables() {
        // Binding must happen before any view field is touched; the returned Unbinder clears those
        // fields in onDestroy.
        unbinder = ButterKnife.bind(this);
        // Throws if the intent or message id is missing, before any lookup by that id.
        inferIntentValues();
        listChoices = new ArrayList<>();
        fetchPollDetails();
        // pollDetails is null when no stored row exists or JSON conversion gives null. The screen
        // then toasts, blocks the main thread for two seconds and finishes, leaving mAdapter null.
        if (pollDetails == null) {
            Utils.doShortToast(this, "Ouch! Closing due to an issue..");
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                Log.e(TAG, "EXCEPTION", e);
            }
            finish();
        } else {
            // Creator ids are compared ignoring case.
            isMine = pollDetails.getCreatedBy()
                                .equalsIgnoreCase(myGlobalUUID);
            if (isMine) {
                pollVoteStatus = PollVoteStatus.voted;
            } else {
                pollVoteStatus = getPollVoteStatus();
            }
            // The adapter gets the same list object that renderChoices fills later, plus the
            // starting vote status, total and expiry.
            mAdapter = new TextPollChoiceAdapter(listChoices, pollVoteStatus,
                    getVotesPolled(), isMine, hasExpired());
        }
    }

    @Override
    protected void initUIVariables() {
        initToolbar();
        LinearLayoutManager PublicChatsLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(PublicChatsLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once voted, the button refreshes stats instead of submitting, at most once a
                // minute except right after a vote.
                if (pollVoteStatus == PollVoteStatus.voted) {
                    if (!isOffensiveRefresh()) {
                        doRefreshPollStats(false, false);
                    } else {
                        Utils.doShortToast(TextPollActivity.this, "Refreshed. Allowed just once per minute");
                    }
                } else {
                    onSubmitVote();
                }
            }
        });
        setPollTitle();
        setExpiryTime();
        if (hasExpired()) {
            setExpiredIcon();
        }
        // Four start states: voted and final or expired hides the button and shows the expired
        // note; voted and open starts a silent refresh; unvoted and expired hides the button;
        // unvoted and open keeps the layout's button.
        if (pollVoteStatus == PollVoteStatus.voted) {
            if (pollDetails.getHasFinalStats() || hasExpired()) {
                hideActionButton();
                showExpiredMessage();
            } else {
                showStatsStatusLayout();
                setActionToRefresh();
                // silent=true keeps the offline toast from showing when the screen opens.
                doRefreshPollStats(true, false);
            }
        } else if (hasExpired()) {
            hideActionButton();
            showExpiredMessage();
        }
        // renderChoices appends to listChoices, so it runs once here and later changes edit the
        // existing view models.
        renderChoices();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only the first returned row is used. Its MessageItem is cast to MessageItemOther, so the
     * stored poll must be of that type. pollDetails stays null when nothing is found.
     */
    private void fetchPollDetails() {
        MessageItem messageItem = null;
        if (isLocalBroadcast) {
            List<PuBcastViewModel> puBcastMessages = new PuBcastMessagesTable(TextPollActivity.this).getPuBcastMessage(localMessageId);
            if (puBcastMessages != null && puBcastMessages.size() > 0) {
                messageItem = puBcastMessages.get(0).getMessageItem();
            }
        } else {
            List<ChatListItem> chatListItems = new PubcastQueries(this).getMessage(localMessageId);
            if (chatListItems != null && chatListItems.size() > 0) {
                messageItem = chatListItems.get(0)
                                           .getMessageItem();
            }
        }
        if (messageItem != null) {
            MessageItemOther messageItemText = (MessageItemOther) messageItem;
            pollDetails = JsonUtil.convertToPollDetails(messageItemText.getData());
        }
    }

    private PollVoteStatus getPollVoteStatus() {
        // A stored selected choice id, which is set after a successful vote, marks the poll as
        // voted.
        if (TextUtils.isEmpty(pollDetails.getSelectedPollChoiceId())) {
            return PollVoteStatus.unvoted;
        }
        return PollVoteStatus.voted;
    }

    private long getVotesPolled() {
        return pollDetails.getTotalVotes();
    }

    /**
     * Builds one view model per choice, numbered from 1, so choices "Yes" and "No" become "1. Yes"
     * and "2. No".
     */
    private void renderChoices() {
        int index = 1;
        for (PollChoice choice : pollDetails.getPollChoices()) {
            TextPollChoiceViewModel viewModel = new TextPollChoiceViewModel();
            // Choice ids are stored as strings but must parse as longs; the adapter's selected id
            // and the stats lookups both use the long form.
            viewModel.setPollChoiceId(Long.parseLong(choice.getChoiceId()));
            viewModel.setChoice(index + ". " + choice.getChoiceText());
            viewModel.setVotes(choice.getVotesForChoice());
            // equalsIgnoreCase on a null selected id returns false, so with no vote nothing is
            // marked selected.
            viewModel.setSelected(choice.getChoiceId()
                                        .equalsIgnoreCase(pollDetails.getSelectedPollChoiceId()));
            listChoices.add(viewModel);
            index++;
        }
        mAdapter.notifyDataSetChanged();
    }

    private void inferIntentValues() {
        Intent intent = getIntent();
        if (intent == null) {
            throw new IllegalStateException("Activity called without intent " + TAG);
        }
        // Missing extras fall back to 0, -1 and false; only the zero id is rejected, after all
        // three are read.
        localMessageId = intent.getLongExtra("LocalMessageId", 0);
        groupType = intent.getIntExtra("GroupType", -1);
        isLocalBroadcast = intent.getBooleanExtra("isGPSBroadcast", false);
        if (localMessageId == 0) {
            throw new IllegalArgumentException("Local Message Id is required in Intent");
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clears the action bar title so only the toolbar's own icon and text title show.
        getSupportActionBar().setTitle(null);
        toolbar.setTitle(R.drawable.icon_poll, "Opinions");
    }

    private boolean hasExpired() {
        // Checked on every call against the current time, so a poll can expire while the screen is
        // open.
        return Util.hasTimeExpired(pollDetails.getPollEndDate());
    }

    private void setPollTitle() {
        pollTitle.setText(pollDetails.getPollQuestion());
    }

    private void changePollStatusToVoted() {
        pollVoteStatus = PollVoteStatus.voted;
    }

    private void showActionButton() {
        submitBtn.setVisibility(View.VISIBLE);
    }

    private void showExpiredMessage() {
        expiredMessageTextView.setVisibility(View.VISIBLE);
    }

    private void setExpiredIcon() {
        clockIcon.setImageTintList(ColorStateList.valueOf(getResources()
                .getColor(R.color.color_content_secondary)));
    }

    private void setExpiryTime() {
        // Shows the end time as day, short month and 12-hour time with an AM/PM marker, using the
        // default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM hh:mm aa");
        long milliSeconds = Long.parseLong(pollDetails.getPollEndDate());
        // The end date is a numeric string; it goes through ensure13DigitTimeStamp before Date
        // reads it as milliseconds.
        milliSeconds = TimeUtil.ensure13DigitTimeStamp(milliSeconds);
        String dateString = dateFormat.format(new Date(milliSeconds));
        textViewExpiry.setText(dateString);
    }

    private void hideActionButton() {
        submitBtn.setVisibility(View.GONE);
    }

    private void setActionToRefresh() {
        submitBtn.setText("Refresh Stats");
    }

    private void setActionToSubmit() {
        submitBtn.setText("Choose and Submit");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen, matching onBackPressed.
        if (id == android.R.id.home) {
            finish();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls every bound view, so callbacks that arrive later must check isDestroyed
        // before touching the UI.
        unbinder.unbind();
    }

    private void onSubmitVote() {
        // The adapter reports the tapped choice; a value of 0 or less means nothing was picked.
        if (mAdapter.getSelectedPollChoiceId() > 0) {
            if (isConnectedToInternet()) {
                // The raw groupType from the intent picks the endpoint: broadcast polls use the
                // broadcast vote API, all others the chat vote API.
                GroupType type = GroupType.getGroupType(groupType);
                if (type.isBroadcast()) {
                    doBroadcastVoteSubmission();
                } else {
                    doChatVoteSubmission();
                }
            } else {
                Utils.doShortToast(this, "Internet is required");
            }
        } else {
            Utils.doShortToast(this, "Make a selection");
        }
    }

    private void doChatVoteSubmission() {
        // A chat vote returns fresh stats on success, which may be null; both outcomes are moved
        // to the UI thread.
        SubmitVoteForChatPollAPI api = new SubmitVoteForChatPollAPI(new SubmitVoteForChatPollAPI.IChatPollSubmitCallback() {

            @Override
            public void onChatPollSubmitSuccess(final PollStatsResult statsResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After onDestroy the views are unbound, so a late reply is dropped.
                        if (isDestroyed()) return;
                        // Hides the stats spinner in case a refresh started earlier is still
                        // showing it.
                        hideStatsStatusProgressBar();
                        updateChatPollVoteStatus(statsResult);
                    }
                });
            }

            @Override
            public void onChatPollSubmitFailure(SubmitVoteForChatPollAPI.FailureReason Reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) return;
                        hideStatsStatusProgressBar();
                        Utils.doShortToast(TextPollActivity.this, "Failed. Try again later");
                    }
                });
            }
        });
        api.submitChatPollVote(getSubmitPollRequestModel(api));
    }

    private void doBroadcastVoteSubmission() {
        // A broadcast vote returns no stats, so success is followed by a local count bump and a
        // separate refresh.
        SubmitVoteForBroadcastPollAPI api = new SubmitVoteForBroadcastPollAPI(new SubmitVoteForBroadcastPollAPI.IBroadcastPollVoteSubmitCallback() {
            @Override
            public void onBroadcastPollVoteSubmitSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) return;
                        hideStatsStatusProgressBar();
                        updateBroadcastPollVotedStatus();
                    }
                });
            }

            @Override
            public void onBroadcastPollVoteSubmitFailure(SubmitVoteForBroadcastPollAPI.FailureReason Reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) return;
                        hideStatsStatusProgressBar();
                        Utils.doShortToast(TextPollActivity.this, "Failed. Try again later");
                    }
                });
            }
        });
        api.submitBroadcastPollVote(getSubmitPublicPollRequestModel(api));
    }

    /**
     * silent only hides the offline toast. isBroadcastSubmitted adds a one-second pause and
     * changes the toasts shown after a broadcast vote.
     */
    private void doRefreshPollStats(final boolean silent, final boolean isBroadcastSubmitted) {
        if (isConnectedToInternet()) {
            // The status row and spinner show before the request, and a callback hides the spinner
            // again.
            setRefreshingStatsStatus();
            showStatsStatusLayout();
            if (isBroadcastSubmitted) {
                try {
                    // Sleeps on the calling thread, the UI thread from the vote callback, before
                    // asking for stats just after a broadcast vote.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
            GetPollStatsAPI api = new GetPollStatsAPI(new GetPollStatsAPI.IGetPollStatsCallback() {
                @Override
                public void onGetPollStatsSuccess(final PollStatsResult statsResult) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) return;
                            // Only a successful fetch resets the throttle clock, so a failed
                            // refresh can be retried at once.
                            lastRefreshed = Util.getCurrentLocalTime();
                            onStatsReceived(statsResult);
                            hideStatsStatusProgressBar();
                            showRefreshedStatsStatus();
                            if (isBroadcastSubmitted) {
                                Utils.doShortToast(TextPollActivity.this, "Your choice has been submitted");
                            }
                            // saveStats may have just set final stats because the poll expired,
                            // and then no more refreshes are offered.
                            if (pollDetails.getHasFinalStats()) {
                                hideActionButton();
                                showExpiredMessage();
                            }
                        }
                    });
                }

                @Override
                public void onGetPollStatsFailure(GetPollStatsAPI.FailureReason Reason) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) return;
                            hideStatsStatusProgressBar();
                            if (isBroadcastSubmitted) {
                                Utils.doShortToast(TextPollActivity.this, "Submitted. Refresh for updated Stats");
                            } else {
                                // Failure keeps the old counts on screen and only changes the
                                // status text.
                                setStatsStatusMessage("Last refresh failed");
                            }
                        }
                    });
                }
            });
            api.getStats(getPollStatsRequestModel(api));
        } else {
            if (!silent) {
                Utils.doShortToast(this, "Not connected to Internet");
            }
        }
    }

    private void onStatsReceived(PollStatsResult statsResult) {
        // Stats are written into pollDetails and saved first, then copied into the view models, so
        // both stay in step.
        saveStats(statsResult);
        updateViewModel(statsResult);
        // The total comes from pollDetails.getTotalVotes, not from a sum of the received
        // per-choice counts.
        mAdapter.setTotalVotesPolled(getVotesPolled());
        mAdapter.notifyDataSetChanged();
    }

    private void showRefreshedStatsStatus() {
        // Stays as the placeholder if formatting throws, so the status line always gets some time
        // text.
        String timeString = "<error>";
        try {
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
            timeString = timeFormat.format(Calendar.getInstance()
                                                   .getTime());
        } catch (Exception e) {
        }
        // The newline puts the time under "Refreshed" in the status view.
        setStatsStatusMessage("Refreshed\n" + timeString);
    }

    private void setRefreshingStatsStatus() {
        showStatsStatusProgressBar();
        setStatsStatusMessage("Refreshing stats");
    }

    private void hideStatsStatusProgressBar() {
        statsStatusProgressBar.setVisibility(View.GONE);
    }

    private void showStatsStatusProgressBar() {
        statsStatusProgressBar.setVisibility(View.VISIBLE);
    }

    private void setStatsStatusMessage(String message) {
        textviewStats.setText(message);
    }

    private void showStatsStatusLayout() {
        statsLoadingStatusLayout.setVisibility(View.VISIBLE);
    }

    private void hideStatsStatusLayout() {
        statsLoadingStatusLayout.setVisibility(View.GONE);
    }

    private SubmitVoteForChatPollAPI.ChatPollVoteResponseServiceModel getSubmitPollRequestModel(SubmitVoteForChatPollAPI api) {
        // The request model is an inner class of the API, so it is created through that api
        // instance.
        SubmitVoteForChatPollAPI.ChatPollVoteResponseServiceModel requestModel = api.new ChatPollVoteResponseServiceModel();
        requestModel.setAuthModel(getAuthModel());
        // The adapter's long choice id is sent as a string, the form choice ids take in
        // PollChoice.
        requestModel.setPollChoiceId(String.valueOf(mAdapter.getSelectedPollChoiceId()));
        requestModel.setPollId(pollDetails.getPollId());
        requestModel.setGroupType(groupType);
        return requestModel;
    }

    private SubmitVoteForBroadcastPollAPI.BroadcastPollVoteResponseServiceModel getSubmitPublicPollRequestModel(SubmitVoteForBroadcastPollAPI api) {
        SubmitVoteForBroadcastPollAPI.BroadcastPollVoteResponseServiceModel requestModel = api.new BroadcastPollVoteResponseServiceModel();
        requestModel.setAuthModel(getAuthModel());
        requestModel.setPollChoiceId(String.valueOf(mAdapter.getSelectedPollChoiceId()));
        requestModel.setPollId(pollDetails.getPollId());
        return requestModel;
    }

    private GetPollStatsAPI.GetPollStatsServiceModel getPollStatsRequestModel(GetPollStatsAPI api) {
        GetPollStatsAPI.GetPollStatsServiceModel requestModel = api.new GetPollStatsServiceModel();
        // Builds its auth model with AuthMemberModel.createAuthMemberModel, while the vote
        // requests use getAuthModel.
        requestModel.setAuthModel(AuthMemberModel.createAuthMemberModel(this));
        requestModel.setPollId(pollDetails.getPollId());
        requestModel.setGroupType(groupType);
        return requestModel;
    }

    /**
     * Returns true when less than a whole minute has passed since the last successful fetch.
     * toMinutes truncates, so a 59,000 ms gap gives 0 and is blocked, while 60,000 ms gives 1 and
     * is allowed. A pending isJustSubmitted is used up and allows the refresh.
     */
    private boolean isOffensiveRefresh() {
        if (isJustSubmitted) {
            isJustSubmitted = false;
            return false;
        }
        long lastSynced = Util.getCurrentLocalTime();
        long diff = lastSynced - lastRefreshed;
        long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        return diffInMinutes < 1;
    }

    private void saveStats(PollStatsResult statsResult) {
        if (statsResult != null && statsResult.getPollStats() != null) {
            // A poll that has expired when stats arrive marks these as final, which later hides
            // the refresh button.
            if (hasExpired()) {
                pollDetails.setHasFinalStats(true);
            }
            for (PollChoice choice : pollDetails.getPollChoices()) {
                // Only choices with a matching stat get new counts; the rest keep their stored
                // counts.
                PollStats matchingStat = findMatchingChoiceStat(statsResult, Long.parseLong(choice.getChoiceId()));
                if (matchingStat != null) {
                    choice.setVotesForChoice(Long.parseLong(matchingStat.getCount()));
                }
            }
            JsonElement pollDetailsJson = JsonUtil.convertObjectToJson(pollDetails);
            if (pollDetailsJson != null) {
                // The updated poll JSON is written to PuBcastMessagesTable under localMessageId,
                // whichever table it was read from.
                new PuBcastMessagesTable(TextPollActivity.this).updatePollDetailsJson(localMessageId, pollDetailsJson.toString());
            }
        }
    }

    private void updateViewModel(PollStatsResult statsResult) {
        // View models are matched by their parsed choice id, so list order and numbering stay
        // unchanged.
        for (TextPollChoiceViewModel viewModel : listChoices) {
            PollStats matchingStat = findMatchingChoiceStat(statsResult, viewModel.getPollChoiceId());
            if (matchingStat != null) {
                viewModel.setVotes(Long.parseLong(matchingStat.getCount()));
            }
        }
    }

    /**
     * Linear search that returns the first stat whose choice id, parsed as a long, equals
     * choiceId, or null when stats are absent or nothing matches.
     */
    private PollStats findMatchingChoiceStat(PollStatsResult statsResult, long choiceId) {
        if (statsResult != null && statsResult.getPollStats() != null) {
            for (PollStats stat : statsResult.getPollStats()) {
                long retrievedChoiceId = Long.parseLong(stat.getChoiceId());
                if (retrievedChoiceId == choiceId) {
                    return stat;
                }
            }
        }
        return null;
    }

    private void updateChatPollVoteStatus(PollStatsResult statsResult) {
        // The choice is stored with the poll whether or not stats are returned.
        pollDetails.setSelectedPollChoiceId(String.valueOf(mAdapter.getSelectedPollChoiceId()));
        // Persisting the choice makes getPollVoteStatus report voted the next time this poll is
        // opened.
        JsonElement pollDetailsJson = JsonUtil.convertObjectToJson(pollDetails);
        if (pollDetailsJson != null) {
            new PuBcastMessagesTable(TextPollActivity.this).updatePollDetailsJson(localMessageId, pollDetailsJson.toString());
        }
        pollVoteStatus = PollVoteStatus.voted;
        mAdapter.setVoteStatus(PollVoteStatus.voted);
        // Lets the first refresh click after voting go through even inside the one-minute window.
        isJustSubmitted = true;
        setActionToRefresh();
        Utils.doShortToast(TextPollActivity.this, "Your choice has been submitted");
        // Without stats, counts stay as they were until the next refresh.
        if (statsResult != null) {
            onStatsReceived(statsResult);
            showRefreshedStatsStatus();
        }
    }

    private void updateBroadcastPollVotedStatus() {
        // The choice is recorded before the local count bump so the saved JSON holds both.
        pollDetails.setSelectedPollChoiceId(String.valueOf(mAdapter.getSelectedPollChoiceId()));
        pollVoteStatus = PollVoteStatus.voted;
        mAdapter.setVoteStatus(PollVoteStatus.voted);
        isJustSubmitted = true;
        setActionToRefresh();
        // Adds one to the chosen choice's stored count so the screen reflects the vote even if the
        // stats fetch fails; a successful fetch then overwrites it with server counts.
        for (PollChoice choice : pollDetails.getPollChoices()) {
            if (choice.getChoiceId()
                      .equalsIgnoreCase(String.valueOf(mAdapter.getSelectedPollChoiceId()))) {
                choice.setVotesForChoice(choice.getVotesForChoice() + 1);
            }
        }
        JsonElement pollDetailsJson = JsonUtil.convertObjectToJson(pollDetails);
        if (pollDetailsJson != null) {
            new PuBcastMessagesTable(TextPollActivity.this).updatePollDetailsJson(localMessageId, pollDetailsJson.toString());
        }
        // Not silent, and flagged as a broadcast vote, so the success toast or the "Submitted"
        // failure toast confirms the vote.
        doRefreshPollStats(false, true);
    }
}
