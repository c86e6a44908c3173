package com.valtazo.security.master.booster.data;

/**
 * EventBus event: asks AdScheduler to check whether an interstitial should be prefetched.
 */
public class AdCheckEvent {
}
