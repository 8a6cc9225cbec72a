/*
 * Wraps HttpURLConnection for the web service calls. open sets both timeouts, the public methods
 * set the method and the body, and read drains the response and disconnects. Any IOException,
 * including one raised for an HTTP error status, ends in a log line and a null result.
 */
package com.meldevel.ordertracking.extra;

import android.util.Log;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the web service: a GET, or a POST of a JSON array or of form parameters. Each returns
 * the response body, or null when the request fails.
 */
public class JSONParser {

    /**
     * In milliseconds, applied to both the connect and the read timeout, so a silent server fails
     * a call after 30 seconds of waiting at either stage.
     */
    private static final int TIMEOUT = 30000;

    public String getJSONFromUrl(String url) {
        try {
            HttpURLConnection connection = open(url);
            connection.setRequestMethod("GET");
            return read(connection);
        } catch (IOException e) {
            Log.e("JSONParser", "GET failed: " + e);
            return null;
        }
    }

    public String POST(String url, JSONArray jsonArray) {
        return post(url, "application/json; charset=utf-8", jsonArray.toString());
    }

    /** Posts form-encoded parameters, such as URLEncodedUtils.format gives. */
    public String POST(String url, String form) {
        return post(url, "application/x-www-form-urlencoded; charset=utf-8", form);
    }

    private String post(String url, String contentType, String body) {
        try {
            HttpURLConnection connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            // The body is encoded as UTF-8 to match the charset named in Content-Type.
            out.write(body.getBytes("UTF-8"));
            out.close();
            return read(connection);
        } catch (IOException e) {
            Log.e("JSONParser", "POST failed: " + e);
            return null;
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private String read(HttpURLConnection connection) throws IOException {
        try {
            // getInputStream throws for a 4xx or 5xx status, so such responses yield null instead
            // of their error body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                body.write(buffer, 0, length);
            }
            in.close();
            // The bytes are gathered first and decoded once, so a multi-byte character split
            // across two 4096-byte reads still decodes whole.
            return body.toString("UTF-8");
        } finally {
            // disconnect runs whether the read succeeds or throws.
            connection.disconnect();
        }
    }
}
