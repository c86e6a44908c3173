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

public class NotificationHelper2 {

    public static final String KEY_HOURS = EncryptUtils.decrypt("");
    public static final String KEY_TITLE = EncryptUtils.decrypt("");
    public static final String KEY_PACKAGE = EncryptUtils.decrypt("");
    public static final String KEY_ENABLED = EncryptUtils.decrypt("");

    private static class ReminderItem{
        public int hours;
        public String title;
        public String packageName;
        public boolean enabled;
        public static ReminderItem fromJson(String obj){
            try{
                JSONObject json = new JSONObject(obj);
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

    private static NotificationHelper2 instance = null;

    private Context context = null;

    public NotificationHelper settings = NotificationHelper.getInstance();
    private Resources resources = null;

    private List<ReminderItem> items = new ArrayList<>();

    private NotificationHelper2() {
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

    public static NotificationHelper2 getInstance() {
        if (null == instance) {
            synchronized (NotificationHelper2.class) {
                if (instance == null) {
                    instance = new NotificationHelper2();
                }
            }
        }
        return instance;
    }

    public void cancelNotification(int tag) {
        settings.cancelNotification(tag);
    }

    private static void postNotification(RemoteViews views, RemoteViews bigViews, PendingIntent contentIntent, String key, CharSequence title, CharSequence text, int smallIcon, Bitmap largeIcon, int tag) {
        Notification rst;
        if (DeviceUtils.isOreoOrLater()){
            String id = key;
            String name = ApplicationEx.getInstance().getPackageName();
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager mNotificationManager = (NotificationManager)ApplicationEx.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);

            Notification.Builder builder = new Notification.Builder(ApplicationEx.getInstance(), EncryptedStrings.encryptedString9);
            if (bigViews == null) {
                builder.setCustomContentView(views);
            } else {
                builder.setCustomBigContentView(bigViews);
            }
            rst = builder.setContentTitle(title) //标题
                    .setLargeIcon(largeIcon)
                    .setChannelId(key)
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
            rst = builder.setContentIntent(contentIntent).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(text).setPriority(2).setAutoCancel(true).setLargeIcon(largeIcon).setSmallIcon(smallIcon).build();
        }

        rst.flags = Notification.FLAG_AUTO_CANCEL;
        rst.priority = Notification.PRIORITY_MAX;

        NotificationManager notificationManager = (NotificationManager) ApplicationEx.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(tag, rst);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(ServerParamsUpdatedEvent event) {
        loadItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateReminderEvent event) {
        showUpdateNotification();
    }

    private void loadItems() {
        synchronized (items) {
            List<String> json = ServerConfigCache.getValue("", List.class);
            items.clear();
            if (json != null) {
                for (String str : json) {
                    ReminderItem item = ReminderItem.fromJson(str);
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
        }
    }

    private ReminderItem findDueItem() {
        synchronized (items) {
            long lastNotify = PrefsStore.getLong2("", 0L);
            long startOfDay = TimeUtils.getStartOfDay();
            for(ReminderItem item : items) {
                long tick = startOfDay + item.hours * 3600000L;
                if (tick > lastNotify && System.currentTimeMillis() >= tick) {
                    return item;
                }
            }
            return null;
        }
    }

    public void showUpdateNotification(){
        if (!ServerConfigCache.getInstance().hasValidServerParam()) {
            ReminderItem item = findDueItem();
            if (item == null) {
                return;
            }

            RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.as);
            if (views != null) {
                PrefsStore.putLong2("", System.currentTimeMillis());
                views.setImageViewResource(R.id.e2, R.drawable.ib);
                views.setTextViewText(R.id.ow, item.title);
                views.setTextViewText(R.id.ng, ResourceHelper.getString3(R.string.o6));
                setViewTint(views, R.id.ng, R.drawable.au);

                Intent intent = new Intent(EncryptedStrings.encryptedString112);
                intent.putExtra(EncryptedStrings.encryptedString128, 4);
                intent.putExtra(KEY_PACKAGE, item.packageName);
                intent.putExtra(KEY_ENABLED, item.enabled);
                PendingIntent contentIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                postNotification(
                        views, null,
                        contentIntent,
                        "sendUpdateNotification",
                        ResourceHelper.getString3(R.string.ll),
                        item.title,
                        R.drawable.iw,
                        BitmapFactory.decodeResource(resources, R.drawable.ev),
                        6);
            }
        }
    }

    public void showBoostNotification(String lastBackground, String appid, String appName, boolean show) {
        if (System.currentTimeMillis() - ApplicationEx.getInstance().getStartTime() < MIN_STARTUP_WAIT) {
            return;
        }
        if (!PrefsStore.getBoolean2("", false)) {
            return;
        }
        PackageCacheManager.getInstance().incrementBssidCount(appid);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.as);
        if (views != null) {
            views.setImageViewResource(R.id.e2, R.drawable.hq);
            String ssid = WifiUtils.normalizeSsid(lastBackground);
            if (ssid.length() > 20) {
                ssid = ssid.replace(ssid.substring(20), "...");
            }
            String backGround = String.format(ResourceHelper.getString3(show ? R.string.kx : R.string.kw), ssid);
            views.setTextViewText(R.id.ow, backGround);
            views.setTextViewText(R.id.ng, ResourceHelper.getString3(R.string.lk));
            setViewTint(views, R.id.ng, R.drawable.au);
            views.setViewVisibility(R.id.ng, View.GONE);

            Intent intent = new Intent(EncryptedStrings.encryptedString23);
            PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            postNotification(
                    views, null,
                    contentIntent,
                    EncryptedStrings.encryptedString126,
                    backGround,
                    ResourceHelper.getString3(R.string.jt),
                    R.drawable.iv,
                    BitmapFactory.decodeResource(resources, R.drawable.ev), 3);
        }
    }

    private void setViewTint(RemoteViews views, int viewId, int color) {
        views.setInt(viewId, EncryptedStrings.encryptedString71, color);
    }

    /**
     * 有内存可清理时弹出“建议打开应用进行清理”的FWK通知
     *
     * @param cacheSize 可以清理的内存大小
     */
    public void showRemindNotification(long cacheSize) {
        if (System.currentTimeMillis() - ApplicationEx.getInstance().getStartTime() < MIN_STARTUP_WAIT) {
            return;
        }
        long lastLaunch = PrefsStore.getLong2("", 0L);
        if (TimeUtils.isToday(lastLaunch)) {
            return;
        }
        long lastCacheRemind = PrefsStore.getLong2("", 0L);
        if (TimeUtils.isToday(lastCacheRemind)) {
            return;
        }

        if (cacheSize <= 0) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = IntentUtils.createIntent(context, MireRiaActivity.class);
                intent.putExtra(EncryptedStrings.encryptedString13, EncryptedStrings.encryptedString33);
                intent.putExtra(EncryptedStrings.encryptedString92, (Serializable) ServerConfigCache.getValue("", Boolean.class));
                intent.putExtra(EncryptedStrings.encryptedString45, 4);
                PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); //intent为打开的页面
                LocaleManager.applyLocale(ApplicationEx.getInstance());
                RemoteViews views = new RemoteViews(ApplicationEx.getInstance().getPackageName(), R.layout.at);
                views.setTextColor(R.id.pm, ResourceHelper.getColor2(R.color.ck));
                views.setImageViewResource(R.id.e2, R.drawable.hr);
                views.setTextViewText(R.id.ng, ResourceHelper.getString3(R.string.d0));
                setViewTint(views, R.id.ng, R.drawable.au);
                views.setTextViewText(R.id.pm, Html.fromHtml(String.format(ResourceHelper.getString3(R.string.kt), FileSizeFormatter.formatFileSize(context, cacheSize, true))));
                views.setTextColor(R.id.o8, ResourceHelper.getColor2(R.color.bd));
                views.setTextViewText(R.id.o8, ResourceHelper.getString3(R.string.ks));
                if (views != null) {
                    postNotification(
                            views, null,
                            contentIntent,
                            EncryptedStrings.encryptedString119,
                            Html.fromHtml(String.format(ResourceHelper.getString3(R.string.kt), FileSizeFormatter.formatFileSize(context, cacheSize, true))),
                            ResourceHelper.getString3(R.string.ks),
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
        ensureContext();
        if (context == null) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                if (appEntry.safe) {
                    intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                } else {
                    List<TaskResult> cacheEntryList = new ArrayList<TaskResult>();
                    cacheEntryList.add(appEntry);
                    intent = IntentUtils.createIntent(context, CleanListActivity.class);
                    intent.putExtra(EncryptedStrings.encryptedString139, (java.io.Serializable) cacheEntryList);
                    intent.putExtra(EncryptedStrings.encryptedString92, (Serializable) ServerConfigCache.getValue("", Boolean.class));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(EncryptedStrings.encryptedString121, appEntry.safe);
                    intent.putExtra(EncryptedStrings.encryptedString21, true);

                }
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.ar);
                if (intent != null) {
                    String title = context.getString(appEntry.safe ? R.string.kg : R.string.jf);
                    Bitmap bitmap =  AppIconLoader.getIcon(packageName);
                    views.setImageViewBitmap(R.id.e2, bitmap);
                    views.setTextViewText(R.id.ox, title);
                    String pkm = PackageUtils.getAppLabel(packageName);
                    views.setTextViewText(R.id.ow, pkm);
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

    private static final long MIN_STARTUP_WAIT = 60 * 1000;

    public void showSecurityNotification() {
        if (System.currentTimeMillis() - ApplicationEx.getInstance().getStartTime() < MIN_STARTUP_WAIT) {
            return;
        }
        SecurityStatusManager.SecurityStatus securityStatus = SecurityStatusManager.getInstance().getStatus();
        if (SecurityStatusManager.SecurityStatus.SECURITY_SAFE == securityStatus) {
            return;
        }
        if (PrefsStore.getBoolean2("", false)) {
            return;
        }
        if (SecurityStatusManager.SecurityStatus.SECURITY_HAS_PROBLEM == securityStatus) {
            return;
        }
        Intent vIntent = IntentUtils.createIntent(context, ScanProgressActivity.class);
        vIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        vIntent.putExtra(EncryptedStrings.encryptedString13, EncryptedStrings.encryptedString97);
        vIntent.putExtra(EncryptedStrings.encryptedString92, (Serializable) ServerConfigCache.getValue("", Boolean.class));
        vIntent.putExtra(EncryptedStrings.encryptedString45, 1);
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), vIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); //intent为打开的页面
        LocaleManager.applyLocale(ApplicationEx.getInstance());
        RemoteViews views = new RemoteViews(ApplicationEx.getInstance().getPackageName(), R.layout.as);
        if (views != null) {
            CharSequence title = SecurityStatusManager.getInstance().getStatusTitle(securityStatus, false);
            views.setTextViewText(R.id.ow, title);
            setViewTint(views, R.id.ng,  R.drawable.au);
            views.setTextViewText(R.id.ng, ResourceHelper.getString3(R.string.ad));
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

    public void cancelSecurityNotification() {
        settings.cancelNotification(3);
    }
}
