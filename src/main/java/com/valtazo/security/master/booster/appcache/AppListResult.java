package com.valtazo.security.master.booster.appcache;

import java.util.List;

public class AppListResult extends SwitchableBase {
    public List<AppRecord> getItems() {
        return items;
    }

    public void setItems(List<AppRecord> items) {
        this.items = items;
    }

    List<AppRecord> items;
}
