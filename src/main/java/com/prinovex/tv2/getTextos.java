/*
 * Downloads a JSON array of about-screen text on a background thread, reads it line by line into
 * one string, and turns each row into a textos object stored in about.txt. The URL is
 * common.urlTextosAbout plus a fixed file name. When the task ends, onPostExecute sets
 * about.finGetTextos on the UI thread, whether or not the download or parsing worked.
 */
package com.prinovex.tv2;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class getTextos extends AsyncTask<String, Void, String> {
    String result = "";
    InputStream inputStream = null;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        String urlS;
        // True when common.country occurs inside "ESMX"; for example "MX" is found at index 2.
        boolean spanish =  "ESMX".indexOf(common.country) > -1;

        if (spanish){
            urlS = common.urlTextosAbout + "about3alja.json";
        } else {
            urlS = common.urlTextosAbout + "about3alja.json";
        }
        try {
            URL url = new URL(urlS);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            inputStream = new BufferedInputStream(urlConnection.getInputStream());
        } catch (Exception e) {
            Log.e("tvapp2 Exception", e.toString());
            e.printStackTrace();
        }

        // If the connection failed, inputStream is still null, so the reader throws and the catch
        // below leaves about.txt unchanged.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            inputStream.close();
            result = sb.toString();

            JSONArray jsonrows = new JSONArray(result);
            // Each row replaces about.txt, so with several rows only the last one is kept; a
            // missing key makes getString throw and stops the loop.
            for (int it = 0; it < jsonrows.length(); it++) {
                JSONObject jsonrow = jsonrows.getJSONObject(it);
                String texto1 = jsonrow.getString("texto1");
                String texto2 = jsonrow.getString("texto2");
                String texto3 = jsonrow.getString("texto3");
                String texto4 = jsonrow.getString("texto4");
                String firma1 = jsonrow.getString("firma1");
                String firma2 = jsonrow.getString("firma2");
                String logo = jsonrow.getString("logo");
                String lengua = jsonrow.getString("lengua");
                String pais = jsonrow.getString("pais");
                about.txt = new textos(lengua, pais, logo, texto1, texto2, texto3, texto4, firma1, firma2);
            }
        } catch (Exception e) {
            Log.e("tvapp2 json", "Error  " + e.toString() + "  " + e.getMessage());
        }
        // "OK" is returned even after an error, so callers cannot tell success from the return
        // value.
        return "OK";
    }

    protected void onProgressUpdate(Void progress) {
    }

    protected void onPostExecute(String result) {
        about.finGetTextos = true;
    }
}
