package com.valtazo.security.master.booster.data;

/**
 * EventBus event: the toolbar-notification switch in settings changed; StatusNotificationService follows it.
 */
public class SwitchToggledEvent {
}
