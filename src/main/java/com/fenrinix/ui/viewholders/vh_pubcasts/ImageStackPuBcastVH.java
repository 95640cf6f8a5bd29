/*
 * Shows an image-stack broadcast as a grid of up to four thumbnails in a list row, with a "+ n"
 * badge for images beyond four. bind first asks the shared IS3ProgressList whether this message is
 * downloading. If it isn't, and the message has cloud media but no local data, the row shows the
 * progress bar, requesting the download first when none has started and the device is online, or
 * shows a download icon when offline. Once local data exists, renderLocalImages keeps the
 * non-empty paths, prepareUIForCount sets which cells and badge are visible, and renderItems fills
 * the cells through Glide. Tapping a cell reports the row position and a cell index from 0 to 3 to
 * the listener.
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

import androidx.annotation.NonNull;
import androidx.emoji2.widget.EmojiTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.fenrinix.common.constants.MediaCloudProgressState;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;
import com.fenrinix.ui.constants.Position;
import com.fenrinix.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * What does this do?:
 * <p>
 * Handles all the UI work for the Image Stack Pubcast. If the data has not yet been downloaded,
 * the progress bar will show until the task has completed or been cancelled.
 */
public class ImageStackPuBcastVH extends BaseVH implements View.OnClickListener {

    /**
     * Cell indexes sent to the listener on a tap; they match the path order renderNormalStack uses
     * (path 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left).
     */
    private static final int TOP_LEFT = 0;
    private static final int TOP_RIGHT = 1;
    private static final int BOTTOM_RIGHT = 2;
    private static final int BOTTOM_LEFT = 3;

    /**
     * Number of cells in the grid; any images past this count appear only as the extra-count
     * badge.
     */
    private static final int MAX_DISP_IN_STACK = 4;

    /**
     * Container of the comment text; setCardCommentPosition re-anchors it for cards.
     */
    private final RelativeLayout mediaLayout;
    private final RelativeLayout progressLayout;
    private final LinearLayout imageStackLayout;

    /**
     * The constructor's listener cast to this type, used for cell taps and download requests.
     */
    private final IImageStackPuBcastClickListener listener;

    ImageView topLeft;
    ImageView topRight;
    ImageView bottomLeft;
    ImageView bottomRight;

    private final ImageView downloadIcon;

    EmojiTextView mediaComment;

    /**
     * "+ n" badge for images beyond MAX_DISP_IN_STACK; it starts hidden and setNormalStack decides
     * whether it shows.
     */
    TextView extraCountView;

    public ImageStackPuBcastVH(@NonNull View itemView, IBasePubcastEventListener listener) {
        super(itemView, listener);
        // The cast throws ClassCastException unless the listener implements
        // IImageStackPuBcastClickListener.
        this.listener = (IImageStackPuBcastClickListener) listener;

        mediaComment = itemView.findViewById(R.id.comment_text);
        mediaLayout = itemView.findViewById(R.id.media_comment);
        topLeft = itemView.findViewById(R.id.media_array_top_left);
        topRight = itemView.findViewById(R.id.media_array_top_right);
        bottomRight = itemView.findViewById(R.id.media_array_bot_right);
        bottomLeft = itemView.findViewById(R.id.media_array_bot_left);

        topLeft.setOnClickListener(this);
        topRight.setOnClickListener(this);
        bottomLeft.setOnClickListener(this);
        bottomRight.setOnClickListener(this);

        downloadIcon = itemView.findViewById(R.id.downloadImages);

        progressLayout = itemView.findViewById(R.id.progressLayout);
        imageStackLayout = itemView.findViewById(R.id.imageStackLayout);

        extraCountView = itemView.findViewById(R.id.media_array_extra_ct);
        extraCountView.setVisibility(View.GONE);
    }

    @Override
    public void bind(@NonNull DataObject dataObject, IS3ProgressList IS3ProgressList) {
        super.bind(dataObject);
        PuBcastViewModel viewModel = dataObject.viewModel;

        // A message already in the progress list only gets the progress bar; no thumbnails are
        // loaded on this pass.
        if (IS3ProgressList.isInProgress(viewModel.getPuBcastContext().localMessageId)) {
            //download in progress
            showProgressBar();
        } else {
            //download not in progress
            hideProgressBar();

            MessageItemOther messageItem = (MessageItemOther) viewModel.getMessageItem();
            long localMessageId = viewModel.getPuBcastContext().localMessageId;
            JsonElement cloudRefs = messageItem.getCloudRefs();
            JsonElement data = messageItem.getData();
            // Local media items are read from the message's data, so they are only rendered below
            // when data is non-null.
            List<MediaLocalItem> mediaArrayLocalList = Util.getMediaArrayLocalList(data);
            messageItem.getText();

            // Nothing changes beyond hiding the progress bar unless the message carries cloud
            // references with a media array.
            if (cloudRefs != null) {
                if (JsonUtil.getCloudMediaArray(cloudRefs) != null) {
                    // No local data yet, so the images must come from the cloud.
                    if (data == null) {
                        //download DNE, initiate download
                        if (downloadHasStarted(IS3ProgressList, localMessageId)) {
                            //download has already started
                            showProgressBar();
                        } else {
                            //download has not started
                            //checking for online access
                            if (NetworkUtil.isConnectedToInternet(getContext())) {
                                //start the download
                                IS3ProgressList.addToProgressListIfMissing(localMessageId);
                                showProgressBar();
                                hideDownloadIcon();

                                //send the listener request
                                listener.onImageStackDownloadRequest(getBindingAdapterPosition());
                            } else {
                                //download isn't initiated and we currently do not have internet
                                //show the download icon
                                hideProgressBar();
                                showDownloadIcon();
                            }

                        }

                    } else {
                        //download exists locally, render the local images
                        hideDownloadIcon();
                        // With data present but no parsable media list, the cells are left as they
                        // were.
                        if (mediaArrayLocalList != null) {
                            renderLocalImages(mediaArrayLocalList);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each corner view id maps to its cell index; a click from any other view is ignored.
        if (v.getId() == R.id.media_array_top_left) {
            sendImageClick(TOP_LEFT);
        } else if (v.getId() == R.id.media_array_top_right) {
            sendImageClick(TOP_RIGHT);
        } else if (v.getId() == R.id.media_array_bot_right) {
            sendImageClick(BOTTOM_RIGHT);
        } else if (v.getId() == R.id.media_array_bot_left) {
            sendImageClick(BOTTOM_LEFT);
        }
    }

    private Context getContext() {
        return itemView.getContext();
    }

    private Resources getResources() {
        return itemView.getContext().getResources();
    }

    /**
     * Passes the row's current adapter position and the tapped cell index (0 to 3).
     */
    private void sendImageClick(int imgIndex) {
        listener.showImageStack(getBindingAdapterPosition(), imgIndex);
    }

    public void hideProgressBar() {
        progressLayout.setVisibility(View.GONE);
    }

    public void showProgressBar() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses GONE, so the icon also gives up its layout space.
     */
    public void hideDownloadIcon() {
        Log.e("hide image stack icon: ", "true");
        downloadIcon.setVisibility(View.GONE);
    }

    public void showDownloadIcon() {
        Log.e("icon: ", "download");
        // Makes the icon visible before switching its drawable to the download image.
        showActionIcon();
        downloadIcon.setImageResource(R.drawable.icon_download);
    }

    private void showActionIcon() {
        if (downloadIcon.getVisibility() == View.GONE) {
            downloadIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the badge only for a positive count; for example, 3 gives "+ 3", while 0 hides the
     * view but still sets its text to "+ 0".
     */
    public void setExtraCount(int count) {
        extraCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        extraCountView.setText("+ " + count);
    }

    /**
     * Sets the image views from a list of thumbnail paths
     *
     * @param thumbnailPaths list of thumbnail paths
     */
    public void renderLocalImages(List<MediaLocalItem> thumbnailPaths) {
        // A null list returns without touching any view.
        if (thumbnailPaths == null) {
            return;
        }

        List<String> imagePaths = new ArrayList<>();

        for (MediaLocalItem item : thumbnailPaths) {
            // Items with a null or empty local image path are dropped, so a cell index refers to
            // the filtered list, not the original one.
            if (!TextUtils.isEmpty(item.getLocalImagePath())) {
                imagePaths.add(item.getLocalImagePath());
            }
        }

        // When every path is empty, the layout and images are left unchanged.
        if (imagePaths.size() > 0) {
            renderImages(imagePaths);
        }
    }

    /**
     * An empty or null comment returns at once, so the comment view keeps whatever visibility and
     * text it already had.
     */
    public void setComment(boolean isCard, String comment, Position position) {
        if (!TextUtils.isEmpty(comment)) {
            if (isCard) {
                // Cards move the comment container over the bottom of the image before the text is
                // styled.
                setCardCommentPosition();
                setShadowText(isCard, comment, position);
            } else {
                setShadowText(isCard, comment, position);
            }
        }
    }


    private void setShadowText(boolean isCard, String comment, Position position) {
        // Only RIGHT switches the text to white here; other positions keep the current colour
        // unless this is a card.
        if (position == Position.RIGHT) {
            mediaComment.setTextColor(getResources().getColor(R.color.color_white));
        }
        if (!isCard) {
            // Non-card comments lose their background.
            mediaComment.setBackground(null);
        } else {
            // Card comments get 8dp padding on every side and white text.
            int horizontalPadding = Utils.dpToPx(getContext(), 8);
            int topPadding = Utils.dpToPx(getContext(), 8);
            mediaComment.setPadding(horizontalPadding, topPadding, horizontalPadding, horizontalPadding);
            mediaComment.setTextColor(getResources().getColor(R.color.white));
        }

        mediaComment.setVisibility(View.VISIBLE);
        mediaComment.setText(comment);
    }

    private void setCardCommentPosition() {
        // Fresh WRAP_CONTENT params replace whatever layout params the container had, including
        // any earlier rules.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.removeRule(RelativeLayout.BELOW);
        // Aligns the container's bottom edge with the sibling whose id is chat_image, so the
        // comment sits over the image's lower part.
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.chat_image);
        mediaLayout.setLayoutParams(params);
    }


    /**
     * Prepares the UI based off the size of the MessageImageArray Given, sets images
     *
     * @param thumbnailPaths MessageImageArray possibly obtained from the db
     */
    private void renderImages(List<String> thumbnailPaths) {
        // Visibility is set before the images load, so the cell count and badge match the same
        // path list.
        prepareUIForCount(thumbnailPaths.size());

        renderItems(thumbnailPaths);
    }

    private void prepareUIForCount(int size) {
        // Two images hide the bottom row, three hide only the bottom-left cell, and every other
        // size (including 1 and more than 4) shows all four cells.
        if (size == 2) {
            setSplitScreenStack();
        } else if (size == 3) {
            setThreeSlotStack();
        } else {
            setNormalStack(size);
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
     * For example, 7 paths show all four cells and a badge of 7 - 4 = 3, while exactly 4 paths
     * hide the badge.
     */
    private void setNormalStack(int size) {
        bottomLeft.setVisibility(View.VISIBLE);
        bottomRight.setVisibility(View.VISIBLE);
        if (size > MAX_DISP_IN_STACK) {
            int remaining = size - MAX_DISP_IN_STACK;
            setExtraCount(remaining);
        } else {
            extraCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Renders image view for 2 images
     */
    private void renderSplitScrenStack(List<String> thumbnailPaths) {
        String topLeftThumbPath;
        String topRightThumbPath;

        // renderItems only calls this with two paths, so case 2 fills both top cells; the other
        // cases show the default image in the missing cells.
        switch (thumbnailPaths.size()) {
            case 1:
                topLeftThumbPath = thumbnailPaths.get(0);
                topRightThumbPath = "";
                break;
            case 2:
                topLeftThumbPath = thumbnailPaths.get(0);
                topRightThumbPath = thumbnailPaths.get(1);
                break;
            default:
                topLeftThumbPath = "";
                topRightThumbPath = "";
                break;
        }

        showImage(topLeft, topLeftThumbPath);
        showImage(topRight, topRightThumbPath);
    }

    /**
     * Renders image view for 3 images
     */
    private void renderThreeSlotStack(List<String> thumbnailPaths) {
        String topLeftThumbPath;
        String topRightThumbPath;
        String bottomRightThumbPath;

        // Reached from renderItems only with three paths, so case 3 applies; smaller sizes show
        // the default image in the unfilled cells.
        switch (thumbnailPaths.size()) {
            case 1:
                topLeftThumbPath = thumbnailPaths.get(0);
                topRightThumbPath = "";
                bottomRightThumbPath = "";
                break;
            case 2:
                topLeftThumbPath = thumbnailPaths.get(0);
                topRightThumbPath = thumbnailPaths.get(1);
                bottomRightThumbPath = "";
                break;
            case 3:
                topLeftThumbPath = thumbnailPaths.get(0);
                topRightThumbPath = thumbnailPaths.get(1);
                bottomRightThumbPath = thumbnailPaths.get(2);
                break;
            default:
                topLeftThumbPath = "";
                topRightThumbPath = "";
                bottomRightThumbPath = "";
                break;
        }

        showImage(topLeft, topLeftThumbPath);
        showImage(topRight, topRightThumbPath);
        showImage(bottomRight, bottomRightThumbPath);
    }

    /**
     * Renders image view for 4 and more images
     */
    private void renderNormalStack(List<String> paths) {
        // Also handles fewer than four paths: one path fills top-left and the other three cells
        // get the default image, since prepareUIForCount leaves all four visible for that size.
        if (paths.size() == 0) return;
        String topLeftThumbPath = paths.get(0);
        String topRightThumbPath = paths.size() > 1 ? paths.get(1) : "";
        String bottomRightThumbPath = paths.size() > 2 ? paths.get(2) : "";
        String bottomLeftThumbPath = paths.size() > 3 ? paths.get(3) : "";

        // Failures while starting any of the loads are logged and reported with a short toast; the
        // toast call has its own try so a failing toast is only logged.
        try {
            showImage(topLeft, topLeftThumbPath);
            showImage(topRight, topRightThumbPath);
            showImage(bottomRight, bottomRightThumbPath);
            showImage(bottomLeft, bottomLeftThumbPath);
        } catch (Exception e) {
            Log.e(Util.getTAG(ImageStackPuBcastVH.class), "EXCEPTION", e);
            try {
                Utils.doShortToast(getContext(), "One or more images are unavailable");
            } catch (Exception e_) {
                Log.e(Util.getTAG(ImageStackPuBcastVH.class), "EXCEPTION", e_);
            }
        }

    }


    private void renderItems(List<String> paths) {
        //2 item stack
        if (paths.size() == 2) {
            renderSplitScrenStack(paths);
        } else if (paths.size() == 3) {
            //3 item stack
            renderThreeSlotStack(paths);
        } else {
            //4 item stack
            renderNormalStack(paths);
        }

    }

    private void showImage(ImageView imageView, @NonNull String thumbPath) {
        // An empty path loads the bundled default drawable instead of a file.
        if (TextUtils.isEmpty(thumbPath)) {
            //nothing to load just the default
            Glide.with(getContext())
                    .load(R.drawable.no_image_default).into(imageView);
        } else {
            // A load that fails also falls back to the default drawable, and results are cached on
            // disk both as the original and as transformed data.
            RequestOptions requestOptions = new RequestOptions()
                    .error(R.drawable.no_image_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop();

            //use the cached version
            Glide.with(getContext()).load(thumbPath)
                    .apply(requestOptions).into(imageView);
        }
        Log.e("show image: ", thumbPath);
    }

    /**
     * True only when the status is exactly started; null or any other state returns false.
     */
    private boolean downloadHasStarted(IS3ProgressList IS3ProgressList, long localMessageId) {
        MediaCloudProgressState mediaProgressState = IS3ProgressList.getProgressStatus(localMessageId);
        return mediaProgressState != null && mediaProgressState == MediaCloudProgressState.started;
    }

    public interface IImageStackPuBcastClickListener extends IBasePubcastEventListener {

        /**
         * clickedImageIndex is one of TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT or BOTTOM_LEFT.
         */
        void showImageStack(int pubCastIndex, int clickedImageIndex);

        void onImageStackDownloadRequest(int adapterPosition);
    }
}
