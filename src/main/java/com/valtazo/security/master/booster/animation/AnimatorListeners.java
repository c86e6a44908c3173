/*
 * AnimatorEndListener adds nothing to AnimatorListenerAdapter; it only gives subclasses a named
 * base to extend.
 */
package com.valtazo.security.master.booster.animation;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener adapters: subclasses override only the callbacks they need.
 */
public class AnimatorListeners {

    public static abstract class AnimatorEndListener extends AnimatorListenerAdapter {
    }
}
