/*
 * Reads and writes WifiRecord rows through a WifiDao taken from the DaoHolder session, behind a
 * lazily created shared instance. Reads are synchronous and return an empty list on any failure.
 * Writes run on a worker thread, and after each insert attempt the PackageCacheManager is told to
 * reload its Wi-Fi records.
 */
package com.valtazo.security.master.booster.data;

import com.valtazo.security.master.booster.appcache.PackageCacheManager;
import com.valtazo.security.master.booster.data.ResultTypes.WifiRecord;
import com.valtazo.security.master.booster.animation.DaoHolder;
import com.valtazo.security.master.booster.gen.WifiDao;
import com.valtazo.security.master.booster.log.Logger;
import com.valtazo.security.master.booster.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared access to WifiRecord entries through the Wi-Fi DAO.
 */
public class RecordStore{

    /**
     * Volatile, so the unlocked null check in getInstance never sees a partly built object.
     */
    private static volatile RecordStore instance;

    public static RecordStore getInstance() {
        if (instance == null) {
            synchronized (RecordStore.class) {
                if (instance == null) {
                    instance = new RecordStore();
                }
            }
        }

        return instance;
    }

    private WifiDao dao;

    /**
     * The constructor is public, so other instances can exist beside the shared one. If the
     * session lookup throws, the exception is logged and dao stays null. Later calls then fail
     * inside their own try blocks, so getRecords returns an empty list.
     */
    public RecordStore() {
        try {
            DaoHolder holder = DaoHolder.getInstance();
            dao = holder.getSession().getWifiDao();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public List<WifiRecord> getRecords() {
        List<WifiRecord> records = new ArrayList<>();

        try {
            // Any failure, including a null dao, is logged and the still-empty list is returned.
            records.addAll(dao.queryBuilder().list());
        } catch (Exception e) {
            Logger.logException(e);
        }

        return records;
    }

    /**
     * Runs through ThreadUtils.execute, so the caller does not wait; bssid is stored as name and
     * ssid as email.
     */
    public void saveRecordAsync(final String bssid, final String ssid) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                WifiRecord record = new WifiRecord();
                record.name = bssid;
                record.email = ssid;
                try {
                    dao.insert(record);
                } catch (Exception e) {
                    // insert failures are ignored
                }
                // Runs on the worker thread after the insert attempt whether it succeeded or not,
                // so the cache reload always follows a save request.
                PackageCacheManager.getInstance().reloadWifiRecords();
            }
        });
    }
}
