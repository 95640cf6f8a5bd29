/*
 * Shows a PDF broadcast as a thumbnail with comment, page count and file size in a list row, and
 * drives its download state. bind checks the shared IS3ProgressList first: while downloading, it
 * shows the thumbnail and progress bar; otherwise an empty thumbnail path triggers a download
 * request when online, or shows the download icon when offline. With a thumbnail present, the icon
 * stays visible until a PDF path is set. Tapping the icon requests the download when online, and
 * tapping the image asks the listener to open the PDF.
 */
package com.fenrinix.ui.viewholders.vh_pubcasts;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrinix.common.constants.MediaCloudProgressState;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.FileSystemUtil;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.ui.R;
import com.fenrinix.ui.callbacks.IS3ProgressList;
import com.fenrinix.ui.utils.Utils;

/**
 * What does this do?:
 * <p>
 * Handles all the UI work for a PDFPubcast. If the PDF has not been downloaded, the progress bar is visible
 * until the PDF has been downloaded or if the task has been cancelled.
 */
public class PDFPuBcastVH extends BaseVH {
    private final RelativeLayout progressLayout;
    private final ImageView imageView;
    private final ImageView actionIcon;

    private final IPDFClickListener listener;

    TextView commentTextView;
    TextView pageCountTextView;
    TextView fileSizeTextView;

    public PDFPuBcastVH(@NonNull View itemView, IBasePubcastEventListener listener) {
        super(itemView, listener);
        // The cast throws ClassCastException unless the listener implements IPDFClickListener.
        this.listener = (IPDFClickListener) listener;

        progressLayout = itemView.findViewById(R.id.progressLayout);
        imageView = itemView.findViewById(R.id.chat_image);
        actionIcon = itemView.findViewById(R.id.download_icon);

        commentTextView = itemView.findViewById(R.id.comment_text);
        pageCountTextView = itemView.findViewById(R.id.pdf_page_ct);
        fileSizeTextView = itemView.findViewById(R.id.pdf_size);

        actionIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_download));
        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show a toast; no download is requested.
                if (NetworkUtil.isConnectedToInternet(itemView.getContext())) {
                    PDFPuBcastVH.this.listener.startPDFDownloadClicked(getBindingAdapterPosition());
                } else {
                    Utils.doShortToast(itemView.getContext(), context.getString(R.string.internet_conn_required));
                }
            }
        });

        imageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening is always delegated to the listener with the current adapter
                        // position, whatever the download state.
                        PDFPuBcastVH.this.listener.onOpenPDF(getBindingAdapterPosition());
                    }
                });
    }

    @Override
    public void bind(@NonNull DataObject dataObject, IS3ProgressList IS3ProgressList) {
        super.bind(dataObject);
        PuBcastViewModel viewModel = dataObject.viewModel;
        MessageItemMedia messageItem = (MessageItemMedia) viewModel.getMessageItem();
        // The item's local image path is treated as the thumbnail and its local thumbnail path as
        // the PDF path; both checks below rely on this mapping.
        String thumbnailPath = messageItem.getLocalImagePath();
        String pdfLocalPath = messageItem.getLocalThumbnailPath();
        String comment = messageItem.getText();
        String pageCount = messageItem.getNumPages();
        String fileSize = messageItem.getFileSize();
        messageItem.getOrigFileName();
        long localMessageId = viewModel.getPuBcastContext().localMessageId;

        // Fills the inherited context field, which the icon's offline toast reads.
        if (context == null) {
            context = itemView.getContext();
        }

        if (IS3ProgressList.isInProgress(localMessageId)) {
            //download in progress
            showImage(thumbnailPath);
            hideDownloadIcon();
            showProgressBar();
        } else {
            //download not in progress
            hideProgressBar();

            // An empty thumbnail path counts as not downloaded; showImage then loads the default
            // drawable.
            if (!isThumbnailDownloaded(thumbnailPath)) {
                //download DNE, initiate download
                showImage(thumbnailPath);

                // Online, the download is requested automatically on bind, without a tap on the
                // icon.
                if (haveInternet()) {
                    showProgressBar();
                    hideDownloadIcon();
                    //send the listener request
                    listener.startPDFDownloadClicked(getBindingAdapterPosition());
                } else {
                    showDownloadIcon();
                }
            } else {
                //thumbnail exists locally, show it

                showImage(thumbnailPath);

                // A thumbnail without a PDF path keeps the icon visible so the user can start the
                // download.
                if (!isPDFDownloaded(pdfLocalPath)) {
                    showDownloadIcon();
                } else {
                    //both thumbnail and pdf available, hide the icon
                    hideDownloadIcon();
                }
            }
        }

        setComment(comment);

        // Each field is cleared when absent, so a reused holder does not keep the previous item's
        // text.
        if (messageItem.hasFileSize()) {
            setFileSize(fileSize);
        } else {
            fileSizeTextView.setText("");
        }

        if (messageItem.hasNumPages()) {
            setPageCount(pageCount);
        } else {
            pageCountTextView.setText("");
        }
    }

    private Context getContext() {
        return itemView.getContext();
    }

    private boolean haveInternet() {
        return NetworkUtil.isConnectedToInternet(getContext());
    }

    private void setFileSize(String fileSize) {
        // fileSize must be a decimal long; Long.parseLong throws NumberFormatException otherwise.
        fileSizeTextView.setText(FileSystemUtil.formatBytesToDisplayFormat(getContext(), Long.parseLong(fileSize)));
    }

    private void setPageCount(String pageCount) {
        int pages = Integer.parseInt(pageCount);
        // The page count chooses the plural form and also fills the format argument; for example,
        // 1 uses the singular form of R.plurals.pages.
        String quantityStr = getContext().getResources().getQuantityString(R.plurals.pages, pages, pages);
        pageCountTextView.setText(quantityStr);
    }

    private boolean isPDFDownloaded(String pdfLocalPath) {
        return !TextUtils.isEmpty(pdfLocalPath);
    }

    private boolean isThumbnailDownloaded(String thumbnailPath) {
        return !TextUtils.isEmpty(thumbnailPath);
    }

    public void hideDownloadIcon() {
        Log.e("hide video icon: ", "true");
        // Only a VISIBLE icon is changed; an INVISIBLE one stays INVISIBLE.
        if (actionIcon.getVisibility() == View.VISIBLE) {
            actionIcon.setVisibility(View.GONE);
        }
    }

    private void showDownloadIcon() {
        // Only a GONE icon is shown; an INVISIBLE one stays hidden.
        if (actionIcon.getVisibility() == View.GONE) {
            actionIcon.setVisibility(View.VISIBLE);
        }
    }

    private boolean downloadHasStarted(IS3ProgressList IS3ProgressList, long localMessageId) {
        MediaCloudProgressState mediaProgressState = IS3ProgressList.getProgressStatus(localMessageId);
        return mediaProgressState != null && mediaProgressState == MediaCloudProgressState.started;
    }

    private void showImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            // The placeholder shows the default drawable while a load is pending, and the error
            // option shows it when the file cannot be loaded.
            Glide.with(getContext())
                    .load(R.drawable.no_image_default)
                    .placeholder(R.drawable.no_image_default)
                    .into(imageView);
        } else {
            RequestOptions requestOptions = new RequestOptions()
                    .error(R.drawable.no_image_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.no_image_default)
                    .centerCrop();

            Glide.with(itemView.getContext())
                    .load(imagePath)
                    .apply(requestOptions)
                    .into(imageView);
        }
    }

    public void setComment(String comment) {
        if (!TextUtils.isEmpty(comment)) {
            commentTextView.setVisibility(View.VISIBLE);
            setShadowText(comment);
        } else {
            commentTextView.setVisibility(View.GONE);
        }
    }


    private void setShadowText(String comment) {
        int horizontalPadding = Utils.dpToPx(getContext(), 8);
        // The top padding is 24dp and the other sides 8dp; the text is set to white.
        int verticalPadding = Utils.dpToPx(getContext(), 24);

        commentTextView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, horizontalPadding);
        commentTextView.setTextColor(getContext().getResources().getColor(R.color.white));

        commentTextView.setVisibility(View.VISIBLE);
        commentTextView.setText(comment);
    }

    public void showProgressBar() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressLayout.setVisibility(View.GONE);
    }

    public interface IPDFClickListener extends IBasePubcastEventListener {
        void startPDFDownloadClicked(int adapterPosition);

        void onOpenPDF(int adapterPosition);
    }
}
