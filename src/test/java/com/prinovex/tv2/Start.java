/*
 * Launches one screen as a Robolectric test and prints its state instead of asserting. The screen
 * name and, for a player screen, the comma-separated MESSAGE extra come from system properties.
 * MainActivity gets the launcher action and a fixed device id, then waits for the about texts.
 * Afterwards it prints whatever the screen holds: video address and loading state, web address, a
 * dialog still showing, and any next screen started with its extra.
 */
package com.prinovex.tv2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Starts the app as Android does when it is opened, in Robolectric, and prints what the screen
 * holds. Not part of the test run; the README tells how to run it:
 * -Dscreen=NAME (default MainActivity) and -Dmessage=address,name,activo,retry for a screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The name is appended to the app package, so it must be a simple class name; a class that
        // is not an Activity makes asSubclass throw ClassCastException.
        String screen = System.getProperty("screen", "MainActivity");
        Class<? extends Activity> type =
                Class.forName("com.prinovex.tv2." + screen).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // The device's id, which Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2c9e0a7b41d3e6");
        if (screen.equals("MainActivity")) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            // split drops trailing empty pieces, so a trailing comma in the property gives a
            // shorter array.
            intent.putExtra("MESSAGE", System.getProperty("message", "").split(","));
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Only MainActivity waits, draining the looper and sleeping 100 ms for at most 100 rounds
        // (about 10 s) until finGetTextos is set.
        for (int i = 0; i < 100 && screen.equals("MainActivity") && !about.finGetTextos; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // One more drain, so a screen that did not wait still runs what it posted during launch.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("screen: " + screen);
        if (screen.equals("MainActivity")) {
            System.out.println("MainActivity.iid: " + MainActivity.iid);
            System.out.println("about.finGetTextos: " + about.finGetTextos);
            textos t = about.txt;
            // txt starts out null and can still be null here, so it is checked before printing.
            if (t != null) {
                System.out.println("about.txt: " + Arrays.asList(t.getTexto1(), t.getTexto2(),
                        t.getTexto3(), t.getTexto4(), t.getFirma1(), t.getFirma2(), t.getLogo()));
            }
        }
        // Looked up whatever the screen is; findViewById returns null when the id is absent, and
        // the instanceof checks then skip that part.
        View video = activity.findViewById(screen.equals("video") ? R.id.tv : R.id.tv3);
        if (video instanceof VideoView) {
            System.out.println("video address: " + shadowOf((VideoView) video).getVideoURIString());
            System.out.println("loadingPanel shows: "
                    + (activity.findViewById(R.id.loadingPanel).getVisibility() == View.VISIBLE));
        }
        View web = activity.findViewById(R.id.webviewWV);
        if (web instanceof WebView) {
            System.out.println("webView address: " + shadowOf((WebView) web).getLastLoadedUrl());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog already dismissed, so only one still showing is
        // printed.
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " - " + message.getText());
        }
        // A player that failed and relaunched itself shows up here with the extra it passed on.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("started next: " + next.getComponent().getShortClassName() + " "
                    + Arrays.toString(next.getStringArrayExtra("MESSAGE")));
        }
    }
}
