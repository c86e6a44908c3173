/*
 * Holds one DAO instance per table for a single unit of work against the database given by
 * DaoMaster. The constructor clones each shared DaoConfig from the master's map, gives the clone
 * an identity scope of the requested type, and builds the DAO on that clone. It then maps each
 * entity class to its DAO, so the base session can route generic calls by entity type. The getters
 * hand out these same instances for the session's lifetime, so all DAOs of one session share its
 * database and caches.
 */
package com.valtazo.security.master.booster.gen;

import com.valtazo.security.master.booster.appcache.ScoreRecord;
import com.valtazo.security.master.booster.appcache.ItemRecord;
import com.valtazo.security.master.booster.appcache.PackageRecord;
import com.valtazo.security.master.booster.appcache.PackageRef;
import com.valtazo.security.master.booster.appcache.RecordEntry;
import com.valtazo.security.master.booster.data.ResultTypes.WifiRecord;
import com.valtazo.security.master.booster.data.ResultTypes.GameRecord;
import com.valtazo.security.master.booster.data.ResultTypes.SessionRecord;
import com.valtazo.security.master.booster.data.ResultTypes.BssidCount;
import com.valtazo.security.master.booster.data.ResultTypes.IdValue;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    /**
     * These are per-session copies of the master's configs. Cloning keeps this session's identity
     * cache apart from other sessions built from the same map.
     */
    private final DaoConfig appHashDaoConfig;
    private final DaoConfig appInfoDaoConfig;
    private final DaoConfig packageMd5DaoConfig;
    private final DaoConfig scoreRecordDaoConfig;
    private final DaoConfig subTypeRecordDaoConfig;
    private final DaoConfig recordDaoConfig;
    private final DaoConfig wifiDaoConfig;
    private final DaoConfig idValueDaoConfig;
    private final DaoConfig bssidRecordDaoConfig;
    private final DaoConfig resourceUsageDaoConfig;
    /**
     * One DAO per table, created after its config is scoped and returned unchanged by the getters
     * below.
     */
    private final AppHashDao appHashDao;
    private final AppInfoDao appInfoDao;
    private final PackageMd5Dao packageMd5Dao;
    private final ScoreRecordDao scoreRecordDao;
    private final SubTypeRecordDao subTypeRecordDao;
    private final RecordDao recordDao;
    private final WifiDao wifiDao;
    private final IdValueDao idValueDao;
    private final BssidRecordDao bssidRecordDao;
    private final ResourceUsageDao resourceUsageDao;

    /**
     * daoConfigMap must contain all ten DAO classes, which DaoMaster's constructor registers. A
     * missing entry makes get return null, and the clone call then throws.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        this.appHashDaoConfig = daoConfigMap.get(AppHashDao.class).clone();
        // Scoping must happen before the DAO below is built on this config. With
        // IdentityScopeType.None entities are not cached, while Session reuses objects by key.
        this.appHashDaoConfig.initIdentityScope(type);
        this.appInfoDaoConfig = daoConfigMap.get(AppInfoDao.class).clone();
        this.appInfoDaoConfig.initIdentityScope(type);
        this.packageMd5DaoConfig = daoConfigMap.get(PackageMd5Dao.class).clone();
        this.packageMd5DaoConfig.initIdentityScope(type);
        this.scoreRecordDaoConfig = daoConfigMap.get(ScoreRecordDao.class).clone();
        this.scoreRecordDaoConfig.initIdentityScope(type);
        this.subTypeRecordDaoConfig = daoConfigMap.get(SubTypeRecordDao.class).clone();
        this.subTypeRecordDaoConfig.initIdentityScope(type);
        this.recordDaoConfig = daoConfigMap.get(RecordDao.class).clone();
        this.recordDaoConfig.initIdentityScope(type);
        this.wifiDaoConfig = daoConfigMap.get(WifiDao.class).clone();
        this.wifiDaoConfig.initIdentityScope(type);
        this.idValueDaoConfig = daoConfigMap.get(IdValueDao.class).clone();
        this.idValueDaoConfig.initIdentityScope(type);
        this.bssidRecordDaoConfig = daoConfigMap.get(BssidRecordDao.class).clone();
        this.bssidRecordDaoConfig.initIdentityScope(type);
        this.resourceUsageDaoConfig = daoConfigMap.get(ResourceUsageDao.class).clone();
        this.resourceUsageDaoConfig.initIdentityScope(type);
        // The DAOs take the already scoped configs and this session, so they must be built after
        // all the clone and initIdentityScope calls above.
        this.appHashDao = new AppHashDao(this.appHashDaoConfig, this);
        this.appInfoDao = new AppInfoDao(this.appInfoDaoConfig, this);
        this.packageMd5Dao = new PackageMd5Dao(this.packageMd5DaoConfig, this);
        this.scoreRecordDao = new ScoreRecordDao(this.scoreRecordDaoConfig, this);
        this.subTypeRecordDao = new SubTypeRecordDao(this.subTypeRecordDaoConfig, this);
        this.recordDao = new RecordDao(this.recordDaoConfig, this);
        this.wifiDao = new WifiDao(this.wifiDaoConfig, this);
        this.idValueDao = new IdValueDao(this.idValueDaoConfig, this);
        this.bssidRecordDao = new BssidRecordDao(this.bssidRecordDaoConfig, this);
        this.resourceUsageDao = new ResourceUsageDao(this.resourceUsageDaoConfig, this);
        // Links each entity class to the DAO that stores it; for example, a RecordEntry passed to
        // a generic session insert goes to appHashDao. Entity class names differ from DAO names,
        // so check this list when adding a table.
        registerDao(RecordEntry.class, this.appHashDao);
        registerDao(PackageRecord.class, this.appInfoDao);
        registerDao(PackageRef.class, this.packageMd5Dao);
        registerDao(ScoreRecord.class, this.scoreRecordDao);
        registerDao(ItemRecord.class, this.subTypeRecordDao);
        registerDao(GameRecord.class, this.recordDao);
        registerDao(WifiRecord.class, this.wifiDao);
        registerDao(IdValue.class, this.idValueDao);
        registerDao(BssidCount.class, this.bssidRecordDao);
        registerDao(SessionRecord.class, this.resourceUsageDao);
    }

    /**
     * Returns the same instance on every call within this session.
     */
    public AppHashDao getAppHashDao() {
        return this.appHashDao;
    }

    public AppInfoDao getAppInfoDao() {
        return this.appInfoDao;
    }

    public PackageMd5Dao getPackageMd5Dao() {
        return this.packageMd5Dao;
    }

    public ScoreRecordDao getScoreRecordDao() {
        return this.scoreRecordDao;
    }

    public SubTypeRecordDao getSubTypeRecordDao() {
        return this.subTypeRecordDao;
    }

    public RecordDao getRecordDao() {
        return this.recordDao;
    }

    public WifiDao getWifiDao() {
        return this.wifiDao;
    }

    public IdValueDao getIdValueDao() {
        return this.idValueDao;
    }

    public BssidRecordDao getBssidRecordDao() {
        return this.bssidRecordDao;
    }

    public ResourceUsageDao getResourceUsageDao() {
        return this.resourceUsageDao;
    }
}
