/*
 * Builds a form-encoded POST body from parallel name and value lists, sends it with
 * HttpURLConnection, reads the whole answer into memory and parses it as one JSON object. Every
 * failure, from a missing list to a network error or an unparseable reply, is logged and turns
 * into a null result.
 */
package ru.belroren.ecomsupervisor;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Sends one form-encoded POST with the bundle's "params"/"values" pairs, in their order, plus
 * "password", and parses the answer as a JSONObject.
 */
public class JSONParser {
    private static final String TAG = "JSONParser";

    /**
     * The password is the bundle's "password" extra when it has one (an agent's own request),
     * else EcommApplication.PASSWORD. Returns null when the call or the parse fails.
     */
    public JSONObject getJSONFromUrl(String url, Bundle bundle) {
        HttpURLConnection connection = null;
        try {
            ArrayList<String> params = bundle.getStringArrayList("params");
            ArrayList<String> values = bundle.getStringArrayList("values");
            String password = bundle.getString("password", EcommApplication.PASSWORD);
            StringBuilder body = new StringBuilder();
            // params and values are paired by index, so values needs at least as many entries.
            // Example: params ["a"], values ["x y"] gives a=x+y& before the password, since every
            // pair ends with '&' and the password closes the body.
            for (int i = 0; i < params.size(); i++) {
                body.append(URLEncoder.encode(params.get(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(values.get(i), "UTF-8")).append('&');
            }
            body.append("password=").append(URLEncoder.encode(password, "UTF-8"));

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // 15 s to connect and 30 s per read; a timeout throws and the method returns null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // HttpURLConnection throws here for HTTP error statuses, so a 4xx or 5xx reply also
            // ends in null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // A reply that is a JSON array or plain text throws JSONException here and likewise
            // yields null.
            return new JSONObject(answer.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "request to " + url + " failed: " + e);
            return null;
        } finally {
            // Runs on success and failure alike, releasing the connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
