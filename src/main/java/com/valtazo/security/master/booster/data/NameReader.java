/*
 * Queries every IdValue row sorted ascending by its text column and returns the label fields in
 * that order. If the query or the copy throws, the names gathered so far are returned instead of
 * an exception, which is an empty list when the query itself fails.
 */
package com.valtazo.security.master.booster.data;

import com.valtazo.security.master.booster.data.ResultTypes.IdValue;
import com.valtazo.security.master.booster.animation.DaoHolder;
import com.valtazo.security.master.booster.gen.IdValueDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the label of each IdValue held by the IdValueDao.
 */
public class NameReader {
    public static List<String> readNames() {
        List<String> names = new ArrayList<>();

        try {
            List<IdValue> idValues = new ArrayList<>();
            idValues.addAll(getDao().queryBuilder()
                    .orderAsc(IdValueDao.Properties.text)
                    .list());

            for (IdValue idValue : idValues) {
                names.add(idValue.label);
            }
        } catch (Exception e) {
            // an empty list is returned on failure
        }

        return names;
    }

    /**
     * Asks DaoHolder for the session on every call rather than keeping the DAO, and is public so
     * other code can reach the same DAO.
     */
    public static IdValueDao getDao() {
        DaoHolder holder = DaoHolder.getInstance();
        return holder.getSession().getIdValueDao();
    }
}
