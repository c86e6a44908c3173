/*
 * Holds one batch of AppVerdict entries together with the enabled flag it inherits from
 * SwitchableBase.
 */
package com.valtazo.security.master.booster.appcache;

import java.util.List;

public class AppListResult extends SwitchableBase {
    public List<AppVerdict> getItems() {
        return items;
    }

    public void setItems(List<AppVerdict> items) {
        this.items = items;
    }

    List<AppVerdict> items;
}
