package com.valtazo.security.master.booster.data;

/**
 * Empty body; only the class type itself carries any use.
 */
public class ZetaMarker {
}
