package com.github.calroto.axis.state;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether a scene screen is showing now; no other scene may show meanwhile.
 */
public class ShowState {
    public static final AtomicBoolean busy = new AtomicBoolean(false);
}
