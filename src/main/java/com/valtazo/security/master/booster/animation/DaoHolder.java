/*
 * Keeps one shared greenDAO DaoMaster and DaoSession over a writable database opened by
 * DbOpenHelper, and the repositories reach their DAOs through getInstance().getSession(). The
 * constructor opens everything at once. getMaster and getSession rebuild whichever part is still
 * null, so a failed first open is tried again on the next call.
 */
package com.valtazo.security.master.booster.animation;

import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.gen.DaoMaster;
import com.valtazo.security.master.booster.gen.DaoSession;
import com.valtazo.security.master.booster.log.Logger;
import com.valtazo.security.master.booster.util.ApplicationEx;

public class DaoHolder {
    private static DaoHolder instance = null;
    private DaoMaster master;
    private DaoSession session;

    private DbOpenHelper helper;

    /**
     * Exceptions thrown while opening are only logged, so the instance still exists with null or
     * partly set fields.
     */
    private DaoHolder() {
        try {
            initDatabase();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 获取单例
     * @return 实例
     */
    public static DaoHolder getInstance() {
        if (instance == null) {
            synchronized (DaoHolder.class) {
                // The second check runs under the class lock, so two threads that both saw null do
                // not each build an instance.
                if (instance == null) {
                    instance = new DaoHolder();
                }
            }
        }
        return instance;
    }

    public DaoMaster getMaster() {
        if (master == null) {
            helper = new DbOpenHelper(ApplicationEx.getInstance(),
                    EncryptedStrings.databaseName, null);
            master = new DaoMaster(helper.getWritableDb());
        }
        return master;
    }

    public DaoSession getSession() {
        if (session == null) {
            if (master == null) {
                master = getMaster();
            }
            session = master.newSession();
        }
        return session;
    }

    public void initDatabase() {
        helper = new DbOpenHelper(ApplicationEx.getInstance(),
                EncryptedStrings.databaseName, null);
        master = new DaoMaster(helper.getWritableDb());
        session = master.newSession();
    }

}
