/*
 * Lays out up to four images of a media-array message in a two-by-two grid, with a "+ n" badge for
 * further items, an optional comment and a download or upload retry icon. The seven-argument
 * constructor inflates chat_media_array through initObj and binds the slot views; the other
 * constructors bind nothing, so every later method depends on that constructor. renderLocalImages
 * collects local paths, shapes the grid from totalItemsInStack, fills the slots in order and
 * writes the comment. Taps on a slot send its index and the collected paths to the image stack
 * callback.
 */
package com.fenrinix.ui.messagecontent;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.pojos.MessageContext;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.Util;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.ICloudDownload;
import com.fenrinix.ui.callbacks.ICloudUpload;
import com.fenrinix.ui.constants.Position;
import com.fenrinix.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChatBubbleImageArray extends LinearLayout implements View.OnClickListener {

    /**
     * Slot indexes follow the order renderNormalStack fills the grid, clockwise from top left. A
     * tapped slot's index is therefore the position of its path in imagePathList.
     */
    private static final int TOP_LEFT = 0;
    private static final int TOP_RIGHT = 1;
    private static final int BOTTOM_RIGHT = 2;
    private static final int BOTTOM_LEFT = 3;
    /**
     * Only four slots exist; any item past this count is counted in the extra badge.
     */
    private static final int MAX_DISP_IN_STACK = 4;

    ImageView topLeft;
    ImageView topRight;
    ImageView bottomLeft;
    ImageView bottomRight;
    TextView extraCountView;
    /**
     * Set by the constructor and by setExtraCount; only setExtraCount updates the badge view.
     */
    int extraCount = 0;
    /**
     * Number of items in the whole message, which can exceed the local paths collected; it picks
     * the grid shape.
     */
    private int totalItemsInStack = 0;
    boolean isCard = false;
    String comment = "";
    String groupDisplayName = "";
    String senderName = "";

    private ImageView downloadIcon;
    private RelativeLayout progressLayout;
    private LinearLayout imageStackLayout;

    private final List<String> imagePathList = new ArrayList<>();
    private IImageStackClickCallback imageStackClickCallback;
    Position position;

    public ChatBubbleImageArray(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ChatBubbleImageArray(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ChatBubbleImageArray(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public ChatBubbleImageArray(Context context, int totalItemsInStack, String comment, boolean isCard, Position position, IImageStackClickCallback callback, String senderName) {
        super(context);
        imageStackClickCallback=callback;
        this.comment = comment;
        this.isCard = isCard;
        this.totalItemsInStack = totalItemsInStack;
        this.senderName = senderName;
        this.position = position;
        initObj(context); // draw init
        // Example: 6 items give an extra count of 2 and exactly 4 give 0. The badge itself is set
        // later by setNormalStack.
        if (totalItemsInStack>=MAX_DISP_IN_STACK)extraCount= totalItemsInStack-MAX_DISP_IN_STACK;
    }

    /**
     * A null list returns before the comment is written. Entries with an empty path are skipped.
     * Paths are appended to imagePathList without clearing it, so a second call adds them again.
     * Nothing is drawn when no path is collected.
     */
    public void renderLocalImages(List<MediaLocalItem> mediaLocalItems) {

        if (mediaLocalItems == null)
            return;

        for (MediaLocalItem mediaLocalItem : mediaLocalItems) {
            if (TextUtils.isEmpty(mediaLocalItem.getLocalImagePath())) {
                // do nothing
            } else
                imagePathList.add(mediaLocalItem.getLocalImagePath());
        }

        if (imagePathList != null) {
            if (imagePathList.size() > 0) {
                renderImages();
            }
        }

        setComment(comment);

    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
    }

    private void initObj(Context context){
        // Inflates into this view, so the ids below are found in the merged layout; the badge
        // starts hidden.
        inflate(context, R.layout.chat_media_array, this);

        topLeft = findViewById(R.id.media_array_top_left);
        topRight = findViewById(R.id.media_array_top_right);
        bottomLeft = findViewById(R.id.media_array_bot_left);
        bottomRight = findViewById(R.id.media_array_bot_right);

        topLeft.setOnClickListener(this);
        topRight.setOnClickListener(this);
        bottomLeft.setOnClickListener(this);
        bottomRight.setOnClickListener(this);

        downloadIcon = findViewById(R.id.downloadImages);
        this.progressLayout = findViewById(R.id.progressLayout);
        this.imageStackLayout=findViewById(R.id.imageStackLayout);
        extraCountView = findViewById(R.id.media_array_extra_ct);
        extraCountView.setVisibility(View.GONE);
    }

    /**
     * The badge is shown for positive counts only, though its text is updated either way.
     */
    public void setExtraCount(int extraCt) {
        extraCount = extraCt;
        extraCountView.setVisibility(extraCount > 0 ? View.VISIBLE : View.GONE);
        extraCountView.setText("+ " + extraCount);
    }

    /**
     * Does nothing without collected paths or without a callback; pos is the slot constant, passed
     * as the start index.
     */
    private void sendImageClick(int pos) {
        // open image stack
        if (imagePathList != null) {
            if (imagePathList.size() > 0) {
                if (imageStackClickCallback!=null)
                    imageStackClickCallback.showImageStack(imagePathList, pos, comment, groupDisplayName, senderName);
            }
        }
    }

    /**
     * An empty or null comment leaves the comment view as the layout defines it.
     */
    public void setComment(String cmt) {
        if (!TextUtils.isEmpty(cmt)) {
            if (isCard) {
                setCardCommentPosition();
                setShadowText(cmt);
            } else {
                setChatBubbleCommentPosition();
                setShadowText(cmt);
            }

        }

    }

    private void setChatBubbleCommentPosition() {

    }

    /**
     * New WRAP_CONTENT params replace the layout's own, and the comment is then pinned to the
     * bottom edge of chat_image instead of sitting below it.
     */
    private void setCardCommentPosition() {
        RelativeLayout layout = findViewById(R.id.media_comment);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.removeRule(RelativeLayout.BELOW);
        rlp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.chat_image);
        layout.setLayoutParams(rlp);
    }

    /**
     * On cards the white color is set last, so card text always ends up white with 8dp padding.
     * Chat bubbles get their background cleared and switch to color_white only on the RIGHT
     * position.
     */
    private void setShadowText(String cmt) {
        TextView comment = findViewById(R.id.comment_text);
        if (this.position == Position.RIGHT)
            comment.setTextColor(getResources().getColor(R.color.color_white));

        if (!isCard)
            comment.setBackground(null);
        else {
            int padding = Utils.dpToPx(getContext(), 8);
            comment.setPadding(padding, Utils.dpToPx(getContext(), 8), padding, padding);
            comment.setTextColor(getResources().getColor(R.color.white));
        }
        comment.setVisibility(View.VISIBLE);
        comment.setText(cmt);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.media_array_top_left) {
            sendImageClick(TOP_LEFT);
        } else if (v.getId() == R.id.media_array_top_right) {
            sendImageClick(TOP_RIGHT);
        } else if (v.getId() == R.id.media_array_bot_right) {
            sendImageClick(BOTTOM_RIGHT);
        } else if (v.getId() == R.id.media_array_bot_left) {
            sendImageClick(BOTTOM_LEFT);
        }
    }

    /**
     * Two items hide the bottom row and three hide the bottom-left slot. Any other count keeps all
     * four slots and sets the badge when it is over four.
     */
    private void prepareUIForCount(){
        if (totalItemsInStack == 2){
            setSplitScreenStack();
        }else if(totalItemsInStack == 3){
            setThreeSlotStack();
        }else{
            setNormalStack();
        }
    }

    private void setSplitScreenStack(){
        bottomLeft.setVisibility(View.GONE);
        bottomRight.setVisibility(View.GONE);
    }

    private void setThreeSlotStack(){
        bottomLeft.setVisibility(View.GONE);
    }

    /**
     * Example: 7 items show "+ 3"; 4 or fewer hide the badge.
     */
    private void setNormalStack(){
        if (totalItemsInStack > MAX_DISP_IN_STACK) {
            int extraItemCount = totalItemsInStack - 4;
            setExtraCount(extraItemCount);
        }else {
            extraCountView.setVisibility(View.GONE);
        }
    }

    private void renderSplitScrenStack(){
        String left = "";
        String right = "";


        // Fills top left and top right in list order; a slot whose path stays empty shows the
        // placeholder.
        switch (imagePathList.size()){
            case 1:
                //show 1
                left = imagePathList.get(0);
                break;
            case 2:
                // show 2
                left = imagePathList.get(0);
                right = imagePathList.get(1);
                break;
        }
        showImage(topLeft, left);
        showImage(topRight, right);
    }

    private void renderThreeSlotStack(){
        String left = "";
        String right = "";
        String bottm = "";


        // The third path goes to bottomRight because setThreeSlotStack hides bottomLeft.
        switch (imagePathList.size()){
            case 1:
                //show 1
                left = imagePathList.get(0);
                break;
            case 2:
                // show 2
                left = imagePathList.get(0);
                right = imagePathList.get(1);
                break;
            case 3:
                // show 3
                left = imagePathList.get(0);
                right = imagePathList.get(1);
                bottm = imagePathList.get(2);
                break;
        }
        showImage(topLeft, left);
        showImage(topRight, right);
        showImage(bottomRight, bottm);
    }

    private void renderNormalStack(){

        // Slots beyond the collected paths get an empty path and so show the placeholder; with two
        // paths, both bottom slots show it.
        if (imagePathList.size() == 0)
            return;

        String topLeftImgPath = imagePathList.get(0);
        String topRightImgPath = imagePathList.size() > 1 ? imagePathList.get(1) : "";
        String bottomRightImgPath = imagePathList.size() > 2 ? imagePathList.get(2) : "";
        String bottomLeftImgPath = imagePathList.size() > 3 ? imagePathList.get(3) : "";

        try {

            showImage(topLeft, topLeftImgPath);
            showImage(topRight, topRightImgPath);
            showImage(bottomRight, bottomRightImgPath);
            showImage(bottomLeft, bottomLeftImgPath);
        }catch (Exception ex){
            Log.e(Util.getTAG(ChatBubbleImageArray.class), "EXCEPTION", ex);
            try {
                Utils.doShortToast(getContext(), "One or more images are unavailable");
            }catch (Exception exin){
                Log.e(Util.getTAG(ChatBubbleImageArray.class), "EXCEPTION", exin);
            }

        }
    }

    /**
     * Split rendering follows the number of collected paths and three-slot rendering follows
     * totalItemsInStack. Every other case fills the full grid.
     */
    private void renderItems(){

        if (imagePathList.size() == 2)
            renderSplitScrenStack();
        else if (totalItemsInStack == 3){
            renderThreeSlotStack();
        }else{
            renderNormalStack();
        }
    }

    private void renderImages() {
        prepareUIForCount();
        renderItems();
    }

    /**
     * Empty paths and load errors both end on no_image_default; other images are center-cropped
     * and disk-cached.
     */
    private void showImage(ImageView view, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            Glide.with(this).load(R.drawable.no_image_default).into(view);
        } else {
            RequestOptions requestOptions = new RequestOptions()
                    .error(R.drawable.no_image_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop(); //cache both original & resized image
            Glide.with(this).load(imagePath).apply(requestOptions).into(view);
        }

        Log.e("show image: ", imagePath);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Captures the message context and cloud references at setup. A tap requests a download under
     * the message's local id only when the reference list is non-null.
     */
    public void setRetryImageArrayDownloadClickListener(final ICloudDownload clickListner, final MessageContext messageContext, final List<MediaArrayCloudRef> cloudRefList) {
        if (clickListner != null) {
            downloadIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    Log.e("download", "retry clicked for download");

                    if (cloudRefList != null)
                        clickListner.onMediaDownloadRequest(messageContext.LocalMessageId, cloudRefList, MessageType.OTHER);


                }

            });

        }
    }

    /**
     * Shares downloadIcon with the download setter, so whichever setter runs last owns the tap.
     */
    public void setRetryImageArrayUploadClickListener(final ICloudUpload clickListner, final long lmsgId, final List<MediaLocalItem> arrayLocalItems) {
        if (clickListner != null) {
            downloadIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    Log.e("upload", "retry clicked for upload");

                    clickListner.onMediaUploadRequest(lmsgId, arrayLocalItems, MessageType.OTHER);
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
    public void hideUploadIcon() {
        Log.e("hide video icon: ", "true");
        hideDownloadIcon();
    }

    public void showDownloadIcon() {
        Log.e("icon: ", "download");
        showActionIcon();
        downloadIcon.setImageResource(R.drawable.icon_download);
    }
    /**
     * Reuses the download drawable flipped 180 degrees about the horizontal axis, so the arrow
     * points the other way.
     */
    public void showUploadIcon() {
        Log.e("icon: ", "upload");
        showActionIcon();
        downloadIcon.setImageResource(R.drawable.icon_download);
        downloadIcon.setRotationX(180);
    }

    /**
     * Only a GONE icon is switched to VISIBLE; an INVISIBLE one is left as it is.
     */
    private void showActionIcon(){
        if (downloadIcon.getVisibility() == GONE)
            downloadIcon.setVisibility(VISIBLE);
    }

    public interface IImageStackClickCallback {
        void showImageStack(List<String> imagePathList, int pos, String comment, String groupDisplayName, String senderName);
    }

    /**
     * Returns the grid container bound in initObj; it is null for views built by the other
     * constructors.
     */
    public View getImageStack() {
        return imageStackLayout;
    }


    public void setGroupDisplayName(String groupDisplayName){
        this.groupDisplayName = groupDisplayName;
    }
}
