/*
 * Checks that PackageCacheManager's per-label counts, kept in its private bssidCounts map and
 * stored through BssidRecordDao, add to a row that was already in the table. The test puts a row
 * in directly through the DAO and waits until the manager's map holds that label. It then
 * increments through the manager and polls the table until the stored levels match. Both waits
 * poll, so neither the load nor the write is assumed to finish before the call returns.
 */
package com.valtazo.security.master.booster.appcache;

import static org.junit.Assert.assertEquals;

import com.valtazo.security.master.booster.animation.DaoHolder;
import com.valtazo.security.master.booster.animation.TestDatabase;
import com.valtazo.security.master.booster.data.ResultTypes.BssidCount;
import com.valtazo.security.master.booster.gen.BssidRecordDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestDatabase.App.class)
public class PackageCacheManagerTest {
    private BssidRecordDao dao;

    @Before
    public void setUp() throws Exception {
        TestDatabase.open();
        dao = DaoHolder.getInstance().getSession().getBssidRecordDao();
    }

    @Test
    public void bssidCountsAddUpBeforeTheyAreReloaded() throws Exception {
        dao.insert(new BssidCount(null, "com.example.known", 1));
        PackageCacheManager counts = PackageCacheManager.getInstance();
        // The map is read by reflection. Waiting until it holds the inserted label makes the
        // increments add to the stored 1, so known ends at 1 + 2 = 3 rather than 2.
        Field field = PackageCacheManager.class.getDeclaredField("bssidCounts");
        field.setAccessible(true);
        Map<?, ?> loaded = (Map<?, ?>) field.get(counts);
        // Up to 100 polls of 50 ms, about five seconds. If the label never appears, the loop just
        // ends and the assertions below decide.
        for (int i = 0; i < 100 && !loaded.containsKey("com.example.known"); i++) {
            Thread.sleep(50);
        }

        counts.incrementBssidCount("com.example.known");
        counts.incrementBssidCount("com.example.known");
        counts.incrementBssidCount("com.example.new");
        counts.incrementBssidCount("com.example.new");

        assertEquals("[com.example.known=3]", waitForLevels("com.example.known", "[com.example.known=3]"));
        assertEquals("[com.example.new=2]", waitForLevels("com.example.new", "[com.example.new=2]"));
    }

    private String waitForLevels(String label, String expected) throws InterruptedException {
        String levels = "";
        // Every 50 ms, for at most 60 tries (about three seconds), rebuilds the label's rows as
        // text such as [com.example.known=3]. It returns the last text seen, so a mismatch shows
        // up in the assertion message.
        for (int i = 0; i < 60 && !expected.equals(levels); i++) {
            Thread.sleep(50);
            List<BssidCount> rows = dao.queryBuilder().where(BssidRecordDao.Properties.bssid.eq(label)).list();
            StringBuilder sb = new StringBuilder("[");
            for (BssidCount row : rows) {
                sb.append(sb.length() > 1 ? ", " : "").append(row.label).append('=').append(row.level);
            }
            levels = sb.append(']').toString();
        }
        return levels;
    }
}
