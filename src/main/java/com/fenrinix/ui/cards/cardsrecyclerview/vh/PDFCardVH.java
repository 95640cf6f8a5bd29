/*
 * Binds a PDF message card: an image of the file, an optional comment, the file size and page
 * count, and an action icon and progress layout that reflect the transfer state. bindCardData
 * fills the text parts first. In preview mode it renders page 0 of a local PDF with PdfRenderer
 * and hands the bitmap to Glide. Otherwise it picks a state from the progress list, from whether
 * the message is the user's own, and from whether the cloud and local paths are non-empty. For a
 * received file with no local path and a connection, binding itself asks the listener to start the
 * download. Taps and long presses go to an IPDFClickListener.
 */
package com.fenrinix.ui.cards.cardsrecyclerview.vh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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

import java.io.File;

public class PDFCardVH extends NewRecyclerBaseViewHolder {

    private final RelativeLayout progressLayout;
    private final ImageView imageView;
    private final ImageView actionIcon;
    private final IPDFClickListener listener;
    private final RelativeLayout mediaComment;
    EmojiTextView commentTextView;
    /**
     * Captured before any binding, so a left-side comment can return to these colors after a
     * right-side binding set the text white.
     */
    private final ColorStateList defaultCommentColors;
    TextView pageCountTextView;
    TextView fileSizeTextView;
    private final RelativeLayout pdfAttribLayout;

    /**
     * Callbacks this card adds to the base listener; each receives the holder's adapter position
     * at the time of the tap.
     */
    public interface IPDFClickListener extends IBaseCardEventListener {

        void onOpenPDF(int position);

        void startPDFDownloadClicked(int position);
    }

    /**
     * The listener must implement IPDFClickListener, or the cast throws ClassCastException; this
     * field and the base class field then refer to the same object.
     */
    public PDFCardVH(View view, IBaseCardEventListener _listener) {
        super(view, _listener);
        this.listener = (IPDFClickListener) _listener;

        progressLayout = view.findViewById(R.id.progressLayout);
        imageView = view.findViewById(com.fenrinix.ui.R.id.chat_image);
        actionIcon = view.findViewById(R.id.playVideo);
        mediaComment = view.findViewById(R.id.media_comment);
        commentTextView = view.findViewById(R.id.comment_text);
        defaultCommentColors = commentTextView.getTextColors();
        pageCountTextView = view.findViewById(R.id.pdf_page_ct);
        fileSizeTextView = view.findViewById(R.id.pdf_size);
        pdfAttribLayout = view.findViewById(R.id.pdf_header);

        actionIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_download));

        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check internet before downloading
                if (NetworkUtil.isConnectedToInternet(itemView.getContext())){
                    listener.startPDFDownloadClicked(getBindingAdapterPosition());
                }
                else {
                    Utils.doShortToast(itemView.getContext(), getResources().getString(R.string.internet_is_required));
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening is requested whatever download state the card shows.
                listener.onOpenPDF(getBindingAdapterPosition());
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no click follows it.
                listener.onLongClicked(getBindingAdapterPosition(), ((NewRecyclerCardView)view).getBase());
                return true;
            }
        });

        actionIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same handling as the image, so a long press on the icon does not also count as a
                // download tap.
                listener.onLongClicked(getBindingAdapterPosition(), ((NewRecyclerCardView)view).getBase());
                return true;
            }
        });
    }

    @Override
    public void bindCardData(DataObject obj) {

        ChatListItem chatListItem = obj.chatListItem;
        // Only media items are expected here; any other item type throws ClassCastException.
        MessageItemMedia imageItem = (MessageItemMedia) chatListItem.getMessageItem();
        String cloudUrlPDF = imageItem.getCloudUrl();
        String localUrlPDF = imageItem.getLocalImagePath();
        String localUrlThumbnail = imageItem.getLocalThumbnailPath();
        String commentText = imageItem.getText();
        // The page count and size arrive as strings and are parsed only when the matching
        // has-check passes.
        String pageNum = imageItem.getNumPages();
        String size = imageItem.getFileSize();

        MessageContext messageContext = chatListItem.getMessageContext();
        IS3ProgressList progressList = obj.progressList;

        boolean mediaPreviewMode = messageContext.isPreview;
        long messageLocalId = messageContext.LocalMessageId;

        // The side only affects the comment color chosen in setShadowText.
        Position p = chatListItem.isMine() ? Position.RIGHT : Position.LEFT;
        // An empty comment hides commentTextView.
        setComment(chatListItem.isBroadcast(), commentText, p);
        // Size and page count are only written when present. Otherwise the text views are
        // cleared.
        if (imageItem.hasFileSize()) {
            setFileSize(size);
        } else {
            fileSizeTextView.setText("");
        }
        if (imageItem.hasNumPages()) {
            setPageCount(pageNum);
        } else {
            pageCountTextView.setText("");
        }
        // Preview mode renders the file at the thumbnail path as a PDF and leaves the progress
        // layout and action icon as an earlier binding set them.
        if (mediaPreviewMode) {
            showPreviewImage(localUrlThumbnail);
        } else {
            boolean mine = chatListItem.isMine();
            // Chats that are not responses drop the body padding.
            if (!chatListItem.isResponseChat()) {
                setBodyFullWidth();
            }
            // The progress list is checked first, so binding never asks for a second download
            // while the progress list reports one in progress.
            if (progressList.isInProgress(messageLocalId)) {
                // transfer in progress, show the progress bar
                showImage(localUrlPDF);
                hideActionIcon();
                showProgressBar();
            }
            else {
                hideProgressBar();
                // For own messages the icon is hidden once a cloud URL exists; otherwise the same
                // drawable is shown flipped as an upload icon.
                if (mine) {
                    // fetch file form local storage and show, default behaviour for sent messages
                    showImage(localUrlPDF);

                    // since its sent message,hide download icon
                    if (isFileUploaded(cloudUrlPDF)) {
                        // hide upload icon as we have already uploaded the file
                        hideActionIcon();
                    } else {
                        // show upload icon
                        showUploadIcon();
                    }
                } else {
                    // load with local thumbnail
                    if (!isThumbnailDownloaded(localUrlPDF)) {
                        // thumbnail file not present, so start download
                        showImage(localUrlPDF);
                        // With an empty local path and a connection, binding starts the download
                        // itself, and each later binding repeats the request until the progress
                        // list reports it in progress or a local path is set.
                        if (haveInternet()) {
                            // file does not exist so start download
                            showProgressBar();
                            hideActionIcon();
                            listener.startPDFDownloadClicked(getBindingAdapterPosition());
                        } else {
                            // When offline, the download icon waits for a tap, and the tap checks
                            // connectivity again.
                            showDownloadIcon();
                            // no internet connection
                        }
                    } else {
                        // fetch file from local storage and show
                        showImage(localUrlPDF);

                        // Reached only with a non-empty local PDF path; the icon hides only when
                        // the thumbnail path is also non-empty.
                        if (isPDFDownloaded(localUrlThumbnail)) {
                            // file already exists
                            hideActionIcon();
                        } else {
                            // PDF file does not exist, show download button
                            showDownloadIcon();
                        }
                    }
                }
            }
        }
    }

    private void setFileSize(String size) {
        // A size string that is not a whole number throws NumberFormatException, which is not
        // caught here.
        String formattedString = FileSystemUtil.formatBytesToDisplayFormat(itemView.getContext(), Long.parseLong(size));
        fileSizeTextView.setText(formattedString);
    }

    private void setPageCount(String pageNum) {
        int num = Integer.parseInt(pageNum);
        // The count selects the quantity form of the plural resource and is also passed as its
        // format argument; a non-numeric string throws NumberFormatException.
        String numPages = itemView.getContext().getResources().getQuantityString(R.plurals.pages, num, num);
        pageCountTextView.setText(numPages);
    }

    /**
     * Like the two checks below, this only tests the string for null or empty; the file system is
     * not consulted.
     */
    private boolean isPDFDownloaded(String downloadedFile) {

        if(!TextUtils.isEmpty(downloadedFile)) return true;
        return false;
    }

    private boolean haveInternet() {
        return NetworkUtil.isConnectedToInternet(getContext());
    }

    private boolean isThumbnailDownloaded(String localUrlPDF) {

        if (!TextUtils.isEmpty(localUrlPDF)) return true;
        return false;
    }

    private boolean isFileUploaded(String cloudUrlImage) {

        if (!TextUtils.isEmpty(cloudUrlImage)) return true;
        return false;
    }

    public void showDownloadIcon() {
        showActionIcon();
        // The rotation is reset to 0 because a recycled holder may still carry the upload flip.
        actionIcon.setImageResource(R.drawable.icon_download);
        actionIcon.setRotationX(0f);
    }

    public void showUploadIcon() {
        showActionIcon();
        // Upload reuses the download drawable, turned 180 degrees about the X axis so it appears
        // upside down.
        actionIcon.setImageResource(R.drawable.icon_download);
        actionIcon.setRotationX(180f);
    }

    /**
     * Only a VISIBLE icon is set GONE; an INVISIBLE one is left as it is. The call is logged at
     * error level every time.
     */
    public void hideActionIcon() {
        Log.e("hide video icon: ","true");
        if (actionIcon.getVisibility() == View.VISIBLE) {
            actionIcon.setVisibility(View.GONE);
        }
    }

    private void showActionIcon() {
        // Only changes GONE to VISIBLE, so the show and hide pair relies on the icon being GONE,
        // not INVISIBLE.
        if (actionIcon.getVisibility() == View.GONE) {
            actionIcon.setVisibility(View.VISIBLE);
        }
    }

    private void showAttribLayout() {
        pdfAttribLayout.setVisibility(View.VISIBLE);
    }

    private void hideAttribLayout() {
        pdfAttribLayout.setVisibility(View.GONE);
    }

    private boolean downloadHasStarted(IS3ProgressList obj, long messageId) {
        MediaCloudProgressState currentState = obj.getProgressStatus(messageId);
        if (currentState != null) {
            if (currentState == MediaCloudProgressState.started) {
                return true;
            }
        }
        return false;
    }

    /**
     * Renders page 0 synchronously. The bitmap matches the page size in points, so an A4 page of
     * 595 by 842 points needs 595 × 842 × 4 bytes, about 2 MB, in ARGB_8888. Any exception is
     * logged and the image view keeps what it showed before.
     */
    private void showPreviewImage(String localUrlPDF) {
        File downloadedFile = new File(localUrlPDF);
        ParcelFileDescriptor fileDescriptor = null;
        PdfRenderer.Page currentPage = null;
        PdfRenderer pageRenderer = null;
        try {
            fileDescriptor = ParcelFileDescriptor.open(downloadedFile, ParcelFileDescriptor.MODE_READ_ONLY);
            Bitmap bitmap = null;
            if (fileDescriptor != null) {
                pageRenderer = new PdfRenderer(fileDescriptor);

                // An empty document returns early; the finally block still closes what was opened.
                if (pageRenderer.getPageCount() <= 0)
                    return;
                currentPage = pageRenderer.openPage(0);
                bitmap = Bitmap.createBitmap(currentPage.getWidth(), currentPage.getHeight(), Bitmap.Config.ARGB_8888);
                currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            }
            // Glide receives the finished bitmap, not the file, so closing the renderer below does
            // not affect the load.
            if (bitmap != null) {
                RequestOptions options = new RequestOptions()
                        .error(R.drawable.no_image_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop();

                Glide.with(itemView.getContext())
                        .asBitmap()
                        .load(bitmap)
                        .apply(options)
                        .into(imageView);
            }
        } catch (Exception e) {
            Log.e("TAG", "Exception", e);
        } finally {
            // The page is closed before the renderer, because PdfRenderer refuses to close while a
            // page is open; a failure while closing is logged, not thrown.
            try {
                if (null != currentPage)
                    currentPage.close();
                if (null != pageRenderer)
                    pageRenderer.close();
                if (null != fileDescriptor)
                    fileDescriptor.close();
            } catch (Exception e) {
                Log.e("TAG", "Exception", e);
            }
        }
    }

    private void showImage(String localImageUrl) {
        // A null or empty path shows the default drawable.
        if(TextUtils.isEmpty(localImageUrl)) {
            Glide.with(getContext())
                    .load(R.drawable.no_image_default)
                    .placeholder(R.drawable.no_image_default)
                    .into(imageView);
        }
        else {
            // Any non-empty string is given to Glide as the model; if it cannot be decoded, the
            // error drawable is shown.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.no_image_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL )
                    .placeholder(R.drawable.no_image_default)
                    .centerCrop();

            Glide.with(getContext())
                    .load(localImageUrl)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * A null or empty comment only hides the text view; its old text stays but is not seen.
     */
    public void setComment(boolean isbroadcast, String text, Position position) {
        if(!TextUtils.isEmpty(text)) {
            if (isbroadcast) {
                // Broadcast cards place the comment container over the bottom of the image before
                // the text is styled.
                setCardCommentPosition();
                setShadowText(isbroadcast, text, position);
            }
            else {
                setChatBubbleCommentPosition();
                setShadowText(isbroadcast, text, position);
            }
        } else {
            commentTextView.setVisibility(View.GONE);
        }
    }

    private void setCardCommentPosition() {
        RelativeLayout layout = itemView.findViewById(R.id.media_comment);
        // New WRAP_CONTENT params replace the container's current ones, so any margins or rules it
        // had are dropped.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.removeRule(RelativeLayout.BELOW);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.chat_image);
        layout.setLayoutParams(params);
    }

    private void setChatBubbleCommentPosition() {
    }

    private Context getContext() {
        return itemView.getContext();
    }

    private Resources getResources() {
        return itemView.getContext().getResources();
    }


    private void setShadowText(boolean isbroadcast, String text, Position position) {
        Context context = commentTextView.getContext();

        // Right-side comments are white; all others return to the colors saved in the constructor.
        if (position == Position.RIGHT) {
            commentTextView.setTextColor(context.getResources().getColor(R.color.color_white));
        } else {
            commentTextView.setTextColor(defaultCommentColors);
        }

        // Non-broadcast comments lose their background; padding set by an earlier broadcast
        // binding is not reset here.
        if(!isbroadcast) {
            commentTextView.setBackground(null);
        }
        else {
            // Broadcast comments get 8 dp of padding on the sides and bottom and 24 dp on top,
            // plus white text that overrides the side color.
            int padding1 = Utils.dpToPx(getContext(),8);
            int padding2 = Utils.dpToPx(getContext(),24);

            commentTextView.setPadding(padding1,padding2, padding1, padding1);
            commentTextView.setTextColor(getResources().getColor(R.color.white));
        }
        // Made visible here because an earlier binding with an empty comment may have set it GONE.
        commentTextView.setVisibility(View.VISIBLE);
        commentTextView.setText(text);
    }

    public void showProgressBar() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressLayout.setVisibility(View.GONE);
    }

    public ImageView getActionIcon() {
        return actionIcon;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Returns the same view as getActionIcon, because upload and download share one icon.
     */
    public ImageView getUploadIcon() {
        return actionIcon;
    }
}
