/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.valtazo.security.master.booster.data;

public class DeltaMarker {
}
