/*
 * Loads picture files into bitmaps of bounded size and prepares them for display. decodeFile
 * shrinks an image so its longer side is near 240 pixels. decodeFileForHome decodes at full size,
 * crops the centred square and passes it to getRoundedBitmap to cut a circle. Both decoders read
 * the file twice, first for bounds only and then for pixels, and return null on failure instead of
 * throwing. The other helpers resolve a media URI to a file path, read a photo's EXIF rotation,
 * unwrap a drawable's bitmap and create a timestamped file for a new image.
 */
package com.jaldero.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.jaldero.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageFileHandler {

    /**
     * New image files go in this folder under the external storage root; getNewFile creates it
     * when it is missing.
     */
    private static final String IMAGE_STORAGE_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "Reeload" + File.separator + "IMAGE";

    private static final String IMAGE_FILE_EXT = ".jpg";
    /**
     * Upper bound, in pixels, for the longer side that decodeFile aims for when it picks its
     * sample size.
     */
    private static final int MAX_IMAGE_SIZE = 240;

    /**
     * Reads the file path that the media provider stores in the DATA column of the first row and
     * wraps it in a File; returns null when the query gives no cursor, no row or a null path.
     */
    public static File convertImageUriToFile(Uri imageUri, Activity activity)
            throws NullPointerException {
        String[] proj = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor = activity
                .managedQuery(imageUri, proj, null, null, null);
        File file = null;
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                String path = cursor.getString(column_index);
                if (path != null) {
                    file = new File(path);
                }
            }
        }
        return file;
    }

    /**
     * Any Throwable, including a missing file or running out of memory, is caught by the outer
     * handler and null is returned.
     */
    public static Bitmap decodeFile(File f) throws FileNotFoundException {
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
            // memory is allocated.
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(in, null, o);
            } finally {
                closeQuietly(in);
            }
            Log.d("jaldero", String.format("Image is %d by %d pixels",
                    o.outWidth, o.outHeight));

            // Find the smallest scale that brings the larger side down to MAX_IMAGE_SIZE
            int scale = 1;
            // Uses integer division on the longer side: a 1000x800 image gives 1000, 500, 333 and
            // 250 for scales 1 to 4, and the loop stops at 5, where 1000/5 = 200 is at most 240.
            while (MAX_IMAGE_SIZE < Math.max(o.outHeight, o.outWidth) / scale) {
                scale++;
            }
            Log.d("jaldero",
                    String.format("Decoding scaled down by a factor of %d ",
                            scale));

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            // A reusable 64 KB decode buffer and RGB_565 (two bytes per pixel instead of four)
            // keep the second decode small; inPurgeable marks the pixel memory as reclaimable.
            o2.inTempStorage = new byte[64 * 1024];
            o2.inPurgeable = true;
            o2.inPreferredConfig = Bitmap.Config.RGB_565;

            // return decoded bitmap scaled down
            Bitmap out = null;
            FileInputStream in2 = null;
            try {
                // A fresh stream is needed because the bounds pass consumed and closed the first
                // one.
                in2 = new FileInputStream(f);
                out = BitmapFactory.decodeStream(in2, null,
                        o2);
            } catch (Throwable e) {
                // If decoding fails, out stays null and is returned as the result.
                System.gc();
            } finally {
                closeQuietly(in2);
            }
            return out;
        } catch (Throwable e) {
            System.gc();
            return null;
        }
    }

    /**
     * Returns null when the bounds pass or the resource lookup throws. Errors after the file is
     * reopened are caught inside, and a drawable is still built from cropImg, which may then be
     * null or an unrounded square.
     */
    public static BitmapDrawable decodeFileForHome(File f, Context c)
            throws FileNotFoundException {
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(in, null, o);
            } finally {
                closeQuietly(in);
            }
            Log.d("jaldero", String.format("Image is %d by %d pixels",
                    o.outWidth, o.outHeight));

            // decoded at full size
            int scale = 1;
            Log.d("jaldero",
                    String.format("Decoding scaled down by a factor of %d ",
                            scale));

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            o2.inTempStorage = new byte[64 * 1024];
            o2.inPurgeable = true;
            o2.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap out = null;
            Bitmap cropImg = null;
            // Target edge in pixels, taken from the action bar icon dimension.
            int actionBarHeight = c
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.actionbar_icon_size);
            FileInputStream in2 = null;
            try {
                in2 = new FileInputStream(f);
                out = BitmapFactory.decodeStream(in2, null,
                        o2);

                // The check uses the height read in the bounds pass; an image shorter than the
                // icon size is stretched to a square of that size, ignoring its aspect ratio.
                if (o.outHeight < actionBarHeight) {
                    LogHelper.e("scaling");
                    out = Bitmap.createScaledBitmap(out, actionBarHeight,
                            actionBarHeight, false);
                }

                // crop the centered square
                if (out.getWidth() >= out.getHeight()) {
                    // For a landscape or square image, takes a height-sized square centred
                    // horizontally: 300x200 gives x = 150 - 100 = 50 and a 200x200 crop.
                    cropImg = Bitmap.createBitmap(out,
                            out.getWidth() / 2 - out.getHeight() / 2, 0,
                            out.getHeight(), out.getHeight());
                } else {
                    // For a portrait image, takes a width-sized square centred vertically.
                    cropImg = Bitmap.createBitmap(out, 0,
                            out.getHeight() / 2 - out.getWidth() / 2,
                            out.getWidth(), out.getWidth());
                }
                if (cropImg != null) {
                    try {
                        // If rounding fails, the square crop is kept unrounded.
                        cropImg = getRoundedBitmap(cropImg);
                    } catch (Throwable e) {
                        System.gc();
                    }
                }
            } catch (Throwable e) {
                // This also catches a null out from a failed decode, which makes the getWidth call
                // throw; cropImg then stays null.
                System.gc();
            } finally {
                closeQuietly(in2);
            }
            return new BitmapDrawable(cropImg);
        } catch (Throwable e) {
            System.gc();
            return null;
        }
    }

    /**
     * Draws an opaque oval that fills the bitmap's bounds onto a transparent ARGB_8888 canvas,
     * then draws the source with SRC_IN so only pixels inside the oval remain; a square input
     * gives a circle. The input is recycled, so callers must not use it afterwards.
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only this colour's alpha matters, because SRC_IN keeps source pixels only where the
        // destination is opaque.
        final int color = 0xffff0000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();
        return output;
    }

    /**
     * Close errors are ignored, and null is accepted so this can run in finally blocks even when
     * the stream was never opened.
     */
    private static void closeQuietly(FileInputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns the larger intrinsic dimension of the launcher icon drawable.
     */
    private static int getImageSizeForProfile(Context context) {
        Drawable myDrawable = context.getResources().getDrawable(
                R.drawable.ic_launcher_icon);
        return Math.max(myDrawable.getIntrinsicWidth(),
                myDrawable.getIntrinsicHeight());
    }

    /**
     * Returns null when d is null or is not a BitmapDrawable; the resulting exception is logged.
     */
    public static Bitmap getBitmapFromDrawable(Drawable d) {
        Bitmap bitmap = null;
        try {
            bitmap = ((BitmapDrawable) d).getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Maps the EXIF orientation tag of imageFile to clockwise degrees (90, 180 or 270). A normal,
     * absent, mirrored or unreadable orientation gives 0. The URI is used only for a change
     * notification.
     */
    public static int getCameraPhotoOrientation(Context context, Uri imageUri,
                                                File imageFile) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            LogHelper.d("Exif orientation of image: " + orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * The name is img plus the current time in milliseconds plus .jpg, so two calls in the same
     * millisecond return the same existing file. Returns null if the file cannot be created.
     */
    public static File getNewFile() {
        File directory = new File(IMAGE_STORAGE_DIR);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file;
        try {
            file = new File(IMAGE_STORAGE_DIR + File.separator + "img"
                    + System.currentTimeMillis() + IMAGE_FILE_EXT);
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (Exception e) {
        }
        return null;
    }
}
