/*
 * Runs a Wi-Fi safety check for one network through a ScanTaskGroup and reports the outcome as a
 * notification. start records the network, shows a toast and launches a type-4 group. While
 * results come back safe, the group's listener keeps starting the next task. An unsafe finish, or
 * running out of tasks, ends the run and hands ssid, bssid, message and the safety flag to
 * NotificationPoster. Separately, network-change events on the main thread remove that
 * notification once Wi-Fi is no longer connected.
 */
package com.valtazo.security.master.booster.cache;

import android.widget.Toast;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.appcache.ItemRecord;
import com.valtazo.security.master.booster.data.NetworkChangeEvent;
import com.valtazo.security.master.booster.data.ResultTypes.TaskResult;
import com.valtazo.security.master.booster.scan.ScanTaskGroup;
import com.valtazo.security.master.booster.scan.TaskBase;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.NetworkUtils;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.util.StringUtil;
import com.valtazo.security.master.booster.util.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiCheckNotifier {
    private static WifiCheckNotifier instance = null;
    private ScanTaskGroup task;
    /**
     * True from just after start launches the group until the listener reports the end. start
     * reads it to decide whether the previous group's listeners must be released.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private ArrayList<ItemRecord> results = new ArrayList();
    private String bssid = "";
    private String ssid = "";
    private String message;
    /**
     * Outcome shown in the notification. onFinish writes it when the run stops.
     */
    private boolean networkSafe = true;

    public static WifiCheckNotifier getInstance() {
        if (instance == null) {
            synchronized (WifiCheckNotifier.class) {
                if (instance == null) {
                    instance = new WifiCheckNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * Every instance subscribes to EventBus here, including any built outside getInstance.
     */
    public WifiCheckNotifier() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void finalize() throws Throwable {
        EventBus.getDefault().unregister(this);
        super.finalize();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent event) {
        if (!NetworkUtils.isWifiConnected(ApplicationEx.getInstance())) {
            NotificationPoster.getInstance().cancelWifiCheckNotification();
        }
    }

    public void start(String bssid, String networkName, String msg) {
        // A null or empty bssid is ignored entirely, which leaves any check already running
        // untouched.
        if (!StringUtil.isNullOrEmpty(bssid)) {
            // An earlier check still marked running has releaseListeners called before this run
            // overwrites the shared fields.
            if (running.get() && task != null) {
                task.releaseListeners();
            }
            this.bssid = bssid;
            // A missing network name falls back to a string resource, so the toast and the
            // notification always have a name to show.
            ssid = StringUtil.isNullOrEmpty(networkName) ? ResourceHelper.getString(R.string.ku) : networkName;
            message = msg;
            ToastUtils.showToast(String.format(ResourceHelper.getString(R.string.kv), ssid), Toast.LENGTH_LONG);
            results.clear();
            task = new ScanTaskGroup(new TaskBase.Listener() {
                @Override
                public void onStart(TaskResult entry) {
                }

                @Override
                public void onRunning(TaskResult entry) {
                }

                @Override
                public void onFinish(TaskResult entry) {
                    ArrayList<TaskResult> entries = new ArrayList<>();
                    entries.add(entry);
                    // While tasks remain and the result is safe, the next task starts. An unsafe
                    // result, or a safe one after the last task has started, ends the run. For
                    // example, with three tasks returning safe then unsafe, the run stops after
                    // the second task with networkSafe false.
                    if (!task.allTasksStarted() && entry.safe) {
                        task.startNextTask();
                    } else {
                        running.set(false);
                        networkSafe = entry.safe;
                        WifiCheckNotifier.this.refresh();
                    }
                }

                @Override
                public void onStageEnd(TaskResult entry) {
                    ArrayList<TaskResult> entries = new ArrayList<>();
                    entries.add(entry);
                    // A stage end also moves on to the next task until all have started, and then
                    // reports without changing networkSafe.
                    if (task.allTasksStarted()) {
                        running.set(false);
                        WifiCheckNotifier.this.refresh();
                    } else {
                        task.startNextTask();
                    }
                    running.set(false);
                }
            }, 4);
            task.executeTaskType();
            task.start();
            running.set(true);
        }
    }

    private void refresh() {
        WifiCheckNotifier.this.showNotification();
    }

    private void showNotification() {
        NotificationPoster.getInstance().showWifiCheckNotification(ssid, bssid, message, networkSafe);
    }
}
