package com.valtazo.security.master.booster.data;

import com.valtazo.security.master.booster.data.ResultTypes.Token;
import com.valtazo.security.master.booster.animation.DaoHolder;
import com.valtazo.security.master.booster.gen.IdValueDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the label of each Token held by the IdValueDao.
 */
public class NameReader {
    public static List<String> readNames() {
        List<String> names = new ArrayList<>();

        try {
            List<Token> tokens = new ArrayList<>();
            // The query goes through IdValueDao.Properties.text; labels keep the order returned.
            tokens.addAll(getDao().queryBuilder()
                    .orderAsc(IdValueDao.Properties.text)
                    .list());

            for (Token token : tokens) {
                names.add(token.label);
            }
        } catch (Exception e) {
            // an empty list is returned on failure
        }

        return names;
    }

    /**
     * Fetched from DaoHolder again on every call, never cached.
     */
    public static IdValueDao getDao() {
        DaoHolder holder = DaoHolder.getInstance();
        return holder.getSession().getIdValueDao();
    }
}
