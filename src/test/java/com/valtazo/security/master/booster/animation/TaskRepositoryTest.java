/*
 * Checks that TaskRepository keeps one row per package name. Saving a second record under the same
 * name replaces the first, and both the list query and the lookup by name return the newer count.
 */
package com.valtazo.security.master.booster.animation;

import static org.junit.Assert.assertEquals;

import com.valtazo.security.master.booster.data.ResultTypes.SessionRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestDatabase.App.class)
public class TaskRepositoryTest {

    @Before
    public void setUp() throws Exception {
        TestDatabase.open();
    }

    @Test
    public void savedTaskReplacesOldOneAndIsListedForAnyType() {
        TaskRepository.saveTask(new SessionRecord(null, "com.example.app", 0L, 0L, 1, 0L));
        TaskRepository.saveTask(new SessionRecord(null, "com.example.app", 0L, 0L, 3, 0L));

        // AppScanManager asks with -1 and filters the rows itself.
        List<SessionRecord> tasks = TaskRepository.getTasksExceptType(-1);
        // One row, not two, because the second save replaced the first by package name.
        assertEquals(1, tasks.size());
        // A count of 3 comes from the second save, so the newer record won.
        assertEquals(3, tasks.get(0).count);
        assertEquals(3, TaskRepository.getTaskByName("com.example.app").count);
    }
}
