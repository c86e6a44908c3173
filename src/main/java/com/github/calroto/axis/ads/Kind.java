/*
 * Plain enum of five constants, with no fields or methods.
 */
package com.github.calroto.axis.ads;

/**
 * Immutable
 */
public enum Kind {
    K,
    E,
    I,
    U,
    C
}
