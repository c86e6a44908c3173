/*
 * Runs the full scan for source 16 under Robolectric, with no active network, over packages put in
 * place by LaunchablePackages, and checks what each sub-task reports. setUp opens TestDatabase,
 * makes the device offline and clears the test packages from the InstalledApps singleton. Each
 * test then seeds a stored verdict and the preference "casd_ondfajj" before it builds a
 * ScanTaskGroup. run wires a listener into every sub-task and starts the group; each time a task
 * finishes or ends its stage, run starts the next task, until all have started. It returns one
 * entry per report, and find picks an action's entry out of that list.
 */
package com.valtazo.security.master.booster.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.valtazo.security.master.booster.animation.TestDatabase;
import com.valtazo.security.master.booster.appcache.ScoreRecord;
import com.valtazo.security.master.booster.appcache.ScoreRecordStore;
import com.valtazo.security.master.booster.appcache.AppScanner;
import com.valtazo.security.master.booster.appcache.ItemRecord;
import com.valtazo.security.master.booster.cache.InstalledApps;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.data.ResultTypes.TaskResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The full security scan (source 16) over packages installed here, offline, run stage by stage
 * the way ScanProgressActivity moves it on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestDatabase.App.class)
public class ScanTaskGroupTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Runs first in setUp, ahead of the ScoreRecordStore insert and the PrefsStore writes made
        // by each test.
        TestDatabase.open();
        context = RuntimeEnvironment.getApplication();
        // With no active network the group builds its offline task list, the one whose progress
        // shares the first test adds up.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // the installed-package cache outlives a test's application
        for (String pkg : new String[] {"com.example.flagged", "com.example.clean", "com.example.plain"}) {
            // Removed by name, so a package left in the cache by the other test, such as
            // com.example.flagged, is not scanned again here.
            InstalledApps.getInstance().removePackage(pkg);
        }
    }

    @Test
    public void flagsStoredVirusVerdictAndRisks() throws Exception {
        File bad = LaunchablePackages.install(context, "com.example.flagged", "bad");
        LaunchablePackages.install(context, "com.example.clean", "good");
        // The stored verdict is keyed by this MD5 of the file that install returned for
        // com.example.flagged.
        String md5 = AppScanner.computeFileDigest(bad, "MD5");
        // The record gives that digest and package the value 2, and the scan is expected to report
        // the package as a threat of type 0.
        ScoreRecordStore.getDao().insert(ScoreRecord.createRecord(md5, "com.example.flagged", 2, ""));

        // With this preference false, real-time protection is expected to report a risk of type
        // 11. The other test sets it true and expects nothing flagged.
        PrefsStore.putBoolean("casd_ondfajj", false);

        ScanTaskGroup group = new ScanTaskGroup(null, 16);
        List<TaskResult> results = run(group);

        // offline: the app scan (stage end), then unknown Wi-Fi, clipboard, real-time protection
        // and the first-scan risk, each sharing the progress
        assertEquals(group.subTasks.size(), group.progressPercents.size());
        int sum = 0;
        for (int percent : group.progressPercents) sum += percent;
        assertEquals(100, sum);
        assertTrue(group.getTotalCost() > 0);

        // The threat list holds exactly the flagged package, and com.example.clean, which has no
        // stored record, is not in it.
        TaskResult apps = find(results, TaskBase.Action.ACTION_VIRUS);
        assertFalse(apps.safe);
        List<ItemRecord> threats = (List<ItemRecord>) apps.value;
        assertEquals(1, threats.size());
        assertEquals("com.example.flagged", threats.get(0).title);
        assertEquals(0, threats.get(0).type);

        TaskResult realTime = find(results, TaskBase.Action.ACTION_REAL_TIME_PROTECT);
        assertFalse(realTime.safe);
        assertEquals(11, ((List<ItemRecord>) realTime.value).get(0).type);
        // Offline, the clipboard check is expected to find nothing.
        assertTrue(find(results, TaskBase.Action.ACTION_RISK_CLIPBOARD_RECORD).safe);
    }

    @Test
    public void nothingFoundWithoutVerdictsAndWithProtectionOn() throws Exception {
        LaunchablePackages.install(context, "com.example.plain", "plain");
        PrefsStore.putBoolean("casd_ondfajj", true);

        List<TaskResult> results = run(new ScanTaskGroup(null, 16));

        // The action name is the failure message, so a failing entry names its task.
        for (TaskResult entry : results) {
            assertTrue(entry.action.toString(), entry.safe);
        }
        // Even with nothing found, the virus result is an empty list, not null.
        assertTrue(((List<?>) find(results, TaskBase.Action.ACTION_VIRUS).value).isEmpty());
    }

    /**
     * Runs every stage without the pacing, keeping the last entry of each task. Like the screen's
     * main thread, this thread alone moves the group on, so no stage is started twice or skipped.
     */
    private List<TaskResult> run(final ScanTaskGroup group) throws Exception {
        // Listener calls can come from task threads, so the entries reach the test thread through
        // a blocking queue.
        final BlockingQueue<TaskResult> ended = new LinkedBlockingQueue<>();
        // Only a finish or a stage end counts as a task's report; start and running updates are
        // ignored.
        TaskBase.Listener listener = new TaskBase.Listener() {
            @Override
            public void onStart(TaskResult entry) {
            }

            @Override
            public void onRunning(TaskResult entry) {
            }

            @Override
            public void onFinish(TaskResult entry) {
                ended.add(entry);
            }

            @Override
            public void onStageEnd(TaskResult entry) {
                ended.add(entry);
            }
        };
        // subTasks is read only after executeTaskType. Every task gets its listener and a zero
        // duration before group.run starts the first one, so no report goes to a task without a
        // listener.
        group.executeTaskType();
        for (TaskBase task : group.subTasks) {
            task.setListener(listener);
            task.setDuration(0);
        }
        group.run();
        List<TaskResult> results = new ArrayList<>();
        while (true) {
            // The 30-second poll turns a task that never reports into a failed assertNotNull
            // instead of a hung test.
            TaskResult entry = ended.poll(30, TimeUnit.SECONDS);
            assertNotNull(entry);
            results.add(entry);
            // The entry is stored before this check, so the last task's report is in the list.
            // Until then, each report starts exactly one more task.
            if (group.allTasksStarted()) return results;
            group.startNextTask();
        }
    }

    /**
     * Returns the first entry for the action in report order, or fails the test naming the action
     * that never reported.
     */
    private static TaskResult find(List<TaskResult> results, TaskBase.Action action) {
        for (TaskResult entry : results) {
            if (entry.action == action) return entry;
        }
        throw new AssertionError(action + " not reported");
    }
}
