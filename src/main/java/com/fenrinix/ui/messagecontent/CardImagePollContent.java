/*
 * Shows an image poll inside a message card. init inflates card_poll_image into this view and
 * binds the title, expiry, loading message, download icon and progress views that the public
 * setters then change. setImageStack rebuilds one tile per poll choice and marks the chosen one.
 * The two listener setters forward taps on the download icon and on the image row to callbacks,
 * together with the ids captured at setup. Only the four-argument constructor stores the position,
 * the image stack callback and the group type.
 */
package com.fenrinix.ui.messagecontent;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.PollType;
import com.fenrinix.common.datatypes.pojos.PollChoice;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IPollDownload;
import com.fenrinix.ui.callbacks.IPollOpenClickListener;
import com.fenrinix.ui.constants.Position;
import com.fenrinix.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CardImagePollContent extends LinearLayout implements View.OnClickListener {
    private final int totalItemsInStack = 0;


    private TextView bubbleLabel;
    private ImageView downloadIcon;
    private ImageView pollIcon;
    private RelativeLayout progressLayout;
    private LinearLayout imageContainer;
    String senderName="";

    private String timeString;
    private String titleString;

    private TextView expiry;
    private TextView pollQuestion;
    private TextView loadingMessage;
    private final List<String> imagePathList = new ArrayList<>();
    private IImageStackClickCallback imageStackClickCallback;
    private Position position;
    private int totalVoteCountInt;
    /**
     * Sent with PollType.IMAGE when the poll detail is opened; it stays null unless the
     * four-argument constructor set it.
     */
    private GroupType groupType;

    public CardImagePollContent(Context context) {
        super(context);
        init();
    }

    public CardImagePollContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public CardImagePollContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CardImagePollContent(Context context, Position position, GroupType groupType, IImageStackClickCallback imageStackClickCallback) {
        super(context);
        this.position = position;
        this.imageStackClickCallback = imageStackClickCallback;
        this.groupType = groupType;
        init();
    }


    private void init() {
        inflate(getContext(), R.layout.card_poll_image, this);

        imageContainer = findViewById(R.id.images_container);
        bubbleLabel = findViewById(R.id.bubble_label);
        expiry = findViewById(R.id.lbl_time);
        pollQuestion = findViewById(R.id.poll_title);
        this.loadingMessage = findViewById(R.id.loadingMessage);
        this.pollIcon = findViewById(R.id.poll_icon);
        this.downloadIcon = findViewById(R.id.downloadImages);
        this.progressLayout = findViewById(R.id.progressLayout);

    }

    /**
     * Clears old tiles first, so binding the same view again does not stack duplicates. A
     * selectedChoiceId of zero or below means no choice is marked.
     */
    public void setImageStack(List<PollChoice> pollChoices, int selectedChoiceId){
        imageContainer.removeAllViews();

        for (PollChoice choice : pollChoices){
            RelativeLayout root = (RelativeLayout) inflate(getContext(), R.layout.image_poll_image_tile, null);
            ImageView imageView = root.findViewById(R.id.image);
            ImageView imageCheck = root.findViewById(R.id.icon_check);
            renderImage(imageView, choice.getLocalImage());

            // Each tile image is a square of the image_poll_tile size with an 8dp right gap before
            // the next tile.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.image_poll_tile),
                    getResources().getDimensionPixelSize(R.dimen.image_poll_tile));
            rlp.setMargins(0, 0, Utils.dpToPx(getContext(), 8),0);
            imageView.setLayoutParams(rlp);
            // The check short-circuits, so choice ids are parsed only when a selection exists.
            // With selectedChoiceId 3 and choice ids "1" and "3", only the second tile shows its
            // check. A non-numeric id throws NumberFormatException here.
            if (selectedChoiceId > 0 && Integer.parseInt(choice.getChoiceId()) == selectedChoiceId)
                imageCheck.setVisibility(VISIBLE);

            imageContainer.addView(root);
        }
    }

    /**
     * Calls the callback only when at least one path is listed, passing empty comment and group
     * name along with senderName.
     */
    private void sendImageClick(int pos) {
        // open image stack
        if (imagePathList != null) {
            if (imagePathList.size() > 0) {
                imageStackClickCallback.showImageStack(imagePathList, pos, "", "", senderName);
            }
        }
    }

    /**
     * An empty or null path shows the default placeholder. Otherwise Glide center-crops the image,
     * caches it on disk, and shows the generic avatar if loading fails.
     */
    private void renderImage(ImageView view, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            Glide.with(this).load(R.drawable.no_image_default).into(view);
        } else {
                RequestOptions requestOptions = new RequestOptions()
                        .error(R.drawable.avatar_generic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop(); //cache both original & resized image
                Glide.with(this).load(imagePath).apply(requestOptions).into(view);
            }

            Log.e("show image: ", imagePath + "");
        }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void showLoadingMessage(){
        this.loadingMessage.setVisibility(VISIBLE);
    }

    /**
     * A null listener leaves any earlier click listener on the download icon in place; a non-null
     * one replaces it.
     */
    public void setRetryPollDownloadClickListener(final IPollDownload clickListner, final long localMessageId, final String globalPollId) {
        if (clickListner != null) {
            downloadIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    Log.e("download", "retry clicked for download");

                    clickListner.onPollDownloadRequest(localMessageId, globalPollId);

                }

            });

        }
    }

    /**
     * Taps are taken on the image row as a whole rather than on single tiles, and report an image
     * poll with the stored group type.
     */
    public void setShowPollDetailClickListener(final IPollOpenClickListener clickListner, final long localMessageId) {
        if (clickListner != null) {
            imageContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    Log.e("download", "retry clicked for download");

                    clickListner.onPollOpenRequested(localMessageId, PollType.IMAGE, groupType);

                }

            });

        }
    }

    public void showProgressBar() {
        progressLayout.setVisibility(VISIBLE);
    }

    public void hideProgressBar() {

        progressLayout.setVisibility(GONE);
    }

    public void hideDownloadIcon() {
        Log.e("hide video icon: ", "true");
        downloadIcon.setVisibility(GONE);
    }

    /**
     * showActionIcon switches the icon to VISIBLE only when it is GONE, so an INVISIBLE icon stays
     * hidden while its drawable still changes.
     */
    public void showDownloadIcon() {
        Log.e("icon: ", "download");
        showActionIcon();
        downloadIcon.setImageResource(R.drawable.icon_download);
    }

    private void showActionIcon() {
        if (downloadIcon.getVisibility() == GONE)
            downloadIcon.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {

    }

    private int getColorWhite() {
        return ContextCompat.getColor(getContext(), R.color.color_white);
    }

    private int getColorPrimary() {
        return ContextCompat.getColor(getContext(), R.color.colorPrimary);
    }

    private int getColorOriginal(){
        return ContextCompat.getColor(getContext(), R.color.color_secondary);
    }


    /**
     * Implemented by the host to receive the image paths and the index of the tapped image.
     */
    public interface IImageStackClickCallback {
        void showImageStack(List<String> imagePathList, int pos, String comment, String groupDisplayName, String senderName);
    }


    /**
     * Reads back the text last put on the time label.
     */
    public String getExpiry() {
        return String.valueOf(expiry.getText());
    }

    public void setExpiry(String exp) {
        this.expiry.setText(exp);
    }


    public String getPollQuestion() {
        return String.valueOf(pollQuestion.getText());
    }

    public void setPollQuestion(String pollQuestion) {
        this.pollQuestion.setText(pollQuestion);
    }

    public void setSelectedItemId(final String itemId) {
    }
}
