package com.valtazo.security.master.booster.data;

/**
 * Has no fields or methods; only its type is usable.
 */
public class ThetaMarker {
}
