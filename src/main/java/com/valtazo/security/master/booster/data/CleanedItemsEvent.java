/*
 * Wraps a list of CleanedItem records so that one EventBus post carries a whole clean's results;
 * the public field can be reassigned.
 */
package com.valtazo.security.master.booster.data;

import java.util.List;

/**
 * EventBus event: the items the app clean removed; the junk clean screen drops them from its list.
 */
public class CleanedItemsEvent {
    public List<CleanedItem> records;

    /**
     * Keeps the given list itself, so later changes to it show here.
     */
    public CleanedItemsEvent(List<CleanedItem> records) {
        this.records = records;
    }
}
