/*
 * Shows a message carrying several images as a grid of up to four slots, with an optional comment
 * and an upload, download or progress indicator. bindCardData chooses what to draw from the
 * preview flag, the progress list, ownership, and whether data and cloud references exist. Image
 * paths then flow through renderLocalImages, which drops empty paths, to renderImages, which first
 * sets slot visibility for the count and then loads images into the visible slots. More than four
 * images add a "+ n" overflow label. Taps report the slot index and long presses report the card,
 * both with the holder's adapter position.
 */
package com.fenrinix.ui.cards.cardsrecyclerview.vh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.emoji2.widget.EmojiTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.fenrinix.common.constants.MediaCloudProgressState;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;
import com.fenrinix.ui.cards.cardsrecyclerview.NewRecyclerCardView;
import com.fenrinix.ui.constants.Position;
import com.fenrinix.ui.messagecontent.ChatBubbleImageArray;
import com.fenrinix.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImageStackCardVH extends NewRecyclerBaseViewHolder implements View.OnClickListener {

    private final IImageStackClickListener listener;

    /**
     * Indexes into the image list for each slot. They match the slot numbers onClick sends, so
     * bottom-right is the third image and bottom-left the fourth.
     */
    private static final int BOTTOM_LEFT = 3;
    private static final int BOTTOM_RIGHT = 2;
    private static final int TOP_RIGHT = 1;
    private static final int TOP_LEFT = 0;

    /**
     * Number of slots available; images beyond this count only appear in the overflow label.
     */
    private static final int MAX_DISP_IN_STACK = 4;

    ImageView bottomLeft, bottomRight, topLeft, topRight;

    TextView extraCountView;

    EmojiTextView commentTextView;
    /**
     * Text colors from the layout, used to restore left-side comments after a right-side bind has
     * turned the text white.
     */
    private final ColorStateList defaultCommentColors;
    private final ImageView downloadIcon;
    private final RelativeLayout commentLayout, progressLayout;
    private final LinearLayout imageStackLayout;

    /**
     * invokes the super class constructor
     */
    public ImageStackCardVH(View itemView, IBaseCardEventListener clickListener) {
        super(itemView, clickListener);
        listener = (IImageStackClickListener) clickListener;
        commentTextView = itemView.findViewById(R.id.comment_text);
        defaultCommentColors = commentTextView.getTextColors();
        commentLayout = itemView.findViewById(R.id.media_comment);
        topLeft = itemView.findViewById(R.id.media_array_top_left);
        topRight = itemView.findViewById(R.id.media_array_top_right);
        bottomLeft = itemView.findViewById(R.id.media_array_bot_left);
        bottomRight = itemView.findViewById(R.id.media_array_bot_right);

        topLeft.setOnClickListener(this);
        topRight.setOnClickListener(this);
        bottomLeft.setOnClickListener(this);
        bottomRight.setOnClickListener(this);

        downloadIcon = itemView.findViewById(R.id.downloadImages);
        progressLayout = itemView.findViewById(R.id.progressLayout);
        imageStackLayout = itemView.findViewById(R.id.imageStackLayout);


        extraCountView = itemView.findViewById(R.id.media_array_extra_ct);

        extraCountView.setVisibility(View.GONE);

        // All four slots share one long-press handler.
        topLeft.setOnLongClickListener(v -> longClicked());
        topRight.setOnLongClickListener(v -> longClicked());
        bottomLeft.setOnLongClickListener(v -> longClicked());
        bottomRight.setOnLongClickListener(v -> longClicked());


    }

    /**
     * Returns true so the long press is consumed and no click follows. itemView must be a
     * NewRecyclerCardView or the cast fails.
     */
    private boolean longClicked() {
        listener.onLongClicked(getBindingAdapterPosition(), ((NewRecyclerCardView) itemView).getBase());
        return true;
    }

    /**
     * {@inheritDoc}
     * Configure the Multimedia view
     *
     * @param dataObject DataObject
     */
    @Override
    public void bindCardData(NewRecyclerBaseViewHolder.DataObject dataObject) {
        ChatListItem item = dataObject.chatListItem;
        IS3ProgressList progressList = dataObject.progressList;
        MessageItemOther messageItem = (MessageItemOther) item.getMessageItem();

        long messageId = item.getMessageContext().LocalMessageId;
        boolean isBroadcast = item.isBroadcast();
        Position position = item.isMine() ? Position.RIGHT : Position.LEFT;

        JsonElement jsonCloudRefs = messageItem.getCloudRefs();
        JsonElement jsonData = messageItem.getData();
        // Used by the preview and own-message paths; the received path reads the list again from
        // jsonData.
        List<MediaLocalItem> imageArrayList = Util.getMediaArrayLocalList(jsonData);
        String comment = messageItem.getText();

        boolean isPreviewImage = item.getMessageContext().isPreview;
        // The upload state flips the icon with rotationX 180, so each bind hides the icon and
        // clears the flip before any state is chosen.
        downloadIcon.setVisibility(View.GONE);
        downloadIcon.setRotationX(0);
        setComment(isBroadcast, comment, position);

        // Preview messages only draw their local images, with no progress, icon or overflow
        // handling.
        if (isPreviewImage) {
            renderLocalImages(imageArrayList);
        } else {

            int extraCount = 0;

            int imageArrayLength = imageArrayList.size();

            if (!item.isResponseChat()) {
                setBodyFullWidth();
            }

            // if messageId is present in the list then download is in progress
            if (progressList.isInProgress(messageId)) {
                // While a transfer is running, this bind draws no images and shows no icon.
                showProgressBar();
            } else {

                hideProgressBar();

                if (item.isMine()) {
                    renderLocalImages(imageArrayList);
                    setComment(isBroadcast, comment, position);

                    // Four or more images set the overflow label to the size minus four, e.g. 6
                    // images give "+ 2"; exactly 4 gives 0, which hides the label.
                    if (imageArrayLength >= 4) {
                        extraCount = imageArrayLength - 4;
                        setExtraCount(extraCount);
                    }

                    // if file not uploaded show upload option
                    if (jsonCloudRefs == null) {
                        // Shown on top of the images already rendered; the icon is the download
                        // drawable flipped vertically.
                        showUploadIcon();
                    }
                } else {

                    // if has not been downloaded
                    // show download icon
                    if (jsonData == null) {
                        // A received message without data shows only the icon; the slots are not
                        // touched in this bind and keep whatever they last displayed.
                        showDownloadIcon();
                    } else {

                        List<MediaLocalItem> mediaList = Util.getMediaArrayLocalList(jsonData);

                        if (mediaList != null) {
                            renderLocalImages(mediaList);
                            setComment(isBroadcast, comment, position);
                        }
                    }

                }
            }
        }
    }

    /**
     * Maps the tapped slot view to its index in the image list: the top row is 0 and 1,
     * bottom-right is 2 and bottom-left is 3.
     */
    @Override
    public void onClick(View view) {

        int i = view.getId();
        if (i == R.id.media_array_top_left) {
            sendImageClick(0);
        } else if (i == R.id.media_array_top_right) {
            sendImageClick(1);
        } else if (i == R.id.media_array_bot_right) {
            sendImageClick(2);
        } else if (i == R.id.media_array_bot_left) {
            sendImageClick(3);
        }
    }


    private Context getContext() {
        return itemView.getContext();
    }


    private Resources getResources() {
        return itemView.getContext().getResources();
    }

    /**
     * Passes the adapter position and the slot index. The listener is used without a null check,
     * so slot taps and long presses require one.
     */
    private void sendImageClick(int position) {

        listener.showImageStack(getBindingAdapterPosition(), position);
    }


    public void showProgressBar() {

        progressLayout.setVisibility(View.VISIBLE);
    }


    public void hideProgressBar() {

        progressLayout.setVisibility(View.GONE);
    }

    private boolean haveInternet() {
        return NetworkUtil.isConnectedToInternet(getContext());
    }

    public void showUploadIcon() {
        Log.e("icon: ", "upload");
        showActionIcon();
        downloadIcon.setImageResource(R.drawable.icon_download);
        // Upload uses the same drawable as download, flipped top to bottom with rotationX 180.
        downloadIcon.setRotationX(180);
    }

    public void showDownloadIcon() {
        Log.e("icon: ", "download");
        showActionIcon();
        downloadIcon.setImageResource(R.drawable.icon_download);
    }


    private void showActionIcon() {
        if (downloadIcon.getVisibility() == View.GONE) {
            downloadIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The label is shown only for positive counts, but its text is always updated, e.g. 3 gives "+
     * 3".
     */
    public void setExtraCount(int extraCount) {
        extraCountView.setVisibility(extraCount > 0 ? View.VISIBLE : View.GONE);
        extraCountView.setText("+ " + extraCount);
    }


    /**
     * Collects non-empty local paths in order. A null list, or one whose paths are all empty,
     * leaves the slots untouched.
     */
    public void renderLocalImages(List<MediaLocalItem> mediaLocalList) {

        if (mediaLocalList == null) return;

        List<String> localImageList = new ArrayList<>();
        for (MediaLocalItem mediaLocal : mediaLocalList) {

            if (!TextUtils.isEmpty(mediaLocal.getLocalImagePath())) {

                localImageList.add(mediaLocal.getLocalImagePath());
            }
        }

        if (localImageList.size() > 0) {

            renderImages(localImageList);
        }
    }

    /**
     * Renders Comment in the view
     *
     * @param isBroadCast - boolean
     * @param comment     - string
     */

    public void setComment(boolean isBroadCast, String comment, Position position) {

        // An empty comment hides the comment view.
        if (TextUtils.isEmpty(comment)) {
            // Only the text view is hidden; layout params set by an earlier broadcast bind stay as
            // they were.
            commentTextView.setVisibility(View.GONE);
        } else {

            if (isBroadCast) {

                // Broadcast comments are first moved to line up with the bottom of the image
                // stack, then styled.
                setCardCommentPosition();
                setShadowText(isBroadCast, comment, position);
            } else {
                setShadowText(isBroadCast, comment, position);
            }
        }
    }

    /**
     * Right-side comments get white text and others keep the layout's colors. Broadcasts then
     * override this with the white color resource and 8dp padding on every side, while
     * non-broadcasts lose their background.
     */
    private void setShadowText(boolean isBroadCast, String comment, Position position) {

        if (position == Position.RIGHT) {
            commentTextView.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            commentTextView.setTextColor(defaultCommentColors);
        }

        if (!isBroadCast) {

            commentTextView.setBackground(null);
        } else {

            int padH = Utils.dpToPx(getContext(), 8);
            int padV = Utils.dpToPx(getContext(), 8);
            commentTextView.setPadding(padH, padV, padH, padH);
            commentTextView.setTextColor(getResources().getColor(R.color.white));
        }


        commentTextView.setVisibility(View.VISIBLE);
        commentTextView.setText(comment);
    }

    /**
     * Replaces the comment container's layout params with wrap-content ones whose bottom edge
     * lines up with imageStackLayout's bottom edge; any earlier rules are dropped.
     */
    private void setCardCommentPosition() {

        RelativeLayout.LayoutParams layoutParamsComment = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsComment.removeRule(RelativeLayout.BELOW);
        layoutParamsComment.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imageStackLayout);
        commentLayout.setLayoutParams(layoutParamsComment);
    }


    private void renderImages(List<String> imageArray) {

        // Visibility is set before loading, so slots not used for this count are hidden before the
        // others are filled.
        prepareUIForCount(imageArray.size());
        renderItems(imageArray);
    }

    /**
     * Two images use the split layout and three use the three-slot layout. Every other count,
     * including one and more than four, uses the full four-slot layout.
     */
    private void prepareUIForCount(int count) {

        if (count == 2) {

            setSplitScreenStack();

        } else if (count == 3) {

            setThreeSlotStack();
        } else {
            setNormalStack(count);
        }
    }

    private void setSplitScreenStack() {
        bottomLeft.setVisibility(View.GONE);
        bottomRight.setVisibility(View.GONE);
        extraCountView.setVisibility(View.GONE);
    }

    private void setThreeSlotStack() {

        bottomLeft.setVisibility(View.GONE);
        bottomRight.setVisibility(View.VISIBLE);
        extraCountView.setVisibility(View.GONE);
    }

    /**
     * Shows both bottom slots. Counts above four show the overflow label, e.g. 7 images give "+
     * 3"; otherwise the label is hidden.
     */
    private void setNormalStack(int count) {
        bottomLeft.setVisibility(View.VISIBLE);
        bottomRight.setVisibility(View.VISIBLE);

        if (count > MAX_DISP_IN_STACK) {
            int extra = count - MAX_DISP_IN_STACK;
            setExtraCount(extra);
        } else {
            extraCountView.setVisibility(View.GONE);

        }
    }

    /**
     * Only reached with two images; any slot left with an empty path gets the placeholder image.
     */
    private void renderSplitScrenStack(List<String> imageArray) {

        String topLeftImage = "", topRightImage = "";

        switch (imageArray.size()) {


            case 1:
                topLeftImage = imageArray.get(0);
                break;
            case 2:
                topLeftImage = imageArray.get(0);
                topRightImage = imageArray.get(1);
        }

        showImage(topLeft, topLeftImage);
        showImage(topRight, topRightImage);

    }

    /**
     * Only reached with three images: top-left, top-right and bottom-right take them in order, and
     * bottom-left stays hidden.
     */
    private void renderThreeSlotStack(List<String> imageArray) {

        String topLeftImage = "", topRightImage = "", bottomRightImage = "";

        switch (imageArray.size()) {

            case 1:
                topLeftImage = imageArray.get(0);
                break;
            case 2:
                topLeftImage = imageArray.get(0);
                topRightImage = imageArray.get(1);
                break;
            case 3:
                topLeftImage = imageArray.get(0);
                topRightImage = imageArray.get(1);
                bottomRightImage = imageArray.get(2);
                break;
        }

        showImage(topLeft, topLeftImage);
        showImage(topRight, topRightImage);
        showImage(bottomRight, bottomRightImage);
    }


    /**
     * Uses the first four images by slot index. Slots past the end of the list get an empty path
     * and so the placeholder, e.g. a single image fills top-left and the other three show the
     * placeholder.
     */
    private void renderNormalStack(List<String> images) {

        if (images.size() == 0) return;
        String topLeftImage = images.get(TOP_LEFT);
        String topRightImage = images.size() > TOP_RIGHT ? images.get(TOP_RIGHT) : "";
        String bottomRightImage = images.size() > BOTTOM_RIGHT ? images.get(BOTTOM_RIGHT) : "";
        String bottomLeftImage = images.size() > BOTTOM_LEFT ? images.get(BOTTOM_LEFT) : "";

        // Any exception while starting a load is logged and reported with a short toast; a failure
        // of the toast itself is only logged.
        try {
            showImage(topLeft, topLeftImage);
            showImage(topRight, topRightImage);
            showImage(bottomRight, bottomRightImage);
            showImage(bottomLeft, bottomLeftImage);
        } catch (Exception e) {
            Log.e(Util.getTAG(ChatBubbleImageArray.class), "EXCEPTION", e);
            try {
                Utils.doShortToast(getContext(), "One or more images are unavailable");
            } catch (Exception ex) {
                Log.e(Util.getTAG(ChatBubbleImageArray.class), "EXCEPTION", ex);
            }
        }

    }


    private void renderItems(List<String> imageArray) {

        if (imageArray.size() == 2) {
            renderSplitScrenStack(imageArray);
        } else if (imageArray.size() == 3) {

            renderThreeSlotStack(imageArray);
        } else {

            renderNormalStack(imageArray);
        }
    }

    /**
     * Empty paths show the placeholder directly. Other paths load center-cropped with full disk
     * caching and fall back to the same placeholder on error.
     */
    private void showImage(ImageView imageView, String imageUrl) {

        if (TextUtils.isEmpty(imageUrl)) {

            Glide.with(getContext()).load(R.drawable.no_image_default).into(imageView);
        } else {

            RequestOptions options = new RequestOptions()
                    .error(R.drawable.no_image_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop();

            Glide.with(getContext()).load(imageUrl).apply(options).into(imageView);
        }

        Log.e("show image: ", imageUrl);
    }

    /**
     * True only for a non-null status equal to started; a missing status gives false.
     */
    private boolean downloadHasStarted(IS3ProgressList s3ProgressList, long messageId) {
        MediaCloudProgressState state = s3ProgressList.getProgressStatus(messageId);
        return state != null && state == MediaCloudProgressState.started;
    }

    /**
     * Both methods receive the card's adapter position as their first argument.
     */
    public interface IImageStackClickListener extends IBaseCardEventListener {

        void showImageStack(int messageId, int position);

        void onImageStackDownloadClicked(int posId);
    }
}
