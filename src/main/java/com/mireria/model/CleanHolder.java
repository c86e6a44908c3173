/*
 * Generic wrapper around one scan result. Subclasses reach the wrapped value through the protected
 * item field.
 */
package com.mireria.model;

/**
 * Holds one scan result; the clean queue takes lists of these.
 */
public class CleanHolder<T> {
    protected T item;

    public CleanHolder(T item) {
        this.item = item;
    }

    public T get() {
        return item;
    }
}
