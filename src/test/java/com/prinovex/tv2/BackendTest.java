/*
 * Exercises the classes that reach the network against an in-process HTTP server, started on a
 * free port before each test and stopped after it. startServer points common.urlTextosAbout and
 * common.playerRedirect at that server and clears the about statics, so no test sees another's
 * result. The handlers read the textos field on every request, so a test sets it before triggering
 * a fetch. The tests check what getTextos leaves in about, what playerRedirect returns and stores,
 * and which address video4 gives its VideoView.
 */
package com.prinovex.tv2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The tasks and screens that talk to the backend, played by a local server. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    /**
     * The Location value the redirect handler sends; the redirect tests expect exactly this string
     * back.
     */
    private static final String STREAM = "http://localhost/live/canal1.m3u8";
    private HttpServer server;
    /**
     * Read at request time, so reassigning it inside a test changes the next response; it starts
     * as an empty JSON array.
     */
    private String textos = "[]";

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back through getAddress
        // when the addresses are built.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/about3alja.json", exchange -> {
            byte[] body = textos.getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count, not the string length, so accented
            // texts still match the bytes written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/redirect", exchange -> {
            exchange.getResponseHeaders().add("Location", STREAM);
            // A length of -1 sends no body, so the Location header is the only payload.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        // Both fields are static and shared, so every test overwrites them; tests that stop the
        // server early rely on this address then refusing connections.
        common.urlTextosAbout = "http://localhost:" + server.getAddress().getPort() + "/";
        common.playerRedirect = common.urlTextosAbout + "redirect";
        // Clearing these keeps a previous test's result from ending the next test's wait loop or
        // passing its assertions.
        about.txt = null;
        about.finGetTextos = false;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void mainActivitySetsTheDeviceIdAndFetchesTheTexts() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        textos = "[" + row("ES") + "]";
        Robolectric.buildActivity(MainActivity.class).setup();
        // Sleeps 50 ms and drains the main looper, for at most 100 rounds (about 5 s), stopping as
        // soon as finGetTextos is set.
        for (int i = 0; i < 100 && !about.finGetTextos; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("0123456789abcdef", MainActivity.iid);
        assertEquals("uno ES", about.txt.getTexto1());
    }

    @Test
    public void getTextosKeepsTheLastRow() throws Exception {
        // With two complete rows, the assertions expect the later MX row to be the one kept.
        textos = "[" + row("ES") + "," + row("MX") + "]";
        fetchTextos();
        assertTrue(about.finGetTextos);
        textos t = about.txt;
        assertEquals("uno MX", t.getTexto1());
        assertEquals("cuatro", t.getTexto4());
        assertEquals("Madrid", t.getFirma2());
        assertEquals("logo.png", t.getLogo());
    }

    @Test
    public void getTextosStopsAtARowMissingAKey() throws Exception {
        // The middle row loses its firma2 key; the test expects the ES row to remain and the AR
        // row after it to be ignored, with finGetTextos still set.
        textos = "[" + row("ES") + "," + row("MX").replace("\"firma2\":\"Madrid\",", "") + ","
                + row("AR") + "]";
        fetchTextos();
        assertEquals("uno ES", about.txt.getTexto1());
        assertTrue(about.finGetTextos);
    }

    @Test
    public void getTextosFromAnUnreachableServerStillEnds() throws Exception {
        // With the server stopped the fetch cannot connect; the earlier about.txt must survive as
        // the same object.
        server.stop(0);
        textos before = about.txt = new textos("es", "ES", "l", "1", "2", "3", "4", "f1", "f2");
        fetchTextos();
        assertSame(before, about.txt);
        assertTrue(about.finGetTextos);
    }

    @Test
    public void playerRedirectReadsTheLocationHeader() throws Exception {
        // Both the task's result and common.playerRedirect are expected to become the Location
        // value.
        assertEquals(STREAM, new playerRedirect().execute(common.playerRedirect).get());
        assertEquals(STREAM, common.playerRedirect);
    }

    @Test
    public void playerRedirectToAnUnreachableAddressKeepsTheLastOne() throws Exception {
        String before = common.playerRedirect;
        server.stop(0);
        // With no server the task yields an empty string and leaves common.playerRedirect as it
        // was.
        assertEquals("", new playerRedirect().execute(before).get());
        assertEquals(before, common.playerRedirect);
    }

    @Test
    public void video4PlaysTheRedirectedStreamThenTheRetryAddress() {
        // The first element is only a dash; the test expects video4 to take its address from
        // common.playerRedirect instead, and element 3 as the retry address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), video4.class)
                .putExtra("MESSAGE", new String[] {"-", "Canal 1", "1", "http://localhost/b.m3u8"});
        video4 activity = Robolectric.buildActivity(video4.class, intent).setup().get();
        VideoView video = activity.findViewById(R.id.tv3);
        assertEquals(STREAM, shadowOf(video).getVideoURIString());

        // Zeroing the counter makes this the first error, after which video4 is expected to
        // relaunch playing element 3.
        common.intentos = 0;
        shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        intent = shadowOf(activity).getNextStartedActivity();
        video = Robolectric.buildActivity(video4.class, intent).setup().get().findViewById(R.id.tv3);
        assertEquals("http://localhost/b.m3u8", shadowOf(video).getVideoURIString());
    }

    private static void fetchTextos() throws Exception {
        // Blocks on the task's result, then drains the main looper so anything posted there runs
        // before the caller asserts.
        new getTextos().execute().get();
        shadowOf(getMainLooper()).idle();
    }

    private static String row(String pais) {
        // Every key of a text row is present; pais is spliced into both texto1 and pais, so rows
        // are told apart by texto1.
        return "{\"texto1\":\"uno " + pais + "\",\"texto2\":\"dos\",\"texto3\":\"tres\","
                + "\"texto4\":\"cuatro\",\"firma1\":\"TV2\",\"firma2\":\"Madrid\","
                + "\"logo\":\"logo.png\",\"lengua\":\"es\",\"pais\":\"" + pais + "\"}";
    }
}
