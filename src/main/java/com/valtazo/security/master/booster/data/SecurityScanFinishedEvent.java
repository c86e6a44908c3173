package com.valtazo.security.master.booster.data;

/**
 * EventBus event: the security scan screen finished its scan.
 */
public class SecurityScanFinishedEvent {
}
