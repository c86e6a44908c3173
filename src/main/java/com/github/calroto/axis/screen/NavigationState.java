package com.github.calroto.axis.screen;

import com.github.calroto.axis.task.Mode;

/**
 * Display options the host returns from ConfigRepository.getSession.
 */
public class NavigationState {
    public final boolean first;
    public final boolean second;
    public final int limit;
    public final Mode mode;

    public NavigationState(boolean first, boolean second, int limit, Mode mode) {
        this.first = first;
        this.second = second;
        this.limit = limit;
        this.mode = mode;
    }
}
