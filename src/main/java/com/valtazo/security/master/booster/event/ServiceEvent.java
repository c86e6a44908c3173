package com.valtazo.security.master.booster.event;

/**
 * EventBus event handled by KeepAliveService.
 */
public class ServiceEvent {
}
