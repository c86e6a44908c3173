/*
 * Static access to the ItemRecord rows of SubTypeRecordDao in DaoHolder's shared session. Reads
 * return a new list. Writes run on the caller's thread or are handed to ThreadUtils.execute, and
 * they swallow their exceptions, so callers learn of no failure.
 */
package com.valtazo.security.master.booster.appcache;

import com.valtazo.security.master.booster.animation.DaoHolder;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.gen.SubTypeRecordDao;

import java.util.ArrayList;
import java.util.List;

public class RecordRepository {

    public static List<ItemRecord> getAllRecords() {
        List<ItemRecord> records = new ArrayList<>();
        try {
            // If loadAll fails, even with an Error, the catch blocks leave the list empty.
            List<ItemRecord> sub = getDao().loadAll();
            records.addAll(sub);
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return records;
    }

    public static void saveRecord(final ItemRecord item, boolean sync) {
        // With sync false, the insert is handed to ThreadUtils.execute, so it need not have
        // finished when this method returns.
        if (sync) {
            insertRecord(item);
        } else {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    insertRecord(item);
                }
            });
        }
    }

    public static void deleteRecord(final ItemRecord item, boolean sync) {
        if (sync) {
            removeRecord(item);
        } else {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    removeRecord(item);
                }
            });
        }
    }

    private static void insertRecord(ItemRecord item) {
        try {
            SubTypeRecordDao subTypeDao = getDao();
            subTypeDao.insert(item);
        } catch (Exception e) {
        }
    }

    /**
     * Rows are matched by title, as the caller's records are: items passed here may carry no
     * recordId.
     */
    private static void removeRecord(ItemRecord item) {
        try {
            SubTypeRecordDao subTypeDao = getDao();
            // The delete runs in SQL without detaching entities from greenDAO's identity scope, so
            // records already loaded for these rows stay cached.
            subTypeDao.queryBuilder().where(SubTypeRecordDao.Properties.Title.eq(item.title))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
        }
    }

    public static SubTypeRecordDao getDao() {
        return DaoHolder.getInstance().getSession().getSubTypeRecordDao();
    }
}
