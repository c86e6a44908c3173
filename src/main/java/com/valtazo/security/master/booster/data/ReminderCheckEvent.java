package com.valtazo.security.master.booster.data;

/**
 * EventBus event: asks ReminderScheduler to schedule the daily reminder.
 */
public class ReminderCheckEvent {
}
