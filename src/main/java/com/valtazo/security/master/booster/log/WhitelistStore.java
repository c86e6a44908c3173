/*
 * Exposes WhiteList's protected package list to the scanners, returning that same list object
 * rather than a copy.
 */
package com.valtazo.security.master.booster.log;

import java.util.List;

/**
 * The packages that are never boosted or listed: WhiteList's protected packages.
 */
public class WhitelistStore {

    public static List<String> getWhitelist() {
        return WhiteList.protectedPackages;
    }
}
