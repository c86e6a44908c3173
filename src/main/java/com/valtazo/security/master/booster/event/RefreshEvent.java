package com.valtazo.security.master.booster.event;

/**
 * EventBus event: asks the services to refresh the toolbar notification.
 */
public class RefreshEvent {
}
