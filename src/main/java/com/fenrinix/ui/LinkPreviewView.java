/*
 * Shows a preview card for a link in three states: a spinner while loading, a filled card with
 * title, URL, description and an optional thumbnail, or a failure message. Callers drive the
 * states. showProgress hides the content and shows the spinner, and after loading the caller uses
 * hideProgress and setContentViewVisible together with showPreviewContent, showNoInternet or
 * showNoPreviewAvailable. The retry and close buttons report back through IRetryCallback, which
 * the owner sets with setCallback. IS_LOADING mirrors whether the spinner is showing.
 */
package com.fenrinix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.leocardz.link.preview.library.SourceContent;
import com.fenrinix.common.util.NetworkUtil;

public class LinkPreviewView extends RelativeLayout {

    private TextView titleTextView;
    private TextView linkTextView;
    private TextView descTextView;
    private ImageView imageView;
    private ImageView closeImage;
    private ImageView retryInternet;
    LinearLayout content;
    RelativeLayout progressLayout;

    private ImageView videoIcon;

    private IRetryCallback callback;
    LinearLayout linkMetaLayout;

    /**
     * True between showProgress and hideProgress; only those two methods change it.
     */
    boolean IS_LOADING = false;

    public LinkPreviewView(Context context) {
        super(context);
        init(context);
    }

    public LinkPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinkPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and caches its children. Every constructor runs it, so
     * the fields are set before any public method is called.
     */
    private void init(Context context) {
        inflate(context, R.layout.include_link_preview_layout, this);
        titleTextView = findViewById(R.id.link_title);
        linkTextView = findViewById(R.id.link_url);
        descTextView = findViewById(R.id.link_desc);
        imageView = findViewById(R.id.image);
        closeImage = findViewById(R.id.close_link_preview);
        content = findViewById(R.id.content);
        progressLayout = findViewById(R.id.progressLayout);
        retryInternet = findViewById(R.id.retry_preview);
        linkMetaLayout = findViewById(R.id.link_meta_layout);
        videoIcon = findViewById(R.id.video_icon);

        retryInternet.setOnClickListener(view -> {
            retryInternetConnection();
        });

        closeImage.setOnClickListener(view -> {
            onCloseClicked();
        });
    }

    /**
     * Notifies the owner only when the device reports a connection. With no connection the tap is
     * ignored and the retry button stays visible.
     */
    private void retryInternetConnection() {
        if (NetworkUtil.isConnectedToInternet(getContext())) {
            if (callback != null) {
                callback.onRetryInternet();
            }
        }
    }

    private void onCloseClicked() {
        if (callback != null) {
            callback.onPreviewDismiss();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Fills the card from the fetched metadata and switches the description back from the retry
     * state. It does not touch the content container or the spinner, so callers make those visible
     * separately. Only the first image URL is used: with two images, index 0 is loaded.
     */
    public void showPreviewContent(SourceContent sourceContent) {
        showMetaLinkLayout();
        hideRetryInternet();
        titleTextView.setText(sourceContent.getTitle());
        linkTextView.setText(sourceContent.getCannonicalUrl());
        descTextView.setText(sourceContent.getDescription());

        if (sourceContent.getImages().size() > 0) {
            String imageUrl = sourceContent.getImages().get(0);

            // Glide caches both the source and the transformed image on disk, crops to fill the
            // view, and shows the default drawable if the load fails.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.no_image_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();

            imageView.setVisibility(VISIBLE);
            Glide.with(this).load(imageUrl).apply(options).into(imageView);


            // The play badge overlays the thumbnail, so it is updated only inside the branch that
            // shows an image.
            if (sourceContent.getIsVideoPage()) {
                videoIcon.setVisibility(VISIBLE);
            } else {
                videoIcon.setVisibility(GONE);
            }

        } else {
            //hide imageView
            imageView.setVisibility(GONE);
        }

    }

    public void showProgress() {
        hideContentView();
        IS_LOADING = true;
        progressLayout.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        IS_LOADING = false;
        progressLayout.setVisibility(GONE);
    }

    /**
     * Reuses the metadata card as an error card. The title carries the no-internet message, the
     * link text keeps the URL, and the retry button takes the description's place.
     */
    public void showNoInternet(String link) {
        setContentViewVisible();
        showMetaLinkLayout();
        titleTextView.setText(R.string.link_preview_failed_no_internet);
        linkTextView.setText(link);
        setShowRetryInternet();
    }

    private void setShowRetryInternet() {
        // INVISIBLE rather than GONE keeps the description's space, so the card height does not
        // jump when the retry button appears.
        descTextView.setVisibility(INVISIBLE);
        retryInternet.setVisibility(VISIBLE);
    }

    private void hideRetryInternet() {
        descTextView.setVisibility(VISIBLE);
        retryInternet.setVisibility(GONE);
    }

    public void setContentViewVisible() {
        content.setVisibility(VISIBLE);
    }

    public void hideContentView() {
        content.setVisibility(GONE);
    }


    /**
     * Shows a title-only message chosen by current connectivity and hides the URL and description
     * block.
     */
    public void showNoPreviewAvailable() {

        if (NetworkUtil.isConnectedToInternet(getContext())) {
            //No preview Available
            titleTextView.setText(getResources().getString(R.string.link_preview_not_available));
        } else {
            //no preview available cause no internet connection
            titleTextView.setText(getResources().getString(R.string.link_preview_failed_no_internet));
            titleTextView.setVisibility(VISIBLE);
        }

        setContentViewVisible();
        hideMetaLinkLayout();
    }

    private void showMetaLinkLayout() {
        linkMetaLayout.setVisibility(VISIBLE);
    }

    private void hideMetaLinkLayout() {
        linkMetaLayout.setVisibility(GONE);
    }

    /**
     * Exposes the thumbnail so callers can load or clear it directly.
     */
    public ImageView getImageView() {
        return imageView;
    }

    public void setCallback(IRetryCallback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the owner to react to the retry and close buttons; both calls are skipped
     * while no callback is set.
     */
    interface IRetryCallback {
        void onRetryInternet();

        void onPreviewDismiss();
    }

}
