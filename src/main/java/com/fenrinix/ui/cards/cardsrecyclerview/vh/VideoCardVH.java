/*
 * Binds a video message card made of a Glide-loaded image, an optional comment, a file-size strip,
 * a progress layout and one action icon that shows as play, download or upload. Bind picks the
 * state from the preview flag, the progress list, whether the message is the user's own, its cloud
 * URL and its local path. For a received video with no local path, bind itself asks the listener
 * to start the thumbnail download when online. Taps on the action icon need connectivity and go to
 * onVideoActionClicked; long presses on the image or the icon go to onLongClicked with the card's
 * base.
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
import com.fenrinix.common.constants.MediaCloudProgressState;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.pojos.MessageContext;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.common.util.FileSystemUtil;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;
import com.fenrinix.ui.cards.cardsrecyclerview.NewRecyclerCardView;
import com.fenrinix.ui.constants.Position;
import com.fenrinix.ui.utils.Utils;

public class VideoCardVH extends NewRecyclerBaseViewHolder {

    private final ImageView imageView;

    private final ImageView vidAttribPlay;
    private final RelativeLayout mediaComment;
    TextView vidSizeText;
    private final RelativeLayout progressLayout;
    private final ImageView actionIcon;
    EmojiTextView commentText;
    /**
     * Holds the layout's comment colors, read before any bind so left-side comments can return to
     * them after a right-side bind has made the text white.
     */
    private final ColorStateList defaultCommentColors;
    private final LinearLayout videoAttribLayout;


    private final IVideoClickListener listener;

    public VideoCardVH(View itemView, final IBaseCardEventListener listener) {
        super(itemView, listener);

        // This cast throws ClassCastException unless the listener implements IVideoClickListener.
        this.listener = (IVideoClickListener) listener;

        progressLayout = itemView.findViewById(R.id.progressLayout);
        imageView = itemView.findViewById(R.id.chat_image);
        actionIcon = itemView.findViewById(R.id.playVideo);

        mediaComment = itemView.findViewById(R.id.media_comment);
        commentText = itemView.findViewById(R.id.comment_text);
        defaultCommentColors = commentText.getTextColors();

        videoAttribLayout = itemView.findViewById(R.id.vid_attrib_layout);
        vidSizeText = itemView.findViewById(R.id.file_size_textView);
        vidAttribPlay = itemView.findViewById(R.id.playIndicator);

        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, a tap only shows a toast and never reaches the listener.
                if (!NetworkUtil.isConnectedToInternet(itemView.getContext())) {
                    Utils.doShortToast(itemView.getContext(), getResources().getString(R.string.internet_conn_required));
                    return;
                }
                VideoCardVH.this.listener.onVideoActionClicked(VideoCardVH.this.getBindingAdapterPosition());
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.e("TAG", VideoCardVH.this.getBindingAdapterPosition() + "");
                // getBase needs itemView to be a NewRecyclerCardView; returning true consumes the
                // long press, so it is not also handled as a click.
                listener.onLongClicked(VideoCardVH.this.getBindingAdapterPosition(), ((NewRecyclerCardView) itemView).getBase());
                return true;
            }
        });

        actionIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.e("TAG", VideoCardVH.this.getBindingAdapterPosition() + "");
                listener.onLongClicked(VideoCardVH.this.getBindingAdapterPosition(), ((NewRecyclerCardView) itemView).getBase());
                return true;
            }
        });

    }

    @Override
    public void bindCardData(DataObject dataObject) {
        ChatListItem chatListItem = dataObject.chatListItem;
        MessageItemMedia messageItemMedia = (MessageItemMedia) chatListItem.getMessageItem();
        MessageContext messageContext = chatListItem.getMessageContext();
        IS3ProgressList progressList = dataObject.progressList;

        boolean isPreview = messageContext.isPreview;
        long localMessageId = messageContext.LocalMessageId;
        String cloudUrl = messageItemMedia.getCloudUrl();
        String localVideoPath = messageItemMedia.getLocalImagePath();
        String thumbPath = messageItemMedia.getLocalThumbnailPath();
        String comment = messageItemMedia.getText();
        String fileSize = messageItemMedia.getFileSize();
        Position position = Position.LEFT;
        if (chatListItem.isMine()) {
            position = Position.RIGHT;
        }

        // The comment is set before the state branches, and an empty comment hides the view, so a
        // recycled holder drops the old text.
        setComment(chatListItem.isBroadcast(), comment, position);

        // Any non-empty size is parsed as a long in showFileSize, so a non-numeric value throws
        // NumberFormatException there.
        if (!TextUtils.isEmpty(fileSize)) {
            showAttribLayout();
            showFileSize(fileSize);
        } else hideAttribLayout();

        // Previews show the local file with a play icon and never consult the progress list.
        if (isPreview) {
            hideProgressBar();
            showImage(localVideoPath);
            showPlayIcon();
            hidePlayInAttribLayout();
        } else {
            boolean isMine = chatListItem.isMine();

            // A transfer in progress hides the action icon and shows the progress layout, for sent
            // and received videos alike.
            if (progressList.isInProgress(localMessageId)) {
                showImage(localVideoPath);
                hideActionIcon();
                showProgressBar();
            } else {
                hideProgressBar();
                if (isMine) {
                    showImage(localVideoPath);

                    // A non-empty cloud URL means the upload has finished; otherwise the flipped
                    // upload icon and the strip's play indicator are shown.
                    if (isVideoUploaded(cloudUrl)) {
                        showPlayIcon();
                        hidePlayInAttribLayout();
                    } else {
                        showUploadIcon();
                        showPlayInAttribLayout();
                    }

                } else {
                    // For received videos the local path doubles as the downloaded flag: an empty
                    // path means not downloaded, and showImage then loads the default image.
                    if (!isThumbnailDownloaded(localVideoPath)) {
                        showImage(localVideoPath);
                        if (haveInternet()) {
                            showProgressBar();
                            hideActionIcon();
                            // This branch runs only when nothing is in progress, so each bind here
                            // repeats the request until the progress list reports the message as
                            // in progress or the local path is filled.
                            listener.startVideoThumbDownload(VideoCardVH.this.getBindingAdapterPosition());
                        } else {
                            // When offline, the download icon is shown instead, along with the
                            // play indicator in the strip.
                            showDownloadIcon();
                            showPlayInAttribLayout();
                        }
                    } else {
                        showImage(localVideoPath);
                        showPlayIcon();
                        hidePlayInAttribLayout();
                    }
                }
            }
        }
    }

    private boolean isVideoDownloaded(String videoLocalPath) {
        return !TextUtils.isEmpty(videoLocalPath);
    }

    private boolean haveInternet() {
        return NetworkUtil.isConnectedToInternet(getContext());
    }

    private boolean isThumbnailDownloaded(String thumbPath) {
        return !TextUtils.isEmpty(thumbPath);
    }

    private boolean isVideoUploaded(String cloudUrl) {
        return !TextUtils.isEmpty(cloudUrl);
    }

    /**
     * Returns true only for a non-null status equal to started; any other state returns false.
     */
    private boolean downloadHasStarted(IS3ProgressList progressList, long localMessageId) {
        MediaCloudProgressState progress = progressList.getProgressStatus(localMessageId);

        return progress != null && progress == MediaCloudProgressState.started;
    }

    private void showVideoPreviewImage(String videoLocalPath) {
        // Glide's frame option takes microseconds, so this asks for the frame 1000 µs into the
        // video.
        RequestOptions options = new RequestOptions().frame(1000L);
        Glide.with(itemView.getContext()).asBitmap().load(videoLocalPath).apply(options).into(imageView);
    }

    private void showImage(String path) {
        // A null or empty path loads the default image. Otherwise the default image is both
        // placeholder and error image, Glide caches source and transformed data on disk, and the
        // image is center-cropped.
        if (TextUtils.isEmpty(path)) {
            Glide.with(getContext()).load(R.drawable.no_image_default).placeholder(R.drawable.no_image_default).into(imageView);
        } else {
            RequestOptions options = new RequestOptions().error(R.drawable.no_image_default).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.no_image_default).centerCrop();
            Glide.with(getContext()).load(path).apply(options).into(imageView);
        }
    }

    /**
     * An empty comment hides the comment view.
     * Broadcast cards lay the comment over the image.
     */
    public void setComment(boolean isBroadcast, String comment, Position position) {
        if (!TextUtils.isEmpty(comment)) {
            if (isBroadcast) {
                setCardCommentPosition();
                setShadowText(isBroadcast, comment, position);
            } else {
                setChatBubbleCommentPosition();
                setShadowText(isBroadcast, comment, position);
            }
        } else {
            commentText.setVisibility(View.GONE);
        }
    }

    private void setChatBubbleCommentPosition() {
    }


    private void setCardCommentPosition() {

        RelativeLayout layout = itemView.findViewById(R.id.media_comment);
        // New wrap-content params replace whatever the comment layout had and align its bottom
        // with the image's bottom, so the comment lies over the image.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.removeRule(RelativeLayout.BELOW);
        ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_BOTTOM, R.id.chat_image);

        layout.setLayoutParams(params);
    }

    private Context getContext() {
        return itemView.getContext();
    }

    private Resources getResources() {
        return itemView.getContext().getResources();
    }

    private void setShadowText(boolean isBroadcast, String comment, Position position) {
        Context context = commentText.getContext();

        // Comments on sent (right) cards are white; comments on received cards return to the saved
        // layout colors.
        if (position == Position.RIGHT) {
            commentText.setTextColor(context.getResources().getColor(R.color.color_white));
        } else {
            commentText.setTextColor(defaultCommentColors);
        }

        if (!isBroadcast) {
            commentText.setBackground(null);
        } else {
            // Broadcast comments get 8dp padding with 24dp on top, and the white color set below
            // overrides the side-based color chosen above.
            int paddingDp = Utils.dpToPx(getContext(), 8);
            int topPad = Utils.dpToPx(getContext(), 24);

            commentText.setPadding(paddingDp, topPad, paddingDp, paddingDp);
            commentText.setTextColor(getResources().getColor(R.color.white));
        }
        commentText.setVisibility(View.VISIBLE);
        commentText.setText(comment);
    }

    public void hidePlayIcon() {
        Log.e("hide video icon: ", "true");
        if (actionIcon.getVisibility() == View.VISIBLE) {
            actionIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The download, upload and play hide methods all hide the same action icon.
     */
    public void hideDownloadIcon() {
        Log.e("hide video icon: ", "true");
        hidePlayIcon();
    }

    public void hideUploadIcon() {
        Log.e("hide video icon: ", "true");
        hidePlayIcon();
    }

    private void showAttribLayout() {
        videoAttribLayout.setVisibility(View.VISIBLE);
    }

    private void hideAttribLayout() {
        videoAttribLayout.setVisibility(View.GONE);
    }

    private void showPlayInAttribLayout() {
        vidAttribPlay.setVisibility(View.VISIBLE);
    }

    private void hidePlayInAttribLayout() {
        vidAttribPlay.setVisibility(View.GONE);
    }

    private void showFileSize(String fileSize) {
        String prettyFileFormat = FileSystemUtil.formatBytesToDisplayFormat(itemView.getContext(), Long.parseLong(fileSize));
        vidSizeText.setText(prettyFileFormat);
    }

    public void showPlayIcon() {
        Log.e("video icon: ", "play");
        showActionIcon();
        actionIcon.setImageResource(R.drawable.icon_play);
    }

    public void showDownloadIcon() {
        showActionIcon();
        actionIcon.setImageResource(R.drawable.icon_download);
    }

    public void showUploadIcon() {
        showActionIcon();
        actionIcon.setImageResource(R.drawable.icon_download);
        // Order matters here: showActionIcon resets the rotation to 0, then the download drawable
        // is flipped vertically to read as upload.
        actionIcon.setRotationX(180);
    }

    private void showActionIcon() {
        // Resetting the rotation stops a flip left by an earlier upload state from carrying over
        // to play or download icons on a reused holder. Only a GONE icon becomes VISIBLE; an
        // INVISIBLE one is left alone.
        actionIcon.setRotationX(0);
        if (actionIcon.getVisibility() == View.GONE) {
            actionIcon.setVisibility(View.VISIBLE);
        }
    }

    public void hideActionIcon() {
        Log.e("hide video icon: ", "true");
        if (actionIcon.getVisibility() == View.VISIBLE) {
            actionIcon.setVisibility(View.GONE);
        }
    }

    public void showProgressBar() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * getActionIcon, getPlayIcon and getUploadIcon all return the same view, so a caller that
     * changes one changes the icon for every state.
     */
    public ImageView getActionIcon() {
        return actionIcon;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getPlayIcon() {
        return actionIcon;
    }

    public ImageView getUploadIcon() {
        return actionIcon;
    }

    /**
     * startVideoThumbDownload is called from inside bindCardData, so implementations run during
     * the adapter's bind pass.
     */
    public interface IVideoClickListener extends IBaseCardEventListener {
        void onVideoActionClicked(int position);

        void startVideoThumbDownload(int position);
    }


}
