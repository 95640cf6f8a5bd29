// Stand-in for Matisse (com.zhihu.matisse), used because no registry serves it.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, String path);
}
