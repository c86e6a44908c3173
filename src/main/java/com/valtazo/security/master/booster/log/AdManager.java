/*
 * Builds one shared instance whose constructor registers the application and two callback objects
 * with bb_2, so that code can read settings and drive a banner. The settings callback answers from
 * the server config cache, stored preferences, the protection rotator's last scan time and a fixed
 * 1500. The banner callback builds a BannerHolder in a given layout, refreshes it, tears it down,
 * and stores the last boost time when a banner is reported shown. At most one BannerHolder is
 * held, and it stays null until a layout arrives.
 */
package com.valtazo.security.master.booster.log;

import android.app.Activity;
import android.widget.LinearLayout;

import com.valtazo.security.master.booster.accessibility.AdPlatformConfig;
import com.valtazo.security.master.booster.ads.AdConfig;
import com.valtazo.security.master.booster.ads.AdEventListener;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.cache.ProtectionRotator;
import com.valtazo.security.master.booster.cache.ServerConfigCache;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.google.support.battery.b_2;
import com.google.support.battery.bb_2;
import com.google.support.battery.bbb;
import com.mopub.ads.api.general.AdIntegrationView;

public class AdManager {
	private BannerHolder bannerHolder;

	private static AdManager instance;

	/**
	 * The lock keeps concurrent first calls from building two instances and registering twice.
	 */
	public static AdManager getInstance() {
		if (instance == null) {
			synchronized (AdManager.class) {
				if (instance == null) {
					instance = new AdManager();
				}
			}
		}
		return instance;
	}

	private AdManager() {
		bb_2.b().b(ApplicationEx.getInstance());
		bb_2.b().b(new b_2() {
			@Override
			public boolean b() {
				return ServerConfigCache.getValue("", Boolean.class);
			}

			@Override
			public int bb() {
				return ServerConfigCache.getValue("", Integer.class);
			}

			@Override
			public long bbb() {
				return 1500;
			}

			@Override
			public long bbbb() {
				return PrefsStore.getLong("", 0);
			}

			@Override
			public long bbbbb() {
				return ProtectionRotator.getInstance().getLastScanTime();
			}
		});

		bb_2.b().b(new bbb() {
			@Override
			public void b(Activity activity, LinearLayout linearLayout) {
				bannerHolder = new BannerHolder(linearLayout);
				bannerHolder.refresh();
			}

			@Override
			public void b() {
				if(bannerHolder != null) {
					bannerHolder.refresh();
				}
			}

			@Override
			public void bb() {
				if(bannerHolder != null) {
					bannerHolder.destroy();
				}
				// Cleared even when already null, so later refreshes do nothing until a new layout
				// is supplied.
				bannerHolder = null;
			}

			@Override
			public void b(boolean isShow) {
				if (isShow) {
					PrefsStore.putLong("", ProtectionRotator.getInstance().getLastBoostTime());
				}
			}
		});
	}

	private class BannerHolder {
		private LinearLayout container;
		private AdIntegrationView adView;
		private AdEventListener eventListener;
		/**
		 * Once destroy sets this, refresh and destroy both do nothing, so repeated calls are
		 * harmless.
		 */
		private boolean closed = false;

		public BannerHolder(LinearLayout container) {
			this.container = container;
			adView = new AdIntegrationView(ApplicationEx.getInstance());
			AdConfig adPlacement = new AdConfig(
					AdPlatformConfig.platformKeyI, "", "", "");
			adView.setup(ApplicationEx.getInstance(),adPlacement,eventListener);
			// Clearing the container first leaves the banner as its only child.
			this.container.removeAllViews();
			this.container.addView(adView);
		}

		public void refresh() {
			if (!closed) {
				adView.refresh(true);
			}
		}

		public void destroy() {
			if (!closed) {
				closed = true;
				adView .close();
				adView = null;
				container = null;
				eventListener = null;
			}
		}
	}
}
