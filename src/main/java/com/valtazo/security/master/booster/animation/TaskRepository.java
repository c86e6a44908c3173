/*
 * Static helpers over the ResourceUsageDao from DaoHolder's shared session. Each SessionRecord's
 * label serves as its lookup key, and its duration field holds a System.currentTimeMillis()
 * timestamp. saveTask replaces any rows that have the same label. The refresh methods rewrite the
 * timestamp of the first row found.
 */
package com.valtazo.security.master.booster.animation;

import com.valtazo.security.master.booster.data.ResultTypes.SessionRecord;
import com.valtazo.security.master.booster.util.StringUtil;
import com.valtazo.security.master.booster.gen.ResourceUsageDao;

import java.util.ArrayList;
import java.util.List;

public class TaskRepository {

    /**
     * Returns a new list, which is empty rather than null when nothing matches. The query keeps
     * rows whose type is not equal to the argument.
     */
    public static List<SessionRecord> getTasksExceptType(int type) {
        List<SessionRecord> tasks = new ArrayList<>();
        List<SessionRecord> queried = getDao().queryBuilder()
                .where(ResourceUsageDao.Properties.Type.notEq(type))
                .list();
        if (queried != null) {
            tasks.addAll(queried);
        }
        return tasks;
    }

    /**
     * 按名称查询记录
     * @param name 名称
     * @return 第一条匹配的记录，没有时返回null
     */
    public static SessionRecord getTaskByName(String name) {
        SessionRecord task = null;
        List<SessionRecord> taskList = getDao().queryBuilder()
                .where(ResourceUsageDao.Properties.Label.eq(name)).list();
        if (!StringUtil.isEmptyList(taskList)) {
            task = taskList.get(0);
        }
        return task;
    }

    public static void saveTask(SessionRecord task) {
        // The timestamp is set before the delete and insert. Failures in both the delete and the
        // insert are swallowed, so a failed insert can leave the label with no row at all.
        task.duration = System.currentTimeMillis();
        deleteTasks(task.label);
        try {
            getDao().insert(task);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * 刷新记录的时间戳
     *
     * @param taskName 名称
     */
    public static void refreshTask(String taskName) {
        SessionRecord task = getTaskByName(taskName);
        if (task != null) {
            task.duration = System.currentTimeMillis();
            // Only the first row matching the name is updated. A missing name does nothing.
            getDao().update(task);
        }
    }

    /**
     * 刷新记录的时间戳
     *
     * @param taskName 名称
     */
    public static void touchTask(String taskName) {
        SessionRecord task = getTaskByName(taskName);
        if (task != null) {
            task.duration = System.currentTimeMillis();
            getDao().update(task);
        }
    }

    public static void deleteTasks(String label) {
        try {
            List<SessionRecord> tasks = getDao().queryBuilder()
                    .where(ResourceUsageDao.Properties.Label.eq(label)).list();
            if (!StringUtil.isEmptyList(tasks)) {
                getDao().deleteInTx(tasks);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    private static ResourceUsageDao getDao() {
        return DaoHolder.getInstance().getSession().getResourceUsageDao();
    }
}
