// Stand-in for Matisse (com.zhihu.matisse), used because no registry serves it.
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.engine.impl.GlideEngine4;

import java.util.Set;

/**
 * The current selection settings, shared by the picker and the preview screens.
 */
public final class SelectionSpec {

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public boolean mediaTypeExclusive;
    public int themeId;
    public int maxSelectable;
    public int maxImageSelectable;
    public int maxVideoSelectable;
    public boolean autoHideToobar;
    public ImageEngine imageEngine;

    private SelectionSpec() {
        reset();
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    public static SelectionSpec getCleanInstance() {
        INSTANCE.reset();
        return INSTANCE;
    }

    private void reset() {
        mimeTypeSet = null;
        mediaTypeExclusive = true;
        // themeId resets to 0 in this stub, while Matisse's reset sets its own default theme
        // style.
        themeId = 0;
        maxSelectable = 1;
        maxImageSelectable = 0;
        maxVideoSelectable = 0;
        autoHideToobar = false;
        imageEngine = new GlideEngine4();
    }
}
