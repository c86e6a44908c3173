/*
 * Serializable value object for one record, filled from an AppVerdict by fromSource or created
 * with only a type by withType. RecordRepository stores it through SubTypeRecordDao. copy shares
 * the tags array and category reference with the original rather than duplicating them.
 */
package com.valtazo.security.master.booster.appcache;

import java.io.Serializable;

public class ItemRecord implements Serializable{

    /** 数据库ID */
    public Long recordId;

    /**
     * Defaults to an empty string, like the other string fields here, until a constructor or
     * factory assigns it.
     */
    public String title = "";

    public String path = "";

    public String apkPath = "";

    public String detail = "";

    public int type;

    public Level category;

    public String packageName = "";

    public String md5 = "";

    public String categoryName = "";

    public int verdictLevel;

    public String[] tags;

    public long sizeBytes;

    public boolean selected;

    public ItemRecord() {

    }

    /**
     * Sets only four fields. The others keep their defaults, for example verdictLevel 0, category
     * null and sizeBytes 0.
     */
    public ItemRecord(Long recordId, String title, int type, String path) {
        this.recordId = recordId;
        this.title = title;
        this.type = type;
        this.path = path;
    }

    /**
     * Each AppVerdict getter feeds a differently named field here. For example, getApkSize
     * becomes sizeBytes, getCategory becomes categoryName and getPackageName becomes title.
     */
    public static ItemRecord fromSource(AppVerdict source, int type) {
        ItemRecord item = new ItemRecord();
        item.title = source.getPackageName();
        item.apkPath = source.getApkPath();
        item.path = source.getServerTag();
        item.verdictLevel = source.getVerdictLevel();
        item.type = type;
        item.category = source.getLevel();
        item.tags = source.getTags();
        item.categoryName = source.getCategory();
        item.md5 = source.getMd5();
        item.sizeBytes = source.getApkSize();
        return item;
    }

    /**
     * Only type is set. The string fields keep their empty defaults, while recordId, category and
     * tags stay null.
     */
    public static ItemRecord withType(int type) {
        ItemRecord record = new ItemRecord();
        record.type = type;
        return record;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    /**
     * 复制记录，不复制recordId、detail、packageName和selected。
     */
    public ItemRecord copy() {
        ItemRecord ret = new ItemRecord();
        ret.title = title;
        ret.path = path;
        ret.apkPath = apkPath;
        ret.type = type;
        ret.category = category;
        ret.verdictLevel = verdictLevel;
        // The array reference is shared, so changing an element through either record changes
        // both.
        ret.tags = tags;
        ret.categoryName = categoryName;
        ret.md5 = md5;
        ret.sizeBytes = sizeBytes;
        return ret;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns copy() instead of calling Object.clone, so the fields that copy leaves out are
        // also missing here. No CloneNotSupportedException is thrown, even though the class
        // implements only Serializable.
        return copy();
    }
}
