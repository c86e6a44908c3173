/*
 * Drives ScanProgressActivity and CleanListActivity with packages installed through
 * LaunchablePackages and no active network. setUp opens the in-memory database, creates
 * ServerConfigCache before any screen runs, clears the SecurityStatusManager singleton and forgets
 * every test package in InstalledApps and PackageCacheManager. Verdicts therefore come only from
 * ScoreRecord rows a test inserts. scan() builds the scan screen, zeroes each subtask's duration
 * through reflection and pumps the looper until a next screen starts, and list() builds the issue
 * list from TaskResult entries made by entry(). Uninstalls are reproduced by posting
 * PackageRemovedEvent on the default EventBus.
 */
package com.valtazo.security.master.booster.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.scan.LaunchablePackages;
import com.valtazo.security.master.booster.animation.TestDatabase;
import com.valtazo.security.master.booster.appcache.ScoreRecord;
import com.valtazo.security.master.booster.appcache.ScoreRecordStore;
import com.valtazo.security.master.booster.appcache.AppScanner;
import com.valtazo.security.master.booster.appcache.ItemRecord;
import com.valtazo.security.master.booster.appcache.PackageCacheManager;
import com.valtazo.security.master.booster.cache.InstalledApps;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.cache.SecurityStatusManager;
import com.valtazo.security.master.booster.cache.ServerConfigCache;
import com.valtazo.security.master.booster.data.PackageRemovedEvent;
import com.valtazo.security.master.booster.data.ResultTypes.TaskResult;
import com.valtazo.security.master.booster.scan.ScanTaskGroup;
import com.valtazo.security.master.booster.scan.TaskBase;
import com.valtazo.security.master.booster.y.EncryptedStrings;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The security scan screen over packages installed here (offline, so the verdicts are the stored
 * ones), and the issue list it leads to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestDatabase.App.class)
public class SecurityScreensTest {
    /**
     * Every package any test installs, so setUp can clear them all whatever the previous test left
     * behind.
     */
    private static final String[] PACKAGES = {"com.example.flagged", "com.example.plain", "com.example.spite"};
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestDatabase.open();
        context = RuntimeEnvironment.getApplication();
        // made at start-up in the app, before a screen stores its int under the blank key
        ServerConfigCache.getInstance();
        // Dropping the status manager's instance keeps app infos from an earlier test out of the
        // counts checked below.
        Field status = SecurityStatusManager.class.getDeclaredField("instance");
        status.setAccessible(true);
        status.set(null, null);
        // A null active network leaves the app offline, and the network row then reads that the
        // network may not be safe.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (String pkg : PACKAGES) {
            InstalledApps.getInstance().removePackage(pkg);
            PackageCacheManager.getInstance().evictAppInfo(pkg);
        }
        // casd_ondfajj starts true. Only fixingRisksSetsTheirFlags sets it false, so it can see
        // the value set back to true.
        PrefsStore.putBoolean("casd_ondfajj", true);
    }

    @Test
    public void scanShowsItsRowsAndOpensTheListWithAStoredVerdict() throws Exception {
        // The stored row is keyed by the MD5 digest of the installed APK file, so the offline scan
        // can match this package to it and count one threat while plain gets none.
        File apk = LaunchablePackages.install(context, "com.example.flagged", "com.example.flagged");
        ScoreRecordStore.getDao().insert(ScoreRecord.createRecord(AppScanner.computeFileDigest(apk, "MD5"),
                "com.example.flagged", 2, ""));
        LaunchablePackages.install(context, "com.example.plain", "com.example.plain");

        ScanProgressActivity scan = scan();
        // With a threat found, the scan opens CleanListActivity instead of the result page.
        assertEquals(CleanListActivity.class.getName(),
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Network may not be safe", text(scan, R.id.pr));
        assertEquals("1 threats found", text(scan, R.id.pq));
        assertEquals("No risks found", text(scan, R.id.p1));
        assertEquals("100%", text(scan, R.id.pb));
        // A finished scan stores a time above 0 under yhdfvbh_sdf, the same key
        // NewMainActivityTest sets to move the status card past strategy 1.
        assertTrue(PrefsStore.getLong("yhdfvbh_sdf", 0L) > 0);
    }

    @Test
    public void nothingFoundGoesToTheResultPage() throws Exception {
        LaunchablePackages.install(context, "com.example.plain", "com.example.plain");

        ScanProgressActivity scan = scan();
        // With nothing found, the scan goes to SplashActivity and finishes itself.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertEquals("No risks found", text(scan, R.id.pq));
        assertEquals("No risks found", text(scan, R.id.p1));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void uninstalledAppsLeaveTheListAndTheResultPageFollows() throws Exception {
        LaunchablePackages.install(context, "com.example.flagged", "com.example.flagged");
        LaunchablePackages.install(context, "com.example.spite", "com.example.spite");
        // Two virus findings, flagged and spite, both installed, so the header counts 2 issues.
        TaskResult apps = entry(TaskBase.Action.ACTION_VIRUS,
                new ItemRecord(null, "com.example.flagged", 0, ""), new ItemRecord(null, "com.example.spite", 5, ""));
        ActivityController<CleanListActivity> controller = list(apps);
        CleanListActivity list = controller.get();
        assertEquals("2 issues found", text(list, R.id.p2));

        // R.id.oy starts a pass over the listed apps one at a time; the first started intent's
        // data string is the bare package name.
        list.findViewById(R.id.oy).performClick();
        assertEquals("com.example.flagged", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // what UninstallReceiver posts for a removed package
        EventBus.getDefault().post(new PackageRemovedEvent("com.example.flagged", false));
        // The assertions follow the post directly: the count drops from 2 to 1, R.id.iu empties
        // and SecurityStatusManager no longer holds the package.
        assertEquals("1 issues found", text(list, R.id.p2));
        assertEquals(0, ((ListView) list.findViewById(R.id.iu)).getAdapter().getCount());
        assertFalse(SecurityStatusManager.getInstance().getAppInfos().containsKey("com.example.flagged"));

        // back from the outside screen, the pass moves on to the next app
        controller.pause().resume();
        // On resume the pass starts the second app's intent. Its removal leaves no issues, so the
        // list opens SplashActivity and the manager holds no app infos.
        assertEquals("com.example.spite", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        EventBus.getDefault().post(new PackageRemovedEvent("com.example.spite", false));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, SecurityStatusManager.getInstance().getAppInfoCount());
    }

    @Test
    public void anAppAlreadyGoneIsDroppedAndThePassMovesOn() throws Exception {
        // Only spite is installed. When the pass reaches the missing flagged package it drops it,
        // counting 2 down to 1, and moves straight on to spite with no event posted.
        LaunchablePackages.install(context, "com.example.spite", "com.example.spite");
        CleanListActivity list = list(entry(TaskBase.Action.ACTION_VIRUS,
                new ItemRecord(null, "com.example.flagged", 0, ""), new ItemRecord(null, "com.example.spite", 5, ""))).get();

        list.findViewById(R.id.oy).performClick();
        assertEquals("1 issues found", text(list, R.id.p2));
        assertEquals("com.example.spite", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void fixingRisksSetsTheirFlags() {
        PrefsStore.putBoolean("casd_ondfajj", false);
        // Three risk entries, each holding one ItemRecord of the given type; position 1 is the
        // clipboard entry, as the next step relies on.
        CleanListActivity list = list(entry(TaskBase.Action.ACTION_RISK_UNKNOWN_WIFI, ItemRecord.withType(6)),
                entry(TaskBase.Action.ACTION_RISK_CLIPBOARD_RECORD, ItemRecord.withType(10)),
                entry(TaskBase.Action.ACTION_NEW_INSTALL_SCAN, ItemRecord.withType(12))).get();
        ListView risks = list.findViewById(R.id.is);
        // leave the clipboard risk unticked
        risks.getAdapter().getView(1, null, risks).findViewById(R.id.b0).performClick();
        // With one of three risks unticked, the action button counts 2.
        assertEquals("Fix all (2)", text(list, R.id.oy));

        list.findViewById(R.id.oy).performClick();
        // idle runs the main looper's pending tasks without moving its clock, which is enough for
        // the work the click posts.
        shadowOf(Looper.getMainLooper()).idle();
        // These three preferences are the ones the test expects the ticked risks to set; the first
        // two start unset and casd_ondfajj starts false.
        assertTrue(PrefsStore.getBoolean("dsh_dbv_f", false));
        assertTrue(PrefsStore.getLong("xad_kdfn_sa", 0L) > 0);
        assertTrue(PrefsStore.getBoolean("casd_ondfajj", false));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the scan screen until it opens its next screen, without the tasks' pacing. */
    private ScanProgressActivity scan() throws Exception {
        ScanProgressActivity scan = Robolectric.buildActivity(ScanProgressActivity.class,
                new Intent(context, ScanProgressActivity.class)).setup().get();
        // 600 ms lets the scan start, so its scanner and subtasks exist before reflection reads
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Field scanner = ScanProgressActivity.class.getDeclaredField("scanner");
        scanner.setAccessible(true);
        Field subTasks = ScanTaskGroup.class.getDeclaredField("subTasks");
        subTasks.setAccessible(true);
        // The list read is the group's own field value, so zeroing each duration reaches the
        // running scan.
        for (TaskBase task : (List<TaskBase>) subTasks.get(scanner.get(scan))) {
            task.setDuration(0);
        }
        // peekNextStartedActivity leaves the intent queued, so callers can still read it with
        // getNextStartedActivity.
        runUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        return scan;
    }

    private ActivityController<CleanListActivity> list(TaskResult... findings) {
        Intent intent = new Intent(context, CleanListActivity.class)
                .putExtra(EncryptedStrings.encryptedString139, new ArrayList<>(Arrays.asList(findings)));
        return Robolectric.buildActivity(CleanListActivity.class, intent).setup();
    }

    private static TaskResult entry(TaskBase.Action action, ItemRecord... records) {
        TaskResult entry = new TaskResult();
        entry.action = action;
        // Every entry is built unsafe, with its records copied into a fresh ArrayList.
        entry.safe = false;
        entry.value = new ArrayList<>(Arrays.asList(records));
        return entry;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 150 rounds of 300 ms looper time and 20 ms of real sleep, which is 45 s of
        // looper time and about 3 s of wall time. It never fails on its own, so the caller's next
        // read shows a timeout.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(20);
        }
    }
}
