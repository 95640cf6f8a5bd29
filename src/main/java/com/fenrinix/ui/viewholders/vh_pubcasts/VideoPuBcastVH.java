/*
 * Shows a video message as a thumbnail loaded from a local path with Glide, with an action icon
 * that displays either a play image or a download image, and a progress overlay. bind looks up the
 * local message id in the IS3ProgressList. When no download is in progress and no thumbnail path
 * is known, bind either asks the listener to start a thumbnail download (when online) or shows the
 * download image (when offline). Tapping the action icon sends the adapter position to
 * onVideoActionClicked, whichever image it shows.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;
import com.fenrinix.ui.utils.Utils;

public class VideoPuBcastVH extends BaseVH {
    private final RelativeLayout progressLayout;
    private final ImageView imageView;
    private final ImageView playVideoIcon;
    private final RelativeLayout mediaLayout;
    private final LinearLayout videoAttribLayout;
    private final ImageView vidAttribPlay;
    private final IVideoPuBcastEventListener listener;
    EmojiTextView commentText;
    TextView vidSizeText;

    public VideoPuBcastVH(View itemView, IBasePubcastEventListener listener) {
        super(itemView, listener);
        progressLayout = itemView.findViewById(R.id.progressLayout);
        imageView = itemView.findViewById(R.id.chat_image);
        playVideoIcon = itemView.findViewById(R.id.action_icon);
        mediaLayout = itemView.findViewById(R.id.media_comment);
        commentText = itemView.findViewById(R.id.comment_text);
        videoAttribLayout = itemView.findViewById(R.id.vid_attrib_layout);
        vidSizeText = itemView.findViewById(R.id.file_size_textView);
        vidAttribPlay = itemView.findViewById(R.id.playIndicator);
        // The cast means the adapter must pass an IVideoPuBcastEventListener.
        this.listener = (IVideoPuBcastEventListener) listener;

        playVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPuBcastVH.this.listener.onVideoActionClicked(getBindingAdapterPosition());
            }
        });
    }

    @Override
    public void bind(DataObject dataObject, IS3ProgressList progressList) {
        super.bind(dataObject);
        // The context field is filled from the item view only when it has not been set yet.
        if (context == null) {
            context = itemView.getContext();
        }

        PuBcastViewModel viewModel = dataObject.viewModel;
        MessageItemMedia model = (MessageItemMedia) viewModel.getMessageItem();
        // A thumbnail counts as downloaded when its local path is non-empty; isThumbnailDownloaded
        // does not check that the file exists.
        String thumbnailFilePath = model.getLocalImagePath();
        long pubCastId = viewModel.getPuBcastContext().localMessageId;
        // While a download is in progress, any known thumbnail is still shown under the progress
        // overlay, and the action icon is hidden so it cannot be tapped.
        if (progressList.isInProgress(pubCastId)) {
            if (isThumbnailDownloaded(thumbnailFilePath)) {
                showImage(thumbnailFilePath);
            }
            showProgressBar();
            hidePlayIcon();
        } else {
            hideProgressBar();
            if (isThumbnailDownloaded(thumbnailFilePath)) {
                showImage(thumbnailFilePath);
                showPlayIcon();
                hidePlayInAttribLayout();
            } else { // thumbnail not downloaded
                // Clearing Glide's request before removing the drawable stops an earlier load for
                // a reused row from filling the image later.
                Glide.with(imageView.getContext()).clear(imageView);
                imageView.setImageDrawable(null);
                // When online, the play image is shown while the thumbnail download is requested.
                // When offline, the action icon shows the download image and the small play
                // indicator in the attribute layout marks the card as a video.
                if (haveInternet()) {
                    showPlayIcon();
                    listener.startVideoThumbDownload(getBindingAdapterPosition());
                } else { //not connected to internet
                    showThumbnailDownloadIcon();
                    showPlayInAttribLayout();
                }
            }
        }
    }

    private void showProgressBar() {
            progressLayout.setVisibility(View.VISIBLE);

    }

    private void hideProgressBar() {
            progressLayout.setVisibility(View.GONE);
    }

    private boolean haveInternet() {
        return NetworkUtil.isConnectedToInternet(getContext());
    }

    private boolean isThumbnailDownloaded(String thumbnailFilePath) {
        return !TextUtils.isEmpty(thumbnailFilePath);
    }

    public void showPlayIcon() {
        Log.e("video icon: ", "play");
        showActionIcon();
        playVideoIcon.setImageResource(R.drawable.icon_play);
    }

    public void showThumbnailDownloadIcon() {
        showActionIcon();
        playVideoIcon.setImageResource(R.drawable.icon_download);
    }

    /**
     * Only a VISIBLE icon is hidden; an INVISIBLE icon is left as it is.
     */
    public void hidePlayIcon() {
        if (playVideoIcon.getVisibility() == View.VISIBLE) {
            playVideoIcon.setVisibility(View.GONE);
        }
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

    /**
     * Only a GONE icon is made visible, so an INVISIBLE icon stays hidden when its image is
     * changed.
     */
    private void showActionIcon() {
        if (playVideoIcon.getVisibility() == View.GONE) {
            playVideoIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The same default image serves as the placeholder while loading and as the fallback on error.
     * DiskCacheStrategy.ALL keeps both the source and the center-cropped result in Glide's disk
     * cache.
     */
    private void showImage(String localPath) {
        RequestOptions options = new RequestOptions()
                .error(R.drawable.no_image_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.no_image_default)
                .centerCrop();

        Glide.with(imageView.getContext()).load(localPath).apply(options).into(imageView);
    }

    private Context getContext() {
        return itemView.getContext();
    }

    private Resources getResources() {
        return itemView.getContext().getResources();
    }

    /**
     * Null or empty text leaves the comment view untouched, so whatever it showed before stays.
     */
    public void setComment(String text) {
        if (!TextUtils.isEmpty(text)) {
            setCardCommentPosition();
            setShadowText(text);
        }
    }

    /**
     * The text is padded by 8dp on the sides and bottom and 24dp on top, and drawn in white
     * because it sits over the image.
     */
    private void setShadowText(String text) {
        TextView textView = mediaLayout.findViewById(R.id.comment_text);
        int paddingInPx = Utils.dpToPx(mediaLayout.getContext(), 8);
        int paddingTopInPx = Utils.dpToPx(mediaLayout.getContext(), 24);
        textView.setPadding(paddingInPx, paddingTopInPx, paddingInPx, paddingInPx);
        textView.setTextColor(mediaLayout.getResources().getColor(R.color.white));
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
    }

    private void setCardCommentPosition() {
        // Fresh WRAP_CONTENT params replace the layout's own params, so any margins or rules from
        // the XML are dropped. The comment block is then aligned with the bottom edge of the image
        // so it overlays it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.removeRule(RelativeLayout.BELOW);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.chat_image);
        mediaLayout.setLayoutParams(params);
    }

    public interface IVideoPuBcastEventListener extends IBasePubcastEventListener {
        void onVideoActionClicked(int adapterPosition);

        void startVideoThumbDownload(int adapterPosition);
    }
}
