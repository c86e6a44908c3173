/*
 * Adds the EncryptedStrings.encryptedString4 constant before the name. The final TimedTask name is
 * encryptedString74, then encryptedString4, then the given name.
 */
package com.valtazo.security.master.booster.thread;

import com.valtazo.security.master.booster.y.EncryptedStrings;

public abstract class TaggedTask<T> extends PrefixedTask {
    public TaggedTask(String name) {
        super(EncryptedStrings.encryptedString4 + name);
    }
}
