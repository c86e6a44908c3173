package com.valtazo.security.master.booster.data;

/**
 * EventBus event: asks ABTest to finish.
 */
public class FinishEvent {
}
