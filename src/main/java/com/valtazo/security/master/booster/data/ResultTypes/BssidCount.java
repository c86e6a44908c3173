/*
 * Entity row of BSSID_RECORD as mapped by BssidRecordDao: settingId is the primary key, label
 * holds the bssid text and level the stored count.
 */
package com.valtazo.security.master.booster.data.ResultTypes;

public class BssidCount {

    /**
     * Stays null for a new object until BssidRecordDao writes the inserted row id back through
     * setSettingId.
     */
    private Long settingId;
    public String label;
    public int level;

    public BssidCount(Long settingId, String label, int level) {
        this.settingId = settingId;
        this.label = label;
        this.level = level;
    }

    public BssidCount() {
	}

	public Long getSettingId() {
        return settingId;
    }

    public void setSettingId(Long settingId) {
        this.settingId = settingId;
    }

    public String getLabel() {
        return label;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
