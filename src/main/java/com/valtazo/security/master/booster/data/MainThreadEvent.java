package com.valtazo.security.master.booster.data;

/**
 * EventBus event handled by ReminderScheduler.
 */
public class MainThreadEvent {
}
