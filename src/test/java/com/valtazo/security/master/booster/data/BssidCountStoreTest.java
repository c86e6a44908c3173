/*
 * Checks that BssidCountStore.deleteCount removes only the rows with a matching key. Of two rows
 * inserted directly through the DAO, aa:bb is removed and cc:dd stays with its level of 2.
 */
package com.valtazo.security.master.booster.data;

import static org.junit.Assert.assertEquals;

import com.valtazo.security.master.booster.animation.DaoHolder;
import com.valtazo.security.master.booster.animation.TestDatabase;
import com.valtazo.security.master.booster.data.ResultTypes.BssidCount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestDatabase.App.class)
public class BssidCountStoreTest {

    @Before
    public void setUp() throws Exception {
        TestDatabase.open();
    }

    @Test
    public void deleteRemovesOnlyRowsOfThatKey() {
        DaoHolder.getInstance().getSession().getBssidRecordDao().insert(new BssidCount(null, "aa:bb", 1));
        DaoHolder.getInstance().getSession().getBssidRecordDao().insert(new BssidCount(null, "cc:dd", 2));
        // The store is created after the inserts and reads the same table the DAO wrote.
        BssidCountStore counters = new BssidCountStore();

        counters.deleteCount("aa:bb");

        List<BssidCount> left = counters.getAll();
        assertEquals(1, left.size());
        assertEquals("cc:dd", left.get(0).label);
        assertEquals(2, left.get(0).level);
    }
}
