package com.valtazo.security.master.booster.data;

/**
 * EventBus event: BoostManager stored a new CAN_BOOST_PROMOTION value; the dashboard re-reads it.
 */
public class BoostCountUpdatedEvent {
}
