/*
 * Adds a mutable selected flag to a held result. getItem returns the same value as the inherited
 * get.
 */
package com.mireria.model;

/**
 * A scan result with the user's selection; results start selected.
 */
public class SelectableItem<T> extends CleanHolder<T> {
    public boolean selected = true;

    public SelectableItem(T item) {
        super(item);
    }

    public T getItem() {
        return item;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
