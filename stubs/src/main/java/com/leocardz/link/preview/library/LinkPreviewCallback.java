// Stand-in for LeoCardz's Android Link Preview (com.leocardz.link.preview.library), used because no registry serves it.
package com.leocardz.link.preview.library;

public interface LinkPreviewCallback {
    void onPre();

    void onPos(SourceContent sourceContent, boolean isNull);
}
