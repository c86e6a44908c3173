package com.valtazo.security.master.booster.data;

/**
 * EventBus event: asks BoostManager to recompute the boost figure.
 */
public class BoostRefreshEvent {
}
