/*
 * Minimal BaseActivity subclass whose overrides only call the BaseActivity versions and which sets
 * no layout.
 */
package com.valtazo.security.master.booster.a;

import android.os.Bundle;

public class asdftest extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void finishOrOpenMain(boolean finishOnly) {
        super.finishOrOpenMain(finishOnly);
    }
}
