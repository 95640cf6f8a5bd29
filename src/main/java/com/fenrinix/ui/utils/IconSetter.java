/*
 * Puts a remote image or a fallback drawable into an ImageView through Glide, choosing the
 * fallback from the icon type.
 */
package com.fenrinix.ui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrinix.ui.R;

public class IconSetter {

    public enum DefaultIconType {
        Person,
        Group
    }

    public void renderIcon(final Context context, final ImageView imageView, String imageUrl, DefaultIconType defaultIconType) {

        // Person selects the generic avatar; Group, and a null type, select the group icon.
        final int iconId = (defaultIconType == DefaultIconType.Person) ? R.drawable.avatar_generic : R.drawable.icon_group;

        // With no URL, the fallback drawable itself is loaded and centered inside. Otherwise the
        // URL is center-cropped, and the fallback shows only if loading fails.
        if (TextUtils.isEmpty(imageUrl)) {
            RequestOptions options = new RequestOptions().error(iconId).centerInside().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(iconId).apply(options).into(imageView);
        } else {
            RequestOptions options = new RequestOptions().error(iconId).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(imageUrl).apply(options).into(imageView);
        }
    }
}
