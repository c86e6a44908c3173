/*
 * Stores one GameRecord per package name through the RecordDao taken from the DaoHolder session.
 * Inserts always start with start time 0, and each add path first checks hasGame so an existing
 * title is skipped. deleteGame and touchGame find their row by title with unique(), while
 * addOrDeleteGame removes rows with a bulk delete instead. The shared instance is created lazily,
 * so the DaoHolder session must be ready before the first getInstance call.
 */
package com.valtazo.security.master.booster.data;

import com.valtazo.security.master.booster.data.ResultTypes.GameRecord;
import com.valtazo.security.master.booster.animation.DaoHolder;
import com.valtazo.security.master.booster.gen.RecordDao;
import com.valtazo.security.master.booster.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps entries whose title is the package name and whose url is the app label for it, behind one
 * shared instance.
 */
public class HistoryManager {
    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
     * constructed object.
     */
    public static volatile HistoryManager instance;

    public static HistoryManager getInstance() {
        // The first check skips locking once the instance exists, and the second check inside the
        // lock keeps two racing threads from each creating one.
        if (instance == null) {
            synchronized (HistoryManager.class) {
                if (instance == null) {
                    instance = new HistoryManager();
                }
            }
        }

        return instance;
    }

    private RecordDao dao;

    private HistoryManager() {
        DaoHolder daoHolder = DaoHolder.getInstance();
        // The DAO is fetched once here and reused by every method afterwards.
        dao = daoHolder.getSession().getRecordDao();
    }

    /**
     * Each name is checked against the database just before its own insert, so repeats within the
     * list are stored once. For example, ["a","a","b"] inserts two rows, because the second "a"
     * already finds the first one.
     */
    public void addGames(List<String> packageNames) {
        for (String packageName : packageNames) {
            if (hasGame(packageName)) {
                continue;
            }
            GameRecord game = new GameRecord();
            // Start time stays 0 until touchGame stamps the current time.
            game.setStartTime(0L);
            game.setTitle(packageName);
            game.setUrl(PackageUtils.getAppLabel(packageName));
            dao.insert(game);
        }
    }

    public void addGame(String packageName) {
        if (hasGame(packageName)) {
            return;
        }
        GameRecord game = new GameRecord();
        game.setStartTime(0L);
        game.setTitle(packageName);
        game.setUrl(PackageUtils.getAppLabel(packageName));
        dao.insert(game);
    }

    /**
     * One row per title: the lookups below use unique(), which throws when a title is stored twice.
     */
    private boolean hasGame(String packageName) {
        // Counts the rows whose title equals the package name, so any number above zero means the
        // package is already stored.
        return dao.queryBuilder().where(RecordDao.Properties.title.eq(packageName)).count() > 0;
    }

    public void deleteGame(String packageName) {
        GameRecord game = dao.queryBuilder()
                .where(RecordDao.Properties.title.eq(packageName))
                .unique();

        // unique() gives null when no row matches, so an unknown package is a no-op.
        if (game != null) {
            dao.delete(game);
        }
    }

    public List<GameRecord> getRecords() {
        List<GameRecord> games = new ArrayList<>();
        // The query results are copied into a new list, so callers can change the returned list
        // without touching the query result.
        games.addAll(dao.queryBuilder().list());
        return games;
    }

    public void touchGame(String packageName) {
        GameRecord game = dao.queryBuilder()
                .where(RecordDao.Properties.title.eq(packageName))
                .unique();

        if (game != null) {
            // Stamps the current wall-clock time in milliseconds and writes it back; a package
            // that is not stored is left unrecorded.
            game.setStartTime(System.currentTimeMillis());
            dao.update(game);
        }
    }

    public List<String> getGamePackages() {
        List<GameRecord> games = new ArrayList<>();
        games.addAll(getRecords());

        List<String> labels = new ArrayList<>();
        for (GameRecord game : games) {
            // Titles hold the package names, so the result is a list of packages in query order
            // rather than display labels.
            labels.add(game.getTitle());
        }

        return labels;
    }

    /**
     * When add is true this builds the same record as addGame; otherwise it runs a
     * title-matched query chain.
     */
    public void addOrDeleteGame(boolean add, String packageName) {
        if(add){
            if (hasGame(packageName)) {
                return;
            }
            GameRecord game = new GameRecord();
            game.setStartTime(0L);
            game.setTitle(packageName);
            game.setUrl(PackageUtils.getAppLabel(packageName));
            dao.insert(game);
        } else {
            // One delete statement removes every row with that title, so unlike deleteGame it
            // neither goes through unique() nor needs the row loaded first.
            dao.queryBuilder().where(RecordDao.Properties.title.eq(packageName))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }
}
