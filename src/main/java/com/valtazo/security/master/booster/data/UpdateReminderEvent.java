package com.valtazo.security.master.booster.data;

/**
 * EventBus event: asks NotificationHelper2 to show the update reminder.
 */
public class UpdateReminderEvent {
}
