package com.valtazo.security.master.booster.data;

/**
 * EventBus event posted by ScreenStatusChangeReceiver for its third screen action.
 */
public class ThirdScreenActionEvent {
}
