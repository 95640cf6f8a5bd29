// Stand-in for droidninja's FilePicker (droidninja.filepicker), used because no registry serves it.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;

/**
 * Opens Android's document picker for the added file types; the picked document comes back
 * under request code 234 (the library's REQUEST_CODE_DOC) as the result's data or clip data.
 * That picker has no theme, title or preselection, so those calls only keep the chain.
 */
public class FilePickerBuilder {

    private static final int REQUEST_CODE_DOC = 234;

    private int maxCount = 1;
    private final ArrayList<String> mimeTypes = new ArrayList<>();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<Uri> selectedFiles) {
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        return this;
    }

    public FilePickerBuilder addFileSupport(String title, String[] extensions, int drawable) {
        for (String extension : extensions) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType != null) {
                mimeTypes.add(mimeType);
            }
        }
        return this;
    }

    public void pickFile(Activity context) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]))
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        context.startActivityForResult(intent, REQUEST_CODE_DOC);
    }
}
