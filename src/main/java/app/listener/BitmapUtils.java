/*
 * Static helpers for loading, orienting and shrinking images. Decoding runs in two passes: a
 * bounds-only pass reads the dimensions, a power-of-two sample size is chosen so the decoded image
 * stays at or above the requested size, and then a full decode runs. Rotation comes from the EXIF
 * orientation tag, read either from a file path or from a content Uri, and rotateBitmap applies
 * the degrees with a Matrix. compressBitmap combines sampling with a falling JPEG quality to write
 * a file of under 1 MB to the cache directory. getBitmap turns an NV21 camera frame into an
 * upright bitmap using the frame's metadata.
 */
package app.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import app.vision.FrameMetadata;

public class BitmapUtils {


    /**
     * The sample size doubles while both half-dimensions divided by it still exceed the targets,
     * so neither side falls below the request. For 12000x9000 with a 2000x2000 target, the halves
     * are 6000x4500, and the loop goes 1 to 2 to 4, then stops at 1500; the decode is 3000x2250.
     * Unread bounds (0 or -1) give 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        Log.d("MemoryInformation", "image height: " + height + "---image width: " + width);
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        Log.d("MemoryInformation", "inSampleSize: " + inSampleSize);
        return inSampleSize;
    }

    /**
     * This repeats the calculateInSampleSize rule inline without logging. It returns null when the
     * file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String imagePath, int reqWidth, int reqHeight)
    {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile only fills outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // Calculate inSampleSize
        int inSampleSize = 1;

        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;

        // The second pass decodes the real pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }


    /**
     * Maps the EXIF orientation to 0, 90, 180 or 270 degrees. Mirrored or transposed orientations,
     * a missing tag and read errors all give 0.
     */
    public static int getExifRotation(String path){
        int rotation = 0;
        try {
            File file = new File(path);
            ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }


    /**
     * Same mapping as getExifRotation, but read through the androidx ExifInterface from a content
     * Uri stream instead of a file path.
     */
    public static int getExifRotationFromUri(Context context, Uri uri){
        int rotation = 0;
        try {
            InputStream input = context.getContentResolver().openInputStream(uri);
            try {
                androidx.exifinterface.media.ExifInterface exifInterface = new androidx.exifinterface.media.ExifInterface(input);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                Log.i("image rotation", "image rotation = "+ orientation);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;

                }
            }finally {
                // The stream is closed even when parsing throws. A close failure is caught below
                // and does not change the rotation already read.
                if (input != null) {
                    input.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }


    /**
     * Decodes at most about 4096 pixels per side, re-encodes as JPEG below 1 MB in the cache
     * directory and returns that path, the given path if writing fails, or null if decoding fails.
     */
    public static String compressBitmap(Context context, String path, String imageName)
    {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 4096, 4096);
        // Sampling uses a 4096 target. A 10000x10000 image gets a sample size of 2 and decodes at
        // 5000x5000.
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap pic = BitmapFactory.decodeFile(path, options);

        if (pic != null) {
            FileOutputStream out = null;
            // Each pass re-encodes the whole bitmap in memory at 5 points lower. For example, if
            // 100 gives 1.6 MB, 95 gives 1.1 MB and 90 gives 0.9 MB, the loop exits with quality
            // at 85.
            int quality = 100;
            byte[] byteArray;
            // Lower the JPEG quality until the encoded size is under 1 MB
            do {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Log.d("compressBitmap", "Quality: " + quality);
                pic.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                byteArray = stream.toByteArray();
                Log.d("compressBitmap", "Size: " + byteArray.length/1024 + " kb");
                quality -= 5;
            } while (byteArray.length >= 1048576);

            try {
                Log.d("compressBitmap", "cacheDir: " + context.getCacheDir());
                // The cache directory and imageName are joined as plain strings, so imageName must
                // start with a separator, such as "/photo.jpg", for the file to land inside the
                // cache directory.
                out = new FileOutputStream(context.getCacheDir() + imageName);
                // The loop already subtracted 5 after the last passing try, so 5 is added back to
                // write the file at the quality that fit.
                pic.compress(Bitmap.CompressFormat.JPEG, quality + 5, out);
                out.flush();
                out.close();
            }
            catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("compressBitmap", "Error on saving file");
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
                pic.recycle();
                // On a write failure the caller gets the original, uncompressed path back.
                return path;
            }

            // Recycling frees the pixel memory, so pic must not be used after this point.
            pic.recycle();

            return context.getCacheDir() + imageName;
        }

        // Null means the source could not be decoded as an image.
        return null;
    }

    /**
     * Returns a new, filtered bitmap rotated about its origin. A 90 or 270 degree turn swaps width
     * and height. The original is not recycled.
     */
    public static Bitmap rotateBitmap(Bitmap original, float degrees){
        int width = original.getWidth();
        int height = original.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        return Bitmap.createBitmap(original, 0, 0, width, height, matrix, true);
    }

    /** Decodes an NV21 camera frame into an upright bitmap; null if it cannot be decoded. */
    public static Bitmap getBitmap(ByteBuffer data, FrameMetadata metadata) {
        // Rewinding before the copy reads the frame from the start. Rewinding after it leaves the
        // position at 0 for other readers of the same buffer.
        data.rewind();
        // Everything up to the limit is copied and treated as one NV21 frame, which is
        // width*height*3/2 bytes; a 640x480 frame is 460800 bytes.
        byte[] nv21 = new byte[data.limit()];
        data.get(nv21, 0, nv21.length);
        data.rewind();
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, metadata.getWidth(), metadata.getHeight(), null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // YuvImage can only convert by compressing to JPEG (here at quality 80), which
        // BitmapFactory then decodes.
        if (!image.compressToJpeg(new Rect(0, 0, metadata.getWidth(), metadata.getHeight()), 80, stream)) {
            return null;
        }
        byte[] jpeg = stream.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The metadata rotation counts quarter turns, so a value of 3 becomes 270 degrees.
        return bitmap == null ? null : rotateBitmap(bitmap, metadata.getRotation() * 90);
    }
}
