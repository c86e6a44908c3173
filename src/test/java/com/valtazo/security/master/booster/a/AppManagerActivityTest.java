/*
 * Robolectric tests for the app manager screen: the installed-apps list, the package-files page
 * and its delete and open actions, and the storage-permission refusal. setUp installs a user app
 * and a system app, each with a 2048-byte APK. It then writes two 60000-byte archives on external
 * storage: one for the installed Notes package and one for a package that is not installed. The
 * two pages must therefore split the archives one and one.
 */
package com.valtazo.security.master.booster.a;

import static com.mireria.core.JunkFiles.archive;
import static com.mireria.core.JunkFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.mireria.core.JunkManager;
import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.animation.TestDatabase;
import com.valtazo.security.master.booster.data.CleanedItemsEvent;
import com.valtazo.security.master.booster.util.PermissionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestDatabase.App.class)
public class AppManagerActivityTest {
    private Application app;
    private ShadowPackageManager pm;
    /**
     * The archive whose package is installed. The delete test expects it to survive.
     */
    private File installedApk;
    /**
     * The archive of a package that is not installed. It is the file the delete test removes.
     */
    private File strayApk;

    @Before
    public void setUp() throws Exception {
        TestDatabase.open();
        app = RuntimeEnvironment.getApplication();
        pm = shadowOf(app.getPackageManager());
        installApp("com.example.notes", "Notes", 0);
        // FLAG_SYSTEM marks Dialer as a system app. The first test asserts that it never appears
        // in the list.
        installApp("com.example.dialer", "Dialer", ApplicationInfo.FLAG_SYSTEM);
        File root = Environment.getExternalStorageDirectory();
        installedApk = archive(app, write(new File(root, "notes.apk"), 60000), "com.example.notes", "Notes");
        // Registered under com.example.old, which installApp never installs. This puts it in the
        // not-installed section.
        strayApk = archive(app, write(new File(root, "old.apk"), 60000), "com.example.old", "Old Game");
        // The manager is obtained through getInstance and is cleared after the archives are
        // written, so each test starts with it empty.
        JunkManager.getInstance(app).clear();
    }

    @Test
    public void installedAppsTabListsUserAppsAndRowOpensTheirPage() throws Exception {
        final AppManagerActivity activity = open(0);
        final ListView list = activity.findViewById(R.id.a_);
        // The list is filled after loading, so the test waits for a non-null adapter with at least
        // one row.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });

        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter without a recycled view, so rows that are off
            // screen are checked too.
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.mt);
            assertFalse(name.getText().toString().equals("Dialer"));
            if (name.getText().toString().equals("Notes")) row = i;
        }
        assertTrue(row >= 0);
        TextView size = list.getAdapter().getView(row, null, list).findViewById(R.id.mu);
        // Notes' source APK is 2048 bytes, so its formatted size begins with "2".
        assertTrue(size.getText().toString().startsWith("2"));

        // A null view is enough for the click; the position and id both come from the row found
        // above.
        list.performItemClick(null, row, row);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(16, started.requestCode);
        // The details request uses request code 16, and its data URI ends with the package name.
        assertTrue(started.intent.getDataString().endsWith("com.example.notes"));
    }

    @Test
    public void startWithType1ShowsPackageFilesSplitByInstalledAndDeletesChosenOnes() throws Exception {
        final AppManagerActivity activity = open(1);
        // Type 1 opens the second page of the pager.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.q7)).getCurrentItem());
        final ListView installed = activity.findViewById(R.id.ik);
        final ListView notInstalled = activity.findViewById(R.id.il);
        awaitButtons(activity);
        // notes.apk matches an installed package and old.apk does not, so each section holds one
        // file.
        assertEquals(1, sectionSize(installed));
        assertEquals(1, sectionSize(notInstalled));

        Recorder recorder = new Recorder();
        // The recorder is registered before the delete so that it sees the CleanedItemsEvent.
        EventBus.getDefault().register(recorder);
        notInstalled.findViewById(R.id.b6).performClick();
        // b6 checks the stray archive. As the wait below shows, the ao button then deletes the
        // checked files off the main thread.
        activity.findViewById(R.id.ao).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !strayApk.exists();
            }
        });
        // The recorder is unregistered so that it does not stay on the default bus for later
        // tests.
        EventBus.getDefault().unregister(recorder);

        assertTrue(installedApk.exists());
        assertEquals(0, sectionSize(notInstalled));
        // The event's first record carries the deleted archive's path.
        assertEquals(strayApk.getPath(), recorder.cleaned.records.get(0).path);
    }

    @Test
    public void openButtonOpensChosenFilesOneAfterAnotherThroughTheFileProvider() throws Exception {
        ProviderInfo provider = new ProviderInfo();
        // The authority is the package name, matching the content URIs built below. Its paths come
        // from res/xml/file_paths.
        provider.authority = app.getPackageName();
        provider.packageName = app.getPackageName();
        provider.name = "android.support.v4.content.FileProvider";
        provider.applicationInfo = app.getApplicationInfo();
        provider.metaData = new Bundle();
        provider.metaData.putInt("android.support.FILE_PROVIDER_PATHS",
                app.getResources().getIdentifier("file_paths", "xml", app.getPackageName()));
        pm.addOrUpdateProvider(provider);
        Uri first = Uri.parse("content://" + app.getPackageName() + "/external/notes.apk");
        Uri second = Uri.parse("content://" + app.getPackageName() + "/external/old.apk");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "com.example.viewer";
        viewer.activityInfo.name = "Viewer";
        // A viewer is registered for each file's URI so that both view intents resolve to an app.
        pm.addResolveInfoForIntent(new Intent("").setData(first), viewer);
        pm.addResolveInfoForIntent(new Intent("").setData(second), viewer);

        AppManagerActivity activity = open(1);
        awaitButtons(activity);
        ((ListView) activity.findViewById(R.id.ik)).findViewById(R.id.b6).performClick();
        ((ListView) activity.findViewById(R.id.il)).findViewById(R.id.b6).performClick();
        activity.findViewById(R.id.ap).performClick();

        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 17 is used, and the only flag is the read grant.
        assertEquals(17, opened.requestCode);
        assertEquals(first, opened.intent.getData());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, opened.intent.getFlags());
        // Returning a cancelled result for the first file makes the screen open the next one,
        // which shows that the files open in turn.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertEquals(second, shadowOf(activity).getNextStartedActivityForResult().intent.getData());
        // Opening a file must not delete it.
        assertTrue(installedApk.exists());
    }

    @Test
    public void deniedStoragePermissionClosesTheScreen() {
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        // No permission has been granted, so setup asks for storage access with request code 209.
        assertEquals(209, shadowOf(activity).getLastRequestedPermission().requestCode);
        for (String permission : PermissionHelper.storagePermissions) {
            pm.setShouldShowRequestPermissionRationale(permission, true);
        }

        // -1 is PackageManager.PERMISSION_DENIED for both permissions. With the rationale allowed,
        // the refusal still finishes the screen.
        activity.onRequestPermissionsResult(209, PermissionHelper.storagePermissions, new int[]{-1, -1});

        assertTrue(activity.isFinishing());
    }

    /** Starts the screen as start(ctx, type) does, with the storage permission held. */
    private AppManagerActivity open(int type) {
        // The permission is granted first, so the screen does not stop to ask for it.
        shadowOf(app).grantPermissions(PermissionHelper.storagePermissions);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The launch intent comes from start, so any extras it sets reach the screen exactly as
        // they would in the app.
        AppManagerActivity.start(caller, type);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class, intent).setup().get();
        // Runs the work the screen posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void awaitButtons(final AppManagerActivity activity) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The test treats the button bar becoming visible as the sign that the file scan
                // has finished.
                return activity.findViewById(R.id.iw).getVisibility() == android.view.View.VISIBLE;
            }
        });
    }

    /** Rows of a section with its header, expanded or not. */
    private static int sectionSize(ListView list) {
        // A section showing only its header may be collapsed, so the header is tapped to expand it
        // before counting. The header row is then subtracted; for example, a header plus one file
        // gives 2 - 1 = 1.
        if (list.getAdapter().getCount() == 1) list.findViewById(R.id.h3).performClick();
        return list.getAdapter().getCount() - 1;
    }

    /**
     * Installs a package with a launcher Activity so that it counts as a launchable app. Its
     * source APK is a 2048-byte file in the app's files folder.
     */
    private void installApp(String pkg, String label, int flags) throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 5;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.publicSourceDir = write(new File(app.getFilesDir(), pkg + ".apk"), 2048).getPath();
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * Unlike JunkFiles.await, this version moves the looper clock 200 ms on each pass, so delayed
     * posts fire. The wall-clock limit is still 20 seconds.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    public static class Recorder {
        CleanedItemsEvent cleaned;

        @Subscribe
        public void onEvent(CleanedItemsEvent event) {
            cleaned = event;
        }
    }
}
