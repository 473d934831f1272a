/*
 * An AsyncTask: the constructor reads the address on the creating thread, and doInBackground sends
 * one POST off the main thread, then reads the response and disconnects.
 */
package com.norvanex.videopopup.videoplaye.Utils;

import android.content.Context;
import android.os.AsyncTask;

import com.norvanex.videopopup.videoplaye.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the app token (the first argument) as form field "token" to the address in
 * R.string.app_token_url; any failure is ignored.
 */
public class SendAppToken extends AsyncTask<String, Void, Void> {
    private String address;

    public SendAppToken(Context context) {
        address = context.getString(R.string.app_token_url);
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            // Encoding keeps & or = inside the token from splitting the form body; calling execute
            // with no argument throws here and the catch swallows it.
            out.write(("token=" + URLEncoder.encode(params[0], "UTF-8")).getBytes("UTF-8"));
            out.close();
            // Forces the exchange to finish; the status itself is not checked.
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception ignored) {
        }
        return null;
    }
}
