package com.valtazo.security.master.booster.data;

/**
 * EventBus event: asks open overlay screens and dialogs to close.
 */
public class CloseEvent {
}
