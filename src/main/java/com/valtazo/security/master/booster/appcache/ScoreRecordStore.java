/*
 * Reads and writes score records through the DAO of DaoHolder's session.
 */
package com.valtazo.security.master.booster.appcache;

import com.valtazo.security.master.booster.animation.DaoHolder;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.gen.ScoreRecordDao;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScoreRecordStore {

    /**
     * Keys every row by package name. If two rows share a package, the later row in load order
     * wins, and a null package becomes a null key.
     */
    public static Map<String, ScoreRecord> getRecordMap() {
        List<ScoreRecord> records = getDao().loadAll();
        Map<String, ScoreRecord> map = new HashMap<>();
        Iterator<ScoreRecord> iterator = records.iterator();

        while (iterator.hasNext()) {
            ScoreRecord record = iterator.next();
            map.put(record.packageName, record);
        }

        return map;
    }

    public static void saveRecords(final List<ScoreRecord> records) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The write runs on a worker thread and failures are swallowed. The caller returns
                // before the write and never learns whether it failed, so an immediate
                // getRecordMap may not see the rows.
                try {
                    ScoreRecordStore.getDao().insertOrReplaceInTx(records);
                } catch (Exception e) {
                }
            }
        });
    }

    public static ScoreRecordDao getDao() {
        return DaoHolder.getInstance().getSession().getScoreRecordDao();
    }
}
