/*
 * Pairs one ad configuration with one event handler for an ad view. AdTypeConfig builds keys as
 * AdConfig does. When a server flag is on, it swaps each key for a promotion key where one is
 * available and remembers which keys it swapped. AdEventHandler reports load, show and click of
 * AdMob and AdMob banner ads to PromotionManager, using the key the config currently holds for
 * that type. On click it also flushes the ad controller and shows FloatingOverlay for a server-set
 * time.
 */
package com.valtazo.security.master.booster.ads;

import android.text.TextUtils;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.cache.PromotionManager;
import com.valtazo.security.master.booster.cache.ServerConfigCache;
import com.valtazo.security.master.booster.util.DeviceUtils;
import com.mopub.ads.api.AdIntegrationAdType;
import com.mopub.ads.api.AdIntegrationUtil;
import com.mopub.ads.api.general.AdDataContainer;
import com.mopub.ads.api.general.AdIntegrationView;

import java.util.HashSet;
import java.util.Set;

public class AdSession {
    private AdTypeConfig config;
    private AdEventHandler eventListener;

    public AdSession(AdIntegrationView adView, String adKey, com.github.calroto.axis.screen.Destination adSize, String facebookKey, String admobKey) {
        config = new AdTypeConfig(adKey, adSize, facebookKey, admobKey);
        eventListener = new AdEventHandler();
        // Size H switches to the compact layout and the 100 dp banner height.
        if (com.github.calroto.axis.screen.Destination.H == adSize) {
            config.enableCompact();
        }
    }

    public AdTypeConfig getConfig() {
        return config;
    }

    public AdEventHandler getEventListener() {
        return eventListener;
    }

    public class AdEventHandler extends AdEventListener {
        private String lastAdType = "";

        protected AdEventHandler() {
        }

        @Override
        public void onAdLoaded(AdDataContainer data) {
            // The shown event is reported with the type taken from the loaded container.
            lastAdType = data.getAdType();
            reportEvent(lastAdType, PromotionManager.PromotionAction.ACTION_SHOW);
        }

        @Override
        public void onStartLoad(String placementID, String adType) {
            reportEvent(adType, PromotionManager.PromotionAction.ACTION_LOAD);
        }

        @Override
        public void onAdClicked(String adType) {
            reportEvent(adType, PromotionManager.PromotionAction.ACTION_CLICK);
            com.github.calroto.axis.ads.AdController.getInstance().flush();
            // The duration comes from the server cache. FloatingOverlay ignores values of 0 or
            // less, and calls made while it is already showing.
            long ms = ServerConfigCache.getValue("", Long.class);
            FloatingOverlay.getInstance().showFor(ms);
        }

        private void reportEvent(String adType, PromotionManager.PromotionAction action) {
            // Only AdMob and AdMob banner types are reported; all other events are dropped.
            if (AdIntegrationUtil.checkAdType(adType, AdIntegrationAdType.AD_ADMOB, AdIntegrationAdType.AD_ADMOB_BANNER)) {
                PromotionManager.getInstance().recordAction(action, getConfig().lookupKey(adType));
            }
        }
    }

    public class AdTypeConfig extends AdConfig {
        private com.github.calroto.axis.screen.Destination adSize;
        private Set<String> promotedKeys = new HashSet<>();

        protected AdTypeConfig(String adKey, com.github.calroto.axis.screen.Destination adSize, String facebookKey, String admobKey) {
            super(adKey, facebookKey, admobKey);
            this.adSize = adSize;
            boolean usePromotionKeys = ServerConfigCache.getValue("", Boolean.class);
            if (usePromotionKeys) {
                // Only the values of existing entries are replaced, which does not disturb
                // iteration over keySet.
                for (String key : adKeys.keySet()) {
                    // The lookup name is the prefix, followed by "##" and the key when the key
                    // contains "@". The basic ad type is passed alongside. An empty result leaves
                    // the original key in place.
                    String promotionKey = PromotionManager.getInstance().nextPromotionPackage(PromotionManager.promotionKeyPrefix
                            + (key.contains("@") ? "##" + key : ""), AdIntegrationUtil.getBasicAdType(key));
                    if (!TextUtils.isEmpty(promotionKey)) {
                        adKeys.put(key, promotionKey);
                        promotedKeys.add(key);
                    }
                }
            }
        }

        /**
         * Unlike getAdKey, this returns null for a type with no entry.
         */
        public String lookupKey(String adType) {
            return adKeys.get(adType);
        }

        @Override
        public int getAdLayoutResId(String ad) {
            if (AdIntegrationUtil.checkAdType(AdIntegrationAdType.AD_FACEBOOK, ad)) {
                return largeLayout ? R.layout.bj : R.layout.bn;
            } else if (AdIntegrationUtil.checkAdType(AdIntegrationAdType.AD_ADMOB, ad)) {
                return compact ? R.layout.bd : R.layout.bb;
            }
            return super.getAdLayoutResId(ad);
        }

        @Override
        public int getAdContainerSpaceX() {
            // The margin is 34 dp for sizes A, B, D, E and F, 48 dp for C, and 0 for any other
            // size such as H.
            int delta = 0;
            switch (adSize) {
                case A:
                case B:
                case F:
                case D:
                case E:
                    delta = DeviceUtils.dpToPx(34);
                    break;
                case C:
                    delta = DeviceUtils.dpToPx(48);
                    break;
                default:
                    break;
            }
            return delta;
        }
    }
}
