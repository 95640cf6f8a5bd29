/*
 * Binds one weblink pubcast message into a reusable list row and forwards taps on it. The
 * constructor looks up the child views once and sends a tap anywhere on the card to the weblink
 * listener with the row's adapter position. Each bind chooses one of three states. While the
 * message's upload is in progress, only the progress overlay shows, over emptied fields. With
 * weblink data, it fills title, URL, description, optional comment and optional preview image.
 * With no item or no data, it empties every field.
 */
package com.fenrinix.ui.viewholders.vh_pubcasts;

import android.text.TextUtils;
import android.util.Log;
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
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;

public class WeblinkPuBcastVH extends BaseVH {

    /**
     * Callback the hosting screen must implement; the position it receives identifies the tapped
     * row in the adapter.
     */
    public interface IWeblinkClickListener extends IBasePubcastEventListener {
        void onWeblinkClickRequest(int position);
    }

    private final IWeblinkClickListener listener;

    private final LinearLayout fullLayout;
    private final LinearLayout contentLayout;
    private final RelativeLayout progressLayout;
    private final TextView previewTitleTextView;
    private final TextView weblinkUrlTextView;
    private final EmojiTextView weblinkDescTextView;
    private final EmojiTextView commentTextTextView;
    private final ImageView videoIcon;
    private final ImageView previewImage;
    private final RelativeLayout imageLayout;
    private final ImageView retryPreview;
    private final ProgressBar progressBar;
    private final LinearLayout commentLayout;

    public WeblinkPuBcastVH(View v, IBasePubcastEventListener listener) {
        super(v, listener);
        // The cast fails with ClassCastException at construction if the listener given does not
        // implement IWeblinkClickListener.
        this.listener = (IWeblinkClickListener) listener;

        this.fullLayout = v.findViewById(R.id.full_layout);
        this.contentLayout = v.findViewById(R.id.content);
        this.progressLayout = v.findViewById(R.id.progressLayout);
        this.previewTitleTextView = v.findViewById(R.id.preview_title);
        this.weblinkUrlTextView = v.findViewById(R.id.link_url);
        this.weblinkDescTextView = v.findViewById(R.id.link_desc);
        this.videoIcon = v.findViewById(R.id.video_icon);
        this.previewImage = v.findViewById(R.id.preview_image);
        this.imageLayout = v.findViewById(R.id.image_layout);
        this.retryPreview = v.findViewById(R.id.retry_preview);
        this.progressBar = v.findViewById(R.id.progress_bar);
        this.commentTextTextView = v.findViewById(R.id.comment_text);
        this.commentLayout = v.findViewById(R.id.comment_layout);

        fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than stored at bind, so it follows items
                // that have moved; RecyclerView returns NO_POSITION (-1) when the holder is not
                // currently bound.
                WeblinkPuBcastVH.this.listener.onWeblinkClickRequest(getBindingAdapterPosition());
            }
        });
    }

    @Override
    public void bind(DataObject cp, IS3ProgressList s3ProgressList) {
        super.bind(cp);

        PuBcastViewModel puBcastViewModel = cp.viewModel;
        MessageItemWeblink messageItemWeblink = (MessageItemWeblink) puBcastViewModel.getMessageItem();
        long localMessageId = puBcastViewModel.getPuBcastContext().localMessageId;

        // Filled lazily from the row's own view when the base class left it unset.
        if (context == null)
            context = itemView.getContext();

        // Progress is keyed by the local message id; while the tracker lists that id the overlay
        // shows, and any content left from a recycled row is cleared beneath it.
        if (s3ProgressList.isInProgress(localMessageId)) {
            hideRetryIcon();
            showProgressBar();
            clearViews();

        } else {
            hideProgressBar();

            if (messageItemWeblink != null) {
                MessageWeblinkData messageWeblinkData = messageItemWeblink.getMessageWeblinkData();

                if (messageWeblinkData != null) {
                    previewTitleTextView.setText(messageItemWeblink.getPreviewTitle());
                    weblinkUrlTextView.setText(messageWeblinkData.weblinkUrl);
                    weblinkDescTextView.setText(messageWeblinkData.description);
                    commentTextTextView.setText(messageWeblinkData.commentText);
                    // TextUtils.isEmpty treats null and "" alike, so a comment of either kind
                    // collapses the whole comment section.
                    if (!android.text.TextUtils.isEmpty(messageWeblinkData.commentText))
                        commentLayout.setVisibility(View.VISIBLE);
                    else
                        commentLayout.setVisibility(View.GONE);

                    // The preview is loaded from a locally stored path; without one the image
                    // area, including the video badge inside it, is removed from layout.
                    if (!android.text.TextUtils.isEmpty(messageItemWeblink.getLocalImagePath())) {
                        imageLayout.setVisibility(View.VISIBLE);
                        setImage(messageItemWeblink.getLocalImagePath(), messageWeblinkData.getIsVideoPage());
                    } else {
                        imageLayout.setVisibility(View.GONE);
                   }
                } else {
                    clearViews();
                }
            } else {
                clearViews();
            }
        }
    }

    /**
     * Resets text, hides the optional sections and cancels any pending Glide load, so an image
     * requested for an earlier message cannot land in this reused row.
     */
    private void clearViews() {
        previewTitleTextView.setText(null);
        weblinkUrlTextView.setText(null);
        weblinkDescTextView.setText(null);
        commentTextTextView.setText(null);
        commentLayout.setVisibility(View.GONE);
        Glide.with(itemView.getContext()).clear(previewImage);
        imageLayout.setVisibility(View.GONE);
    }

    /**
     * Requests the image asynchronously; a failed load shows the no_image_default drawable,
     * results are disk-cached both as source and as transformed, and the picture is center-cropped
     * to fill the view.
     */
    private void setImage(String imageByte, boolean isVideoPage) {
        RequestOptions options = new RequestOptions()
                .error(R.drawable.no_image_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();

            Glide.with(itemView.getContext())
                    .load(imageByte)
                    .apply(options)
                    .into(previewImage);

        // The video badge is set right away from the page flag, independently of whether the image
        // load later succeeds.
        if(isVideoPage)
            videoIcon.setVisibility(View.VISIBLE);
        else
            videoIcon.setVisibility(View.GONE);
    }

    public void hideRetryIcon() {
        Log.e("hide video icon: ", "true");
        // Changes visibility only when it is currently visible, so repeated calls do nothing
        // extra.
        if (retryPreview.getVisibility() == View.VISIBLE)
            retryPreview.setVisibility(View.GONE);
    }

    private void showRetryIcon() {
        if (retryPreview.getVisibility() == View.GONE)
            retryPreview.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the whole overlay layout rather than the bar alone, so the spinner and its container
     * appear and disappear together.
     */
    public void showProgressBar() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressLayout.setVisibility(View.GONE);
    }
}
