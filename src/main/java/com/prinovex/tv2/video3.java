/*
 * Plays a channel stream with the ExoMedia VideoView, using the address, name and retry address
 * from the "MESSAGE" intent extra. It logs Firebase events when the stream is prepared, on final
 * failure, and when an ad takes the user out of the app. Playback errors are retried by
 * relaunching this screen with the two addresses swapped, counted in the shared common.intentos;
 * once the count passes 3, a dialog offers only to go back. An interstitial is loaded on the first
 * start and shown over the paused video when allowed. Leaving the screen by user action finishes
 * it unless an interstitial is loaded.
 */
package com.prinovex.tv2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class video3 extends Activity {

    private boolean homePressed = false;
    private InterstitialAd mInterstitialAd;
    private VideoView videoView;
    private String videoAddress;
    private String videoAddressRetry;
    private String canalNombre = "-";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static and shared by every instance; it counts interstitials shown from this class and not
     * yet closed, so at most one is shown at a time.
     */
    private static int ad = 0;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video3);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Intent intent = getIntent();
        String[] message = intent.getStringArrayExtra("MESSAGE");
        // Same layout as in video: [0] address, [1] channel name, [2] activo, [3] retry address.
        videoAddress = message[0];
        videoAddressRetry = message[3];
        canalNombre = message[1];
        String activo = message[2];

        videoView = findViewById(R.id.tv3);
        videoView.setVideoURI(Uri.parse(videoAddress));

        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override public void onPrepared() {
                findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                videoView.start();
                Bundle params = new Bundle();
                params.putString("canal", canalNombre + " - " + common.country);
                params.putString("uid", MainActivity.iid);
                params.putString("registrado", "no");
                params.putString("pantalla", "video3");
                params.putString("grupo", common.grupo);
                params.putString("conexión", common.conexion);
                mFirebaseAnalytics.setUserId(MainActivity.iid);
                mFirebaseAnalytics.logEvent("custom", params);
            }
        });

        videoView.setOnErrorListener(new OnErrorListener() {
            @Override public boolean onError(Exception e) {
                // Built before the check because the relaunch below sends the addresses with
                // indexes 0 and 3 swapped.
                String[] message = {videoAddressRetry, canalNombre, activo, videoAddress};
                // common.intentos is not reset here. Starting from 0 with addresses A and B,
                // errors on A, B and A give counts 1 to 3 and relaunch each time; the fourth
                // error, on B, gives 4 and shows the dialog.
                common.intentos++;
                if (common.intentos > 3){
                    AlertDialog dialog = new AlertDialog.Builder(video3.this).create();
                    dialog.setTitle("Vaya...");
                    dialog.setMessage("El canal no está disponible en estos momentos");

                    Bundle params = new Bundle();
                    params.putString("canal", canalNombre + " - " + common.country);
                    params.putString("uid", MainActivity.iid);
                    params.putString("registrado", "no");
                    params.putString("pantalla", "video3 error");
                    params.putString("grupo", common.grupo);
                    params.putString("conexión", common.conexion);
                    mFirebaseAnalytics.setUserId(MainActivity.iid);
                    mFirebaseAnalytics.logEvent("custom", params);

                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Volver",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    common.finGetConfig = true;
                                    video3.this.finish();
                                }
                            });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    // Finishes first, then starts a fresh copy of this screen with the swapped
                    // addresses in its own intent.
                    video3.this.finish();
                    video3.this.startActivity(getIntent().putExtra("MESSAGE", message));
                }
                // True tells the player the error has been handled here.
                return true;
            }
        });
    }

    @Override protected void onStart() {
        super.onStart();
        // Only the first start loads an interstitial: closing one starts this screen again.
        if (mInterstitialAd != null) return;
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(common.big_ad);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (common.publi && mInterstitialAd.isLoaded() && ad == 0) {
                    ad++;
                    videoView.pause();
                    mInterstitialAd.show();
                } else {
                    Log.d("tvapp2 ", "No se ha cargado el big ad");
                }
            }

            @Override
            public void onAdOpened() {
                videoView.pause();
            }

            @Override
            public void onAdClosed() {
                ad--;
                videoView.start();
            }

            @Override
            public void onAdLeftApplication() {
                Bundle params = new Bundle();
                params.putString("canal", canalNombre + " - " + common.country);
                params.putString("uid", MainActivity.iid);
                params.putString("registrado", "no");
                params.putString("pantalla", "ads");
                params.putString("grupo", common.grupo);
                params.putString("conexión", common.conexion);
                mFirebaseAnalytics.setUserId(MainActivity.iid);
                mFirebaseAnalytics.logEvent("custom", params);
            }
            @Override
            public void onAdClicked() {}
        });
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Left empty without calling super, so no view state is saved for this screen.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
    }

    @Override protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // mInterstitialAd is set in onStart, so it is not null here. With no loaded ad, the stream
        // stops and the screen closes; with a loaded ad, the screen stays.
        if (!mInterstitialAd.isLoaded()) {
            videoView.stopPlayback();
            homePressed = true;
            finish();
        }
    }

}
