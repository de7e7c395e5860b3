package com.prinovex.tv2;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher. Records the device id used by the analytics events and downloads the about texts.
 */
public class MainActivity extends AppCompatActivity {

    public static String iid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        new getTextos().execute();
    }
}
