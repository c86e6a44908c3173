/*
 * Builds and posts the app's status-bar notifications: an update reminder driven by
 * server-supplied entries, a Wi-Fi check result, a cache-clean reminder, a per-package scan result
 * and a security warning. Each show method first runs its own gates, such as the startup delay,
 * preference flags, today checks or server state. It then fills a RemoteViews layout, wraps the
 * target Intent in a one-shot immutable PendingIntent and hands both to postNotification, which
 * posts under a fixed or derived id. The singleton registers with EventBus when it is built, so
 * server-parameter events reload the reminder list and reminder events show the update
 * notification.
 */
package com.valtazo.security.master.booster.cache;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.a.MireRiaActivity;
import com.valtazo.security.master.booster.a.CleanListActivity;
import com.valtazo.security.master.booster.a.ScanProgressActivity;
import com.valtazo.security.master.booster.appcache.PackageCacheManager;
import com.valtazo.security.master.booster.data.UpdateReminderEvent;
import com.valtazo.security.master.booster.event.ServerParamsUpdatedEvent;
import com.valtazo.security.master.booster.data.ResultTypes.TaskResult;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.AppIconLoader;
import com.valtazo.security.master.booster.util.DeviceUtils;
import com.valtazo.security.master.booster.util.FileSizeFormatter;
import com.valtazo.security.master.booster.util.IntentUtils;
import com.valtazo.security.master.booster.util.LocaleManager;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.util.TimeUtils;
import com.valtazo.security.master.booster.util.WifiUtils;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.common.sdk.base.util.EncryptUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NotificationPoster {

    /**
     * JSON field names read by ReminderItem.fromJson. KEY_PACKAGE and KEY_ENABLED are reused as
     * extra names on the update reminder's tap broadcast.
     */
    public static final String KEY_HOURS = EncryptUtils.decrypt("");
    public static final String KEY_TITLE = EncryptUtils.decrypt("");
    public static final String KEY_PACKAGE = EncryptUtils.decrypt("");
    public static final String KEY_ENABLED = EncryptUtils.decrypt("");

    /**
     * One reminder entry: the hour offset from the start of the day after which it becomes due,
     * the title text, and a package name and flag that travel on the tap broadcast.
     */
    private static class ReminderItem{
        public int hours;
        public String title;
        public String packageName;
        public boolean enabled;
        /**
         * Returns null instead of throwing when the text is not JSON or any of the four fields is
         * missing or has the wrong type. This lets loadItems skip bad entries one at a time.
         */
        public static ReminderItem fromJson(String jsonText){
            try{
                JSONObject json = new JSONObject(jsonText);
                ReminderItem item = new ReminderItem();
                item.hours = json.getInt(KEY_HOURS);
                item.title = json.getString(KEY_TITLE);
                item.packageName = json.getString(KEY_PACKAGE);
                item.enabled = json.getBoolean(KEY_ENABLED);
                return item;
            }catch (Exception ignore){

            }
            return null;
        }

        @Override
        public String toString(){
            return "";
        }
    }

    private static NotificationPoster instance = null;

    /**
     * Application context captured in the constructor. ensureContext fills it in again if it is
     * null before showAppNotification uses it.
     */
    private Context context = null;

    /**
     * Used here only for cancelling. Posting goes straight through NotificationManager in
     * postNotification.
     */
    public NotificationHelper notificationHelper = NotificationHelper.getInstance();
    private Resources resources = null;

    /**
     * Reminder entries from the last loadItems call. Access is guarded by this list's own monitor,
     * because loadItems runs on an EventBus background thread while findDueItem can run on the
     * main thread.
     */
    private List<ReminderItem> items = new ArrayList<>();

    /**
     * Registers for events and loads the reminders at once, so entries are available without
     * waiting for a server-parameter event.
     */
    private NotificationPoster() {
        context = ApplicationEx.getInstance();
        resources = ApplicationEx.getInstance().getResources();
        EventBus.getDefault().register(this);
        loadItems();
    }

    private void ensureContext() {
        if (context == null) {
            context = ApplicationEx.getInstance();
        }
    }

    public static NotificationPoster getInstance() {
        if (null == instance) {
            synchronized (NotificationPoster.class) {
                if (instance == null) {
                    instance = new NotificationPoster();
                }
            }
        }
        return instance;
    }

    public void cancelNotification(int id) {
        notificationHelper.cancelNotification(id);
    }

    /**
     * Shared by every show method. On Oreo and later it creates the channel on each call, using
     * the app's package name as the channel name; if the id already exists the system keeps that
     * channel. Before Oreo it builds the same content with NotificationCompat. notify with an id
     * that is already showing replaces that notification.
     */
    private static void postNotification(RemoteViews views, RemoteViews bigViews, PendingIntent contentIntent, String channelId, CharSequence title, CharSequence text, int smallIcon, Bitmap largeIcon, int notificationId) {
        Notification notification;
        if (DeviceUtils.isOreoOrLater()){
            String channelName = ApplicationEx.getInstance().getPackageName();
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager channelManager = (NotificationManager)ApplicationEx.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            channelManager.createNotificationChannel(channel);

            Notification.Builder builder = new Notification.Builder(ApplicationEx.getInstance(), EncryptedStrings.encryptedString9);
            // Exactly one custom view is set, and bigViews wins when it is present. Every caller
            // in this class passes null, so views is the one used.
            if (bigViews == null) {
                builder.setCustomContentView(views);
            } else {
                builder.setCustomBigContentView(bigViews);
            }
            // The channel given to the Builder constructor is replaced by setChannelId(channelId),
            // so the notification is posted on the channel created just above.
            notification = builder.setContentTitle(title) //标题
                    .setLargeIcon(largeIcon)
                    .setChannelId(channelId)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setContentText(text) //正文
                    .setSmallIcon(smallIcon) //小图标
                    .build();
        } else {
            android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(ApplicationEx.getInstance(), EncryptedStrings.encryptedString9);
            if (bigViews == null) {
                builder.setContent(views);
            } else {
                builder.setCustomBigContentView(bigViews);
            }
            notification = builder.setContentIntent(contentIntent).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(text).setPriority(Notification.PRIORITY_MAX).setAutoCancel(true).setLargeIcon(largeIcon).setSmallIcon(smallIcon).build();
        }

        // Assigning flags replaces everything the builder set with auto-cancel alone, so a tap
        // dismisses the notification. On Oreo and later the channel importance decides how it is
        // shown, not this priority.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.priority = Notification.PRIORITY_MAX;

        NotificationManager notificationManager = (NotificationManager) ApplicationEx.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The id picks the slot: 1 for security, 3 for Wi-Fi, 4 for the cache reminder, 6 for the
        // update reminder, and the package hash for app scans.
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Runs on a background thread. Because loadItems locks items, a reload cannot interleave with
     * findDueItem.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(ServerParamsUpdatedEvent event) {
        loadItems();
    }

    /**
     * Delivered on the main thread, so the view building in showUpdateNotification happens there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateReminderEvent event) {
        showUpdateNotification();
    }

    /**
     * Clears and refills the list inside one locked block, so a reader never sees a half-filled
     * list. If the config value is absent, the list ends up empty and nothing is due until the
     * next reload. Entries that fail to parse are dropped silently.
     */
    private void loadItems() {
        synchronized (items) {
            List<String> entries = ServerConfigCache.getValue("", List.class);
            items.clear();
            if (entries != null) {
                for (String entry : entries) {
                    ReminderItem item = ReminderItem.fromJson(entry);
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
        }
    }

    /**
     * An entry is due when the start of today plus its hours has passed and is later than the
     * stored last-notify time. For example, hours 9 gives 09:00 today: at 10:00, with a last
     * notify at 08:00 yesterday, the entry is returned. Once 10:00 is stored it is not due again
     * today. The first match in list order wins.
     */
    private ReminderItem findDueItem() {
        synchronized (items) {
            long lastNotify = PrefsStore.getLong("", 0L);
            long startOfDay = TimeUtils.getStartOfDay();
            for(ReminderItem item : items) {
                long dueTime = startOfDay + item.hours * DateUtils.HOUR_IN_MILLIS;
                if (dueTime > lastNotify && System.currentTimeMillis() >= dueTime) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Runs only while hasValidServerParam is false. Because the stored time moves past the due
     * time, each entry fires at most once per day.
     */
    public void showUpdateNotification(){
        if (!ServerConfigCache.getInstance().hasValidServerParam()) {
            ReminderItem item = findDueItem();
            if (item == null) {
                return;
            }

            RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.as);
            if (views != null) {
                // The time is stamped before posting, so findDueItem treats every entry whose due
                // time has already passed as handled.
                PrefsStore.putLong("", System.currentTimeMillis());
                views.setImageViewResource(R.id.e2, R.drawable.ib);
                views.setTextViewText(R.id.ow, item.title);
                views.setTextViewText(R.id.ng, ResourceHelper.getString(R.string.o6));
                setViewTint(views, R.id.ng, R.drawable.au);

                // A tap sends a broadcast instead of starting an activity. The entry's package and
                // flag go along as extras, together with button code 4.
                Intent intent = new Intent(EncryptedStrings.ACTION_TOOLBAR);
                intent.putExtra(EncryptedStrings.EXTRA_TOOLBAR_BUTTON, 4);
                intent.putExtra(KEY_PACKAGE, item.packageName);
                intent.putExtra(KEY_ENABLED, item.enabled);
                // Using the current time as the request code keeps each PendingIntent distinct, so
                // FLAG_UPDATE_CURRENT does not overwrite the extras of another notification still
                // showing. The int cast keeps only the low 32 bits of the milliseconds.
                PendingIntent contentIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                postNotification(
                        views, null,
                        contentIntent,
                        "sendUpdateNotification",
                        ResourceHelper.getString(R.string.ll),
                        item.title,
                        R.drawable.iw,
                        BitmapFactory.decodeResource(resources, R.drawable.ev),
                        6);
            }
        }
    }

    /**
     * Suppressed during the first minute after app start and when its preference is off. Otherwise
     * the BSSID is counted in PackageCacheManager before the view is built, and safe chooses
     * between two title strings.
     */
    public void showWifiCheckNotification(String networkName, String bssid, String message, boolean safe) {
        if (System.currentTimeMillis() - ApplicationEx.getInstance().getStartTime() < MIN_STARTUP_WAIT) {
            return;
        }
        if (!PrefsStore.getBoolean("", false)) {
            return;
        }
        PackageCacheManager.getInstance().incrementBssidCount(bssid);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.as);
        if (views != null) {
            views.setImageViewResource(R.id.e2, R.drawable.hq);
            String ssid = WifiUtils.normalizeSsid(networkName);
            // Long names are shortened: the text from index 20 onward is replaced with an
            // ellipsis. For example, 'HomeNetwork-Upstairs-5G' (23 characters) becomes
            // 'HomeNetwork-Upstairs...'.
            if (ssid.length() > 20) {
                ssid = ssid.replace(ssid.substring(20), "...");
            }
            String title = String.format(ResourceHelper.getString(safe ? R.string.kx : R.string.kw), ssid);
            views.setTextViewText(R.id.ow, title);
            views.setTextViewText(R.id.ng, ResourceHelper.getString(R.string.lk));
            setViewTint(views, R.id.ng, R.drawable.au);
            // The action label is filled in and tinted but then hidden, so this layout shows only
            // the icon and the title.
            views.setViewVisibility(R.id.ng, View.GONE);

            // A tap starts an activity by action string instead of sending a broadcast.
            Intent intent = new Intent(EncryptedStrings.encryptedString23);
            PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Id 3 is the one cancelWifiCheckNotification removes.
            postNotification(
                    views, null,
                    contentIntent,
                    EncryptedStrings.encryptedString126,
                    title,
                    ResourceHelper.getString(R.string.jt),
                    R.drawable.iv,
                    BitmapFactory.decodeResource(resources, R.drawable.ev), 3);
        }
    }

    /**
     * Forwards the value unchanged to an int setter on the view, chosen by name through
     * RemoteViews.setInt.
     */
    private void setViewTint(RemoteViews views, int viewId, int color) {
        views.setInt(viewId, EncryptedStrings.encryptedString71, color);
    }

    /**
     * 有内存可清理时弹出“建议打开应用进行清理”的FWK通知
     *
     * @param cacheSize 可以清理的内存大小
     */
    public void showRemindNotification(long cacheSize) {
        // The gates run before any work: nothing is shown during the first minute after start,
        // when either stored timestamp falls within today, or when cacheSize is zero or negative.
        if (System.currentTimeMillis() - ApplicationEx.getInstance().getStartTime() < MIN_STARTUP_WAIT) {
            return;
        }
        long lastLaunch = PrefsStore.getLong("", 0L);
        if (TimeUtils.isToday(lastLaunch)) {
            return;
        }
        long lastCacheRemind = PrefsStore.getLong("", 0L);
        if (TimeUtils.isToday(lastCacheRemind)) {
            return;
        }

        if (cacheSize <= 0) {
            return;
        }
        // The intent, view and notification are built on a worker thread. The locale is applied
        // before strings are read and again after posting.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = IntentUtils.createIntent(context, MireRiaActivity.class);
                intent.putExtra(EncryptedStrings.encryptedString13, EncryptedStrings.encryptedString33);
                intent.putExtra(EncryptedStrings.EXTRA_OPEN_MAIN, ServerConfigCache.getValue("", Boolean.class));
                intent.putExtra(EncryptedStrings.encryptedString45, 4);
                PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); //intent为打开的页面
                LocaleManager.applyLocale(ApplicationEx.getInstance());
                RemoteViews views = new RemoteViews(ApplicationEx.getInstance().getPackageName(), R.layout.at);
                views.setTextColor(R.id.pm, ResourceHelper.getColor(R.color.ck));
                views.setImageViewResource(R.id.e2, R.drawable.hr);
                views.setTextViewText(R.id.ng, ResourceHelper.getString(R.string.d0));
                setViewTint(views, R.id.ng, R.drawable.au);
                // The size is formatted into the HTML string resource and then parsed, so the
                // layout line and the notification title show the same styled text.
                views.setTextViewText(R.id.pm, Html.fromHtml(String.format(ResourceHelper.getString(R.string.kt), FileSizeFormatter.formatFileSize(context, cacheSize, true))));
                views.setTextColor(R.id.o8, ResourceHelper.getColor(R.color.bd));
                views.setTextViewText(R.id.o8, ResourceHelper.getString(R.string.ks));
                if (views != null) {
                    postNotification(
                            views, null,
                            contentIntent,
                            EncryptedStrings.encryptedString119,
                            Html.fromHtml(String.format(ResourceHelper.getString(R.string.kt), FileSizeFormatter.formatFileSize(context, cacheSize, true))),
                            ResourceHelper.getString(R.string.ks),
                            R.drawable.j6,
                            BitmapFactory.decodeResource(resources, R.drawable.ev), 4);
                    LocaleManager.applyLocale(ApplicationEx.getInstance());
                }
            }
        });
    }

    /**
     * 弹出对应应用的缓存清理通知
     */

    public void showAppNotification(final TaskResult appEntry, final String packageName) {
        // Fetches the application context again if the field was lost, and returns if it is still
        // null.
        ensureContext();
        if (context == null) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                // A safe result opens the scanned app itself through its launch intent. Any other
                // result is passed to CleanListActivity as a one-element serializable list.
                if (appEntry.safe) {
                    intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                } else {
                    List<TaskResult> cacheEntryList = new ArrayList<TaskResult>();
                    cacheEntryList.add(appEntry);
                    intent = IntentUtils.createIntent(context, CleanListActivity.class);
                    intent.putExtra(EncryptedStrings.encryptedString139, (Serializable) cacheEntryList);
                    intent.putExtra(EncryptedStrings.EXTRA_OPEN_MAIN, ServerConfigCache.getValue("", Boolean.class));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(EncryptedStrings.encryptedString121, appEntry.safe);
                    intent.putExtra(EncryptedStrings.encryptedString21, true);

                }
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.ar);
                // getLaunchIntentForPackage returns null for a package with no launcher activity,
                // and in that case nothing is posted.
                if (intent != null) {
                    String title = context.getString(appEntry.safe ? R.string.kg : R.string.jf);
                    Bitmap bitmap =  AppIconLoader.getIcon(packageName);
                    views.setImageViewBitmap(R.id.e2, bitmap);
                    views.setTextViewText(R.id.ox, title);
                    String appLabel = PackageUtils.getAppLabel(packageName);
                    views.setTextViewText(R.id.ow, appLabel);
                    views.setTextViewText(R.id.ng, context.getString(appEntry.safe ? R.string.kr : R.string.kp));
                    views.setImageViewResource(R.id.q5, appEntry.safe ? R.drawable.ev : R.drawable.hp);
                    setViewTint(views, R.id.ng, appEntry.safe ? R.drawable.au : R.drawable.au);
                    PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); //intent为打开的页面
                    postNotification(
                            views, null,
                            contentIntent,
                            EncryptedStrings.appCacheChannelId,
                            title,
                            "",
                            R.drawable.iw,
                            bitmap, packageName.hashCode());
                }
            }
        });
    }

    /**
     * One minute. The Wi-Fi, cache and security notifications are dropped until the app has been
     * running this long, measured from ApplicationEx's start time.
     */
    private static final long MIN_STARTUP_WAIT = DateUtils.MINUTE_IN_MILLIS;

    /**
     * Posts only for a status that is neither SECURITY_SAFE nor SECURITY_HAS_PROBLEM, and only
     * while its preference flag is false. The status title from SecurityStatusManager serves as
     * both the layout text and the notification text.
     */
    public void showSecurityNotification() {
        if (System.currentTimeMillis() - ApplicationEx.getInstance().getStartTime() < MIN_STARTUP_WAIT) {
            return;
        }
        SecurityStatusManager.SecurityStatus securityStatus = SecurityStatusManager.getInstance().getStatus();
        if (SecurityStatusManager.SecurityStatus.SECURITY_SAFE == securityStatus) {
            return;
        }
        if (PrefsStore.getBoolean("", false)) {
            return;
        }
        if (SecurityStatusManager.SecurityStatus.SECURITY_HAS_PROBLEM == securityStatus) {
            return;
        }
        Intent intent = IntentUtils.createIntent(context, ScanProgressActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EncryptedStrings.encryptedString13, EncryptedStrings.encryptedString97);
        intent.putExtra(EncryptedStrings.EXTRA_OPEN_MAIN, ServerConfigCache.getValue("", Boolean.class));
        intent.putExtra(EncryptedStrings.encryptedString45, 1);
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); //intent为打开的页面
        LocaleManager.applyLocale(ApplicationEx.getInstance());
        RemoteViews views = new RemoteViews(ApplicationEx.getInstance().getPackageName(), R.layout.as);
        if (views != null) {
            CharSequence title = SecurityStatusManager.getInstance().getStatusTitle(securityStatus, false);
            views.setTextViewText(R.id.ow, title);
            setViewTint(views, R.id.ng,  R.drawable.au);
            views.setTextViewText(R.id.ng, ResourceHelper.getString(R.string.ad));
            views.setImageViewResource(R.id.e2, R.drawable.ho);
            postNotification(
                    views, null,
                    contentIntent,
                    EncryptedStrings.encryptedString7,
                    "",
                    title,
                    R.drawable.iw,
                    BitmapFactory.decodeResource(resources, R.drawable.ev), 1);
        }
    }

    /**
     * Removes the notification that showWifiCheckNotification posted under id 3, going through
     * NotificationHelper.
     */
    public void cancelWifiCheckNotification() {
        notificationHelper.cancelNotification(3);
    }
}
