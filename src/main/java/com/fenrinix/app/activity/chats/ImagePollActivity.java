/*
 * Shows one image poll stored as a chat message, lets the user vote on it, and then refreshes vote
 * counts from the server. initGlobalVariables loads the poll from the local message table using
 * the id in the launching intent, works out the vote and expiry state, and builds the adapter.
 * initUIVariables then wires the single button and fills the choice list. The button submits a
 * vote while the poll is unvoted and refreshes stats once voted, with manual refreshes throttled
 * to one per minute. Each server reply is handled on the UI thread and written back into
 * pollDetails, the stored message JSON and the row models.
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
import com.fenrinix.app.activity.common.ChatMediaDisplayActivity;
import com.fenrinix.app.adapter.ImagePollChoiceAdapter;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.constants.PollVoteStatus;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.pojos.PollChoice;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.tables.PuBcastMessagesTable;
import com.fenrinix.ui.ToolbarLight;
import com.fenrinix.ui.model.PollPreviewImageChoiceModel;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.apiresponse.models.pollmodels.PollStats;
import com.fenrinix.webapi.apiresponse.models.pollmodels.PollStatsResult;
import com.fenrinix.webapi.servicecalls.GetPollStatsAPI;
import com.fenrinix.webapi.servicecalls.SubmitVoteForBroadcastPollAPI;
import com.fenrinix.webapi.servicecalls.SubmitVoteForChatPollAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Receives image taps from ImagePollChoiceAdapter through onImagePreviewRequest, which opens the
 * full-screen preview.
 */
public class ImagePollActivity extends AlltimeBaseActivity implements ImagePollChoiceAdapter.ISelectionCallback {
    private PollDetails pollDetails;
    private List<PollPreviewImageChoiceModel> imagePollChoices;
    private ImagePollChoiceAdapter mAdapter;
    /**
     * Row id of the poll message in PuBcastMessagesTable; it must be non-zero and is used both to
     * load the poll and to write its JSON back.
     */
    private long localMessageId;
    private boolean isMine = false;
    /**
     * Sent in the stats and chat-vote request models; stays -1 when the intent has no GroupType
     * extra.
     */
    private int groupType = -1;
    private boolean isLocalBroadcast = false;
    private boolean isConfidential = false;
    /**
     * The creator starts as voted; anyone else counts as voted when pollDetails holds a selected
     * choice id. This value decides both the button label and what a tap on it does.
     */
    private PollVoteStatus pollVoteStatus = PollVoteStatus.unvoted;

    /**
     * Time of the last successful stats fetch, treated as milliseconds; it stays 0 until a fetch
     * succeeds, so the first manual refresh is never throttled.
     */
    private long lastRefreshed = 0;
    /**
     * Set after a vote succeeds so that the next manual refresh skips the one-minute throttle;
     * isOffensiveRefresh clears it when used.
     */
    private boolean isJustSubmitted = false;
    private Unbinder unbinder;

    @BindView(R.id.icon_clock)
    ImageView clockIcon;

    @BindView(R.id.textView_expiredMessage)
    TextView expiredMessageTextView;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.stats_loading_status)
    LinearLayout statsLoadingStatusLayout;

    @BindView(R.id.activity_status_progressbar)
    ProgressBar statsStatusProgressBar;

    @BindView(R.id.textView_status)
    TextView textviewStats;

    @BindView(R.id.poll_title)
    TextView pollTitle;

    @BindView(R.id.submit_btn)

    Button submitBtn;

    @BindView(R.id.toolbar)
    ToolbarLight toolbar;

    @BindView(R.id.lbl_time)
    TextView textViewExpiry;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_image_poll);
    }

    @Override
    protected void initGlobalVariables() {
        // Binding has to come first because later steps such as setExpiryTime write to the bound
        // views.
        unbinder = ButterKnife.bind(this);
        inferIntentValues();
        imagePollChoices = new ArrayList<>();

        // When no row exists for localMessageId, pollDetails stays null and the activity shows a
        // toast, pauses two seconds and finishes.
        fetchPollDetails();
        if (pollDetails == null) {
            Utils.doShortToast(this, "Ouch! Closing due to an issue..");
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                Log.e(TAG, "EXCEPTION", e);
            }
            finish();
        } else {
            // The creator is treated as already voted, so they see the counts without voting.
            isMine = pollDetails.getCreatedBy().equalsIgnoreCase(myGlobalUUID);

            if (isMine) {
               pollVoteStatus = PollVoteStatus.voted;
            } else {
                pollVoteStatus = getPollVoteStatus();
            }

            // The end time is brought to 13 digits, i.e. epoch milliseconds, as setExpiryTime does.
            // A non-numeric value throws NumberFormatException.
            boolean isExpired = new Date(TimeUtil.ensure13DigitTimeStamp(Long.parseLong(pollDetails.getPollEndDate()))).before(new Date());

            // The adapter gets the vote state, the stored total vote count and the expiry flag;
            // its rows are added later by renderChoices.
            mAdapter = new ImagePollChoiceAdapter(imagePollChoices, pollVoteStatus, getVotesPolled(), this, isMine, isExpired);

            setExpiryTime();

            // An expired poll hides the action button and shows the expired note, and a voted user
            // still gets one silent stats fetch. An open poll the user has voted on switches the
            // button to refresh and fetches silently; an unvoted open poll is left for
            // initUIVariables to label as submit.
            if (isExpired) {
                setExpiredIcon();
                if (pollVoteStatus == PollVoteStatus.voted) {
                    doRefreshPollStats(true, false);
                }
                showExpiredMessage();
                hideActionButton();
            } else {
                if (pollVoteStatus == PollVoteStatus.voted) {
                    setActionToRefresh();
                    doRefreshPollStats(true, false);
                }
            }
        }
    }

    @Override
    protected void initUIVariables() {
        initToolbar();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        // While voted, a tap refreshes unless isOffensiveRefresh blocks it; otherwise it tries to
        // submit the adapter's current selection.
        submitBtn.setOnClickListener(v -> {
            if (pollVoteStatus == PollVoteStatus.voted) {
                if (!isOffensiveRefresh()) {
                    doRefreshPollStats(false, false);
                } else {
                    // This toast appears only when the one-minute throttle blocks the refresh.
                    Utils.doShortToast(this, "Refreshed. Allowed just once per minute");
                }
            } else {
                onSubmitVote();
            }
        });

        setPollTitle();


        // Picks the button label again for the open-poll path; for an expired poll the button is
        // already hidden.
        if (isMine) {
            setActionToRefresh();
        } else {
            if (pollVoteStatus == PollVoteStatus.voted) {
                // disable submit and enable refresh to check for the stats.
                setActionToRefresh();
            } else {
                setActionToSubmit();
            }
        }


        // Runs after the adapter is attached, because renderChoices ends with
        // notifyDataSetChanged.
        renderChoices();
    }

    private void inferIntentValues() {
        Intent intent = getIntent();
        if (intent == null) {
            throw new IllegalStateException("Activity called without intent " + TAG);
        }

        // These keys must match the extras set by the launching screen. A missing LocalMessageId
        // reads as 0 and is rejected below.
        localMessageId = intent.getLongExtra("LocalMessageId", 0);
        groupType = intent.getIntExtra("GroupType", -1);
        isLocalBroadcast = intent.getBooleanExtra("isGPSBroadcast", false);
        isConfidential = intent.getBooleanExtra("GroupConfidential", false);

        if (localMessageId == 0) {
            throw new IllegalArgumentException("Local Message Id is required in Intent");
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void fetchPollDetails() {
        PuBcastMessagesTable puBcastMessagesTable = new PuBcastMessagesTable(this);
        // Only the first returned row is used. Its message item is cast to MessageItemOther, so
        // any other item type throws ClassCastException.
        List<PuBcastViewModel> broadcastMessageItems = puBcastMessagesTable.getPuBcastMessage(localMessageId);

        if (broadcastMessageItems != null && broadcastMessageItems.size() > 0) {
            pollDetails = JsonUtil.convertToPollDetails(((MessageItemOther)broadcastMessageItems.get(0).getMessageItem()).getData());
        }
    }

    private PollVoteStatus getPollVoteStatus() {
        // A null or empty selected choice id means unvoted.
        if (TextUtils.isEmpty(pollDetails.getSelectedPollChoiceId())) return PollVoteStatus.unvoted;
        else return PollVoteStatus.voted;
    }

    private long getVotesPolled() {
        return pollDetails.getTotalVotes();
    }

    private void renderChoices() {
        // Serial numbers start at 1 and follow poll order. Choice ids must parse as long. A row is
        // selected when its id equals the stored selected id, ignoring case; a null selected id
        // matches no row. Example: ids "11" and "12" with selected "12" give serials 1 and 2, and
        // only the second row is selected.
        int choiceSerialNo = 1;
        for (PollChoice pollChoice : pollDetails.getPollChoices()) {
            PollPreviewImageChoiceModel formItem = new PollPreviewImageChoiceModel();
            formItem.setSerialNo(choiceSerialNo);
            formItem.setPollChoiceId(Long.parseLong(pollChoice.getChoiceId()));
            formItem.setImageUrl(pollChoice.getLocalImage());
            formItem.setVotes(pollChoice.getVotesForChoice());
            formItem.setSelected(pollChoice.getChoiceId().equalsIgnoreCase(pollDetails.getSelectedPollChoiceId()));
            imagePollChoices.add(formItem);
            choiceSerialNo++;
        }

        mAdapter.notifyDataSetChanged();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);

        toolbar.setTitle(R.drawable.icon_poll, "Opinions");
    }

    private void setPollTitle() {
        pollTitle.setText(pollDetails.getPollQuestion());
    }

    private void showExpiredMessage() {
        expiredMessageTextView.setVisibility(View.VISIBLE);
    }

    private void setExpiredIcon() {
        clockIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_content_secondary)));
    }

    private void setExpiryTime() {
        // No locale is passed, so the default locale decides the month names and the AM/PM marker;
        // "hh" gives a 12-hour clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM hh:mm aa");
        long pollExpiryTimeStamp = Long.parseLong(this.pollDetails.getPollEndDate());
        pollExpiryTimeStamp = TimeUtil.ensure13DigitTimeStamp(pollExpiryTimeStamp);
        String timeStr = dateFormat.format(new Date(pollExpiryTimeStamp));
        textViewExpiry.setText(timeStr);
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
        // The Up arrow closes the activity the same way Back does, and returns false instead of
        // passing the item on.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding sets every bound view to null, which is why each API callback checks
        // isDestroyed before touching views.
        unbinder.unbind();
    }

    private void onSubmitVote() {
        // A selected id of 0 or below means nothing has been chosen, and the vote is sent only
        // when online. Votes from this screen go through the broadcast-poll API.
        if (mAdapter.getSelectedPollChoiceId() > 0) {
            if (isConnectedToInternet()) {
                doBroadcastVoteSubmission();
            } else {
                Utils.doShortToast(this, "Internet is required");
            }
        } else {
            Utils.doShortToast(this, "Make a selection");
        }
    }

    private void doBroadcastVoteSubmission() {
        // Each result is posted with runOnUiThread so that the view work runs on the UI thread.
        SubmitVoteForBroadcastPollAPI api = new SubmitVoteForBroadcastPollAPI(new SubmitVoteForBroadcastPollAPI.IBroadcastPollVoteSubmitCallback() {
            @Override
            public void onBroadcastPollVoteSubmitSuccess() {
                ImagePollActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After onDestroy the views are unbound, so a late reply is dropped.
                        if (isDestroyed()) return;
                        hideStatsStatusProgressBar();

                        updateBroadcastPollVotedStatus();
                    }
                });
            }

            @Override
            public void onBroadcastPollVoteSubmitFailure(SubmitVoteForBroadcastPollAPI.FailureReason reason) {
                ImagePollActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) return;
                        hideStatsStatusProgressBar();
                        Utils.doShortToast(ImagePollActivity.this, "Failed. Try again later");
                    }
                });
            }
        });

        // The request carries the choice id selected in the adapter at the moment the vote is
        // sent.
        api.submitBroadcastPollVote(getSubmitPublicPollRequestModel(api));
    }

    private void updateBroadcastPollVotedStatus() {
        // Records the vote locally before fetching stats: it stores the choice id, switches the
        // adapter to voted and lets the next manual refresh skip the throttle.
        pollDetails.setSelectedPollChoiceId(String.valueOf(mAdapter.getSelectedPollChoiceId()));
        pollVoteStatus = PollVoteStatus.voted;

        mAdapter.setVoteStatus(PollVoteStatus.voted);
        isJustSubmitted = true;
        setActionToRefresh();

        // Adds one to the chosen choice's local count; for example, 4 becomes 5. If the following
        // stats fetch fails, saveStats does not run and the stored JSON keeps this count.
        for (PollChoice pollChoice : pollDetails.getPollChoices()) {
            if (pollChoice.getChoiceId().equalsIgnoreCase(String.valueOf(mAdapter.getSelectedPollChoiceId()))) {
                pollChoice.setVotesForChoice(pollChoice.getVotesForChoice() + 1);
            }
        }

        JsonElement messageJson = JsonUtil.convertObjectToJson(pollDetails);
        if (messageJson != null) {
            PuBcastMessagesTable puBcastMessagesTable = new PuBcastMessagesTable(this);
            puBcastMessagesTable.updatePollDetailsJson(localMessageId, messageJson.toString());
        }

        // A non-silent fetch flagged as following a submission, which adds a one-second pause and
        // changes the toast wording.
        doRefreshPollStats(false, true);
    }

    private void doRefreshPollStats(boolean isSilent, boolean isBroadcastSubmitted) {
        // isSilent only hides the offline toast; when online, the status row is always shown.
        // isBroadcastSubmitted selects the post-vote pause and the post-vote messages.
        if (isConnectedToInternet()) {
            setRefreshingStatsStatus();
            showStatsStatusLayout();

            if (isBroadcastSubmitted) {
                // wait a second before refreshing after the vote submission
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            GetPollStatsAPI api = new GetPollStatsAPI(new GetPollStatsAPI.IGetPollStatsCallback() {
                @Override
                public void onGetPollStatsSuccess(PollStatsResult pollStatsResult) {
                    ImagePollActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) return;
                            // The order matters: saveStats updates pollDetails and storage,
                            // updateViewData copies the counts into the row models, and then the
                            // adapter gets the total and redraws.
                            lastRefreshed = Util.getCurrentLocalTime();
                            saveStats(pollStatsResult);
                            updateViewData(pollStatsResult);
                            // getVotesPolled reads pollDetails.getTotalVotes, which saveStats does
                            // not change.
                            mAdapter.setTotalVotesPolled(getVotesPolled());
                            mAdapter.notifyDataSetChanged();

                            hideStatsStatusProgressBar();
                            showRefreshedStatsStatus();
                            if (isBroadcastSubmitted) {
                                Utils.doShortToast(ImagePollActivity.this, "Your choice has been submitted");
                            }
                        }
                    });
                }

                @Override
                public void onGetPollStatsFailure(GetPollStatsAPI.FailureReason failureReason) {
                    ImagePollActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) return;
                            hideStatsStatusProgressBar();
                            // After a vote, a failed fetch still reports the submission, because
                            // the vote itself succeeded; otherwise the status row keeps a failure
                            // note.
                            if (isBroadcastSubmitted) {
                                Utils.doShortToast(ImagePollActivity.this, "Submitted. Refresh for updated Stats");
                            } else {
                                setStatsStatusMessage("Last refresh failed");
                            }
                        }
                    });
                }
            });

            // The stats request is keyed by the poll id from pollDetails and by groupType.
            api.getStats(getPollStatsRequestModel(api));
        } else {
            if (!isSilent) {
                Utils.doShortToast(this, "Not connected to Internet");
            }
        }
    }

    private void showRefreshedStatsStatus() {
        // The text falls back to "<error>" if formatting throws.
        String currentTimeStr = "<error>";
        try {
            SimpleDateFormat df = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
            currentTimeStr = df.format(Calendar.getInstance().getTime());
        } catch (Exception e) {

        }
        setStatsStatusMessage("Refreshed at: " + currentTimeStr);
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
        // The request models are inner classes, so each one needs an enclosing API instance, hence
        // api.new.
        SubmitVoteForChatPollAPI.ChatPollVoteResponseServiceModel model = api.new ChatPollVoteResponseServiceModel();
        model.setAuthModel(getAuthModel());
        model.setPollChoiceId(String.valueOf(mAdapter.getSelectedPollChoiceId()));
        model.setPollId(pollDetails.getPollId());
        model.setGroupType(groupType);

        return model;
    }

    /**
     * Same pattern for the broadcast vote model, which carries no group type.
     */
    private SubmitVoteForBroadcastPollAPI.BroadcastPollVoteResponseServiceModel getSubmitPublicPollRequestModel(SubmitVoteForBroadcastPollAPI api) {
        SubmitVoteForBroadcastPollAPI.BroadcastPollVoteResponseServiceModel model = api.new BroadcastPollVoteResponseServiceModel();
        model.setAuthModel(getAuthModel());
        model.setPollChoiceId(String.valueOf(mAdapter.getSelectedPollChoiceId()));
        model.setPollId(pollDetails.getPollId());

        return model;
    }

    private GetPollStatsAPI.GetPollStatsServiceModel getPollStatsRequestModel(GetPollStatsAPI api) {
        GetPollStatsAPI.GetPollStatsServiceModel model = api.new GetPollStatsServiceModel();
        // Auth comes straight from AuthMemberModel instead of getAuthModel.
        model.setAuthModel(AuthMemberModel.createAuthMemberModel(this));
        model.setPollId(pollDetails.getPollId());
        model.setGroupType(groupType);

        return model;
    }

    private boolean isOffensiveRefresh() {
        if (isJustSubmitted) {
            // last request was submission and so no time is required to be checked.
            // next refresh should be restricted by a minute
            isJustSubmitted = false;
            return false;
        } else {
            // Blocks the refresh when less than a full minute has passed since the last successful
            // fetch. Example: a gap of 59,999 ms converts to 0 minutes and is blocked, while
            // 60,000 ms converts to 1 and is allowed. While lastRefreshed is still 0, the gap is
            // the whole current time, so the refresh passes.
            long currentTime = Util.getCurrentLocalTime();
            long pollGapInMillis = currentTime - lastRefreshed;
            return TimeUnit.MILLISECONDS.toMinutes(pollGapInMillis) < 1;
        }
    }

    @Override
    public void onImagePreviewRequest(int imageChoiceIndex) {
        // The paths follow the order of imagePollChoices, so the tapped index lines up with the
        // preview list. Example: tapping index 2 of four choices opens the preview at "2" with the
        // subtitle "4 images".
        List<String> imageLocalPathList = new ArrayList<>();
        for (PollPreviewImageChoiceModel imageChoice: imagePollChoices) {
            imageLocalPathList.add(imageChoice.getImageUrl());
        }

        showImagePreview(imageLocalPathList, String.valueOf(imageChoiceIndex), "",
                pollDetails.getPollQuestion(), imageLocalPathList.size() + " images");
    }

    private void showImagePreview(List<String> mediaList, String defImageIndex, String message, String title, String subTitle) {
        List<MediaLocalItem> mediaLocalItemList = new ArrayList<>();
        for (String mediaUrl: mediaList)
            mediaLocalItemList.add(new MediaLocalItem(mediaUrl, MessageType.IMAGE));

        showMediaPreview(mediaLocalItemList, defImageIndex, message, MessageType.IMAGE, title, subTitle);
    }

    private void showMediaPreview(List<MediaLocalItem> mediaList, String defImageIndex,
                                  String message, MessageType messageType,
                                  String title, String subTitle) {
        Intent intent = new Intent(this, ChatMediaDisplayActivity.class);
        // The list is cast to Serializable for the extra, and these keys must match what
        // ChatMediaDisplayActivity reads.
        intent.putExtra("media_preview_list", (Serializable) mediaList);
        intent.putExtra("messageType", messageType.getTypeValue());
        intent.putExtra("comment", message);
        intent.putExtra("previewtitle", title);
        intent.putExtra("previewsubtitle", subTitle);

        // The defIndex extra is added only when the index string is non-empty.
        if (!TextUtils.isEmpty(defImageIndex)) {
            intent.putExtra("defIndex", (Serializable) defImageIndex);
        }
        // Sharing is offered only when the group is not confidential.
        intent.putExtra("media preview show share", !isConfidential);

        startActivity(intent);
    }

    private void saveStats(PollStatsResult pollStatsResult) {
        // Nothing changes when the result or its stats list is null.
        if (pollStatsResult == null || pollStatsResult.getPollStats() == null) return;

        // Counts arrive as strings and are parsed as long, and a choice with no matching stat
        // keeps its count. Example: stats {11:"7"} over choices 11 and 12 set choice 11 to 7 and
        // leave 12 as it was.
        for (PollChoice pollChoice : pollDetails.getPollChoices()) {
            PollStats pollStats = findMatchingChoiceStat(pollStatsResult, Long.parseLong(pollChoice.getChoiceId()));
            if (pollStats != null) {
                pollChoice.setVotesForChoice(Long.parseLong(pollStats.getCount()));
            }
        }

        // Saves the updated JSON under localMessageId so that reopening the poll shows the fetched
        // counts.
        JsonElement messageJson = JsonUtil.convertObjectToJson(pollDetails);
        if (messageJson != null) {
            PuBcastMessagesTable puBcastMessagesTable = new PuBcastMessagesTable(this);
            puBcastMessagesTable.updatePollDetailsJson(localMessageId, messageJson.toString());
        }
    }

    private void updateViewData(PollStatsResult pollStatsResult) {
        // Uses the same matching as saveStats, but on the row models the adapter draws.
        for (PollPreviewImageChoiceModel imageChoice : imagePollChoices) {
            PollStats stats = findMatchingChoiceStat(pollStatsResult, imageChoice.getPollChoiceId());
            if (stats != null) {
                imageChoice.setVotes(Long.parseLong(stats.getCount()));
            }
        }
    }

    private PollStats findMatchingChoiceStat(PollStatsResult pollStatsResult, long pollChoiceId) {
        if (pollStatsResult != null && pollStatsResult.getPollStats() != null) {
            // A linear scan that parses each stat's choice id and returns the first match, or null
            // when none matches.
            for (PollStats stats : pollStatsResult.getPollStats()) {
                if (Long.parseLong(stats.getChoiceId()) == pollChoiceId) {
                    return stats;
                }
            }
        }

        return null;
    }
}
