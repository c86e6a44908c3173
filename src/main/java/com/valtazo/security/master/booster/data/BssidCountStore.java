/*
 * Reads, inserts, deletes and changes per-bssid counter rows through the BssidRecordDao taken from
 * DaoHolder's session, and after each successful change calls
 * PackageCacheManager.reloadBssidCounts. getInstance builds one shared store lazily with
 * double-checked locking on a volatile field. Inserts are queued through
 * ThreadUtils.executeSerial. Deletes and updates run on the caller's thread and swallow every
 * exception, so a failure there is silent and skips the reload.
 */
package com.valtazo.security.master.booster.data;

import com.valtazo.security.master.booster.appcache.PackageCacheManager;
import com.valtazo.security.master.booster.data.ResultTypes.BssidCount;
import com.valtazo.security.master.booster.animation.DaoHolder;
import com.valtazo.security.master.booster.gen.BssidRecordDao;
import com.valtazo.security.master.booster.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared access to BssidCount entries; each change reloads bssid counts in PackageCacheManager.
 */
public class BssidCountStore {
    /**
     * Volatile, so a thread that sees a non-null instance also sees its dao fully assigned by the
     * constructor.
     */
    private static volatile BssidCountStore instance;

    public static BssidCountStore getInstance() {
        // The outer check avoids taking the lock once the store exists; the inner check, under the
        // class lock, stops two racing threads from each building a store.
        if (instance == null) {
            synchronized (BssidCountStore.class) {
                if (instance == null) {
                    instance = new BssidCountStore();
                }
            }
        }

        return instance;
    }

    private BssidRecordDao dao;

    /**
     * Unlike RecordStore, a failure while getting the DAO is not caught and reaches the caller.
     */
    public BssidCountStore() {
        DaoHolder daoHolder = DaoHolder.getInstance();
        dao = daoHolder.getSession().getBssidRecordDao();
    }

    public List<BssidCount> getAll() {
        // The query result is copied into a fresh list, so callers may change the returned list
        // without touching greenDAO's result.
        List<BssidCount> counts = new ArrayList<>();
        counts.addAll(dao.queryBuilder().list());
        return counts;
    }

    /**
     * Runs on the serial thread, in order with the bssid-count updates, without exception
     * handling, so a failing DAO call skips the reload. bssid becomes label, count becomes level.
     */
    public void saveCountAsync(final String bssid, final int count) {
        ThreadUtils.executeSerial(new Runnable() {
            @Override
            public void run() {
                BssidCount bssidCount = new BssidCount();
                bssidCount.label = bssid;
                bssidCount.level = count;
                dao.insert(bssidCount);
                PackageCacheManager.getInstance().reloadBssidCounts();
            }
        });
    }

    /**
     * Matches on the bssid property; any exception also skips the reload.
     */
    public void deleteCount(final String bssid) {
        try {
            // Removes every row whose BSSID column equals bssid, duplicates included, but leaves
            // any already loaded BssidCount objects in the DAO's identity scope.
            dao.queryBuilder().where(BssidRecordDao.Properties.bssid.eq(bssid))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            PackageCacheManager.getInstance().reloadBssidCounts();
        } catch (Exception e) {
            // failures are ignored
        }
    }

    /**
     * When no record matches, nothing is changed but bssid counts are still reloaded.
     */
    public void updateCount(final String bssid, final int count) {
        try {
            // unique() throws if more than one row has this bssid, and the catch then skips both
            // the update and the reload.
            BssidCount bssidCount = dao.queryBuilder()
                    .where(BssidRecordDao.Properties.bssid.eq(bssid))
                    .unique();
            if (bssidCount != null) {
                bssidCount.setLevel(count);
                dao.update(bssidCount);
            }

            PackageCacheManager.getInstance().reloadBssidCounts();
        } catch (Exception e) {
            // failures are ignored
        }
    }
}
