package com.valtazo.security.master.booster.data;

import com.valtazo.security.master.booster.data.ResultTypes.Session;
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
            Session session = new Session();
            // Start time stays 0 until touchKeyword stamps the current time.
            session.setStartTime(0L);
            session.setTitle(word);
            session.setUrl(PackageUtils.getAppLabel(word));
            dao.insert(session);
        }
    }

    public void addKeyword(String word) {
        if (hasKeyword(word)) {
            return;
        }
        Session session = new Session();
        session.setStartTime(0L);
        session.setTitle(word);
        session.setUrl(PackageUtils.getAppLabel(word));
        dao.insert(session);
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
        Session session = dao.queryBuilder()
                .where(RecordDao.Properties.title.eq(word))
                .unique();

        if (session != null) {
            dao.delete(session);
        }
    }

    /**
     * Copied into a new list, so callers may change it freely.
     */
    public List<Session> getRecords() {
        List<Session> sessions = new ArrayList<>();
        sessions.addAll(dao.queryBuilder().list());
        return sessions;
    }

    public void touchKeyword(String word) {
        Session session = dao.queryBuilder()
                .where(RecordDao.Properties.title.eq(word))
                .unique();

        if (session != null) {
            session.setStartTime(System.currentTimeMillis());
            dao.update(session);
        }
    }

    /**
     * One title per stored record, in query order; duplicates are kept.
     */
    public List<String> getKeywords() {
        List<Session> sessions = new ArrayList<>();
        sessions.addAll(getRecords());

        List<String> labels = new ArrayList<>();
        for (Session session : sessions) {
            labels.add(session.getTitle());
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
            Session session = new Session();
            session.setStartTime(0L);
            session.setTitle(word);
            session.setUrl(PackageUtils.getAppLabel(word));
            dao.insert(session);
        } else {
            dao.queryBuilder().where(RecordDao.Properties.title.eq(word))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }
}
