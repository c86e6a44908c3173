/*
 * Caches an MD5 string per installed package in a database table reached through DaoHolder's
 * session, keyed on package name, APK path, version code and last update time. saveRecord inserts
 * a PackageRecord holding those four keys and the MD5. findMd5 looks up one package, and
 * matchInstalled matches a whole list of PackageInfo against every stored row. Each method
 * swallows exceptions, so a failed lookup reads the same as a miss.
 */
package com.valtazo.security.master.booster.appcache;

import android.content.pm.PackageInfo;

import com.valtazo.security.master.booster.animation.DaoHolder;
import com.valtazo.security.master.booster.gen.AppInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppRecordRepository {

    /**
     * Returns the MD5 of the first row whose four keys all equal the arguments. It returns an
     * empty string when nothing matches or the query throws, so a package whose version code or
     * update time has changed misses.
     */
    public static String findMd5(String pkg, String apkPath, int versionCode, long lastUpdateTime) {
        String md5 = "";

        try {
            AppInfoDao modelDao = getDao();
            List<PackageRecord> modelList = modelDao.queryBuilder()
                    .where(AppInfoDao.Properties.packageName.eq(pkg),
                            AppInfoDao.Properties.apkPath.eq(apkPath),
                            AppInfoDao.Properties.version.eq(versionCode),
                            AppInfoDao.Properties.updateTime.eq(lastUpdateTime))
                    .list();
            if (modelList != null && modelList.size() > 0) {
                md5 = modelList.get(0).md5;
            }

        } catch (Exception e) {
        }

        return md5;
    }

    /**
     * Compares every stored row with every PackageInfo, so the cost is rows times packages. When
     * several rows match one package, the later row in loadAll order overwrites the earlier one.
     * An exception partway through returns the matches found so far.
     */
    public static HashMap<PackageInfo, String> matchInstalled(ArrayList<PackageInfo> list) {
        HashMap<PackageInfo, String> map = new HashMap<>();
        List<PackageRecord> results = null;
        try {
            AppInfoDao modelDao = getDao();
            results = modelDao.loadAll();

            if (null == results || results.isEmpty()) {
                return map;
            }
            for (PackageRecord model : results) {
                for (PackageInfo packageInfo : list) {
                    if (model.packageName.equals(packageInfo.packageName) && model.apkPath.equals(packageInfo.applicationInfo.publicSourceDir)
                            && model.versionCode == packageInfo.versionCode && model.lastUpdateTime == packageInfo.lastUpdateTime) {
                        map.put(packageInfo, model.md5);
                    }
                }
            }

        } catch (Exception e) {
        }
        return map;
    }

    private static void flush() {
    }

    /**
     * Builds a record from the arguments and inserts it. Failures are dropped, and
     * flush() does nothing.
     */
    public static void saveRecord(String pkg, String apkPath, String md5, int versionCode, long lastUpdateTime) {
        PackageRecord record = new PackageRecord();
        record.apkPath = apkPath;
        record.packageName = pkg;
        record.md5 = md5;
        record.versionCode = versionCode;
        record.lastUpdateTime = lastUpdateTime;

        try {
            getDao().insert(record);
        } catch (Exception e) {
        }
        flush();
    }

    /**
     * Fetches the DAO from the shared DaoHolder session on each call instead of keeping a
     * reference.
     */
    private static AppInfoDao getDao() {
        return DaoHolder.getInstance().getSession().getAppInfoDao();
    }
}
