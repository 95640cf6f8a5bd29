/*
 * Shows a bottom-sheet summary of a PDF: file name, page count, and formatted size with an
 * optional status. Inflation wires the close button to IPDFPreviewCallback. showPreviewContent
 * then hides the spinner, reveals the content and fills the text fields in one call, so no
 * separate state calls are needed before it.
 */
package com.fenrinix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrinix.common.util.Util;

public class PDFPreviewView extends RelativeLayout {

    private TextView filenameTextView;
    private TextView numPagesTextView;
    private TextView fileSizeTextView;
    private ImageView closeImage;
    LinearLayout content;
    RelativeLayout progressLayout;


    private IPDFPreviewCallback callback;

    public PDFPreviewView(Context context) {
        super(context);
        init(context);
    }

    public PDFPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PDFPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Caches child views from the inflated layout. Each constructor calls it before any other
     * method can run.
     */
    private void init(Context context) {
        inflate(context, R.layout.bottom_sheet_pdf_preview_layout, this);

        filenameTextView = findViewById(R.id.file_name_tv);
        numPagesTextView = findViewById(R.id.num_pages_tv);
        fileSizeTextView = findViewById(R.id.file_size_tv);
        closeImage = findViewById(R.id.close_link_preview);
        content = findViewById(R.id.content);
        progressLayout = findViewById(R.id.progressLayout);

        closeImage.setOnClickListener(view -> {
            onCloseClicked();
        });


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
     * The page count becomes a suffix string, so 12 gives "12 pages". The size text comes from
     * Util.formatSize, and " | " plus the status is appended only when fileStatus is neither null
     * nor empty, as TextUtils.isEmpty checks both.
     */
    public void showPreviewContent(String filename, Integer numPages, Long fileSizeBytes, String fileStatus) {
        hideProgress();
        setContentViewVisible();

        filenameTextView.setText(filename);
        numPagesTextView.setText(numPages + " pages");

        String sizeStr = getSizeString(fileSizeBytes);
        if (!TextUtils.isEmpty(fileStatus)) {
            sizeStr = sizeStr + " | " + fileStatus;
        }
        fileSizeTextView.setText(sizeStr);
    }

    private String getSizeString(Long sizeBytes) {
        return Util.formatSize(getContext(), sizeBytes);
    }

    /**
     * Only hides the spinner; its starting visibility comes from the layout.
     */
    public void hideProgress() {
        progressLayout.setVisibility(GONE);
    }

    public void setContentViewVisible() {
        content.setVisibility(VISIBLE);
    }

    public void setCallback(IPDFPreviewCallback callback) {
        this.callback = callback;
    }

    /**
     * Owner hook for the close button; a tap does nothing while no callback is set.
     */
    interface IPDFPreviewCallback {
        void onPreviewDismiss();
    }

}
