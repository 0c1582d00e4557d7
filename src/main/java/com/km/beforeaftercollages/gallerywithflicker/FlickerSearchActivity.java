/*
 * The activity turns typed text into one flickr.photos.search request, parses the JSON answer into
 * Photo records for a three-column grid, then downloads a tapped photo to a file and hands its
 * path back. Both network steps run on AsyncTask's thread pool: downloading and parsing happen in
 * doInBackground, and every view change happens in onPostExecute on the main thread. The photos
 * list is the state shared by search and PhotoAdapter, so notifyDataSetChanged must follow each
 * change to it. A search starts from the button, from the keyboard's search action, or at launch
 * with the handed-over text.
 */
package com.km.beforeaftercollages.gallerywithflicker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.gallerywithflicker.search.SearchConfig;
import com.km.beforeaftercollages.templates.StoragePaths;
import com.km.beforeaftercollages.util.AppPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Web photo search. A search field (filled with EXTRA_SEARCH_TEXT) asks the provider named by
 * EXTRA_SEARCH_SOURCE (flickr.photos.search) and shows the found photos in a grid. A tap
 * downloads that photo into the app's storage and returns its absolute path as the "path" extra
 * with RESULT_OK.
 */
public class FlickerSearchActivity extends AppCompatActivity {

    public static final String EXTRA_SEARCH_SOURCE = "extra_search_source";
    public static final String EXTRA_SEARCH_TEXT = "extra_search_text";

    /**
     * This is the default; onCreate replaces it only when the source extra is non-empty.
     */
    private SearchConfig.SearchProvider provider = SearchConfig.SearchProvider.flickr;
    private EditText searchText;
    private RecyclerView resultsView;
    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * Only a search's onPostExecute changes this list, on the main thread, and PhotoAdapter reads
     * it for its count and its bindings.
     */
    private final ArrayList<Photo> photos = new ArrayList<Photo>();

    /**
     * One search hit: the square thumbnail shown in the grid and the larger photo downloaded on a
     * tap.
     */
    static class Photo {
        String id;
        String title;
        /**
         * Never null for a Photo in the list, because parsePhotos drops hits without it; photoUrl
         * equals it when the answer has no url_z.
         */
        String thumbUrl;
        String photoUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flicker_search_activity);

        String source = getIntent().getStringExtra(EXTRA_SEARCH_SOURCE);
        if (!TextUtils.isEmpty(source)) {
            // valueOf throws IllegalArgumentException for a name that matches no constant, so the
            // extra must carry an exact enum name such as "flickr".
            provider = SearchConfig.SearchProvider.valueOf(source);
        }

        searchText = findViewById(R.id.flicker_search_text);
        resultsView = findViewById(R.id.flicker_search_results);
        emptyView = findViewById(R.id.flicker_search_empty);
        progressBar = findViewById(R.id.flicker_search_progress);

        resultsView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter reads the activity's photos list directly, so it starts with zero items and
        // needs no data passed in.
        resultsView.setAdapter(new PhotoAdapter());

        findViewById(R.id.flicker_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchText.getText().toString());
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false leaves other
                // actions to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchText.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // The picker hands over what was typed there, so that search starts at once.
        String text = getIntent().getStringExtra(EXTRA_SEARCH_TEXT);
        if (text != null) {
            searchText.setText(text);
        }
        // This runs even without the extra; blank text makes search return at once, so no request
        // is sent.
        search(searchText.getText().toString());
    }

    /**
     * An empty or blank text asks nothing. Each search that is sent counts as a web search launch.
     */
    @SuppressLint("StaticFieldLeak")
    private void search(String text) {
        // Trimming means "  cats " sends "cats", and a field holding only spaces counts as empty.
        final String query = text.trim();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // The count goes up before the address is built, so a search that later fails still
        // counts.
        AppPreferences.incrementWebSearchLaunches(this);
        final String url;
        try {
            // The key comes from the system property "flickr.apiKey"; key and query are
            // URL-encoded, so "red car" is sent as text=red+car. The extras url_q and url_z ask
            // for the two addresses parsePhotos reads, per_page caps the answer at 60 hits, and
            // nojsoncallback=1 asks for plain JSON.
            url = provider.getSearchUrl()
                    + "?method=flickr.photos.search"
                    + "&api_key=" + URLEncoder.encode(System.getProperty("flickr.apiKey", ""), "UTF-8")
                    + "&text=" + URLEncoder.encode(query, "UTF-8")
                    + "&extras=url_q,url_z&per_page=60&format=json&nojsoncallback=1";
        } catch (IOException e) {
            // URLEncoder signals an unknown charset with UnsupportedEncodingException, a subclass
            // of IOException; UTF-8 is a charset every Java platform must support.
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        new AsyncTask<Void, Void, ArrayList<Photo>>() {
            @Override
            protected ArrayList<Photo> doInBackground(Void... voids) {
                try {
                    // Any failure here (network, HTTP status, JSON shape, or a stat other than
                    // "ok") becomes null, which onPostExecute tells apart from an empty list.
                    return parsePhotos(new String(download(url), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<Photo> result) {
                progressBar.setVisibility(View.GONE);
                // The list is cleared before the null check, so a failed search also removes the
                // previous results.
                photos.clear();
                if (result == null) {
                    Toast.makeText(FlickerSearchActivity.this, R.string.flicker_search_failed, Toast.LENGTH_SHORT).show();
                } else {
                    photos.addAll(result);
                }
                resultsView.getAdapter().notifyDataSetChanged();
                // The empty view shows both after a failure and after zero hits.
                emptyView.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads a flickr.photos.search answer ({"photos":{"photo":[...]},"stat":"ok"}). Hits without
     * a thumbnail address are left out; the larger size falls back to the thumbnail.
     */
    static ArrayList<Photo> parsePhotos(String json) throws Exception {
        JSONObject root = new JSONObject(json);
        // A missing stat also fails this test; the answer's message field goes into the exception,
        // which search prints.
        if (!"ok".equals(root.optString("stat"))) {
            throw new IOException("Search failed: " + root.optString("message"));
        }
        // getJSONObject and getJSONArray throw when "photos" or "photo" is missing, so such an
        // answer fails the search too.
        JSONArray array = root.getJSONObject("photos").getJSONArray("photo");
        ArrayList<Photo> list = new ArrayList<Photo>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Photo photo = new Photo();
            photo.id = item.optString("id");
            photo.title = item.optString("title");
            photo.thumbUrl = item.optString("url_q", null);
            // For example, a hit with only url_q gets that address for both fields, and a hit with
            // neither gets a null thumbUrl and is skipped.
            photo.photoUrl = item.optString("url_z", photo.thumbUrl);
            if (photo.thumbUrl != null) {
                list.add(photo);
            }
        }
        return list;
    }

    private static byte[] download(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // 15 s to connect and 30 s for each read; going past either throws SocketTimeoutException,
        // an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            // Any status other than 200, for example 404, throws with the code and address.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + address);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // The body is read in 8 KB chunks until the end of the stream and kept whole in
            // memory.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // The finally block disconnects whether reading succeeded or threw.
            connection.disconnect();
        }
    }

    /**
     * Saves the photo under the recent picks folder, named by its id, and returns its path.
     */
    @SuppressLint("StaticFieldLeak")
    private void downloadAndReturn(final Photo photo) {
        // The folder is created with its parent folders when it is missing.
        File dir = new File(StoragePaths.create(this).recentPicksDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The extension is taken from the end of the address, so ".../abc_z.jpg" gives "jpg"; when
        // none is found, jpg is used.
        String extension = MimeTypeMap.getFileExtensionFromUrl(photo.photoUrl);
        if (TextUtils.isEmpty(extension)) {
            extension = "jpg";
        }
        // The same id always gives the same name, so picking one photo again overwrites the
        // earlier file.
        final File file = new File(dir, "flickr_" + photo.id + "." + extension);
        progressBar.setVisibility(View.VISIBLE);

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    byte[] bytes = download(photo.photoUrl);
                    // The whole photo is downloaded before the file is opened, so a failed
                    // download creates no file.
                    OutputStream out = new FileOutputStream(file);
                    out.write(bytes);
                    out.close();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                progressBar.setVisibility(View.GONE);
                if (saved) {
                    Intent data = new Intent();
                    // The caller reads the saved file's absolute path from this "path" extra.
                    data.putExtra("path", file.getAbsolutePath());
                    setResult(RESULT_OK, data);
                    // The activity finishes only after a save; a failure keeps the grid open so
                    // another photo can be picked.
                    finish();
                } else {
                    Toast.makeText(FlickerSearchActivity.this, R.string.flicker_download_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.flicker_search_item, parent, false));
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            final Photo photo = photos.get(position);
            // The photo's title becomes the cell's content description for screen readers.
            holder.imageView.setContentDescription(photo.title);
            // centerCrop fills each cell, and tying Glide to the activity makes the loads follow
            // its lifecycle.
            Glide.with(FlickerSearchActivity.this).load(photo.thumbUrl)
                    .apply(new RequestOptions().centerCrop()).into(holder.imageView);
            // The listener is set again on every bind because holders are reused, so a tap
            // downloads the photo bound at that time.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadAndReturn(photo);
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        class PhotoHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            PhotoHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.flicker_search_image);
            }
        }
    }
}
