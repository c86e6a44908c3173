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
import com.valtazo.security.master.booster.util.StringUtil2;
import com.valtazo.security.master.booster.util.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProgressNotifier {
    private static ProgressNotifier instance = null;
    private ScanTaskGroup task;
    private AtomicBoolean running = new AtomicBoolean(false);
    private ArrayList<ItemRecord> results = new ArrayList();
    private String packageName = "";
    private String appLabel = "";
    private String message;
    private boolean enabled = true;

    public static ProgressNotifier getInstance() {
        if (instance == null) {
            synchronized (ReminderScheduler.class) {
                if (instance == null) {
                    instance = new ProgressNotifier();
                }
            }
        }
        return instance;
    }

    public ProgressNotifier() {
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
            NotificationHelper2.getInstance().cancelSecurityNotification();
        }
    }

    public void start(String pkg, String name, String msg) {
        if (!StringUtil2.isNullOrEmpty(pkg)) {
            if (running.get() && task != null) {
                task.releaseListeners();
            }
            packageName = pkg;
            appLabel = StringUtil2.isNullOrEmpty(name) ? ResourceHelper.getString3(R.string.ku) : name;
            message = msg;
            ToastUtils.showToast(String.format(ResourceHelper.getString3(R.string.kv), appLabel), Toast.LENGTH_LONG);
            results.clear();
            task = new ScanTaskGroup(new TaskBase.Listener() {
                @Override
                public void onStart(TaskResult type) {
                }

                @Override
                public void onRunning(TaskResult type) {
                }

                @Override
                public void onFinish(TaskResult type) {
                    ArrayList<TaskResult> arraylist = new ArrayList<>();
                    arraylist.add(type);
                    if (!task.allTasksStarted() && type.safe) {
                        task.startNextTask();
                    } else {
                        running.set(false);
                        enabled = type.safe;
                        ProgressNotifier.this.refresh();
                    }
                }

                @Override
                public void onStageEnd(TaskResult type) {
                    ArrayList<TaskResult> arraylist = new ArrayList<>();
                    arraylist.add(type);
                    if (task.allTasksStarted()) {
                        running.set(false);
                        ProgressNotifier.this.refresh();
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
        ProgressNotifier.this.showNotification();
    }

    private void showNotification() {
        NotificationHelper2.getInstance().showBoostNotification(appLabel, packageName, message, enabled);
    }
}
