/*
 * Base of the app manager pages; it passes the activity, layout id and lazy-init flag unchanged to
 * BasePage.
 */
package com.valtazo.security.master.booster.accessibility;

import android.app.Activity;

public abstract class AppManagerPage extends BasePage {

    public AppManagerPage(Activity activity, int layoutResId, boolean lazyInit){
        super(activity, layoutResId, lazyInit);
    }
}
