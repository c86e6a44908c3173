package com.valtazo.security.master.booster.data;

/**
 * EventBus event posted by ScreenStatusChangeReceiver for its second screen action.
 */
public class SecondScreenActionEvent {
}
