package com.valtazo.security.master.booster.data;

/**
 * EventBus event: the dashboard came to the front.
 */
public class MainResumeEvent {
}
