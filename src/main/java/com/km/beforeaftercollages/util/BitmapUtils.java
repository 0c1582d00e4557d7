/*
 * Decodes an image from a content URI into a Bitmap downscaled toward a requested size and turned
 * upright. decodeSampledBitmap copies the stream to a temporary file and reads the image bounds
 * from that copy. It then picks a sample size with calculateInSampleSize and decodes a fresh
 * stream with it. Finally it hands the result to correctOrientation, which reads the EXIF
 * orientation from the copy. Failures return null.
 */
package com.km.beforeaftercollages.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Starts from the shorter side divided by its requested size, then increments until the
     * sampled pixel count is at most twice the requested area. Example: a 4000x3000 image with
     * 1000x1000 requested gives round(3000/1000) = 3; 12,000,000/9 is about 1,333,333, which is
     * under 2,000,000, so 3 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize;
        int height = options.outHeight;
        int width = options.outWidth;
        // An image already within both limits is decoded at full size.
        if (height <= reqHeight && width <= reqWidth) {
            return 1;
        }
        if (width > height) {
            sampleSize = Math.round((float) height / reqHeight);
        } else {
            sampleSize = Math.round((float) width / reqWidth);
        }
        float totalPixels = width * height;
        float maxPixels = reqWidth * reqHeight * 2;
        while (totalPixels / (sampleSize * sampleSize) > maxPixels) {
            sampleSize++;
        }
        return sampleSize;
    }

    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            // A fixed name in the app's external pictures folder, so each call overwrites the
            // previous copy.
            String path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "tempfile.tmp";
            File file = new File(path);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            try {
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
            } catch (IOException e) {
                Log.e("path", e.toString());
                e.printStackTrace();
                // A partial copy would give a wrong size and orientation.
                return null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                try {
                    fileOutputStream.close();
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are read into options.outWidth and outHeight; no pixels are decoded.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
                decodeOptions.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            }
            // The first stream was consumed and closed by the copy, so a new one is opened for the
            // real decode.
            inputStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
            return correctOrientation(bitmap, file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            return null;
        } catch (OutOfMemoryError e) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            System.gc();
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Maps EXIF rotate 90, 180 and 270 to that many degrees, and any other value to 0. When the
     * angle is nonzero it returns a rotated copy and recycles the input, so callers must use only
     * the returned bitmap. Any exception returns the input unchanged.
     */
    public static Bitmap correctOrientation(Bitmap bitmap, String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            float degrees = 90.0f;
            if (orientation != ExifInterface.ORIENTATION_ROTATE_90) {
                if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    degrees = 180.0f;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    degrees = 270.0f;
                } else {
                    degrees = 0.0f;
                }
            }
            if (degrees != 0.0f) {
                matrix.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                return rotated;
            }
        } catch (Exception e) {
        }
        return bitmap;
    }
}
