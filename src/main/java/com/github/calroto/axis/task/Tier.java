/*
 * Four-value enum passed with placements to the task gateway.
 */
package com.github.calroto.axis.task;

public enum Tier {
    A,
    B,
    C,
    D;
}
