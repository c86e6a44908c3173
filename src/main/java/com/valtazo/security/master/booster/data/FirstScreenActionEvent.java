package com.valtazo.security.master.booster.data;

/**
 * EventBus event posted by ScreenStatusChangeReceiver for its first screen action.
 */
public class FirstScreenActionEvent {
}
