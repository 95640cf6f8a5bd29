/*
 * Recycler view holder that renders a shared web link card: preview title, URL, description, an
 * optional comment line and an optional preview image loaded by Glide from a local path. The
 * constructor looks up the child views once and wires the card body so a tap asks the listener to
 * open the link and a long press reports the card. bindCardData then fills those views from each
 * bound item, or clears the text, comment and image when the item has no link data.
 */
package com.fenrinix.ui.cards.cardsrecyclerview.vh;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.emoji2.widget.EmojiTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrinix.common.datatypes.messageobjects.MessageItemWeblink;
import com.fenrinix.common.datatypes.messageobjects.MessageWeblinkData;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;
import com.fenrinix.ui.cards.cardsrecyclerview.NewRecyclerCardView;

public class WeblinkCardVH extends NewRecyclerBaseViewHolder {

    /**
     * Same object as the base-class listener, narrowed by a cast; the caller must pass an
     * IWeblinkClickListener or construction throws ClassCastException.
     */
    private final IWeblinkClickListener listener;

    private final RelativeLayout progressLayout;
    private final TextView previewTitleTextView;
    private final TextView weblinkUrlTextView;
    private final EmojiTextView weblinkDescTextView;
    private final ImageView previewImage;
    private final RelativeLayout imageLayout;
    private final ImageView retryPreview;
    private final ProgressBar progressBar;
    private final EmojiTextView commentTextTextView;
    private final LinearLayout commentLayout;

    private final LinearLayout contentLayout;

    private final ImageView videoIcon;

    private final LinearLayout fullLayout;

    public WeblinkCardVH(View itemView, IBaseCardEventListener listener) {
        super(itemView, listener);
        this.listener = (IWeblinkClickListener) listener;

        fullLayout = itemView.findViewById(R.id.full_layout);
        contentLayout = itemView.findViewById(R.id.content);
        progressLayout = itemView.findViewById(R.id.progressLayout);
        previewTitleTextView = itemView.findViewById(R.id.preview_title);
        weblinkUrlTextView = itemView.findViewById(R.id.link_url);
        weblinkDescTextView = itemView.findViewById(R.id.link_desc);
        videoIcon = itemView.findViewById(R.id.video_icon);
        previewImage = itemView.findViewById(R.id.preview_image);
        imageLayout = itemView.findViewById(R.id.image_layout);
        retryPreview = itemView.findViewById(R.id.retry_preview);
        progressBar = itemView.findViewById(R.id.progress_bar);
        commentTextTextView = itemView.findViewById(R.id.comment_text);
        commentLayout = itemView.findViewById(R.id.comment_layout);


        // Hands over the adapter position and the item view, which must be a NewRecyclerCardView
        // for the cast; returning true consumes the press so no tap follows it.
        fullLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onLongClicked(getBindingAdapterPosition(), (NewRecyclerCardView) itemView);
                return true;
            }
        });
        fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it follows adapter moves; it is
                // RecyclerView.NO_POSITION if the holder is unbound, and it is passed on
                // unchecked.
                WeblinkCardVH.this.listener.onWeblinkClickRequest(getBindingAdapterPosition());
            }

        });

    }

    @Override
    public void bindCardData(DataObject dataObject) {
        final ChatListItem chatListItem = dataObject.chatListItem;
        final IS3ProgressList s3ProgressList = dataObject.progressList;

        // The message item must be a MessageItemWeblink or null; any other type throws here. On
        // either early return the views are cleared so this recycled holder shows no earlier content.
        final MessageItemWeblink messageItem = (MessageItemWeblink)chatListItem.getMessageItem();
        if(messageItem == null) {
            clearViews();
            return;
        }

        final MessageWeblinkData messageWeblinkData = messageItem.getMessageWeblinkData();
        if(messageWeblinkData == null) {
            clearViews();
            return;
        }

        previewTitleTextView.setText(messageItem.getPreviewTitle());
        weblinkUrlTextView.setText(messageWeblinkData.weblinkUrl);
        weblinkDescTextView.setText(messageWeblinkData.description);

        // The comment is set even when empty so text from an earlier bind is overwritten; its
        // layout is then hidden for a null or empty comment.
        commentTextTextView.setText(messageWeblinkData.commentText);
        if (!TextUtils.isEmpty(messageWeblinkData.commentText)) {
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            commentLayout.setVisibility(View.GONE);
        }

        // Only a non-empty local image path starts a Glide load; otherwise the image area is
        // hidden and no request is made.
        if (!TextUtils.isEmpty(messageItem.getLocalImagePath())) {
            imageLayout.setVisibility(View.VISIBLE);
            setImage(messageItem.getLocalImagePath(), messageWeblinkData.getIsVideoPage());
        }
        else {
            imageLayout.setVisibility(View.GONE);
        }


    }

    private void clearViews() {
        previewTitleTextView.setText(null);
        weblinkUrlTextView.setText(null);
        weblinkDescTextView.setText(null);
        commentTextTextView.setText(null);
        commentLayout.setVisibility(View.GONE);
        // Cancels any pending load into the preview so a late result cannot appear on a holder
        // that now shows no link.
        Glide.with(itemView.getContext()).clear(previewImage);
        imageLayout.setVisibility(View.GONE);
    }

    private void setImage(String imagePath, boolean isVideoPage) {
        // Centre crop, disk caching of both source and transformed data, and the default no-image
        // drawable if the load fails.
        final RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.no_image_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();

        Glide.with(itemView.getContext())
                .load(imagePath)
                .apply(requestOptions)
                .into(previewImage);


        // The video badge follows the page flag, not the result of the image load.
        if (isVideoPage) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Needed by the constructor's cast; adds the tap callback, which receives the adapter position
     * of the tapped card.
     */
    public interface IWeblinkClickListener extends IBaseCardEventListener {
        void onWeblinkClickRequest(int position);
    }


}
