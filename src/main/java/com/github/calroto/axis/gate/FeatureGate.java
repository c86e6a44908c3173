/*
 * Contract for yes/no checks: some take a code with a flag or a time, others take no arguments.
 */
package com.github.calroto.axis.gate;

public interface FeatureGate {
    boolean isLoadAllowed();
    boolean isShowAllowed();
    boolean isAllowedAt(String code, long timestamp);
    boolean isAllowedFor(boolean condition, String code);
    boolean isPlayAllowed();
    boolean isBlockedFor(boolean condition, String code);
}
