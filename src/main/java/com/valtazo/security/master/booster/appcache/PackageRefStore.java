/*
 * Reads all PackageRef rows from the DAO in DaoHolder's session and returns them, or only their
 * package names, as new lists.
 */
package com.valtazo.security.master.booster.appcache;

import com.valtazo.security.master.booster.animation.DaoHolder;
import com.valtazo.security.master.booster.gen.PackageMd5Dao;

import java.util.ArrayList;
import java.util.List;

public class PackageRefStore {
    /**
     * Returns a new, possibly empty list. A null result or an exception from the DAO gives an
     * empty list instead of an error.
     */
    public static List<PackageRef> listAll() {
        List<PackageRef> refs = new ArrayList<>();
        try {
            final List<PackageRef> stored = getDao().loadAll();
            if (stored != null && !stored.isEmpty()) {
                refs.addAll(stored);
            }
        } catch (Exception e) {

        }
        return refs;

    }

    /**
     * Keeps the stored order and any duplicate names.
     */
    public static List<String> listPackageNames() {
        final List<String> results = new ArrayList<>();
        for (PackageRef ref : listAll()) {
            results.add(ref.packageName);
        }
        return results;

    }

    public static PackageMd5Dao getDao() {
        return DaoHolder.getInstance().getSession().getPackageMd5Dao();
    }
}
