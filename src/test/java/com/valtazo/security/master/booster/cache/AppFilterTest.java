/*
 * Tests how AppFilter sorts installed apps into games and other apps. Candy (undefined category)
 * and Racer (game category) are expected in HistoryManager straight after scanApps, and only the
 * remaining apps are posted to the server. A local HttpServer bound to port 0 records the
 * URL-decoded body it receives and returns a fixed JSON reply. Its address reaches the app through
 * the gamelist.url system property. The idle check reads RequestHelper's private OkHttpClient by
 * reflection, so the test waits until no call is running before it checks state.
 */
package com.valtazo.security.master.booster.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.sun.net.httpserver.HttpServer;
import com.valtazo.security.master.booster.a.GameApps;
import com.valtazo.security.master.booster.animation.TestDatabase;
import com.valtazo.security.master.booster.data.PackageAddedEvent;
import com.valtazo.security.master.booster.data.HistoryManager;
import com.valtazo.security.master.booster.util.RequestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestDatabase.App.class)
public class AppFilterTest {
    private HttpServer server;
    /**
     * Set on the server's handler thread and read on the test thread, hence the AtomicReference.
     * It stays null until a request arrives.
     */
    private final AtomicReference<String> posted = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Resetting first keeps apps installed by an earlier test out of this scan.
        GameApps.reset();
        GameApps.install("com.king.candy", "Candy", 0, ApplicationInfo.CATEGORY_UNDEFINED);
        GameApps.install("com.example.racer", "Racer", 0, ApplicationInfo.CATEGORY_GAME);
        GameApps.install("com.example.notes", "Notes", 0, ApplicationInfo.CATEGORY_UNDEFINED);
        // Answers as the game-list server does, naming Notes a game; the reply's keys are the
        // app's hidden dataKey, statusKey and codeKey, blank in this tree.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is decoded before it is stored, so the assertions can search for quoted
            // package names.
            posted.set(URLDecoder.decode(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
            byte[] reply = "{\"\":{\"\":0},\"\":[\"com.example.notes\"]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Set after start so that the port bound from 0 is known. tearDown clears it, so later
        // tests don't post here.
        System.setProperty("gamelist.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/view/portal/app_all.php");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("gamelist.url");
    }

    @Test
    public void scanKeepsLocalGamesAndPostsTheOtherAppsToTheServer() throws Exception {
        AppFilter.getInstance().scanApps();
        assertEquals(Arrays.asList("com.king.candy", "com.example.racer"), HistoryManager.getInstance().getGamePackages());

        // Both conditions are needed: a non-null body shows the request arrived, and idle shows
        // the app's call has finished with the reply before the stored state is checked.
        GameApps.runUntil(() -> posted.get() != null && idle());
        assertTrue(posted.get().contains("\"com.example.notes\""));
        assertFalse(posted.get().contains("com.king.candy") || posted.get().contains("com.example.racer"));
        // Status and game list stand under the same blank key, so the answer is never read.
        assertEquals(2, HistoryManager.getInstance().getGamePackages().size());
        assertFalse(PrefsStore.getBoolean("GAME_FILTER_FIRST_REQUEST_SERVER", false));
    }

    @Test
    public void newlyInstalledGameIsAddedAndOtherAppsPostFailsQuietlyWithoutServer() throws Exception {
        // With the server stopped, the post for Notes has nowhere to go. The test only requires
        // that this leaves the stored games as Racer alone.
        server.stop(0);
        PackageAddedEvent game = new PackageAddedEvent();
        game.name = "com.example.racer";
        AppFilter.getInstance().onEvent(game);
        PackageAddedEvent other = new PackageAddedEvent();
        other.name = "com.example.notes";
        AppFilter.getInstance().onEvent(other);

        // Waits only for the client to go idle, since no request can be recorded.
        GameApps.runUntil(AppFilterTest::idle);
        assertEquals(Collections.singletonList("com.example.racer"), HistoryManager.getInstance().getGamePackages());
    }

    /** No upload of the app's HTTP client is still running. */
    private static boolean idle() {
        try {
            // The static field is read with a null target. A missing or renamed field becomes an
            // AssertionError, so the test fails at once.
            Field client = RequestHelper.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(null)).dispatcher().runningCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
