package com.mopub.ads.api.cache;

import com.mopub.ads.api.base.IAdShowListener;

public class GoogleAd<T> {
  private T nativeAd;
  private IAdShowListener showListener;

  public T geAd() {
    return nativeAd;
  }

  public void setAd(T nativeAd) {
    this.nativeAd = nativeAd;
  }

  public IAdShowListener getShowListener() {
    return showListener;
  }

  public void setShowListener(IAdShowListener showListener) {
    this.showListener = showListener;
  }
}
