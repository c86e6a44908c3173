package com.valtazo.security.master.booster.data;

/**
 * EventBus event: asks ApplicationEx to check the time-out and restart its services.
 */
public class ServiceCheckEvent {
}
