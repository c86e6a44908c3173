/*
 * Supplies an ad view with per-placement settings: the ordered list of ad sources, one key per
 * source, layout and view-id mappings, and banner size. Construction reads server-cached values in
 * order: the layout flag, then the source priority for the placement, then a key for each source
 * in that list. A placement without a valid priority list gets no keys, and getAdKey then returns
 * "" for every type. Subclasses override the layout and margin hooks.
 */
package com.valtazo.security.master.booster.ads;

import android.content.Context;
import android.text.TextUtils;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.accessibility.AdPlatformConfig;
import com.valtazo.security.master.booster.cache.ServerConfigCache;
import com.common.sdk.base.util.EncryptUtils;
import com.mopub.ads.api.AdIntegrationAdType;
import com.mopub.ads.api.AdIntegrationUtil;
import com.mopub.ads.api.general.AdIntegrationDataCallBack;
import com.mopub.ads.api.general.callback.IAdResElementIdCallBack;
import com.mopub.ads.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdConfig extends AdIntegrationDataCallBack {
    //ad type -> ad key
    protected Map<String, String> adKeys = new HashMap<>();
    protected List<String> priority;
    protected String placementId;
    protected boolean largeLayout;
    protected boolean compact;

    /**
     * Same as the four-argument form, but with an empty banner key.
     */
    public AdConfig(String placementId, String facebookKey, String admobKey) {
        this.placementId = placementId;
        if (TextUtils.isEmpty(placementId)) {
        }
        loadFlags();
        priority = AdPlatformConfig.getInstance().getAdTypes(placementId);
        buildAdKeys(facebookKey, admobKey, "");
    }

    public AdConfig(String placementId, String facebookKey, String admobKey, String bannerKey) {
        this.placementId = placementId;
        if (TextUtils.isEmpty(placementId)) {
        }
        loadFlags();
        priority = AdPlatformConfig.getInstance().getAdTypes(placementId);
        buildAdKeys(facebookKey, admobKey, bannerKey);
    }

    /**
     * Forces compact and large layout, then rereads the server flag, so a cached server value
     * still overrides largeLayout. Returns this for chaining.
     */
    public AdConfig enableCompact() {
        compact = true;
        largeLayout = true;
        loadFlags();
        return this;
    }

    private void loadFlags() {
        // The flag key is the encrypted form of listPrefix joined with the placement id.
        // largeLayout changes only when the server cache holds that key.
        String flagKey = EncryptUtils.encrypt(ServerConfigCache.listPrefix + placementId);
        if (ServerConfigCache.hasKey(flagKey)) {
            largeLayout = ServerConfigCache.getValue(flagKey, Boolean.class);
        }
    }

    private void buildAdKeys(String facebookKey, String admobKey, String bannerKey) {
        if (AdPlatformConfig.getInstance().isValidList(priority)) {
            // Each source in priority gets a key chosen by pickVariant from the placement, the
            // type and the matching caller key. Types other than Facebook, AdMob and AdMob banner
            // get "" as their base key.
            for (String adType : priority) {
                if (AdIntegrationUtil.checkAdType(adType, AdIntegrationAdType.AD_FACEBOOK)) {
                    adKeys.put(adType, ServerConfigCache.pickVariant(placementId, adType, facebookKey));
                } else if (AdIntegrationUtil.checkAdType(adType, AdIntegrationAdType.AD_ADMOB)) {
                    adKeys.put(adType, ServerConfigCache.pickVariant(placementId, adType, admobKey));
                } else if (AdIntegrationUtil.checkAdType(adType, AdIntegrationAdType.AD_ADMOB_BANNER)) {
                    adKeys.put(adType, ServerConfigCache.pickVariant(placementId, adType, bannerKey));
                } else {
                    adKeys.put(adType, ServerConfigCache.pickVariant(placementId, adType, ""));
                }
            }
        }
    }

    @Override
    public int[] getBannerWHInPX(Context context) {
        int[] widthAndHeight = new int[2];
        // The width is the screen width minus the horizontal margin, converted to dp, minus 2. For
        // example, a 1080 px screen with a 96 px margin at density 3 gives 328 − 2 = 326. The
        // height is 100 when compact and 250 otherwise.
        widthAndHeight[0] = DeviceUtil.px2Dp(context, (DeviceUtil.getScreenWidth(context) - getAdContainerSpaceX())) - 2;
        widthAndHeight[1] = compact ? 100 : 250;
        return widthAndHeight;
    }

    @Override
    public long getBlockFBQuickClickTime() {
        // The Facebook click-guard timings and clickable zone are read from the server cache for
        // this placement.
        return ServerConfigCache.getLong(placementId, AdIntegrationAdType.AD_FACEBOOK);
    }

    @Override
    public long getBlockFBBackCloseTime() {
        return ServerConfigCache.getLongSecondary(placementId, AdIntegrationAdType.AD_FACEBOOK);
    }

    @Override
    public int getFBClickableZone() {
        return ServerConfigCache.getInt(placementId, -33);
    }

    @Override
    public int getAdLayoutResId(String adType) {
        if (AdIntegrationUtil.checkAdType(adType, AdIntegrationAdType.AD_ADMOB)) {
            return compact ? R.layout.bd : R.layout.bb;
        } else if (AdIntegrationUtil.checkAdType(adType, AdIntegrationAdType.AD_FACEBOOK)) {
            return largeLayout ? R.layout.bj : R.layout.bk;
        }
        return super.getAdLayoutResId(adType);
    }

    @Override
    public List<String> getPriority() {
        return priority;
    }

    @Override
    public String getAdKey(String adType) {
        // Types without an entry yield "" rather than null.
        return adKeys.containsKey(adType) ? adKeys.get(adType) : "";
    }

    @Override
    public IAdResElementIdCallBack getResElementIdCallBack(String adType) {
        // AdMob, ADX and fixed AdMob ads share the AdMob view ids; Facebook has its own.
        if (AdIntegrationUtil.checkAdType(adType, AdIntegrationAdType.AD_ADMOB, AdIntegrationAdType.AD_ADX, AdIntegrationAdType.AD_ADMOB_FIXED)) {
            return new AdMobResElementIds();
        } else if (AdIntegrationUtil.checkAdType(adType, AdIntegrationAdType.AD_FACEBOOK)) {
            return new FacebookResElementIds();
        }
        return super.getResElementIdCallBack(adType);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
