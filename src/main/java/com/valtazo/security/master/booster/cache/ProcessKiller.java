/*
 * Kills this app's own process from a scheduled task, and only when the value read from
 * ServerConfigCache is true; otherwise the call does nothing.
 */
package com.valtazo.security.master.booster.cache;

import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.thread.TaggedTask;
import com.valtazo.security.master.booster.thread.ThreadUtils;

public class ProcessKiller {
    public static void killSelf(){
        if (ServerConfigCache.getInstance().getValue("", Boolean.class)) {
            ThreadUtils.schedule(0, new TaggedTask(EncryptedStrings.killTaskTag) {
                @Override
                public void doWork() {

                        android.os.Process.killProcess(android.os.Process.myPid());


                }
            });
        }
    }
}
