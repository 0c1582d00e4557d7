package com.km.beforeaftercollages.network.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad server's answer to a first-time registration: the user's tier (which ad and watermark
 * rules apply), the country it placed the user in, and whether it saw this install for the first
 * time.
 */
public class FirstTimeUserResponse {
    public String tier;
    public String country;
    public boolean firstTime;

    /**
     * Reads the JSON body the server sent; absent keys stay null or false.
     */
    public static FirstTimeUserResponse parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        FirstTimeUserResponse response = new FirstTimeUserResponse();
        response.tier = object.optString("tier", null);
        response.country = object.optString("country", null);
        response.firstTime = object.optBoolean("firstTime", false);
        return response;
    }
}
