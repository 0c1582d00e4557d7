/*
 * Fetches sticker data as JSON over HTTPS and turns it into category or sticker lists for a
 * listener. loadCategoryOrStickers checks connectivity, stores the action as categoryName and
 * starts a StickerFetchTask. The task downloads the body off the main thread, shows a
 * ProcessDialog meanwhile, and passes the text to handleResponse. handleResponse uses
 * parseCategories when the action is "Index" (any case) and parseStickers otherwise. Results,
 * empty results and errors all reach the caller through StickerLoadListener, and because listener
 * and categoryName are fields, each new load replaces the values the previous one uses.
 */
package com.km.gallerywithstickerlibrary.sticker;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerLoader {

    /**
     * Holds the most recent fetch; each new load overwrites it.
     */
    StickerFetchTask task;

    private StickerLoadListener listener;
    private ProcessDialog progressDialog;
    /**
     * The action of the latest load. handleResponse reads it to choose a parser, so
     * loadCategoryOrStickers must have set it first.
     */
    private String categoryName;

    public interface StickerLoadListener {
        public void onCategoriesLoaded(ArrayList<StickerCategory> categories);

        public void onStickersLoaded(String categoryName, ArrayList<Sticker> stickers);

        public void onNoNetwork();

        public void onLoadFailed();
    }

    /**
     * True only when there is an active network and it reports itself connected; no active network
     * gives false.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Every category copies the top-level "base", "imagebase1" and "imagebase2" values, so each
     * entry carries what it needs to build image URLs. Without a top-level "base" the list is
     * empty. A missing "categories" array or a malformed entry throws, the exception is caught,
     * and the categories added before it are returned.
     */
    public static ArrayList<StickerCategory> parseCategories(String result) {
        ArrayList<StickerCategory> categories = new ArrayList<>();

        try {
            JSONObject baseJson = new JSONObject(result);
            if (baseJson.has("base")) {


                JSONArray categoryArray = baseJson.getJSONArray("categories");
                for (int i = 0; i < categoryArray.length(); i++) {

                    JSONObject categoryJson = categoryArray.getJSONObject(i);
                    StickerCategory category = new StickerCategory();
                    if (categoryJson.has("icon"))
                        category.setIcon(categoryJson.getString("icon"));

                    if (categoryJson.has("name"))
                        category.setName(categoryJson.getString("name"));

                    if (categoryJson.has("url"))
                        category.setUrl(categoryJson.getString("url"));

                    category.setBase(baseJson.getString("base"));

                    if (baseJson.has("imagebase1")) {
                        category.setImageBase1(baseJson.getString("imagebase1"));
                    }

                    if (baseJson.has("imagebase2")) {
                        category.setImageBase2(baseJson.getString("imagebase2"));
                    }

                    categories.add(category);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }

    private ArrayList<Sticker> parseStickers(String result) {
        ArrayList<Sticker> stickers = new ArrayList<>();
        try {

            JSONObject baseJson = new JSONObject(result);
            if (baseJson.has("base")) {


                JSONArray stickerArray = baseJson.getJSONArray("stickers");
                for (int i = 0; i < stickerArray.length(); i++) {

                    JSONObject stickerJson = stickerArray.getJSONObject(i);

                    Sticker sticker = new Sticker();

                    if (stickerJson.has("url")) {
                        sticker.setPreviewUrl(baseJson.getString("base") + stickerJson.getString("url"));

                        sticker.setImageUrl(baseJson.getString("base") + stickerJson.getString("url"));
                    }

                    stickers.add(sticker);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return stickers;
    }

    /**
     * Both url and action must be non-empty, otherwise nothing starts and no callback fires. When
     * offline, onNoNetwork is called at once and nothing is fetched.
     */
    public void loadCategoryOrStickers(Context context, StickerLoadListener listener, String action, String url) {
        this.listener = listener;
        if (isNetworkAvailable(context)) {
            try {

                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(action)) {
                    task = new StickerFetchTask(context, listener);
                    categoryName = action;
                    task.execute(url);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            this.listener.onNoNetwork();
        }
    }

    /**
     * Any action other than "Index" is treated as a category name and is passed back together with
     * its stickers.
     */
    public void handleResponse(Context context, StickerLoadListener listener, String result) {
        ArrayList<StickerCategory> categories;
        ArrayList<Sticker> stickers;

        this.listener = listener;
        // An empty, oversized or unparseable response gives no entries and counts as a failed
        // load.
        if (categoryName.equalsIgnoreCase("Index")) {
            categories = parseCategories(result);
            if (categories != null && categories.size() > 0) {
                this.listener.onCategoriesLoaded(categories);
            } else {
                this.listener.onLoadFailed();
            }
        } else {
            stickers = parseStickers(result);
            if (stickers != null && stickers.size() > 0) {

                this.listener.onStickersLoaded(categoryName, stickers);
            } else {
                this.listener.onLoadFailed();
            }
        }
    }

    /**
     * Must be given an Activity context, since onPreExecute casts it to Activity to build the
     * ProcessDialog.
     */
    public class StickerFetchTask extends AsyncTask<String, Integer, String> {

        private Context context;

        public StickerFetchTask(Context context, StickerLoadListener listener) {
            this.context = context;
            // Writes the outer listener, so doInBackground and onPostExecute report to the caller
            // of this load.
            StickerLoader.this.listener = listener;
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                URL url = new URL(params[0]);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // Both the read and connect timeouts are 95 seconds.
                urlConnection.setReadTimeout(95 * 1000);
                urlConnection.setConnectTimeout(95 * 1000);
                urlConnection.setDoInput(true);
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("X-Environment", "android");
                urlConnection.setRequestProperty("User-Agent", System.getProperty("http.agent"));
                urlConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                urlConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                urlConnection.connect();

                InputStream in = new BufferedInputStream(url.openStream(), 8192);
                byte[] buffer = new byte[1024];
                long totalByteLength = 0;
                // Bytes are decoded once at the end, so a character split between two reads stays
                // whole.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The limit is checked before each chunk is counted, so exactly 1 MB is accepted.
                // After 1024 full reads of 1024 bytes the total is 1,048,576, and only a further
                // read that returns data makes the method return "".
                for (int n; (n = in.read(buffer)) != -1; ) {

                    // Give up on responses larger than 1 MB
                    if (totalByteLength >= 1024L * 1024L) {
                        return "";
                    } else
                        totalByteLength += n;
                    out.write(buffer, 0, n);
                }
                in.close();
                return out.toString("UTF-8");

            } catch (Exception e) {
                e.printStackTrace();

                // Failure is reported here. The null return below then makes onPostExecute skip
                // handleResponse, so the listener does not also get a parse result.
                listener.onLoadFailed();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed before the result is handled, whether the fetch succeeded or
            // not.
            if (StickerLoader.this.progressDialog != null) {
                StickerLoader.this.progressDialog.dismiss();
            }

            if (result != null) {
                handleResponse(context, listener, result);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StickerLoader.this.progressDialog = new ProcessDialog((Activity) context);
        }
    }
}
