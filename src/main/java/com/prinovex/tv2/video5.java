/*
 * Plays a channel stream in an exomedia VideoView from the four-string MESSAGE extra (address,
 * channel name, activo, alternate address), using message[0] exactly as given, and logs Firebase
 * "custom" events on ready, final failure and ad exit. Each playback error relaunches this screen
 * with the two addresses swapped, until the static common.intentos passes 3 and a dialog closes
 * it. onStart loads one interstitial that pauses the video while shown and resumes it when closed.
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

public class video5 extends Activity {

    private FirebaseAnalytics mFirebaseAnalytics;
    private String videoAddress;
    private VideoView videoView;
    private String canalNombre = "-";
    private String videoAddressRetry;
    private boolean homePressed = false;
    private InterstitialAd mInterstitialAd;
    /**
     * Shared by every instance of this class, 0 means no interstitial is on screen, so a
     * relaunched screen will not show a second one; raised in onAdLoaded, lowered in onAdClosed.
     */
    private static int ad = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video3);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Intent intent = getIntent();
        // Read by index: 0 address, 1 channel name, 2 activo (only passed on), 3 alternate
        // address; at least four entries are needed.
        final String[] message = intent.getStringArrayExtra("MESSAGE");
        videoAddress = message[0];
        videoAddressRetry = message[3];
        canalNombre = message[1];
        final String activo = message[2];

        videoView = findViewById(R.id.tv3);


        // Both listeners are registered before setVideoURI at the end of onCreate, so the prepared
        // and error callbacks are in place when loading starts.
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                videoView.start();

                Bundle event = new Bundle();
                event.putString("canal", canalNombre + " - " + common.country);
                event.putString("uid", MainActivity.iid);
                event.putString("registrado", "no");
                event.putString("pantalla", "video3");
                event.putString("grupo", common.grupo);
                event.putString("conexión", common.conexion);
                mFirebaseAnalytics.setUserId(MainActivity.iid);
                mFirebaseAnalytics.logEvent("custom", event);
            }
        });

        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {

                // Swaps the addresses for the next try: [A, name, activo, B] relaunches as [B,
                // name, activo, A], so tries alternate between the two.
                final String[] message = {videoAddressRetry, canalNombre, activo, videoAddress};
                // The static counter survives relaunches: errors one to three relaunch (counter 1,
                // 2, 3), and the fourth reaches 4 and shows the dialog.
                common.intentos++;
                if (common.intentos > 3) {
                    AlertDialog alertDialog = new AlertDialog.Builder(video5.this).create();
                    alertDialog.setTitle("Vaya...");
                    alertDialog.setMessage("El canal no está disponible en estos momentos");


                    Bundle event = new Bundle();
                    event.putString("canal", canalNombre + " - " + common.country);
                    event.putString("uid", MainActivity.iid);
                    event.putString("registrado", "no");
                    event.putString("pantalla", "video3 error");
                    event.putString("grupo", common.grupo);
                    event.putString("conexión", common.conexion);
                    mFirebaseAnalytics.setUserId(MainActivity.iid);
                    mFirebaseAnalytics.logEvent("custom", event);

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Volver",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    common.finGetConfig = true;
                                    finish();
                                }
                            });
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();

                } else {
                    finish();

                    // Reuses this screen's own intent, now carrying the swapped array; no retry
                    // flag is added here.
                    startActivity(getIntent().putExtra("MESSAGE", message));

                }
                return true;
            }
        });


        videoView.setVideoURI(Uri.parse(videoAddress));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the first start loads an interstitial: closing one starts this screen again.
        if (mInterstitialAd != null) return;
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(common.big_ad);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

                // Shows only with ads enabled in common.publi and none showing from any instance
                // (ad == 0), pausing the video first.
                if (common.publi && mInterstitialAd.isLoaded() && ad == 0) {
                    ad++;
                    videoView.pause();
                    mInterstitialAd.show();
                } else {
                    Log.d("artik2 ", "No se ha cargado el big ad");
                }

            }

            @Override
            public void onAdOpened() {
                videoView.pause();
            }

            @Override
            public void onAdLeftApplication() {
                Bundle event = new Bundle();
                event.putString("canal", canalNombre + " - " + common.country);
                event.putString("uid", MainActivity.iid);
                event.putString("registrado", "no");
                event.putString("pantalla", "ads");
                event.putString("grupo", common.grupo);
                event.putString("conexión", common.conexion);
                mFirebaseAnalytics.setUserId(MainActivity.iid);
                mFirebaseAnalytics.logEvent("custom", event);
            }

            @Override
            public void onAdClosed() {
                // Undoes the increment from onAdLoaded so a later load may show again, and resumes
                // playback.
                ad--;
                videoView.start();
            }

            @Override
            public void onAdClicked() {
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // mInterstitialAd is set in onStart beforehand; with no loaded ad waiting, pressing home
        // stops the stream and closes the screen, otherwise the screen stays.
        if (!mInterstitialAd.isLoaded()) {
            videoView.stopPlayback();
            homePressed = true;
            finish();

        }
    }

    /**
     * Writes nothing to outState and does not call super, so no state is saved for the activity or
     * its views.
     */
    protected void onSaveInstanceState(Bundle outState) {

    }
}
