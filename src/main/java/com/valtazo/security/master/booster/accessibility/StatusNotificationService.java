/*
 * A foreground service that keeps a custom status notification on screen and refreshes it on a
 * fixed-rate schedule. refreshNotification builds the RemoteViews on the calling thread and posts
 * the startForeground call to the main thread; buildRemoteViews fills in the security,
 * junk/storage and boost sections plus three toolbar broadcast buttons. EventBus events recompute
 * whether the notification should show, from a preference and a server config flag, and then start
 * or cancel the periodic task. The shared AtomicBoolean flags keep refresh runs from overlapping
 * and stop any notification from being posted after onDestroy.
 */
package com.valtazo.security.master.booster.accessibility;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.activity.BoostAnimationActivity;
import com.valtazo.security.master.booster.a.NewMainActivity;
import com.valtazo.security.master.booster.cache.JunkScanReminder;
import com.valtazo.security.master.booster.cache.JunkState;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.cache.ProtectionRotator;
import com.valtazo.security.master.booster.cache.SecurityStatusManager;
import com.valtazo.security.master.booster.cache.ServerConfigCache;
import com.valtazo.security.master.booster.event.RefreshEvent;
import com.valtazo.security.master.booster.event.ServerParamsUpdatedEvent;
import com.valtazo.security.master.booster.data.SwitchToggledEvent;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.DeviceUtils;
import com.valtazo.security.master.booster.util.FileSizeFormatter;
import com.valtazo.security.master.booster.util.IntentUtils;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.y.EncryptedStrings;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Foreground service that shows the status notification.
 */
public class StatusNotificationService extends Service {
    private Context appContext;
    private Runnable refreshTask;
    /**
     * Set while a scheduled refresh runs; a run that finds it already set does nothing instead of
     * rebuilding the views twice at once.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Cleared in onDestroy and checked just before startForeground, so a build that finishes late
     * cannot put the notification back after the service is gone.
     */
    private AtomicBoolean serviceAlive = new AtomicBoolean(true);

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = ApplicationEx.getInstance();
        // The isRegistered check stops a second registration, which EventBus would reject, and
        // onDestroy uses the same check before unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        serviceAlive.set(true);
        // onCreate runs on the main thread, so this first build always takes the safe-status
        // branch in buildRemoteViews.
        this.refreshNotification(true);
        this.scheduleRefresh();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The views are built on the calling thread, which can be an EventBus async or scheduler
     * thread, and only startForeground is posted to the main thread. With show false, foreground
     * is stopped twice: once inside hideNotification and again below.
     */
    private void refreshNotification(boolean show) {
        if (show) {
            final RemoteViews views = buildRemoteViews();
            ThreadUtils.postOnMain(new Runnable() {
                @Override
                public void run() {
                    if (serviceAlive.get()) {
                        showForegroundNotification(views);
                    }
                }
            });
        } else {
            hideNotification();
        }
        if (!show) {
            stopForeground(true);
        }
    }

    private void showForegroundNotification(RemoteViews views) {

        // Tapping the notification body opens NewMainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, IntentUtils.createIntent(this, NewMainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification notification;

        if (DeviceUtils.isOreoOrLater()) {
            // The channel is created on every call; with the same id the existing channel is kept,
            // so repeated refreshes are harmless.
            NotificationChannel channel = new NotificationChannel(EncryptedStrings.STATUS_CHANNEL_ID, appContext.getPackageName(), NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            Notification.Builder nb = new Notification.Builder(appContext)
                    .setContent(views)
                    .setChannelId(EncryptedStrings.STATUS_CHANNEL_ID)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.iw)
                    .setPriority(Notification.PRIORITY_MAX);
            notification = nb.getNotification();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
            builder.setContent(views)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.iw);
            notification = builder.build();
        }
        // This assignment replaces every flag the builder set, leaving only ongoing and no-clear,
        // so the user cannot swipe the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        // Reusing id 5 on every refresh updates the notification in place instead of stacking new
        // ones.
        startForeground(5, notification);
    }

    private void hideNotification() {
        stopForeground(true);
    }

    private RemoteViews buildRemoteViews() {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.c0);

        SecurityStatusManager.SecurityStatus status;
        // On the main thread the status is fixed to safe without querying SecurityStatusManager;
        // the real status is read only from other threads.
        if (ThreadUtils.isMainThread()) {
            status = SecurityStatusManager.SecurityStatus.SECURITY_SAFE;
        } else {
            status = SecurityStatusManager.getInstance().getStatus();
        }
        boolean isSafe = status == SecurityStatusManager.SecurityStatus.SECURITY_SAFE;
        views.setImageViewResource(R.id.ep, isSafe ? R.drawable.gw : R.drawable.gv);
        // When safe, the heading is the install-day count followed by a string, for example 12
        // plus R.string.lo; otherwise it is a single warning string.
        CharSequence prefix = isSafe ? ProtectionRotator.getInstance().getInstallDays() + " " + ResourceHelper.getString(R.string.lo) : ResourceHelper.getString(R.string.ll);
        views.setTextViewText(R.id.p7, prefix);
        views.setTextViewText(R.id.pd, isSafe ? ResourceHelper.getString(R.string.lp) : ResourceHelper.getString(R.string.lt));
        views.setTextColor(R.id.p7, isSafe ? ResourceHelper.getColor(R.color.ck) : ResourceHelper.getColor(R.color.dp));

        // Junk figures are shown only when external storage can be read; without that permission
        // the row falls back to the storage summary, as in the no-pending-junk case.
        boolean skipJunk = ActivityCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;

        if (!skipJunk) {
            JunkState.JunkLevel junkLevel = JunkState.getInstance().getJunkLevel();
            boolean isJunkEmpty = junkLevel == JunkState.JunkLevel.JUNK_EMPTY;
            long pendingJunk = JunkScanReminder.getInstance().getPendingJunkSize();
            junkLevel.getPercent();
            // Three cases: JUNK_EMPTY shows the clean state; a non-empty level with zero pending
            // bytes shows the storage summary, colored by whether used space is zero; otherwise
            // the pending size is formatted, such as 120 MB, in the warning color.
            if (isJunkEmpty) {
                views.setTextViewText(R.id.o6, ResourceHelper.getString(R.string.lx));
                views.setTextColor(R.id.o5, ResourceHelper.getColor(R.color.ck));
                views.setTextViewText(R.id.o5, ResourceHelper.getString(R.string.lu));
                views.setImageViewResource(R.id.dq, R.drawable.gu);
            } else if (pendingJunk == 0) {
                views.setTextViewText(R.id.o6, ResourceHelper.getString(R.string.lv));
                views.setTextViewText(R.id.o5, DeviceUtils.getStorageSummary());
                long usedSpace = DeviceUtils.getUsedSpace();
                views.setTextColor(R.id.o5, usedSpace == 0 ? ResourceHelper.getColor(R.color.ck) : ResourceHelper.getColor(R.color.dp));
                views.setImageViewResource(R.id.dq, usedSpace == 0 ? R.drawable.gu : R.drawable.gt);
            } else {
                views.setTextColor(R.id.o5, ResourceHelper.getColor(R.color.dp));
                views.setTextViewText(R.id.o6, ResourceHelper.getString(R.string.lx));
                views.setTextViewText(R.id.o5, "" + FileSizeFormatter.formatFileSize(ApplicationEx.getInstance(), pendingJunk, true, new String[0]));
                views.setImageViewResource(R.id.dq, R.drawable.gt);
            }
        } else {
            views.setTextViewText(R.id.o6, ResourceHelper.getString(R.string.lv));
            views.setTextViewText(R.id.o5, DeviceUtils.getStorageSummary());

            long usedSpace = DeviceUtils.getUsedSpace();
            views.setTextColor(R.id.o5, usedSpace == 0 ? ResourceHelper.getColor(R.color.ck) : ResourceHelper.getColor(R.color.dp));
            views.setImageViewResource(R.id.dq, usedSpace == 0 ? R.drawable.gu : R.drawable.gt);
        }
        // The stored boost value, default 0, is shown as a percentage only when a boost is due;
        // otherwise the row shows the same clean string as the junk row.
        int canBoost = PrefsStore.getInt("CAN_BOOST_PROMOTION", 0);
        boolean boostGood = !BoostAnimationActivity.isBoostDue();
        views.setTextColor(R.id.nw, boostGood ? ResourceHelper.getColor(R.color.ck) : ResourceHelper.getColor(R.color.dp));
        views.setTextViewText(R.id.nx, ResourceHelper.getString(R.string.kf));
        views.setTextViewText(R.id.nw, boostGood ? ResourceHelper.getString(R.string.lu) : FileSizeFormatter.formatPercent(FileSizeFormatter.formatNumber(canBoost)));
        views.setImageViewResource(R.id.dh, boostGood ? R.drawable.gs : R.drawable.gr);

        // All three buttons broadcast one action and differ only in the button extra (1, 2, 3).
        // Their request codes 1 to 3 keep the PendingIntents distinct, because extras do not count
        // when PendingIntents are matched, and FLAG_UPDATE_CURRENT replaces the stored extras on
        // each rebuild.
        Intent grade0 = new Intent(EncryptedStrings.ACTION_TOOLBAR);
        grade0.putExtra(EncryptedStrings.EXTRA_TOOLBAR_BUTTON, 1);
        PendingIntent pendingGabel = PendingIntent.getBroadcast(this, 1, grade0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.hh, pendingGabel);

        Intent grade1 = new Intent(EncryptedStrings.ACTION_TOOLBAR);
        grade1.putExtra(EncryptedStrings.EXTRA_TOOLBAR_BUTTON, 2);
        PendingIntent pendingRangli = PendingIntent.getBroadcast(this, 2, grade1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.h1, pendingRangli);

        Intent grade2 = new Intent(EncryptedStrings.ACTION_TOOLBAR);
        grade2.putExtra(EncryptedStrings.EXTRA_TOOLBAR_BUTTON, 3);
        // Button 3 also carries the current boost value under two extra keys, refreshed on every
        // build.
        grade2.putExtra(EncryptedStrings.encryptedString110, canBoost);
        grade2.putExtra(EncryptedStrings.encryptedString183, canBoost);
        PendingIntent pendingStannum = PendingIntent.getBroadcast(this, 3, grade2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.gd, pendingStannum);
        return views;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            // The service restarts itself only when both the preference and the server config flag
            // are true, using startForegroundService on Oreo and later; any exception during the
            // check or start is swallowed.
            boolean trigger = PrefsStore.getBoolean("", true) && ServerConfigCache.getInstance().getValue("", Boolean.class);
            if (trigger) {
                if (DeviceUtils.isOreoOrLater()) {
                    startForegroundService(new Intent(this, StatusNotificationService.class));
                } else {
                    startService(new Intent(this, StatusNotificationService.class));
                }
            }
        } catch (Exception ignored) {

        }
        // Cancelling the schedule and clearing serviceAlive come last, so a refresh already posted
        // to the main thread still sees the alive check fail and skips startForeground.
        cancelRefresh();
        serviceAlive.set(false);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(SwitchToggledEvent event) {
        // Runs on an EventBus background thread, so buildRemoteViews reads the real security
        // status here. Showing rebuilds the notification and schedules refreshing; hiding stops
        // foreground and cancels the task.
        boolean show = PrefsStore.getBoolean("", true) && ServerConfigCache.getInstance().getValue("", Boolean.class);
        refreshNotification(show);
        if (show) {
            scheduleRefresh();
        } else {
            cancelRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(ServerParamsUpdatedEvent event) {
        // Same recomputation as for a toggled switch, triggered when server parameters change,
        // because the server flag is part of the condition.
        boolean show = PrefsStore.getBoolean("", true) && ServerConfigCache.getInstance().getValue("", Boolean.class);
        refreshNotification(show);
        if (show) {
            scheduleRefresh();
        } else {
            cancelRefresh();
        }
    }

    /**
     * With no thread mode given, EventBus delivers this on the posting thread, despite the method
     * name. The event only reschedules and does not rebuild the notification at once.
     */
    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        this.scheduleRefresh();
    }


    /**
     * Schedule refresh
     */
    private void scheduleRefresh() {
        // Only the preference gates scheduling here; the server flag is checked by the event
        // handlers, not by this method.
        if (PrefsStore.getBoolean("", true)) {
            // The runnable is created once and then reused, so ThreadUtils.cancel in cancelRefresh
            // refers to the same instance that was scheduled.
            if (refreshTask == null) {
                synchronized (StatusNotificationService.class) {
                    refreshTask = new Runnable() {
                        @Override
                        public void run() {
                            // getAndSet claims the flag atomically; a run that finds it already
                            // true exits, and the run that claimed it clears it after refreshing.
                            if (!refreshing.getAndSet(true)) {
                                if (serviceAlive.get()) {
                                    refreshNotification(true);
                                }
                                refreshing.set(false);
                            }
                        }
                    };
                }
            }
            ThreadUtils.scheduleAtFixedRate(6000, 1800000, refreshTask); // first run after 6 s, then every 30 min
        }
    }

    private void cancelRefresh() {
        // The result of cancel is not acted on; the method behaves the same whether or not a task
        // was cancelled.
        if (!ThreadUtils.cancel(refreshTask)) {
        }
    }


}
