/*
 * Renders a poll message as a card that shows the poll title and, once the poll details are
 * present, an expiry line, up to three choices and a respond button. bind reads the message item
 * from the view model and checks the shared IS3ProgressList, keyed by the local message id, to
 * choose between a progress bar, a download icon or the rendered details. When the details are
 * missing and the device is online, bind asks the listener to download them. Taps on the card
 * body, the poll icon and the respond button ask the listener to open the poll, and a tap on the
 * download icon asks it to download; each call passes the current adapter position.
 */
package com.fenrinix.ui.viewholders.vh_pubcasts;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.emoji2.widget.EmojiTextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fenrinix.common.constants.PollVoteStatus;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherPoll;
import com.fenrinix.common.datatypes.messageobjects.MessagePollData;
import com.fenrinix.common.datatypes.pojos.PollChoice;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;
import com.fenrinix.ui.utils.Utils;

import java.util.List;

public class TextPollPuBcastCardVH extends BaseVH implements View.OnClickListener {
    private final TextView bubbleLabel;
    private final TextView time;
    private final EmojiTextView title;
    private final TextView loadingMessage;
    private final TextView respondButton;
    private final RelativeLayout pollBody;
    private final ImageView pollIcon;
    private final ImageView downloadIcon;
    private final RelativeLayout progressLayout;
    private final LinearLayout container;
    private final ITextPollPuBcastClickListener listener;

    public TextPollPuBcastCardVH(View itemView, IBasePubcastEventListener listener) {
        super(itemView, listener);
        // The cast means the adapter must pass an ITextPollPuBcastClickListener, or construction
        // fails with a ClassCastException.
        this.listener = (ITextPollPuBcastClickListener) listener;
        bubbleLabel = itemView.findViewById(R.id.bubble_label);
        time = itemView.findViewById(R.id.lbl_time);
        title = itemView.findViewById(R.id.poll_title);
        loadingMessage = itemView.findViewById(R.id.loadingMessage);
        respondButton = itemView.findViewById(R.id.respond_button);
        pollBody = itemView.findViewById(R.id.poll_body);
        pollIcon = itemView.findViewById(R.id.poll_icon);
        downloadIcon = itemView.findViewById(R.id.download_api);
        progressLayout = itemView.findViewById(R.id.progressLayout);

        container = itemView.findViewById(R.id.poll_choices_container);
        // The poll icon and the progress layout go to this class's onClick. The download icon's
        // registration here is replaced by the listener set just below, because a view keeps only
        // its last click listener.
        pollIcon.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        progressLayout.setOnClickListener(this);

        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When online, the icon is swapped for the progress bar before the request, so the
                // row shows that work has started. When offline, only a toast appears and the
                // download icon stays visible.
                if (NetworkUtil.isConnectedToInternet(getContext())) {
                    hideDownloadIcon();
                    showProgressBar();
                    ((ITextPollPuBcastClickListener) listener).onTextPollDownloadRequest(getBindingAdapterPosition());
                } else {
                    Utils.doShortToast(getContext(), getContext().getString(R.string.internet_conn_required));
                }
            }
        });

        // This listener works together with bind: bind hides both views only when the details are
        // present.
        pollBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible download icon or progress bar is taken to mean the poll details are
                // absent, so the poll opens only once both are hidden.
                if (downloadIcon.getVisibility()==View.VISIBLE || progressLayout.getVisibility()==View.VISIBLE) {
                    Log.e("download", "cannot open poll when not downloaded");
                }else{
                    Log.e("open", "open the poll");
                    ((ITextPollPuBcastClickListener) listener).onTextPollOpenRequest(getBindingAdapterPosition());
                }
            }
        });

        // The button opens the poll whatever its label says, so "Respond" and "View responses"
        // lead to the same request.
        respondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ITextPollPuBcastClickListener) listener).onTextPollOpenRequest(getBindingAdapterPosition());
            }
        });
    }

    @Override
    public void bind(DataObject dataObject, IS3ProgressList progressList) {
        super.bind(dataObject);

        PuBcastViewModel viewModel = dataObject.viewModel;

        // A null message item, or an item without poll data, leaves the row in the reset state
        // that follows, with no title set.
        MessageItemOtherPoll pollItem = (MessageItemOtherPoll) viewModel.getMessageItem();
        long localMessageId = viewModel.getPuBcastContext().localMessageId;

        // Rows are reset before each bind so that a reused row does not keep the choice views,
        // loading text or more-choices icon of the item it showed before.
        container.removeAllViews();
        loadingMessage.setVisibility(View.GONE);
        itemView.findViewById(R.id.more_poll_choices_not_shown).setVisibility(View.GONE);
        if (pollItem != null) {
            MessagePollData poll = pollItem.getMessagePollData();
            if (poll != null) {
                setPollQuestion(poll.pollTitle);
                // There are three cases: a download is already listed as in progress, a new
                // download can start, or the device is offline and the user must tap the download
                // icon.
                if (!pollItem.hasPollDetails()) { //Not downloaded yet
                    if (progressList.isInProgress(localMessageId)) {
                        hideDownloadIcon();
                        showProgressBar();
                    } else {
                        if (NetworkUtil.isConnectedToInternet(getContext())) {
                            // The id is added to the progress list before the request is sent, so
                            // a later bind of the same row finds it in progress and does not ask
                            // again.
                            progressList.addToProgressListIfMissing(localMessageId);
                            hideDownloadIcon();
                            showProgressBar();
                            listener.onTextPollDownloadRequest(getBindingAdapterPosition());
                        } else {
                            hideProgressBar();
                            showDownloadIcon();
                        }
                    }

                } else {
                    hideDownloadIcon();
                    hideProgressBar();
                    PollDetails pollDetails = pollItem.getPollDetails();

                    // When the item reports details but returns null, both icons stay hidden and
                    // the card shows only the title.
                    if (pollDetails != null) {
                        showPollReceivedStatus(pollDetails);
                    }
                }
            }

        }
    }

    public void setPollQuestion(String text) {
        title.setText(text);
    }

    /**
     * Builds the same expiry line as the received view, but passes an empty selected id to
     * setPollOptions. Vote counts and ticks are therefore never filled in here, and the respond
     * button is left unchanged.
     */
    private void showPollSentStatus(PollDetails pollDetails) {
        if (pollDetails != null) {
            String question = pollDetails.getPollQuestion();

            String pollEndDate = pollDetails.getPollEndDate();
            String expFormattedDate = TimeUtil.getPollEndDateFormatted(pollEndDate);

            String timeString = "";
            setTitle(question);
            timeString = Util.hasTimeExpired(pollEndDate)
                    ?expFormattedDate
                    : getContext().getResources().getString(R.string.poll_expires) +" " +expFormattedDate;
            setTime(timeString);

            if (pollDetails.getPollChoices() != null) {
                // An empty but non-null choice list shows the loading text, and setPollOptions
                // then adds no rows.
                if (pollDetails.getPollChoices().size() == 0) {
                    showLoadingMessage();
                }

                setPollOptions(pollDetails.getPollChoices(), "");
            }
        }
    }

    private void showPollReceivedStatus(PollDetails pollDetails) {
        if (pollDetails != null) {
            String question = pollDetails.getPollQuestion();
            long totalVoteCount = pollDetails.getTotalVotes();
            String pollEndDate = pollDetails.getPollEndDate();
            String expFormattedDate = TimeUtil.getPollEndDateFormatted(pollEndDate);
            // An empty or null selected choice id counts as not voted. Any non-empty id counts as
            // voted, even if it matches no choice.
            PollVoteStatus status = TextUtils.isEmpty(pollDetails.getSelectedPollChoiceId()) ? PollVoteStatus.unvoted : PollVoteStatus.voted;
            setTitle(question);
            String timeString = "";
            boolean hasTimeExpired = false;
            // While the poll is open, the line reads the poll_expires string, a space and the
            // formatted date. After expiry, only the date is shown and hasTimeExpired becomes true
            // for the button choice below.
            if (!Util.hasTimeExpired(pollEndDate)) {

                timeString = getContext().getResources().getString(R.string.poll_expires) +" " +expFormattedDate;
            } else {
                timeString = expFormattedDate;
                hasTimeExpired = true;
            }
            setTime(timeString);

            if (pollDetails.getPollChoices() != null) {
                if (pollDetails.getPollChoices().size() == 0) {
                    showLoadingMessage();
                }

                setPollOptions(pollDetails.getPollChoices(), pollDetails.getSelectedPollChoiceId());
            }

            SharedPrefManager sharedPrefManager = new SharedPrefManager(getContext());
            // The creator check compares getCreatedBy with the stored "global_id" value and
            // ignores case.
            String globalId = sharedPrefManager.getValue("global_id");
            // The creator always gets "View responses". Anyone else gets "Respond" only when they
            // have not voted and the poll is still open. For example, an unvoted poll that has
            // expired also shows "View responses".
            if (pollDetails.getCreatedBy().equalsIgnoreCase(globalId)) {
                respondButton.setText("View responses");
            } else if (status == PollVoteStatus.unvoted && !hasTimeExpired) {

                respondButton.setText("Respond");
            } else {
                respondButton.setText("View responses");
            }
        }
    }
    /**
     * This overload works from raw JSON. With no details object, it parses the "pollData" member
     * of pollData into a MessagePollData and shows the title and date with no expiry prefix. It
     * then shows the progress bar if the progress list has a status for the id, and the download
     * icon otherwise.
     */
    private void showPollReceivedStatus(JsonElement pollDetailsObj, JsonElement pollData, IS3ProgressList progressList, long localMsgId) {
        if (pollDetailsObj == null) {

            JsonObject dataObj = pollData.getAsJsonObject();
            MessagePollData pollData1 = JsonUtil.convertJsonToObject(MessagePollData.class, dataObj.get("pollData"));
            String timeString = TimeUtil.getPollEndDateFormatted(pollData1.pollEndDate);
            setTitle(pollData1.pollTitle);
            setTime(timeString);
            if(progressList.getProgressStatus(localMsgId)!=null){
                showProgressBar();
            }else{
                showDownloadIcon();
            }
        }else {
            // With details, it renders the same title, expiry line and choices as the PollDetails
            // overload, but it leaves the respond button label as it is.
            PollDetails poll = JsonUtil.convertToPollDetails(pollDetailsObj);
            if (poll != null) {
                String question = poll.getPollQuestion();

                long totalVoteCount = poll.getTotalVotes();
                String pollEndDate = poll.getPollEndDate();
                String expFormattedDate = TimeUtil.getPollEndDateFormatted(pollEndDate);
                PollVoteStatus status = TextUtils.isEmpty(poll.getSelectedPollChoiceId()) ? PollVoteStatus.unvoted : PollVoteStatus.voted;
                setTitle(question);
                String timeString = "";
                if (!Util.hasTimeExpired(pollEndDate)) {
                    timeString = getContext().getResources().getString(R.string.poll_expires) +" " +expFormattedDate;
                } else {
                    timeString = expFormattedDate;
                }
                setTime(timeString);

                if (poll.getPollChoices() != null) {
                    if (poll.getPollChoices().size() == 0) {
                        showLoadingMessage();
                    }

                    setPollOptions(poll.getPollChoices(), poll.getSelectedPollChoiceId());
                }
            }
        }
    }

    public void showProgressBar() {
            progressLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
            progressLayout.setVisibility(View.GONE);
    }


    public void hideDownloadIcon() {
        Log.e("hide video icon: ", "true");
        downloadIcon.setVisibility(View.GONE);
    }

    public void showDownloadIcon() {
        showActionIcon();
        downloadIcon.setImageResource(R.drawable.icon_download);
    }

    /**
     * Only a GONE icon is made visible, so an icon set to INVISIBLE elsewhere stays hidden.
     */
    private void showActionIcon() {
        if (downloadIcon.getVisibility() == View.GONE) {
            downloadIcon.setVisibility(View.VISIBLE);
        }
    }

    public void showLoadingMessage() {
        loadingMessage.setVisibility(View.VISIBLE);
    }

    public String getTime() {
        return String.valueOf(time.getText());
    }

    public void setTime(String text) {
        time.setText(text);
    }

    public String getTitle() {
        return String.valueOf(title.getText());
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Choices are numbered from 1. The loop stops after the third row and, when more choices
     * follow, reveals the "more choices" icon. With 5 choices, rows 1 to 3 are added and the icon
     * is shown. Exactly 3 choices leaves the icon hidden.
     */
    public void setPollOptions(List<PollChoice> pollChoices, String selectedPollChoiceId) {
        int choiceNum = 1;
        for (PollChoice poll : pollChoices) {
            View choiceBar = View.inflate(getContext(), R.layout.text_poll_choice_item, null);

            String num = String.valueOf(choiceNum);
            TextView choiceNumText = choiceBar.findViewById(R.id.txt_num);
            choiceNumText.setText(num);

            EmojiTextView choiceText = choiceBar.findViewById(R.id.txt_poll_choice);
            choiceText.setText(poll.getChoiceText());

            // Vote counts and labels are filled in only when a selected id is given, that is,
            // after a vote. Otherwise each row keeps the values from its inflated layout.
            if (!TextUtils.isEmpty(selectedPollChoiceId)) {
                long currentVoteForChoice = poll.getVotesForChoice();
                TextView voteCount = choiceBar.findViewById(R.id.txt_voteCount);
                voteCount.setText(Util.formatNumberToKValue(currentVoteForChoice));
                TextView voteLabel = choiceBar.findViewById(R.id.txt_voteLabel);
                // The plural resource is used only for counts above one: 0 and 1 show
                // R.string.vote, and 2 shows R.string.votes.
                voteLabel.setText(currentVoteForChoice > 1 ? R.string.votes : R.string.vote);
                // The tick is shown for the choice whose id matches the selection ignoring case,
                // and explicitly hidden for every other row.
                if (!TextUtils.isEmpty(selectedPollChoiceId) && selectedPollChoiceId.equalsIgnoreCase(poll.getChoiceId())) {
                    choiceBar.findViewById(R.id.choice_selected_tick).setVisibility(View.VISIBLE);
                }else{
                    choiceBar.findViewById(R.id.choice_selected_tick).setVisibility(View.GONE);
                }
            }

            container.addView(choiceBar);

            // At most three choices are shown on the card
            if (choiceNum == 3 && pollChoices.size() > 3) {
                ImageView moreChoicesIcon = itemView.findViewById(R.id.more_poll_choices_not_shown);
                moreChoicesIcon.setVisibility(View.VISIBLE);
                break;
            }
            choiceNum++;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every registered view except the progress bar opens the poll; the clicked id is not used.
        if (v == progressLayout) {
            return;
        }
        listener.onTextPollOpenRequest(getBindingAdapterPosition());

    }

    private Context getContext() {
        return itemView.getContext();
    }

    private Resources getResources() {
        return itemView.getContext().getResources();
    }

    public interface ITextPollPuBcastClickListener extends IBasePubcastEventListener {
        void onTextPollOpenRequest(int adapterPos);

        void onTextPollDownloadRequest(int adapterPos);
    }
}
