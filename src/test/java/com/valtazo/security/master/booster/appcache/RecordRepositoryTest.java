/*
 * Checks that RecordRepository keeps an ItemRecord's type and path, and that deleteRecord finds
 * the stored row by its title alone.
 */
package com.valtazo.security.master.booster.appcache;

import static org.junit.Assert.assertEquals;

import com.valtazo.security.master.booster.animation.TestDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestDatabase.App.class)
public class RecordRepositoryTest {

    @Before
    public void setUp() throws Exception {
        TestDatabase.open();
    }

    @Test
    public void recordIsDeletedByTitleWithoutItsId() {
        RecordRepository.saveRecord(new ItemRecord(null, "com.example.bad", 2, "/data/app/bad.apk"), true);
        List<ItemRecord> stored = RecordRepository.getAllRecords();
        assertEquals(1, stored.size());
        assertEquals(2, stored.get(0).type);
        assertEquals("/data/app/bad.apk", stored.get(0).path);

        // A fresh record with only the title set and no id. The final count of 0 shows the delete
        // matched on the title.
        ItemRecord removed = new ItemRecord();
        removed.title = "com.example.bad";
        RecordRepository.deleteRecord(removed, true);

        assertEquals(0, RecordRepository.getAllRecords().size());
    }
}
