/*
 * Loads the installed packages on a worker thread, drops system packages, resolves the rest into
 * ScanTarget entries with sizes and reads each label there. It then swaps the list and labels in
 * together on the main thread and hides the progress view. initialize runs the load with true,
 * while reloadApps and an uninstall event run it with false. The adapter reads the apps field and
 * its own labels list by the same position.
 */
package com.valtazo.security.master.booster.accessibility;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.a.AppManagerActivity;
import com.valtazo.security.master.booster.appcache.PackageCacheManager;
import com.valtazo.security.master.booster.appcache.ScanTarget;
import com.valtazo.security.master.booster.data.PackageRemovedEvent;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.AppIconLoader;
import com.valtazo.security.master.booster.util.FileSizeFormatter;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.y.ViewFinder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 已安装应用: the user's installed apps with icon, name and size; a tap hands the package to
 * AppManagerActivity.openPackagePage.
 */
public class AppListPage extends AppManagerPage {
    /**
     * Replaced whole rather than changed in place, so a list is only seen together with its
     * matching labels.
     */
    private List<ScanTarget> apps = new ArrayList<>();
    private AppAdapter adapter = new AppAdapter();

    public AppListPage(Activity activity, int layoutId, boolean lazyInit) {
        super(activity, layoutId, lazyInit);
    }

    @Override
    protected void initialize() {
        ListView listView = findViewOf(ListView.class, R.id.a_);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The activity is fetched and type-checked on each click. A null result fails
                // instanceof, so the tap does nothing outside an AppManagerActivity.
                if (activityRef.get() instanceof AppManagerActivity) {
                    ((AppManagerActivity) activityRef.get()).openPackagePage(apps.get(position).getPackageName());
                }
            }
        });
        loadApps(true);
    }

    /**
     * Reloads the list, e.g. when the user comes back from the app's settings page.
     */
    public void reloadApps() {
        loadApps(false);
    }

    /**
     * EventBus delivers this on the main thread, so the reload starts from there just as it does
     * from initialize.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PackageRemovedEvent event) {
        // 应用被卸载
        loadApps(false);
    }

    private void loadApps(final boolean cachedFirst) {
        // Shown before the work starts and hidden only in the main-thread post. If loads overlap,
        // the first one to finish hides it.
        findView(R.id.iv).setVisibility(View.VISIBLE);
        ThreadUtils.execute(new Runnable() {
            @Override public void run() {
                ArrayList<PackageInfo> packages = PackageCacheManager.getInstance().getInstalledPackages(cachedFirst);
                for (Iterator<PackageInfo> it = packages.iterator(); it.hasNext(); ) {
                    // Uses the iterator's remove so the list can shrink during the loop without a
                    // ConcurrentModificationException.
                    if (PackageUtils.isSystemPackage(it.next().packageName)) it.remove();
                }
                final List<ScanTarget> loaded = PackageCacheManager.getInstance().resolveApps(packages);
                final List<String> labels = new ArrayList<>();
                // Labels are built in the same order as loaded, so labels.get(position) always
                // names apps.get(position).
                for (ScanTarget app : loaded) labels.add(PackageUtils.getAppLabel(app.getPackageName()));
                ThreadUtils.postOnMain(new Runnable() {
                    @Override public void run() {
                        // Both fields change in one main-thread step before notifyDataSetChanged,
                        // so getView never pairs a new list with old labels.
                        apps = loaded;
                        adapter.labels = labels;
                        adapter.notifyDataSetChanged();
                        findView(R.id.iv).setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    private class AppAdapter extends BaseAdapter {
        List<String> labels = new ArrayList<>();

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScanTarget app = apps.get(position);
            View v = convertView;
            // Only a newly inflated row hides R.id.bf. Recycled rows keep it hidden because
            // nothing here shows it again.
            if (v == null) {
                v = LayoutInflater.from(activityRef.get()).inflate(R.layout.br, parent, false);
                ViewFinder.findViewCached(v, R.id.bf).setVisibility(View.GONE);
            }
            ((TextView) ViewFinder.findViewCached(v, R.id.mt)).setText(labels.get(position));
            ((TextView) ViewFinder.findViewCached(v, R.id.mu)).setText(FileSizeFormatter.formatFileSize(activityRef.get(), app.getSize(), true, "0B"));
            AppIconLoader.showIcon(app.getPackageName(), ViewFinder.findViewCached(v, R.id.cu));
            return v;
        }
    }
}
