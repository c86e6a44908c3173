/*
 * Abstract BaseActivity subclass that holds an ad view field; its added methods contribute no
 * behavior.
 */
package com.valtazo.security.master.booster.a;

import com.mopub.ads.api.general.AdIntegrationView;

public abstract class BaseAdActivity extends BaseActivity {
	protected AdIntegrationView adView;
	

	protected void setAppLocale() {

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}



}
