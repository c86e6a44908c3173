package com.valtazo.security.master.booster.appcache;

import com.valtazo.security.master.booster.animation.DaoHolder;
import com.valtazo.security.master.booster.gen.CzxcvbDao;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class HistoryRepository {
    /**
     * Keeps listEntries order, with one target per entry, nulls included.
     */
    public static List<String> listTargets() {

        List<RecordEntry> entries = listEntries();
        final List<String> results = new ArrayList<>();
        for (RecordEntry entry : entries) {
            results.add(entry.target);
        }
        return results;
    }

    /**
     * Dao exceptions reach the caller here, unlike the other methods in this class.
     */
    public static List<RecordEntry> listEntries() {
        final CzxcvbDao dao = getDao();
        return dao.bbbbb();
    }

    /**
     * Runs on the shared pool, so it returns before storing and drops failures. The timestamp is
     * taken when the task runs, not when called.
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
                    getDao().bb(entry);

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Runs on the calling thread. Matches go to the dao's bb only if at least one is found; errors
     * are dropped.
     */
    public static void clearBySource(String source) {
        try {
            List<RecordEntry> list = getDao().bbbbbb()
                    .b(CzxcvbDao.Properties.source.b(source))
                    .bbb();
            if (!StringUtil2.isEmptyList(list)) {
                getDao().bb(list);
            }
        } catch (Exception e) {

        }
    }

    public static CzxcvbDao getDao() {
        return DaoHolder.getInstance().getSession().getAppHashDao();
    }
}
