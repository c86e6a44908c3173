package com.mopub.ads.api.cache;

import android.content.Context;

import com.mopub.ads.api.AdIntegrationAdType;
import com.mopub.ads.api.base.AdException;
import com.mopub.ads.api.base.IAdLoadListener;
import com.mopub.ads.api.general.AdDataContainer;
import com.mopub.ads.core.cache.base.AdCacheContainer;
import com.mopub.ads.core.cache.base.BaseAdCacher;
import com.mopub.ads.core.cache.base.CacheFactory;
import com.mopub.ads.util.StringUtil;

import java.util.concurrent.ConcurrentHashMap;

public class AdIntegrationCacheManager {
  private static AdIntegrationCacheManager sInstance = null;
  //Key:广告源标志 Value:广告缓存实例
  private ConcurrentHashMap<String, BaseAdCacher> mAdCacheMap = new ConcurrentHashMap<>();

  private AdIntegrationCacheManager() {
  }

  public static AdIntegrationCacheManager getInstance() {
    if (sInstance == null) {
      synchronized (AdIntegrationCacheManager.class) {
        if (sInstance == null) {
          sInstance = new AdIntegrationCacheManager();
        }
      }
    }
    return sInstance;
  }

  private Context mContext;

  public void updateMaxCacheTime(@AdIntegrationAdType String adSourceType,
      long maxValidTime) {
    BaseAdCacher adCacher = mAdCacheMap.get(adSourceType);
    if (adCacher != null) {
      adCacher.setMaxValidTime(maxValidTime);
    }
  }

  public boolean hasValidAdCache(String adPosition, @AdIntegrationAdType String adType) {
    BaseAdCacher baseAdCacher = mAdCacheMap.get(adType);
    return baseAdCacher == null ? false : baseAdCacher.hasValidAdCache(adPosition);
  }

  /**
   * 查询所有广告类型是否有可缓存
   */
  public boolean hasCachedAd(String adPosition) {
    for (BaseAdCacher cacher : mAdCacheMap.values()) {
      if (cacher.hasCachedAd(adPosition)) {
        return true;
      }
    }
    return false;
  }

  /**
   * 查询自定义广告是否有可缓存
   */
  public boolean hasCachedAd(String adPosition, @AdIntegrationAdType String adType) {
    BaseAdCacher cacher = mAdCacheMap.get(adType);
    return cacher != null && cacher.hasCachedAd(adPosition);
  }


  /**
   * 预加载广告
   */
  public synchronized void preloadAd(
      Context context,
      @AdIntegrationAdType String adType,
      String placement, String adPosition, IAdLoadListener<AdDataContainer> loadListener) {
    this.mContext = context;
    addCache(adType);
    BaseAdCacher baseAdCacher = mAdCacheMap.get(adType);
    if (baseAdCacher == null) {
      if (loadListener != null) {
        loadListener.onAdLoadFail(new AdException("not find cache ->" + adType));
      }
    } else {
      baseAdCacher.preloadAd(placement, adPosition, loadListener);
    }
  }

  /**
   * 获取cache container
   */
  public AdCacheContainer getCachedAd(
      @AdIntegrationAdType String adType,
      String placement, boolean ignorePlacement) {
    BaseAdCacher baseAdCacher = mAdCacheMap.get(adType);
    return baseAdCacher == null ? null : baseAdCacher
        .getCachedAd(placement, ignorePlacement);
  }

  /**
   * 获取cache container
   * ignore Placement
   */
  public AdCacheContainer getCachedAdIgnorePlacement(
      @AdIntegrationAdType String adType) {
    return getCachedAd(adType, null, true);
  }


  /**
   * 统一清理过期广告
   */
  public void removeExpiredAd() {
    for (BaseAdCacher baseAdCacher : mAdCacheMap.values()) {
      baseAdCacher.removeExpiredAd();
    }
  }

  /**
   * 清理指定的缓存广告
   */
  public void removeCachedAd(AdCacheContainer adContainer) {
    BaseAdCacher baseAdCacher = mAdCacheMap.get(adContainer.getAdType());
    if (baseAdCacher != null) {
      baseAdCacher.removeById(adContainer.getCachedId());
    }
  }

  /**
   * 添加cache
   */
  private AdIntegrationCacheManager addCache(@AdIntegrationAdType String adType) {
    boolean adEmpty = StringUtil.isEmpty(adType);
    if (!adEmpty && mAdCacheMap.get(adType) == null) {
      BaseAdCacher cache = CacheFactory.getCache(mContext, adType);
      if (cache != null) {
        mAdCacheMap.put(adType, cache);
      }
    }

    return this;
  }
}
