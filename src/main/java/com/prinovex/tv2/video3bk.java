/*
 * Plays a channel stream like video3, with the same prepare logging, address-swapping retries
 * counted in common.intentos, interstitial handling and exit on leaving. Unlike video3, it hands
 * the ExoMedia VideoView an explicit HLS media source. That source is built from a
 * DefaultDataSourceFactory on the stream address and attached only after both listeners are set.
 * Errors from it reach the error listener, which relaunches this screen up to three times before
 * showing a dialog that offers only to go back.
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
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class video3bk extends Activity {

    private boolean homePressed = false;
    private InterstitialAd mInterstitialAd;
    private VideoView videoView;
    private String videoAddress;
    private String videoAddressRetry;
    private String canalNombre = "-";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static and shared by every instance of this class, separate from the counters in the other
     * player screens; an ad is shown only while it is 0.
     */
    private static int ad = 0;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String userAgent = "tvapp";
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null,8000, 8000, true);

        setContentView(R.layout.video3);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Intent intent = getIntent();
        String[] message = intent.getStringArrayExtra("MESSAGE");
        // The "MESSAGE" array must hold at least four strings: [0] address, [1] channel name, [2]
        // activo, [3] retry address.
        videoAddress = message[0];
        videoAddressRetry = message[3];
        canalNombre = message[1];
        String activo = message[2];

        videoView = findViewById(R.id.tv3);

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
                // The relaunch array swaps indexes 0 and 3, so each retry switches between the
                // main and the retry address.
                String[] message = {videoAddressRetry, canalNombre, activo, videoAddress};
                // The count is shared across relaunches: if it starts at 0, the first three errors
                // relaunch (counts 1 to 3) and the fourth shows the dialog.
                common.intentos++;
                if (common.intentos > 3){
                    AlertDialog dialog = new AlertDialog.Builder(video3bk.this).create();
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
                                    video3bk.this.finish();
                                }
                            });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    // The new copy receives this same intent object, now carrying the swapped
                    // array.
                    video3bk.this.finish();
                    video3bk.this.startActivity(getIntent().putExtra("MESSAGE", message));
                }
                return true;
            }
        });

        String useragent = "mo453";
        DefaultHttpDataSourceFactory hf = new DefaultHttpDataSourceFactory(useragent, null, 1000, 1000, true);
        // Uses the user agent "mo453" with no bandwidth meter; the HLS source below reads through
        // this factory.
        DefaultDataSourceFactory dsf = new DefaultDataSourceFactory(this, useragent, null);
        DefaultExtractorsFactory extf = new DefaultExtractorsFactory();
        // The 0 is the minimum loadable retry count, and the handler and listener are null, so no
        // source events are reported here; load failures go to the error listener set above.
        HlsMediaSource mediaSource = new HlsMediaSource(Uri.parse(videoAddress), dsf, 0, null, null);
        Log.d("tvapp defaults","8000 8000");

        // Set last, after both listeners, with the prepared HLS source in place of one the view
        // would build from the URI alone.
        videoView.setVideoURI(Uri.parse(videoAddress), mediaSource);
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
                // Shows the ad only if common.publi allows it, the ad is loaded and ad is 0; ad++
                // then blocks other loads until onAdClosed lowers it.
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
     * Empty and without a call to super, so no view state is saved.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
    }

    @Override protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // With no loaded interstitial, leaving stops playback and closes the screen; with one
        // loaded, the screen is kept.
        if (!mInterstitialAd.isLoaded()) {
            videoView.stopPlayback();
            homePressed = true;
            finish();
        }
    }

}
