/*
 * Stores source and target string pairs with a timestamp as RecordEntry rows in a DAO table from
 * DaoHolder's session. saveEntry writes on the ThreadUtils pool, while the list methods and
 * clearBySource run on the caller's thread. An entry saved just before a list call may therefore
 * not appear yet.
 */
package com.valtazo.security.master.booster.appcache;

import com.valtazo.security.master.booster.animation.DaoHolder;
import com.valtazo.security.master.booster.gen.AppHashDao;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryRepository {
    /**
     * Returns only the target of each entry, in loadAll order. Exceptions from the DAO pass
     * through listEntries to the caller, unlike in the other methods here.
     */
    public static List<String> listTargets() {

        List<RecordEntry> entries = listEntries();
        final List<String> results = new ArrayList<>();
        for (RecordEntry entry : entries) {
            results.add(entry.target);
        }
        return results;
    }

    public static List<RecordEntry> listEntries() {
        final AppHashDao dao = getDao();
        return dao.loadAll();
    }

    /**
     * Returns at once. The timestamp is taken when the pool task runs, not when this is called,
     * and insert failures are dropped.
     */
    public static void saveEntry(final String source, final String target) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RecordEntry entry = new RecordEntry();
                    entry.source = source;
                    entry.target = target;
                    entry.timestamp = System.currentTimeMillis();
                    getDao().insert(entry);

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Runs on the calling thread. Matches are deleted only if at least one is found; errors
     * are dropped.
     */
    public static void clearBySource(String source) {
        try {
            List<RecordEntry> list = getDao().queryBuilder()
                    .where(AppHashDao.Properties.source.eq(source))
                    .list();
            if (!StringUtil.isEmptyList(list)) {
                getDao().deleteInTx(list);
            }
        } catch (Exception e) {

        }
    }

    public static AppHashDao getDao() {
        return DaoHolder.getInstance().getSession().getAppHashDao();
    }
}
