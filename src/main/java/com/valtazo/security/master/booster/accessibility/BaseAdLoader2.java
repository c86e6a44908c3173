package com.valtazo.security.master.booster.accessibility;

import android.app.Activity;

public abstract class BaseAdLoader2 extends BasePage {

    public BaseAdLoader2(Activity activity, int layoutResId, boolean customSwipeBack){
        super(activity, layoutResId, customSwipeBack);
    }
}
