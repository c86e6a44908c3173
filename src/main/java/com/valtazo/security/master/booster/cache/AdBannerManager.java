/*
 * Connects the AdController library to this app by supplying three callback objects: a
 * ConfigRepository that turns server config values into session and per-destination placement
 * settings, a TaskGateway that shows banners and handles an interstitial, and a FeatureGate that
 * answers true to every check. registerListeners installs all three before it calls init. When a
 * banner shows, the gateway may, on a random draw, either preload an AdMob ad or get an
 * interstitial. A later register call for tier C or B then shows or cancels that interstitial. The
 * singleton's adShown, interstitial, requestId and loading fields carry this state between those
 * calls and the LoaderCallback methods.
 */
package com.valtazo.security.master.booster.cache;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.accessibility.AdPlatformConfig;
import com.valtazo.security.master.booster.accessibility.ConfigConstants;
import com.valtazo.security.master.booster.ads.AdSession;
import com.valtazo.security.master.booster.ads.InterstitialManager;
import com.valtazo.security.master.booster.ads.LoaderCallback;
import com.valtazo.security.master.booster.appcache.FloatWindowManager;
import com.valtazo.security.master.booster.data.AdCheckEvent;
import com.valtazo.security.master.booster.util.ADSNoAdRule;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.RuleManager;
import com.common.sdk.base.manager.AnalyticsManager;
import com.github.calroto.axis.gate.FeatureGate;
import com.github.calroto.axis.task.Mode;
import com.github.calroto.axis.task.Tier;
import com.github.calroto.axis.ads.AdController;
import com.github.calroto.axis.loading.ConfigRepository;
import com.github.calroto.axis.loading.TaskGateway;
import com.github.calroto.axis.screen.PlacementSettings;
import com.github.calroto.axis.screen.Destination;
import com.github.calroto.axis.screen.NavigationState;
import com.mopub.ads.api.AdIntegrationAdType;
import com.mopub.ads.api.cache.AdIntegrationCacheManager;
import com.mopub.ads.api.general.AdIntegrationView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements LoaderCallback so that InterstitialManager.load can report back to this singleton;
 * only onAdReady and onAdFailed act on the report.
 */
public class AdBannerManager implements LoaderCallback {
	/**
	 * Created lazily by getInstance.
	 */
	private static AdBannerManager instance;
	/**
	 * adShown is set when a banner show takes the interstitial path, and is cleared once register
	 * for tier C or B handles it; while loading is true, register does not show the interstitial.
	 */
	private boolean adShown, loading;
	/**
	 * startTime holds the time a load started; after onAdReady it holds the elapsed milliseconds
	 * (load at 1000 and ready at 1600 gives 600), and after a failure it holds 0.
	 */
	private long lastShowTime, startTime;
	public static String tag = "";
	/**
	 * Id returned by InterstitialManager.load; register passes it to cancelLoad if no interstitial
	 * has arrived by then.
	 */
	private int requestId;
	/**
	 * Either taken from AdScheduler's cache or delivered by onAdReady; set to null on every
	 * register for tier C or B.
	 */
	private InterstitialManager.LoadedInterstitial interstitial;
	/**
	 * Event listeners of the AdSessions made by showAdView, keyed by destination; a later show for
	 * the same destination replaces the entry, and register removes it.
	 */
	private Map<Destination, AdSession.AdEventHandler> adEventHandlers = new HashMap<>();

	/**
	 * Every method reads ServerConfigCache at call time, so config changes apply to the next
	 * request without registering again.
	 */
	private ConfigRepository configRepository = new ConfigRepository() {

		@Override
		public NavigationState getSession() {
			return new NavigationState(ServerConfigCache.getValue("", Boolean.class),
					ServerConfigCache.getValue("", Boolean.class),
					ServerConfigCache.getValue("", Integer.class),
					resolveAdMode());
		}

		@Override
		public PlacementSettings getSettings(Destination destination) {
			// Each of the eight destinations gets one flag, six ints and one long from config; C
			// and G pass a literal 0 as the third int instead of a config value, and any other
			// destination gets null.
			switch (destination) {
				case C:
					return new PlacementSettings(ServerConfigCache.getValue("", Boolean.class),
							ServerConfigCache.getValue("", Integer.class), 0, ServerConfigCache
							.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Long.class));
				case E:
					return new PlacementSettings(ServerConfigCache.getValue("", Boolean.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Long.class));
				case D:
					return new PlacementSettings(ServerConfigCache.getValue("", Boolean.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Long.class));
				case G:
					return new PlacementSettings(ServerConfigCache.getValue("", Boolean.class),
							ServerConfigCache.getValue("", Integer.class), 0, ServerConfigCache
							.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Long.class));
				case B:
					return new PlacementSettings(ServerConfigCache.getValue("", Boolean.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Long.class));
				case A:
					return new PlacementSettings(ServerConfigCache.getValue("", Boolean.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Long.class));
				case F:
					return new PlacementSettings(ServerConfigCache.getValue("", Boolean.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Long.class));
				case H:
					return new PlacementSettings(ServerConfigCache.getValue("", Boolean.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Integer.class),
							ServerConfigCache.getValue("", Long.class));
				default:
					return null;
			}
		}

		@Override
		public boolean isLoggedIn() {
			// AdController's login check is answered by shouldShowAd, so the ad-blocking rules
			// decide it.
			return shouldShowAd();
		}

		@Override
		public boolean isReady() {
			return false;
		}

		@Override
		public long getStartTime() {
			// The start time is the last boost time recorded by ProtectionRotator.
			return ProtectionRotator.getInstance().getLastBoostTime();
		}


		@Override
		public long getEndTime() {
			return 0;
		}

		@Override
		public String getDescription(String key) {
			return ServerConfigCache.getValue(key, String.class);
		}
	};
	private TaskGateway taskGateway = new TaskGateway() {

		@Override
		public boolean isEnabled(Destination destination) {
			return true;
		}

		@Override
		public void schedule(long channelId, Destination destination, Tier adUnit) {
		}

		@Override
		public void showBanner(Destination destination, View view, LinearLayout linearLayout, Activity activity) {
			// These run before any view work, so AdScheduler and AdCheckEvent subscribers hear of
			// the show even when destination is null.
			AdScheduler.getInstance().markActive();
			EventBus.getDefault().post(new AdCheckEvent());
			lastShowTime = System.currentTimeMillis();
			// showAdView later calls removeAllViews on this container, so this inflated layout
			// stays only when destination is null or matches no case.
			linearLayout.addView(LayoutInflater.from(ApplicationEx.getInstance()).inflate(
					R.layout.be, null));
			if (destination != null) {
				// Each destination maps to its own AdPlatformConfig key.
				switch (destination) {
					case C:
						showAdView(destination, view, linearLayout, activity,
								AdPlatformConfig.platformKeyS);
						break;
					case E:
						showAdView(destination, view, linearLayout, activity,
								AdPlatformConfig.platformKeyT);
						break;
					case D:
						showAdView(destination, view, linearLayout, activity,
								AdPlatformConfig.platformKeyP);
						break;
					case G:
						showAdView(destination, view, linearLayout, activity,
								AdPlatformConfig.platformKeyQ);
						break;
					case B:
						showAdView(destination, view, linearLayout, activity,
								AdPlatformConfig.platformKeyN);
						break;
					case A:
						showAdView(destination, view, linearLayout, activity,
								AdPlatformConfig.platformKeyM);
						break;
					case F:
						showAdView(destination, view, linearLayout, activity,
								AdPlatformConfig.platformKeyO);
						break;
					case H:
						showAdView(destination, view, linearLayout, activity,
								AdPlatformConfig.platformKeyR);
						break;
				}
			}

			if (ServerConfigCache.getValue("", Boolean.class)) {
				AnalyticsManager.onUserActive();
			}

			// chance acts as a percentage: nextInt(100) gives 0 to 99, so a chance of 30 passes
			// for samples 0 to 29, which is 30 in 100; 0 never passes, and 100 or more always
			// passes.
			int chance = ServerConfigCache.getValue("", Integer.class);
			Random random = new Random();

			int sample = random.nextInt(100);
			if (sample < chance) {
				String statsKey = PromotionManager.getInstance().nextPromotionPackage
						(PromotionManager.statsKeySuffix, AdIntegrationAdType.AD_ADMOB);
				// With this flag on and a stats key present, an AdMob ad is preloaded into
				// platformKeyU unless a valid one is already cached; this branch leaves adShown
				// and interstitial unchanged.
				if (ServerConfigCache.getValue(
						"", Boolean.class) && !TextUtils.isEmpty(statsKey)) {
					if (!AdIntegrationCacheManager.getInstance().hasValidAdCache(AdPlatformConfig.
							platformKeyU, AdIntegrationAdType.AD_ADMOB)) {
						AdIntegrationCacheManager.getInstance().preloadAd(
								ApplicationEx.getInstance(), AdIntegrationAdType.AD_ADMOB,
								AdPlatformConfig.platformKeyU, statsKey, null);
						PromotionManager.getInstance().recordAction(PromotionManager.
								PromotionAction.ACTION_LOAD, statsKey);
					}
				} else {
					// Otherwise an interstitial is marked pending and a cached one is used if
					// there is one; if not, a load starts with this object as callback, and
					// onAdReady fills the field later.
					adShown = true;
					interstitial = AdScheduler.getInstance().takeCachedItem();
					if (interstitial == null) {
						requestId = InterstitialManager.getInstance().load("", AdBannerManager.
								this);
						// Stamped only when a fresh load starts, so onAdReady can work out the
						// elapsed time.
						startTime = System.currentTimeMillis();
					}
				}
			}
		}

		@Override
		public void register(Destination destination, Tier adUnit) {
			// Only tiers C and B use the pending interstitial; other tiers still reset loading and
			// the handler below.
			switch (adUnit) {
				case C:
				case B:
					if (adShown) {
						// A ready interstitial is shown, followed by FloatWindowManager with two
						// config longs; if none has arrived, the load started in showBanner is
						// cancelled by its id.
						if (interstitial != null) {
							if (!loading) {
								interstitial.show(true);
								FloatWindowManager
										.getInstance()
										.show(ServerConfigCache.getValue(
										"", Long.class), ServerConfigCache.getValue("", Long.class));
							}
						} else {
							InterstitialManager.getInstance().cancelLoad(requestId);
						}
						adShown = false;
					}
					// Cleared even when adShown was false. Because adShown is now false too, an
					// onAdReady that arrives after this register is ignored.
					interstitial = null;
					break;
				default:
					break;
			}

			loading = false;

			// Drops the event handler that showAdView stored for this destination.
			if (adEventHandlers.containsKey(destination) && adEventHandlers.get(destination) != null) {
				adEventHandlers.remove(destination);
			}
		}

		@Override
		public void setEnabled(Destination destination, boolean enable) {
		}
	};
	private FeatureGate featureGate = new FeatureGate() {

		@Override
		public boolean isPlayAllowed() {
			return true;
		}

		@Override
		public boolean isShowAllowed() {
			return true;
		}

		@Override
		public boolean isAllowedFor(boolean isForeground, String destinationEnd) {
			return true;
		}

		@Override
		public boolean isBlockedFor(boolean isForeground, String destinationEnd) {
			return true;
		}

		@Override
		public boolean isLoadAllowed() {
			return true;
		}

		@Override
		public boolean isAllowedAt(String packageName, long timeStamp) {
			return true;
		}
	};

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static AdBannerManager getInstance() {
		if (null == instance) {
			instance = new AdBannerManager();
		}
		return instance;
	}

	/**
	 * All three callbacks are set before init, so init already sees them.
	 */
	public void registerListeners() {
		AdController.getInstance().setSettings(configRepository);
		AdController.getInstance().setTaskGateway(taskGateway);
		AdController.getInstance().setFeatureGate(featureGate);
		AdController.getInstance().init(ApplicationEx.getInstance());
	}

	/**
	 * Maps config 0 to A, 1 to V and 2 to O; any other value, such as 5 or -1, falls back to A
	 * just as 0 does.
	 */
	private Mode resolveAdMode() {
		int value = ServerConfigCache.getValue(ConfigConstants.configValue, Integer.class);
		switch (value) {
			case 0:
				return Mode.A;
			case 1:
				return Mode.V;
			case 2:
				return Mode.O;
			default:
				return Mode.A;
		}
	}

	/**
	 * Returns false when either blocking rule applies, otherwise the configured switch.
	 */
	public boolean shouldShowAd() {
		// Example: if the first flag is on and ADSNoAdRule.check is true, the result is false
		// whatever else holds; if the second flag is on and RuleManager.check is false, the result
		// is false; otherwise the last flag decides.
		return !(ServerConfigCache.getValue("", Boolean.class) && ADSNoAdRule.check(ApplicationEx.getInstance())) &&
				!(ServerConfigCache.getValue("", Boolean.class) && !RuleManager.check())
				&& ServerConfigCache.getValue("", Boolean.class);
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdShown() {
	}

	@Override
	public void onAdReady(InterstitialManager.LoadedInterstitial interstitial) {
		// Turns the start stamp into elapsed milliseconds; it assumes startTime was stamped by
		// showBanner's load.
		startTime = System.currentTimeMillis() - startTime;
		// Keeps the interstitial only while a banner show is still waiting for it, so register can
		// show it.
		if (adShown) {
			this.interstitial = interstitial;
		}
	}

	@Override
	public void onAdFailed() {
		// A failed load resets the timing to 0, and interstitial stays null, so register cancels
		// by requestId.
		startTime = 0;
	}

	private void showAdView(Destination destination, View view, LinearLayout
			container, Activity activity, String platformName) {
		AdIntegrationView adView = new AdIntegrationView(ApplicationEx.getInstance());
		AdSession adSession = new AdSession(adView, platformName, destination, "", "");
		adView.setup(ApplicationEx.getInstance(), adSession.getConfig(), adSession.getEventListener());
		// Clears the container first so that it holds only the new ad view.
		container.removeAllViews();
		container.addView(adView);
		adView.refresh(true);
		// Replaces any earlier listener for this destination; register removes it.
		adEventHandlers.put(destination, adSession.getEventListener());
	}
}
