/*
 * Drives the player screens video, video3, video3bk, video4 and video5 through Robolectric,
 * passing a four-element MESSAGE extra and firing the VideoView's prepared and error listeners by
 * hand. reset clears the counters and flags in common before each test, since the screens read and
 * write them across launches. The helpers chain: start launches a screen, fail raises an error and
 * drains the main looper, nextMessage reads the extra of the screen it launched, and
 * assertUnavailableDialog with click inspect and answer the alert shown when a channel gives up.
 */
package com.prinovex.tv2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /**
     * Element 0 is the address played and element 3 the retry address; elements 1 and 2 pass
     * through unchanged. SWAPPED is what a retry is expected to hand on.
     */
    private static final String[] MESSAGE =
            {"http://localhost/a.m3u8", "Canal 1", "1", "http://localhost/b.m3u8"};
    private static final String[] SWAPPED =
            {"http://localhost/b.m3u8", "Canal 1", "1", "http://localhost/a.m3u8"};

    @Before
    public void reset() {
        // intentos counts errors across launches; a value left by an earlier test would shift
        // where the three-restart limit falls.
        common.intentos = 0;
        // Starts false so the later checks that the negative button sets it mean something.
        common.finGetConfig = false;
        common.publi = true;
    }

    @Test
    public void videoPlaysAndRetriesWithTheOtherAddress() throws Exception {
        Activity activity = start(video.class, MESSAGE).get();
        assertEquals(MESSAGE[0], video(activity).getVideoURIString());
        MediaPlayer player = new MediaPlayer();
        // ShadowMediaPlayer refuses to prepare a source it has no MediaInfo for, so one is
        // registered before prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MESSAGE[0]), new MediaInfo());
        player.setDataSource(MESSAGE[0]);
        player.prepare();
        // Firing the listener by hand stands for the stream being ready; the screen is expected to
        // start this player and hide loadingPanel.
        video(activity).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingPanel).getVisibility());

        // For video, the first error already shows the dialog, unlike the screens that restart
        // themselves.
        fail(activity);
        assertUnavailableDialog();
        // The positive button relaunches with the two addresses swapped and finishes the current
        // screen.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertArrayEquals(SWAPPED, nextMessage(activity));
    }

    @Test
    public void videoVolverEndsTheScreen() {
        Activity activity = start(video.class, MESSAGE).get();
        fail(activity);
        // The negative button is expected to finish the screen and set common.finGetConfig.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(common.finGetConfig);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void video3RestartsThreeTimesThenGivesUp() {
        restartsThreeTimesThenGivesUp(video3.class);
    }

    @Test
    public void video3bkRestartsThreeTimesThenGivesUp() {
        restartsThreeTimesThenGivesUp(video3bk.class);
    }

    @Test
    public void video5RestartsThreeTimesThenGivesUp() {
        restartsThreeTimesThenGivesUp(video5.class);
    }

    @Test
    public void interstitialPausesTheVideoOncePerOpeningAndLeavingWithoutAdFinishes() {
        ActivityController<? extends Activity> controller = null;
        // The same check runs on every player class; the controller of the last one, video5, is
        // kept for the leaving check after the loop.
        for (Class<? extends Activity> type : Arrays.asList(
                video.class, video3.class, video3bk.class, video4.class, video5.class)) {
            // clone hands each screen its own array, so the shared constant is never passed to a
            // screen.
            controller = start(type, MESSAGE.clone());
            ShadowVideoView video = video(controller.get());
            // The ad opened and closed during launch leaves the video paused and then started
            // again.
            assertEquals(ShadowVideoView.PAUSE, video.getPrevVideoState());
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
            // Closing the ad starts the screen again: the video plays on, and no new ad pauses it.
            view(controller.get()).start();
            // After the manual start above, a second ad pausing the video would make the previous
            // state PAUSE, so START there shows none was shown.
            controller.pause().stop().restart().resume();
            shadowOf(getMainLooper()).idle();
            assertEquals(type.getSimpleName(), ShadowVideoView.START, video.getPrevVideoState());
        }
        // By now the ad has been shown and is no longer loaded; leaving is expected to stop the
        // video and finish the screen.
        controller.userLeaving();
        assertEquals(ShadowVideoView.STOP, video(controller.get()).getCurrentVideoState());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void noInterstitialWithoutPubliAndLeavingWithAdLoadedKeepsPlaying() {
        // With publi off no ad is shown, so the video does not reach START by that path.
        common.publi = false;
        ActivityController<video> controller = start(video.class, MESSAGE);
        assertNotEquals(ShadowVideoView.START, video(controller.get()).getCurrentVideoState());
        ActivityController<video5> player = start(video5.class, MESSAGE);
        // Leaving video5 in this state is expected not to finish it, unlike the leaving check in
        // the previous test.
        player.userLeaving();
        assertFalse(player.get().isFinishing());
    }

    /**
     * Each of three errors is expected to relaunch the same screen with the play and retry
     * addresses swapped; the fourth error shows the dialog and launches nothing.
     */
    private static void restartsThreeTimesThenGivesUp(Class<? extends Activity> type) {
        String[] message = MESSAGE;
        for (int error = 1; error <= 3; error++) {
            Activity activity = start(type, message).get();
            assertEquals(message[0], video(activity).getVideoURIString());
            // The adapted prepared listener drops the MediaPlayer argument, so null is enough
            // here.
            video(activity).getOnPreparedListener().onPrepared(null);
            assertEquals(View.GONE, activity.findViewById(R.id.loadingPanel).getVisibility());
            fail(activity);
            assertTrue(activity.isFinishing());
            String[] next = nextMessage(activity);
            // Trace: from MESSAGE the first relaunch carries the b address, Canal 1, 1, then the a
            // address, and the next relaunch swaps them back.
            assertArrayEquals(new String[] {message[3], message[1], message[2], message[0]}, next);
            message = next;
        }
        Activity activity = start(type, message).get();
        fail(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertUnavailableDialog();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(common.finGetConfig);
        assertTrue(activity.isFinishing());
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> type, String[] message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("MESSAGE", message);
        // setup runs the whole launch lifecycle, so the returned screen is already resumed and
        // visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static VideoView view(Activity activity) {
        // Only video lays its player out under R.id.tv; the other screens use R.id.tv3.
        return activity.findViewById(activity instanceof video ? R.id.tv : R.id.tv3);
    }

    private static ShadowVideoView video(Activity activity) {
        return shadowOf(view(activity));
    }

    private static void fail(Activity activity) {
        // Fires the platform error listener with an unknown error; the idle then lets whatever the
        // screen posts in response run.
        video(activity).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        shadowOf(getMainLooper()).idle();
    }

    private static String[] nextMessage(Activity activity) {
        // Throws NullPointerException if the screen started nothing, which fails the test at that
        // point.
        return shadowOf(activity).getNextStartedActivity().getStringArrayExtra("MESSAGE");
    }

    private static void assertUnavailableDialog() {
        // The latest dialog must be the one showing the screen's texts for a channel that cannot
        // be played.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Vaya...", shadowOf(dialog).getTitle().toString());
        assertEquals("El canal no está disponible en estos momentos",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Draining after the click lets the screen finish or relaunch before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }
}
