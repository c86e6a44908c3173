/*
 * Passes the name on to TimedTask with the EncryptedStrings.encryptedString74 constant placed
 * before it.
 */
package com.valtazo.security.master.booster.thread;

import com.valtazo.security.master.booster.y.EncryptedStrings;

public abstract class PrefixedTask<T> extends TimedTask {

    public PrefixedTask(String name) {
        super(EncryptedStrings.encryptedString74 + name);
    }
}
