/*
 * A bottom sheet that previews a chosen PDF before it is sent. The host calls showPreviewContent
 * with the file's details. That call stores them, swaps the progress layout for the content layout
 * and fills the name, page-count and size/date labels. When the action button is pressed, the
 * stored fields and the typed comment are packed into a PDF media message. The message goes to the
 * listener, and the sheet then hides. provideBodyView must run before showPreviewContent, since
 * the latter uses the views it binds.
 */
package com.fenrinix.ui.bottomsheet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.util.Util;
import com.fenrinix.ui.R;

public class ComposePDFBottomSheet extends BaseBottomSheetDialog{

    /**
     * Filled by showPreviewContent. Until that call they keep these defaults, and
     * createMessageItem reads whatever they hold.
     */
    String fileName = "";
    Integer pageCount = 0;
    Long fileSize = 0L;
    String date = "";
    String filePath = "";

    private TextView filenameTextView;
    private TextView numPagesTextView;
    private TextView fileSizeTextView;
    AppCompatEditText commentEditText;
    LinearLayout content;
    RelativeLayout progressLayout;

    /**
     * Set once in the constructor; it receives every message built when the action button is
     * pressed.
     */
    private final IComposePDFBottomSheetListener listener;

    public interface IComposePDFBottomSheetListener {
        void createPDF(MessageItemMedia messageItemMedia);
    }

    public ComposePDFBottomSheet(IComposePDFBottomSheetListener listener){
        this.listener = listener;
    }

    @Override
    public View provideBodyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_pdf_preview_layout, container, false);
        this.filenameTextView = view.findViewById(R.id.file_name_tv);
        this.numPagesTextView = view.findViewById(R.id.num_pages_tv);
        this.fileSizeTextView = view.findViewById(R.id.file_size_tv);
        this.content = view.findViewById(R.id.content);
        this.progressLayout = view.findViewById(R.id.progressLayout);
        this.commentEditText = view.findViewById(R.id.comment_input);
        // Hooks the comment field to the watcher declared below.
        this.commentEditText.addTextChangedListener(commentTextWatcher);
        return view;

    }


    /**
     * Stores the values before touching the views, so a later send reads the same data shown on
     * screen.
     */
    public void showPreviewContent(String filePath,String fileName, Integer pageCount, Long fileSize, String date) {
        this.fileName = fileName;
        this.pageCount = pageCount;
        this.fileSize = fileSize;
        this.date = date;
        this.filePath = filePath;
        hideProgress();
        setContentViewVisible();
        filenameTextView.setText(fileName);
        // The count is joined to a fixed suffix, so 12 shows as "12 pages".
        this.numPagesTextView.setText(pageCount + " pages");
        String size = getSizeString(fileSize);
        String strFileInfo = size;
        // With an empty or null date the label is the formatted size alone; otherwise it is the
        // size, " | ", then the date.
        if (!TextUtils.isEmpty(date))
            strFileInfo = size + " | " + date;
        this.fileSizeTextView.setText(strFileInfo);
    }
    private String getSizeString(Long size) {
        return Util.formatSize(getContext(), size);
    }

    public void hideProgress() {
        this.progressLayout.setVisibility(View.GONE);
    }

    public void setContentViewVisible() {
        this.content.setVisibility(View.VISIBLE);
    }
    private final TextWatcher commentTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onActionButtonClicked() {
        // The message is built and delivered before the sheet hides, while the comment field still
        // holds its text.
        MessageItemMedia messageItem = createMessageItem();
        this.listener.createPDF(messageItem);
        hideBottomSheet();
    }
    private MessageItemMedia createMessageItem(){
        try {
            MessageItemMedia messageItem = new MessageItemMedia("", MessageType.PDF);
            // The PDF's own file path is stored as the message's local thumbnail path.
            messageItem.setLocalThumbnailPath(filePath);
            messageItem.setText(commentEditText.getText().toString());
            // Stores the raw number as text, so 2048 becomes "2048", not the formatted label shown
            // in the preview.
            messageItem.setFileSize(String.valueOf(fileSize));
            messageItem.setNumPages(String.valueOf(pageCount));
            messageItem.setOrigFileName(fileName);
            return messageItem;
        }catch (Exception e){
            return null;
        }
    }

    @Override
    public Void onActivityResultReceived(int requestCode, int resultCode, Intent data) {
        return null;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base view setup and sets the header's PDF icon, title and send label.
        setData(R.drawable.icon_pdf, getString(R.string.Pdf), getString(R.string.send));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
