/*
 * JunkManager.onScannerDone takes scanId as the generation token of the scan to end; kind is not
 * read there.
 */
package com.google.b.b;

/**
 * Posted on the EventBus when a file scanner of the given kind has finished the given scan.
 */
public class ScanFinishedEvent {
    public final int kind;
    public final int scanId;

    public ScanFinishedEvent(int kind, int scanId) {
        this.kind = kind;
        this.scanId = scanId;
    }
}
