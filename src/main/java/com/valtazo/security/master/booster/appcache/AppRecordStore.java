package com.valtazo.security.master.booster.appcache;

import com.valtazo.security.master.booster.animation.DaoHolder;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.gen.ScoreRecordDao;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppRecordStore {

    public static Map<String, AppRecord2> getRecordMap() {
        List<AppRecord2> records = getDao().loadAll();
        Map<String, AppRecord2> map = new HashMap<>();
        Iterator<AppRecord2> iterator = records.iterator();

        while (iterator.hasNext()) {
            AppRecord2 record = iterator.next();
            map.put(record.packageName, record);
        }

        return map;
    }

    public static void saveRecords(final List<AppRecord2> records) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppRecordStore.getDao().insertOrReplaceInTx(records);
                } catch (Exception e) {
                }
            }
        });
    }

    public static ScoreRecordDao getDao() {
        return DaoHolder.getInstance().getSession().getScoreRecordDao();
    }
}
