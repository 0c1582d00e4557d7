/*
 * Runs in two steps: doInBackground, on a worker thread, sends the form body and parses the JSON
 * reply; onPostExecute, on the UI thread, gets that result and writes to preferences. A null
 * result is the one failure signal between them, whatever went wrong.
 */
package com.km.beforeaftercollages.network;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.km.beforeaftercollages.network.model.FirstTimeUserResponse;
import com.km.beforeaftercollages.util.AppPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Registers a first-time user with the ad server: posts the install id, app package and the
 * device's country and language to the address given to execute, stores the tier and country of
 * the answer and hands the answer to the listener. Nothing is stored or told when the post fails.
 */
public class FirstTimeUserTask extends AsyncTask<String, Void, FirstTimeUserResponse> {

    private Context context;
    private FirstTimeUserListener listener;

    public FirstTimeUserTask(Context context, FirstTimeUserListener listener) {
        // Keeps the application context, which outlives the caller, for the preference writes in
        // onPostExecute.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected FirstTimeUserResponse doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // ANDROID_ID can be null; encode turns that into an empty value.
            String installId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Each value is URL-encoded so that an & or = inside it cannot split a field, e.g.
            // "…&country=US&language=en".
            String body = "installId=" + encode(installId)
                    + "&package=" + encode(context.getPackageName())
                    + "&country=" + encode(Locale.getDefault().getCountry())
                    + "&language=" + encode(Locale.getDefault().getLanguage());

            // Only the first argument is used; execute with no address throws here, which the
            // catch turns into null.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = connection.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();

            // Any status but 200, even another 2xx, counts as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("km", "First time user registration failed: " + connection.getResponseCode());
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, which is harmless for JSON because they are only
            // whitespace there.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return FirstTimeUserResponse.parse(sb.toString());
        } catch (Exception e) {
            Log.e("km", "First time user registration failed: " + e.getMessage());
            return null;
        } finally {
            // Runs on every path, success or failure, so no connection is left open.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(FirstTimeUserResponse response) {
        if (response == null) {
            return;
        }
        // An empty or missing tier or country keeps the stored value, but firstTime is always
        // written, as false when absent.
        if (!TextUtils.isEmpty(response.tier)) {
            AppPreferences.setTier(context, response.tier);
        }
        if (!TextUtils.isEmpty(response.country)) {
            AppPreferences.setCountry(context, response.country);
        }
        AppPreferences.setFirstTimeInfo(context, response.firstTime);
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * URLEncoder would fail on null, so null is sent as an empty value.
     */
    private static String encode(String value) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /**
     * Told on the UI thread with the server's answer.
     */
    public interface FirstTimeUserListener {
        void onResponse(FirstTimeUserResponse response);
    }
}
