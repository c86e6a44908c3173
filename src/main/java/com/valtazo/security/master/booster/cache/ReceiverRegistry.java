package com.valtazo.security.master.booster.cache;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.y.HomeWatcherReceiver;
import com.valtazo.security.master.booster.y.ReminderAlarmReceiver;
import com.valtazo.security.master.booster.y.ScreenStatusChangeReceiver;
import com.valtazo.security.master.booster.y.ToolbarActionReceiver;
import com.valtazo.security.master.booster.y.UninstallReceiver;
import com.valtazo.security.master.booster.y.WifiConnectReceiver;
import com.valtazo.security.master.booster.constants.cvcsdaxc;
import com.valtazo.security.master.booster.constants.wcrece;
import com.valtazo.security.master.booster.constants.xzgadsd;
import com.valtazo.security.master.booster.util.ApplicationEx;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers a fixed set of broadcast receivers with the application context as soon as the
 * singleton is first created. Four receivers get hand-built filters and are kept in fields; five
 * more sit in receiverTopics, each mapped to the action strings it listens for, and
 * registerTopicReceivers builds one filter per entry from that list. Because the application
 * context is used, the registrations are not tied to any activity and stay in place until
 * unregistered or until the process ends.
 */
public class ReceiverRegistry {

    private static ReceiverRegistry instance = null;

    private WifiConnectReceiver wifiReceiver;
    private ScreenStatusChangeReceiver screenReceiver;
    private HomeWatcherReceiver homeReceiver;
    private UninstallReceiver uninstallReceiver;

    /**
     * Keys are receiver instances created once in registerReceivers, so the map holds one entry
     * per receiver and the same objects are reused each time registerTopicReceivers runs.
     */
    private final HashMap<BroadcastReceiver, List<String>> receiverTopics = new HashMap<>();

    public static ReceiverRegistry getInstance() {
        if (instance == null) {
            synchronized (ReceiverRegistry.class) {
                if (instance == null) {
                    instance = new ReceiverRegistry();
                }
            }
        }
        return instance;
    }

    private ReceiverRegistry() {
        // Registration runs inside the constructor, so the first getInstance call is what
        // subscribes every receiver; the null check inside the lock stops a second construction by
        // a thread that was waiting.
        registerReceivers();
    }

    private void registerReceivers() {
        wifiReceiver = new WifiConnectReceiver();
        IntentFilter connectFilter = new IntentFilter();
        // Registered at runtime like this, the connectivity broadcast still arrives on Android
        // versions that stopped delivering it to receivers declared only in the manifest.
        connectFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        ApplicationEx.getInstance().registerReceiver(wifiReceiver, connectFilter);

        screenReceiver = new ScreenStatusChangeReceiver();
        IntentFilter screenFilter = new IntentFilter();
        // Priority only changes where this receiver falls in the delivery order of ordered
        // broadcasts; normal broadcasts ignore it.
        screenFilter.setPriority(90000);
        screenFilter.addAction(EncryptedStrings.encryptedString184);
        screenFilter.addAction(EncryptedStrings.encryptedString185);
        screenFilter.addAction(EncryptedStrings.encryptedString186);
        ApplicationEx.getInstance().registerReceiver(screenReceiver, screenFilter);

        homeReceiver = new HomeWatcherReceiver();
        ApplicationEx.getInstance().registerReceiver(homeReceiver, HomeWatcherReceiver.createIntentFilter());

        uninstallReceiver = new UninstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EncryptedStrings.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(EncryptedStrings.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(EncryptedStrings.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry the affected package as the intent data, so without a data
        // scheme this filter would match none of its actions.
        intentFilter.addDataScheme(EncryptedStrings.packageDataScheme);
        ApplicationEx.getInstance().registerReceiver(uninstallReceiver, intentFilter);

        receiverTopics.put(new cvcsdaxc(), Arrays.asList(EncryptedStrings.cvcsdaxcAction));
        receiverTopics.put(new xzgadsd(), Arrays.asList(EncryptedStrings.xzgadsdAction));
        receiverTopics.put(new ToolbarActionReceiver(), Arrays.asList(EncryptedStrings.ACTION_TOOLBAR));
        receiverTopics.put(new wcrece(), Arrays.asList(EncryptedStrings.wcreceAction));
        receiverTopics.put(new ReminderAlarmReceiver(), Arrays.asList(EncryptedStrings.ACTION_ALARM));

        // Called last, after all five entries are in receiverTopics, so the loop sees the full
        // map.
        registerTopicReceivers();
    }

    /**
     * Builds one filter per entry with each of its listed actions and registers that entry's
     * receiver with it; HashMap gives no fixed order, so the order of registration is not
     * predictable.
     */
    public void registerTopicReceivers() {
        for (Map.Entry<BroadcastReceiver, List<String>> entry : receiverTopics.entrySet()) {
            BroadcastReceiver receiver = entry.getKey();
            List<String> topics = entry.getValue();
            IntentFilter filter = new IntentFilter();
            for (String topic : topics) {
                filter.addAction(topic);
            }
            ApplicationEx.getInstance().registerReceiver(receiver, filter);
        }
    }
}
