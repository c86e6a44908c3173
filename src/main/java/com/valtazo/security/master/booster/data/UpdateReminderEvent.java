package com.valtazo.security.master.booster.data;

/**
 * EventBus event: asks NotificationPoster to show the update reminder.
 */
public class UpdateReminderEvent {
}
