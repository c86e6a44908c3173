/*
 * Holds one lazily created instance behind double-checked locking. Its constructor runs an init
 * step with an empty body, so the object carries no state and does nothing.
 */
package com.valtazo.security.master.booster.cache;

public class EmptySingleton
{
    private static EmptySingleton instance;

    public static EmptySingleton getInstance() {
        if (EmptySingleton.instance == null) {
            synchronized (EmptySingleton.class) {
                if (EmptySingleton.instance == null) {
                    EmptySingleton.instance = new EmptySingleton();
                }
            }
        }
        return EmptySingleton.instance;
    }

    private EmptySingleton() {
        this.init();
    }

    private void init() {
    }

    static {
        EmptySingleton.instance = null;
    }
}
