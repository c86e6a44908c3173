/*
 * Drives the install-time scan of a new package end to end. The package is installed in the shadow
 * PackageManager with a temp APK, and a score row keyed by that file's MD5 digest marks it. A
 * PackageAddedEvent is then posted on the default EventBus. The scan's sub-tasks are reached by
 * reflection, through NewAppScanner's activeLoad and ScanTaskGroup's subTasks, and set to zero
 * duration. The main looper is then advanced until a notification appears whose id is the
 * package's hashCode. That notification must open CleanListActivity, and SecurityStatusManager
 * must list the package.
 */
package com.valtazo.security.master.booster.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.valtazo.security.master.booster.a.CleanListActivity;
import com.valtazo.security.master.booster.animation.TestDatabase;
import com.valtazo.security.master.booster.appcache.ScoreRecord;
import com.valtazo.security.master.booster.appcache.ScoreRecordStore;
import com.valtazo.security.master.booster.appcache.AppScanner;
import com.valtazo.security.master.booster.data.PackageAddedEvent;
import com.valtazo.security.master.booster.scan.ScanTaskGroup;
import com.valtazo.security.master.booster.scan.TaskBase;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The install-time scan of a new app (cache/NewAppScanner through InstalledApps). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestDatabase.App.class)
public class NewAppScanTest {

    @Test
    public void aNewAppIsScannedAndAThreatReportedByNotification() throws Exception {
        TestDatabase.open();
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, the scan runs as it would on a device that is offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String pkg = "com.example.newapp";
        File apk = install(context, pkg);
        // The digest comes from the same AppScanner method, run over the file just written, so the
        // stored row matches the installed APK.
        ScoreRecordStore.getDao().insert(ScoreRecord.createRecord(AppScanner.computeFileDigest(apk, "MD5"), pkg, 2, ""));
        PrefsStore.putBoolean("casd_ondfajj", true);

        InstalledApps.getInstance(); // made at the app's start-up
        // what UninstallReceiver posts for an added package
        PackageAddedEvent added = new PackageAddedEvent();
        added.name = pkg;
        EventBus.getDefault().post(added);
        Field active = NewAppScanner.class.getDeclaredField("activeLoad");
        active.setAccessible(true);
        Field subTasks = ScanTaskGroup.class.getDeclaredField("subTasks");
        subTasks.setAccessible(true);
        // The field is read right after the post, so the subscriber must already have built
        // activeLoad. Zero durations take the tasks' own pacing out of the wait below.
        for (TaskBase task : (List<TaskBase>) subTasks.get(active.get(NewAppScanner.getInstance()))) {
            task.setDuration(0);
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // Up to 200 rounds, each moving the main looper's clock on by 100 ms and sleeping 20 ms
        // for work on other threads.
        for (int i = 0; i < 200 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            shown = shadowOf(nm).getNotification(pkg.hashCode());
        }
        assertEquals(CleanListActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(SecurityStatusManager.getInstance().getAppInfos().containsKey(pkg));
    }

    private static File install(Context context, String pkg) throws Exception {
        // The file's bytes are the package name, which gives each package its own digest.
        File apk = File.createTempFile(pkg, ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(pkg.getBytes());
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
        return apk;
    }
}
