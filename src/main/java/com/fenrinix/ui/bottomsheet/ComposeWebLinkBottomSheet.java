/*
 * Shows a bottom sheet that reads a link from the clipboard, crawls it for a preview, and sends it
 * as a web-link message. The clipboard is read off the UI thread, the preview is fetched, and its
 * title, URL, description and first image are shown, while the loaded image is saved to a local
 * PNG in the background. On send, a saved image is uploaded first, the link data is then saved
 * through the large-text API to get an attachment id, and only after that is a MessageItemWeblink
 * handed to the listener. These steps share the fields messageWeblinkData, localImagePath,
 * s3CloudUrl and weblinkAttachmentId, each filled by an earlier step and read by a later one.
 */
package com.fenrinix.ui.bottomsheet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageobjects.MessageItemWeblink;
import com.fenrinix.common.datatypes.messageobjects.MessageWeblinkData;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.helper.MediaPathHelper;
import com.fenrinix.ui.R;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.apiresponse.listener.ICommunicationMediaUploadTask;
import com.fenrinix.webapi.cloudUploads.AwsS3Client;
import com.fenrinix.webapi.cloudUploads.UploadBulkUtil;
import com.fenrinix.webapi.servicehelpers.SaveLargeTextAPICaller;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the media upload callbacks so the upload started in doMediaUploads reports back to
 * this same sheet, which then continues the send.
 */
public class ComposeWebLinkBottomSheet extends BaseBottomSheetDialog implements ICommunicationMediaUploadTask {
    LinearLayout pasteButtonLayout;
    private LinearLayout contentLayout;
    private RelativeLayout progressLayout;
    private TextView titleTextView;
    private TextView weblinkUrlTextView;
    private TextView weblinkDescTextView;
    private ImageView videoIcon;
    private ImageView previewImage;
    private RelativeLayout imageLayout;
    private ImageView retryInternet;
    private ProgressBar progressBar;
    private AppCompatEditText commentTextTextView;
    LinearLayout uncopiedLayout;
    private LinearLayout linkMetaLayout;
    private IComposeWeblinkBottomSheetListener listener;
    /**
     * Stays null until a preview succeeds, and onActionButtonClicked does nothing while it is
     * null.
     */
    MessageWeblinkData messageWeblinkData = null;
    String linkTitle = "";
    /**
     * Set from the background save thread only once the PNG is written. If send is pressed before
     * that, the image-upload branch is skipped.
     */
    String localImagePath = "";
    /**
     * Filled only by a successful upload. createMessageItem copies this value into imageUrl
     * whatever it holds, replacing the crawled image URL.
     */
    String s3CloudUrl = "";
    /**
     * Set by a successful save-text call. Once it is non-empty, a further send posts directly
     * without calling the API again.
     */
    String weblinkAttachmentId = "";
    /**
     * Chooses CONFIDENTIAL_MEDIA over CHAT_MEDIA both for the local save folder and for the
     * upload.
     */
    boolean isConfidential = false;
    Activity activity;
    String TAG = Util.getTAG(ComposeWebLinkBottomSheet.class);

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException
     * here.
     */
    public ComposeWebLinkBottomSheet(Context context, boolean isConfidential) {
        this.isConfidential = isConfidential;
        activity = (Activity)context;
    }

    @Override
    public View provideBodyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caches every view reference used later, so the other view-touching methods depend on
        // this having run first.
        View rootView = inflater.inflate(R.layout.bottom_sheet_compose_weblink_layout, container, false);
        contentLayout = rootView.findViewById(R.id.content);
        progressLayout = rootView.findViewById(R.id.progressLayout);
        titleTextView = rootView.findViewById(R.id.link_title);
        weblinkUrlTextView = rootView.findViewById(R.id.link_url);
        weblinkDescTextView = rootView.findViewById(R.id.link_desc);
        videoIcon = rootView.findViewById(R.id.video_icon);
        previewImage = rootView.findViewById(R.id.preview_image);
        imageLayout = rootView.findViewById(R.id.image_layout);
        retryInternet = rootView.findViewById(R.id.retry_preview);
        progressBar = rootView.findViewById(R.id.progress_bar);
        commentTextTextView = rootView.findViewById(R.id.comment_input);
        pasteButtonLayout = rootView.findViewById(R.id.paste_button_layout);
        uncopiedLayout = rootView.findViewById(R.id.uncopied_layout);
        linkMetaLayout = rootView.findViewById(R.id.link_meta_layout);
        return rootView;
    }

    private String getSizeString(Long value) {
        return Util.formatSize(getContext(), value);
    }

    /**
     * Posts to the UI thread so crawler callbacks on worker threads can call it, and does nothing
     * once the activity is finishing.
     */
    public void hideProgress() {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    public void setContentViewVisible() {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contentLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Picks one of three paths from the shared state: upload the image, save the link data, or
     * post right away. For example, with a saved local image and no cloud URL it uploads,
     * onUploadAllSuccess then calls callAPI, and that success posts the item. Any exception is
     * only logged, and the sheet stays open.
     */
    @Override
    public void onActionButtonClicked() {
        if(messageWeblinkData != null) {
            messageWeblinkData.commentText = commentTextTextView.getText().toString();
            try {
                // Uploads only when the preview has an image, no upload has succeeded yet, and the
                // background save produced a path. Otherwise it goes on without an image upload.
                if(messageWeblinkData.hasImage() && TextUtils.isEmpty(s3CloudUrl) && !TextUtils.isEmpty(localImagePath)) {
                    doMediaUploads(getMediaLocalItems());
                } else {
                    if (!hasAttachmentWebLinkId()) {
                        callAPI();
                    } else {
                        MessageItemWeblink messageItemWeblink = createMessageItem();
                        listener.postWeblink(messageItemWeblink);
                        hideBottomSheet();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "EXCEPTION", e);
            }
        }
    }

    private boolean hasAttachmentWebLinkId() {
        return !TextUtils.isEmpty(weblinkAttachmentId);
    }

    /**
     * Serialises messageWeblinkData with Gson into a JsonElement and sends it. On success the
     * returned id is stored before createMessageItem runs, so the item carries it. Failure only
     * shows a toast and leaves the state unchanged, so pressing send again repeats the call.
     */
    private void callAPI() {
        new SaveLargeTextAPICaller(getContext(), new SaveLargeTextAPICaller.ISaveLargeTextAPICallback() {
            @Override
            public void onSaveLargeTextAPISuccess(String id) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        weblinkAttachmentId = id;
                        MessageItemWeblink messageItemWeblink = createMessageItem();
                        listener.postWeblink(messageItemWeblink);
                        hideBottomSheet();
                    }
                });
            }

            @Override
            public void onSaveLargeTextAPIFailure(SaveLargeTextAPICaller.SaveLargeTextAPIFailureType saveLargeTextAPIFailureType, String errorMessage) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.doShortToast(getContext(), "Error. Unable to finish server task");
                    }
                });
            }
        }).callAPI(JsonParser.parseString(new Gson().toJson(messageWeblinkData)));
    }

    /**
     * Replaces any earlier data object with a new one. It stores the crawler's final URL, not the
     * canonical one shown on screen, and only the first image URL.
     */
    private void populateWeblinkMessageData(SourceContent sContent) {
        messageWeblinkData = new MessageWeblinkData();
        messageWeblinkData.commentText = commentTextTextView.getText().toString();
        messageWeblinkData.description = sContent.getDescription();
        messageWeblinkData.weblinkUrl = sContent.getFinalUrl();
        messageWeblinkData.setIsVideoPage(sContent.getIsVideoPage());
        if(sContent.hasImage()) messageWeblinkData.imageUrl = sContent.getImages().get(0);
    }

    /**
     * Wraps the single saved preview image as an IMAGE item, since the upload utility takes a
     * list.
     */
    private List<MediaLocalItem> getMediaLocalItems() {
        List<MediaLocalItem> mediaLocalItems = new ArrayList<>();
        mediaLocalItems.add(new MediaLocalItem(localImagePath, MessageType.IMAGE));
        return mediaLocalItems;
    }

    /**
     * Checks connectivity first and shows a toast when offline. An empty or null list starts no
     * upload. Results arrive through onUploadAllSuccess or onAnyFailure on this instance, with 0L
     * passed as the timestamp.
     */
    private void doMediaUploads(List<MediaLocalItem> localFileItems) {
        try {
            if (NetworkUtil.isConnectedToInternet(getContext())) {
                MediaEntityType mediaEntityType = MediaEntityType.CHAT_MEDIA;
                if(isConfidential) {
                    mediaEntityType = MediaEntityType.CONFIDENTIAL_MEDIA;
                }
                if (localFileItems != null && localFileItems.size() > 0) {
                    UploadBulkUtil uploadBulkUtil = new UploadBulkUtil(getContext(), localFileItems, mediaEntityType, 0L);
                    uploadBulkUtil.uploadMedia(this);
                }
            } else {
                Utils.doShortToast(getContext(), getString(R.string.no_internet));
            }
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION", e);
        }
    }

    /**
     * Sets imageUrl on the shared data object before serialising it, so both the attached object
     * and the JSON string carry the cloud URL. Returns null if anything throws.
     */
    private MessageItemWeblink createMessageItem() {
        try {
            MessageItemWeblink messageItemWeblink =  new MessageItemWeblink(linkTitle, weblinkAttachmentId);
            messageItemWeblink.setLocalImagePath(localImagePath);
            messageWeblinkData.imageUrl = s3CloudUrl;
            messageItemWeblink.setMessageWeblinkData(messageWeblinkData);
            messageItemWeblink.setWebDataJsonString(new Gson().toJson(messageWeblinkData));
            return messageItemWeblink;
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION", e);
        }
        return null;
    }

    /**
     * Hooks into the Glide load for the preview image. Both callbacks return false, so Glide still
     * shows the error drawable or the loaded image itself.
     */
    private RequestListener getImageDownloadListener() {
        RequestListener requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.doShortToast(getContext(), "Failed to load image");
                        }
                    });
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Save the loaded preview image locally so it can be uploaded on send
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Drawables that are not BitmapDrawable leave localImagePath as it was, so
                        // no image is uploaded on send.
                        if (!(resource instanceof BitmapDrawable)) {
                            return;
                        }
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        localImagePath = saveToDisk(bitmap);
                    }
                }).start();
                return false;
            }
        };
        return requestListener;
    }

    /**
     * Returns the written file's path, or an empty string if compress reports failure or any
     * exception occurs, which keeps the upload branch in onActionButtonClicked from running.
     */
    private String saveToDisk(Bitmap image) {
        String savedPath = "";
        try {
            MediaEntityType entityType = MediaEntityType.CHAT_MEDIA;
            if(isConfidential) {
                entityType = MediaEntityType.CONFIDENTIAL_MEDIA;
            }
            String imagePath = MediaPathHelper.getLocalDownloadPath(getContext(), entityType, MessageType.IMAGE);
            // The name is imagePath + "/fenrinix_" + the current local time + ".PNG". For PNG, the
            // quality value 100 is ignored because the format is lossless.
            String imageFullPath = imagePath + "/fenrinix_" + Util.getCurrentLocalTime() + ".PNG";
            boolean written;
            // Try-with-resources closes the stream even if compress or flush throws.
            try (FileOutputStream outputStream = new FileOutputStream(imageFullPath)) {
                written = image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
            }
            if (written) {
                savedPath = imageFullPath;
            }
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION", e);
        }
        return  savedPath;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Send button stays hidden until a preview succeeds and onPos calls showActionButton.
        hideActionButton();
        setData(R.drawable.icon_weblink, getString(R.string.web_link), getString(R.string.send));

        // The clipboard is checked as soon as the sheet opens. The paste button below repeats the
        // same check.
        processPastedText();
        pasteButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // STEP: 1. Read clipboard content as string
                // STEP: 2. Verify if URL is valid
                // STEP: 3. If valid, show the preview. Otherwise, show the option to paste a link
                uncopiedLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                processPastedText();
            }
        });
    }

    /**
     * Reads the clipboard on a worker thread, then switches to the UI thread to either start the
     * preview or show the paste prompt.
     */
    private void processPastedText() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String link = Util.getValidCopiedLink(getContext());
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(link)) {
                                uncopiedLayout.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.VISIBLE);
                                threadCheckWebLink(link);
                            } else {
                                hideProgress();
                                uncopiedLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void threadCheckWebLink(String weblink) {
        // Connectivity is checked on the calling thread before any crawl. When offline, the link
        // is shown with the no-internet message instead.
        if(NetworkUtil.isConnectedToInternet(getContext())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TextCrawler crawler = new TextCrawler();
                    crawler.makePreview(new LinkPreviewCallback() {
                        @Override
                        public void onPre() {
                            // The local activity is obtained from getContext() and hides the field
                            // of the same name inside onPre.
                            Activity activity = (Activity) getContext();
                            if (!activity.isFinishing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        contentLayout.setVisibility(View.GONE);
                                        uncopiedLayout.setVisibility(View.GONE);
                                        progressLayout.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onPos(SourceContent sContent, boolean isNull) {
                            // The crawler passes isNull as true when it produced no content, which
                            // leads to the "not supported" or "no internet" message with the meta
                            // layout hidden.
                            if (!isNull) {
                                if (!activity.isFinishing()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            linkTitle = sContent.getTitle();
                                            // The data object is filled before showActionButton,
                                            // so send never finds it null once the button is
                                            // visible.
                                            populateWeblinkMessageData(sContent);
                                            uncopiedLayout.setVisibility(View.GONE);
                                            progressLayout.setVisibility(View.GONE);
                                            contentLayout.setVisibility(View.VISIBLE);
                                            showPreviewContent(sContent);
                                            showActionButton();
                                        }

                                    });
                                }
                            } else {
                                hideProgress();
                                showNoPreviewAvailable();
                            }
                        }

                    }, weblink);
                }
            }).start();
        } else {
            showNoInternet(weblink);
        }
    }

    @Override
    public void onUploadAllSuccess(List<MediaArrayCloudRef> mediaItems, long timeStamp) {
        try {
            if(mediaItems != null && mediaItems.size() > 0) {
                // Only the first cloud reference is used, matching the single-item list from
                // getMediaLocalItems. imageUrl is updated before callAPI serialises the data.
                s3CloudUrl = mediaItems.get(0).getCloudUrl();
                messageWeblinkData.imageUrl = s3CloudUrl;
                callAPI();
            } else {
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.doLongToast(getContext(), "Unknown error occured");
                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION", e);
        }
    }

    @Override
    public void onAnyFailure(AwsS3Client.S3FailureReasons s3FailureReasons, long timeStamp) {
        if(!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.doLongToast(getContext(), "Faced an issue. Try later");
                }
            });
        }
    }

    /**
     * Loads the same first image URL that populateWeblinkMessageData stored. With
     * DiskCacheStrategy.ALL, both the source and the transformed image are cached on disk.
     */
    public void showPreviewContent(SourceContent sContent) {
        titleTextView.setText(sContent.getTitle());
        weblinkUrlTextView.setText(sContent.getCannonicalUrl());
        weblinkDescTextView.setText(sContent.getDescription());

        if (sContent.hasImage()) {
            imageLayout.setVisibility(View.VISIBLE);
            String prevImage = sContent.getImages().get(0);
            RequestListener requestListener = getImageDownloadListener();
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.no_image_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.no_image_default)
                    .centerCrop();

            Glide.with(this)
                    .load(prevImage)
                    .apply(options)
                    .addListener(requestListener)
                    .into(previewImage);

            // The video icon is set only when an image exists. Otherwise the whole image layout is
            // hidden.
            if(sContent.getIsVideoPage()) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }
        } else {
            imageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the preview layout to show the failure text and the raw link, with the description
     * hidden and the retry icon shown.
     */
    public void showNoInternet(String weblink) {
        contentLayout.setVisibility(View.VISIBLE);
        showMetaLinkLayout();
        titleTextView.setText(R.string.link_preview_failed_no_internet);
        weblinkUrlTextView.setText(weblink);
        setShowRetryInternet();
    }

    public void showNoPreviewAvailable() {
        // Checks connectivity again so that a crawl that failed while online reads as "not
        // supported" rather than "no internet".
        if(NetworkUtil.isConnectedToInternet(getContext())) {
            titleTextView.setText(getResources().getString(R.string.weblink_preview_not_supported));

        } else {

            titleTextView.setText(getResources().getString(R.string.link_preview_failed_no_internet));
            titleTextView.setVisibility(View.VISIBLE);
        }
        setContentViewVisible();
        hideMetaLinkLayout();
    }

    private void setShowRetryInternet() {
        // INVISIBLE keeps the description's space in the layout, so the retry icon appears without
        // the row shifting.
        weblinkDescTextView.setVisibility(View.INVISIBLE);
        retryInternet.setVisibility(View.VISIBLE);
    }

    private void hideRetryInternet() {
        weblinkDescTextView.setVisibility(View.VISIBLE);
        retryInternet.setVisibility(View.GONE);
    }

    private void showMetaLinkLayout() {
        linkMetaLayout.setVisibility(View.VISIBLE);
    }

    private void hideMetaLinkLayout() {
        linkMetaLayout.setVisibility(View.GONE);
    }

    /**
     * No activity result is used by this sheet.
     */
    @Override
    public Void onActivityResultReceived(int requestCode, int resultCode, Intent data) {
        return null;
    }

    public void setListener(IComposeWeblinkBottomSheetListener listener) {
        this.listener = listener;
    }

    /**
     * Called once per completed send, just before the sheet is hidden. The item may be null if
     * createMessageItem failed.
     */
    public interface IComposeWeblinkBottomSheetListener {
        public void postWeblink(MessageItemWeblink messageItemWeblink);
    }
}
