/*
 * Three-value enum; AdController's default navigation state uses A.
 */
package com.github.calroto.axis.task;

public enum Mode {
    V,
    O,
    A;

}
