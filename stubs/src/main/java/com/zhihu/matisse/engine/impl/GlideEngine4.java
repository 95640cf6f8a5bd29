// Stand-in for Matisse (com.zhihu.matisse), used because no registry serves it.
package com.zhihu.matisse.engine.impl;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Loads through Glide 4.
 */
public class GlideEngine4 implements ImageEngine {

    /**
     * The path arrives as a String, whereas Matisse's engines take a Uri.
     */
    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, String path) {
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().override(resizeX, resizeY).priority(Priority.HIGH).fitCenter())
                .into(imageView);
    }
}
