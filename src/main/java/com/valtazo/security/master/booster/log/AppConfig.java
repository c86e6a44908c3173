/*
 * Exposes the default ignored packages as the same collection object that
 * WhiteList.protectedPackages refers to.
 */
package com.valtazo.security.master.booster.log;

import java.util.Collection;

public class AppConfig {
    /**
     * Packages ignored by default: WhiteList's protected packages.
     */
    public static final Collection<String> defaultIgnoredPackages = WhiteList.protectedPackages;
}
