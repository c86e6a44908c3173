package com.valtazo.security.master.booster.data;

import com.valtazo.security.master.booster.data.ResultTypes.GameRecord;
import com.valtazo.security.master.booster.animation.DaoHolder;
import com.valtazo.security.master.booster.gen.RecordDao;
import com.valtazo.security.master.booster.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps entries whose title is the keyword and whose url is the app label for it, behind one
 * shared instance.
 */
public class HistoryManager {
    public static volatile HistoryManager instance;

    /**
     * Created lazily on first call; the second null check inside the lock stops two racing threads
     * from both constructing it.
     */
    public static HistoryManager getInstance() {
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

    /**
     * Private, so instances come only through getInstance; the DAO is fetched once, here.
     */
    private HistoryManager() {
        DaoHolder daoHolder = DaoHolder.getInstance();
        dao = daoHolder.getSession().getRecordDao();
    }

    public void addKeywords(List<String> keywords) {
        for (String word : keywords) {
            if (hasKeyword(word)) {
                continue;
            }
            GameRecord game = new GameRecord();
            // Start time stays 0 until touchKeyword stamps the current time.
            game.setStartTime(0L);
            game.setTitle(word);
            game.setUrl(PackageUtils.getAppLabel(word));
            dao.insert(game);
        }
    }

    public void addKeyword(String word) {
        if (hasKeyword(word)) {
            return;
        }
        GameRecord game = new GameRecord();
        game.setStartTime(0L);
        game.setTitle(word);
        game.setUrl(PackageUtils.getAppLabel(word));
        dao.insert(game);
    }

    /**
     * One row per title: the lookups below use unique(), which throws when a title is stored twice.
     */
    private boolean hasKeyword(String word) {
        return dao.queryBuilder().where(RecordDao.Properties.title.eq(word)).count() > 0;
    }

    /**
     * Matches on title; when the lookup gives null, nothing is passed on.
     */
    public void deleteKeyword(String word) {
        GameRecord game = dao.queryBuilder()
                .where(RecordDao.Properties.title.eq(word))
                .unique();

        if (game != null) {
            dao.delete(game);
        }
    }

    /**
     * Copied into a new list, so callers may change it freely.
     */
    public List<GameRecord> getRecords() {
        List<GameRecord> games = new ArrayList<>();
        games.addAll(dao.queryBuilder().list());
        return games;
    }

    public void touchKeyword(String word) {
        GameRecord game = dao.queryBuilder()
                .where(RecordDao.Properties.title.eq(word))
                .unique();

        if (game != null) {
            game.setStartTime(System.currentTimeMillis());
            dao.update(game);
        }
    }

    /**
     * One title per stored record, in query order; duplicates are kept.
     */
    public List<String> getKeywords() {
        List<GameRecord> games = new ArrayList<>();
        games.addAll(getRecords());

        List<String> labels = new ArrayList<>();
        for (GameRecord game : games) {
            labels.add(game.getTitle());
        }

        return labels;
    }

    /**
     * When add is true this builds the same record as addKeyword; otherwise it runs a
     * title-matched query chain.
     */
    public void addOrDeleteKeyword(boolean add, String word) {
        if(add){
            if (hasKeyword(word)) {
                return;
            }
            GameRecord game = new GameRecord();
            game.setStartTime(0L);
            game.setTitle(word);
            game.setUrl(PackageUtils.getAppLabel(word));
            dao.insert(game);
        } else {
            dao.queryBuilder().where(RecordDao.Properties.title.eq(word))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }
}
