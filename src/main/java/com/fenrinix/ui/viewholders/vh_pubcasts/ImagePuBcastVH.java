/*
 * Shows a single image message with an optional caption. bind displays the locally stored file
 * when a path exists. Without one it asks the listener to download from the cloud URL while
 * online, or shows the download icon offline. If the local file fails to load and is no longer on
 * disk, the stored path is cleared in both the messages table and the message object and the
 * download icon returns. A tap asks for a preview and a long press goes to the base holder.
 */
package com.fenrinix.ui.viewholders.vh_pubcasts;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.emoji2.widget.EmojiTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.tables.PuBcastMessagesTable;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;

import java.io.File;

public class ImagePuBcastVH extends BaseVH {

    private final RelativeLayout progressLayout;
    private final ImageView imageView;
    private final ImageView actionIcon;
    ImagePuBcastEventListener listener;
    private final RelativeLayout mediaCommentLayout;
    private final EmojiTextView emojiTextView;


    public ImagePuBcastVH(View itemView, IBasePubcastEventListener eventListener) {

        super(itemView, eventListener);

        progressLayout = itemView.findViewById(R.id.progressLayout);
        imageView = itemView.findViewById(R.id.chat_image);
        actionIcon = itemView.findViewById(R.id.action_icon);
        mediaCommentLayout = itemView.findViewById(R.id.media_comment);
        emojiTextView = itemView.findViewById(R.id.comment_text);

        // The constructor throws ClassCastException if the given listener does not implement
        // ImagePuBcastEventListener.
        this.listener = (ImagePuBcastEventListener) eventListener;

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // request app to open preview
                listener.onLocalImagePreviewRequest(getBindingAdapterPosition());
            }
        });

        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder only reports the position; the listener decides how to start the
                // download from it.
                listener.onImageDownloadClicked(getBindingAdapterPosition());
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ImagePuBcastVH.super.onLongPress();
                // Returning true consumes the long click, so the preview click handler does not
                // also fire after a long press.
                return true;
            }
        });
    }

    @Override
    public void bind(DataObject data, IS3ProgressList s3ProgressList) {
        super.bind(data);

        PuBcastViewModel msgObj = data.viewModel;
        MessageItemMedia media = (MessageItemMedia) msgObj.getMessageItem();
        String localImagePath = media.getLocalImagePath();
        // The caption is hidden on every bind because holders are recycled. It is shown again only
        // for non-empty text.
        mediaCommentLayout.setVisibility(View.GONE);
        final String tempLocalImagePath = localImagePath;
        if (TextUtils.isEmpty(localImagePath)) {
            // Clearing the view stops a recycled holder from showing the previous message's image
            // while this one is fetched.
            Glide.with(context).clear(imageView);
            // Unlike the poll card, no isInProgress check happens here. Every online bind with an
            // empty path calls downloadAndShowImage and sends a new download request.
            if (NetworkUtil.isConnectedToInternet(context)) downloadAndShowImage(msgObj.getPuBcastContext().localMessageId, media.getCloudUrl(), s3ProgressList);
            else {
                hideProgress();
                showDownloadIcon();
            }
        } else {
            hideProgress();
            hideDownloadIcon();
            if (!TextUtils.isEmpty(media.getText())) {
                mediaCommentLayout.setVisibility(View.VISIBLE);
                emojiTextView.setText(media.getText());
            }
            showImageWithErrorCallback(localImagePath, new ILoadErrorCallback() {
                @Override
                public void onError() {
                    try {
                        // the local file is gone: clear the stored path and offer a download again
                        File file = new File(tempLocalImagePath);
                        // Only a missing file clears the path. A file that exists but fails to
                        // decode keeps its path and shows the error drawable, and any exception
                        // here is only logged.
                        if (!file.exists()) {
                            long localId = msgObj.getPuBcastContext().localMessageId;
                            PuBcastMessagesTable table = new PuBcastMessagesTable(imageView.getContext());
                            // The empty string is stored as the cleared path so the next bind
                            // takes the empty-path branch and downloads again or offers the icon.
                            table.updateLocalPath(localId, "");
                            media.setLocalImagePath("");
                            showDownloadIcon();
                        }
                    } catch (Exception e) {
                        Log.e(Util.getTAG(ImagePuBcastVH.class), "Exception", e);
                    }
                }
            });
        }
    }

    private void downloadAndShowImage(long localMsgId, String cloudUrl, IS3ProgressList s3ProgressList) {
        // The message is registered as in progress before the request goes out, and the progress
        // list skips duplicate ids.
        s3ProgressList.addToProgressListIfMissing(localMsgId);
        showProgress();
        hideDownloadIcon();
        listener.onImageDownloadRequest(cloudUrl, localMsgId);
    }

    private void showDownloadIcon() {
        actionIcon.setVisibility(View.VISIBLE);
    }

    public void hideDownloadIcon() {
        // Only a VISIBLE icon is changed, so an INVISIBLE one keeps that state.
        if (actionIcon.getVisibility() == View.VISIBLE) {
            actionIcon.setVisibility(View.GONE);
        }
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    private void showImageWithErrorCallback(String localImagePath, ILoadErrorCallback listener) {

        Glide.with(context)
                .load(localImagePath)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.no_image_default)
                        .error(R.drawable.no_image_default)
                        .centerCrop()
                )
             .listener(new RequestListener<Drawable>() {
                 @Override
                 public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                     // The callback runs on every failed load. Returning false lets Glide still
                     // put the error drawable into the view.
                     listener.onError();
                     return false;
                 }

                 @Override
                 public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                     return false;
                 }

             }).into(imageView);
    }

    public interface ImagePuBcastEventListener extends IBasePubcastEventListener {

        void onImageDownloadRequest(String cloudUrl, long localId);
        void onImageDownloadClicked(int position);
        void onLocalImagePreviewRequest(int position);
    }

    /**
     * A one-method callback that lets bind react to a failed load without handling Glide types
     * itself.
     */
    interface ILoadErrorCallback {
        void onError();
    }

}
