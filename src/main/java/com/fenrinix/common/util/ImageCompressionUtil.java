package com.fenrinix.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shrinks an image to fit within 1280x1280, applies EXIF rotation and encodes it as JPEG.
 */
public class ImageCompressionUtil
{
    private static final float maxHeight = 1280.0f;
    private static final float maxWidth = 1280.0f;


    public static byte[] compressImage(String imagePath, Context context)
    {
        String tag = Util.getTAG(ImageCompressionUtil.class);

        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        //by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
        //you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = null;

        try
        {
            // Because inJustDecodeBounds is true, this decode only fills outWidth and outHeight.
            try (InputStream inputStream = context.getContentResolver().openInputStream(Uri.parse("file://" + imagePath)))
            {
                bmp = BitmapFactory.decodeStream(inputStream, null, options);
            }
        }
        catch (IOException e)
        {
            Log.e("Error", e.getMessage() + "");
        }

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        // Example: a 4000x3000 image gives 1.33.
        float imgRatio = actualWidth / (float) actualHeight;


        //width and height values are set maintaining the aspect ratio of the image
        if (actualHeight > maxHeight || actualWidth > maxWidth)
        {
            // Example targets: 4000x3000 becomes 1280x960, 3000x4000 becomes 960x1280, and
            // 2000x2000 becomes 1280x1280.
            float originalWidth = actualWidth;
            float originalHeight = actualHeight;
            // Correct for the portrait and square branches; the landscape branch overwrites it.
            actualHeight = (int) maxHeight;
            if (imgRatio < 1)
            {
                actualWidth = (int) (maxHeight / originalHeight * originalWidth);
            }
            else if (imgRatio > 1)
            {
                actualHeight = (int) (maxWidth / originalWidth * originalHeight);
                actualWidth = (int) maxWidth;
            }
            else
            {
                actualWidth = (int) maxWidth;
            }

        }

        //setting inSampleSize value allows to load a scaled down version of the original image

        options.inSampleSize = ImageCompressionUtil.calculateInSampleSize(options, actualWidth, actualHeight);


        //inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

        //this options allow android to claim the bitmap memory if it runs low on memory
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // 16 KB scratch buffer for the decoder.
        options.inTempStorage = new byte[16 * 1024];

        try
        {
            //load the bitmap from its path
            bmp = BitmapFactory.decodeFile(imagePath, options);
        }
        catch (OutOfMemoryError outOfMemoryError)
        {
            outOfMemoryError.printStackTrace();
            bmp = null;
        }
        catch (Exception exception)
        {
            Log.e(tag, "EXCEPTION", exception);
            bmp = null;
        }

        if (bmp == null)
        {
            return null;
        }


        try
        {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        }
        catch (OutOfMemoryError outOfMemoryError)
        {
            Log.e(tag, "EXCEPTION", outOfMemoryError);
        }

        if (scaledBitmap == null)
        {
            return null;
        }

        // This must follow the full decode, because outWidth and outHeight now hold the sampled
        // size. BitmapFactory rounds inSampleSize down to a power of two, so 4000x3000 with sample
        // 3 decodes to 2000x1500, and ratioX is 1280/2000.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // Drawing the bitmap centred, with the matrix scaling about the centre, makes it fill the
        // target exactly.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        //check the rotation of the image and display it properly

        try
        {
            ExifInterface exifInterface = new ExifInterface(imagePath);

            // EXIF values 6, 3 and 8 map to 90, 180 and 270 degrees. Any other value, including
            // the default 0, leaves the matrix as identity.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();

            if (orientation == 6)
            {
                matrix.postRotate(90);
            }
            else if (orientation == 3)
            {
                matrix.postRotate(180);
            }
            else if (orientation == 8)
            {
                matrix.postRotate(270);
            }

            // Creates a new bitmap. At 90 or 270 degrees the sides swap, so 1280x960 becomes
            // 960x1280.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

        }
        catch (IOException ioException)
        {
            // If EXIF cannot be read, the unrotated bitmap is kept.
            ioException.printStackTrace();
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        //write the compressed bitmap as JPEG into the byte stream
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        // JPEG quality 85 on the 0 to 100 scale.
        return stream.toByteArray();
    }

    /**
     * Returns the image unchanged unless both limits are positive. A wide box fixes the height and
     * a tall or square box fixes the width, and the other side is not capped. For a 4000x3000
     * image, an 800x600 box gives 800x600, while a 3000x1000 image in the same box gives 1800x600.
     */
    public static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float)width / height;
            float ratioMax = (float)maxWidth / maxHeight;
            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > 1.0F) {
                finalWidth = (int)(maxHeight * ratioBitmap);
            } else {
                finalHeight = (int)(maxWidth / ratioBitmap);
            }

            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
            return image;
        } else {
            return image;
        }
    }

    /**
     * Example: 4000x3000 against 1280x960 rounds both ratios to 3. 12,000,000/9 is about 1.33M,
     * which is within the cap of 2,457,600, so the result is 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Despite the names, these are rounded ratios: 3.125 becomes 3 and 3.6 becomes 4.
            final int halfHeight = Math.round((float) height / reqHeight);
            final int halfWidth = Math.round((float) width / reqWidth);

            // Take the smaller of the rounded height and width ratios
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }

        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Steps by one until the sampled pixel count is at most twice the requested area.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
            inSampleSize++;

        return inSampleSize;
    }


    /**
     * Writes the bitmap as JPEG at quality 0, the lowest. On any exception it still returns the
     * File, possibly empty, or null if constructing it failed.
     */
    public static File bitmapToFile(Context context, Bitmap bitmap, String fileNameToSave)
    {

        //create a file to write bitmap data
        File file = null;

        try
        {
            file = new File(fileNameToSave);
            // Returns false without error if the file exists; the stream below then overwrites it.
            file.createNewFile();

            //Convert bitmap to byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bos);
            byte[] bitmapdata = bos.toByteArray();

            //write the bytes in file
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(bitmapdata);

            outputStream.flush();
            outputStream.close();
            return file;
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        return file;
    }
}
