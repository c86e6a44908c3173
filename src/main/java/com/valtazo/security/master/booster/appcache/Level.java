package com.valtazo.security.master.booster.appcache;

/**
 * Risk level of a record (AppVerdict.getLevel, carried on as ItemRecord.category). Nothing in the
 * app names a level yet, so it has no values.
 */
public enum Level {
}
