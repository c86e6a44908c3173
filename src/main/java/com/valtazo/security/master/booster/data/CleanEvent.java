package com.valtazo.security.master.booster.data;

/**
 * EventBus event: a clean finished; AppCleanPage listens for it.
 */
public class CleanEvent {
}
