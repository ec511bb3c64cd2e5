/*
 * Sends one HTTP request with the Apache client and parses the reply body as a JSON object,
 * turning every failure into an empty object.
 */
package com.jalsarix.bangjuhi;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
    /**
     * GET sends params in the query, POST as a form body. A failed request or a reply that isn't
     * JSON gives an empty JSONObject, so the caller's lookups throw JSONException.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            HttpUriRequest request;
            // Any method other than exactly "POST" is sent as GET, including a lowercase "post".
            if (method.equals("POST")) {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                request = httpPost;
            } else {
                String query = URLEncodedUtils.format(params, "UTF-8");
                // An empty parameter list formats to an empty string, so no bare "?" is added to
                // the URL.
                request = new HttpGet(query.isEmpty() ? url : url + "?" + query);
            }
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(request);
            // The whole body is read as UTF-8; a body that is a JSON array, or not JSON at all,
            // throws JSONException here and lands in the catch.
            return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
        } catch (Exception e) {
            Log.e("JSONParser", "request failed: " + e);
            return new JSONObject();
        }
    }
}
