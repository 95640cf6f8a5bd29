// Stand-in for Matisse (com.zhihu.matisse), used because no registry serves it.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;

/**
 * Opens Android's picker for the chosen media types and returns the picked URIs in
 * EXTRA_RESULT_SELECTION, at most maxSelectable of them, their file paths in
 * EXTRA_RESULT_SELECTION_PATH, with "media_type" "1" for images or "2" for videos.
 */
public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Only mimeTypeSet and maxSelectable are read here, so the stub shows no screen of its
            // own. Matisse's activity applies themeId through setTheme and uses imageEngine for
            // its media grid.
            SelectionSpec spec = SelectionSpec.getInstance();
            ArrayList<String> mimeTypes = new ArrayList<>();
            for (MimeType mimeType : spec.mimeTypeSet) {
                mimeTypes.add(mimeType.toString());
            }
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("*/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]))
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, spec.maxSelectable > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> selected = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    selected.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                selected.add(data.getData());
            }
            SelectionSpec spec = SelectionSpec.getInstance();
            // The system picker cannot cap how many items are picked, so extra picks are dropped
            // here. Matisse's own grid stops the selection when the limit is reached.
            if (spec.maxSelectable > 0 && selected.size() > spec.maxSelectable) {
                selected.subList(spec.maxSelectable, selected.size()).clear();
            }
            if (!selected.isEmpty()) {
                String type = getContentResolver().getType(selected.get(0));
                if (type == null) {
                    type = spec.mimeTypeSet.iterator().next().toString();
                }
                ArrayList<String> paths = new ArrayList<>();
                for (Uri uri : selected) {
                    paths.add(path(uri));
                }
                setResult(RESULT_OK, new Intent()
                        .putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selected)
                        .putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths)
                        .putExtra("media_type", type.startsWith("video/") ? "2" : "1"));
            }
        }
        finish();
    }

    /**
     * The file behind a picked item as the media store records it; null when it has none.
     */
    private String path(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
