package com.mopub.ads.api;

import com.mopub.ads.util.EncryptUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdIntegrationAdType {
    /**
     * 不投放广告
     */
    String AD_DISABLE_FLAG = "none";
    /**
     * Facebook
     */
    String AD_FACEBOOK = EncryptUtil.decrypt("");
    String AD_FACEBOOK_BANNER = EncryptUtil.decrypt("");

    /**
     * facebook intersitial
     */
    String AD_FACEBOOK_INTERSITIAL = EncryptUtil.decrypt("");

    /**
     * facebook reward
     */
    String AD_FACEBOOK_REWARD = EncryptUtil.decrypt("");

    /**
     * Admob
     */
    String AD_ADMOB = EncryptUtil.decrypt("");
    String AD_ADMOB_BANNER = EncryptUtil.decrypt("");
    String AD_ADMOB_BANNER_FIXED = EncryptUtil.decrypt("");
    // intersitial
    String AD_ADMOB_INTERSITIAL = EncryptUtil.decrypt("");
    String AD_ADMOB_FIXED = EncryptUtil.decrypt("");
    // reward
    String AD_ADMOB_REWARD = EncryptUtil.decrypt("");


    /**
     * Admob Bidding
     */
    String AD_ADX = EncryptUtil.decrypt("");
    String AD_ADX_BANNER = EncryptUtil.decrypt("");
    String AD_ADX_INTERSITIAL = EncryptUtil.decrypt("");


    /**
     * Applovin
     */
    String AD_APPLOVIN_INIT = EncryptUtil.decrypt("");

    /**
     * mopub
     */
    String AD_MOPUB_INTERSTITIAL = EncryptUtil.decrypt("");

    /**
     * 或者直接赋NULL，代表不展示广告
     */
    String NULL = "null";
}
