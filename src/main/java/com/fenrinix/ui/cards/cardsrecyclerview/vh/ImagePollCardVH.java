/*
 * Renders a poll whose choices are images as a chat card: the question, the end time, a row of
 * image tiles with a tick on the chosen one, and either a respond button or a download/progress
 * indicator. bindCardData resets the recycled views, then takes one of three paths: a poll not yet
 * downloaded, read from cloud references; a poll created by the current user; or a downloaded poll
 * created by someone else. Ownership is decided by a case-insensitive comparison of the stored
 * "global_id" preference with the poll creator. Taps on tiles, the progress area, the download
 * icon and the respond button go to the card event listener with the adapter position.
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

import androidx.core.content.ContextCompat;
import androidx.emoji2.widget.EmojiTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.fenrinix.common.constants.PollVoteStatus;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessagePollData;
import com.fenrinix.common.datatypes.pojos.PollChoice;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.ui.viewholders.vh_pubcasts.ImagePollPuBcastCardVH;

import java.util.List;

public class ImagePollCardVH extends NewRecyclerBaseViewHolder implements View.OnClickListener {

    /**
     * Same object as the constructor's event listener, cast to the poll callback type. The cast
     * fails at construction if a non-null listener does not implement it. The field is null when
     * no listener is given, and then onClick does nothing.
     */
    private final IImagePollClickListener listener;
    private final TextView expiry, loadingMessage, respondButton, bubbleLabel;

    private final EmojiTextView pollQuestion;
    private final RelativeLayout pollBody, progressLayout;
    private final LinearLayout imageContainer;
    private final ImageView downloadIcon;
    /**
     * Respond button text as inflated from the layout, kept so each bind can restore it after the
     * sent path has replaced it with "View responses".
     */
    private final CharSequence respondLabel;


    public ImagePollCardVH(View itemView, IBaseCardEventListener clickListener) {
        super(itemView, clickListener);
        listener = (IImagePollClickListener) clickListener;
        bubbleLabel = itemView.findViewById(R.id.bubble_label);
        expiry = itemView.findViewById(R.id.lbl_time);
        pollQuestion = itemView.findViewById(R.id.poll_title);
        loadingMessage = itemView.findViewById(R.id.loadingMessage);
        respondButton = itemView.findViewById(R.id.respond_button);
        respondLabel = respondButton.getText();
        pollBody = itemView.findViewById((R.id.poll_body));
        imageContainer = itemView.findViewById(R.id.images_container);
        downloadIcon = itemView.findViewById(R.id.downloadImages);
        progressLayout = itemView.findViewById(R.id.progressLayout);

        // Both views first route to onClick, which asks to open the poll; when a listener exists,
        // the download icon's handler is replaced below.
        downloadIcon.setOnClickListener(this);
        progressLayout.setOnClickListener(this);
        if (clickListener != null) {
            imageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IImagePollClickListener) clickListener).onImagePollOpenRequest(getBindingAdapterPosition());
                }
            });

            // Replaces the onClick handler set above, so when a listener exists a tap on the
            // download icon requests the download instead of opening the poll.
            downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("download", "retry clicked for download");
                    ((IImagePollClickListener) clickListener).onImagePollDownloadRequest(getBindingAdapterPosition());
                }
            });

            respondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((ImagePollPuBcastCardVH.IImagePollPuBcastClickListener) clickListener).onImagePollOpenRequest(getBindingAdapterPosition());
                }
            });

        }
    }


    /**
     * Holders are reused for different messages, so every view this class may change is put back
     * to its default state before the branch for the current message runs.
     */
    public void bindCardData(NewRecyclerBaseViewHolder.DataObject dataObject) {
        ChatListItem item = dataObject.chatListItem;
        IS3ProgressList progressList = dataObject.progressList;
        long messageId = item.getMessageContext().LocalMessageId;

        setBodyFullWidth();
        imageContainer.removeAllViews();
        respondButton.setVisibility(View.GONE);
        respondButton.setText(respondLabel);
        loadingMessage.setVisibility(View.GONE);
        hideProgressBar();
        hideDownloadIcon();

        boolean isMine = item.isMine();

        // The message item must be a MessageItemOther; any other type fails this cast.
        MessageItemOther messageItemOther = (MessageItemOther) item.getMessageItem();

        if (messageItemOther != null) {

            JsonElement jsonCloudRefs = messageItemOther.getCloudRefs();
            JsonElement jsonData = messageItemOther.getData();

            SharedPrefManager prefs = new SharedPrefManager(getContext());
            String globalId = prefs.getValue("global_id");

            // Missing data means the poll body has not been downloaded yet; with no cloud
            // references either, the card keeps only the reset state.
            if (jsonData == null) {
                if (jsonCloudRefs != null) {
                    showPollReceivedStatusNotDownloaded(jsonCloudRefs, progressList, messageId);
                }
            } else {

                PollDetails pollDetails = JsonUtil.convertToPollDetails(jsonData);

                // A poll whose creator matches the stored global id, ignoring case, is treated as
                // sent by this user.
                if (pollDetails.getCreatedBy().equalsIgnoreCase(globalId)) {

                    showPollSentStatus(pollDetails);
                } else {
                    showPollReceivedStatusDownloaded(pollDetails);
                }
            }
        }
    }

    /**
     * Fills the card for a poll the user created. No tick is drawn because 0 is passed as the
     * selected choice, and the respond button is always shown, relabelled to open the responses.
     */
    private void showPollSentStatus(PollDetails pollDetails) {

        if (pollDetails != null) {
            long totalVotes = pollDetails.getTotalVotes();

            String question = pollDetails.getPollQuestion();
            String endTime = pollDetails.getPollEndDate();
            String dateTime = TimeUtil.getPollEndDateFormatted(endTime);

            setPollQuestion(question);

            boolean hasExpired = Util.hasTimeExpired(endTime);

            if (!hasExpired) {
                // Only a poll that is still running gets the "expires" prefix; an expired one
                // shows the bare formatted end date. For example, with an end date still ahead,
                // the label reads the poll_expires string, a space, then the formatted date.
                dateTime = getContext().getResources().getString(R.string.poll_expires) + " " + dateTime;
            }

            setExpiry(dateTime);

            if (pollDetails.getPollChoices() != null) {
                setImageStack(pollDetails.getPollChoices(), 0);
            }

            // for sent messages we just show view results button
            // this is for private as well as pub msgs
            respondButton.setText("View responses");
            respondButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the title and end date from the "pollData" member of the cloud references, which must
     * be a JSON object. Unlike the downloaded paths, the date is shown without the expiry prefix.
     */
    private void showPollReceivedStatusNotDownloaded(JsonElement jsonCloudRefs, IS3ProgressList progressList, long messageId) {

        MessagePollData pollData = JsonUtil.convertJsonToObject(MessagePollData.class, jsonCloudRefs.getAsJsonObject().get("pollData"));

        setPollQuestion(pollData.pollTitle);

        String dateTime = TimeUtil.getPollEndDateFormatted(pollData.pollEndDate);
        setExpiry(dateTime);

        // Any non-null progress status, whatever its state, counts as a started download and shows
        // the progress area instead of the download icon.
        if (progressList.getProgressStatus(messageId) != null) {
            // if progress has started
            showProgressBar();
        } else {
            showDownloadIcon();
        }
    }

    private void showPollReceivedStatusDownloaded(PollDetails jsonData) {

        PollVoteStatus pollVoteStatus;
        int selectedChoiceId = 0;

        long totalVotes = jsonData.getTotalVotes();

        String question = jsonData.getPollQuestion();
        String endTime = jsonData.getPollEndDate();
        String dateTime = TimeUtil.getPollEndDateFormatted(endTime);

        // A missing or empty selected choice id means the user has not voted. Otherwise the id
        // must parse as an integer, e.g. "3" gives 3, and that value marks the ticked tile.
        if (TextUtils.isEmpty(jsonData.getSelectedPollChoiceId())) {
            pollVoteStatus = PollVoteStatus.unvoted;
        } else {
            pollVoteStatus = PollVoteStatus.voted;
            selectedChoiceId = Integer.parseInt(jsonData.getSelectedPollChoiceId());
        }

        setPollQuestion(question);

        boolean hasExpired = Util.hasTimeExpired(endTime);

        if (!hasExpired) {
            dateTime = getContext().getResources().getString(R.string.poll_expires) + " " + dateTime;
        }

        setExpiry(dateTime);

        if (jsonData.getPollChoices() != null) {

            // An empty choice list shows the loading message and draws no tiles.
            if (jsonData.getPollChoices().size() == 0) {

                showLoadingMessage();
            }

            setImageStack(jsonData.getPollChoices(), selectedChoiceId);
        }

        SharedPrefManager prefs = new SharedPrefManager(getContext());
        String globalId = prefs.getValue("global_id");

        // Visibility is only ever set to VISIBLE below; every other case relies on bindCardData
        // having already hidden the button.
        if (jsonData.getCreatedBy().equalsIgnoreCase(globalId)) {
            // own polls get no respond button
            respondButton.setVisibility(View.GONE);
        } else {
            // if unvoted
            // show respond when not expired
            // else show nothing
            if (pollVoteStatus == PollVoteStatus.unvoted && !hasExpired) {
                respondButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the tile row from scratch, one inflated tile per choice in list order. A
     * selectedChoiceId of 0 or less draws no tick. Otherwise each choice id is parsed as an
     * integer, and the tile whose id equals it shows the tick: selected 2 with choices "1", "2",
     * "3" ticks only the second tile.
     */
    public void setImageStack(List<PollChoice> pollChoices, int selectedChoiceId) {

        imageContainer.removeAllViews();

        for (PollChoice choice : pollChoices) {

            RelativeLayout mediaTile = (RelativeLayout) View.inflate(getContext(), R.layout.image_poll_image_tile, null);

            ImageView imageView = mediaTile.findViewById(R.id.image);
            ImageView tick = mediaTile.findViewById(R.id.icon_check);

            String imageUrl = choice.getLocalImage();
            renderImage(imageView, imageUrl);

            // Each image is a square sized from the image_poll_tile dimension, with an 8dp right
            // margin that spaces the tiles apart.
            RelativeLayout.LayoutParams imagelp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.image_poll_tile), getResources().getDimensionPixelSize(R.dimen.image_poll_tile));
            imagelp.setMargins(0, 0, Utils.dpToPx(getContext(), 8), 0);
            imageView.setLayoutParams(imagelp);

            if (selectedChoiceId > 0 && Integer.parseInt(choice.getChoiceId()) == selectedChoiceId) {
                tick.setVisibility(View.VISIBLE);
            }

            imageContainer.addView(mediaTile);
        }
    }

    /**
     * An empty or null path shows the default placeholder. Otherwise Glide loads the path
     * center-cropped, caches both source and transformed results on disk, and falls back to the
     * generic avatar if loading fails.
     */
    private void renderImage(ImageView imageView, String imageUrl) {

        if (TextUtils.isEmpty(imageUrl)) {

            Glide.with(getContext()).load(R.drawable.no_image_default).into(imageView);
        } else {

            RequestOptions options = new RequestOptions()
                    .error(R.drawable.avatar_generic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop();

            Glide.with(getContext()).load(imageUrl).apply(options).into(imageView);
        }
        Log.e("show image: ", "" + imageUrl);
    }


    public void showLoadingMessage() {

        loadingMessage.setVisibility(View.VISIBLE);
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
        Log.e("icon: ", "download");
        showActionIcon();
        downloadIcon.setImageResource(R.drawable.icon_download);
    }

    /**
     * Only switches the icon on if it is fully gone; an INVISIBLE icon stays invisible.
     */
    private void showActionIcon() {
        if (downloadIcon.getVisibility() == View.GONE) {
            downloadIcon.setVisibility(View.VISIBLE);
        }
    }

    private int getColorWhite() {
        return ContextCompat.getColor(getContext(), R.color.color_white);
    }

    private int getColorPrimary() {
        return ContextCompat.getColor(getContext(), R.color.colorPrimaryDark);
    }

    private int getColorOriginal() {
        return ContextCompat.getColor(getContext(), R.color.color_secondary);
    }

    public String getExpiry() {
        return String.valueOf(expiry.getText());
    }

    public void setExpiry(String expiry) {
        this.expiry.setText(expiry);
    }

    public String getPollQuestion() {
        return String.valueOf(pollQuestion.getText());
    }

    public void setPollQuestion(String pollQuestion) {
        this.pollQuestion.setText(pollQuestion);
    }

    /**
     * Callbacks receive the card's adapter position, passed in the messageId parameter.
     */
    public interface IImagePollClickListener extends IBaseCardEventListener {
        void onImagePollDownloadRequest(int messageId);

        void onImagePollOpenRequest(int messageId);
    }

    /**
     * Reached from the progress area, and from the download icon only when no listener was given;
     * in that case the listener is null and nothing happens.
     */
    @Override
    public void onClick(View view) {

        if (listener != null) {
            listener.onImagePollOpenRequest(getBindingAdapterPosition());
        }
    }


    private Context getContext() {
        return itemView.getContext();
    }

    private Resources getResources() {
        return itemView.getContext().getResources();
    }

    public void setSelectedItemId(String selectedItemId) {

    }
}
