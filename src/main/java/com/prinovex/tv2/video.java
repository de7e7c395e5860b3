/*
 * Plays a channel stream in a VideoView, using the address and name carried in the "MESSAGE"
 * string array of the starting intent. Once the stream is prepared it hides the loading panel,
 * starts playback and logs a Firebase "custom" event. On a playback error it logs another event
 * and offers a dialog to go back or retry. Retrying finishes this screen and starts it again with
 * the main and retry addresses swapped. On the first start an interstitial ad is loaded and, when
 * allowed, shown over the paused video, which resumes when the ad closes.
 */
package com.prinovex.tv2;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class video extends AppCompatActivity {

    private VideoView videoView;
    private String videoAddress;
    private String videoAddressRetry;
    private String canalNombre;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static, so it is shared by every instance of this screen; it counts interstitials shown here
     * and not yet closed, and an ad is shown only while it is 0.
     */
    private static int ad = 0;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Intent intent = getIntent();
        String[] message = intent.getStringArrayExtra("MESSAGE");

        videoView = findViewById(R.id.tv);
        // Expected layout: [0] stream address, [1] channel name, [2] activo, [3] retry address; an
        // array shorter than four throws here.
        videoAddress = message[0];
        videoAddressRetry = message[3];
        canalNombre = message[1];
        String activo = message[2];

        videoView.setVideoURI(Uri.parse(videoAddress));
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        // Null leaves the view with no on-screen playback controls.
        videoView.setMediaController(null);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                mp.start();
                Bundle params = new Bundle();
                // For example, a channel "Canal" with country "MX" is logged as "Canal - MX".
                params.putString("canal", canalNombre + " - " + common.country);
                params.putString("uid", MainActivity.iid);
                params.putString("registrado", "no");
                params.putString("pantalla", "video");
                params.putString("grupo", common.grupo);
                params.putString("conexión", common.conexion);
                mFirebaseAnalytics.setUserId(MainActivity.iid);
                mFirebaseAnalytics.logEvent("custom", params);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int errorCode, int errorMessageId) {
                AlertDialog dialog = new AlertDialog.Builder(video.this).create();
                dialog.setTitle("Vaya...");
                dialog.setMessage("El canal no está disponible en estos momentos");

                Bundle params = new Bundle();
                params.putString("canal", canalNombre + " - " + common.country);
                params.putString("uid", MainActivity.iid);
                params.putString("registrado", "no");
                params.putString("pantalla", "video error");
                params.putString("grupo", common.grupo);
                params.putString("conexión", common.conexion);
                mFirebaseAnalytics.setUserId(MainActivity.iid);
                mFirebaseAnalytics.logEvent("custom", params);

                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Volver",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                common.finGetConfig = true;
                                video.this.finish();
                            }
                });

                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Reintentar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                video.this.finish();
                                // Indexes 0 and 3 trade places, so retries alternate: addresses A
                                // and B become B and A, then A and B again.
                                String[]  message = {videoAddressRetry, canalNombre, activo, videoAddress};
                                // Reuses this screen's own intent, with the new array replacing
                                // the old extra.
                                video.this.startActivity(getIntent().putExtra("MESSAGE", message));
                            }
                });
                player.reset();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // True marks the error as handled, so MediaPlayer does not go on to call a
                // completion listener.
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
            public void onAdLoaded() {
                // Shows the ad only when common.publi allows it, the ad is loaded and no
                // interstitial from this class is open; ad++ blocks any other instance until
                // onAdClosed lowers it.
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
                // Returns the counter to 0 so a later load may show an ad, then resumes playback
                // from the pause.
                ad--;
                videoView.start();
            }
            @Override
            public void onAdClicked() {}
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d("tvapp2", "onBackPressed video");
        finish();
    }
}
