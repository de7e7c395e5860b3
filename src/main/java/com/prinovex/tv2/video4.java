/*
 * Plays a channel stream in an exomedia VideoView from the four-string MESSAGE extra (address,
 * channel name, activo, alternate address), and logs Firebase "custom" events when playback is
 * ready, on final failure and when an ad takes the user out of the app. On a first launch the
 * address is replaced by common.playerRedirect after a blocking playerRedirect task. Each playback
 * error relaunches this screen with the two addresses swapped, until the shared common.intentos
 * counter passes 3 and a dialog ends it. onStart loads one interstitial that pauses the video
 * while it is shown and resumes it when closed.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class video4 extends Activity {


    private FirebaseAnalytics mFirebaseAnalytics;
    private ProgressBar loading;
    private String videoAddress;
    private VideoView videoView;
    private String canalNombre = "-";
    private String videoAddressRetry;
    private boolean homePressed = false;
    /**
     * Shared by every instance of this class, 0 means no interstitial is on screen, so a
     * relaunched screen does not show a second one; onAdLoaded raises it and onAdClosed lowers it
     * back.
     */
    private static int ad = 0;
    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.video3);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Intent intent = getIntent();
        // Read by index: 0 is the playback address, 1 the channel name, 2 activo (only passed on
        // to retries), 3 the alternate address; the array needs at least four entries.
        final String[] message = intent.getStringArrayExtra("MESSAGE");
        Log.d("artik2", "video4 1: " + message[0]);

        Toast.makeText(getApplicationContext(), "Cargando medios", Toast.LENGTH_SHORT).show();

        try {
//Ejecutamos para que cargue el video real
            // A relaunch after an error plays the retry address it was handed.
            if (!intent.getBooleanExtra("retry", false)) {
                // get() blocks onCreate until the task ends, so the address taken on the next line
                // is whatever common.playerRedirect holds afterwards; any exception leaves "-" as
                // the address instead.
                playerRedirect task = new playerRedirect();
                task.execute(common.playerRedirect).get();
                message[0] = common.playerRedirect;
            }

        } catch (Exception e) {
            message[0] = "-";
            e.printStackTrace();
        }
        Log.d("artik2", "video4 2: " + message[0]);

        videoAddress = message[0];
        videoAddressRetry = message[3];
        canalNombre = message[1];
        final String activo = message[2];

        videoView = findViewById(R.id.tv3);


        videoView.setVideoURI(Uri.parse(videoAddress));

        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // The loading panel is hidden and playback started only once the stream is
                // prepared, not right after setVideoURI.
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

                // Swaps the two addresses for the next try: a launch with [A, name, activo, B]
                // relaunches with [B, name, activo, A], so tries alternate between them.
                final String[] message = {videoAddressRetry, canalNombre, activo, videoAddress};
                // common.intentos is static and survives relaunches: errors one to three relaunch
                // (counter 1, 2, 3), and the fourth makes it 4 and shows the dialog instead.
                common.intentos++;
                if (common.intentos > 3) {
                    AlertDialog alertDialog = new AlertDialog.Builder(video4.this).create();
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
                                    // The only button also sets the shared common.finGetConfig
                                    // flag before closing; touches outside cannot dismiss the
                                    // dialog.
                                    common.finGetConfig = true;
                                    finish();
                                }
                            });
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();

                } else {
                    finish();


                    // Reuses this screen's own intent with the swapped array and retry set to
                    // true, so onCreate skips the redirect step and plays the alternate address as
                    // given.
                    startActivity(getIntent().putExtra("MESSAGE", message).putExtra("retry", true));

                }
                return true;
            }

        });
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

                // Shows only when ads are enabled in common.publi and no instance of this screen
                // is showing one (ad == 0); the video is paused first.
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
                // the paused video.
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

        // mInterstitialAd was set in onStart, which runs first; with no loaded ad waiting,
        // pressing home stops the stream and closes the screen, otherwise the screen stays.
        if (!mInterstitialAd.isLoaded()) {
            videoView.stopPlayback();
            homePressed = true;
            finish();

        }
    }

    /**
     * Writes nothing to outState and does not call super, so neither the activity nor its views
     * save any state.
     */
    protected void onSaveInstanceState(Bundle outState) {

    }
}
