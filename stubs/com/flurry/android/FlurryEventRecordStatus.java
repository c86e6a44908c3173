package com.flurry.android;

/**
 * Stand-in for the Flurry analytics SDK's event status (the SDK is not available).
 */
public enum FlurryEventRecordStatus {
    /**
     * There are only two statuses here; Flurry's enum has more, such as
     * kFlurryEventLogCountExceeded.
     */
    kFlurryEventFailed,
    kFlurryEventRecorded
}
