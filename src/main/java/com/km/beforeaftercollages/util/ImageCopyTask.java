/*
 * Copies an image from a content URI into a private folder on a background thread, then reports
 * the outcome to a Callback on the main thread. The constructor fixes the destination file, and
 * doInBackground streams the bytes into it. After a successful copy, onPostExecute turns the file
 * into a FileProvider URI, records it in the recent-images list and passes it on. After a failure,
 * the original URI is passed with false. The activity is held through a weak reference, so a
 * running task does not keep it alive.
 */
package com.km.beforeaftercollages.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.km.beforeaftercollages.templates.StoragePaths;
import com.km.gallerywithstickerlibrary.sticker.ProcessDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ImageCopyTask extends AsyncTask<Void, Void, Boolean> {
    private final Callback callback;
    private final ContentResolver contentResolver;
    private final File destFile;
    private final WeakReference<Activity> activityRef;
    private final Uri sourceUri;
    private ProcessDialog progressDialog;

    public static void addRecentImage(Context context, Uri uri) {
        String recent = AppPreferences.getRecentImage(context);
        if (!TextUtils.isEmpty(recent)) {
            if (recent.split("#@") == null) {
                AppPreferences.setRecentImage(context, uri.toString());
            } else {
                AppPreferences.setRecentImage(context, uri + "#@" + AppPreferences.getRecentImage(context));
            }
        } else {
            AppPreferences.setRecentImage(context, uri.toString());
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = this.contentResolver.openInputStream(this.sourceUri);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            fileOutputStream = new FileOutputStream(this.destFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int count = bufferedInputStream.read(buffer);
                if (count == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, count);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            // True only when the whole stream reached end-of-file and the output was flushed; any
            // open, read or write error falls through to false.
            return true;
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The activity may have been destroyed while the copy ran; there is no one to answer.
        if (this.activityRef.get() == null) {
            return;
        }
        Uri uri = this.sourceUri;
        if (result) {
            // The authority is the package name plus .FileProvider, and it must match the
            // authority the FileProvider is declared with.
            Uri fileUri = FileProvider.getUriForFile(this.activityRef.get(), this.activityRef.get().getPackageName() + ".FileProvider", this.destFile);
            addRecentImage(this.activityRef.get(), fileUri);
            uri = fileUri;
        }
        if (this.callback != null) {
            this.callback.onResult(uri, result);
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.activityRef.get() != null) {
            // No dialog is created when the activity is already gone; onPostExecute checks for
            // null before dismissing.
            this.progressDialog = new ProcessDialog(this.activityRef.get());
            this.progressDialog.setMessage("Getting image...");
        }
    }

    public interface Callback {
        void onResult(Uri uri, boolean success);
    }


    public ImageCopyTask(Activity activity, Uri uri, Callback callback) {
        this.contentResolver = activity.getContentResolver();
        this.activityRef = new WeakReference<Activity>(activity);
        this.sourceUri = uri;
        this.callback = callback;
        // Creates the recent-picks folder if it is missing, before the file name is fixed.
        File file = new File(StoragePaths.create(activity).recentPicksDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file is named by the hash of the URI string, so the same URI always maps to the same
        // file and a repeat copy overwrites it. The hash may be negative, as in -12345.jpg.
        this.destFile = new File(file.getAbsolutePath(), uri.toString().hashCode() + ".jpg");
    }
}
