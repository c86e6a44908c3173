package com.valtazo.security.master.booster.data;

/**
 * EventBus event: clears SplashActivity's active flag (posted by ToolbarActionReceiver).
 */
public class DeactivateEvent {
}
