/*
 * Renders a poll card whose choices are images. When the message has no poll details yet, bind
 * shows a spinner and, if no download is already registered in the shared IS3ProgressList, starts
 * one. Otherwise it offers a retry icon while offline. Once details exist, showPollReceivedStatus
 * fills in the question, the expiry label, one image tile per choice with a check on the voted
 * choice, and the respond button. Taps on the icon, the tile row and the respond button all go to
 * onImagePollOpenRequest with the adapter position, not with the data itself.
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

import androidx.core.content.ContextCompat;
import androidx.emoji2.widget.EmojiTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrinix.common.constants.PollVoteStatus;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherPoll;
import com.fenrinix.common.datatypes.messageobjects.MessagePollData;
import com.fenrinix.common.datatypes.pojos.PollChoice;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;
import com.fenrinix.ui.utils.Utils;

import java.util.List;

public class ImagePollPuBcastCardVH extends BaseVH {

    private final TextView bubbleLabel;
    private final TextView expiry;
    private final EmojiTextView pollQuestion;
    private final TextView loadingMessage;
    private final TextView respondButton;
    private final LinearLayout imageContainer;

    private final ImageView pollIcon;
    private final ImageView downloadIcon;
    private final RelativeLayout progressLayout;
    /**
     * The same object as the constructor's eventListener, cast once. If the given listener does
     * not implement IImagePollPuBcastClickListener, the constructor throws ClassCastException.
     */
    private final IImagePollPuBcastClickListener listener;

    public ImagePollPuBcastCardVH(View itemView, IBasePubcastEventListener eventListener) {
        super(itemView, eventListener);

        this.listener = (IImagePollPuBcastClickListener) eventListener;
        bubbleLabel = itemView.findViewById(R.id.bubble_label);
        expiry = itemView.findViewById(R.id.lbl_time);
        pollQuestion = itemView.findViewById(R.id.poll_title);
        loadingMessage = itemView.findViewById(R.id.loadingMessage);
        respondButton = itemView.findViewById(R.id.respond_button);
        imageContainer = itemView.findViewById(R.id.images_container);
        pollIcon = itemView.findViewById(R.id.poll_icon);
        downloadIcon = itemView.findViewById(R.id.downloadImages);
        progressLayout = itemView.findViewById(R.id.progressLayout);

        // With a null listener no click handlers are attached, so taps on the icon, tiles,
        // download icon and respond button do nothing.
        if (eventListener != null) {

            pollIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((IImagePollPuBcastClickListener)eventListener).onImagePollOpenRequest(getBindingAdapterPosition());
                }
            });

            imageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((IImagePollPuBcastClickListener)eventListener).onImagePollOpenRequest(getBindingAdapterPosition());
                }
            });

            downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("download", "retry clicked for download");
                    // A retry is only sent while online; offline it shows a toast and leaves the
                    // download icon visible for another try.
                    if (NetworkUtil.isConnectedToInternet(getContext())) {
                        // The card switches to its progress state before the request, and hiding
                        // the icon means it cannot be tapped again while the download runs.
                        hideDownloadIcon();
                        showProgressBar();
                        (((IImagePollPuBcastClickListener) eventListener)).onImagePollDownloadRequest(getBindingAdapterPosition());
                    } else {
                        Utils.doShortToast(getContext(), getContext().getString(R.string.internet_conn_required));
                    }
                }
            });

            respondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((IImagePollPuBcastClickListener)eventListener).onImagePollOpenRequest(getBindingAdapterPosition());
                }
            });
        }
    }

    @Override
    public void bind(DataObject data, IS3ProgressList s3ProgressList) {

        // Base binding runs first; everything below only touches this holder's own views.
        super.bind(data);

        PuBcastViewModel viewModel = data.viewModel;
        long localMessageId = viewModel.getPuBcastContext().localMessageId;

        // Holders are recycled, so tiles, the expiry label and the respond button from the previous
        // bind are cleared here; only showPollReceivedStatus can show the button again.
        imageContainer.removeAllViews();
        setExpiry("");
        respondButton.setVisibility(View.GONE);

        // The message item is assumed to be a poll. With a null item or null poll data, nothing is
        // set beyond the clearing above.
        MessageItemOtherPoll otherPoll = (MessageItemOtherPoll) viewModel.getMessageItem();
        if (otherPoll != null) {

            MessagePollData pollData = otherPoll.getMessagePollData();
            if (pollData != null) {

                setPollQuestion(pollData.pollTitle);
                // Without details there are three cases: a download already in flight, online with
                // none started, or offline.
                if (!otherPoll.hasPollDetails()) {

                    // Another bind of the same message may already have started the download, so
                    // only the spinner is shown and no second request is sent.
                    if (s3ProgressList.isInProgress(localMessageId)) {

                        hideDownloadIcon();
                        showProgressBar();

                    } else if (NetworkUtil.isConnectedToInternet(getContext())) {

                        // The id is registered before the request so later binds of this message
                        // take the in-progress branch instead of requesting again.
                        s3ProgressList.addToProgressListIfMissing(localMessageId);
                        hideDownloadIcon();
                        showProgressBar();
                        listener.onImagePollDownloadRequest(getBindingAdapterPosition());

                    } else {

                        // Offline with nothing in flight, the user gets the download icon for a
                        // manual retry through its click handler.
                        hideProgressBar();
                        showDownloadIcon();
                    }

                } else {

                    hideDownloadIcon();
                    hideProgressBar();
                    PollDetails pollDetails = otherPoll.getPollDetails();
                    if (pollDetails != null) showPollReceivedStatus(pollDetails);
                }
            }
        }
    }

    private void showPollReceivedStatus(PollDetails pollDetails) {

        pollDetails.getTotalVotes();
        String tvQn = pollDetails.getPollQuestion();
        String endDate = pollDetails.getPollEndDate();

        // The raw end date is used for both the formatted label and the expiry test below.
        String endDateFormatted = TimeUtil.getPollEndDateFormatted(endDate);

        PollVoteStatus pollVoteStatus;

        int selectedId;
        // An empty or null selected choice id means unvoted, with selectedId 0. Otherwise the id
        // is parsed, and Integer.parseInt throws NumberFormatException if it is not a decimal
        // integer.
        if (TextUtils.isEmpty(pollDetails.getSelectedPollChoiceId())) {

            pollVoteStatus = PollVoteStatus.unvoted;
            selectedId = 0;

        } else {

            pollVoteStatus = PollVoteStatus.voted;
            selectedId = Integer.parseInt(pollDetails.getSelectedPollChoiceId());
        }

        setPollQuestion(tvQn);

        boolean hasExpired = Util.hasTimeExpired(endDate);

        // A running poll shows the poll_expires string, a space and the formatted date. An expired
        // poll shows the formatted date alone.
        if (!hasExpired) {

            endDateFormatted = getContext().getResources().getString(R.string.poll_expires) + " " + endDateFormatted;
        }

        setExpiry(endDateFormatted);

        // With null choices, no tiles are added and the loading message keeps its current
        // visibility. An empty list shows the loading message, and a non-empty list hides it.
        if (pollDetails.getPollChoices() != null) {

            if(pollDetails.getPollChoices().size() == 0) {
                showLoadingMessage();
            } else {
                loadingMessage.setVisibility(View.GONE);
            }

            setImageStack(pollDetails.getPollChoices(), selectedId);

        }

        // The creator is found by comparing createdBy, ignoring case, with the stored global_id;
        // the creator never gets the respond button.
        SharedPrefManager sp = new SharedPrefManager(getContext());
        String globalId = sp.getValue("global_id");
        if (pollDetails.getCreatedBy().equalsIgnoreCase(globalId)) {
            respondButton.setVisibility(View.GONE);
        } else {
            // The button becomes visible only when all three hold: not the creator, not voted, not
            // expired. In every other case it stays GONE from the reset in bind.
            if (pollVoteStatus == PollVoteStatus.unvoted) {
                if (!hasExpired) {
                    respondButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Tiles are appended, not replaced, so callers must clear imageContainer first, as bind does.
     */
    public void setImageStack(List<PollChoice> dataList, int selectedId) {

        for (PollChoice data : dataList) {

            RelativeLayout imageRl = (RelativeLayout) View.inflate(getContext(), R.layout.image_poll_image_tile, null);
            ImageView imageView = imageRl.findViewById(R.id.image);
            ImageView checkIcon = imageRl.findViewById(R.id.icon_check);
            renderImage(imageView, data.getLocalImage());

            // Each tile image is a square of the image_poll_tile dimension with an 8dp right
            // margin to separate tiles.
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.image_poll_tile), getResources().getDimensionPixelSize(R.dimen.image_poll_tile));
            imageParams.setMargins(0, 0, Utils.dpToPx(getContext(), 8), 0);

            imageView.setLayoutParams(imageParams);

            // Example: with selectedId 3 and choices "1", "2", "3", only the third tile's check
            // icon is made visible. selectedId 0 (unvoted) skips the check, so no tile is marked.
            if (selectedId > 0) {
                if (Integer.parseInt(data.getChoiceId()) == selectedId) {
                    checkIcon.setVisibility(View.VISIBLE);
                }
            }

            imageContainer.addView(imageRl);
        }
    }

    private void renderImage(ImageView imageView, String imagePath) {

        // An empty or null local path shows the default no-image drawable. A real path is loaded
        // center-cropped with disk caching, falling back to the generic avatar on error.
        if (TextUtils.isEmpty(imagePath)) {

            Glide.with(getContext()).load(R.drawable.no_image_default).into(imageView);

        } else {

            RequestOptions options = new RequestOptions()
                    .error(R.drawable.avatar_generic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop();

            Glide.with(getContext()).load(imagePath).apply(options).into(imageView);
        }

        Log.e("show image: ", "" + imagePath);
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
        // showActionIcon only turns a GONE icon VISIBLE, so an icon set to INVISIBLE elsewhere
        // stays hidden.
        showActionIcon();
        downloadIcon.setImageResource(R.drawable.icon_download);
    }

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

    public void setExpiry(String title) {
        expiry.setText(title);
    }

    public String getPollQuestion() {
        return String.valueOf(pollQuestion.getText());
    }

    public void setPollQuestion(String desc) {
        pollQuestion.setText(desc);
    }

    public void setSelectedItemId(String itemId) {
    }

    /**
     * Maps the four media_array view ids to indexes 0 to 3. Any other view sends index -1 to the
     * listener.
     */
    public void openImage(View view) {

        int index = -1;

        if (view.getId() == R.id.media_array_top_left) {
            index = 0;
        } else if (view.getId() == R.id.media_array_top_right) {
            index = 1;
        } else if (view.getId() == R.id.media_array_bot_right) {
            index = 2;
        } else if (view.getId() == R.id.media_array_bot_left) {
            index = 3;
        }

        this.listener.onImagePollPreviewImageRequest(getBindingAdapterPosition(), index);
    }

    private Context getContext() {
        return itemView.getContext();
    }

    private Resources getResources() {
        return itemView.getContext().getResources();
    }

    /**
     * Callbacks the host implements; every one receives the holder's binding adapter position.
     */
    public interface IImagePollPuBcastClickListener extends IBasePubcastEventListener {

        void onImagePollDownloadRequest(int position);

        void onImagePollOpenRequest(int position);

        void onImagePollPreviewImageRequest(int position, int index);
    }
}
