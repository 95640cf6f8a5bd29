/*
 * Receives content shared from other apps and prepares it locally. onCreate binds the views, then
 * dispatches on the intent's action and MIME type. Plain text becomes a MessageItemText stored in
 * messageItem. Each shared image URI is streamed into a new file in the external cache directory,
 * and its absolute path is appended to filePaths. Back navigation starts the header screen through
 * IntentHelper and finishes this activity, and onDestroy releases the ButterKnife bindings.
 */
package com.fenrinix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenrinix.app.R;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ReceiveSharedIntentActivity extends AppCompatActivity {

    private static final String TAG = Util.getTAG(ReceiveSharedIntentActivity.class);

    Intent intent;

    @BindView(R.id.iconClose)
    ImageView closeIcon;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtTitle)
    TextView titleTextView;
    private Activity activity;
    private Unbinder unbinder;
    /**
     * Set only when shared plain text is present.
     */
    private MessageItem messageItem;

    /**
     * Absolute paths of the copied files, in the order the URIs were processed; a URI whose copy
     * fails adds nothing.
     */
    ArrayList<String> filePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_intent);
        // Binding must come before setSupportActionBar because the toolbar field is filled by it.
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        activity = this;
        titleTextView.setText("Processing content..");
        intent = getIntent();
        // Without an intent, the screen stays on the "Processing content.." title and nothing is
        // handled.
        if(intent == null){
            return;
        }


        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // Only the exact type "text/plain" is handled as text; other text types and non-image
            // types fall through with nothing done.
            if ("text/plain".equals(type)) {
                postText(intent);
            } else if (type.startsWith("image/")) {
                handleSendImage(intent);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent);
            }
        } else {
            // Handle other intents, such as being started from the home screen
            TextUtils.isEmpty(Util.getValidCopiedLink(this));
        }

    }




    private MessageItemText createMessageItemText(String text){
        MessageItemText messageItemText = new MessageItemText(text);
        return messageItemText;
    }

    /**
     * Builds a media item for a local path and type, then attaches the thumbnail path and the file
     * size as given.
     */
    private MessageItemMedia createMessageitemMedia(MessageType messageType, String localFilePath, String thumbPath, String fileSize){
        MessageItemMedia messageItemMedia = new MessageItemMedia(localFilePath, messageType);
        messageItemMedia.setLocalThumbnailPath(thumbPath);
        messageItemMedia.setFileSize(fileSize);
        return messageItemMedia;
    }

    void postText(Intent intent){
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            messageItem = new MessageItemText(sharedText);
        }
    }

    void handleSendImage(Intent intent) {
        // ACTION_SEND delivers a single stream URI under EXTRA_STREAM.
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            //Download image to device and obtain its path
            addFile(imageUri);
        }
        filePaths.size();
    }

    @Override
    public void onBackPressed() {
        gotoHome();
    }

    private void gotoHome(){
        startActivity(new IntentHelper(this).createHeaderIntent(false));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    void handleSendMultipleImages(Intent intent) {
        // ACTION_SEND_MULTIPLE delivers a list. Each URI is copied in turn, and because addFile
        // catches its own exceptions, one failed copy does not stop the rest.
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            for(Uri uri : imageUris){
                addFile(uri);
            }
        }
    }

    private void addFile(Uri uri) {
        // try-with-resources closes the input stream. Any exception while opening or copying is
        // only logged, and that URI contributes no path.
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {

            File file;

            file = createTemporalFileFrom(inputStream);

            if (file != null) {
                String finalFilePath = file.getAbsolutePath();
                filePaths.add(finalFilePath);
            }
        } catch (Exception e) {
            Log.e(TAG, "failure");
        }

    }

    /**
     * Returns null when the input stream is null, and addFile then records nothing.
     */
    private File createTemporalFileFrom(InputStream inputStream) throws IOException {
        File targetFile = null;

        if (inputStream != null) {
            int read;
            // Copies in 8192-byte chunks, writing only the count each read returns. For example,
            // 20000 bytes are written as 8192, 8192 and 3616.
            byte[] buffer = new byte[8 * 1024];

            targetFile = createTemporalFile();
            OutputStream outputStream = new FileOutputStream(targetFile);

            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }

            outputStream.flush();

            // A failure while closing is printed, but the file is still returned and its path
            // recorded.
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return targetFile;
    }

    /**
     * Names the file as the stored "global_id", then ".shared.", the timestamp and ".jpeg". For
     * example, "u1" and 1700 give "u1.shared.1700.jpeg", and the extension is ".jpeg" whatever the
     * image type.
     */
    private File createTemporalFile() {
        SharedPrefManager sharedPrefManager = new SharedPrefManager(this);
        String struuid = sharedPrefManager.getValue("global_id");
        long curTimestamp = Util.getCurrentLocalTimeForFileName();
        String fName = struuid + ".shared." + curTimestamp + ".jpeg";
        return new File(getExternalCacheDir(), fName);
    }


}
