/*
 * Drives the event pipeline against a local HTTP server started on a free port for each test. Its
 * URL is published through SendLogManager.LOG_URL_PROPERTY before CommonSDK.init. The server
 * records each posted body and answers with the current status, so a test can make sends fail.
 * Tests log events, pump the main looper until a batch arrives, then count event_data rows by
 * type. Ten events are expected to trigger a send, with type "1" marking sent rows and "2" marking
 * rows whose send failed. tearDown clears the singletons and the handler so the next init starts
 * fresh.
 */
package com.common.sdk.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.common.sdk.base.data.DBHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventLogTest {
    /**
     * Written by the server's thread and read by the test thread, hence a thread-safe list.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a status change made by the test is seen by the server thread answering the next
     * request.
     */
    private volatile int status = 200;
    private HttpServer server;
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back below when
        // building the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Loops until read stops returning bytes, so the whole request body is collected
            // before the reply.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            bodies.add(out.toString("UTF-8"));
            // A length of -1 sends headers only, so the sender sees the status and no response
            // body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.setProperty(SendLogManager.LOG_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/log");
        // Saved before init so tearDown can restore whatever default handler init puts in place.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        CommonSDK.init(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(SendLogManager.LOG_URL_PROPERTY);
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        ReflectionHelpers.setStaticField(UncaughtCrashHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(LogCoreManager.class, "manager", null);
        ReflectionHelpers.setStaticField(LogEventDbManager.class, "manager", null);
    }

    @Test
    public void tenEventsAreStoredSentAsJsonAndMarkedSent() throws Exception {
        for (int i = 0; i < 10; i++) {
            EventLogger.logEvent("scan", Collections.singletonMap("n", String.valueOf(i)));
        }

        // Duration.ZERO runs only work that is already due, so the batch must go out on the tenth
        // event without any clock advance.
        waitFor(() -> bodies.size() == 1, Duration.ZERO);
        JSONArray batch = new JSONArray(bodies.get(0));
        assertEquals(10, batch.length());
        assertEquals("scan", batch.getJSONObject(0).getString("name"));
        // Rows turn to type "1" only after the server's reply, which arrives on another thread, so
        // this waits as well.
        waitFor(() -> countRows("1") == 10, Duration.ZERO);
    }

    @Test
    public void failedSendKeepsEventsForTheNextBatch() throws Exception {
        status = 500;
        for (int i = 0; i < 10; i++) {
            EventLogger.logEvent("boost");
        }
        waitFor(() -> bodies.size() == 1, Duration.ZERO);
        // After a 500 reply, all ten rows must remain, marked "2", instead of being dropped.
        assertEquals(10, countRows("2"));

        status = 200;
        AnalyticsManager.onUserActive();
        // One event alone goes out after thirty idle seconds, together with the kept ten.
        waitFor(() -> bodies.size() == 2, Duration.ofSeconds(30));
        JSONArray batch = new JSONArray(bodies.get(1));
        // The kept ten come first and the new event last, so the user_active event sits at index
        // 10.
        assertEquals(11, batch.length());
        assertEquals("user_active", batch.getJSONObject(10).getString("name"));
        waitFor(() -> countRows("1") == 11, Duration.ZERO);
    }

    @Test
    public void queriesCloseTheirCursors() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Cursor> cursors = new ArrayList<>();
        // The cursor factory records every cursor this database hands out, so the test can check
        // that each one was closed.
        SQLiteDatabase db = app.openOrCreateDatabase("cursors.db", Context.MODE_PRIVATE,
                (database, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    cursors.add(cursor);
                    return cursor;
                });
        // Overrides getWritableDatabase so the manager's queries run through the recording
        // database.
        DBHelper helper = new DBHelper(app) {
            @Override
            public SQLiteDatabase getWritableDatabase() {
                return db;
            }
        };
        helper.onCreate(db);
        // The constructor is called by reflection and mDbHelper is swapped in, bypassing the
        // singleton and its default helper.
        LogEventDbManager events = ReflectionHelpers.callConstructor(LogEventDbManager.class,
                ReflectionHelpers.ClassParameter.from(Context.class, app));
        ReflectionHelpers.setField(events, "mDbHelper", helper);

        events.queryWillSend();
        events.queryAll();
        // Each of the two queries is expected to open exactly one cursor.
        assertEquals(2, cursors.size());
        assertTrue(cursors.get(0).isClosed() && cursors.get(1).isClosed());
    }

    /** Runs the main looper (advancing the clock by idle) until the condition holds. */
    private static void waitFor(BooleanSupplier condition, Duration idle) throws Exception {
        // Up to 500 rounds, each sleeping 10 ms, gives about five seconds of real time before the
        // final assert. When idle is thirty seconds, every round also moves the looper clock on by
        // that much.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(idle);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static int countRows(String type) {
        // Opens a fresh helper on the default database file and closes it in finally, so each
        // count reads committed rows.
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM event_data WHERE type = ?",
                new String[]{type})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            db.close();
        }
    }
}
