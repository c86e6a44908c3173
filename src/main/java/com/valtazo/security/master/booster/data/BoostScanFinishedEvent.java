package com.valtazo.security.master.booster.data;

/**
 * EventBus event: BoostManager finished recomputing the boost figure.
 */
public class BoostScanFinishedEvent {
}
