package com.valtazo.security.master.booster.data;

/**
 * EventBus event: connectivity changed.
 */
public class NetworkChangeEvent {
}
