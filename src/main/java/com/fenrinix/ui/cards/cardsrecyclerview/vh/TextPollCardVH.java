/*
 * Binds a text poll message card in a recycler list and sends its taps to an
 * ITextPollClickListener with the holder's adapter position. Each bind first resets the respond
 * button, the loading message, the progress layout, the download icon and the choice rows. It then
 * picks one of three states: a received poll whose data is not present yet, a poll whose creator
 * matches the stored global_id, or a received poll with data. The progress layout and download
 * icon double as the "not downloaded" flag that the poll body's tap handler checks, so those two
 * views must match the download state before the body can open the choices.
 */
package com.fenrinix.ui.cards.cardsrecyclerview.vh;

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
import com.fenrinix.common.constants.PollVoteStatus;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessagePollData;
import com.fenrinix.common.datatypes.pojos.MessageContext;
import com.fenrinix.common.datatypes.pojos.PollChoice;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;
import com.fenrinix.ui.constants.Position;

import java.util.List;

public class TextPollCardVH extends NewRecyclerBaseViewHolder implements View.OnClickListener {
    private final ITextPollClickListener listener;
    private final EmojiTextView title;
    private final RelativeLayout pollBody;
    private final TextView loadingMessage;
    private final TextView time;
    private final TextView bubbleLabel;
    private final TextView respondButton;
    private final ImageView downloadIcon;
    private final RelativeLayout progressLayout;
    /**
     * Holds the layout's original respond button text, read once so each bind can restore it after
     * a sent-poll bind has relabelled the button "View responses".
     */
    private final CharSequence respondLabel;

    public TextPollCardVH(View itemView, final IBaseCardEventListener listener) {
        super(itemView, listener);
        // This cast throws ClassCastException unless the supplied listener also implements
        // ITextPollClickListener.
        this.listener = (ITextPollClickListener) listener;

        bubbleLabel = itemView.findViewById(R.id.bubble_label);
        time = itemView.findViewById(R.id.lbl_time);
        title = itemView.findViewById(R.id.poll_title);
        loadingMessage = itemView.findViewById(R.id.loadingMessage);
        respondButton = itemView.findViewById(R.id.respond_button);
        respondLabel = respondButton.getText();
        pollBody = itemView.findViewById(R.id.poll_body);
        downloadIcon = itemView.findViewById(R.id.download_api);
        progressLayout = itemView.findViewById(R.id.progressLayout);

        downloadIcon.setOnClickListener(this);
        progressLayout.setOnClickListener(this);
        // This anonymous listener replaces the one set on the download icon two lines up, so icon
        // taps request a download; only the progress layout keeps this holder's onClick.
        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("download", "retry clicked for download");
                ((ITextPollClickListener) listener).onTextPollDownloadRequest(TextPollCardVH.this.getBindingAdapterPosition());
            }
        });

        pollBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible download icon or progress bar means the poll is not downloaded yet, so
                // body taps do nothing until both are hidden.
                if (downloadIcon.getVisibility() == View.VISIBLE || progressLayout.getVisibility() == View.VISIBLE) {
                    Log.e("download", "cannot open choices when not downloaded");
                } else {
                    Log.e("open", "open the choices");
                    ((ITextPollClickListener) listener).onTextPollOpenRequest(TextPollCardVH.this.getBindingAdapterPosition());
                }
            }
        });

        // Opens the choices without the check the body tap makes, which is acceptable because bind
        // shows this button only to the sender or on an unvoted, unexpired received poll with
        // data.
        respondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ITextPollClickListener) listener).onTextPollOpenRequest(TextPollCardVH.this.getBindingAdapterPosition());
            }
        });
    }

    /**
     * Holders are reused, so every view that varies must be set here. If the message item is null,
     * everything except the respond button, the choice rows and the status indicators keeps the
     * previous bind's state.
     */
    @Override
    public void bindCardData(DataObject dataObject) {
        ChatListItem chatListItem = dataObject.chatListItem;
        IS3ProgressList progressList = dataObject.progressList;
        // Unchecked cast: any non-null item must be a MessageItemOther.
        MessageItemOther messageItem = (MessageItemOther) chatListItem.getMessageItem();
        MessageContext messageContext = chatListItem.getMessageContext();
        long localMessageId = messageContext.LocalMessageId;
        boolean isPreview = messageContext.isPreview;
        boolean isBroadcast = chatListItem.isBroadcast();
        Position position = Position.LEFT;
        if (chatListItem.isMine()) {
            position = Position.RIGHT;
        }

        if (!chatListItem.isResponseChat()) {
            setBodyFullWidth();
        }

        // Every per-state view is reset first so a recycled holder shows nothing from the poll it
        // last displayed; the branches below mostly just turn views back on.
        respondButton.setVisibility(View.GONE);
        respondButton.setText(respondLabel);
        loadingMessage.setVisibility(View.GONE);
        hideProgressBar();
        hideDownloadIcon();
        itemView.findViewById(R.id.more_poll_choices_not_shown).setVisibility(View.GONE);
        ((LinearLayout) itemView.findViewById(R.id.poll_choices_container)).removeAllViews();
        if (messageItem != null) {
            JsonElement jsonCloudRefs = messageItem.getCloudRefs();
            JsonElement jsonData = messageItem.getData();
            // The user's own id from shared preferences; comparing it with the poll's creator
            // decides between the sender and recipient layouts.
            String myGlobalId = new SharedPrefManager(getContext()).getValue("global_id");

            // No data means the poll has not been downloaded yet; if the cloud refs are also
            // missing, the card stays in its reset state with the previous title and time.
            if (jsonData == null) {
                if (jsonCloudRefs != null) {
                    showPollReceivedStatusNotDownloaded(jsonCloudRefs, progressList, localMessageId);
                }
            } else {
                final PollDetails pollDetails = JsonUtil.convertToPollDetails(jsonData);
                // The match ignores case, so ids that differ only in letter case count as the
                // current user.
                if (pollDetails.getCreatedBy().equalsIgnoreCase(myGlobalId)) {
                    showPollSentStatus(pollDetails);
                } else {
                    showPollReceivedStatusDownloaded(pollDetails);
                }
            }
        }
    }

    private void showPollSentStatus(PollDetails pollDetails) {
        if (pollDetails == null) return;
        String pollTitle = pollDetails.getPollQuestion();
        String pollEndDateString = pollDetails.getPollEndDate();
        String pollEndDatePretty = TimeUtil.getPollEndDateFormatted(pollEndDateString);

        setTitle(pollTitle);
        String timeField;

        // Example: an unexpired poll shows the poll_expires string, a space, then the formatted
        // end date; an expired poll shows only the formatted date.
        timeField = !Util.hasTimeExpired(pollEndDateString) ? getContext().getResources().getString(R.string.poll_expires) + " " + pollEndDatePretty : pollEndDatePretty;

        setTime(timeField);

        if (pollDetails.getPollChoices() != null) {
            // An empty choice list shows the loading message, and the empty selected id passed
            // below leaves vote counts and ticks unset, so the sender sees only numbered choices.
            if (pollDetails.getPollChoices().size() == 0) {
                showLoadingMessage();
            }
            setPollOptions(pollDetails.getPollChoices(), "");
        }

        // Senders always get the button; this label stays until the next bind restores
        // respondLabel.
        respondButton.setText("View responses");
        respondButton.setVisibility(View.VISIBLE);
    }


    private void showPollReceivedStatusNotDownloaded(JsonElement jsonElement, IS3ProgressList progressList, long messageId) {
        // Reads the "pollData" member of the cloud refs; Gson's getAsJsonObject throws
        // IllegalStateException if the refs are not a JSON object.
        MessagePollData data = JsonUtil.convertJsonToObject(MessagePollData.class, jsonElement.getAsJsonObject().get("pollData"));

        setTitle(data.pollTitle);
        setTime(TimeUtil.getPollEndDateFormatted(data.pollEndDate));

        // Any non-null progress status, whatever its state, counts as a download under way;
        // otherwise the download icon is shown so a tap can request the download.
        if (progressList.getProgressStatus(messageId) != null) {
            showProgressBar();
        } else {
            showDownloadIcon();
        }
    }

    private void showPollReceivedStatusDownloaded(PollDetails pollDetails) {
        if (pollDetails == null) return;
        String pollTitle = pollDetails.getPollQuestion();
        pollDetails.getTotalVotes();
        String pollEndDateString = pollDetails.getPollEndDate();
        String pollEndDatePretty = TimeUtil.getPollEndDateFormatted(pollEndDateString);


        // Defaults to voted and switches to unvoted only when the selected choice id is null or
        // empty.
        PollVoteStatus pollStatus = PollVoteStatus.voted;

        String selectedPollChoiceId = pollDetails.getSelectedPollChoiceId();

        if (TextUtils.isEmpty(selectedPollChoiceId)) {
            //haven't voted yet
            pollStatus = PollVoteStatus.unvoted;
        }

        setTitle(pollTitle);
        String timeField;
        boolean isTimeExpired = false;
        if (!Util.hasTimeExpired(pollEndDateString)) {
            timeField = getContext().getResources().getString(R.string.poll_expires) + " " + pollEndDatePretty;
        } else {
            timeField = pollEndDatePretty;
            isTimeExpired = true;
        }

        setTime(timeField);

        if (pollDetails.getPollChoices() != null) {
            if (pollDetails.getPollChoices().size() == 0) {
                showLoadingMessage();
            }
            setPollOptions(pollDetails.getPollChoices(), selectedPollChoiceId);
        }

        // Example: an unvoted, unexpired poll shows the button; a poll that is voted on or past
        // its end date leaves the button hidden from the reset in bind.
        if (pollStatus == PollVoteStatus.unvoted && !isTimeExpired)
            respondButton.setVisibility(View.VISIBLE);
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

    private void showActionIcon() {
        // Only a GONE icon becomes visible; an INVISIBLE one stays invisible.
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

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * Rebuilds the choice rows from scratch. The selected id doubles as the "has voted" flag, so
     * counts, labels and ticks are set only when it is non-empty.
     */
    public void setPollOptions(List<PollChoice> pollChoiceList, String selectedChoiceId) {
        LinearLayout pollChoicesContainer = itemView.findViewById(R.id.poll_choices_container);
        pollChoicesContainer.removeAllViews();
        int scopedCount = 1;
        for (PollChoice pollChoice : pollChoiceList) {
            final View choiceItemView = View.inflate(this.getContext(), R.layout.text_poll_choice_item, null);
            ((TextView) choiceItemView.findViewById(R.id.txt_num)).setText(String.valueOf(scopedCount));

            ((EmojiTextView) choiceItemView.findViewById(R.id.txt_poll_choice)).setText(pollChoice.getChoiceText());

            if (!TextUtils.isEmpty(selectedChoiceId)) {
                ((TextView) choiceItemView.findViewById(R.id.txt_voteCount)).setText(Util.formatNumberToKValue(pollChoice.getVotesForChoice()));
                // The plural label is used only for counts above one: 0 and 1 both use the vote
                // string, and 2 uses votes.
                if (pollChoice.getVotesForChoice() > 1) {
                    ((TextView) choiceItemView.findViewById(R.id.txt_voteLabel)).setText(R.string.votes);
                } else {
                    ((TextView) choiceItemView.findViewById(R.id.txt_voteLabel)).setText(R.string.vote);
                }

                if (!TextUtils.isEmpty(selectedChoiceId)) {
                    // The id match ignores case; it ticks the chosen row and hides the tick on
                    // every other row.
                    if (selectedChoiceId.equalsIgnoreCase(pollChoice.getChoiceId())) {
                        choiceItemView.findViewById(R.id.choice_selected_tick).setVisibility(View.VISIBLE);
                    } else {
                        choiceItemView.findViewById(R.id.choice_selected_tick).setVisibility(View.GONE);
                    }
                }
            }
            pollChoicesContainer.addView(choiceItemView);
            // At most three choices are shown on the card
            if (scopedCount == 3 && pollChoiceList.size() > 3) {
                // Set visible once the third row is in and a fourth choice exists.
                ImageView more_poll_choices_not_shown = itemView.findViewById(R.id.more_poll_choices_not_shown);
                more_poll_choices_not_shown.setVisibility(View.VISIBLE);
                // Example: five choices add rows 1 to 3, show the indicator and stop here. Exactly
                // three choices never reach this branch, so the indicator keeps the GONE state
                // that bind set.
                break;
            }
            scopedCount++;
        }
    }

    /**
     * Receives taps on the progress layout only, because the constructor replaced this handler on
     * the download icon; it opens the poll even while the download is shown as in progress.
     */
    @Override
    public void onClick(View v) {
        listener.onTextPollOpenRequest(getBindingAdapterPosition());
    }

    private Context getContext() {
        return itemView.getContext();
    }

    private Resources getResources() {
        return itemView.getContext().getResources();
    }

    /**
     * Positions come from getBindingAdapterPosition, which RecyclerView reports as NO_POSITION
     * when the holder has no current binding, so implementers can receive that value.
     */
    public interface ITextPollClickListener extends IBaseCardEventListener {
        void onTextPollOpenRequest(int position);

        void onTextPollDownloadRequest(int position);
    }
}
