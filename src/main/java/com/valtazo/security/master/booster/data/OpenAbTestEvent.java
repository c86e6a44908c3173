package com.valtazo.security.master.booster.data;

/**
 * EventBus event: asks ReminderScheduler to run the periodic check and open ABTest.
 */
public class OpenAbTestEvent {
}
