package com.valtazo.security.master.booster.appcache;

import java.io.Serializable;

public class ItemRecord implements Serializable{

    /** 数据库ID */
    public Long recordId;

    public String title = "";

    public String path = "";

    public String subtitle = "";

    public String detail = "";

    public int type;

    public Level category;

    public String packageName = "";

    public String label = "";

    public String iconUrl = "";

    public int status;

    public String[] packageNames;

    public long sizeBytes;

    public boolean selected;

    public ItemRecord() {

    }

    public ItemRecord(Long recordId, String title, int type, String path) {
        this.recordId = recordId;
        this.title = title;
        this.type = type;
        this.path = path;
    }

    /**
     * Each AppVerdict getter feeds a differently named field here. For example, getApkSize
     * becomes sizeBytes, getCategory becomes iconUrl and getPackageName becomes title.
     */
    public static ItemRecord fromSource(AppVerdict source, int type) {
        ItemRecord item = new ItemRecord();
        item.title = source.getPackageName();
        item.subtitle = source.getApkPath();
        item.path = source.getServerTag();
        item.status = source.getVerdictLevel();
        item.type = type;
        item.category = source.getLevel();
        item.packageNames = source.getTags();
        item.iconUrl = source.getCategory();
        item.label = source.getMd5();
        item.sizeBytes = source.getApkSize();
        return item;
    }

    /**
     * Only type is set. The string fields keep their empty defaults, while recordId, category and
     * packageNames stay null.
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
        ret.subtitle = subtitle;
        ret.type = type;
        ret.category = category;
        ret.status = status;
        // The array reference is shared, so a change to an element shows in both records.
        ret.packageNames = packageNames;
        ret.iconUrl = iconUrl;
        ret.label = label;
        ret.sizeBytes = sizeBytes;
        return ret;
    }

    /**
     * This returns copy() and never calls super.clone, so it never throws, and the result has no
     * recordId, detail, packageName or selected.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
