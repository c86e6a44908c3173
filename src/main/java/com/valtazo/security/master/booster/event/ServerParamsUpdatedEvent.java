package com.valtazo.security.master.booster.event;

/**
 * EventBus event: ServerConfigCache reloaded the server parameters.
 */
public class ServerParamsUpdatedEvent {
}
