package com.google.b.b;

/**
 * Posted on the EventBus when a file scanner of the given kind has finished the given scan.
 */
public class ScanFinishedEvent {
    public final int bbbbbbbp;
    public final int bbbbbbbq;

    public ScanFinishedEvent(int kind, int scanId) {
        bbbbbbbp = kind;
        bbbbbbbq = scanId;
    }
}
