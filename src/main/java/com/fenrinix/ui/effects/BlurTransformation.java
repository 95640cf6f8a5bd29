/*
 * Glide bitmap transformation that blurs each image with the RenderScript intrinsic blur at a
 * fixed radius of 10. The RenderScript context is created once per instance and reused by every
 * transform call.
 */
package com.fenrinix.ui.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    private final RenderScript rs;


    public BlurTransformation(Context context) {
        rs = RenderScript.create(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        /// Specify the level of blurring you want to apply
        //  Radius cannot be greater than 25

        final Bitmap bitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);

        // The blur result is written back into the mutable ARGB_8888 copy made above, so the
        // output keeps the input's size whatever outWidth and outHeight ask for.
        final Allocation allocationData = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);

        final Allocation allocation = Allocation.createTyped(rs, allocationData.getType());
        final ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs,Element.U8_4(rs));
        scriptIntrinsicBlur.setInput(allocationData);
        scriptIntrinsicBlur.setRadius(10f);
        scriptIntrinsicBlur.forEach(allocation);
        allocation.copyTo(bitmap);
        allocationData.destroy();
        allocation.destroy();
        scriptIntrinsicBlur.destroy();

        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // A constant key makes the cache treat all instances as one transform; if the radius
        // changes, this string must change too or old blurred results are reused.
        messageDigest.update("blur transformation".getBytes());
    }
}
