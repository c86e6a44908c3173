package com.valtazo.security.master.booster.data;

/**
 * EventBus event: the junk clean screen finished cleaning.
 */
public class MireRiaFinishedEvent {
}
