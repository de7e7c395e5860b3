/*
 * Opens the URL passed as the first parameter without following redirects, reads the response's
 * Location header, stores it in common.playerRedirect and returns it.
 */
package com.prinovex.tv2;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class playerRedirect extends AsyncTask<String, Void, String> {
    String result = "";
    InputStream inputStream = null;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        String urlS = params[0];

        try {
            URL url = new URL(urlS);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Not followed, so the Location header of this very response is read.
            urlConnection.setInstanceFollowRedirects(false);
            inputStream = new BufferedInputStream(urlConnection.getInputStream());
            // Null when the response has no Location header; that null is then stored and
            // returned.
            String redirectUrl = urlConnection.getHeaderField("Location");
            common.playerRedirect = redirectUrl;
            this.result = redirectUrl;
            urlConnection.disconnect();
        } catch (Exception e) {
            Log.e("tvapp2 Exception", e.toString());
            e.printStackTrace();
        }

       // Stays "" when opening or reading failed, and common.playerRedirect is then left as it
       // was.
       return result;
    }

    protected void onProgressUpdate(Void progress) {
    }

    protected void onPostExecute(String result) {
    }
}
