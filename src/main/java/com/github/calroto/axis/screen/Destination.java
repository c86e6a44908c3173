package com.github.calroto.axis.screen;

/**
 * The scene placements. Each scene screen, the show gate and the host's ad settings are keyed by
 * one of these.
 */
public enum Destination {
    A,
    B,
    C,
    D,
    E,
    F,
    G,
    H
}
