/*
 * Starts the preview pager from intent extras. It reads a serialized MediaLocalItem list, an
 * optional caption, title and subtitle, the message type, a start index and three boolean
 * switches, then fills the base adapter. A missing list or an unreadable message type ends setup
 * early, leaving an empty pager.
 */
package com.fenrinix.app.activity.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.List;

public class ChatMediaDisplayActivity extends BasePreviewActivity {
    public static String KEY_MESSAGE_TYPE = "messagetype";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(SelectionSpec.getInstance().themeId);
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();

        //To get the list from intent
        List<MediaLocalItem> items = (List<MediaLocalItem>) b.getSerializable("media_preview_list");
        if (items == null)
            return;
        // The caption turns the bottom toolbar into a bottom sheet through setBottomsheet.
        if(b.getString("comment") != null){
            setBottomsheet(b.getString("comment"));
        }
        if(b.getString("previewtitle") != null && b.getString("previewtitle") != null){
            setPreviewTitle(b.getString("previewtitle"),b.getString("previewsubtitle"));
        }
        // The message type has to be known before the adapter is filled; share also depends on it.
        this.messageType = getMessageTypeFromIntent(b);
        if (this.messageType == null)
            return;

        this.matisseMediaType  = getMatisseItemMediaType(this.messageType);
        mAdapter.addAll(items);
        mAdapter.notifyDataSetChanged();
        // "defIndex" is read as a String and parsed, so a non-numeric value throws
        // NumberFormatException.
        if(b.getString("defIndex") != null){
            showCurrentPage(Integer.parseInt(b.getString("defIndex")));
        }

        // Each switch counts as false when its extra is absent, so download and share stay hidden
        // unless the intent turns them on.
        if (!isValueTrue(b, "media preview show download"))
            hideDownload();

        if (!isValueTrue(b, "media preview show share"))
            hideShare();

        if (isValueTrue(b, "is group qr")){
            showQr();
            groupPublicId = b.getString("public group id");
        }

        // Treats page 0 as the page shown before, so the first onPageSelected resets it.
        mPreviousPos = 0;

        getTotalCount(items.size());
    }

    /**
     * Returns null when the "messageType" extra is absent or getMessageType throws for its int
     * value.
     */
    private MessageType getMessageTypeFromIntent(Bundle bundle) {
        MessageType mt = null;
        if (getIntent().hasExtra("messageType")) {
            try {
                mt = MessageType.getMessageType(bundle.getInt("messageType"));
            } catch (Exception e) {
                // unknown message type
            }
        }
        return mt;
    }



    private String getMatisseItemMediaType(String messageType) {
        if (!TextUtils.isEmpty(messageType)) {
            MessageType mt = MessageType.getMessageType(messageType);
            return getMatisseItemMediaType(mt);
        } else {
            return "";
        }
    }

    /**
     * True only when the extra is present and holds true.
     */
    private boolean isValueTrue(Bundle b, String key) {
        Boolean showDownload = false;
        if (getIntent().hasExtra(key))
            showDownload = b.getBoolean(key);
        return showDownload;
    }

}
