/*
 * Inflates a compose bar with a text field, send and next buttons, an optional heading sheet, a
 * slide-up sheet of attachment actions, and a container that holds one preview at a time. Child
 * views are looked up once in onFinishInflate. After that, click handlers toggle the action sheet
 * and the heading sheet, and attachment taps are forwarded to a ComposeMessageListener that the
 * host sets. A paste into the text field takes a link from the clipboard, crawls it on a worker
 * thread, and posts the result back on the hosting Activity's UI thread. setChannelType decides
 * whether a heading applies and which actions are shown.
 */
package com.fenrinix.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.emoji2.widget.EmojiEditText;

import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.fenrinix.common.constants.ConstantClass;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.ui.utils.Utils;

/**
 * generic message compose layout for 1-on-1, Group, Adhoc /temporary/private
 * chats.
 */
public class ComposeMessage extends RelativeLayout implements View.OnClickListener {

    String TAG = Util.getTAG(ComposeMessage.class);

    // widgets
    private LinearLayout iconPlus;
    private ImageView iconSend;
    private TextView nextButton;
    private CutCopyPasteEditText emojiEditText;
    private LinearLayout cameraLayout;
    private TextView remainingCountText;
    private LinearLayout composeActionSheet;
    private ImageView iconCamera;
    private LinearLayout composeTitleSheet;
    FrameLayout previewContainer;
    private RelativeLayout addHeadingLayout;
    private TextView addHeadingLabel;
    private ImageView collapseHeadingIcon;
    private LinearLayout nextLayout;
    private LinearLayout layoutIconGallery;
    private LinearLayout layoutIconVideo;
    private LinearLayout iconInvite;
    private LinearLayout iconPDF;
    private LinearLayout iconWeblink;
    private FrameLayout addReplyView;
    private LinearLayout addLayout;
    private LinearLayout row1Layout, row2Layout;
    private LinearLayout layoutIconPoll;
    private EmojiEditText titleInputText;


    private final boolean isReply = false;
    /**
     * Set by setChannelType to whether the channel is a broadcast. hideActionSheet reads it when
     * the slide-down ends to decide whether the heading toggle and title sheet reappear.
     */
    boolean TITLE_APPLICABLE = false;

    //Link preview
    private int MAX_TEXT_SIZE = ConstantClass.BROADCAST_TEXT_MAX_CHARS;
    /**
     * Checked by the paste handler before any clipboard link is crawled.
     */
    boolean SUPPORTS_LINK_PREVIEW = true;
    /**
     * Holds the last successfully crawled preview. It is set on the UI thread in onPos and cleared
     * when the link preview is dismissed.
     */
    SourceContent linkPreviewSourceData = null;

    // callback
    private ComposeMessageListener listener;

    /**
     * message compose view states
     */
    private boolean isActionSheetUp;


    //  constructors
    public ComposeMessage(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ComposeMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null, 0);
    }

    public ComposeMessage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * method to initialize views
     *
     * @param c        Context
     * @param attrs    AttributeSet
     * @param defStyle int
     */
    private void init(Context c, AttributeSet attrs, int defStyle) {
        // The layout is attached to this view, but its children are looked up only in
        // onFinishInflate, which the framework calls after this view is inflated from XML.
        inflate(c, R.layout.compose_message, this);
    }

    //  life cycle methods
    @Override
    protected void onFinishInflate() {
        // Every widget field is assigned here, so no other method may touch the widgets before
        // inflation finishes. The action entries are searched for only inside composeActionSheet.
        super.onFinishInflate();
        iconPlus = findViewById(R.id.add);
        iconCamera = findViewById(R.id.camera);
        iconSend = findViewById(R.id.send);
        nextButton = findViewById(R.id.next_button);
        emojiEditText = findViewById(R.id.text_field);
        this.titleInputText = findViewById(R.id.heading_text_field);

        this.remainingCountText = findViewById(R.id.remainingCountText);

        cameraLayout = findViewById(R.id.camera_layout);
        composeActionSheet = findViewById(R.id.compose_action_sheet);
        this.composeTitleSheet = findViewById(R.id.compose_title_sheet);
        this.previewContainer = findViewById(R.id.preview_container);
        this.addHeadingLayout = findViewById(R.id.heading_toggle_layout);
        this.addHeadingLabel = findViewById(R.id.addHeadingLabel);
        this.collapseHeadingIcon = findViewById(R.id.collapse_heading_imageview);

        nextLayout = findViewById(R.id.next_layout);
        layoutIconGallery = composeActionSheet.findViewById(R.id.layout_icon_gallery);
        layoutIconVideo = composeActionSheet.findViewById(R.id.layout_icon_video);
        layoutIconPoll = composeActionSheet.findViewById(R.id.layout_icon_poll);
        iconInvite = composeActionSheet.findViewById(R.id.icon_invite);
        iconPDF = composeActionSheet.findViewById(R.id.icon_pdf);
        iconWeblink = composeActionSheet.findViewById(R.id.icon_weblink);
        addReplyView = findViewById(R.id.view_reply);
        addLayout = findViewById(R.id.layout_add);
        this.row1Layout = findViewById(R.id.compose_actions_row1);
        this.row2Layout = findViewById(R.id.compose_actions_row2);

        // The heading sheet and its toggle start hidden. setChannelType and the end of
        // hideActionSheet decide later whether they appear.
        this.composeTitleSheet.setVisibility(GONE);
        this.addHeadingLayout.setVisibility(GONE);

        emojiEditText.setVerticalScrollBarEnabled(true);

        // click listeners
        iconPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called directly, so setListener must have run before the plus
                // button is tapped. When the listener declines, the tap does nothing.
                if (listener.canShowActionSheet()) {
                    if (!isActionSheetUp) {
                        showActionSheet();
                    } else {
                        hideActionSheet();
                    }
                }
            }
        });

        this.addHeadingLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddHeaderSelected();
            }
        });

        this.collapseHeadingIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderCollapseRequired();
            }
        });

        // All six action entries share this view's onClick, which dispatches on the view id.
        layoutIconVideo.setOnClickListener(this);
        layoutIconPoll.setOnClickListener(this);
        iconInvite.setOnClickListener(this);
        layoutIconGallery.setOnClickListener(this);
        iconPDF.setOnClickListener(this);
        iconWeblink.setOnClickListener(this);

        // Only paste triggers link detection; cut and copy are ignored.
        getEmojiEditText().setOnCutCopyPasteListener(new CutCopyPasteEditText.OnCutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                if (SUPPORTS_LINK_PREVIEW)
                    processEmojiTextForWebLinks();
            }
        });
    }

    /**
     * Reads the text from the clipboard through Util rather than from the field, and stops quietly
     * at each check: empty clip, clip longer than MAX_TEXT_SIZE, no URL found, or an empty
     * extracted link. A clip longer than the limit is skipped even when it holds a URL.
     */
    private void processEmojiTextForWebLinks() {
        String textPaste = Util.getValidCopiedLink(getContext());
        if (!TextUtils.isEmpty(textPaste)) {
            if (textPaste.length() <= MAX_TEXT_SIZE) {
                if (Util.containsUrl(textPaste)) {
                    String link = Util.extractUrl(textPaste);
                    if (!TextUtils.isEmpty(link)) {
                        threadCheckWebLink(link);
                    }
                }
            }
        }
    }

    /**
     * When online, the crawl runs on a new thread, and both callbacks switch to the Activity's UI
     * thread unless the Activity is finishing, because they touch views. When offline, the preview
     * view is built at once on the calling thread and shows the no-preview state without any
     * crawl.
     */
    private void threadCheckWebLink(final String pastedText) {
        if (NetworkUtil.isConnectedToInternet(getContext())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final TextCrawler textCrawler = new TextCrawler();
                    LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
                        @Override
                        public void onPre() {
                            // The context is cast to Activity, so this view must be hosted
                            // directly in an Activity.
                            Activity activity = (Activity) getContext();
                            if (!activity.isFinishing()) {
                                activity.runOnUiThread((new Runnable() {
                                    @Override
                                    public void run() {
                                        // The crawler is passed along so that dismissing the
                                        // preview can cancel the crawl still in progress.
                                        showLinkPreviewView(textCrawler, pastedText);
                                    }
                                }));
                            }
                        }

                        @Override
                        public void onPos(final SourceContent sourceContent, final boolean isNull) {
                            if (!isNull) {
                                Activity activity = (Activity) getContext();
                                if (!activity.isFinishing()) {
                                    activity.runOnUiThread((new Runnable() {
                                        @Override
                                        public void run() {
                                            // By the time the result arrives, the preview may have
                                            // been dismissed or replaced by a PDF preview.
                                            // getLinkPreview then returns null, the result is
                                            // dropped, and linkPreviewSourceData is left as it
                                            // was.
                                            LinkPreviewView linkPreviewView = getLinkPreview();
                                            if (linkPreviewView == null) return;
                                            // The data is stored only once a link preview is
                                            // confirmed to be on screen.
                                            linkPreviewSourceData = sourceContent;
                                            linkPreviewView.showPreviewContent(sourceContent);
                                            linkPreviewView.hideProgress();
                                            linkPreviewView.setContentViewVisible();
                                        }
                                    }));
                                }

                            } else {
                                Activity activity = (Activity) getContext();
                                if (!activity.isFinishing()) {
                                    activity.runOnUiThread((new Runnable() {
                                        @Override
                                        public void run() {
                                            LinkPreviewView linkPreviewView = getLinkPreview();
                                            if (linkPreviewView == null) return;
                                            linkPreviewView.hideProgress();
                                            linkPreviewView.showNoPreviewAvailable();
                                        }
                                    }));
                                }
                            }
                        }
                    };

                    // makePreview is started from this worker thread; each callback above switches
                    // to the UI thread itself.
                    textCrawler.makePreview(linkPreviewCallback, pastedText);
                }
            }).start();
        } else {
            // A null crawler and link are passed, so dismissing has nothing to cancel, and retry
            // shows the no-internet state with a null link.
            previewContainer.removeAllViews();
            previewContainer.setVisibility(VISIBLE);
            showLinkPreviewView(null, null);
            LinkPreviewView linkPreviewView = getLinkPreview();
            linkPreviewView.hideProgress();
            linkPreviewView.showNoPreviewAvailable();
        }
    }


    /**
     * hide the compose action sheet to select media
     */
    public void hideActionSheet() {
        // Slides the sheet down by 100dp over 250ms. Only when the animation ends is the sheet set
        // GONE and the heading controls restored according to TITLE_APPLICABLE. isActionSheetUp is
        // cleared at once, not when the slide finishes.
        composeActionSheet.animate().translationY(Utils.dpToPx(getContext(), 100.0F)).setDuration(250L)
                .setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                composeActionSheet.setVisibility(View.GONE);

                // Both heading controls are made VISIBLE, so the title sheet comes back expanded
                // whatever state it had before the action sheet opened.
                if (TITLE_APPLICABLE) {
                    addHeadingLayout.setVisibility(View.VISIBLE);
                    composeTitleSheet.setVisibility(View.VISIBLE);
                } else {
                    addHeadingLayout.setVisibility(View.GONE);
                    composeTitleSheet.setVisibility(View.GONE);
                }
            }
        }).start();
        isActionSheetUp = false;
    }

    /**
     * Replaces whatever is in the container with a new LinkPreviewView whose callbacks capture the
     * crawler and link given here. Dismissing cancels the crawl, ignoring any exception from
     * cancel, and then clears both the stored preview data and the container.
     */
    private void showLinkPreviewView(final TextCrawler textCrawler, final String linkUrl) {
        previewContainer.removeAllViews();
        previewContainer.setVisibility(VISIBLE);
        final LinkPreviewView linkPreviewView = new LinkPreviewView(getContext());
        linkPreviewView.setCallback(new LinkPreviewView.IRetryCallback() {
            @Override
            public void onRetryInternet() {
                linkPreviewView.showNoInternet(linkUrl);
            }

            @Override
            public void onPreviewDismiss() {
                if (textCrawler != null) {
                    try {
                        textCrawler.cancel();

                    } catch (Exception e) {

                    }
                }
                linkPreviewSourceData = null;
                previewContainer.removeAllViews();
            }
        });
        previewContainer.addView(linkPreviewView);
    }

    /**
     * Empties the container whatever kind of preview it holds, but leaves linkPreviewSourceData
     * and the container's visibility unchanged.
     */
    public void removeLinkPreviewView() {
        previewContainer.removeAllViews();
    }

    /**
     * Returns the container's first child as a link preview, or null when the container is empty
     * or holds another kind of preview.
     */
    private LinkPreviewView getLinkPreview() {
        // Each path that adds a preview clears the container first, so it holds at most one child
        // and only index 0 needs checking.
        if (hasLinkPreview() && previewContainer.getChildAt(0) instanceof LinkPreviewView) {
            return (LinkPreviewView) previewContainer.getChildAt(0);
        }
        return null;
    }

    /**
     * Counts any child, including a PDF preview; getLinkPreview adds the type check.
     */
    public boolean hasLinkPreview() {
        return previewContainer.getChildCount() > 0;
    }

    /**
     * Closes the action sheet, replaces any preview with a new PDFPreviewView, and returns it to
     * the caller. Dismissing only hides the PDF view, which stays as the container's child, so
     * hasLinkPreview keeps returning true until the container is cleared.
     */
    public PDFPreviewView openPDFPreview() {
        final PDFPreviewView pdfPreviewView = new PDFPreviewView(getContext());
        pdfPreviewView.setCallback(new PDFPreviewView.IPDFPreviewCallback() {
            @Override
            public void onPreviewDismiss() {
                pdfPreviewView.setVisibility(GONE);
            }
        });
        hideActionSheet();
        previewContainer.removeAllViews();
        previewContainer.setVisibility(VISIBLE);
        previewContainer.addView(pdfPreviewView);
        return pdfPreviewView;
    }

    /**
     * show the compose action sheet to select media
     */
    public void showActionSheet() {
        // Makes the sheet visible as the animation starts and slides it back to translationY 0
        // over 250ms. isActionSheetUp is set immediately rather than when the slide ends.
        composeActionSheet.animate().translationY(0).setDuration(250L)
                .setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                composeActionSheet.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
        isActionSheetUp = true;
    }

    /**
     * Sets the text without the fade pulse that setRemainingCountText adds.
     */
    public void setDefaultRemainingCountText(String text) {
        remainingCountText.setText(text);
    }

    public void setRemainingCountText(String countText) {
        remainingCountText.setText(countText);
        // Dims to half alpha over 100ms, then fades back to full over 250ms. The listener is
        // removed before the second fade, so its end does not start another pulse.
        remainingCountText.animate().alpha(0.5f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                remainingCountText.animate().setListener(null).alpha(1.0f).setDuration(250);
            }
        });

    }


    /**
     * Broadcast channels get the heading, the broadcast character limit and the event action.
     * Mutual, group-member and ad-hoc chats hide both poll and event. Any other non-broadcast type
     * shows event and leaves poll as it was. MAX_TEXT_SIZE is reassigned only for broadcasts. For
     * a broadcast, the heading appears once hideActionSheet finishes.
     */
    public void setChannelType(ChannelType channelType) {
        TITLE_APPLICABLE = channelType.isBroadcast();
        if (channelType.isBroadcast()) {
            MAX_TEXT_SIZE = ConstantClass.BROADCAST_TEXT_MAX_CHARS;
            showEvent();
        } else {
            addHeadingLayout.setVisibility(GONE);
            composeTitleSheet.setVisibility(GONE);

            if (channelType.isMutualChat() || channelType.isGroupMemberChat() || channelType.isAdhocChat()) {
                hidePoll();
                hideEvent();
            } else {
                showEvent();
            }
        }
    }

    /**
     * Looks up the last-send epoch stored in shared preferences under a per-group key and lets
     * Utils turn it into a wait message. With no stored value the result is the empty string. A
     * stored value that is not a valid long makes Long.parseLong throw NumberFormatException.
     */
    public String getWaitMessageForNextPost(String id) {
        String message = "";
        String lastSendConfigKey = Utils.getLastSentConfigKeyForGroup(id);
        SharedPrefManager sharedPrefManger = new SharedPrefManager(getContext());
        String lastSendEpoch = sharedPrefManger.getValue(lastSendConfigKey);
        if (!TextUtils.isEmpty(lastSendEpoch)) {
            message = Utils.createMessageIfWaitForTimeLapse(Long.parseLong(lastSendEpoch));
        }
        return message;
    }

    private void showRow2() {
        row2Layout.setVisibility(View.VISIBLE);
    }

    private void hideRow2() {
        row2Layout.setVisibility(View.GONE);
    }

    private void showPoll() {
        getPoll().setVisibility(VISIBLE);
    }

    private void hidePoll() {
        getPoll().setVisibility(GONE);
    }

    private void showEvent() {
        getEvent().setVisibility(View.VISIBLE);
    }

    private void hideEvent() {
        getEvent().setVisibility(View.GONE);
    }

    /**
     * The next button and the send icon share nextLayout, so hiding either one hides the whole
     * layout.
     */
    public void hideNextButton() {
        nextButton.setVisibility(GONE);
        hideNextLayout();
    }

    /**
     * Showing one control makes the shared layout visible again but does not show the other
     * control.
     */
    public void showNextButton() {
        showNextLayout();
        nextButton.setVisibility(View.VISIBLE);
    }

    private void hideNextLayout() {
        nextLayout.setVisibility(View.GONE);
    }

    private void showNextLayout() {
        nextLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the reply view for the add layout. isReply reads the reply view's visibility, so it
     * returns false after this.
     */
    public void hideReply() {
        addReplyView.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
    }


    public String getTitleText() {
        return this.titleInputText.getText().toString();
    }

    public void clearTitleText() {
        this.titleInputText.setText("");
    }


    /**
     * Opens the title sheet with an empty title, discarding any earlier heading text, and hides
     * the toggle that led here.
     */
    public void onHeaderShowingRequired() {
        this.titleInputText.setText("");
        this.addHeadingLayout.setVisibility(GONE);
        this.composeTitleSheet.setVisibility(VISIBLE);
    }

    /**
     * Collapsing keeps the typed title; only the sheet is hidden and the toggle shown again.
     */
    public void onHeaderCollapseRequired() {
        this.composeTitleSheet.setVisibility(GONE);
        this.addHeadingLayout.setVisibility(VISIBLE);
    }

    public void hideTitleAssets() {
        this.composeTitleSheet.setVisibility(GONE);
        this.addHeadingLayout.setVisibility(GONE);
    }

    public void onAddHeaderSelected() {
        onHeaderShowingRequired();
    }

    /**
     * Broadcast channels send through the next button; all other channels send through the send
     * icon.
     */
    public View getIconSend(ChannelType mChannelType) {
        return mChannelType.isBroadcast() ? nextButton : iconSend;
    }

    public void hideSendIcon() {
        iconSend.setVisibility(GONE);
        hideNextLayout();
    }

    public void showSendIcon() {
        iconSend.setVisibility(View.VISIBLE);
        showNextLayout();
    }

    public void showCamera() {
        cameraLayout.setVisibility(View.VISIBLE);
    }

    public void hideCamera() {
        cameraLayout.setVisibility(View.GONE);

    }

    /**
     * The answer comes from the reply view's current visibility, not from the isReply field.
     */
    public boolean isReply() {
        return (addReplyView.getVisibility() == VISIBLE);
    }

    /**
     * Handles the six action entries registered in onFinishInflate. Each is forwarded only when a
     * listener is set, and other ids are ignored. The action sheet stays open after a tap.
     */
    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.layout_icon_gallery) {
            if (listener != null) listener.openGallery();

        } else if (id == R.id.layout_icon_video) {
            if (listener != null) listener.openVideos();

        } else if (id == R.id.icon_pdf) {
            if (listener != null) listener.openPDF();

        } else if (id == R.id.icon_invite) {
            if (listener != null) listener.composeEvent();

        } else if (id == R.id.layout_icon_poll) {
            if (listener != null) listener.composePoll();

        } else if (id == R.id.icon_weblink) {
            if (listener != null) listener.composeWeblink();

        }
    }

    public CutCopyPasteEditText getEmojiEditText() {
        return emojiEditText;
    }

    public LinearLayout getEvent() {
        return iconInvite;
    }

    public LinearLayout getGallery() {
        return layoutIconGallery;
    }

    public ImageView getIconCamera() {
        return iconCamera;
    }

    public LinearLayout getIconVideo() {
        return layoutIconVideo;
    }

    /**
     * Null until a crawl succeeds, and null again after the link preview is dismissed.
     */
    public SourceContent getLinkPreviewSourceData() {
        return linkPreviewSourceData;
    }

    public LinearLayout getPDF() {
        return iconPDF;
    }

    public LinearLayout getPoll() {
        return layoutIconPoll;
    }

    public EmojiEditText getTitleInputText() {
        return titleInputText;
    }

    /**
     * Reports the requested state, which changes before the slide animation finishes.
     */
    public boolean isActionSheetVisible() {
        return isActionSheetUp;
    }

    public void setListener(ComposeMessageListener listener) {
        this.listener = listener;
    }

    /**
     * canShowActionSheet gates the plus button; each remaining method matches one action-sheet
     * entry.
     */
    public interface ComposeMessageListener {
        boolean canShowActionSheet();

        void openGallery();

        void openVideos();

        void composeEvent();

        void composeWeblink();

        void composePoll();

        void openPDF();
    }
}
