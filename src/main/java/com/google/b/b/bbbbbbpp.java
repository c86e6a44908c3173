package com.google.b.b;

/**
 * Posted on the EventBus when a file scanner of the given kind has finished the given scan.
 */
public class bbbbbbpp {
    public final int bbbbbbbp;
    public final int bbbbbbbq;

    public bbbbbbpp(int kind, int scanId) {
        bbbbbbbp = kind;
        bbbbbbbq = scanId;
    }
}
