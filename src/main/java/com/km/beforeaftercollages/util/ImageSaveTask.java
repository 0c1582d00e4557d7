/*
 * Saves a collage bitmap as a JPEG in the background. It crops transparent borders, picks a
 * gallery location and writes the image. For tier1 users who have not bought watermark removal, it
 * first writes an unwatermarked copy to an app folder and then stamps the gallery image.
 * onPreExecute creates the optional loading dialog, and doInBackground does the crop and save off
 * the main thread. onPostExecute dismisses the dialog and then either passes the resulting Uri and
 * path to the listener or shows a failure toast. The fields saveSucceeded, outputUri and
 * outputFile carry results from the background step to the main-thread step.
 */
package com.km.beforeaftercollages.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.image.BitmapUtils;
import com.km.beforeaftercollages.templates.StoragePaths;
import com.km.beforeaftercollages.textart.SavedImageTracker;
import com.km.gallerywithstickerlibrary.sticker.ProcessDialog;
import com.km.inapppurchase.PremiumChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSaveTask extends AsyncTask<Void, Void, Void> {

    private Activity activity;
    /**
     * Set by saveBitmap before any writing, so it is non-null whenever onPostExecute reports
     * success.
     */
    private File outputFile;
    /**
     * Either a MediaStore content Uri (Q and later) or a FileProvider Uri for outputFile (earlier
     * versions).
     */
    private Uri outputUri;
    /**
     * Written on the background thread and read only in onPostExecute; stays false when the bitmap
     * was null or zero-sized, which leads to the failure toast.
     */
    private boolean saveSucceeded;
    private ImageSaveListener listener;
    private ProcessDialog loadingDialog;
    private boolean watermark;
    private boolean showLoading;
    private Bitmap bitmap;
    /**
     * Stays 0 when the constructor gets a null bitmap, which makes doInBackground skip the save.
     */
    private int bitmapWidth;
    private int bitmapHeight;

    public interface ImageSaveListener {
        void onImageSaved(Uri uri, String filePath);
    }

    public ImageSaveTask(Activity activity, Bitmap bitmap, boolean watermark, boolean showLoading, ImageSaveListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.watermark = watermark;
        this.showLoading = showLoading;
        if(bitmap!=null){
            this.bitmap = bitmap;
            this.bitmapWidth = bitmap.getWidth();
            this.bitmapHeight = bitmap.getHeight();
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap and leaves bmp untouched. For bmp 800x600 and a 200x100
     * watermark: ratio 0.5, width 800/8=100 (integer division), height 50, offset (700-5,
     * 600-50-8) = (695, 542). That puts the mark 5px from the right edge and 8px from the bottom.
     */
    public static Bitmap addWatermark(Context ctx, Bitmap bmp) {
        Bitmap watermarkImg = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.beforeafter_watermark);

        Bitmap finalbmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalbmp);
        canvas.drawBitmap(bmp, 0, 0, null);

        float imageRatio = (float) watermarkImg.getHeight() / watermarkImg.getWidth();
        float newWidth = bmp.getWidth() / 8;
        float newHeight = imageRatio * newWidth;
        RectF wartermarkRect = new RectF(0,0,newWidth,newHeight);
        wartermarkRect.offsetTo((bmp.getWidth() * 7/8) - 5, bmp.getHeight() - wartermarkRect.height() - 8);

        canvas.drawBitmap(watermarkImg, null, wartermarkRect, null);
        // Only the decoded watermark is recycled; the caller's bitmap and the returned one stay
        // usable.
        watermarkImg.recycle();

        return finalbmp;

    }

    /**
     * Chooses DCIM/Camera if it exists, otherwise the DCIM subfolder with the most entries,
     * otherwise the public Pictures directory.
     */
    public static File getSaveDirectory() {

        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        File cameraDir = new File(root, "Camera");
        if (cameraDir.exists() && cameraDir.isDirectory()) {
            return cameraDir;
        }
        else{
            File[] subfolders = root.listFiles();
            File bestFolder = null;

            if(subfolders!= null&& subfolders.length > 0) {
                int bestCount = 0;

                // Pick the DCIM subfolder holding the most files, skipping thumbnails and Facebook
                for (File subfolder : subfolders) {
                    // A folder needs more than 0 entries to win, so empty folders and folders
                    // that can't be listed are never chosen. ".thumbnails" and "Facebook" are
                    // skipped in any letter case.
                    if (subfolder.isDirectory() && subfolder.listFiles() != null && subfolder.listFiles().length > bestCount && !subfolder.getName().equalsIgnoreCase(".thumbnails")&& !subfolder.getName().equalsIgnoreCase("Facebook") ) {
                        // The comparison is strictly greater, so on a tie the folder listed first
                        // keeps the win.
                        bestCount = subfolder.listFiles().length;
                        bestFolder = subfolder;
                    }
                }
            }


            if(bestFolder != null){
                return  bestFolder;
            }else{
                // Reached when DCIM cannot be listed, has no subfolders, or every candidate is
                // empty or skipped.
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            }

        }

    }


    @Override
    protected Void doInBackground(Void... voids) {
        if(bitmapWidth!=0&&bitmapHeight!=0){
            if (bitmap != null) {
                // The cropped result replaces the field, so the saved image has no transparent
                // margins.
                bitmap = BitmapUtils.cropTransparentArea(bitmap);
                saveSucceeded = saveBitmap(bitmap);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The dialog exists only when showLoading was true at onPreExecute.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (saveSucceeded) {
            if (listener != null) {
                listener.onImageSaved(outputUri, outputFile != null ? outputFile.getAbsolutePath() : null);
            }
        } else {
            Toast.makeText(activity, R.string.msg_savefailed, Toast.LENGTH_SHORT).show();
        }

        super.onPostExecute(aVoid);
    }

    /**
     * Returns true only after the gallery image is fully written and recorded; any exception in
     * that phase returns false. A failure while writing the unwatermarked copy is swallowed and
     * does not stop the gallery save.
     */
    private boolean saveBitmap(Bitmap bitmap) {

        File saveDir = getSaveDirectory();
        if (!saveDir.exists()) {
            // The mkdirs result is ignored; a folder that could not be created surfaces later as
            // an exception when the stream is opened.
            saveDir.mkdirs();
        }
        // A millisecond timestamp keeps names distinct, e.g.
        // BeforeAfterCollages_1700000000000.jpg; the same name is reused for the app-folder copy.
        String fileName = "BeforeAfterCollages_" + System.currentTimeMillis() + ".jpg";
        outputFile = new File(saveDir, fileName);
        OutputStream fOut = null;

        // Keep a copy without watermark for free tier1 users
        try{
            // The copy is written before watermarking, at quality 90, so this folder holds the
            // clean image.
            if (!PremiumChecker.hasRemovedWatermark(activity)) {
                        if (AppPreferences.getTier(activity).equals("tier1")) {
                            String viewcreationFolderPath = StoragePaths.create(activity).viewCreationDir;
                            File viewcreationFolder = new File(viewcreationFolderPath);
                            if(!viewcreationFolder.exists()){
                                viewcreationFolder.mkdirs();
                            }
                            File file = new File(viewcreationFolder, fileName);
                            fOut = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                            fOut.flush();
                            fOut.close();
                        }
            }
        }catch(Exception e){
            closeQuietly(fOut);
        }

        try {
            // Same condition as above; addWatermark returns a new bitmap that replaces only this
            // method's local reference.
            if (!PremiumChecker.hasRemovedWatermark(activity)) {
                if(AppPreferences.getTier(activity).equals("tier1"))
                    bitmap  = addWatermark(activity, bitmap);
            }


            // On Q and later the image goes through a MediaStore row under DCIM/<app name>, and
            // the stream is opened on the inserted Uri rather than on outputFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = activity.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, outputFile.getName());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.MediaColumns.ALBUM, activity.getString(R.string.app_name));
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + activity.getString((R.string.app_name)));
                Uri imageUri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
                fOut = resolver.openOutputStream(imageUri);

                outputUri = imageUri;
            }
            else {
            // Before Q the JPEG is written straight to outputFile and its path is registered with
            // MediaStore. The Uri comes from the FileProvider authority packageName +
            // ".FileProvider".
            fOut = new FileOutputStream(outputFile);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, outputFile.getPath());
            values.put(MediaStore.Images.Media.DATE_TAKEN, outputFile.lastModified());
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                outputUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", outputFile);
            }


            // The gallery image uses quality 100, unlike the 90 used for the app-folder copy.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();


            // Runs only after the stream is closed, so observers and the saved-image record see a
            // complete file.
            activity.getContentResolver().notifyChange(outputUri, null);
            SavedImageTracker.recordSavedImage(activity,outputUri.toString());
            return true;

        } catch (Exception e) {
            closeQuietly(fOut);
            // On Q and later the row inserted above would stay as an empty gallery entry.
            if (outputUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.getContentResolver().delete(outputUri, null, null);
            }
            return false;
        }
    }

    /**
     * Handles a null stream and drops any IOException from close, so cleanup cannot replace the
     * original error.
     */
    private static void closeQuietly(OutputStream out) {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    protected void onPreExecute() {
        // loadingDialog stays null otherwise, which onPostExecute checks before dismissing.
        if (showLoading) {
            loadingDialog = new ProcessDialog(activity);
        }

        super.onPreExecute();
    }
}
