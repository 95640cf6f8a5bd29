/*
 * Binds image chat messages to a card row. The constructor caches the child views and the
 * caption's default colors and padding, and wires image taps, download-icon taps and long presses
 * to the listener. bindCardData continues only when the card view's type is IMAGE. bindImage then
 * sets the caption, loads the picture with Glide, and picks an upload, download or progress
 * indicator from the cloud URL, the local path and the shared progress list. A single ImageView
 * serves as the download, upload and play icon, switched by its drawable and rotation.
 */
package com.fenrinix.ui.cards.cardsrecyclerview.vh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.emoji2.widget.EmojiTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrinix.common.constants.MediaCloudProgressState;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;
import com.fenrinix.ui.cards.cardsrecyclerview.NewRecyclerCardView;
import com.fenrinix.ui.constants.CardViewType;
import com.fenrinix.ui.constants.Position;
import com.fenrinix.ui.utils.Utils;

public class ImageCardVH extends NewRecyclerBaseViewHolder {
    private final RelativeLayout progressLayout;
    private final ImageView downloadIcon;
    private final RelativeLayout mediaComment;
    EmojiTextView commentText;
    /**
     * Captured once at construction so that setShadowText can restore them before every bind,
     * because broadcast captions change the color and padding and holders are reused.
     */
    private final ColorStateList defaultCommentTextColors;
    /**
     * Stored as left, top, right, bottom, the argument order of setPadding.
     */
    private final int[] defaultCommentPadding;
    private final ImageView imageView;
    private final RelativeLayout mediaContent;
    private final IImageClickListener listener;


    public ImageCardVH(View itemView, IBaseCardEventListener listener) {

        super(itemView, listener);
        // The cast requires the adapter to pass an IImageClickListener; otherwise construction
        // throws ClassCastException.
        this.listener = (IImageClickListener) listener;
        progressLayout = itemView.findViewById(R.id.progressLayout);
        imageView = itemView.findViewById(R.id.chat_image);
        mediaContent = itemView.findViewById(R.id.media_content);
        downloadIcon = itemView.findViewById(R.id.playVideo);
        mediaComment = itemView.findViewById(R.id.media_comment);
        commentText = itemView.findViewById(R.id.comment_text);
        defaultCommentTextColors = commentText.getTextColors();
        defaultCommentPadding = new int[]{commentText.getPaddingLeft(), commentText.getPaddingTop(),
                commentText.getPaddingRight(), commentText.getPaddingBottom()};
        View footer = itemView.findViewById(R.id.footer);
        // The shared icon starts out with the download drawable.
        downloadIcon.setImageResource(R.drawable.icon_download);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageCardVH.this.listener.onImageClicked(getBindingAdapterPosition());
            }
        });
        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageCardVH.this.listener.onImageDownloadClicked(getBindingAdapterPosition());
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.e("TAG", "" + getBindingAdapterPosition());
                NewRecyclerCardView cardView = (NewRecyclerCardView) itemView;
                if (cardView != null) {
                    // Reports the card's base view with the current position. Returning true
                    // consumes the press so the tap listener does not also fire.
                    listener.onLongClicked(getBindingAdapterPosition(), ((NewRecyclerCardView) itemView).getBase());
                }
                return true;
            }
        });


    }


    public void bindCardData(NewRecyclerBaseViewHolder.DataObject dataObject) {
        ChatListItem chatListItem = dataObject.chatListItem;
        IS3ProgressList progressList = dataObject.progressList;
        // If the card view reports any type other than IMAGE, the views keep whatever they showed
        // last.
        if (((NewRecyclerCardView) itemView).getCardType() == CardViewType.IMAGE) {
            bindImage(chatListItem, progressList);
        }
    }

    /**
     * Public entry point for loading a path directly. Like every image load, it also hides the
     * progress bar.
     */
    public void setImageView(String imagePath) {
        showImage(imagePath);
    }

    private void bindImage(ChatListItem chatListItem, IS3ProgressList progressList) {

        MessageItemMedia mediaItem = (MessageItemMedia) chatListItem.getMessageItem();

        long localMessageId = chatListItem.getMessageContext().LocalMessageId;

        boolean isBroadcastMessage = chatListItem.isBroadcast();
        Position position = chatListItem.isMine() ? Position.RIGHT : Position.LEFT;
        String localImagePath = mediaItem.getLocalImagePath();

        String text = mediaItem.getText();

        boolean isPreview = chatListItem.getMessageContext().isPreview;
        setComment(isBroadcastMessage, text, position, mediaItem.getContainsLink());

        // Previews show only the local image and skip the width, icon and progress handling below.
        if (isPreview) {
            showImage(localImagePath);
            return;
        }

        String cloudUrl = mediaItem.getCloudUrl();
        boolean isMyMessage = chatListItem.isMine();
        if (!chatListItem.isResponseChat()) {
            setBodyFullWidth();
        }

        // The icon is hidden first, so it only appears if one of the states below shows it again;
        // otherwise a recycled holder would keep the previous message's icon.
        hidePlayIcon();
        // Your own messages always show the local file. The upload indicator appears only while
        // the message has no cloud URL.
        if (isMyMessage) {
            showImage(localImagePath);
            if (!isImageUploaded(cloudUrl)) {
                showUploadState(progressList, localMessageId);
            }
        } else {
            // A received message counts as downloaded when it has a non-empty local path. Both
            // branches call showImage, and an empty path falls back to the default drawable.
            if (isImageDownloaded(mediaItem.getLocalImagePath())) {
                showImage(localImagePath);
            } else {
                showImage(localImagePath);
                showDownloadState(progressList, localMessageId);
            }
        }
    }

    private boolean isImageUploaded(String cloudUrl) {
        return !TextUtils.isEmpty(cloudUrl);
    }

    private boolean isImageDownloaded(String localImagePath) {
        return !TextUtils.isEmpty(localImagePath);
    }

    /**
     * Any progress entry for the message, whatever its state, shows the progress bar. No entry
     * shows the upload icon.
     */
    private void showUploadState(IS3ProgressList progressList, long localMessageId) {
        MediaCloudProgressState cloudProgressState = progressList.getProgressStatus(localMessageId);

        if (cloudProgressState != null) {
            showProgressBar();
        } else {
            showUploadIcon();
        }

    }

    /**
     * If the download has already started, only the progress bar is shown. If the device is
     * offline, the download icon is shown for a manual tap. If it is online, the download starts
     * automatically: the message is recorded in the progress list, the bar is shown, and the same
     * callback as a download-icon tap is fired.
     */
    private void showDownloadState(IS3ProgressList progressList, long localMessageId) {


        if (downloadHasStarted(progressList, localMessageId)) {
            showProgressBar();

        } else {

            if (!NetworkUtil.isConnectedToInternet(getContext())) {
                showDownloadIcon();

            } else {
                progressList.addToProgressListIfMissing(localMessageId);
                showProgressBar();
                listener.onImageDownloadClicked(getBindingAdapterPosition());
            }
        }
    }

    private boolean downloadHasStarted(IS3ProgressList progressList, long localMessageId) {
        boolean started = false;
        MediaCloudProgressState cloudProgressState = progressList.getProgressStatus(localMessageId);
        // Only the started state counts; an entry in any other state falls through to the offline
        // or online branch.
        if (cloudProgressState != null && cloudProgressState == MediaCloudProgressState.started) {
            started = true;
        }
        return started;
    }

    private void showImage(String imagePath) {

        // Every image load hides the progress bar, so callers that need the bar show it after
        // calling this. bindImage does this by calling showImage before showUploadState and
        // showDownloadState.
        hideProgressBar();
        // An empty or null path loads the default drawable. A real path is cached by Glide at
        // every disk-cache level, center-cropped, and shows the default drawable while loading and
        // on error.
        if (TextUtils.isEmpty(imagePath)) {
            Glide.with(getContext())
                    .load(R.drawable.no_image_default)
                    .placeholder(R.drawable.no_image_default)
                    .into(imageView);
        } else {

            RequestOptions requestOptions = new RequestOptions()
                    .error(R.drawable.no_image_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.no_image_default)
                    .centerCrop();

            Glide.with(getContext())
                    .load(imagePath)
                    .apply(requestOptions)
                    .into(imageView);
        }

    }

    public void setComment(boolean isBroadCast, String text, Position position, boolean containsLink) {
        // TextUtils.isEmpty treats null as empty, so a missing caption hides the whole comment
        // block.
        if (!TextUtils.isEmpty(text)) {

            mediaComment.setVisibility(View.VISIBLE);

            // Both branches style the text the same way. They differ only in where the comment
            // block is placed.
            if (isBroadCast) {
                setCardCommentPosition();
                setShadowText(isBroadCast, text, position);
            } else {
                setChatBubbleCommentPosition();
                setShadowText(isBroadCast, text, position);
            }

            // Only captions flagged as containing links get web URLs turned into white, clickable
            // links.
            if (containsLink) {
                Linkify.addLinks(commentText, Linkify.WEB_URLS);
                commentText.setLinkTextColor(itemView.getResources().getColor(R.color.white));
                commentText.setLinksClickable(true);
            } else {
                commentText.setLinksClickable(false);
            }

        } else {
            mediaComment.setVisibility(View.GONE);
        }

    }

    private void setCardCommentPosition() {
        RelativeLayout RlMediaComment = itemView.findViewById(R.id.media_comment);
        // Brand-new wrap_content parameters replace the ones from the layout, dropping its rules
        // and margins. The added rule lays the caption over the bottom edge of the image.
        RelativeLayout.LayoutParams RlMediaCommentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RlMediaCommentParams.removeRule(RelativeLayout.BELOW);
        RlMediaCommentParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.chat_image);

        RlMediaComment.setLayoutParams(RlMediaCommentParams);
    }

    private Context getContext() {
        return itemView.getContext();
    }

    private Resources getResources() {
        return itemView.getContext().getResources();
    }

    // Shadow text over background card

    private void setShadowText(boolean isBroadCast, String text, Position position) {
        Context context = commentText.getContext();
        // The defaults are restored first so that color or padding from an earlier bind does not
        // carry over on a reused holder.
        commentText.setTextColor(defaultCommentTextColors);
        commentText.setPadding(defaultCommentPadding[0], defaultCommentPadding[1],
                defaultCommentPadding[2], defaultCommentPadding[3]);

        // Captions on the right, which are your own messages, use white text.
        if (position == Position.RIGHT) {
            commentText.setTextColor(context.getResources().getColor(R.color.color_white));
        }

        if (!isBroadCast) {
            commentText.setBackground(null);
        } else {

            // Broadcast captions get 8 dp padding with 24 dp on top, converted to pixels for the
            // screen density, and white text.
            int _8dp = Utils.dpToPx(getContext(), 8);
            int _24dp = Utils.dpToPx(getContext(), 24);

            commentText.setPadding(_8dp, _24dp, _8dp, _8dp);
            commentText.setTextColor(getResources().getColor(R.color.white));
        }

        commentText.setVisibility(View.VISIBLE);

        commentText.setText(text);
    }

    /**
     * Hides the one view shared by the download, upload and play icons; the two methods below
     * delegate here for that reason.
     */
    public void hidePlayIcon() {
        Log.e("hide video icon: ", "true");
        if (downloadIcon.getVisibility() == View.VISIBLE) {
            downloadIcon.setVisibility(View.GONE);
        }
    }

    public void hideDownloadIcon() {
        Log.e("hide video icon: ", "true");
        hidePlayIcon();
    }

    public void hideUploadIcon() {
        Log.e("hide video icon: ", "true");
        hidePlayIcon();
    }


    public void showPlayIcon() {
        Log.e("video icon: ", "play");
        showActionIcon();
        downloadIcon.setImageResource(R.drawable.icon_play);
    }


    public void showDownloadIcon() {
        showActionIcon();
        downloadIcon.setImageResource(R.drawable.icon_download);
        // The rotation is reset because an earlier upload state may have left the arrow flipped.
        downloadIcon.setRotationX(0f);
    }

    public void showUploadIcon() {
        showActionIcon();
        downloadIcon.setImageResource(R.drawable.icon_download);
        // Flipping the download arrow 180 degrees around the X axis makes it point up, marking an
        // upload.
        downloadIcon.setRotationX(180f);
    }


    private void showActionIcon() {
        if (downloadIcon.getVisibility() == View.GONE) {
            downloadIcon.setVisibility(View.VISIBLE);
        }
    }


    public void showProgressBar() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressLayout.setVisibility(View.GONE);
    }

    private void setChatBubbleCommentPosition() {

    }

    /**
     * This getter, getPlayIcon and getUploadIcon all return the same view.
     */
    public ImageView getDownloadIcon() {
        return downloadIcon;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getPlayIcon() {
        return downloadIcon;
    }

    public ImageView getUploadIcon() {
        return downloadIcon;
    }


    /**
     * Adds image taps and download requests to the base card callbacks. bindImage also fires the
     * download request on its own when a received image is missing and the device is online.
     */
    public interface IImageClickListener extends IBaseCardEventListener {
        void onImageClicked(int position);

        void onImageDownloadClicked(int position);
    }

}
